package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.translation.Translator;

import java.util.Objects;

/**
 * Configuration of a device Icon. This Icon will be used if a device fulfills all requirements of the configuration.
 */
public class IconConfiguration implements KeyComparable {
    /**
     * Shared translator used by Protocol.toString.
     */
    static Translator tl = Translator.instance();

    /**
     * Enumeration of the supported protocols. The name() of the enumeration is the name of the protocol and
     * the getType() is a unique number.
     */
    public enum Protocol {
        /**
         * type stores these numbers, not the ordinal, and lookups go through getProtocol. The
         * numbers must stay unique and stable, even though they are not in declaration order.
         */
        SYSOID(1),
        ETHERNET_IP(2),
        MODBUS_TCP(4),
        MACADDR(3);

        private final int type;

        private Protocol(int type) {
            this.type = type;
        }

        /**
         * @return Unique type of this enumeration element.
         */
        public int getType() {
            return type;
        }

        /**
         * @return Translation for the protocol.
         */
        @Override
        public String toString() {
            return tl.getTranslation(name());
        }
    }

    /**
     * Protocol type
     */
    private int type = Protocol.SYSOID.getType();
    /**
     * SysOID
     */
    private String sysOid = "1.3.6.1.4.1.";
    /**
     * EthernetIP Vendor Code
     */
    private int vendorCode = 0;
    /**
     * EthernetIP Product Type
     */
    private int productType = -1;
    /**
     * EthernetIP Product Code
     */
    private int productCode = -1;
    /**
     * MacAddr
     */
    private String macAddr = "";
    /**
     * MacAddr Number of bits of interest, starting with the most significant bit
     */
    private int macAddrBits = 24;
    /**
     * Name of the icon
     */
    private String iconName = "";
    /**
     * Modbus Vendor Name
     */
    private String vendorName = "";
    /**
     * Modbus Product Code
     */
    private String modbusProductCode = "";
    /**
     * Description of the IconConfiguration
     */
    private String description = "";

    /**
     * Empty constructor
     */
    public IconConfiguration() {
    }

    /**
     * Contructor for a Protocol SYSOID configuration.
     */
    public IconConfiguration(String sysOid, String iconName) {
        this.type = Protocol.SYSOID.getType();
        this.sysOid = sysOid;
        this.iconName = iconName;
    }

    /**
     * Contructor for a Protocol ETHERNET_IP configuration.
     */
    public IconConfiguration(int vendorCode, int productType, int productCode, String iconName) {
        this.type = Protocol.ETHERNET_IP.getType();
        this.vendorCode = vendorCode;
        this.productType = productType;
        this.productCode = productCode;
        this.iconName = iconName;
    }

    /**
     * Contructor for a Protocol MACADDR configuration.
     */
    public IconConfiguration(String macAddr, int macAddrBits, String iconName) {
        this.type = Protocol.MACADDR.getType();
        this.macAddr = macAddr;
        this.macAddrBits = macAddrBits;
        this.iconName = iconName;
    }

    /**
     * Contructor for a Protocol MODBUS_TCP configuration.
     */
    public IconConfiguration(String vendorName, String modbusProductCode, String iconName) {
        this.type = Protocol.MODBUS_TCP.getType();
        this.vendorName = vendorName;
        this.modbusProductCode = modbusProductCode;
        this.iconName = iconName;
    }

    /**
     * Clones all properties.
     *
     * @return the cloned IconConfiguration
     */
    @Override
    public Object clone() {
        // Copies every field, including the ones the current protocol does not use.
        IconConfiguration object = new IconConfiguration();
        object.type = type;
        object.sysOid = sysOid;
        object.vendorCode = vendorCode;
        object.productType = productType;
        object.productCode = productCode;
        object.macAddr = macAddr;
        object.macAddrBits = macAddrBits;
        object.vendorName = vendorName;
        object.modbusProductCode = modbusProductCode;
        object.iconName = iconName;
        object.description = description;
        return object;
    }

