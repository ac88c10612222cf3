package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.http.Query;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.DeviceCredentialsEntry;
import com.renvaza.network.snmp.LoginException;
import com.renvaza.network.snmp.MIBMessage;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.SNMPSyncConnection;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.StreamPacketConnection;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.V3Engine;
import com.renvaza.network.snmp.snmpOverHTTP.ConnectionInfo;
import com.renvaza.network.snmp.snmpOverHTTP.SNMPoverHTTPConnection;
import com.renvaza.network.snmp.snmpOverUDP.DatagramPacketConnection;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The SNMPAgent provide the necessary informations to perform a SNMP request.
 * This comprises the host target, port number, retry and the timeout value.
 * @see MibTable
 */
public class SNMPAgent implements Agent {
    /** Referenz to the property change support */
    private PropertyChangeSupport changes = null; // lazy initialisation
    /** The SNMP connection the agent use for communication */
    private SNMPSyncConnection connection;
    /** The V3Engine is a helper object to use SNMPv3 */
    private V3Engine engine;
    /** Lock the access to the engine */
    private final Object engineLock = new Object();
    /** Referenz to the snmp connection data */
    private SnmpConfigurationEntry snmpConfig;
    /** The table list */
    protected Vector<MibTable> tableList = new Vector<MibTable>();
    /** true if one set command is performed */
    private boolean configChanged = false;
    /** The property of the change support */
    public static final String CONFIG_CHANGED_PROPERTY = "configChanged";
    /** The object which is used to synchronize the access to the snmp
     * connection.
     */
    private Object lockObject;
    /**
     * The variable to decide whether a connection is establish by native SNMP
     * or by XMLHttp
     */
    private Boolean nativeSNMP;

    /**
     * Filled only from http/https URLs, and only passed on by login().
     */
    private String username;

    private String password;

    /**
     * Only the URL constructor sets this. It stays null for agents built any other way, and
     * setConnectionListener reads it without a check.
     */
    private final URL url;

    /**
     * Spin lock value. SpinLock is switched off with values < 0
     */
    private Integer spinLock;

    /**
     * Create a new SNMPAgent without setting the inet address where the
     * snmp request will be send.
     */
    public SNMPAgent() {
        url = null;
        init();
        nativeSNMP = Boolean.TRUE;
    }

    /**
     * True for any snmp* scheme and for http/https pointing at /cgi-bin/snmp.cgi. This decides
     * nativeSNMP and therefore which DataModel is created.
     */
    private boolean isASN1CodedPacket(final URL url) {
        return url.getProtocol().startsWith("snmp") ||
                (url.getProtocol().startsWith("http") && url.getPath().equals("/cgi-bin/snmp.cgi"));
    }

    /**
     * Same test as isNativeSNMP, so retry and timeout query parameters are honoured only for snmp*
     * URLs.
     */
    private boolean isPacketBased(final URL url) {
        return isNativeSNMP(url);
    }

    private void readPacketBasedParameter(final Query query) {
        for (final String key : query.stringPropertyNames()) {
            switch (key) {
                case "retry":
                    setRetries(query.getIntegerValue(key));
                    break;
                case "timeout":
                    setTimeout(query.getIntegerValue(key));
                    break;
            }
        }
    }

    /**
     * "community" sets both the get and the set community through setCommunity. "setCommunity"
     * changes only the set community. Other keys are ignored.
     */
    private void readCommunity(final Query query) {
        for (final String key : query.stringPropertyNames()) {
            switch (key) {
                case "community":
                    setCommunity(query.getStringValue(key));
                    break;
                case "setCommunity":
                    getSnmpConfig().setSetCommunity(query.getStringValue(key));
                    break;
            }
        }
    }

    private void readUserAndPassword(final Query query) {
        try {
            for (final String key : query.stringPropertyNames()) {
                switch (key) {
                    case "username":
                        username = URLDecoder.decode(query.getStringValue("username"), "UTF-8");
                        break;
                    case "password":
                        password = URLDecoder.decode(query.getStringValue("password"), "UTF-8");
                        break;
                }
            }
        } catch (final UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not expected to
            // happen.
            throw new RuntimeException("UTF-8 charset is unsupported");
        }
    }

