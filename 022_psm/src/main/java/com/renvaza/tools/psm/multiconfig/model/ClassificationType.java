/*
 * Maps each XML string of the ClassificationType schema type to a Java constant, so JAXB can read
 * and write it and code can convert between the two by hand. JAXB binds each constant through its
 * @XmlEnumValue annotation. The value() and fromValue methods instead use the private string field
 * set by the constructor. For that reason, the annotation text and the constructor argument carry
 * the same string for every constant. The constants hold no other state and need no call order.
 */
package com.renvaza.tools.psm.multiconfig.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ClassificationType.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="ClassificationType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Eagle20IpDevice"/>
 *     &lt;enumeration value="Eagle20Port"/>
 *     &lt;enumeration value="EagleOneIpDevice"/>
 *     &lt;enumeration value="GCMagnum6k10kIpDevice"/>
 *     &lt;enumeration value="GCMagnum6k10kPort"/>
 *     &lt;enumeration value="GCMagnum6k10kPsm"/>
 *     &lt;enumeration value="IpDeviceLevel7"/>
 *     &lt;enumeration value="IpDeviceLevel7Mach"/>
 *     &lt;enumeration value="IpDeviceLevel7Rail"/>
 *     &lt;enumeration value="IpDevicePlatform4"/>
 *     &lt;enumeration value="IpDevicePlatform4FirmWare80"/>
 *     &lt;enumeration value="IpDevicePlatform4Modular"/>
 *     &lt;enumeration value="IpDevicePlatform4NotABB"/>
 *     &lt;enumeration value="IpDevicePlatform4NotSchneider"/>
 *     &lt;enumeration value="IpDevicePlatform5"/>
 *     &lt;enumeration value="IpDevicePlatform5AndIsEES"/>
 *     &lt;enumeration value="IpDevicePlatform5AndIsEESOrRSPOrMSP"/>
 *     &lt;enumeration value="IpDevicePlatform5AndIsEESOrRSPOrMSPOrEAGLE"/>
 *     &lt;enumeration value="IpDevicePlatform5AndIsRSPOrRSPS"/>
 *     &lt;enumeration value="IpDevicePlatform5AndNotEagle"/>
 *     &lt;enumeration value="IpDevicePlatform5Eagle"/>
 *     &lt;enumeration value="IpDevicePlatform5SupportsVlans"/>
 *     &lt;enumeration value="IpDeviceRS201x"/>
 *     &lt;enumeration value="IpDeviceSupportingPTPVersion"/>
 *     &lt;enumeration value="IpDeviceSupportsHmPrivate"/>
 *     &lt;enumeration value="IpDeviceSupportsHmPrivateNotEagle"/>
 *     &lt;enumeration value="IpDeviceSupportsQRCode"/>
 *     &lt;enumeration value="IpDeviceSupportsSnmp"/>
 *     &lt;enumeration value="Level7RailPort"/>
 *     &lt;enumeration value="Platform4Port"/>
 *     &lt;enumeration value="Platform4orEaglePort"/>
 *     &lt;enumeration value="Platform5Port"/>
 *     &lt;enumeration value="Platform4PortNotABB"/>
 *     &lt;enumeration value="Port"/>
 *     &lt;enumeration value="RailBatDevice"/>
 *     &lt;enumeration value="VlanIpDeviceNoBats"/>
 *     &lt;enumeration value="VlanIpDeviceNoBatsNoPlatform5"/>
 *     &lt;enumeration value="VlanPortNoBats"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ClassificationType")
@XmlEnum
public enum ClassificationType
{

    @XmlEnumValue("Eagle20IpDevice")
    EAGLE_20_IP_DEVICE("Eagle20IpDevice"), @XmlEnumValue("Eagle20Port")

    EAGLE_20_PORT("Eagle20Port"), @XmlEnumValue("EagleOneIpDevice")

    EAGLE_ONE_IP_DEVICE("EagleOneIpDevice"), @XmlEnumValue("GCMagnum6k10kIpDevice")

    GC_MAGNUM_6_K_10_K_IP_DEVICE("GCMagnum6k10kIpDevice"), @XmlEnumValue("GCMagnum6k10kPort")

    GC_MAGNUM_6_K_10_K_PORT("GCMagnum6k10kPort"), @XmlEnumValue("GCMagnum6k10kPsm")

    GC_MAGNUM_6_K_10_K_PSM("GCMagnum6k10kPsm"), @XmlEnumValue("IpDeviceLevel7")

    IP_DEVICE_LEVEL_7("IpDeviceLevel7"), @XmlEnumValue("IpDeviceLevel7Mach")

    IP_DEVICE_LEVEL_7_MACH("IpDeviceLevel7Mach"), @XmlEnumValue("IpDeviceLevel7Rail")

    IP_DEVICE_LEVEL_7_RAIL("IpDeviceLevel7Rail"), @XmlEnumValue("IpDevicePlatform4")

    IP_DEVICE_PLATFORM_4("IpDevicePlatform4"), @XmlEnumValue("IpDevicePlatform4FirmWare80")

    IP_DEVICE_PLATFORM_4_FIRM_WARE_80("IpDevicePlatform4FirmWare80"), @XmlEnumValue("IpDevicePlatform4Modular")

    IP_DEVICE_PLATFORM_4_MODULAR("IpDevicePlatform4Modular"), @XmlEnumValue("IpDevicePlatform4NotABB")

    IP_DEVICE_PLATFORM_4_NOT_ABB("IpDevicePlatform4NotABB"), @XmlEnumValue("IpDevicePlatform4NotSchneider")

