/*
 * Holds a subdomain's address, label, password, version, port, init flag and leased node count,
 * with the password kept as a plain String. Identity depends only on ipAddress: equals, hashCode
 * and keyEquals ignore every other field. clone builds a new instance from the current field
 * values, and toString masks the password.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

import java.util.Objects;

/**
 * Old data class for persisting subdomain configurations.<br>
 * Holds the password as a plain <code>String</code> instead of a <code>PasswordString</code>.
 */
public class SubdomainPersistentDataOld implements KeyComparable {

    private String ipAddress;
    private String userLabel;
    private String password;
    private int versionInternal;
    private int port;
    private boolean initCompleted;
    private int leasedNodesNo;

    /**
     * Creates empty subdomain's data.
     */
    public SubdomainPersistentDataOld() {
        // The empty constructor uses empty strings and zero counts, so a default instance has an
        // empty, non-null ipAddress.
        this("", "", "", 0, 0, false, 0);
    }

    /**
     * Creates instance of subdomain's data.
     *
     * @param ipAddress
     * @param userLabel
     * @param password
     * @param versionInternal
     * @param port
     * @param initCompleted
     */
    public SubdomainPersistentDataOld(final String ipAddress, final String userLabel, final String password, final int versionInternal, final int port, final boolean initCompleted, final int leasedNodesNo) {
        this.ipAddress = ipAddress;
        this.userLabel = userLabel;
        this.password = password;
        this.versionInternal = versionInternal;
        this.port = port;
        this.initCompleted = initCompleted;
        this.leasedNodesNo = leasedNodesNo;
    }

    public String getUserLabel() {
        return userLabel;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Only the setter rejects null. The constructor accepts a null label unchanged.
     */
    public void setUserLabel(String userLabel) {
        if (userLabel == null) {
            throw new IllegalArgumentException("userLabel must not be null.");
        }
        this.userLabel = userLabel;
    }

    public int getVersionInternal() {
        return versionInternal;
    }

    public void setVersionInternal(int versionInternal) {
        this.versionInternal = versionInternal;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isInitCompleted() {
        return initCompleted;
    }

    public void setInitCompleted(boolean initCompleted) {
        this.initCompleted = initCompleted;
    }

    public int getLeasedNodesNo() {
        return leasedNodesNo;
    }

    public void setLeasedNodesNo(int leasedNodesNo) {
        this.leasedNodesNo = leasedNodesNo;
    }

    /**
     * Check if Slave Keys are equal
     *
     * @param kc Slave Key instance
     * @return true if keys are equal, otherwise false.
     */
    @Override
    public boolean keyEquals(KeyComparable kc) {
        // A null argument, an argument of another KeyComparable type, or a null ipAddress on this
        // instance all lead to an exception that is caught here and returned as false.
        try {
            SubdomainPersistentDataOld o = (SubdomainPersistentDataOld)kc;

            if (!(ipAddress.equals(o.ipAddress))) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only ipAddress contributes, to match equals. A null address hashes as 0 through
        // Objects.hashCode, giving 47 * 7 = 329.
        int hash = 7;
        hash = 47 * hash + Objects.hashCode(this.ipAddress);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Uses getClass rather than instanceof, so a subclass instance is never equal to a
        // SubdomainPersistentDataOld.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SubdomainPersistentDataOld other = (SubdomainPersistentDataOld)obj;
        // Two null addresses count as equal here, while keyEquals returns false in that case.
        if (this.ipAddress == null ? other.ipAddress != null : !this.ipAddress.equals(other.ipAddress)) {
            return false;
        }
        return true;
    }

    @Override
    public Object clone() {
        // Built with the constructor rather than super.clone, so the copy shares the same String
        // references, which are immutable.
        final SubdomainPersistentDataOld slavePersistentDataOld = new SubdomainPersistentDataOld(ipAddress, userLabel, password, versionInternal, port, initCompleted, leasedNodesNo);

        return slavePersistentDataOld;
    }

    @Override
    public String toString() {
        // The password is shown as "****" when set and as null when absent, so its content never
        // reaches logs.
        return "SlavePersistentDataOld" + "{" + "ipAddress=" + ipAddress + ", userLabel=" + userLabel + ", password=" + (password == null ? null : "****") + ", versionInternal=" + versionInternal + ", port=" + port + ", initCompleted=" + initCompleted + ", leasedNodesNo=" + leasedNodesNo + '}';
    }
}
