package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ConfigurationType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ConfigurationType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SingleValue"/>
 *     &lt;enumeration value="TableValueObjectValues"/>
 *     &lt;enumeration value="TableValueUniteEquals"/>
 *     &lt;enumeration value="TableValueFixedOrder"/>
 *     &lt;enumeration value="Action"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "ConfigurationType")
@XmlEnum
public enum ConfigurationType {
    @XmlEnumValue("SingleValue")
    SINGLE_VALUE("SingleValue"), @XmlEnumValue("TableValueObjectValues")
    TABLE_VALUE_OBJECT_VALUES("TableValueObjectValues"), @XmlEnumValue("TableValueUniteEquals")
    TABLE_VALUE_UNITE_EQUALS("TableValueUniteEquals"), @XmlEnumValue("TableValueFixedOrder")
    TABLE_VALUE_FIXED_ORDER("TableValueFixedOrder"), @XmlEnumValue("Action")
    ACTION("Action");
    private final String value;

    ConfigurationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Lookup is exact and case-sensitive. A null or any unlisted string throws
     * IllegalArgumentException.
     */
    public static ConfigurationType fromValue(String v) {
        for (ConfigurationType c: ConfigurationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
