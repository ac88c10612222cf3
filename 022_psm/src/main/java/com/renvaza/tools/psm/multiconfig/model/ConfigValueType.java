package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ConfigValueType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ConfigValueType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Options"/>
 *     &lt;enumeration value="Integer"/>
 *     &lt;enumeration value="Duration"/>
 *     &lt;enumeration value="Float"/>
 *     &lt;enumeration value="String"/>
 *     &lt;enumeration value="Password"/>
 *     &lt;enumeration value="Filename"/>
 *     &lt;enumeration value="Ipaddrv4"/>
 *     &lt;enumeration value="TAddressv4"/>
 *     &lt;enumeration value="TAddressv4PortFix"/>
 *     &lt;enumeration value="Macaddr"/>
 *     &lt;enumeration value="Boolean"/>
 *     &lt;enumeration value="Action"/>
 *     &lt;enumeration value="Separator"/>
 *     &lt;enumeration value="GenericConfigValue"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "ConfigValueType")
@XmlEnum
public enum ConfigValueType {
    @XmlEnumValue("Options")
    OPTIONS("Options"), @XmlEnumValue("Integer")
    INTEGER("Integer"), @XmlEnumValue("Duration")
    DURATION("Duration"), @XmlEnumValue("Float")
    FLOAT("Float"), @XmlEnumValue("String")
    STRING("String"), @XmlEnumValue("Password")
    PASSWORD("Password"), @XmlEnumValue("Filename")
    FILENAME("Filename"), @XmlEnumValue("Ipaddrv4")
    IPADDRV_4("Ipaddrv4"), @XmlEnumValue("TAddressv4")
    T_ADDRESSV_4("TAddressv4"), @XmlEnumValue("TAddressv4PortFix")
    T_ADDRESSV_4_PORT_FIX("TAddressv4PortFix"), @XmlEnumValue("Macaddr")
    MACADDR("Macaddr"), @XmlEnumValue("Boolean")
    BOOLEAN("Boolean"), @XmlEnumValue("Action")
    ACTION("Action"), @XmlEnumValue("Separator")
    SEPARATOR("Separator"), @XmlEnumValue("GenericConfigValue")
    GENERIC_CONFIG_VALUE("GenericConfigValue");
    private final String value;

    ConfigValueType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive against the constructor strings. A null or unlisted
     * string throws IllegalArgumentException carrying that string, rather than returning null.
     */
    public static ConfigValueType fromValue(String v) {
        for (ConfigValueType c: ConfigValueType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
