/*
 * Holds one candidate set of SNMP access parameters for a device: user name, password, v3
 * authentication and privacy settings, the access level to test, and read/write flags recording
 * what was granted. getDeviceCredentials turns a guess into DeviceCredentials, choosing SNMP v1 or
 * v3 by whether a user name is present, and compareTo orders guesses by access level, then by
 * presence of a user name.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

/**
 * Contains a guess of snmp access parametes for a device.
 */
public class SnmpConfigGuess implements KeyComparable, Comparable<SnmpConfigGuess> {

    public final static int SNMP_ACCESS_UNKNOWN = 0;
    public final static int SNMP_ACCESS_READ = 1;
    public final static int SNMP_ACCESS_READWRITE = 2;
    private String userName = "";
    private PasswordString password = new PasswordString("");
    private String authentication = "";
    private String privacy = "";
    private boolean readAccess = false;
    private boolean writeAccess = false;
    /**
     * One of the SNMP_ACCESS_ constants and separate from readAccess and writeAccess, which
     * toString and getDeviceCredentials read on their own.
     */
    private int access = SNMP_ACCESS_READWRITE;
    
    public SnmpConfigGuess() {}

    public SnmpConfigGuess(String userName, String password,
            int access)
    {
        this.userName = userName;
        // The text goes into this instance's own PasswordString, made by the field initializer,
        // instead of replacing that object.
        this.password.setPassword(password);
        this.access = access;
    }

    public SnmpConfigGuess(String userName, String password,
            String authentication, String privacy, int access)
    {
        this.userName = userName;
        this.password.setPassword(password);
        this.authentication = authentication;
        this.privacy = privacy;
        this.access = access;
    }

    @Override
    public Object clone() {
        SnmpConfigGuess clone = new SnmpConfigGuess();
        clone.userName = userName;
        // A new PasswordString built from the text keeps the clone from sharing the password
        // object with this guess.
        clone.password = new PasswordString(password.getPassword());
        clone.authentication = authentication;
        clone.privacy = privacy;
        clone.readAccess = readAccess;
        clone.writeAccess = writeAccess;
        clone.access = access;
        return clone;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Snmp Config: ");
        sb.append(userName).append(':').append(password.getPassword()).append(':');
        sb.append(authentication).append(':').append(privacy).append(':');
        if (readAccess) {
            sb.append("Read-Access");
        }
        sb.append(':');
        if (writeAccess) {
            sb.append("Write-Access");
        }
        sb.append(':').append("Test ");
        if (access == SNMP_ACCESS_UNKNOWN) {
            sb.append("Unknown");
        } else if (access == SNMP_ACCESS_READ) {
            sb.append("Read");
        } else if (access == SNMP_ACCESS_READWRITE) {
            sb.append("Read-Write");
        }
        return sb.toString();
    }

    public int getAccess() {
        return access;
    }

    public void setAccess(int access) {
        this.access = access;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public PasswordString getPassword()
    {
        return password;
    }

    public void setPassword(PasswordString password)
    {
        this.password = password;
    }

    public String getPassword(boolean asterics) {
        return getDisplayPassword(password.getPassword(), asterics);
    }

    /**
     * With asterics false the text is returned unchanged; otherwise each character becomes one
     * U+25CF circle, so "abc" gives three circles and only the length shows.
     */
    private String getDisplayPassword(String password, boolean asterics) {
        if (!asterics) {
            return password;
        }

        StringBuilder builder = new StringBuilder(password.length());
        for (int i = 0; i < password.length(); i++) {
            builder.append('\u25cf');
        }
        return builder.toString();
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public boolean isReadAccess()
    {
        return readAccess;
    }

    public void setReadAccess(boolean readAccess)
    {
        this.readAccess = readAccess;
    }

    public boolean isWriteAccess()
    {
        return writeAccess;
    }

    public void setWriteAccess(boolean writeAccess)
    {
        this.writeAccess = writeAccess;
    }
    
    /**
     * @return a (mostly) fully filled DeviceCredentials object.
     */
    public DeviceCredentials getDeviceCredentials() {
        DeviceCredentials retVal = new DeviceCredentials();

        // Default SNMP port.
        retVal.setPortNo(161);
        // An empty user name selects SNMP v1, where the password serves as community string: for
        // get only if readAccess is set, for set only if writeAccess is set, so with neither flag
        // no community is filled in.
        if (userName.length() == 0)
        {
            retVal.setSnmpVersion("1");
            if (readAccess)
            {
                retVal.setGetCommunity(password.clone());
            }
            if (writeAccess)
            {
                retVal.setSetCommunity(password.clone());
            }
        }
        else
        {
            // With a user name, SNMP v3 is used and the same password is given as both
            // authentication and privacy password, each from its own clone() call.
            retVal.setSnmpVersion("3");
            retVal.setUsername(userName);
            retVal.setAuthentication(authentication);
            retVal.setAuthenticationPassword(password.clone());
            retVal.setPrivacy(privacy);
            retVal.setPrivacyPassword(password.clone());
        }
        return retVal;
    }

    @Override
    public boolean keyEquals(KeyComparable obj)
    {
        // Guesses are key-equal when their toString texts match, so user name, password,
        // authentication, privacy, both flags and the access level all count.
        return this.toString().equals(obj.toString());
    }
    
    /**
     * Access weighs ten times the user name, e.g. read access with user "admin" gives 11 and
     * read-write with no user gives 20, so within one level guesses without a user name come
     * first.
     */
    private int getSortIdx() {
        return 10 * access + (userName.isEmpty() ? 0 : 1);
    }

    @Override
    public int compareTo(SnmpConfigGuess o2) {
        // Ascending by that index; for the three access constants the index stays between 0 and
        // 21.
        return this.getSortIdx() - o2.getSortIdx();
    }
}
