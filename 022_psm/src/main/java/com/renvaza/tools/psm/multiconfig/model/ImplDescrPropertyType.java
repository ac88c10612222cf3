package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ImplDescrPropertyType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ImplDescrPropertyType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="INSTANCE"/>
 *     &lt;enumeration value="&lt;action_name>.MIBVAR"/>
 *     &lt;enumeration value="&lt;action_name>.INSTANCE"/>
 *     &lt;enumeration value="&lt;action_name>.VALUE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "ImplDescrPropertyType")
@XmlEnum
public enum ImplDescrPropertyType {

    INSTANCE("INSTANCE"), @XmlEnumValue("<action_name>.MIBVAR")
    ACTION_NAME_MIBVAR("<action_name>.MIBVAR"), @XmlEnumValue("<action_name>.INSTANCE")
    ACTION_NAME_INSTANCE("<action_name>.INSTANCE"), @XmlEnumValue("<action_name>.VALUE")
    ACTION_NAME_VALUE("<action_name>.VALUE");
    private final String value;

    ImplDescrPropertyType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static ImplDescrPropertyType fromValue(String v) {
        for (ImplDescrPropertyType c: ImplDescrPropertyType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
