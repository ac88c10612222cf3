package com.renvaza.network.snmp;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.TransportAddress;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The <code>SnmpConfigurationEntry</code> allows easy management of configurations required
 * for a SNMP connection partner.
 */
public class SnmpConfigurationEntry implements Cloneable {
    /**
     * SNMP Version 1.
     */
    public static final String VERSION1 = "1";
    /**
     * SNMP Version 2c.
     */
    public static final String VERSION2C = "2c";
    /**
     * SNMP Version 3.
     */
    public static final String VERSION3 = "3";
    /**
     * Java logger for the first approach.
     */
    protected static Logger LOGGER = Logger.getLogger("com.renvaza.snmp");

    /**
     * Name of the change event of host address.
     */
    public static final String HOST_ADDRESS = "address";
    /**
     * Name of the change event of the authentication password.
     */
    public static final String AUTHENTICATION_PASSWORD = "authenticationPassword";
    /**
     * Name of the change event of the privacy password.
     */
    public static final String PRIVACY_PASSWORD = "privacyPassword";
    /**
     * Name of the change event of the <code>public</code> community string.
     */
    public static final String GET_COMMUNITY = "getCommunity";
    /**
     * Name of the change event of the <code>private</code> community string.
     */
    public static final String SET_COMMUNITY = "setCommunity";
    /**
     * Change support to allow init synchronization between several objects<br>
     * which are composed of this class.
     */
    protected PropertyChangeSupport changes = new PropertyChangeSupport(this);
    /**
     * The timeout for a SNMP request in 1/100 seconds.
     */
    protected int timeOut = 20;
    /**
     * The retry count for sending a SNMP request to the remote peer.
     */
    protected int retry = 3;
    /**
     * The transport address.
     */
    protected TransportAddress transportAddress;
    /**
     * The read community.
     */
    protected String community = "public";
    /**
     * The write community.
     */
    protected String setCommunity = "private";
    /**
     * The registered SNMP Version which should be used by the connection.
     */
    protected String version = VERSION1;
    /**
     * Username of the given entry.
     */
    protected String username = "";
    /**
     * Original user name.
     * If set, <code>getOriginalUserName</code> returns it instead of the user name.
     */
    protected String orgUsername;

    /**
     * Public enumeration for the authentication to avoid using a magic String.
     */
    public enum SnmpV3Authentication {
        /**
         * No authentication used.
         */
        None,
        /**
         * MD5 authentication used.
         */
        MD5,
        /**
         * SHA authentication used.
         */
        SHA;

        @Override
        public String toString() {
            // None maps to the empty string, which isAuthenticationActive reads as no
            // authentication. Other values use their constant name, e.g. "SHA".
            switch (this) {
                case None:
                    return "";
                default:
                    return this.name();
            }
        }
    };
    /**
     * The registered authentication protocol.
     */
    protected String authentication = "";

    /**
     * The authentication password for this entry.
     */
    protected String authenticationPassword = "";

    /**
     * Public enumeration for the privacy to avoid using a magic String.
     */
    public enum SnmpV3Privacy {
        /**
         * No privacy used.
         */
        None,
        /**
         * DES privacy used.
         */
        DES,
        /**
         * AES 128 privacy used.
         */
        AES128;

        @Override
        public String toString() {
            // None maps to the empty string, which isPrivacyActive reads as no privacy. Other
            // values use their constant name, e.g. "AES128".
            switch (this) {
                case None:
                    return "";
                default:
                    return this.name();
            }
        }
    };

    /**
     * The registered privacy protocol.
     */
    protected String privacy = "";
    /**
     * The privacy password for this entry.
     */
    protected String privacyPassword = "";

    /**
     * User role.
     */
    protected String userRole;

    /**
     * Associated security level.
     */
    protected SNMP_FRAMEWORK_MIB.SnmpSecurityLevel securityLevel;

    /**
     * Create a <code>SnmpConfigurationEntry</code> object with the following default values:
     *
     * timeOut = 20, retry = 3, community = "public", setCommunity = "private",
     * version = "1".
     *
     */
    public SnmpConfigurationEntry() {
        // Starts with the null address and the standard SNMP agent port 161. setTarget and setPort
        // later replace this TAddress as a whole, each keeping the other part.
        transportAddress = new TAddress(InetAddressUtility.NULL_ADDRESS, 161 /*
                                                                              * default
                                                                              * port
                                                                              */);
    }

