package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.network.snmp.SnmpConfigurationEntry;

import java.net.InetAddress;

/**
 * SNMP Information Struct
 * Holds the SNMP access parameters for one device address and port.
 */
public class SnmpConfiguration implements KeyComparable {

    // Identify each unique config by the InetSocketAddress == ipAddr + portNo

    // The following parameters are related to the IP address of the device
    // The SNMP application knows the IP address of the requested device
    private String ipAddr = "";


    // These parameters are unique for a specific SNMP access.
    private String snmpVersion = "";                        // "", "1", "2", "2c", "3" . "" means "-"
    private PasswordString getCommunity = new PasswordString();   // read-only community, SNMPv1/v2 only
    private PasswordString setCommunity = new PasswordString();   // read-write community, SNMPv1/v2 only

    // SNMP V3 only:
    private String username = "";
    private String authentication = "";         // "" means no authentication
    private PasswordString authenticationPassword = new PasswordString();
    private String privacy = "";                // "" means no privacy
    private PasswordString privacyPassword = new PasswordString();

    // These field are unique for SNMP Port exception and all common parametes
    private int timeout = SystemPropertyHelper.getSystemPropertyIntValue("ihv.snmp.default.timeout", 20);                            // Timeout in 1/10 sec, default 2sec
    private int retries = SystemPropertyHelper.getSystemPropertyIntValue("ihv.snmp.default.retries", 3);                            // Number of retries, default 3 times
    private int portNo = 161;                               // SNMP port to make an SNMP request against


    /**
     * Every new instance reads the timeout and retries defaults from the system properties again,
     * so a property changed at runtime affects only configurations created afterwards.
     */
    public SnmpConfiguration() {
    }


    static public void main(String[] args) {
        String[] ipAddr = {"1.2.3.4", "123.123.123.123", "1.2.3.", "1.2."};
        String pattern = "[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+";

        System.err.println("pattern: " + pattern);
        for (int i = 0; i < ipAddr.length; i++) {
            System.err.println("ipaddr: " + ipAddr[i] + ", matches: " + ipAddr[i].matches(pattern));
        }
    }


    // Shallow copy; the password fields are shared, the setters replace them with new instances.
    public Object clone() {
        // The constructor fills in the system-property defaults, but every field is overwritten
        // below, so the copy carries this object's timeout and retries.
        SnmpConfiguration copy = new SnmpConfiguration();
        copy.ipAddr = this.ipAddr;
        copy.snmpVersion = this.snmpVersion;
        copy.getCommunity = this.getCommunity;
        copy.setCommunity = this.setCommunity;
        copy.username = this.username;
        copy.authentication = this.authentication;
        copy.authenticationPassword = this.authenticationPassword;
        copy.privacy = this.privacy;
        copy.privacyPassword = this.privacyPassword;
        copy.timeout = this.timeout;
        copy.retries = this.retries;
        copy.portNo = this.portNo;

        return copy;
    }


    /**
     * Gets a SnmpConfigurationEntry from the object attributes
     *
     * @return the entry, or null if the address cannot be resolved
     */
    public SnmpConfigurationEntry getSnmpConfigurationEntry() {
        SnmpConfigurationEntry configurationEntry = new SnmpConfigurationEntry();
        try {
            // A host name may need a lookup here. Any failure, in the lookup or in a setter,
            // returns null instead of a partly filled entry, so callers must handle null.
            configurationEntry.setTarget(InetAddress.getByName(ipAddr));
            configurationEntry.setVersion(snmpVersion);
            configurationEntry.setGetCommunity(this.getCommunity.getPassword());
            configurationEntry.setSetCommunity(this.setCommunity.getPassword());
            configurationEntry.setUsername(username);
            configurationEntry.setAuthentication(authentication);
            configurationEntry.setAuthenticationPassword(authenticationPassword.getPassword());
            configurationEntry.setPrivacy(privacy);
            configurationEntry.setPrivacyPassword(privacyPassword.getPassword());
            configurationEntry.setPort(portNo);
            configurationEntry.setRetries(retries);
            configurationEntry.setTimeOut(timeout);
        } catch (Exception e) {
            configurationEntry = null;
        }
        return configurationEntry;
    }

    public SnmpConfigGuess getSnmpConfigGuess(boolean useSetCommunity) {
        SnmpConfigGuess snmpconfig = new SnmpConfigGuess();
        // Versions "1", "2" and "2c" use a community. Every other value, including "3" and
        // empty, takes the user-based branch, which passes the privacy password as the password.
        if (this.snmpVersion.equals("1") || this.snmpVersion.equals("2") || this.snmpVersion.equals("2c"))
            if (useSetCommunity)
                snmpconfig.setPassword(this.setCommunity.clone());
            else
                snmpconfig.setPassword(this.getCommunity.clone());
        else {
            snmpconfig.setUserName(this.username);
            snmpconfig.setPassword(this.privacyPassword.clone());
            snmpconfig.setPrivacy(this.privacy);
            snmpconfig.setAuthentication(this.authentication);

        }
        return snmpconfig;
    }

