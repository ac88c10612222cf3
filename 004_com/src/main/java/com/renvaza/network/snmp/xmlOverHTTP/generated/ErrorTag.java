/*
 * Maps the error-tag text of an rpc-error to one of four constants, each bound by @XmlEnumValue to
 * its lowercase hyphenated wire form.
 */
package com.renvaza.network.snmp.xmlOverHTTP.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ErrorTag (NETCONF, RFC 6241): the kind of an rpc-error.
 */
@XmlType(name = "ErrorTag")
@XmlEnum
public enum ErrorTag {

    @XmlEnumValue("bad-attribute")
    BAD_ATTRIBUTE("bad-attribute"),
    @XmlEnumValue("unknown-attribute")
    UNKNOWN_ATTRIBUTE("unknown-attribute"),
    @XmlEnumValue("unknown-namespace")
    UNKNOWN_NAMESPACE("unknown-namespace"),
    @XmlEnumValue("data-missing")
    DATA_MISSING("data-missing");

    /**
     * Holds the wire text that value() returns, e.g. data-missing for DATA_MISSING.
     */
    private final String value;

    ErrorTag(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

}
