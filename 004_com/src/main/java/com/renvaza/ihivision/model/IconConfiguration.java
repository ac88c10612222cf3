/*
 * Describes one rule that maps a device to an icon, keyed by one of four protocols: a system OID
 * string, an EtherNet/IP vendor/product triple, a MAC address prefix with a bit count, or a Modbus
 * vendor name and product code. The int type field selects which key fields count, and each keyed
 * constructor sets type plus only its own fields, leaving the rest at their defaults. keyEquals
 * compares just the active key fields, configIsEqual also compares icon and description, and
 * equals compares every field regardless of type.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.translation.Translator;

import java.util.Objects;

public class IconConfiguration implements KeyComparable {

    static Translator tl = Translator.instance();

    /**
     * Each constant carries a numeric code that is not its ordinal (MACADDR is 3 but declared
     * last), so conversions must go through getType and getProtocol.
     */
    public enum Protocol {
        SYSOID(1), ETHERNET_IP(2), MODBUS_TCP(4), MACADDR(3);
        
        private final int type;
        
        private Protocol (int type) {
            this.type = type;
        }
        
        public int getType () {
            return type;
        }
        
        @Override
        public String toString() {
            // The display text comes from the translator, keyed by the constant name, so this text
            // is not suitable for storing the protocol; name() or getType is.
            return tl.getTranslation(this.name());
        }
    }
    /**
     * Defaults to 1, the SYSOID code. productType and productCode default to -1, which
     * getEipCodeStr shows as "*".
     */
    private int type = 1;
    private String sysOid = "1.3.6.1.4.1.";
    private int vendorCode = 0;
    private int productType = -1;
    private int productCode = -1;
    private String macAddr = "";
    private int macAddrBits = 24;
    private String iconName = "";
    private String vendorName = "";
    private String modbusProductCode = "";
    private String description = "";

    public IconConfiguration() {
    }


    public IconConfiguration(String sysOid, String iconName) {
        this.type = IconConfiguration.Protocol.SYSOID.getType();
        this.sysOid = sysOid;
        this.iconName = iconName;
    }

    public IconConfiguration(int vendorCode, int productType, int productCode, String iconName) {
        this.type = IconConfiguration.Protocol.ETHERNET_IP.getType();
        this.vendorCode = vendorCode;
        this.productType = productType;
        this.productCode = productCode;
        this.iconName = iconName;
    }

    public IconConfiguration(String macAddr, int macAddrBits, String iconName) {
        this.type = IconConfiguration.Protocol.MACADDR.getType();
        this.macAddr = macAddr;
        this.macAddrBits = macAddrBits;
        this.iconName = iconName;
    }

    public IconConfiguration(String vendorName, String modbusProductCode, String iconName) {
        this.type = IconConfiguration.Protocol.MODBUS_TCP.getType();
        this.vendorName = vendorName;
        this.modbusProductCode = modbusProductCode;
        this.iconName = iconName;
    }

    /**
     * Copies every field into a fresh instance; since the strings are immutable, sharing their
     * references is enough.
     */
    @Override
    public Object clone() {
        IconConfiguration ic = new IconConfiguration();
        ic.type = this.type;
        ic.sysOid = this.sysOid;
        ic.vendorCode = this.vendorCode;
        ic.productType = this.productType;
        ic.productCode = this.productCode;
        ic.macAddr = this.macAddr;
        ic.macAddrBits = this.macAddrBits;
        ic.vendorName = this.vendorName;
        ic.modbusProductCode = this.modbusProductCode;
        ic.iconName = this.iconName;
        ic.description = this.description;
        return ic;
    }

    /**
     * Writes all values in a single string.
     *
     * @return a serialized version of an IconConfiguration
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append(type).append('|');
        s.append(sysOid).append('|');
        s.append(vendorCode).append(':');
        s.append(productType).append(':');
        s.append(productCode).append('|');
        s.append(macAddr).append(':');
        s.append(macAddrBits).append('|');
        s.append(vendorName).append('|');
        s.append(modbusProductCode).append('|');
        s.append(description).append('|');
        s.append(iconName).append(':');
        return s.toString();
    }

    /**
     * Builds a short readable key for the active protocol. For example, an EtherNet/IP entry with
     * vendor 634 and both codes -1 gives "634, *, *", and a MAC entry "00:80:63" with 24 bits
     * gives "00:80:63, 24".
     */
    public String getPropertyStr() {
        IconConfiguration.Protocol protocol = getProtocol(type);
        switch(protocol) {
            case SYSOID:
                return this.sysOid;
            case ETHERNET_IP:
                return this.vendorCode + ", " + getEipCodeStr(productType) + ", " + getEipCodeStr(productCode);
            case MACADDR:
                return macAddr + ", " + macAddrBits;
            case MODBUS_TCP:
                return vendorName + ", " + modbusProductCode;
            default:
                return "";
        }
    }

    static public String getEipCodeStr(int eipCode) {
        if (eipCode == -1) {
            return "*";
        }
        return Integer.toString(eipCode);
    }

    /**
     * Reverses getEipCodeStr for "*" and for numeric text. Any other text that fails to parse
     * becomes 0, not -1.
     */
    static public int getEipCodeInt(String eipCode) {
        if (eipCode.equals("*")) {
            return -1;
        }
        try {
            return Integer.parseInt(eipCode);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean configIsEqual(IconConfiguration iconConfig) {
        return isEqual(iconConfig, true);
    }


    @Override
    public boolean keyEquals(KeyComparable arg) {
        IconConfiguration iconConfig = (IconConfiguration)arg;
        return isEqual(iconConfig, false);
    }

    /**
     * Configurations of different types are never equal here. Only the fields of the shared
     * protocol are compared, so leftover values in other fields are ignored, unlike in equals.
     */
    private boolean isEqual(IconConfiguration iconConfig, boolean compareIcon) {
        boolean isEqual = false;
        if (this.type != iconConfig.type) {
            return isEqual;
        }
        Protocol protocol = getProtocol(this.type);
        switch(protocol) {
            case SYSOID:
                isEqual = this.sysOid.equals(iconConfig.sysOid);
                break;
            case ETHERNET_IP:
                isEqual = this.vendorCode == iconConfig.vendorCode
                        && this.productType == iconConfig.productType
                        && this.productCode == iconConfig.productCode;
                break;
            case MACADDR:
                isEqual = this.macAddr.equals(iconConfig.macAddr)
                        && this.macAddrBits == iconConfig.macAddrBits;
                break;
            case MODBUS_TCP:
                isEqual = this.vendorName.equals(iconConfig.vendorName)
                        && this.modbusProductCode.equals(iconConfig.modbusProductCode);
                break;
        }
        if (!isEqual) {
            return isEqual;
        }
        // Icon name and description are checked only after the key has matched, and only when
        // called through configIsEqual.
        if (compareIcon) {
            isEqual = this.iconName.equals(iconConfig.iconName)
                    && this.description.equals(iconConfig.description);
        }
        return isEqual;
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
     * Compares the top macAddrBits bits of both addresses, starting at bit 47 (the highest bit of
     * a 48-bit address) and halving the test bit at each step. With 24 bits only the first three
     * octets must agree, so "00:80:63:12:34:56" fits a configuration of "00:80:63". The stored
     * prefix is first padded by getFullMacAddr.
     */
    public boolean macAddrFitsInConfiguration(String macAddr) {
        if (this.type != Protocol.MACADDR.getType()) {
            return false;
        }
        long macOfDevice = new MacAddress(macAddr).toLong();
        long macInConfig = new MacAddress(getFullMacAddr(this.macAddr)).toLong();
        long testbit = 1;
        testbit <<= 47;
        // Once more than 48 bits are requested, the test bit reaches 0 and the extra steps compare
        // nothing.
        for (long idx = 0; idx < this.macAddrBits; idx++) {
            if ((macOfDevice & testbit) != (macInConfig & testbit)) {
                return false;
            }
            testbit /= 2;
        }
        return true;
    }

    /**
     * Pads a prefix to 17 characters, six colon-separated octets. It appends ':' after a trailing
     * hex digit and "00" otherwise. Example: "00:80:63" becomes "00:80:63:00:00:00". Anything
     * MacAddress rejects gives all zeros.
     */
    public static String getFullMacAddr(String anyMacAddr) {
        StringBuilder macAddr = new StringBuilder();
        macAddr.append(anyMacAddr);
        // Input that already has 17 or more characters is not padded and goes to MacAddress as it
        // is.
        while (macAddr.length() < 17) {
            // Empty input skips the hex check and starts with "00", so "" pads to all zeros.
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
     * Returns the lowercase hex of vendorCode, zero-padded to four digits, followed by "_"; vendor
     * 634 gives "027a_". Values above 0xFFFF give longer prefixes.
     */
    public String getVendorIconPrefix() {
        String hex = Integer.toHexString(this.vendorCode);
        while (hex.length() < 4) {
            hex = "0"+hex;
        }
        return hex+"_";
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
     * Searches the enum linearly by numeric code; an unknown code yields null.
     */
    static public Protocol getProtocol (int type) {
        for (Protocol p : Protocol.values()) {
            if (p.getType() == type) {
                return p;
            }
        }
        return null;
    }

    /**
     * Compares every field, including those the active protocol does not use, so two rules with
     * the same key can still be unequal here.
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

}
