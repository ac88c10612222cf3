/*
 * Maps the four strings of the ConfigAccessType schema type to constants for JAXB binding and for
 * manual conversion through value() and fromValue. Those methods read the same stored spelling as
 * the annotations.
 */
package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ConfigAccessType.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="ConfigAccessType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ReadWrite"/>
 *     &lt;enumeration value="ReadOnly"/>
 *     &lt;enumeration value="WriteOnly"/>
 *     &lt;enumeration value="NoTableSizeModify"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ConfigAccessType")
@XmlEnum
public enum ConfigAccessType
{

    @XmlEnumValue("ReadWrite")
    READ_WRITE("ReadWrite"), @XmlEnumValue("ReadOnly")

    READ_ONLY("ReadOnly"), @XmlEnumValue("WriteOnly")

    WRITE_ONLY("WriteOnly"), @XmlEnumValue("NoTableSizeModify")

    NO_TABLE_SIZE_MODIFY("NoTableSizeModify");

    private final String value;

    ConfigAccessType(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Case-sensitive linear lookup: "ReadOnly" returns READ_ONLY, while "READ_ONLY" or "readonly"
     * fall through to an IllegalArgumentException carrying the input text.
     */
    public static ConfigAccessType fromValue(String v)
    {
        for (ConfigAccessType c : ConfigAccessType.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
