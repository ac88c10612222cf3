/*
 * Lists the SNMP error states that can appear in the snmp-error-status attribute of an error
 * reply. JAXB maps between each XML string and its constant through @XmlEnumValue. The private
 * value field holds the same string for code that converts by hand through value and fromValue.
 */
package com.renvaza.network.snmp.xmlOverHTTP.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SNMPErrorStatus", namespace = "urn:x-mops:1.0")
@XmlEnum
public enum SNMPErrorStatus {

    /**
     * Strings are compared character for character, so each literal must equal the schema's
     * enumeration entry exactly, spelling included.
     */
    @XmlEnumValue("noError")
    NO_ERROR("noError"),
    @XmlEnumValue("tooBig")
    TOO_BIG("tooBig"),
    @XmlEnumValue("noSuchName")
    NO_SUCH_NAME("noSuchName"),
    @XmlEnumValue("badValue")
    BAD_VALUE("badValue"),
    @XmlEnumValue("readOnly")
    READ_ONLY("readOnly"),
    @XmlEnumValue("genError")
    GEN_ERROR("genError"),
    @XmlEnumValue("wrongValue")
    WRONG_VALUE("wrongValue"),
    @XmlEnumValue("wrongEncodomg")
    WRONG_ENCODOMG("wrongEncodomg"),
    @XmlEnumValue("wrongType")
    WRONG_TYPE("wrongType"),
    @XmlEnumValue("wrongLength")
    WRONG_LENGTH("wrongLength"),
    @XmlEnumValue("inconsistentValue")
    INCONSISTENT_VALUE("inconsistentValue"),
    @XmlEnumValue("noAccess")
    NO_ACCESS("noAccess"),
    @XmlEnumValue("notWriable")
    NOT_WRIABLE("notWriable"),
    @XmlEnumValue("noCreation")
    NO_CREATION("noCreation"),
    @XmlEnumValue("inconsistentName")
    INCONSISTENT_NAME("inconsistentName"),
    @XmlEnumValue("resourceUnavailable")
    RESOURCE_UNAVAILABLE("resourceUnavailable"),
    @XmlEnumValue("commitFailed")
    COMMIT_FAILED("commitFailed"),
    @XmlEnumValue("undoFailed")
    UNDO_FAILED("undoFailed"),
    @XmlEnumValue("authoizationError")
    AUTHOIZATION_ERROR("authoizationError");
    private final String value;

    SNMPErrorStatus(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * This is a linear search with a case-sensitive equals. fromValue("tooBig") returns TOO_BIG,
     * while "TooBig" or null passes through all constants and throws IllegalArgumentException.
     */
    public static SNMPErrorStatus fromValue(String v) {
        for (SNMPErrorStatus c: SNMPErrorStatus.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
