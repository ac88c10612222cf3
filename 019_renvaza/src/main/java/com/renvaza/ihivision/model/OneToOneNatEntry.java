package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

/**
 * Class for storing 1to1 NAT information
 */
public class OneToOneNatEntry implements KeyComparable {

    /**
     * Sole key used by keyEquals.
     */
    private String macAddress = "";


    /**
     * Constructor
     */
    public OneToOneNatEntry() {
    }

    /**
     * Constructor
     *
     * @param macAddress the mac address
     */
    public OneToOneNatEntry(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Clone this 1:1 Nat Entry
     *
     * @return cloned 1:1 Nat Entry
     */
    @Override
    public Object clone() {
        OneToOneNatEntry ret = new OneToOneNatEntry();

        ret.macAddress = macAddress;
        return ret;
    }

    /**
     * fulfills KeyComparable
     *
     * @param object KeyComparable
     * @return true if the mac addresses are equal
     */
    @Override
    public boolean keyEquals(KeyComparable object) {
        // Only entries of this class can be compared; any other KeyComparable throws
        // ClassCastException. Matching is exact and case-sensitive, and a null macAddress here
        // throws NullPointerException.
        OneToOneNatEntry ac = (OneToOneNatEntry) object;

        return macAddress.equals(ac.macAddress);
    }

    /**
     * Gets the mac address
     *
     * @return mac address
     */
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Sets the mac address
     *
     * @param macAddress
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