    /**
     * @return String representation of the object.
     */
    @Override
    public String toString() {
        // Fields are written in a fixed order, separated by '|' and ':', for example
        // "1|1.3.6.1.4.1.|0:-1:-1|:24||||name:".
        StringBuilder ret = new StringBuilder();
        ret.append(type).append('|');
        ret.append(sysOid).append('|');
        ret.append(vendorCode).append(':');
        ret.append(productType).append(':');
        ret.append(productCode).append('|');
        ret.append(macAddr).append(':');
        ret.append(macAddrBits).append('|');
        ret.append(vendorName).append('|');
        ret.append(modbusProductCode).append('|');
        ret.append(description).append('|');
        ret.append(iconName).append(':');
        return ret.toString();
    }

    /**
     * Get the property that belongs to the field "type"
     *
     * @return property string
     */
    public String getPropertyStr() {
        // type must be one of the Protocol numbers. For any other value getProtocol returns null
        // and the switch throws NullPointerException. With ETHERNET_IP, vendor 5, product type -1
        // and product code 12, the result is "5, *, 12".
        Protocol protocol = getProtocol(type);
        switch (protocol) {
            case SYSOID:
                return sysOid;
            case ETHERNET_IP:
                return vendorCode
                        + ", " + getEipCodeStr(productType)
                        + ", " + getEipCodeStr(productCode);
            case MACADDR:
                return macAddr
                        + ", " + macAddrBits;
            case MODBUS_TCP:
                return vendorName
                        + ", " + modbusProductCode;
            default:
                return "";
        }
    }

    /**
     * If -1 is passed substitute the wildcard character "*".
     * Otherwise get the string of the int argument.
     *
     * @param code int to check
     * @return string to display
     */
    public static String getEipCodeStr(int code) {
        if (code == -1) {
            return "*";
        } else {
            return Integer.toString(code);
        }
    }