    /**
     * Compares two configuration entries for equality.
     *
     * Same state means same content value for each property. Reference identity has
     * no meaning for this method.
     *
     * @param otherObject
     *            SnmpConfiguration to compare with.
     * @return true if both configuration entries have equal values, else false.
     */
    @Override
    public boolean equals(Object otherObject) {
        if (otherObject == null || !(otherObject instanceof SnmpConfigurationEntry)) {
            return false;
        }
        SnmpConfigurationEntry asConfig = (SnmpConfigurationEntry) otherObject;
        boolean usernameEquals = username == null ? asConfig.username == null : username.equals(asConfig.username);
        boolean orgUsernameEquals = orgUsername == null ? asConfig.orgUsername == null
                : orgUsername.equals(asConfig.orgUsername);
        // All fields except securityLevel and userRole are compared, so entries differing only
        // there are equal. username and orgUsername may be null. The other String fields and
        // transportAddress are dereferenced without a check.
        return timeOut == asConfig.timeOut && retry == asConfig.retry
                && transportAddress.equals(asConfig.transportAddress) && version.equals(asConfig.version)
                && community.equals(asConfig.community) && usernameEquals && orgUsernameEquals
                && setCommunity.equals(asConfig.setCommunity) && authentication.equals(asConfig.authentication)
                && authenticationPassword.equals(asConfig.authenticationPassword)
                && privacy.equals(asConfig.privacy) && privacyPassword.equals(asConfig.privacyPassword);
    }

    /**
     * Calculates the hash code of this configuration entry.
     *
     * @return the hash code of this configuration entry.
     */
    @Override
    public int hashCode() {
        // orgUsername is left out of the hash although equals compares it. This stays consistent,
        // since equal entries also agree on every hashed field. Each step is result = 37 * result
        // + fieldHash, starting from 7, and a null field adds 0.
        int result = 7;

        result = 37 * result + (transportAddress != null ? transportAddress.hashCode() : 0);
        result = 37 * result + timeOut;
        result = 37 * result + retry;
        result = 37 * result + (community != null ? community.hashCode() : 0);
        result = 37 * result + (setCommunity != null ? setCommunity.hashCode() : 0);
        result = 37 * result + (version != null ? version.hashCode() : 0);
        result = 37 * result + (username != null ? username.hashCode() : 0);
        result = 37 * result + (authentication != null ? authentication.hashCode() : 0);
        result = 37 * result + (authenticationPassword != null ? authenticationPassword.hashCode() : 0);
        result = 37 * result + (privacy != null ? privacy.hashCode() : 0);
        result = 37 * result + (privacyPassword != null ? privacyPassword.hashCode() : 0);
        return result;
    }

    /**
     * Adds a property change listener to this entry.<br>
     *
     * This method provides <code>OnPropertyChangeEvents</code> on
     * <ul>
     * <li>authentication password,</li>
     * <li>privacy password,</li>
     * <li>get and set community,</li>
     * <li>host address.</li>
     * </ul>
     *
     * @param listener
     *            The property change listener to add.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    /**
     * Removes a property change listener from this entry.<br>
     *
     * See addPropertyChangeListener
     *
     * @param listener
     *            The property change listener to remove.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    /**
     * Creates a clone of this object.
     *
     * @return an copy of this SnmpConfigurationEntry object.
     */
    @Override
    public Object clone() {
        try {
            // Object.clone copies fields one by one, so the clone shares this entry's
            // PropertyChangeSupport and TransportAddress instances.
            return super.clone();
        } catch (CloneNotSupportedException cantHappen) {
            // Not reached while this class implements Cloneable.
            throw new InternalError(cantHappen.toString());
        }
    }

    /**
     * Returns the registered version of the configuration entry.
     *
     * @return the registered version of this configuration entry.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the registered <code>version</code> of this configuration entry.
     *
     * @param version
     *            Allowed values are "1" for SNMP V1, "2c" for SNMP V2c or "3" for SNMP V3.
     * @exception IllegalArgumentException
     *                if the version cannot be assigned.
     */
    public void setVersion(String version) throws IllegalArgumentException {
        // The comparison is exact and case-sensitive, so "2C" is rejected. A null version throws
        // NullPointerException, not IllegalArgumentException.
        if (version.equals(VERSION1) || version.equals(VERSION2C) || version.equals(VERSION3)) {
            this.version = version;
        } else {
            throw new IllegalArgumentException("unknown version, allowed is 1, 2c, 3");
        }
    }