    /**
     * Set the SnmpConfiguration Attributes to the values of a given SnmpConfigurationEntry
     *
     * @param cfgEntry
     */
    public void setSnmpConfigurationEntry(SnmpConfigurationEntry cfgEntry) {
        String ipString = cfgEntry.getTarget().getHostAddress();
        this.ipAddr = ipString;
        this.snmpVersion = cfgEntry.getVersion();
        // Fresh PasswordString instances are created, so nothing is shared with the entry.
        this.getCommunity = new PasswordString(cfgEntry.getGetCommunity());
        this.setCommunity = new PasswordString(cfgEntry.getSetCommunity());
        this.username = cfgEntry.getUsername();
        this.authentication = cfgEntry.getAuthentication();
        this.authenticationPassword = new PasswordString(cfgEntry.getAuthenticationPassword());
        this.privacy = cfgEntry.getPrivacy();
        this.privacyPassword = new PasswordString(cfgEntry.getPrivacyPassword());
        this.portNo = cfgEntry.getPort();
        this.retries = cfgEntry.getRetries();
        this.timeout = cfgEntry.getTimeOut();
    }


    /**
     * Some debug info.
     * Return format: ipAddr:version:(login:auth:authPw:priv:privPw|getCommunity:setCommmunity):timeout:retries:portNo
     */
    public String toString() {
        // Both the V3 fields and the communities are always printed, whatever the version. Example
        // with everything empty and defaults: "::(:::::|:):20:3:161".
        StringBuilder sb = new StringBuilder();
        sb.append(this.ipAddr).append(':');
        sb.append(this.snmpVersion).append(":(");
        sb.append(this.username).append(':');
        sb.append(this.authentication).append(':');
        sb.append(this.authenticationPassword).append(':');
        sb.append(this.privacy).append(':');
        sb.append(this.privacyPassword).append('|');
        sb.append(this.getCommunity).append(':');
        sb.append(this.setCommunity).append("):");
        sb.append(this.timeout).append(':');
        sb.append(this.retries).append(':');
        sb.append(this.portNo);

        return sb.toString();
    }

    // Returns the access parameters matching the SNMP version, or an error text for an empty or unknown version
    public String getSnmpAccessParams(boolean obfuscateCreds) {
        // "2" and "2c" use the same community-based format as "1".
        if (this.snmpVersion.equals("1") || this.snmpVersion.equals("2") || this.snmpVersion.equals("2c"))
            return getSnmpV1AccessParams(obfuscateCreds);
        else if (this.snmpVersion.equals("3"))
            return getSnmpV3AccessParams(obfuscateCreds);
        else if (this.snmpVersion.isEmpty())
            return "SNMP Version empty";
        else
            return "Wrong SNMP Version: " + this.snmpVersion;
    }

    // Returns a string like:
    // getCommunity, setCommunity (an empty community is shown as '-')
    public String getSnmpV1AccessParams(boolean obfuscateCreds) {
        StringBuilder sb = new StringBuilder(50);
        String credString;

        credString = getDisplayPassword(this.getCommunity.getPassword(), obfuscateCreds);
        if (credString.length() == 0)
            sb.append('-');
        else
            sb.append(credString);

        sb.append(", ");
        credString = getDisplayPassword(this.setCommunity.getPassword(), obfuscateCreds);
        if (credString.length() == 0)
            sb.append('-');
        else
            sb.append(credString);
        
        return sb.toString();
    }

    public String getSnmpV3AccessParams(boolean obfuscateCreds) {
        StringBuilder sb = new StringBuilder(50);

        sb.append(this.username);
        // The authentication and privacy parts are left out when their protocol is empty. Example:
        // "user, <auth>: ●●●●, <priv>: ●●●●".
        if (this.authentication.length() != 0) {
            sb.append(", ");
            sb.append(this.authentication);
            sb.append(": ");
            sb.append(getDisplayPassword(this.authenticationPassword.getPassword(), obfuscateCreds));
        }
        if (this.privacy.length() != 0) {
            sb.append(", ");
            sb.append(this.privacy);
            sb.append(": ");
            sb.append(getDisplayPassword(this.privacyPassword.getPassword(), obfuscateCreds));
        }
        return sb.toString();
    }

    /**
     * returns the advanced snmp access parameters timeout, retries, portNumber
     *
     * @return timeout, retries, portNumber
     */
    public String getSnmpAdvancedParams() {
        StringBuilder sb = new StringBuilder(50);

        // Example: timeout 20, retries 3, port 161 gives "2.0, 3, 161".
        sb.append(getTimeoutStr()).append(", ");
        sb.append(this.retries).append(", ");
        sb.append(this.portNo);

        return sb.toString();
    }


    //*************************************************************************************************
    // Access functions, self explaining
    //*************************************************************************************************

