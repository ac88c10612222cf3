package com.renvaza.network.snmp.xmlOverHTTP.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ErrorType (NETCONF, RFC 6241): the layer where an rpc-error occurred.
 */
@XmlType(name = "ErrorType")
@XmlEnum
public enum ErrorType {

    @XmlEnumValue("application")
    APPLICATION("application");

    private final String value;

    ErrorType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

}