    /**
     * Provides the user name.
     *
     * @return The user name.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Set the user name.
     *
     * @param username
     *            The user name.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the registered authentication protocol.
     *
     * @return Authentication protocol.
     */
    public String getAuthentication() {
        return authentication;
    }

    /**
     * @return true if the authentication is selected.
     */
    private boolean isAuthenticationActive() {
        // Null and the empty string both count as no authentication. Any other value, including an
        // unknown name, counts as active.
        return getAuthentication() != null && !getAuthentication().isEmpty();
    }

    /**
     * @return true if the privacy is selected.
     */
    private boolean isPrivacyActive() {
        return getPrivacy() != null && !getPrivacy().isEmpty();
    }

    /**
     * calculate the security level from the authentication and privacy.
     *
     * @return Security level SnmpSecurityLevel#AUTH_PRIV, SnmpSecurityLevel#NO_AUTH_NO_PRIV,SnmpSecurityLevel#AUTH_NO_PRIV
     */
    public SNMP_FRAMEWORK_MIB.SnmpSecurityLevel getSecurityLevel() {
        // An explicitly set level wins, even if it contradicts authentication and privacy. Without
        // one, privacy only counts when authentication is active, so privacy alone yields
        // NO_AUTH_NO_PRIV.
        if (securityLevel != null) {
            return securityLevel;
        } else if (!isAuthenticationActive()) {
            return SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.NO_AUTH_NO_PRIV;
        } else if (!isPrivacyActive()) {
            return SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.AUTH_NO_PRIV;
        }
        return SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.AUTH_PRIV;
    }

    /**
     * Setter for the security level.
     *
     * A level set here overrides the level calculated from authentication and privacy.
     *
     * @param securityLevel
     *            new security level.
     */
    public void setSecurityLevel(SNMP_FRAMEWORK_MIB.SnmpSecurityLevel securityLevel) {
        this.securityLevel = securityLevel;
    }

    /**
     * set the authentication protocol which is remembered, if the user is asked.
     *
     * The Authentications are MD5 and SHA.
     *
     * @param newAuth
     *            is the new authentication.
     */
    public void setAuthentication(String newAuth) {
        LOGGER.log(Level.FINEST, "<{0}>", newAuth);
        // Stored without checking it against the enum names. Null is accepted and reads as
        // inactive.
        authentication = newAuth;
    }

    /**
     * set the authentication protocol which is remembered, if the user is asked.
     *
     * The Authentications are MD5 and SHA.
     *
     * @param newAuth
     *            is the new authentication.
     */
    public void setAuthentication(SnmpV3Authentication newAuth) {
        LOGGER.log(Level.FINEST, "<{0}>", newAuth.name());
        // newAuth must not be null, since name() is called on it first.
        setAuthentication(newAuth.toString());
    }

    /**
     * Returns the authentication password for this entry.
     *
     * @return authentication password.
     */
    public String getAuthenticationPassword() {
        return authenticationPassword;
    }

    /**
     * Sets the authentication password for this entry.
     *
     * @param authenticationPassword
     *            The authentication password for this entry
     */
    public void setAuthenticationPassword(String authenticationPassword) {
        String oldAuthPassword = this.authenticationPassword;
        this.authenticationPassword = authenticationPassword;
        LOGGER.log(Level.FINEST, "<{0}>", "***");
        // The event carries both the old and the new password to every listener.
        // PropertyChangeSupport skips the event when the old and new values are equal and
        // non-null.
        changes.firePropertyChange(AUTHENTICATION_PASSWORD, oldAuthPassword, authenticationPassword);
    }

    /**
     * Returns the registered privacy protocol.
     *
     * @return privacy protocol.
     */
    public String getPrivacy() {
        return privacy;
    }

    /**
     * set the privacy which is remembered, if the user is asked.
     *
     * The privacy are DES and AES128.
     *
     * @param newPrivacy
     *            is the new privacy.
     */
    public void setPrivacy(String newPrivacy) {
        LOGGER.log(Level.FINEST, "<{0}>", newPrivacy);
        privacy = newPrivacy;
    }

    /**
     * set the privacy which is remembered, if the user is asked.
     *
     * The privacy are DES and AES128.
     *
     * @param newPrivacy
     *            is the new privacy.
     */
    public void setPrivacy(SnmpV3Privacy newPrivacy) {
        LOGGER.log(Level.FINEST, "<{0}>", newPrivacy.name());
        setPrivacy(newPrivacy.toString());
    }

