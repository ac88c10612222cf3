package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

/**
 * This class represents one single entry for the 1:1 Nat table
 */
public class OneToOneNatEntry implements KeyComparable {
    /**
     * The MAC address is the only key. keyEquals compares it as an exact, case-sensitive string.
     */
    private String macAddress = "";

    public OneToOneNatEntry() {
    }

    /**
     * @param macAddress the MAC address
     */
    public OneToOneNatEntry(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * @return cloned entry
     */
    @Override
    public Object clone() {
        OneToOneNatEntry cl = new OneToOneNatEntry();
        cl.macAddress = this.macAddress;
        return cl;
    }

    /**
     * @param keyComparable the other entry to compare
     * @return true ... if this and other entry are the same
     */
    @Override
    public boolean keyEquals(KeyComparable keyComparable) {
        // The argument must be a OneToOneNatEntry, or the cast throws ClassCastException.
        OneToOneNatEntry other = (OneToOneNatEntry)keyComparable;
        return this.macAddress.equals(other.macAddress);
    }

    /**
     * @return the MAC address
     */
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * @param setMacAddress the MAC address to set
     */
    public void setMacAddress(String setMacAddress) {
        this.macAddress = setMacAddress;
    }
}
