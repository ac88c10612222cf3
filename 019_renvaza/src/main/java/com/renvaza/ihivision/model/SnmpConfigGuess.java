/*
 * Holds one candidate set of SNMP credentials to try against a device and turns it into
 * DeviceCredentials. An empty user name marks a community-based SNMPv1 guess, where the password
 * is the community and the readAccess and writeAccess flags pick which communities are filled in.
 * A non-empty user name marks an SNMPv3 guess, where one password serves for both authentication
 * and privacy. Guesses sort by access level and then by version, and two guesses are key-equal
 * when their toString texts match.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

/**
 * Class SnmpConfigGuess
 */
public class SnmpConfigGuess implements KeyComparable, Comparable<SnmpConfigGuess> {

    /**
     * Access levels stored in access and turned into text by toString. getSortIdx multiplies them
     * by ten, so their order here is also the sort order of guesses.
     */
    public static final int SNMP_ACCESS_UNKNOWN = 0x00;
    public static final int SNMP_ACCESS_READ = 0x01;
    public static final int SNMP_ACCESS_READWRITE = 0x02;

    //
    // Fields
    //

    private String userName = "";
    private PasswordString password = new PasswordString("");
    private String authentication = "";
    private String privacy = "";

    private boolean readAccess = false; // works only for SNMPv1
    private boolean writeAccess = false; // works only for SNMPv1

    /**
     * Defaults to SNMP_ACCESS_READWRITE and is kept apart from readAccess and writeAccess.
     * toString and the sort order read it, but getDeviceCredentials does not.
     */
    private int access = SNMP_ACCESS_READWRITE;

    //
    // Constructors
    //
    public SnmpConfigGuess() {
    };

    /**
     * Constructor
     * @param userName
     * @param password
     * @param access
     */
    public SnmpConfigGuess(String userName, String password, int access) {
        this.userName = userName;
        // Sets the text inside the PasswordString created with this instance's field, so each new
        // guess works on its own password object.
        this.password.setPassword(password);
        this.access = access;
    }

    /**
     * Constructor, for SNMPv3
     * @param userName
     * @param password
     * @param authentication
     * @param privacy
     * @param access
     */
    public SnmpConfigGuess(String userName, String password, String authentication, String privacy, int access) {
        this.userName = userName;
        this.password.setPassword(password);
        this.authentication = authentication;
        this.privacy = privacy;
        this.access = access;
    };

    //
    // Methods
    //

    /* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
    @Override
    public Object clone() {
        SnmpConfigGuess object = new SnmpConfigGuess();
        object.userName = userName;
        // Builds a new PasswordString from the text, so changing the copy's password object leaves
        // this one's alone.
        object.password = new PasswordString(password.getPassword());
        object.authentication = authentication;
        object.privacy = privacy;
        object.readAccess = readAccess;
        object.writeAccess = writeAccess;
        object.access = access;
        return object;
    }

    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append("Snmp Config: ");
        // The password text is written unmasked, exactly as getPassword returns it. keyEquals
        // compares these strings, so every field written here takes part in equality.
        ret.append(this.userName).append(':').append(this.password.getPassword()).append(':');
        ret.append(this.authentication).append(':').append(this.privacy).append(':');
        if (this.readAccess) ret.append("Read-Access");
        ret.append(':');
        if (this.writeAccess) ret.append("Write-Access");
        ret.append(':').append("Test ");
        if (this.access == SnmpConfigGuess.SNMP_ACCESS_UNKNOWN) ret.append("Unknown");
        else if (this.access == SnmpConfigGuess.SNMP_ACCESS_READ) ret.append("Read");
        else if (this.access == SnmpConfigGuess.SNMP_ACCESS_READWRITE) ret.append("Read-Write");
        return ret.toString();
    }

    /**
     * @return the access
     */
    public int getAccess() {
        return access;
    }

    /**
     * @param access the access to set
     */
    public void setAccess(int access) {
        this.access = access;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public PasswordString getPassword() {
        return this.password;
    }

    public void setPassword(PasswordString password) {
        this.password = password;
    }

    /**
     * Returns the password text or, with hidePassword set, a string of the same length made of one
     * ● per char; for example, "public" gives six of them.
     */
    public String getPassword(boolean hidePassword) {
        return getDisplayPassword(this.password.getPassword(), hidePassword);
    }

    private String getDisplayPassword(String password, boolean hidePassword) {
        if (!hidePassword) return password;
        StringBuilder ret = new StringBuilder(password.length());
        for (int i = 0; i < password.length(); ++i) {
            ret.append('\u25CF');
        }
        return ret.toString();
    }

    public String getAuthentication() {
        return this.authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getPrivacy() {
        return this.privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public boolean isReadAccess() {
        return this.readAccess;
    }

    public void setReadAccess(boolean readAccess) {
        this.readAccess = readAccess;
    }

    public boolean isWriteAccess() {
        return this.writeAccess;
    }

    public void setWriteAccess(boolean writeAccess) {
        this.writeAccess = writeAccess;
    }

    /**
     * Always sets port 161. An empty user name yields an SNMPv1 entry whose communities are filled
     * only when readAccess or writeAccess is true, so with both false it has none. Otherwise it
     * yields SNMPv3, with the one password cloned into both the authentication and privacy
     * passwords.
     */
    public DeviceCredentials getDeviceCredentials() {
        DeviceCredentials snmpConfig = new DeviceCredentials();
        snmpConfig.setPortNo(161);
        if (this.userName.length() == 0) {
            // snmp version 1
            snmpConfig.setSnmpVersion("1");
            if (this.readAccess) snmpConfig.setGetCommunity(this.password.clone());
            if (this.writeAccess) snmpConfig.setSetCommunity(this.password.clone());
        } else {
            // snmp version 3
            snmpConfig.setSnmpVersion("3");
            snmpConfig.setUsername(this.userName);
            snmpConfig.setAuthentication(this.authentication);
            snmpConfig.setAuthenticationPassword(this.password.clone());
            snmpConfig.setPrivacy(this.privacy);
            snmpConfig.setPrivacyPassword(this.password.clone());
        }
        return snmpConfig;
    }

    /* (non-Javadoc)
     * @see com.renvaza.common.utils.KeyComparable#keyEquals(com.renvaza.common.utils.KeyComparable)
     */
    @Override
    public boolean keyEquals(KeyComparable object) {
        // Equal only when toString matches, so user, password, authentication, privacy, both flags
        // and access must all agree.
        return this.toString().equals(object.toString());
    }

    private int getSortIdx() {
        // Computes access times ten, plus one for SNMPv3. For example, READ with a user gives 11
        // and READWRITE without one gives 20. Lower access sorts first, and within one access
        // SNMPv1 comes before SNMPv3.
        return 10 * this.access + (this.userName.isEmpty() ? 0 : 1);
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(SnmpConfigGuess o) {
        // Guesses with equal sort indexes compare as 0 even when their credentials differ.
        return this.getSortIdx() - o.getSortIdx();
    }

}