    IP_DEVICE_PLATFORM_4_NOT_SCHNEIDER("IpDevicePlatform4NotSchneider"), @XmlEnumValue("IpDevicePlatform5")

    IP_DEVICE_PLATFORM_5("IpDevicePlatform5"), @XmlEnumValue("IpDevicePlatform5AndIsEES")

    IP_DEVICE_PLATFORM_5_AND_IS_EES("IpDevicePlatform5AndIsEES"), @XmlEnumValue("IpDevicePlatform5AndIsEESOrRSPOrMSP")

    IP_DEVICE_PLATFORM_5_AND_IS_EES_OR_RSP_OR_MSP("IpDevicePlatform5AndIsEESOrRSPOrMSP"), @XmlEnumValue("IpDevicePlatform5AndIsEESOrRSPOrMSPOrEAGLE")

    IP_DEVICE_PLATFORM_5_AND_IS_EES_OR_RSP_OR_MSP_OR_EAGLE("IpDevicePlatform5AndIsEESOrRSPOrMSPOrEAGLE"), @XmlEnumValue("IpDevicePlatform5AndIsRSPOrRSPS")

    IP_DEVICE_PLATFORM_5_AND_IS_RSP_OR_RSPS("IpDevicePlatform5AndIsRSPOrRSPS"), @XmlEnumValue("IpDevicePlatform5AndNotEagle")

    IP_DEVICE_PLATFORM_5_AND_NOT_EAGLE("IpDevicePlatform5AndNotEagle"), @XmlEnumValue("IpDevicePlatform5Eagle")

    IP_DEVICE_PLATFORM_5_EAGLE("IpDevicePlatform5Eagle"), @XmlEnumValue("IpDevicePlatform5SupportsVlans")

    IP_DEVICE_PLATFORM_5_SUPPORTS_VLANS("IpDevicePlatform5SupportsVlans"), @XmlEnumValue("IpDeviceRS201x")

    IP_DEVICE_RS_201_X("IpDeviceRS201x"), @XmlEnumValue("IpDeviceSupportingPTPVersion")

    IP_DEVICE_SUPPORTING_PTP_VERSION("IpDeviceSupportingPTPVersion"), @XmlEnumValue("IpDeviceSupportsHmPrivate")

    IP_DEVICE_SUPPORTS_HM_PRIVATE("IpDeviceSupportsHmPrivate"), @XmlEnumValue("IpDeviceSupportsHmPrivateNotEagle")

    IP_DEVICE_SUPPORTS_HM_PRIVATE_NOT_EAGLE("IpDeviceSupportsHmPrivateNotEagle"), @XmlEnumValue("IpDeviceSupportsQRCode")

    IP_DEVICE_SUPPORTS_QR_CODE("IpDeviceSupportsQRCode"), @XmlEnumValue("IpDeviceSupportsSnmp")

    IP_DEVICE_SUPPORTS_SNMP("IpDeviceSupportsSnmp"), @XmlEnumValue("Level7RailPort")

    LEVEL_7_RAIL_PORT("Level7RailPort"), @XmlEnumValue("Platform4Port")

    PLATFORM_4_PORT("Platform4Port"), @XmlEnumValue("Platform4orEaglePort")

    PLATFORM_4_OR_EAGLE_PORT("Platform4orEaglePort"), @XmlEnumValue("Platform5Port")

    PLATFORM_5_PORT("Platform5Port"), @XmlEnumValue("Platform4PortNotABB")

    PLATFORM_4_PORT_NOT_ABB("Platform4PortNotABB"), @XmlEnumValue("Port")

    PORT("Port"), @XmlEnumValue("RailBatDevice")

    RAIL_BAT_DEVICE("RailBatDevice"), @XmlEnumValue("VlanIpDeviceNoBats")

    VLAN_IP_DEVICE_NO_BATS("VlanIpDeviceNoBats"), @XmlEnumValue("VlanIpDeviceNoBatsNoPlatform5")

    VLAN_IP_DEVICE_NO_BATS_NO_PLATFORM_5("VlanIpDeviceNoBatsNoPlatform5"), @XmlEnumValue("VlanPortNoBats")

    VLAN_PORT_NO_BATS("VlanPortNoBats");

    /**
     * Holds the exact XML spelling, which differs from the constant name: for
     * "Platform4orEaglePort" the constant is PLATFORM_4_OR_EAGLE_PORT. The inherited valueOf
     * therefore cannot parse the XML text, and fromValue must be used instead.
     */
    private final String value;

    /**
     * Enum constructors run once per constant when the class loads, and the string is stored
     * unchanged.
     */
    ClassificationType(String v)
    {
        value = v;
    }

    /**
     * Returns the XML spelling and is the inverse of fromValue: for PORT it returns "Port", and
     * fromValue("Port") gives PORT back.
     */
    public String value()
    {
        return value;
    }

    /**
     * Finds the constant whose XML spelling equals v, comparing case-sensitively, so "Port" yields
     * PORT while "port" or " Port" throws.
     */
    public static ClassificationType fromValue(String v)
    {
        // values() returns a fresh array in declaration order on each call. Since every spelling
        // is distinct, the first match is the only one, and the cost of the scan grows with the
        // number of constants.
        for (ClassificationType c : ClassificationType.values())
        {
            // equals is called on the stored string, not on v, so a null v gives false for every
            // constant instead of a NullPointerException, and the loop ends in the exception
            // below.
            if (c.value.equals(v))
            {
                return c;
            }
        }
        // Reached when nothing matched, including for null or empty input; the exception message
        // is the rejected text itself, or null when v was null.
        throw new IllegalArgumentException(v);
    }

}
