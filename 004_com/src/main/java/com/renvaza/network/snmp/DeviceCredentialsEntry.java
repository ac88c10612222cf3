/*
 * Extends an SNMP configuration entry with web and CLI user names and passwords for the same
 * device. Values arrive either by copying from another entry through set or by parsing a
 * colon-separated string in fromString, and both go through the setters. The two password setters
 * notify listeners registered on the inherited change support under WEB_PASSWORD and CLI_PASSWORD;
 * the user-name setters fire no event. Equality and hashing take the passwords into account but
 * not the user names.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.InetAddressUtility;

import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.util.Objects;
import java.util.logging.Level;

public class DeviceCredentialsEntry
        extends SnmpConfigurationEntry implements Cloneable {

    /**
     * Property names carried by the change events fired from the password setters.
     */
    public final static String WEB_PASSWORD = "webPassword";
    public final static String CLI_PASSWORD = "cliPassword";
    /**
     * The fields start as empty strings so that equals and toString work on a freshly built entry.
     */
    private String webUserName = "";
    private String webPassword = "";
    private String cliUserName = "";
    private String cliPassword = "";

    /**
     * Default constructor. Sets the target device to {@link
     * InetAddressUtility#NULL_ADDRESS}.
     */
    public DeviceCredentialsEntry () {
        super ();

        // Set a valid InetAdress so that we do not just emit
        // a NullPointerException
        transportAddress = new TAddress (InetAddressUtility.NULL_ADDRESS, 161);
    }

    @Override
    public boolean equals (final Object object) {
        // Requires the superclass state and both passwords to match; user names are ignored.
        boolean result = false;

        if ((object != null) && (object instanceof DeviceCredentialsEntry)) {
            DeviceCredentialsEntry entry = (DeviceCredentialsEntry) object;

            result = super.equals (object) && webPassword.equals (entry.webPassword)
                    && cliPassword.equals (entry.cliPassword);
        }

        return result;
    }

    @Override
    public int hashCode () {
        // Built only from the passwords, which equals also requires to match, so equal entries
        // hash alike; Objects.hashCode tolerates null.
        int hash = 3;
        hash = 29 * hash + Objects.hashCode (webPassword);
        hash = 29 * hash + Objects.hashCode (cliPassword);
        return hash;
    }

    @Override
    public void addPropertyChangeListener (PropertyChangeListener listener) {
        // Listeners added here receive the WEB_PASSWORD and CLI_PASSWORD events fired by the
        // setters below.
        changes.addPropertyChangeListener (listener);
    }

    @Override
    public void removePropertyChangeListener (PropertyChangeListener listener) {
        changes.removePropertyChangeListener (listener);
    }

    @Override
    public void set (final SnmpConfigurationEntry entry) {
        // Entries of any other type are ignored entirely. Otherwise the inherited state is copied
        // first, then the four credential fields through their setters, so password changes reach
        // listeners.
        if (entry instanceof DeviceCredentialsEntry) {
            super.set (entry);

            DeviceCredentialsEntry credentialsEntry = (DeviceCredentialsEntry) entry;
            setWebUserName (credentialsEntry.getWebUserName ());
            setWebPassword (credentialsEntry.getWebPassword ());
            setCliUserName (credentialsEntry.getCliUserName ());
            setCliPassword (credentialsEntry.getCliPassword ());
        }
    }

    @Override
    public String toString () {
        // Appends the four credential fields after the superclass text, each preceded by a colon,
        // in the same order as the last four tokens that fromString reads.
        return super.toString () + ":" + webUserName + ":" + webPassword + ":" + cliUserName
                + ":" + cliPassword;
    }

    @Override
    public void fromString (final String newValue) {
        // Expects sixteen colon-separated tokens in this order: target, port, version, get
        // community, set community, time-out, retries, user name, authentication, authentication
        // password, privacy, privacy password, web user, web password, CLI user and CLI password.
        StringBuffer buffer = new StringBuffer (newValue);

        // Every field is parsed before any setter runs, and the version is set first. A bad number,
        // host or version therefore leaves the entry unchanged, and the exception is printed and
        // rethrown as IllegalArgumentException.
        try {
            // For a host name rather than a numeric address, InetAddress.getByName performs a name
            // lookup, so this call can block.
            InetAddress target = InetAddress.getByName (getNextToken (buffer, ":"));
            int port = Integer.parseInt (getNextToken (buffer, ":"));
            String version = getNextToken (buffer, ":");
            String getCommunity = getNextToken (buffer, ":");
            String setCommunity = getNextToken (buffer, ":");
            int timeOut = Integer.parseInt (getNextToken (buffer, ":"));
            int retries = Integer.parseInt (getNextToken (buffer, ":"));
            String username = getNextToken (buffer, ":");
            String authentication = getNextToken (buffer, ":");
            String authenticationPassword = getNextToken (buffer, ":");
            String privacy = getNextToken (buffer, ":");
            String privacyPassword = getNextToken (buffer, ":");
            String webUserName = getNextToken (buffer, ":");
            String webPassword = getNextToken (buffer, ":");
            String cliUserName = getNextToken (buffer, ":");
            String cliPassword = getNextToken (buffer, ":");

            setVersion (version);
            setTarget (target);
            setGetCommunity (getCommunity);
            setSetCommunity (setCommunity);
            setTimeOut (timeOut);
            setRetries (retries);
            setPort (port);
            setUsername (username);
            setAuthentication (authentication);
            setAuthenticationPassword (authenticationPassword);
            setPrivacy (privacy);
            setPrivacyPassword (privacyPassword);
            setWebUserName (webUserName);
            setWebPassword (webPassword);
            setCliUserName (cliUserName);
            setCliPassword (cliPassword);
        } catch (Exception ex) {
            ex.printStackTrace ();
            throw new IllegalArgumentException (ex);
        }
    }

    /**
     * @return the webUserName
     */
    public String getWebUserName () {
        return webUserName;
    }

    /**
     * @param webUserName the webUserName to set
     */
    public void setWebUserName (String webUserName) {
        // Plain assignment with no change event.
        this.webUserName = webUserName;
    }

    /**
     * @return the webPassword
     */
    public String getWebPassword () {
        return webPassword;
    }

    /**
     * @param webPassword the webPassword to set
     */
    public void setWebPassword (String webPassword) {
        // Keeps the old value so the event carries both old and new; PropertyChangeSupport does
        // not fire when they are equal and non-null.
        String oldPassword = this.webPassword;
        this.webPassword = webPassword;
        // Logs only that the value changed, not the value itself.
        LOGGER.log (Level.FINEST, "webPassword set");
        changes.firePropertyChange (WEB_PASSWORD, oldPassword, this.webPassword);
    }

    /**
     * @return the cliUserName
     */
    public String getCliUserName () {
        return cliUserName;
    }

    /**
     * @param cliUserName the cliUserName to set
     */
    public void setCliUserName (String cliUserName) {
        // Plain assignment with no change event.
        this.cliUserName = cliUserName;
    }

    /**
     * @return the cliPassword
     */
    public String getCliPassword () {
        return cliPassword;
    }

    /**
     * @param cliPassword the cliPassword to set
     */
    public void setCliPassword (String cliPassword) {
        // Same pattern as setWebPassword, under the CLI_PASSWORD property name.
        String oldPassword = this.cliPassword;
        this.cliPassword = cliPassword;
        LOGGER.log (Level.FINEST, "cliPassword set");
        changes.firePropertyChange (CLI_PASSWORD, oldPassword, this.cliPassword);
    }
}
