package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

import java.util.Objects;

/**
 * Class representing the persistent data for a subdomain in IH Domains.
 */

public class SubdomainPersistentDataOld implements KeyComparable {
    /**
     * The only identity field, as in SubdomainPersistentData. Here the password is a plain String.
     */
    private String ipAddress;
    private String userLabel;
    private String password;
    private int versionInternal;
    private int port;
    private boolean initCompleted;
    private int leasedNodesNo;

    
    /**
     * Constructor.
     */
    public SubdomainPersistentDataOld() {
        // Defaults are empty strings, zeros and false, so no field starts null.
        this("", "", "", 0, 0, false, 0);
    }

    /**
     * Constructor.
     * @param ipAddress The IP address.
     * @param label The user defined label.
     * @param password The password.
     * @param versionInternal The version, as a number.
     * @param port The port.
     * @param initCompleted The initCompleted status.
     * @param leasedNodesNo The leased nodes number.
     */
    public SubdomainPersistentDataOld(String ipAddress, String label, String password, int versionInternal, int port, boolean initCompleted, int leasedNodesNo) {
        this.ipAddress = ipAddress;
        userLabel = label;
        this.password = password;
        this.versionInternal = versionInternal;
        this.port = port;
        this.initCompleted = initCompleted;
        this.leasedNodesNo = leasedNodesNo;
    }    

    /**
     * Gets the label.
     * @return The label.
     */
    public String getUserLabel() {
        return userLabel;
    }

    /**
     * Get the IP address.
     * @return The IP address.
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * @param ipAddress IP address.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * @param userLabel new user label.
     */
    public void setUserLabel(String userLabel) {
        // Only this setter rejects null; the constructor and the other setters accept it.
        if (userLabel == null) {
            throw new IllegalArgumentException("userLabel must not be null."); //NOPMD - Not for display
        }
        this.userLabel = userLabel;
    }

    /**
     * @return the versionInternal
     */
    public int getVersionInternal() {
        return versionInternal;
    }

    /**
     * @param versionInternal the versionInternal to set
     */
    public void setVersionInternal(int versionInternal) {
        this.versionInternal = versionInternal;
    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * @param port the port to set
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Getter for initCompleted.
     * @return The initCompleted status.
     */
    public boolean isInitCompleted() {
        return initCompleted;
    }

    /**
     * Setter for initCompleted.
     * @param initCompleted The initCompleted status.
     */
    public void setInitCompleted(boolean initCompleted) {
        this.initCompleted = initCompleted;
    }
    
    /**
     * Getter for leasedNodesNo.
     * @return The leased nodes number.
     */
    public int getLeasedNodesNo() {
        return leasedNodesNo;
    }

    /**
     * Setter for leasedNodesNo.
     * @param leasedNodesNo The leased nodes number.
     */
    public void setLeasedNodesNo(int leasedNodesNo) {
        this.leasedNodesNo = leasedNodesNo;
    }

    /**
     * keyEquals.
     * @param object The KeyComparable to test.
     * @return true if equal.
     */
    @Override
    public boolean keyEquals(KeyComparable object) {
        try {
            // Any other type fails the cast and returns false, including a SubdomainPersistentData
            // with the same address. A null argument or null address also returns false.
            SubdomainPersistentDataOld comparable = (SubdomainPersistentDataOld) object;
            if (!this.ipAddress.equals(comparable.ipAddress)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }   

    /**
     * hashCode.
     * @return A hash code.
     */
    @Override
    public int hashCode() {
        // Must stay consistent with equals, so only ipAddress counts. A null address hashes to 47
        // * 7 = 329.
        int hash = 7;
        hash = 47 * hash + Objects.hashCode(this.ipAddress);
        return hash;
    }

    /**
     * equals.
     * @param obj The object to test.
     * @return true if equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so an instance of a subclass is never equal to an
        // instance of this class.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final SubdomainPersistentDataOld other = (SubdomainPersistentDataOld) obj;
        if ((this.ipAddress == null) ? (other.ipAddress != null) : !this.ipAddress.equals(other.ipAddress)) {
            return false;
        }
        return true;
    }

    /**
     * clone.
     * @return a new object.
     */
    @Override
    public Object clone() {
        SubdomainPersistentDataOld result;
        // Built through the constructor, so the copy is always of this class. Every field copied
        // is a String or a primitive.
        result = new SubdomainPersistentDataOld(this.ipAddress, this.userLabel, this.password, this.versionInternal, this.port, this.initCompleted, this.leasedNodesNo);
        return result;
    }
    
    /**
     * toString.
     * @return A string representation.
     */
    @Override
    public String toString() {
        return "SlavePersistentDataOld{" + "ipAddress=" + ipAddress + ", userLabel=" + userLabel + ", password=********" + ", versionInternal=" + versionInternal + ", port=" + port + ", initCompleted=" + initCompleted + ", leasedNodesNo=" + leasedNodesNo + '}';
    }

    
    
}
