package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ConfigValueDependencyType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class. <p>
 * 
 * <pre>
 * &lt;simpleType name="ConfigValueDependencyType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="hide"/>
 *     &lt;enumeration value="disable"/>
 *     &lt;enumeration value="reset"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ConfigValueDependencyType")
@XmlEnum
public enum ConfigValueDependencyType
{

    /**
     * The XML literals are lowercase, unlike the constant names. fromValue("HIDE") throws, and
     * only "hide" matches.
     */
    @XmlEnumValue("hide")
    HIDE("hide"), @XmlEnumValue("disable")

    DISABLE("disable"), @XmlEnumValue("reset")

    RESET("reset");

    private final String value;

    ConfigValueDependencyType(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Exact, case-sensitive lookup. An unknown literal or null ends in IllegalArgumentException.
     */
    public static ConfigValueDependencyType fromValue(String v)
    {
        for (ConfigValueDependencyType c : ConfigValueDependencyType.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
