package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

import java.util.Objects;

/**
 * Data class for persisting subdomain configurations.<br>
 *
 */
public class SubdomainPersistentData implements KeyComparable {

    /**
     * Identity is the IP address alone. equals, hashCode and keyEquals compare only this field.
     */
    private String ipAddress;
    private String userLabel;
    private PasswordString password;
    private int versionInternal;
    private int port;
    private boolean initCompleted;
    private int leasedNodesNo;

    /**
     * Creates empty instance of subdomain's persistent data. Persistent data can contain information about allocated license nodes.
     */
    public SubdomainPersistentData() {
        // All fields are empty or zero, with no leased nodes and initialization not completed.
        this("", "", new PasswordString(""), 0, 0, false, 0);
    }

    /**
     * Creates instance of subdomain's persistent data. Persistent data can contain information about allocated license nodes.
     *
     * @param ipAddress ip address of a subdomain
     * @param userLabel label of the subdomain displayed in the gui
     * @param password password to be used for communication with subdomain
     * @param versionInternal version of the subdomain's kernel
     * @param port port at which subdomain's kernel uses
     * @param initCompleted notification of completed initialization
     * @param leasedNodesNo number of licensed nodes at the subdomain
     */
    public SubdomainPersistentData(final String ipAddress, final String userLabel, final PasswordString password,
            final int versionInternal, final int port, final boolean initCompleted, final int leasedNodesNo) {
        this.ipAddress = ipAddress;
        this.userLabel = userLabel;
        this.password = password;
        this.versionInternal = versionInternal;
        this.port = port;
        this.initCompleted = initCompleted;
        this.leasedNodesNo = leasedNodesNo;
    }

    /**
     * Get the user given label of the subdomain, used for displaying properties under subdomain in gui.
     *
     * @return the user label of subdomain.
     */
    public String getUserLabel() {
        return userLabel;
    }

    /**
     * Get the ip address of the subdomain, used for communication with subdomain.
     *
     * @return the ip address of subdomain.
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Set the ip address of the subdomain, used for communication with subdomain.
     *
     * @param ipAddress ip address of subdomain.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Set the user label for the subdomain.
     *
     * @param userLabel the user label for the subdomain.
     * @exception IllegalArgumentException if userLabel is null;
     */
    public void setUserLabel(String userLabel) {
        // Unlike the constructor, this setter rejects null.
        if (userLabel == null) {
            throw new IllegalArgumentException("userLabel must not be null.");
        }
        this.userLabel = userLabel;
    }

    /**
     * Get the version number of then internal of the subdomain.
     *
     * @return the version number of internal.
     */
    public int getVersionInternal() {
        return versionInternal;
    }

    /**
     * Set the version number of the internal of the subdomain.
     *
     * @param versionInternal the version number of internal.
     */
    public void setVersionInternal(int versionInternal) {
        this.versionInternal = versionInternal;
    }

    /**
     * Get the port of the subdomain.
     *
     * @return the port of the subdomain.
     */
    public int getPort() {
        return port;
    }

    /**
     * Set the port of the subdomain.
     *
     * @param port port of the subdomain.
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Get the password for the subdomain.
     *
     * @return password for the subdomain
     */
    public PasswordString getPassword() {
        return password;
    }

    /**
     * Set the password for the subdomain.
     *
     * @param password password for the subdomain
     */
    public void setPassword(PasswordString password) {
        this.password = password;
    }

    /**
     * Check if the initialization of subdomain is completed
     *
     * @return if the initialization of subdomain is completed
     */
    public boolean isInitCompleted() {
        return initCompleted;
    }

    /**
     * Set if the initialization of subdomain is completed
     *
     * @param initCompleted if the initialization of subdomain is completed
     */
    public void setInitCompleted(boolean initCompleted) {
        this.initCompleted = initCompleted;
    }

    /**
     * Get the number of leased nodes for the subdomain.
     *
     * @return the number of leased nodes.
     */
    public int getLeasedNodesNo() {
        return leasedNodesNo;
    }

    /**
     * Set the number of leased nodes for the subdomain.
     *
     * @param leasedNodesNo number of leased nodes.
     */
    public void setLeasedNodesNo(int leasedNodesNo) {
        this.leasedNodesNo = leasedNodesNo;
    }

    /**
     * Check if Slave Keys are equal, which keys are based on IP addresses of subdomains
     *
     * @param kc Slave Key instance
     * @return true if keys are equal, otherwise false.
     */
    @Override
    public boolean keyEquals(KeyComparable kc) {
        try {
            // A null argument or a different type ends in an exception, which is caught below and
            // gives false.
            SubdomainPersistentData o = (SubdomainPersistentData)kc;

            // A null ipAddress on this object also lands in the catch. So, unlike equals, two null
            // addresses do not match here.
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
        int hash = 7;
        // Only the IP address feeds the hash, matching equals. A null address gives 7 × 47 + 0 =
        // 329.
        hash = 47 * hash + Objects.hashCode(this.ipAddress);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SubdomainPersistentData other = (SubdomainPersistentData)obj;
        // Two null addresses count as equal. Label, port, password and the other fields are
        // ignored.
        if (this.ipAddress == null ? other.ipAddress != null : !this.ipAddress.equals(other.ipAddress)) {
            return false;
        }
        return true;
    }

    @Override
    public Object clone() {
        // The copy shares the same PasswordString instance. The strings and primitives are copied
        // as values.
        final SubdomainPersistentData slavePersistentData = new SubdomainPersistentData(ipAddress, userLabel, password,
                versionInternal, port, initCompleted, leasedNodesNo);

        return slavePersistentData;
    }

    @Override
    public String toString() {
        // The password is always masked in the text.
        return "SlavePersistentData{" + "ipAddress=" + ipAddress + ", userLabel=" + userLabel + ", password=********" + ", versionInternal=" + versionInternal
                + ", port=" + port + ", initCompleted=" + initCompleted + ", leasedNodesNo=" + leasedNodesNo + '}';
    }
}