    /**
     * Get an int value for the given string. If the string is anoything else than "*", a numeric string is expected.
     * If the string cannot be parsed into an int, 0 is returned.
     *
     * @param code string to parse
     * @return the parsed int value
     */
    public static int getEipCodeInt(String code) {
        // This is the inverse of getEipCodeStr. "*" gives -1, and text that does not parse gives
        // 0, the same as "0". A null code throws NullPointerException.
        if (code.equals("*")) {
            return -1;
        } else {
            try {
                return Integer.parseInt(code);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * Check if all parameters of a IconConfiguration are equal.
     *
     * @param otherConfig other IconConfiguration to compare
     * @return true if both configurations have equal parameters
     */
    public boolean configIsEqual(IconConfiguration otherConfig) {
        return isEqual(otherConfig, true);
    }

    /**
     * Check if two icon configurations can be assumed to be equal regarding the protocol settings. Therefore no
     * check of the iconName and description is performed.
     *
     * @param object the other icon configuration to compare with
     * @return true if the two icon configurations can be assumed to be equal
     */
    @Override
    public boolean keyEquals(KeyComparable object) {
        // Throws ClassCastException if object is not an IconConfiguration.
        return isEqual((IconConfiguration) object, false);
    }

    /**
     * Only the fields of this configuration's own protocol are compared, so leftover values in
     * other protocols' fields never matter. equals(), by contrast, compares every field.
     */
    private boolean isEqual(IconConfiguration otherConfig, boolean compareAll) {
        if (type != otherConfig.type) {
            return false;
        }

        boolean equal = false;
        Protocol protocol = getProtocol(type);
        switch (protocol) {
            case SYSOID:
                equal = sysOid.equals(otherConfig.sysOid);
                break;
            case ETHERNET_IP:
                equal = vendorCode == otherConfig.vendorCode
                        && productType == otherConfig.productType
                        && productCode == otherConfig.productCode;
                break;
            case MACADDR:
                equal = macAddr.equals(otherConfig.macAddr)
                        && macAddrBits == otherConfig.macAddrBits;
                break;
            case MODBUS_TCP:
                equal = vendorName.equals(otherConfig.vendorName)
                        && modbusProductCode.equals(otherConfig.modbusProductCode);
                break;
        }

        if (!equal) {
            return false;
        }

        if (compareAll) {
            return iconName.equals(otherConfig.iconName)
                    && description.equals(otherConfig.description);
        } else {
            return true;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSysOid() {
        return sysOid;
    }

    public void setSysOid(String sysOid) {
        this.sysOid = sysOid;
    }

    public int getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(int vendorCode) {
        this.vendorCode = vendorCode;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public int getMacAddrBits() {
        return macAddrBits;
    }

    public void setMacAddrBits(int macAddrBits) {
        this.macAddrBits = macAddrBits;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Check whether the macAddr (specified as String) fits inside the MacAddr of this configuration.
     *
     * @param macAddr the Macaddr as String
     * @return true if it fits, otherwise false
     */
    public boolean macAddrFitsInConfiguration(String macAddr) {
        // Only MACADDR configurations can match. All others return false.
        if (type != Protocol.MACADDR.getType()) {
            return false;
        }

        long mac = new MacAddress(macAddr).toLong();
        long mask = new MacAddress(getFullMacAddr(this.macAddr)).toLong();
        // Most significant bit of the 48-bit MAC address
        long checkMask = 1;
        checkMask <<= 47;

        // Compares the top macAddrBits bits, most significant first. Halving checkMask moves the
        // test one bit to the right. A value of 0 or less matches every address. After 48 bits the
        // mask is 0, so any further bits always compare equal.
        for (long i = 0; i < macAddrBits; i++) {
            if ((mac & checkMask) != (mask & checkMask)) {
                return false;
            }
            checkMask /= 2;
        }

        // all bits of interest are equal
        return true;
    }

    /**
     * Get a full length macAddr from the given part.
     *
     * @param macAddrPart the part of the Macaddr
     * @return a fully qualified Macaddr
     */
    public static String getFullMacAddr(String macAddrPart) {
        // Pads to 17 characters, the length of six hex pairs with five colons. After a hex digit a ':'
        // is appended, otherwise "00". For example, "00:80:63" becomes "00:80:63:00:00:00" and ""
        // becomes "00:00:00:00:00:00". Input of 17 characters or more is passed on unpadded.
        StringBuilder macAddr = new StringBuilder();
        macAddr.append(macAddrPart);
        while (macAddr.length() < 17) {
            if (macAddr.length() > 0) {
                char lastChar = macAddr.charAt(macAddr.length() - 1);
                if (Character.digit(lastChar, 16) >= 0) {
                    macAddr.append(":");
                    continue;
                }
            }
            macAddr.append("00");
        }

        try {
            MacAddress mac = new MacAddress(macAddr.toString());
            return mac.toString();
        } catch (IllegalArgumentException e) {
            return "00:00:00:00:00:00";
        }
    }

    /**
     * @return the vendor code as hex string padded to 4 digits and an underscore, e.g. 0011_
     */
    public String getVendorIconPrefix() {
        // For example, vendor code 17 gives "11", which is padded to "0011_". Codes above 0xFFFF
        // give more than four hex digits.
        String ret = Integer.toHexString(vendorCode);
        while (ret.length() < 4) {
            ret = "0" + ret;
        }
        return ret + "_";
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getModbusProductCode() {
        return modbusProductCode;
    }

    public void setModbusProductCode(String modbusProductCode) {
        this.modbusProductCode = modbusProductCode;
    }

    /**
     * Returns null for a number that no Protocol uses.
     */
    public static Protocol getProtocol(int type) {
        for (Protocol protocol : Protocol.values()) {
            if (protocol.getType() == type) {
                return protocol;
            }
        }

        return null;
    }

    /**
     * Compares all fields, including iconName and description, whatever the protocol is. This is
     * stricter than keyEquals and configIsEqual.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final IconConfiguration other = (IconConfiguration) obj;
        if (this.type != other.type) {
            return false;
        }
        if (this.vendorCode != other.vendorCode) {
            return false;
        }
        if (this.productType != other.productType) {
            return false;
        }
        if (this.productCode != other.productCode) {
            return false;
        }
        if (this.macAddrBits != other.macAddrBits) {
            return false;
        }
        if (!Objects.equals(this.sysOid, other.sysOid)) {
            return false;
        }
        if (!Objects.equals(this.macAddr, other.macAddr)) {
            return false;
        }
        if (!Objects.equals(this.iconName, other.iconName)) {
            return false;
        }
        if (!Objects.equals(this.vendorName, other.vendorName)) {
            return false;
        }
        if (!Objects.equals(this.modbusProductCode, other.modbusProductCode)) {
            return false;
        }
        if (!Objects.equals(this.description, other.description)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, vendorCode, productType, productCode, macAddrBits, sysOid, macAddr,
                iconName, vendorName, modbusProductCode, description);
    }
}