    /**
     * Username and both passwords are URL-decoded. The auth and priv values are passed on exactly
     * as given.
     */
    private void readUSMparameter(final Query query) {
        try {
            for (final String key : query.stringPropertyNames()) {
                switch (key) {
                    case "username":
                        getSnmpConfig().setUsername(URLDecoder.decode(query.getStringValue(key), "UTF-8"));
                        break;
                    case "auth":
                        getSnmpConfig().setAuthentication(query.getStringValue(key));
                        break;
                    case "authPassword":
                        getSnmpConfig().setAuthenticationPassword(URLDecoder.decode(query.getStringValue(key), "UTF-8"));
                        break;
                    case "priv":
                        getSnmpConfig().setPrivacy(query.getStringValue(key));
                        break;
                    case "privPassword":
                        getSnmpConfig().setPrivacyPassword(URLDecoder.decode(query.getStringValue(key), "UTF-8"));
                        break;
                }
            }
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 charset is unsupported");
        }
    }

    private boolean isNativeSNMP(final URL url) {
        return url.getProtocol().startsWith("snmp");
    }

    /**
     * startsWith("http") also covers https. Over HTTP only the /x-mops path counts as community
     * based.
     */
    private boolean isCommunityBased(final URL url) {
        return url.getProtocol().equals("snmpv1") ||
                url.getProtocol().equals("snmpv2c") ||
                (url.getProtocol().startsWith("http") && url.getPath().equals("/x-mops"));
    }

    private boolean isUSMBased(final URL url) {
        return url.getProtocol().equals("snmpv3");
    }

    private boolean isUserPasswordBased(final URL url) {
        return url.getProtocol().startsWith("http");
    }

    /**
     * Create a new SNMPAgent with a target address.
     */
    public SNMPAgent(final URL url) throws UnknownHostException {
        init();

        this.url = url;
        final Query query = Query.parse(url.getQuery());

        nativeSNMP = isASN1CodedPacket(url);
        final String protocol = url.getProtocol();
        if (isPacketBased(url)) {
            readPacketBasedParameter(query);
        }
        if (isNativeSNMP(url)) {
            // Only native SNMP schemes get the UDP connection here. For other schemes the
            // connection stays null until getConnection() or setConnectionListener() sets one.
            connection = DatagramPacketConnection.getInstance();
            String snmpVersion = null;
            switch (protocol) {
                case "snmpv1":
                    snmpVersion = "1";
                    break;
                case "snmpv2c":
                    snmpVersion = "2c";
                    break;
                case "snmpv3":
                    snmpVersion = "3";
                    break;
            }
            getSnmpConfig().setVersion(snmpVersion);
        }
        if (isCommunityBased(url)) {
            readCommunity(query);
        }
        if (isUSMBased(url)) {
            readUSMparameter(query);
        }
        if (isUserPasswordBased(url)) {
            readUserAndPassword(query);
        }
        // Name resolution here can throw UnknownHostException. setInetAddress also discards any V3
        // engine.
        setInetAddress(InetAddress.getByName(url.getHost()));
        final int port = url.getPort();
        // getPort() returns -1 when the URL names no port, so the scheme's default port is used.
        setSnmpPortNo((port == -1) ? url.getDefaultPort() : port);
    }

    /**
     * Create a new SNMPAgent using the given SNMP connection.
     */
    public SNMPAgent(final SNMPSyncConnection connection) {
        // Connections passed without a flag are treated as native SNMP.
        this(connection, true);
    }

    /**
     * Create a new SNMPAgent using the given SNMP connection.
     */
    public SNMPAgent(final SNMPSyncConnection connection, final boolean nativeSNMP) {
        url = null;
        this.connection = connection;
        init();
        this.nativeSNMP = nativeSNMP;
    }

    public Boolean isNativeSNMP() {
        return nativeSNMP;
    }

    /**
     * Add a listener for a given property.
     */
    public void addPropertyChangeListener(final String property, final PropertyChangeListener l) {
        getPropertyChangeSupport().addPropertyChangeListener(property, l);
    }

    /**
     * Remove a listener for a given property.
     */
    public void removePropertyChangeListener(final String property, final PropertyChangeListener l) {
        getPropertyChangeSupport().removePropertyChangeListener(property, l);
    }