    public String getIpAddr() {
        return this.ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getSnmpVersionStr() {
        // Example: "" gives "-", and "2c" gives "V2c".
        if (this.snmpVersion.length() == 0)
            return "-";
        else
            return "V" + this.snmpVersion;
    }

    public String getSnmpVersion() {
        return this.snmpVersion;
    }

    public void setSnmpVersion(String snmpVersion) {
        this.snmpVersion = snmpVersion;
    }

    public PasswordString getGetCommunity() {
        return this.getCommunity;
    }

    public void setGetCommunity(PasswordString passwd) {
        // The password text is copied into a new instance, so later changes to the argument's
        // instance do not reach this configuration. A null argument throws NullPointerException.
        this.getCommunity = new PasswordString(passwd.getPassword());
    }

    public PasswordString getSetCommunity() {
        return this.setCommunity;
    }

    public void setSetCommunity(PasswordString passwd) {
        this.setCommunity = new PasswordString(passwd.getPassword());
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAuthentication() {
        return this.authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public PasswordString getAuthenticationPassword() {
        return this.authenticationPassword;
    }

    public void setAuthenticationPassword(PasswordString passwd) {
        this.authenticationPassword = new PasswordString(passwd.getPassword());
    }

    public String getPrivacy() {
        return this.privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public PasswordString getPrivacyPassword() {
        return this.privacyPassword;
    }

    public void setPrivacyPassword(PasswordString passwd) {
        this.privacyPassword = new PasswordString(passwd.getPassword());
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getTimeoutStr() {
        StringBuilder sb = new StringBuilder(10);
        // The timeout is in tenths of a second. Example: 25 gives "2.5", and 20 gives "2.0".
        sb.append(String.valueOf(this.timeout / 10));
        sb.append('.');
        sb.append(String.valueOf(this.timeout % 10));
        return sb.toString();
    }

    public int getRetries() {
        return this.retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getPortNo() {
        return this.portNo;
    }

    public void setPortNo(int portNo) {
        this.portNo = portNo;
    }

    //*************************************************************************************************

    // If obfuscateCreds is set, return a string with the same length filled with some special char.
    // Otherwise return the original password.
    private String getDisplayPassword(String password, boolean obfuscateCreds) {
        if (obfuscateCreds) {
            // One U+25CF character is written per password character, so the masked text still
            // shows the length. Example: "abc" becomes "●●●".
            StringBuilder sb = new StringBuilder(password.length());
            for (int i = 0; i < password.length(); i++)
                sb.append('\u25CF');
            return sb.toString();
        } else {
            return password;
        }
    }


    /**
     * Compare the SNMP settings of this config with the SNMP settings of another config. Only the specific
     * entries for the given SNMP version are compared.
     * This routine does not check for the entries in the 'general' section (address port, retries, etc.)
     *
     * @param other   snmp configuration to compare to
     * @param version SNMP version to compare ("1", "2", "2c", "3")
     * @return true if the snmp settings are otherwise equal, false if not
     */
    public boolean snmpIsEqual(SnmpConfiguration other, String version) {
        // Any version other than "1", "2" or "2c" compares the user-based fields.
        if (version.equals("1") || version.equals("2") || version.equals("2c")) {
            if (!this.getCommunity.equals(other.getGetCommunity()))
                return false;
            if (!this.setCommunity.equals(other.getSetCommunity()))
                return false;
        } else {
            if (!this.username.equals(other.getUsername()))
                return false;
            if (!this.authentication.equals(other.getAuthentication()))
                return false;
            // Both authentication values are empty at this point, so the passwords and the privacy
            // settings are not compared.
            if (this.authentication.length() == 0)
                return true;
            if (!this.authenticationPassword.equals(other.getAuthenticationPassword()))
                return false;
            if (!this.privacy.equals(other.getPrivacy()))
                return false;
            // With no privacy on either side, the privacy passwords are ignored.
            if (this.privacy.length() == 0)
                return true;
            if (!this.privacyPassword.equals(other.getPrivacyPassword()))
                return false;
        }
        return true;
    }

    /**
     * This routine is used to check for equality in the 'general' settings, which are
     * timeout, retries, portNo (this does not consider address which has to be the same)
     *
     * @param other snmp configuration to compare to
     * @return true if the snmp settings are otherwise equal, false if not
     */
    public boolean snmpAdvancedOptionsAreEqual(SnmpConfiguration other) {
        // The address is not compared here.
        if (this.retries != other.retries)
            return false;
        if (this.timeout != other.timeout)
            return false;
        if (this.portNo != other.portNo)
            return false;
        return true;
    }

    /**
     * IP address and port number is the only distinguishing feature
     *
     * @param other snmp configuration to compare to
     */
    public boolean keyEquals(KeyComparable other) {
        // This throws ClassCastException if other is not a SnmpConfiguration. The address is
        // compared as text, so the same host written differently gives a different key.
        SnmpConfiguration o2 = (SnmpConfiguration) other;
        return (this.ipAddr.equals(o2.ipAddr) && this.portNo == o2.portNo);
    }

    /**
     * Returns true if only a set community is present else false
     */
    public boolean hasOnlySetCommunity() {
        PasswordString setCommunity = getSetCommunity();
        PasswordString getCommunity = getGetCommunity();
        // Returns true only when the get community is missing or empty and the set community is
        // non-empty.
        if (getCommunity == null || (getCommunity != null && getCommunity.getPassword().isEmpty())) {
            if (setCommunity != null && !setCommunity.getPassword().isEmpty()) {
                return true;
            }
        }
        return false;
    }


}
