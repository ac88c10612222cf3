package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ImplValueFormatterType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ImplValueFormatterType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ModulePortIndex"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "ImplValueFormatterType")
@XmlEnum
public enum ImplValueFormatterType {
    /**
     * This is the only constant. The XML text "ModulePortIndex" must match both the annotation and
     * the constructor argument.
     */
    @XmlEnumValue("ModulePortIndex")
    MODULE_PORT_INDEX("ModulePortIndex");
    private final String value;

    ImplValueFormatterType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Any other string, or null, throws IllegalArgumentException.
     */
    public static ImplValueFormatterType fromValue(String v) {
        for (ImplValueFormatterType c: ImplValueFormatterType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
