/*
 * Adds web and CLI usernames and passwords to the SNMP settings inherited from SnmpConfiguration.
 * It converts in both directions with the DeviceCredentialsEntry used by the SNMP layer. It
 * formats the web and CLI details for display, optionally masking passwords, and compares only the
 * web and CLI part of two objects. Passwords are held as PasswordString, and the setters store a
 * new wrapper built from the text they are given.
 */
package com.renvaza.ihivision.model;

import com.renvaza.network.snmp.DeviceCredentialsEntry;

import java.net.InetAddress;

/**
 * Class for representing SNMP, web and CLI credentials for devices
 */
public class DeviceCredentials extends SnmpConfiguration {

    /**
     * The web and CLI fields start as empty strings and empty passwords, so a new object can be
     * displayed and compared without further setup.
     */
    private String webUserName = "";
    private PasswordString webPassword = new PasswordString();
    private String cliUserName = "";
    private PasswordString cliPassword = new PasswordString();

    public static void main(String[] params) {
        String[] ipAddrs = {"1.2.3.4", "123.123.123.123", "1.2.3.", "1.2."};
        String pattern = "[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+";
        System.err.println("pattern: " + pattern);

        for (int i = 0; i < ipAddrs.length; i++) {
            System.err.println("ipaddr: " + ipAddrs[i] + ", matches: " + ipAddrs[i].matches(pattern));
        }
    }

    public DeviceCredentials() {
    }

    @Override
    public DeviceCredentials clone() {
        // Copies through the superclass setters one field at a time, so a field added to
        // SnmpConfiguration must also be added here to be cloned.
        DeviceCredentials object = new DeviceCredentials();
        object.setIpAddr(getIpAddr());
        object.setSnmpVersion(this.getSnmpVersion());
        object.setGetCommunity(this.getGetCommunity());
        object.setSetCommunity(this.getSetCommunity());
        object.setUsername(this.getUsername());
        object.setAuthentication(this.getAuthentication());
        object.setAuthenticationPassword(this.getAuthenticationPassword());
        object.setPrivacy(this.getPrivacy());
        object.setPrivacyPassword(this.getPrivacyPassword());
        object.setTimeout(this.getTimeout());
        object.setRetries(this.getRetries());
        object.setPortNo(this.getPortNo());
        object.setTrapUsername(this.getTrapUsername());
        object.setTrapAuthentication(this.getTrapAuthentication());
        object.setTrapAuthenticationPassword(this.getTrapAuthenticationPassword());
        object.setTrapPrivacy(this.getTrapPrivacy());
        object.setTrapPrivacyPassword(this.getTrapPrivacyPassword());

        // Additional fields
        object.webUserName = this.webUserName;
        // Unlike the setters, these direct assignments give the clone the same PasswordString
        // objects as the original.
        object.webPassword = this.webPassword;
        object.cliUserName = this.cliUserName;
        object.cliPassword = this.cliPassword;

        return object;
    }

    @Override
    public DeviceCredentialsEntry getSnmpConfigurationEntry() {
        DeviceCredentialsEntry ret = new DeviceCredentialsEntry();
        // Any exception, for example from InetAddress.getByName on an address it cannot resolve,
        // makes the method return null rather than a partly filled entry.
        try {
            ret.setTarget(InetAddress.getByName(this.getIpAddr()));
            ret.setVersion(this.getSnmpVersion());
            ret.setGetCommunity(this.getGetCommunity().getPassword());
            ret.setSetCommunity(this.getSetCommunity().getPassword());
            ret.setUsername(this.getUsername());
            ret.setAuthentication(this.getAuthentication());
            ret.setAuthenticationPassword(this.getAuthenticationPassword().getPassword());
            ret.setPrivacy(this.getPrivacy());
            ret.setPrivacyPassword(this.getPrivacyPassword().getPassword());
            ret.setPort(this.getPortNo());
            ret.setRetries(this.getRetries());
            ret.setTimeOut(this.getTimeout());

            // setting additional web and cli access credentials
            ret.setWebUserName(this.webUserName);
            ret.setWebPassword(this.webPassword.getPassword());
            ret.setCliUserName(this.cliUserName);
            ret.setCliPassword(this.cliPassword.getPassword());
        } catch (Exception e) {
            return null;
        }

        return ret;
    }