    /**
     * Fire a property event for a given property.
     */
    public void firePropertyChange(final String property, final Object oldValue, final Object newValue) {
        getPropertyChangeSupport().firePropertyChange(property, oldValue, newValue);
    }

    /**
     * Return the referenz to the PropertyChangeSupport.
     */
    protected PropertyChangeSupport getPropertyChangeSupport() {
        if (changes == null) { // lazy initialisation
            changes = new PropertyChangeSupport(this);
        }
        return changes;
    }

    private void init() {
        // Defaults: timeout 8, 3 retries, port 161, get community "public". Neither the set
        // community nor the version is set here.
        snmpConfig = new DeviceCredentialsEntry();
        snmpConfig.setTimeOut(8);
        snmpConfig.setRetries(3);
        snmpConfig.setPort(161);
        snmpConfig.setGetCommunity("public");
    }

    public void setSnmpConfig(final SnmpConfigurationEntry values) {
        snmpConfig = values;
    }

    public SnmpConfigurationEntry getSnmpConfig() {
        return snmpConfig;
    }

    public TAddress getTransportAddress() {
        return new TAddress(snmpConfig.getTarget(),snmpConfig.getPort());
    }

    /**
     * Set the SNMP connection the agent should use.
     */
    public void setConnection(final SNMPSyncConnection connection) {
        this.connection = connection;
    }

    /**
     * Return the SNMP connection the agent use.
     */
    public SNMPSyncConnection getConnection() {
        // Falls back to the shared UDP connection when none was given.
        if (connection == null) {
            connection = DatagramPacketConnection.getInstance();
        }
        return connection;
    }

    /**
     * Create a new SNMPAgent with a target address.
     */
    public SNMPAgent(final InetAddress hostInetAddress) {
        init();
        url = null;
        setInetAddress(hostInetAddress);
        nativeSNMP = Boolean.TRUE;
    }

    /**
     * Delete all existing data in the MibTableList
     */
    public void deleteData() {
        tableList.clear();
    }

    /**
     * Get the Target InetAddress.
     */
    public InetAddress getInetAddress() {
        return this.snmpConfig.getTarget();
    }

    /**
     * Get the Target InetSocketAddress.
     */
    public InetSocketAddress getInetSocketAddress() {
        return new InetSocketAddress(this.getInetAddress(), this.getSnmpPortNo());
    }

    /**
     * Get number of retries per request
     */
    public int getRetries() {
        return this.snmpConfig.getRetries();
    }

    /**
     * Get timeout.
     */
    public int getTimeout() {
        return this.snmpConfig.getTimeOut();
    }

    /**
     * Set number of retries per request
     */
    public void setRetries(final int retries) {
        snmpConfig.setRetries(retries);
        // Keeps an already created V3 engine in step with the configured value. Per-request
        // overrides replace it again on each SNMPv3 request.
        synchronized (engineLock) {
            if (engine != null) {
                engine.setRetries(retries);
            }
        }
    }

    /**
     * Set timeout.
     */
    public void setTimeout(final int timeout) {
        snmpConfig.setTimeOut(timeout);
        synchronized (engineLock) {
            if (engine != null) {
                engine.setTimeout(timeout);
            }
        }
    }

    /**
     * Get SNMP port number.
     */
    public int getSnmpPortNo() {
        return this.snmpConfig.getPort();
    }

