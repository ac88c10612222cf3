package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ImplValuePropertyType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ImplValuePropertyType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="MIBVAR"/>
 *     &lt;enumeration value="DEFAULT_VAL"/>
 *     &lt;enumeration value="INSTANCE"/>
 *     &lt;enumeration value="ACTION"/>
 *     &lt;enumeration value="DICTIONARY"/>
 *     &lt;enumeration value="PreWriteActions"/>
 *     &lt;enumeration value="PostWriteActions"/>
 *     &lt;enumeration value="isFromInstance"/>
 *     &lt;enumeration value="isReadOnly"/>
 *     &lt;enumeration value="isWriteAlways"/>
 *     &lt;enumeration value="ommitOnCreation"/>
 *     &lt;enumeration value="postpone"/>
 *     &lt;enumeration value="suppressDiffWarnOnWrite"/>
 *     &lt;enumeration value="lazyCheck"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "ImplValuePropertyType")
@XmlEnum
public enum ImplValuePropertyType {

    MIBVAR("MIBVAR"), DEFAULT_VAL("DEFAULT_VAL"), INSTANCE("INSTANCE"), ACTION("ACTION"), DICTIONARY("DICTIONARY"), @XmlEnumValue("PreWriteActions")
    PRE_WRITE_ACTIONS("PreWriteActions"), @XmlEnumValue("PostWriteActions")
    POST_WRITE_ACTIONS("PostWriteActions"), @XmlEnumValue("isFromInstance")
    IS_FROM_INSTANCE("isFromInstance"), @XmlEnumValue("isReadOnly")
    IS_READ_ONLY("isReadOnly"), @XmlEnumValue("isWriteAlways")
    IS_WRITE_ALWAYS("isWriteAlways"), @XmlEnumValue("ommitOnCreation")
    OMMIT_ON_CREATION("ommitOnCreation"), @XmlEnumValue("postpone")
    POSTPONE("postpone"), @XmlEnumValue("suppressDiffWarnOnWrite")
    SUPPRESS_DIFF_WARN_ON_WRITE("suppressDiffWarnOnWrite"), @XmlEnumValue("lazyCheck")
    LAZY_CHECK("lazyCheck");
    private final String value;

    ImplValuePropertyType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Lookup is exact and case-sensitive against the constructor strings. For example,
     * "isreadonly" and "IS_READ_ONLY" both throw IllegalArgumentException, and only "isReadOnly"
     * matches.
     */
    public static ImplValuePropertyType fromValue(String v) {
        for (ImplValuePropertyType c: ImplValuePropertyType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