    public void setSnmpConfigurationEntry(DeviceCredentialsEntry entry) {
        // The SNMP fields are set first by the superclass. The web and CLI passwords are then
        // wrapped in new PasswordString objects.
        super.setSnmpConfigurationEntry(entry);

        this.webUserName = entry.getWebUserName();
        this.webPassword = new PasswordString(entry.getWebPassword());
        this.cliUserName = entry.getCliUserName();
        this.cliPassword = new PasswordString(entry.getCliPassword());
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();

        ret.append(super.toString());
        ret.append(this.webUserName).append(':');
        ret.append(this.webPassword).append(':');
        ret.append(this.cliUserName).append(':');
        ret.append(this.cliPassword).append(':');
        return ret.toString();
    }

    public String getWebAccessParams(boolean hidePasswords) {
        StringBuilder ret = new StringBuilder(50);
        ret.append(webUserName);
        // The separator and password are added only for a non-empty password. For example, "admin"
        // with "abc" and hiding on gives "admin, ●●●", and with an empty password gives just
        // "admin".
        if (webPassword.getPassword().length() != 0) {
            ret.append(", ");
            ret.append(getDisplayPassword(webPassword.getPassword(), hidePasswords));
        }

        return ret.toString();
    }

    public String getCliAccessParams(boolean hidePasswords) {
        StringBuilder ret = new StringBuilder(50);
        ret.append(cliUserName);
        if (cliPassword.getPassword().length() != 0) {
            ret.append(", ");
            ret.append(getDisplayPassword(cliPassword.getPassword(), hidePasswords));
        }

        return ret.toString();
    }

    private String getDisplayPassword(String password, boolean hidePassword) {
        if (!hidePassword) {
            return password;
        }

        // Writes one U+25CF dot per character, so the masked text keeps the password's length.
        StringBuilder ret = new StringBuilder(password.length());
        for (int i = 0; i < password.length(); i++) {
            ret.append('\u25cf');
        }

        return ret.toString();
    }

    /**
     * Compares the credentials, only concerning Web access and CLI access
     */
    public boolean webCliCredentialsAreEqual(DeviceCredentials otherConfig) {
        // Stops at the first differing field, checking passwords before usernames. SNMP fields are
        // not compared.
        if (!this.webPassword.equals(otherConfig.getWebPassword())) {
            return false;
        }

        if (!this.cliPassword.equals(otherConfig.getCliPassword())) {
            return false;
        }

        if (!this.webUserName.equals(otherConfig.getWebUserName())) {
            return false;
        }

        if (!this.cliUserName.equals(otherConfig.getCliUserName())) {
            return false;
        }

        return true;
    }

    // ------------------------------- Getters & Setters for web and cli access parameters
    public String getWebUserName() {
        return webUserName;
    }

    public void setWebUserName(String webUserName) {
        this.webUserName = webUserName;
    }

    public PasswordString getWebPassword() {
        return webPassword;
    }

    public void setWebPassword(PasswordString webPassword) {
        // Stores a new PasswordString holding the argument's text rather than the argument object
        // itself.
        this.webPassword = new PasswordString(webPassword.getPassword());
    }

    public String getCliUserName() {
        return cliUserName;
    }

    public void setCliUserName(String cliUserName) {
        this.cliUserName = cliUserName;
    }

    public PasswordString getCliPassword() {
        return cliPassword;
    }

    public void setCliPassword(PasswordString cliPassword) {
        this.cliPassword = new PasswordString(cliPassword.getPassword());
    }

    public String getWebOrCliPassword(String password, boolean hidePassword) {
        String ret = getDisplayPassword(password, hidePassword);
        // An empty display value becomes "-". For example, "" gives "-" and "ab" with hiding on
        // gives "●●".
        return ret.isEmpty() ? "-" : ret;
    }
}