    /**
     * Returns the privacy password for this entry.
     *
     * @return privacy password.
     */
    public String getPrivacyPassword() {
        return privacyPassword;
    }

    /**
     * Sets the privacy password for this entry.
     *
     * @param newPrivacyPassword
     *            The privacy password for this entry
     */
    public void setPrivacyPassword(String newPrivacyPassword) {
        String oldPrivacyPassword = privacyPassword;
        privacyPassword = newPrivacyPassword;
        LOGGER.log(Level.FINEST, "<{0}>", "***");
        // Same event rule as the authentication password: it is not fired when the old and new
        // values are equal and non-null.
        changes.firePropertyChange(PRIVACY_PASSWORD, oldPrivacyPassword, newPrivacyPassword);
    }

    /**
     * Get the SNMPv2 community string that is used to access objects for getting their value.
     *
     * @return the SNMPv2 community string that is used to access objects for getting their value.
     */
    public String getGetCommunity() {
        return community;
    }

    /**
     * Get the port of the target that is used as destination.
     *
     * This is a convenience method for the use with first approach.
     *
     * @return the port of the target that is used as destination.
     * @exception IllegalStateException
     *                if used with a transport address other than <code>TAddress</code>.
     */
    public int getPort() throws IllegalStateException {
        if (transportAddress instanceof TAddress) {
            // The port is read from getTransportDomain of the TAddress. Any other TransportAddress
            // type has no port here.
            return ((TAddress) transportAddress).getTransportDomain();
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Ask for the maximum number of retransmissions of a request PDU which is delivered using a
     * connection less transport domain.
     *
     * For connections with a reliable transport domain this number is usually ignored.
     *
     * @return the maximum number of retransmissions of a request PDU.
     */
    public int getRetries() {
        return retry;
    }

    /**
     * Get the SNMPv2 community string that is used to access objects for setting their values.
     *
     * @return the SNMPv2 community string that is used to access objects for setting their values.
     */
    public String getSetCommunity() {
        return setCommunity;
    }

    /**
     * The IP target address to send Snmp requests to.
     *
     * @return the IP to use to send SNMP messages.
     * @exception IllegalStateException
     *                if used with a transport address other than <code>TAddress</code>.
     */
    public InetAddress getTarget() {
        if (transportAddress instanceof TAddress) {
            return ((TAddress) transportAddress).getTransportAddress();
        }
        throw new IllegalStateException();
    }

    /**
     * Get the timeout in 1/100 seconds that is used to retransmit a request PDU if no response PDU
     * has been received.
     *
     * @return the timeout in 1/100 seconds that is used to retransmit a request PDU if no response
     *         PDU has been received.
     */
    public int getTimeOut() {
        return timeOut;
    }

    /**
     * Sets the values of this entry from another entry. You can use this method to give an existing
     * object a new initial state, e.g. after a clone().
     *
     * @param other
     *            Set this configuration entry to the other SnmpConfigurationEntry
     */
    public void set(SnmpConfigurationEntry other) {
        // Copying goes through the setters, so community and password listeners fire.
        // securityLevel, orgUsername and userRole are not copied. The transport address object is
        // shared and fires no HOST_ADDRESS event. setVersion runs last, so an invalid version
        // throws after every other field is already applied.
        setGetCommunity(other.getGetCommunity());
        setRetries(other.getRetries());
        setTransportAddress(other.getTransportAddress());
        setSetCommunity(other.getSetCommunity());
        setTimeOut(other.getTimeOut());
        setUsername(other.getUsername());
        setAuthentication(other.getAuthentication());
        setAuthenticationPassword(other.getAuthenticationPassword());
        setPrivacy(other.getPrivacy());
        setPrivacyPassword(other.getPrivacyPassword());
        setVersion(other.getVersion());
    }

    /**
     * Sets the SNMPv2 community string that is used to access objects for getting their value.
     *
     * @param community
     *            the SNMPv2 community string that is used to access objects for getting their
     *            value.
     */
    public void setGetCommunity(String community) {
        // Null is rejected because equals calls community.equals without a null check.
        if (community == null) {
            throw new IllegalArgumentException();
        }
        String oldCommunity = this.community;
        this.community = community;
        changes.firePropertyChange(GET_COMMUNITY, oldCommunity, this.community);
    }

    /**
     * Sets the port of the target to use as destination.
     *
     * This is a convenience method for the use with first approach.
     *
     * @param port
     *            of the target to use as destination.
     */
    public void setPort(int port) {
        if (transportAddress instanceof TAddress) {
            // Keeps the current address and replaces only the port. A non-TAddress transport
            // address is dropped in favour of the null address.
            transportAddress = new TAddress(((TAddress) transportAddress).getTransportAddress(), port);
        } else {
            transportAddress = new TAddress(InetAddressUtility.NULL_ADDRESS, port);
        }
    }

    /**
     * Sets the <b>String</b> port of the target to use as destination.
     *
     * This is a convenience method for the use with first approach.
     *
     * @param port
     *            of the target to use as destination.
     */
    public void setPort(String port) {
        // Non-numeric text throws NumberFormatException. The value is not range-checked, e.g.
        // "70000" is accepted.
        setPort(Integer.parseInt(port));
    }

    /**
     * Sets the maximum number of retransmissions of a request PDU which is delivered using a
     * connection less transport domain.
     *
     * For connections with a reliable transport domain this number is usually ignored.
     *
     * @param retries
     *            of retransmission for a request.
     */
    public void setRetries(int retries) {
        retry = retries;
    }

    /**
     * Sets the SNMPv2 community string that is used to access objects for setting their values.
     *
     * @param community
     *            the SNMPv2 community string that is used to access objects for setting their
     *            values.
     */
    public void setSetCommunity(String community) {
        if (community == null) {
            throw new IllegalArgumentException();
        }
        String oldSetCommunity = setCommunity;
        setCommunity = community;
        changes.firePropertyChange(SET_COMMUNITY, oldSetCommunity, setCommunity);
    }

    /**
     * Sets the timeout in 1/100 seconds that is used to retransmit a request PDU if no response PDU
     * has been received.
     *
     * @param timeOut
     *            the timeout in 1/100 seconds.
     */
    public void setTimeOut(int timeOut) {
        // The unit is 1/100 s, so the default of 20 means 200 ms.
        this.timeOut = timeOut;
    }

    /**
     * Generates a string representation of a SnmpConfiguration entry for debugging and serializing
     * purposes. You can use this method to print an entry on a console.
     *
     * @return secret string representation of this entry
     */
    @Override
    public String toString() {
        // The field order here must match the token order in fromString. No field may contain ':'
        // if the result is to be read back. fromString expects transportAddress to print as two
        // tokens, host then port.
        return transportAddress + ":" + version + ":" + community + ":" + setCommunity + ":"
                + timeOut + ":" + retry + ":" + username + ":" + authentication + ":"
                + authenticationPassword + ":" + privacy + ":" + privacyPassword;
    }

    /**
     * Reads the next token from a string before the supplied delimiter.<br>
     *
     * The returned token and the following delimiter are removed from the string.
     *
     * @param string
     *            <code>StringBuffer</code> with the scanned value.
     * @param delimiter
     *            that is used for scanning.
     * @return the next token before the delimiter.
     */
    protected String getNextToken(StringBuffer string, String delimiter) {
        String result;
        // Example: buffer "10:20" with ":" returns "10" and leaves "20". With no delimiter the
        // whole rest is returned and the buffer is emptied. An empty buffer yields "". Only one
        // character after the token is removed, so the delimiter must be one character long.
        int index = string.indexOf(delimiter);
        if (index < 0) {
            index = string.length();
        }
        result = string.substring(0, index);
        string.delete(0, index + 1);
        return result;
    }

    /**
     * Generates a SnmpConfigurationEntry from a string which was created by
     * <code>toString</code>method.
     *
     * @param secretString
     *            string to scan for configuration information.
     * @see #toString()
     */
    public void fromString(String secretString) {
        // All tokens are parsed before any setter runs, so a malformed number or an unknown host
        // changes nothing. The version is set first, so an unknown version also changes nothing.
        // Any failure is rethrown as IllegalArgumentException.
        StringBuffer stringBuffer = new StringBuffer(secretString);
        try {
            InetAddress address = InetAddress.getByName(getNextToken(stringBuffer, ":"));
            int port = Integer.parseInt(getNextToken(stringBuffer, ":"));
            String scannedVersion = getNextToken(stringBuffer, ":");
            String scannedGetCommunity = getNextToken(stringBuffer, ":");
            String scannedSetCommunity = getNextToken(stringBuffer, ":");
            int scannedTimeOut = Integer.parseInt(getNextToken(stringBuffer, ":"));
            int scannedRetries = Integer.parseInt(getNextToken(stringBuffer, ":"));
            String scannedUsername = getNextToken(stringBuffer, ":");
            String scannedAuthentiication = getNextToken(stringBuffer, ":");
            String scannedAuthenticationPassword = getNextToken(stringBuffer, ":");
            String scannedPrivacy = getNextToken(stringBuffer, ":");
            String scannedPrivacyPassword = getNextToken(stringBuffer, ":");
            // setTarget must run before setPort. setTarget puts port 161 on a non-TAddress, and
            // setPort then keeps the address while replacing that port.
            setVersion(scannedVersion);
            setTarget(address);
            setGetCommunity(scannedGetCommunity);
            setSetCommunity(scannedSetCommunity);
            setTimeOut(scannedTimeOut);
            setRetries(scannedRetries);
            setPort(port);
            setUsername(scannedUsername);
            setAuthentication(scannedAuthentiication);
            setAuthenticationPassword(scannedAuthenticationPassword);
            setPrivacy(scannedPrivacy);
            setPrivacyPassword(scannedPrivacyPassword);
        } catch (Exception thrownException) {
            // The exception is printed and rethrown to the caller.
            thrownException.printStackTrace();
            throw new IllegalArgumentException(thrownException);
        }
    }

    /**
     * Sets the IP target to send Snmp requests to.
     *
     * @param ip
     *            the remote Internet address.
     */
    public void setTarget(InetAddress ip) {
        // The old address is null unless the current transport address is a TAddress, and
        // listeners then see null as the previous value.
        InetAddress oldAddress = transportAddress instanceof TAddress
                ? ((TAddress) transportAddress).getTransportAddress() : null;
        if (transportAddress instanceof TAddress) {
            // Keeps the current port. Only a non-TAddress falls back to 161.
            transportAddress = new TAddress(ip, ((TAddress) transportAddress).getTransportDomain());
        } else {
            transportAddress = new TAddress(ip, 161 /*
                                                     * default port
                                                     */);
        }
        changes.firePropertyChange(HOST_ADDRESS, oldAddress, ip);
    }

    /**
     * Interal method to convert the used version to the use security model.
     *
     * @return the used security model of this peer.
     */
    public SNMP_FRAMEWORK_MIB.SnmpSecurityModel getSecurityModel() {
        // Through setVersion the field only ever holds one of the three constants, so the
        // exception is reached only if the field is assigned elsewhere.
        if (getVersion().equals(VERSION1)) {
            return SNMP_FRAMEWORK_MIB.SnmpSecurityModel.SNMPv1;
        } else if (getVersion().equals(VERSION2C)) {
            return SNMP_FRAMEWORK_MIB.SnmpSecurityModel.SNMPv2c;
        } else if (getVersion().equals(VERSION3)) {
            return SNMP_FRAMEWORK_MIB.SnmpSecurityModel.USM;
        } else {
            throw new IllegalStateException("Version is not correct set");
        }
    }

    /**
     * Set the SNMP transport address.
     *
     * @param transportAddress
     *            SNMP target transport address.
     */
    public void setTransportAddress(TransportAddress transportAddress) {
        this.transportAddress = transportAddress;
    }

    /**
     * Get the SNMP transport address.
     *
     * @return SNMP target transport address.
     */
    public TransportAddress getTransportAddress() {
        return transportAddress;
    }

    /**
     * Convience method to provide a simple cast of the available transport addresses.
     *
     * @return if the transport address could be converted to this type, then return it, else throw an exception.
     * @throws ClassCastException
     *             if the transport address is not of type TAddress.
     */
    public TAddress getTAddress() {
        // A null transport address is returned as null. Any other non-TAddress type throws
        // ClassCastException.
        return (TAddress) getTransportAddress();
    }

    /**
     * Setter of orginal user name by others.
     *
     * @param newOrgUserName
     *            original user name
     */
    public void setOriginalUserName(String newOrgUserName) {
        this.orgUsername = newOrgUserName;
    }

    /**
     * Provide the original user name.
     *
     * If no original user name is set, the user name is returned.
     *
     * @return user name
     */
    public String getOriginalUserName() {
        // Null means not set. An empty original name is returned as is, not replaced by the user
        // name.
        return orgUsername == null ? getUsername() : orgUsername;
    }

    /**
     * Setter for the user role.
     *
     * @param userRole
     *            name
     */
    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    /**
     * Getter for the user role.
     *
     * @return user role name
     */
    public String getUserRole() {
        return userRole;
    }
}