    /**
     * Get the reference to a table in the tableList with a given name.
     *
     * @param tableName the name of the required table.
     * @return return null if no table with the given name exists in the
     *         tablelist otherwise a reference to the table.
     */
    public MibTable getTable(final String tableName) {
        final Enumeration<MibTable> enumt = tableList.elements();
        while (enumt.hasMoreElements()) {
            final MibTable entry = enumt.nextElement();
            if (entry.getName().equals(tableName)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Create a table which contain a list of attribute names to list. The table
     * will be added to the list of all tables so that it can be processed. The
     * name of the table must be unique
     *
     * @param tableName the name of the new table.
     * @param attributeNames a list of attribute names
     * @return a reference to the created table
     * @throws IllegalArgumentException if a table with this name already exists
     */
    public MibTable createTable(final String tableName, final String[] attributeNames) throws IllegalArgumentException{
        MibTable table;

        // Table names must be unique. getTable returns the first table whose name matches.
        if (null != (table = getTable(tableName))) {
            final String message = "only one creation of this table is allowed: " + tableName;
            throw new IllegalArgumentException(message);
        }

        table = new DefaultMibTable(this, attributeNames);
        table.setName(tableName);

        // Add the new table to the table list
        addTable(table);

        return table;
    }

    /**
     * Return the list of all tables in the agent.
     */
    public Vector<MibTable> getMibTableList() {
        return tableList;
    }

    /**
     * Set the the list of all tables in the agent.
     */
    public void setMibTableList(final Vector<MibTable> tableList) {
        this.tableList = tableList;
    }

    /**
     * Add a table to the list of all tables in the agent.
     */
    public void addTable(final MibTable table) {
        tableList.add(table);
    }

    /**
     * The next SNMPv3 request builds a new engine against the current transport address.
     */
    public void resetV3Engine() {
        synchronized (engineLock) {
            engine = null;
        }
    }

    /**
     * Returns null until an SNMPv3 request has created the engine.
     */
    public OctetString getContextEngineID() {
        synchronized (engineLock) {
            if (engine == null) return null;
            return engine.getContextEngineID();
        }
    }

    public void setInetAddress(final InetAddress target) {
        // A null target is rejected. The engine is reset because it was built for the previous
        // transport address.
        if (target == null) throw new IllegalArgumentException();

        this.snmpConfig.setTarget(target);
        resetV3Engine();
    }

    public void setCommunity(final String community) throws IllegalArgumentException {
        if (community == null) throw new IllegalArgumentException("Community is null");

        snmpConfig.setGetCommunity(community);
        snmpConfig.setSetCommunity(community);
    }


    public boolean isSNMPv3Enabled() {
        return snmpConfig.getVersion().equals("3");
    }

    /**
     * PropertyChangeSupport does not fire when old and new values are equal, so listeners are
     * notified only on a false to true change.
     */
    public void setConfigChanged() {
        final boolean oldValue = configChanged;
        configChanged = true;
        getPropertyChangeSupport().firePropertyChange(CONFIG_CHANGED_PROPERTY, oldValue, configChanged);
    }

    public boolean configChanged() {
        return configChanged;
    }

    public void resetSetPerformed() {
        final boolean oldValue = configChanged;
        configChanged = false;
        getPropertyChangeSupport().firePropertyChange(CONFIG_CHANGED_PROPERTY, oldValue, configChanged);
    }

    /**
     * When a lock object is set, every request through it is serialised with other holders of the
     * same lock. Without one, no lock is taken at this level.
     */
    public Message performRequest(final Message message, final Integer optRetries, final Integer optTimeout) throws SnmpException, InterruptedException {
        Message recv = null;
        if (lockObject != null) {
            synchronized (lockObject) {
                recv = performRequestIntern(message, optRetries, optTimeout);
            }
        } else {
            recv = performRequestIntern(message, optRetries, optTimeout);
        }
        return recv;
    }

    MIBMessage performRequestIntern(final MIBMessage message) throws IOException {
        return this.getConnection().performRequest(message);
    }

    /**
     * Perform the request
     */
    Message performRequestIntern(final Message message, final Integer optRetries, final Integer optTimeout) throws SnmpException, InterruptedException {
        Message recv = null;
        if (message instanceof MessageV1 || message instanceof MessageV2c) {
            final MessageV1 snmpV1Message = (MessageV1)message;
            // 163 is the SetRequest PDU type
            if (message.getNonTrapPDU().getType() == 163) {
                snmpV1Message.setCommunity(snmpConfig.getSetCommunity());
            } else {
                snmpV1Message.setCommunity(snmpConfig.getGetCommunity());
            }
            // Per-call retries and timeout override the agent's values only when they are not
            // null.
            recv = this.getConnection().performRequest(message, getTransportAddress(), optRetries == null ? getRetries() : optRetries, optTimeout == null ? getTimeout() : optTimeout);
        } else if (message instanceof MessageV3) {
            // The engine is created once per agent. engineLock is held for the whole request, so
            // SNMPv3 requests on one agent run one at a time, and setRetries and setTimeout wait
            // for them.
            synchronized (engineLock) {
                if (engine == null) {
                    engine = new V3Engine(getConnection(), getTransportAddress(), optRetries == null ? getRetries() : optRetries, optTimeout == null ? getTimeout() : optTimeout);
                }
                engine.setRetries(optRetries == null ? getRetries() : optRetries);
                engine.setTimeout(optTimeout == null ? getTimeout() : optTimeout);
                final MessageV3 snmpV3Message = (MessageV3)message;
                // USM settings are copied from the current config on every request, so config
                // changes take effect on the next request.
                snmpV3Message.getUSM().setAuthentication(snmpConfig.getAuthentication());
                snmpV3Message.getUSM().setPrivacy(snmpConfig.getPrivacy());
                snmpV3Message.getUSM().setMsgUserName(OctetString.valueOf(snmpConfig.getUsername()));
                snmpV3Message.getUSM().setAuthenticationPassword(snmpConfig.getAuthenticationPassword());
                snmpV3Message.getUSM().setPrivacyPassword(snmpConfig.getPrivacyPassword());
                recv = engine.request(snmpV3Message);
            }
        }
        // Message types that are neither v1, v2c nor v3 return null.
        return recv;
    }

    public Message performRequest(final Message message) throws SnmpException, InterruptedException {
        return performRequest(message, null, null);
    }

    public MIBMessage performRequest(final MIBMessage message) throws IOException {
        MIBMessage recv = null;
        if (lockObject != null) {
            synchronized (lockObject) {
                recv = performRequestIntern(message);
            }
        } else {
            recv = performRequestIntern(message);
        }
        return recv;
    }

    /**
     * Set the SNMP port number.The default value is 161.
     */
    public void setSnmpPortNo(final int portno) {
        this.snmpConfig.setPort(portno);
    }

    /**
     * Destroy all values.
     */
    public void destroy() {
        tableList.clear();
    }

    /**
     * spinLock states: null means supported with no value, 0 or more means supported with that
     * value, and -1 means unsupported.
     */
    public boolean isSpinLockSupported() {
        return spinLock == null || spinLock >= 0;
    }

    public Integer getSpinLock() throws RuntimeException {
        if (spinLock != null && spinLock < 0) {
            throw new RuntimeException("SpinLock is not supported");
        }
        return spinLock;
    }

    public void setSpinLockSupported(final boolean value) {
        if (!value) {
            spinLock = -1;
        } else {
            spinLock = null;
        }
    }

    /**
     * Once marked unsupported, values are rejected until setSpinLockSupported(true) clears the
     * mark.
     */
    public void setSpinLock(final Integer value) throws IllegalArgumentException {
        if (value == null || value < 0) {
            throw new IllegalArgumentException("SpinLock Value must be >= 0");
        }
        if (spinLock != null && spinLock == -1) {
            throw new IllegalArgumentException("SpinLock is unsupported");
        }
        spinLock = value;
    }

    public void setLock(final Object lockObject) {
        this.lockObject = lockObject;
    }

    public static interface ConnectionListener {
        public void connectionClosed(StreamPacketConnection.CloseReason reason, Exception e);
    }

    public void setConnectionListener(final ConnectionListener listener) throws LoginException {
        // Needs an agent built from a URL. Only http and https schemes get a new connection; for
        // other schemes both the connection and the listener are left unused.
        final String scheme = url.getProtocol();
        ConnectionType connectionType = null;
        if (scheme.equalsIgnoreCase("http")) {
            connectionType = ConnectionType.SNMP_OVER_HTTP;
        } else if (scheme.equalsIgnoreCase("https")) {
            connectionType = ConnectionType.SNMP_OVER_HTTPS;
        }
        if (connectionType != null) {
            this.connection = new SNMPoverHTTPConnection(connectionType) {
                @Override
                protected void connectionClosed(final StreamPacketConnection.CloseReason reason, final Exception e) {
                    listener.connectionClosed(reason, e);
                }
            };
        }
    }

    public ConnectionInfo login() throws LoginException {
        // Returns null for any connection that is not SNMP over HTTP. The credentials used come
        // only from an http/https URL.
        if (getConnection() instanceof SNMPoverHTTPConnection) {
            return ((SNMPoverHTTPConnection) getConnection()).login(getTransportAddress(), username, password);
        }
        return null;
    }

    @Override
    public DataModel newDataModelInstance() {
        if (isNativeSNMP()) {
            return new SNMPNativeUpdater();
        }
        return new XMLUpdater();
    }
}
