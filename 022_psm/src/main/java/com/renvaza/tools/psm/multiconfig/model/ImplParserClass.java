package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ImplParserClass.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ImplParserClass">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableImplDescrXmlParser"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "ImplParserClass")
@XmlEnum
public enum ImplParserClass {

    /**
     * The single constant holds a fully qualified class name as plain text. fromValue compares it
     * character for character, so any change to that text stops existing XML from matching.
     */
    @XmlEnumValue("com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableImplDescrXmlParser")
    COM_RENVAZA_MULTICONFIG_CONTROLLER_CONFIGPERFORMER_SNMP_SNMP_TABLE_IMPL_DESCR_XML_PARSER("com.renvaza.multiconfig.controller.configperformer.snmp.SnmpTableImplDescrXmlParser");
    private final String value;

    ImplParserClass(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Any other string, including null, throws IllegalArgumentException.
     */
    public static ImplParserClass fromValue(String v) {
        for (ImplParserClass c: ImplParserClass.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
