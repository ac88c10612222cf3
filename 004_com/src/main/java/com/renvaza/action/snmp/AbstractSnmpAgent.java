/*
 * Implements the request-handling core of an SNMP command responder. It loads MIB modules and
 * parsed configuration tables, then answers SNMP v1/v2c/v3 datagrams and XML requests carried over
 * HTTP against those tables. Startup runs loadWithProperties, which calls loadMibs and
 * loadDefaultMibs, then parseTables, then start2. start2 gathers the tables, builds access
 * control, drops tables without a base oid, sorts the rest by oid, attaches change listeners and
 * only then marks the agent running. Incoming datagrams pass through parseRequest and the Get,
 * Set, GetNext and GetBulk processors, which rebuild the cloned PDU's varbind list against the
 * sorted tables. Change events from table rows are gathered into valueChanges, and every
 * registered Action2 listener is told of each one.
 */
package com.renvaza.action.snmp;

import com.renvaza.action.Action2;
import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TransportAddress;
import com.renvaza.deviceMgmt.embeddedConfig.ocf.OCFDataParser;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB;
import com.renvaza.network.mib.constants.SNMP_VIEW_BASED_ACM_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.radius.authentification.RadiusAuthentificationModel;
import com.renvaza.network.snmp.AuthenticationFailedException;
import com.renvaza.network.snmp.BERException;
import com.renvaza.network.snmp.CommandResponderChannel;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.LoggableConnection;
import com.renvaza.network.snmp.MIBMessage;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.SNMPCommandResponderModel;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.V3Engine;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.accessControlSubsystem.NoAccessControl;
import com.renvaza.network.snmp.accessControlSubsystem.SNMPAccessControl;
import com.renvaza.network.snmp.accessControlSubsystem.ViewBasedAccessControl;
import com.renvaza.network.snmp.messageProcessingModel.MessageProcessingModel;
import com.renvaza.network.snmp.messageProcessingModel.MessageProcessingModelFactory;
import com.renvaza.network.snmp.snmpOverHTTP.ConnectionInfo;
import com.renvaza.network.snmp.snmpOverHTTP.HTTPCommandResponderChannel;
import com.renvaza.network.snmp.snmpOverUDP.DatagramCommandResponderChannel;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.ClientMibTableEntry;
import com.renvaza.network.snmp.table.ClientTable;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.WrongCommunityException;
import com.renvaza.network.snmp.usm.USM;
import com.renvaza.network.snmp.usm.USMPassword;
import com.renvaza.network.snmp.usm.USMUtilities;
import com.renvaza.network.snmp.xmlOverHTTP.MibXmlReply;
import com.renvaza.network.snmp.xmlOverHTTP.MibXmlRequest;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Subclasses plug in through loadMibs, createExtraTables and initialize, which loadWithProperties
 * and start2 call in a fixed order. Request handling is refused until start2 has finished and the
 * state is running.
 */
public abstract class AbstractSnmpAgent extends LoggableConnection implements SNMPCommandResponderModel, PropertyChangeListener {

    /**
     * Table names that getVacmAccessTable and getVacmViewTreeFamilyTable compare against
     * ClientTable.getName in getTable.
     */
    protected static final String ACCESS_ENTRY_TABLE = "vacmAccessEntry";
    protected static final String VIEW_TREE_FAMILY_ENTRY_TABLE = "vacmViewTreeFamilyEntry";

    public static final int SECURITY_LEVEL_NO_AUTH = 0x01;
    public static final int SECURITY_LEVEL_AUTH = 0x02;
    public static final int SECURITY_LEVEL_AUTH_PRIV = 0x03;

    /**
     * Static, so it applies to every agent in the JVM: when true, checkLogin2 verifies HTTP logins
     * through RADIUS instead of comparing USM keys.
     */
    private static boolean useRadiusAuth = false;
    /**
     * Static switch read by checkLogin2: when true, each successful HTTP login adds a temporary
     * USM user plus matching VACM group and access rows.
     */
    private static boolean allowDemoUser = false;
    /**
     * Assigned by configureAccessControl during start2 and consulted by checkAccess for every
     * varbind of every request.
     */
    protected SNMPAccessControl accessControl;
    /**
     * Created lazily by getEngineTable and then reused, so the engine ID seen in v3 discovery
     * replies stays the same across calls.
     */
    protected ClientTable engineTable;
    /**
     * Every table the agent answers from. After start2 the list is sorted by smallest base oid,
     * and requestExactVarBind and findSuccessorNode depend on that order.
     */
    protected List<ClientTable> tables = new ArrayList<ClientTable>();
    /**
     * When non-null, loadMibFiles reads MIB files from this filesystem directory instead of
     * resolving them as classpath resources.
     */
    protected String mibDirectory;
    /**
     * The single statistics row built by initStatistics; updateInCounters reads and rewrites its
     * counters on each Get, Set, GetNext or GetBulk request.
     */
    protected ClientMibTableEntry statisticsEntry;
    /**
     * Null until initStatistics runs in start2; updateInCounters does nothing while it is null.
     */
    protected ClientTable statisticsTable;
    /**
     * Read by parseRequest: packets whose version field is 1 are parsed only while this is true,
     * and version 0 packets are always parsed.
     */
    protected boolean v1Enabled = true;
    /**
     * Read by parseRequest: version 3 packets are dropped (null result) while this is false.
     */
    protected boolean v3Enabled = true;
    /**
     * Chooses between view-based and no access control in configureAccessControl. The HTTP
     * channel's community check also reads it live, so when it is false that check always passes.
     */
    private boolean accessControlEnabled = true;
    /**
     * Checked on every request in performRequestIntern; while false, requests get no response
     * (null).
     */
    private boolean requestsEnabled = true;
    /**
     * Milliseconds the SNMP branch of performRequest sleeps before handling each datagram; zero or
     * negative means no delay.
     */
    private int responseDelay = 0;
    /**
     * Live list of UDP and HTTP channels opened by listenOn; entries are added and never removed
     * here.
     */
    private List<CommandResponderChannel> channels = new ArrayList<CommandResponderChannel>();
    private InetAddress bindAddress = null;
    private TAddress transportAddress = null;
    /**
     * Runs one HTTP channel per accepted socket. A cached pool reuses idle threads and creates new
     * ones as connections arrive.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Created lazily on the first RADIUS login and shared by all agents, since the field is
     * static.
     */
    private static RadiusAuthentificationModel radiusModel;
    /**
     * Pending value changes keyed by attribute name plus "." plus row index, maintained by
     * propertyChange.
     */
    private Map<String, ValueChange> valueChanges = new HashMap<String, ValueChange>();
    private List<Action2> listeners = new ArrayList<Action2>();
    /**
     * Maps MIB module names to classpath paths of the default MIB files. loadDefaultMibs removes
     * modules that are already loaded from this shared static map, so it shrinks over the life of
     * the JVM.
     */
    private static final Map<String, String> mibFiles;
    public static final SnmpStatisticsConnection control;
    private static final Logger statisticLogger;
    /**
     * When true, start2 calls USMPassword.disablePasswordCache before any tables are built.
     */
    private static boolean passwordCacheDisabled = false;

    /**
     * Parses an OCF configuration stream, using the digest and optional properties, into raw MIB
     * tables; start2 turns them into ClientTables.
     */
    public static List<DefaultMibTable> parseTables(InputStream isr, char[] digest, Properties configProperties) throws IOException, ParserConfigurationException, SAXException, NotConvertableException {
        return OCFDataParser.parse(isr, digest, configProperties).getTables();
    }

    public InetAddress getBindAddress() {
        return bindAddress;
    }

    /**
     * Stored by listenOn before the server socket or UDP channel is created; the plain HTTP and
     * UDP paths use the address passed to listenOn, and null binds to all interfaces.
     */
    public void setBindAddress(InetAddress bindAddress) {
        this.bindAddress = bindAddress;
    }

    public TAddress getTransportAddress() {
        return transportAddress;
    }

    public void setTransportAddress(TAddress transportAddress) {
        this.transportAddress = transportAddress;
    }

    /**
     * Returns the live list rather than a copy, so anything a caller adds or removes changes the
     * lookup order used by request processing.
     */
    public List<ClientTable> getTables2() {
        return this.tables;
    }

    //(Check if the loading of config is finished)
    private static enum State {

        init, running
    };
    private State state = State.init;

    static {
        // Keys are module names matched against Mib.getMib().getMibList() in loadDefaultMibs.
        // Values start with "/", so loadMibFiles resolves them as absolute classpath resources
        // unless mibDirectory is set.
        mibFiles = new HashMap<String, String>();
        mibFiles.put("SNMPv2-TC", "/data/mibdata/rfc1903.mib");
        mibFiles.put("SNMPv2-SMI", "/data/mibdata/rfc2578.mib");
        mibFiles.put("SNMP-FRAMEWORK-MIB", "/data/mibdata/rfc3411.mib");
        mibFiles.put("SNMP-TARGET-MIB", "/data/mibdata/rfc3413t.mib");
        mibFiles.put("SNMP-USER-BASED-SM-MIB", "/data/mibdata/rfc3414.mib");
        mibFiles.put("SNMP-VIEW-BASED-ACM-MIB", "/data/mibdata/rfc3415.mib");
        mibFiles.put("SNMPv2-MIB", "/data/mibdata/rfc3418.mib");
        mibFiles.put("SNMP-COMMUNITY-MIB", "/data/mibdata/rfc3584.mib");
        // The statistics connection is created once per class load and handed to setControl before
        // any agent instance exists.
        control = new SnmpStatisticsConnection();
        setControl(control);
        statisticLogger = Logger.getLogger("statistic_logger");
    }

    /**
     * Row of the USM user table that also holds the user's localized keys in fields. parseRequest
     * and buildV3Response read those fields to authenticate and encrypt v3 traffic.
     */
    protected static class UsmUserEntry extends ClientMibTableEntry {

        /**
         * Both stay null when the user's protocol is no-auth; privKey also stays null when the
         * protocol is no-privacy.
         */
        private OctetString authKey, privKey;

        /**
         * 1.) get authProtocolFingerprint via authProtocolOID
         * 2.) localize authPassword and privPassword with the engine id
         */
        public UsmUserEntry(DefaultMibTable table, OctetString engineId, OctetString userName, OctetString securityName,
                String authProtocol, OctetString authPassword, String privProtocol, OctetString privPassword) throws SnmpException {
            // Takes protocols as dotted strings and plain passwords, and derives only the two
            // localized keys. Unlike the Oid-based constructors, it sets no column values. The
            // privacy key is also localized with the auth protocol's hash.
            super(table);
            String authProtocolFingerPrint = convertAuthProtocol(new Oid(authProtocol));
            // The privacy check is nested inside the auth check, so a user without authentication
            // never gets a privacy key, whatever privacy protocol is given.
            if (!authProtocol.equals("1.3.6.1.6.3.10.1.1.1")) { // NO_AUTH oid
                authKey = new OctetString(USMPassword.getLocalizedKeyFromPassword(
                        authProtocolFingerPrint, authPassword.getBytes(),
                        engineId.getBytes()));
                if (!privProtocol.equals("1.3.6.1.6.3.10.1.2.1")) { // NO_PRIVACY oid
                    privKey = new OctetString(USMPassword.getLocalizedKeyFromPassword(
                            authProtocolFingerPrint, privPassword.getBytes(),
                            engineId.getBytes()));
                }
            }
        }

        /**
         * Hashes each password into a non-localized key and passes it to the byte[] constructor,
         * which localizes it with the engine ID. No-auth or no-privacy protocols pass null, which
         * that constructor never reads because it checks the same oids first.
         */
        public UsmUserEntry(DefaultMibTable table, OctetString engineId, OctetString userName,
                OctetString securityName, Oid authProtocol, OctetString authPassword, Oid privProtocol, OctetString privPassword) throws SnmpException {
            this(table, engineId, userName, securityName, authProtocol, authProtocol.equals(new Oid("1.3.6.1.6.3.10.1.1.1")) ? null : USMPassword.getKeyFromPassword(convertAuthProtocol(authProtocol), authPassword.getBytes()), privProtocol,
                    privProtocol.equals(new Oid("1.3.6.1.6.3.10.1.2.1")) ? null : USMPassword.getKeyFromPassword(convertAuthProtocol(authProtocol), privPassword.getBytes()));
        }

        /**
         * Fills every USM column. Clone-from is the fixed oid 0.0, all key-change and public
         * columns are empty, storage is non-volatile and the row is active. It then localizes the
         * given password keys.
         */
        public UsmUserEntry(DefaultMibTable table, OctetString engineId, OctetString userName,
                OctetString securityName, Oid authProtocol, byte[] authKey, Oid privProtocol, byte[] privKey) throws SnmpException {
            super(table);

            this.setValue("usmUserEngineID", engineId);
            this.setValue("usmUserName", userName);
            this.setValue("usmUserSecurityName", securityName);
            this.setValue("usmUserCloneFrom", new Oid("0.0"));
            this.setValue("usmUserAuthProtocol", authProtocol);
            this.setValue("usmUserAuthKeyChange", OctetString.EMPTY);
            this.setValue("usmUserOwnAuthKeyChange", OctetString.EMPTY);
            this.setValue("usmUserPrivProtocol", privProtocol);
            this.setValue("usmUserPrivKeyChange", OctetString.EMPTY);
            this.setValue("usmUserOwnPrivKeyChange", OctetString.EMPTY);
            this.setValue("usmUserPublic", OctetString.EMPTY);
            this.setValue("usmUserStorageType", SNMPv2_TC.StorageType.NON_VOLATILE);
            this.setValue("usmUserStatus", SNMPv2_TC.RowStatus.ACTIVE);

            // The keys passed in are already hashed from passwords, so
            // getLocalizedKeyFromPasswordKey only mixes in the engine ID and does not hash the
            // password again.
            String authProtocolFingerPrint = convertAuthProtocol(authProtocol);
            if (!authProtocol.equals(new Oid("1.3.6.1.6.3.10.1.1.1"))) { // NO_AUTH oid
                this.authKey = new OctetString(USMPassword.getLocalizedKeyFromPasswordKey(
                        authProtocolFingerPrint, authKey,
                        engineId.getBytes()));
                if (!privProtocol.equals(new Oid("1.3.6.1.6.3.10.1.2.1"))) { // NO_PRIVACY oid
                    this.privKey = new OctetString(USMPassword.getLocalizedKeyFromPasswordKey(
                            authProtocolFingerPrint, privKey,
                            engineId.getBytes()));
                }
            }
        }

        /**
         * Reads of usmUserCloneFrom always answer 0.0, whatever is stored. Writes to it, and all
         * other columns, go through the default handling.
         */
        @Override
        public boolean requestExact(boolean bModify, VarBind vb, MibAttribute a) {
            if (!bModify && a.getName().equals("usmUserCloneFrom")) {
                vb.setValue(new Oid("0.0"));
                return true;
            }
            return super.requestExact(bModify, vb, a);
        }
    }

    /**
     * @return the responseDelay
     */
    public int getResponseDelay() {
        return responseDelay;
    }

    /**
     * @param responseDelay the responseDelay to set
     */
    public void setResponseDelay(int responseDelay) {
        // Only values greater than zero cause a sleep; the value is not range-checked here.
        this.responseDelay = responseDelay;
    }

    /**
     * Must run after every table is in the list, because each getVacm*Table call looks its table
     * up by name. Run earlier, the view-based control would receive null tables.
     */
    protected void configureAccessControl() {
        if (accessControlEnabled) {
            ViewBasedAccessControl viewBasedAccessControl = new ViewBasedAccessControl();
            viewBasedAccessControl.setVacmAccessTable(this.getVacmAccessTable());
            viewBasedAccessControl.setVacmContextTable(this.getVacmContextTable());
            viewBasedAccessControl.setVacmMIBViewTreeFamilyTable(this.getVacmViewTreeFamilyTable());
            viewBasedAccessControl.setVacmSecurityToGroupTable(this.getVacmSecurityToGroupTable());
            accessControl = viewBasedAccessControl;
        } else {
            accessControl = new NoAccessControl();
        }
    }

    /**
     * Affects access control only if set before start2 calls configureAccessControl. The HTTP
     * community check reads the field on every call, so that check sees changes immediately.
     */
    public void setAccessControlEnabled(boolean accessControlEnabled) {
        this.accessControlEnabled = accessControlEnabled;
    }

    /**
     * Hook for subclasses, run first in loadWithProperties, before the default MIB modules are
     * loaded.
     */
    protected void loadMibs() throws FileNotFoundException, MibException {

    }

    /**
     * Hook returning tables to add after the configured ones and before the engine table; null
     * means none.
     */
    protected List<ClientTable> createExtraTables() throws Exception {
        return null;
    }

    /**
     * Hook run after access control is built and before tables without a base oid are dropped and
     * the list is sorted, so any tables it adds are filtered and sorted too.
     */
    protected void initialize() throws Exception {

    }

    /**
     * Builds the running table set in a fixed order: statistics, configured tables, extra tables,
     * engine table, access control, subclass initialization, removal of tables without a base oid,
     * sort, then listeners. Changing this order breaks the table lookups described at each step.
     */
    public final void start2(List<DefaultMibTable> loadedTables) throws MibException, Exception {

        if (state == State.running) {
            throw new IllegalStateException();
        }

        // Runs first and rebuilds the statistics table on every call, so updateInCounters finds
        // fresh counters starting at zero.
        initStatistics();

        if (passwordCacheDisabled) {
            USMPassword.disablePasswordCache();
        }

        // A null list is allowed. Tables already of type ClientTable are added as they are, and
        // any other table is converted with morphInto.
        if (loadedTables != null) {
            for (MibTable t : loadedTables) {
                if (t instanceof ClientTable) {
                    this.getTables2().add((ClientTable) t); // already converted to a ClientTable
                } else {
                    this.getTables2().add(ClientTable.morphInto(t));
                }

            }
        }

        List<ClientTable> extraTables = createExtraTables();
        if (extraTables != null) {
            this.getTables2().addAll(extraTables);
        }

        // getEngineTable creates the engine table on first use, so it is in the list before the
        // VACM lookups and the sort.
        this.getTables2().add(this.getEngineTable());

        configureAccessControl();

        initialize();

        // delete all tables without a base oid
        Iterator<ClientTable> tblIt = this.getTables2().iterator();
        while (tblIt.hasNext()) {
            ClientTable entry = tblIt.next();
            if (entry.getSmallestBaseOid() == null) {
                tblIt.remove();
            }
        }

        // Sorting puts tables in oid order, which the first-match loop in requestExactVarBind and
        // the early exit in findSuccessorNode depend on.
        sortTables();

        // Registers this agent on each table and on each entry present at this point;
        // propertyChange then turns those events into valueChanges entries.
        addChangeListeners();

        // Set last, so performRequestIntern keeps rejecting requests until every earlier step has
        // succeeded.
        state = State.running;
    }

    public final void load(InputStream ocfFile, char[] configPassword) throws ParserConfigurationException, SAXException, IOException, FileNotFoundException, MibException, Exception {
        // Same as loadWithProperties without configuration properties.
        loadWithProperties(ocfFile, configPassword, null);
    }

    public final void loadWithProperties(InputStream ocfFile, char[] configPassword, Properties configProperties) throws ParserConfigurationException, SAXException, IOException, FileNotFoundException, MibException, Exception {

        // The subclass MIBs load first, and then only default modules not already loaded.
        loadMibs();

        // load mibs
        try {
            // A missing file or MIB error becomes a RuntimeException, which stops loading before
            // the configuration is parsed.
            loadDefaultMibs();
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (MibException e) {
            throw new RuntimeException(e);
        }

        // With no OCF stream the agent is marked running without start2. No statistics, access
        // control, sorting or listeners are set up, and the table list keeps only what was added
        // directly.
        if (ocfFile != null) {
            List<DefaultMibTable> rawTables = parseTables(ocfFile, configPassword, configProperties);
            start2(rawTables);
        } // no OCF-File config, there are only mib tables
        else {
            this.state = State.running;
        }
    }

    /**
     * Maps an auth protocol oid to the hash name USMPassword expects for key derivation and
     * localization.
     */
    private static String convertAuthProtocol(Oid authProtocolOid) {
        return USMUtilities.convertAuthProtocol(authProtocolOid);
    }

    /**
     * Denial is signalled by isAccessAllowed throwing, with an empty context name passed in. The
     * PDU is then turned into an error reply: error status 6, the caller's error index, and the
     * original varbinds put back. False tells the caller to stop at once.
     */
    protected boolean checkAccess(MessageProcessingModel model, OctetString securityName, SNMP_FRAMEWORK_MIB.SnmpSecurityLevel securityLevel, SNMPAccessControl.ViewType access, VarBind vb, NonTrapPDU pdu, int index, Vector<VarBind> origBindings) {
        try {
            accessControl.isAccessAllowed(model.getSecurityModel(), securityName, securityLevel, access,
                    OctetString.EMPTY, vb.getOid());
        } catch (SNMPAccessControl.AccessControlException e) {
            pdu.setErrorStatus(6);
            pdu.setErrorIndex(index);
            pdu.clearVarBindList();
            pdu.setVarBindList(origBindings);
            return false;
        }
        return true;
    }

    /**
     * Adds one to snmpInPkts and the number of varbinds to snmpInTotalReqVars. For example, 3
     * bindings with counters at 4 and 10 give 5 and 13. Nothing happens before start2 has created
     * the statistics table.
     */
    private void updateInCounters(Vector<VarBind> bindings) {
        if (statisticsTable != null) {
            int c = ((Number) statisticsEntry.getValue("snmpInPkts")).intValue();
            c++;
            statisticsEntry.setValue("snmpInPkts", new Counter(c));

            c = ((Number) statisticsEntry.getAttributeValue("snmpInTotalReqVars")).intValue();
            c += bindings.size();
            statisticsEntry.setValue("snmpInTotalReqVars", new Counter(c));
        }
    }

    /**
     * The table listener reports rows added or removed, and each entry listener reports column
     * changes. Both arrive in propertyChange.
     */
    private void addChangeListeners() {
        for (ClientTable t : this.getTables2()) {
            t.addPropertyChangeListener(this);

            Iterator<MibTableEntry> it = t.getIterator();
            while (it.hasNext()) {
                it.next().addPropertyChangeListener(this);
            }
        }
    }

    /**
     * Live list, shared with addChannel.
     */
    protected List<CommandResponderChannel> getChannels() {
        return channels;
    }

    /**
     * Compares the tables' smallest base oids node by node. 1.3.6.1.2 sorts before 1.3.6.1.4
     * because node 2 is less than 4. When one oid is a prefix of the other, the longer one sorts
     * first, so 1.3.6.1.2 comes before 1.3.6.1.
     */
    private void sortTables() {
        Collections.sort(this.getTables2(), new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                ClientTable t1 = (ClientTable) o1;
                ClientTable t2 = (ClientTable) o2;
                Oid oid1 = t1.getSmallestBaseOid();
                Oid oid2 = t2.getSmallestBaseOid();

                for (int i = 0; i < oid1.getSize(); i++) {
                    if (i >= oid2.getSize()) {
                        return -1;
                    }
                    if (oid1.getNodeAt(i) < oid2.getNodeAt(i)) {
                        return -1;
                    } else if (oid1.getNodeAt(i) > oid2.getNodeAt(i)) {
                        return 1;
                    }
                }

                if (oid2.getSize() > oid1.getSize()) {
                    return 1;
                }

                return 0;
            }
        });
    }

    /**
     * The first table in sorted order whose checkOid accepts the oid answers it. Null means no
     * table claims the oid, and the caller lets the model report that. With bModify true the
     * request is a write. The clone keeps the returned binding separate from the request's
     * binding.
     */
    protected VarBind requestExactVarBind(VarBind vb, boolean bModify)
            throws SnmpException, WrongCommunityException {
        ClientTable table = null;

        for (ClientTable t : this.getTables2()) {
            if (t.checkOid(vb.getOid())) {
                table = t;
                break;
            }
        }

        if (table == null) {
            return null;
        }

        if (!table.requestExact(vb, bModify)) {
            // should not happen
            throw new RuntimeException("requestExact failed for table: "
                    + table.getParentAttribute().getName() + ", Oid: " + vb.getOid());
        }

        // create new vb to prevent overwriting oid and value on set requests
        return (VarBind) vb.clone();
    }

    /**
     * Rewrites vb in place to the next oid in the whole agent and its value. False means no table
     * has a successor, so the end of the MIB has been reached.
     */
    protected boolean requestNext(VarBind vb)
            throws SnmpException, WrongCommunityException {
        ClientTable.Node node = findSuccessorNode(vb.getOid());

        if (node != null) {
            vb.setOid(node.getOid());
            vb.setValue(node.getValue());
            return true;
        }

        return false;
    }

    /**
     * Each table returns its own successor. The first hit is kept, and it is replaced while later
     * tables report isBetween against the current holder. At the first later table with a
     * successor that is not interleaved, the search stops, since sorted order puts later tables
     * further up the oid space.
     */
    private ClientTable.Node findSuccessorNode(Oid oid) {
        ClientTable.Node smallestNode = null;
        ClientTable nodeTable = null;

        Iterator<ClientTable> it = this.getTables2().iterator();
        while (it.hasNext()) {
            ClientTable t = it.next();
            ClientTable.Node node = t.findSuccessorForOid(oid);

            if (node != null) {
                if (smallestNode == null) {
                    smallestNode = node;
                    nodeTable = t;

                    // A hit in the last table needs no comparison, so it is returned at once.
                    if (!it.hasNext()) {
                        return smallestNode;
                    }
                } else if (t.isBetween(nodeTable)) {
                    smallestNode = node;
                    nodeTable = t;
                } else {
                    // the oids are not interleaved, stop now
                    return smallestNode;
                }
            }
        }

        return smallestNode;
    }

    /**
     * Handles both GetRequest and SetRequest, since performRequestIntern sends both here. The PDU
     * type chooses the write view and modify mode for Set, or the read view and plain lookup for
     * Get.
     */
    private void processSetRequest(MessageProcessingModel model, NonTrapPDU pdu, OctetString securityName, SNMP_FRAMEWORK_MIB.SnmpSecurityLevel securityLevel)
            throws SnmpException, WrongCommunityException {

        // 163 is the SetRequest PDU type
        boolean writeAccessRequested = pdu.getType() == 163;
        // The original bindings are kept aside and the PDU list is cleared, so the reply is
        // rebuilt in request order with only processed bindings.
        Vector<VarBind> origBindings = pdu.getVarBindList();
        pdu.clearVarBindList();

        updateInCounters(origBindings);

        // set values
        SNMPAccessControl.ViewType viewType = writeAccessRequested ? SNMPAccessControl.ViewType.WRITE_VIEW : SNMPAccessControl.ViewType.READ_VIEW;

        for (int i = 0; i < origBindings.size(); i++) {
            VarBind vb = origBindings.elementAt(i);
            // Error indexes here are one-based, so a denial on the second varbind reports index 2.
            if (!checkAccess(model, securityName, securityLevel, viewType, vb, pdu, i + 1, origBindings)) {
                return;
            }
            // Bindings are handled one at a time in list order. A Set with bModify true goes
            // through the table before the next binding is checked, and the loop returns at the
            // first binding that fails.
            VarBind target = requestExactVarBind(vb, writeAccessRequested);

            if (target != null) {
                // True means the model has written an error into the PDU; processing ends and the
                // target is not added.
                if (model.processVarBindValue(pdu, i + 1, vb, origBindings)) {
                    return;
                }

                pdu.addVarBind(target);
            } else {
                // The version-specific model decides how an oid no table claims is reported; true
                // ends processing.
                if (model.processVarBindNullValue(pdu, i + 1, vb, origBindings)) {
                    return;
                }
            }
        }
    }

    /**
     * One row at index 0 with twelve counters, all starting at zero, in the same order as the
     * column names. updateInCounters advances only snmpInPkts and snmpInTotalReqVars.
     */
    private void initStatistics() {
        statisticsTable = new ClientTable(new String[]{
            "snmpInPkts", "snmpOutPkts", "snmpInBadVersions", "snmpInBadCommunityNames", "snmpInBadCommunityUses",
            "snmpInASNParseErrs", "snmpInTooBigs", "snmpInNoSuchNames", "snmpInBadValues", "snmpInReadOnlys",
            "snmpInGenErrs", "snmpInTotalReqVars"});

        statisticsTable.addTableEntry(statisticsEntry
                = new ClientMibTableEntry(statisticsTable, new Oid("0"), new Object[]{
            new Counter(0), new Counter(0), new Counter(0), new Counter(0), new Counter(0), new Counter(0),
            new Counter(0), new Counter(0), new Counter(0), new Counter(0), new Counter(0), new Counter(0)}));
    }

    /**
     * @return the requestsEnabled
     */
    public final boolean isRequestsEnabled() {
        return requestsEnabled;
    }

    /**
     * @param requestsEnabled the requestsEnabled to set
     */
    public final void setRequestsEnabled(boolean requestsEnabled) {
        // Read on every request, so the change applies to the next request with no restart.
        this.requestsEnabled = requestsEnabled;
    }

    /**
     * The first nonRepeaters bindings get one successor each. Then maxRepetitions rounds walk the
     * remaining bindings, and each round goes further because requestNext rewrites the oid in
     * place. For example, nonRepeaters 1, maxRepetitions 3 and bindings A, B, C give A', B1, C1,
     * B2, C2, B3, C3, which is seven varbinds.
     */
    private void processGetBulkRequest(MessageProcessingModel model, NonTrapPDU pdu, OctetString securityName, SNMP_FRAMEWORK_MIB.SnmpSecurityLevel securityLevel)
            throws WrongCommunityException, BERException, SnmpException, AttributeNotDefinedException {

        Vector<VarBind> origBindings = pdu.getVarBindList();
        pdu.clearVarBindList();

        updateInCounters(origBindings);

        for (int i = 0; i < origBindings.size(); i++) {
            // Stops at nonRepeaters; when nonRepeaters exceeds the binding count, the loop ends at
            // the list size instead.
            if (i >= pdu.getNonRepeaters()) {
                break;
            }

            VarBind vb = origBindings.elementAt(i);

            if (requestNext(vb)) {
                // Access is checked after requestNext, so the view is tested against the successor
                // oid being returned, not the oid the client sent.
                if (!checkAccess(model, securityName, securityLevel, SNMPAccessControl.ViewType.READ_VIEW, vb, pdu, i, origBindings)) {
                    return;
                }

                pdu.addVarBind((VarBind) vb.clone());
            } else {
                // In this first phase, break ends the non-repeater phase while the repetition
                // rounds below still run.
                if (model.processVarBindNullValue(pdu, i + 1, vb, origBindings)) {
                    break;
                }
            }
        }

        // Zero or negative maxRepetitions gives no repeated bindings, and so does a nonRepeaters
        // value at or above the binding count.
        for (int j = 0; j < pdu.getMaxRepetitions(); j++) {
            for (int i = pdu.getNonRepeaters(); i < origBindings.size(); i++) {

                VarBind vb = origBindings.elementAt(i);
                if (requestNext(vb)) {
                    if (!checkAccess(model, securityName, securityLevel, SNMPAccessControl.ViewType.READ_VIEW, vb, pdu, i, origBindings)) {
                        return;
                    }

                    pdu.addVarBind((VarBind) vb.clone());
                } else {
                    // break leaves only the current round; the next repetition starts again at the
                    // first repeating binding.
                    if (model.processVarBindNullValue(pdu, i + 1, vb, origBindings)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * v1 and v2c models share the community table and v3 uses the USM user table. Any other
     * message class yields null.
     */
    protected MessageProcessingModel getProcessingModel(Message msg) {
        MessageProcessingModel model = null;
        if (msg instanceof MessageV2c) {
            model = MessageProcessingModelFactory.getV2cModel(this.getCommunityTable());
        } else if (msg instanceof MessageV3) {
            model = MessageProcessingModelFactory.getV3Model(this.getUsmUserTable());
        } else if (msg instanceof MessageV1) {
            model = MessageProcessingModelFactory.getV1Model(this.getCommunityTable());
        }
        return model;
    }

    /**
     * Requests before startup finishes are rejected with IllegalStateException rather than
     * answered from partly built tables.
     */
    @Override
    public final Message performRequestIntern(Message request, TransportAddress receivedFrom, int securityModel, int securityLevel) throws SnmpException {

        if (state == State.init) {
            throw new IllegalStateException();
        }

        if (request instanceof MessageV3) {
            ((MessageV3) request).setMsgFlags();
        }

        // The request is encoded here only for the packet log.
        byte[] packet = request.toCodedByteBuffer();
        logSNMPPacket(packet, packet.length);

        try {
            MessageProcessingModel model = this.getProcessingModel(request);

            // clone original message to keep signature and encrypted pdu
            Message response = (Message) request.clone();
            NonTrapPDU pdu = (NonTrapPDU) response.getPDU();

            // check for disabled requests
            if (!isRequestsEnabled()) {
                // Disabled requests get no response at all. This happens after the clone and
                // before any processing or counter updates.
                return null;
            }
            // When the model rejects the incoming message, the cloned PDU is left as it was. It
            // still goes through outgoing processing and is returned.
            if (model.processIncomingMessage(response)) {

                OctetString securityName;
                try {
                    // A failure in the user subsystem leaves the security name null, and that null
                    // is passed on to the access checks.
                    securityName = model.getSecurityName(request);
                } catch (MessageProcessingModel.UserSubSystemException e) {
                    securityName = null;
                }
                SNMP_FRAMEWORK_MIB.SnmpSecurityLevel currentSecurityLevel = model.getSecurityLevel(request);

                // answers are sent as Response PDU (162)
                switch (pdu.getType()) {
                    // Get and Set share one handler, which picks read or write access from the PDU
                    // type. Types the model does not support keep their PDU type, and any other
                    // type passes through the switch untouched.
                    case 160: // GetRequest
                    case 163: // SetRequest
                        if (model.supportsRequest(pdu.getType())) {
                            processSetRequest(model, pdu, securityName, currentSecurityLevel);
                            pdu.setType(162);
                        }
                        break;
                    case 161: // GetNextRequest
                        if (model.supportsRequest(pdu.getType())) {
                            processGetNextRequest(model, pdu, securityName, currentSecurityLevel);
                            pdu.setType(162);
                        }
                        break;
                    case 165: // GetBulkRequest
                        if (model.supportsRequest(pdu.getType())) {
                            processGetBulkRequest(model, pdu, securityName, currentSecurityLevel);
                            pdu.setType(162);
                        }
                        break;
                }
            }

            // Outgoing processing runs whether or not the PDU was handled, so the model always
            // prepares the reply for sending.
            model.processOutgoingMessage(response);
            packet = response.toCodedByteBuffer();
            logSNMPPacket(packet, packet.length);
            return response;
        } catch (WrongCommunityException e) {
            return null;
        }
    }

    /**
     * Each binding is replaced by its successor in request order. Processing stops at the first
     * access denial or model-reported error.
     */
    private void processGetNextRequest(MessageProcessingModel model, NonTrapPDU pdu, OctetString securityName, SNMP_FRAMEWORK_MIB.SnmpSecurityLevel securityLevel)
            throws SnmpException, WrongCommunityException {

        Vector<VarBind> origBindings = pdu.getVarBindList();
        pdu.clearVarBindList();

        updateInCounters(origBindings);

        for (int i = 0; i < origBindings.size(); i++) {
            VarBind vb = origBindings.elementAt(i);
            if (requestNext(vb)) {
                if (!checkAccess(model, securityName, securityLevel, SNMPAccessControl.ViewType.READ_VIEW, vb, pdu, i, origBindings)) {
                    return;
                }

                pdu.addVarBind((VarBind) vb.clone());
            } else {
                if (model.processVarBindNullValue(pdu, i + 1, vb, origBindings)) {
                    return;
                }
            }
        }
    }

    /**
     * Hook called after the request is processed, whether or not a response is produced.
     */
    protected void onRequestReceived(DatagramPacket packet, Message request) {

    }

    /**
     * Hook called when a datagram produces no response.
     */
    protected void onNoResponse() {
    }

    /**
     * Hook called only by the UDP path of listenOn, after the channel thread has started.
     */
    protected void onChannelBound() {
    }

    protected void addChannel(CommandResponderChannel channel) {
        channels.add(channel);
    }

    /**
     * Parses the datagram packet received from the remote origin into a
     * message. Returns null if the packet's SNMP version is disabled or
     * unknown.
     */
    private Message parseRequest(DatagramPacket packet) throws SnmpException {

        Message result = null;

        // The version is read from the raw bytes first, because a v3 message needs its user's keys
        // before it can be decoded. Unknown version values leave the result null.
        switch (Message.getVersion(packet.getData(), packet.getLength())) {
            case 0:
                result = Message.parseCodedData(packet.getData(), packet.getLength());
                break;
            case 1:
                if (v1Enabled) {
                    result = Message.parseCodedData(packet.getData(), packet.getLength());
                }
                break;
            case 3:
                if (v3Enabled) {
                    // The user name is read straight from the packet header, before the message is
                    // decoded.
                    UsmUserEntry user = findUsmUser(
                            MessageV3.getUserName(packet.getData(), packet.getLength()));
                    if (user != null) {
                        // A known user's protocols and localized keys let MessageV3 authenticate
                        // and decrypt the packet. Without a user it is parsed bare, and
                        // buildV3Response later answers with an unknown-user reply.
                        USM usm = new USM((Oid) user.getValue("SNMP-USER-BASED-SM-MIB::usmUserAuthProtocol"),
                                (Oid) user.getValue("SNMP-USER-BASED-SM-MIB::usmUserPrivProtocol"),
                                user.authKey, user.privKey);
                        result = new MessageV3(packet.getData(), packet.getLength(), usm);
                    } else {
                        result = new MessageV3(packet.getData(), packet.getLength());
                    }
                }
                break;
        }
        return result;
    }

    /**
     * Returns null when there is no USM user table or the lookup throws. A row that is not a
     * UsmUserEntry makes the cast throw ClassCastException to the caller.
     */
    private UsmUserEntry findUsmUser(OctetString userName) {

        try {
            MibTable t = getUsmUserTable();
            if (t == null) {
                return null;
            }
            return (UsmUserEntry) t.getEntry("usmUserName", userName);
        } catch (MibTableEntryException e) {
            return null;
        }
    }

    /**
     * Built once with a single scalar row: engine ID, boots 0, time 0 and max message size 2048.
     * Later calls return the same instance.
     */
    public ClientTable getEngineTable() {

        String[] scalarOids;

        if (engineTable == null) {
            scalarOids = new String[]{"snmpEngineID", "snmpEngineBoots", "snmpEngineTime", "snmpEngineMaxMessageSize"};
            engineTable = new ClientTable(scalarOids);
            engineTable.addTableEntry(ClientMibTableEntry.createScalarEntry(engineTable,
                    OctetString.valueOf("demoEngineID"), new Integer(0), new Integer(0), new Integer(2048)));
        }

        return engineTable;
    }

    /*
     * Suffix for users created at HTTP login, which are normally not found in
     * the USM tables, e.g. demo or RADIUS users.
     */
    private String getHttpUserSuffix() {
        return "_httpUser";
    }

    /**
     * Whether the password localizes to the authentication key of the user's USM entry.
     */
    private boolean isUsmUserPassword(String userName, String pwd) throws SnmpException {
        UsmUserEntry user = findUsmUser(OctetString.valueOf(userName));
        return user != null && user.authKey != null && user.authKey.equals(new OctetString(USMPassword.getLocalizedKeyFromPassword(
                convertAuthProtocol((Oid) user.getValue("SNMP-USER-BASED-SM-MIB::usmUserAuthProtocol")), pwd.getBytes(),
                ((OctetString) user.getValue("SNMP-USER-BASED-SM-MIB::usmUserEngineID")).getBytes())));
    }

    /**
     * login with securityName
     *
     * @param userName
     * @param pwd
     * @return (connectInfo on success, null otherwise)
     */
    private String checkLogin2(final String userName, String pwd) {
        String authenticatedUserName;
        try {

            // Starts from the name given. RADIUS may return another authenticated name, or null,
            // and that result is what the group lookup below uses.
            authenticatedUserName = userName;

            if (useRadiusAuth) {
                if (radiusModel == null) {
                    radiusModel = new RadiusAuthentificationModel();
                }
                authenticatedUserName = radiusModel.isAuthentificated("127.0.0.1", "RADIUS_SHARED_SECRET", userName, pwd);
            } else if (!isUsmUserPassword(userName, pwd)) {
                authenticatedUserName = null;
            }
            if (authenticatedUserName == null) {
                return null;
            }

            // Provisions a login user. For example, user ops in group admin gets USM user
            // ops_httpUser with no auth and no privacy. Its security name is mapped to group
            // admin_httpUser, and an access row for no-auth level copies the views of admin's
            // first AUTH_PRIV USM row.
            if (allowDemoUser) {
                String secName = authenticatedUserName + getHttpUserSuffix();
                this.getUsmUserTable().addTableEntry(new UsmUserEntry(this.getUsmUserTable(),
                        OctetString.valueOf("tempDemoEngineID"), OctetString.valueOf(userName + getHttpUserSuffix()),
                        OctetString.valueOf(secName), "1.3.6.1.6.3.10.1.1.1", OctetString.EMPTY,
                        "1.3.6.1.6.3.10.1.2.1", OctetString.EMPTY));

                // find group name of the authenticated user
                OctetString groupName = this.getVacmSecurityToGroupTable().getEntry("vacmSecurityName",
                        OctetString.valueOf(authenticatedUserName)).getOctetStringValue("vacmGroupName");
                OctetString indexName = groupName.concat(OctetString.valueOf(getHttpUserSuffix()));

                // add new rows to vacmSecurityToGroupTable
                ClientMibTableEntry entry = new ClientMibTableEntry(this.getVacmSecurityToGroupTable(),
                        new Object[]{SNMP_FRAMEWORK_MIB.SnmpSecurityModel.USM, OctetString.valueOf(secName),
                            indexName,
                            SNMPv2_TC.StorageType.NON_VOLATILE, SNMPv2_TC.RowStatus.ACTIVE});
                this.getVacmSecurityToGroupTable().addEntry(entry);
                // add new rows to vacmAccessTable, copying the views of the group's first AUTH_PRIV entry
                MibTableEntry groupAccess = this.getVacmAccessTable().getEntry(new String[]{"vacmGroupName",
                    "vacmAccessSecurityModel", "vacmAccessSecurityLevel"}, new Object[]{groupName,
                    SNMP_FRAMEWORK_MIB.SnmpSecurityModel.USM, SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.AUTH_PRIV}).firstElement();
                // The row index is the new group name as a length-prefixed instance, a zero
                // context part, the USM security model and the no-auth security level, in that
                // order.
                this.getVacmAccessTable().addTableEntry(new ClientMibTableEntry(this.getVacmAccessTable(), new Oid(new Oid[]{
                    Oid.createV2Instance(indexName), new Oid(0), new Oid(SNMP_FRAMEWORK_MIB.SnmpSecurityModel.USM.getValue()),
                    new Oid(SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.NO_AUTH_NO_PRIV.getValue())}), new Object[]{groupName,
                    SNMP_FRAMEWORK_MIB.SnmpSecurityModel.USM, SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.NO_AUTH_NO_PRIV,
                    SNMP_VIEW_BASED_ACM_MIB.AccessContextMatch.EXACT,
                    groupAccess.getOctetStringValue("vacmAccessReadViewName"),
                    groupAccess.getOctetStringValue("vacmAccessWriteViewName"),
                    groupAccess.getOctetStringValue("vacmAccessNotifyViewName"),
                    SNMPv2_TC.StorageType.NON_VOLATILE, SNMPv2_TC.RowStatus.ACTIVE}));

            }
        } catch (Exception e) {
            // Any failure during verification or provisioning is printed and turns into a rejected
            // login (null).
            e.printStackTrace();
            return null;
        }

        // The connect info is built from fixed arguments and is the same for every successful
        // login.
        final ConnectionInfo requestedRoles = new ConnectionInfo("", 15, SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.NO_AUTH_NO_PRIV);

        return requestedRoles.buildConnectInfo();
    }

    /**
     * Logs the user in and returns the connect info request.
     */
    private String getRequestedRoles(final String m_Role, final String Level) {
        // The login result is not used, and the returned request string is built from fixed
        // arguments.
        checkLogin2(m_Role, Level);
        final ConnectionInfo requestedRoles = new ConnectionInfo("", 15, SNMP_FRAMEWORK_MIB.SnmpSecurityLevel.NO_AUTH_NO_PRIV);

        return requestedRoles.buildConnectInfoRequest();
    }

    public final void listen(int port, ConnectionType connection) throws IOException {
        // A null bind address means listening on all interfaces.
        listenOn(null, port, connection);
    }

    /**
     * HTTPS and HTTP start a thread that accepts connections. UDP starts its channel thread and
     * returns at once, and only that path calls onChannelBound. Any other connection type throws
     * IllegalArgumentException.
     */
    public final void listenOn(InetAddress bindAddress, final int port, final ConnectionType type) throws IOException {
        setBindAddress(bindAddress);

        final ServerSocket serverSocket;
        if (type.equals(ConnectionType.SNMP_OVER_HTTPS)) {
            // use ssl connection
            try {
                // load the bundled self signed keystore
                char[] password = "KEYSTORE_PASSWORD".toCharArray();
                String certPath = "/com/renvaza/demoAgent/basic/cert/SelfSignedKeystore";
                KeyStore ks = KeyStore.getInstance("JKS");
                InputStream stream = this.getClass().getResourceAsStream(certPath);
                // The keystore is read from the classpath, and its password is used both to open
                // the store and to unlock its key.
                ks.load(stream, password);

                KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
                kmf.init(ks, password);

                SSLContext sc = SSLContext.getInstance("SSL");
                // No trust managers or random source are supplied, so the JSSE defaults apply.
                sc.init(kmf.getKeyManagers(), null, null);
                // create secure server socket
                serverSocket = sc.getServerSocketFactory().createServerSocket(port);
            } catch (Exception e) {
                // Any failure while setting up the keystore or SSL is rethrown unchecked, so
                // listenOn fails before any thread starts.
                throw new RuntimeException(e);
            }
        } else if (type.equals(ConnectionType.SNMP_OVER_HTTP)) {
            //When Bind Address is not set listen on every NI 
            serverSocket = new ServerSocket(port, 50, bindAddress);//port, backlog, bindAddress
        } else if (type.equals(ConnectionType.SNMP_OVER_UDP)) {
            DatagramCommandResponderChannel channel;

            this.addChannel(channel = new DatagramCommandResponderChannel(this, bindAddress, port));
            new Thread(channel, "UDP channel, bind address: " + bindAddress + " + port: " + port).start();

            onChannelBound();
            return;
        } else {
            throw new IllegalArgumentException();
        }

        // Accepts sockets in a loop. Each gets no read timeout and keep-alive, is wrapped in an
        // HTTP channel wired to this agent, recorded in channels and run on the executor. An
        // IOException from accept ends the thread with a RuntimeException.
        Thread connectionAccepter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket;
                    while ((socket = serverSocket.accept()) != null) {
                        LOGGER.log(Level.INFO, "START new Channel, Port: {0}", socket.getPort());
                        socket.setSoTimeout(0);
                        socket.setKeepAlive(true);
                        HTTPCommandResponderChannel channel = new HTTPCommandResponderChannel(
                                AbstractSnmpAgent.this, socket.getInputStream(), socket.getOutputStream()) {

                            @Override
                            protected String checkLogin(String userName, String pwd) {
                                return AbstractSnmpAgent.this.checkLogin2(userName, pwd);
                            }

                            @Override
                            protected String returnRequestedRoles(String m_Role, String Level) {
                                return AbstractSnmpAgent.this.getRequestedRoles(m_Role, Level);
                            }

                            @Override
                            protected boolean checkAccess(String community) {
                                try {
                                    ClientTable communities = AbstractSnmpAgent.this.getCommunityTable();
                                    return !accessControlEnabled || communities != null
                                            && communities.getEntry("snmpCommunityName", OctetString.valueOf(community)) != null;
                                } catch (MibTableEntryException e) {
                                    return false;
                                }
                            }
                        };
                        AbstractSnmpAgent.this.addChannel(channel);
                        AbstractSnmpAgent.this.executor.submit(channel);
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }, "ServerSocket-accepter: " + type + ", Port: " + port);
        connectionAccepter.start();
    }

    @Override
    public MIBMessage performRequest(MIBMessage msg) {
        byte[] message = msg.getData();
        if (msg.getType() == MIBMessage.Type.MOPS) {
            LOGGER.log(Level.FINE, "perform X-MOPS message: {0}", new String(message));
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); InputStream reqStream = new ByteArrayInputStream(message);) {
                // The XML request is run against every table, and the marshalled reply is returned
                // with the error flag false.
                JAXBElement request = MibXmlRequest.unmarshall(reqStream);
                MibXmlReply.processAndMarshall(new PrintStream(outputStream), request, (List) tables);
                return new MIBMessage(outputStream.toByteArray(),
                        MIBMessage.Type.MOPS, false, msg.getEnvelopeMsg());
            } catch (JAXBException e) {
                // The cast expects the linked exception, when one is present, to be a
                // SAXParseException so its line and column can be reported. Without one, the JAXB
                // message is used.
                SAXParseException parseExcep = (SAXParseException) e.getLinkedException();
                String errorMsg;
                if (parseExcep != null) {
                    errorMsg = "Validation error in line: " + parseExcep.getLineNumber()
                            + ", column: " + parseExcep.getColumnNumber()
                            + "\n" + parseExcep.getLocalizedMessage();
                } else {
                    errorMsg = e.getMessage();
                }
                LOGGER.log(Level.FINE, "jaxb exception on X-MOPS message: {0}", errorMsg);

                // Errors still produce a reply, marked with the error flag true, so the HTTP side
                // can return the text to the client.
                return new MIBMessage(errorMsg.getBytes(), MIBMessage.Type.MOPS, true, msg.getEnvelopeMsg());
            } catch (Exception e) {
                ByteArrayOutputStream stacktraceBos = new ByteArrayOutputStream();
                e.printStackTrace(new PrintStream(stacktraceBos));
                return new MIBMessage(("TableDaemon.performRequest, stacktrace: " + stacktraceBos.toString()).getBytes(),
                        MIBMessage.Type.MOPS, true, msg.getEnvelopeMsg());
            }
        } else if (msg.getType() == MIBMessage.Type.JSON_MOPS) {
            System.err.println("Todo: interprete JSON format");
            // the request is still parsed as XML
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); InputStream reqStream = new ByteArrayInputStream(message);) {
                // Handled exactly as an XML request, and the reply is labelled MOPS.
                JAXBElement request = MibXmlRequest.unmarshall(reqStream);

                MibXmlReply.processAndMarshall(new PrintStream(outputStream), request, (List) tables);
                return new MIBMessage(outputStream.toByteArray(),
                        MIBMessage.Type.MOPS, false, msg.getEnvelopeMsg());
            } catch (JAXBException e) {
                SAXParseException parseExcep = (SAXParseException) e.getLinkedException();
                String errorMsg;
                if (parseExcep != null) {
                    errorMsg = "Validation error in line: " + parseExcep.getLineNumber()
                            + ", column: " + parseExcep.getColumnNumber()
                            + "\n" + parseExcep.getLocalizedMessage();
                } else {
                    errorMsg = e.getMessage();
                }
                return new MIBMessage(errorMsg.getBytes(), MIBMessage.Type.MOPS, true, msg.getEnvelopeMsg());
            } catch (Exception e) {
                ByteArrayOutputStream stacktraceBos = new ByteArrayOutputStream();
                e.printStackTrace(new PrintStream(stacktraceBos));
                return new MIBMessage(("TableDaemon.performRequest, stacktrace: " + stacktraceBos.toString()).getBytes(),
                        MIBMessage.Type.MOPS, true, msg.getEnvelopeMsg());
            }
        } else if (msg.getType() == MIBMessage.Type.SNMP) {
            DatagramPacket requestPacket = msg.getDatagramPacket();
            try {
                if (this.getResponseDelay() > 0) {
                    // The delay comes before the null-packet check, so every SNMP message waits,
                    // even one that gets no reply.
                    Thread.sleep(this.getResponseDelay());
                }

                if (requestPacket == null) {
                    return null;
                }

                logSNMPPacket(requestPacket.getData(), requestPacket.getLength());

                Message request = this.parseRequest(requestPacket);
                if (request == null) {
                    return null;
                }

                // Hands the parsed message and the sender's address and port to the four-argument
                // performRequest.
                Message response = this.performRequest(request,
                        new TAddress(requestPacket.getAddress(), requestPacket.getPort()), 0, 20);
                this.onRequestReceived(requestPacket, request);

                if (response == null) {
                    this.onNoResponse();
                    return null;
                }

                // v3 replies need buildV3Response to add discovery or USM keys. Other versions are
                // encoded directly and addressed back to the sender.
                if (request instanceof MessageV3) {
                    return new MIBMessage(
                            buildV3Response((MessageV3) request, (MessageV3) response, requestPacket),
                            MIBMessage.Type.SNMP);
                } else {
                    byte[] packet = response.toCodedByteBuffer();
                    logSNMPPacket(packet, packet.length);
                    return new MIBMessage(
                            new DatagramPacket(packet, packet.length, requestPacket.getAddress(), requestPacket.getPort()),
                            MIBMessage.Type.SNMP);
                }
            } catch (AttributeNotDefinedException e) {
                e.printStackTrace();
                System.err.println("Configuration-Error of Agent: " + e);
                return null;
            } catch (BERException e) {
                System.err.println("BERException occured: " + e);
                e.printStackTrace();
                return null;
            } catch (AuthenticationFailedException e) {
                e.printStackTrace();
                return null;
            } catch (SnmpException e) {
                System.err.println("SnmpException occured: " + e);
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                System.err.println("Exception: " + e);
                e.printStackTrace();
                return null;
            }
        }
        throw new UnsupportedOperationException();//Should not occur!
    }

    /**
     * Three cases. An empty context engine ID is discovery, answered unauthenticated as a Report
     * carrying this agent's engine ID. A known user gets the auth and privacy protocols the
     * request flags ask for, plus the user's localized keys. An unknown user gets an
     * unauthenticated Response with the unknown-user-names counter bound to 1.
     */
    private DatagramPacket buildV3Response(MessageV3 request, MessageV3 response, DatagramPacket requestPacket) throws SnmpException {
        // client requesting authoritative engine id
        if (request.getContextEngineID().getLength() == 0) {
            OctetString engineId = (OctetString) getEngineTable().getScalarEntry0().getValue2("snmpEngineID");
            response.getUSM().setAuthentication("");
            response.getUSM().setPrivacy("");
            response.setContextEngineID(engineId);
            response.getUSM().setMsgAuthoritativeEngineID(engineId);
            // answer with a Report PDU (168)
            response.getNonTrapPDU().setType(168);
            byte[] buf = response.toCodedByteBuffer();
            return new DatagramPacket(buf, buf.length, requestPacket.getAddress(), requestPacket.getPort());
        } else {// client requesting encrypted scoped pdu 
            UsmUserEntry user = findUsmUser(request.getUSM().getMsgUserName());
            if (user != null) {
                if (request.isAuthenticatedFlagSet()) {
                    response.getUSM().setAuthentication(convertAuthProtocol(
                            ((Oid) user.getValue("SNMP-USER-BASED-SM-MIB::usmUserAuthProtocol"))));
                }
                if (request.isPrivacyFlagSet()) {
                    response.getUSM().setPrivacyProtocol((Oid) user.getValue("SNMP-USER-BASED-SM-MIB::usmUserPrivProtocol"));
                }
                // The keys are set whatever the flags say; for a no-auth user both are null.
                response.getUSM().setLocalizedAuthKey(user.authKey);
                response.getUSM().setLocalizedPrivKey(user.privKey);
                byte[] buf = response.toCodedByteBuffer();
                return new DatagramPacket(buf, buf.length, requestPacket.getAddress(), requestPacket.getPort());
            } else {
                OctetString engineId = (OctetString) getEngineTable().getScalarEntry0().getValue2("snmpEngineID");
                // build usm unknown user name response (Response PDU 162)
                response.getUSM().setAuthentication("");
                response.getUSM().setPrivacy("");
                response.setContextEngineID(engineId);
                response.getUSM().setMsgAuthoritativeEngineID(engineId);
                response.getNonTrapPDU().setType(162);
                response.getNonTrapPDU().addVarBind(new VarBind(V3Engine.OID_UNKNOWN_USER_NAMES, 1));
                byte[] buf = response.toCodedByteBuffer();
                return new DatagramPacket(buf, buf.length, requestPacket.getAddress(), requestPacket.getPort());
            }
        }
    }

    /**
     * Linear search by name that returns the first match. Null when absent, so every named getter
     * below can return null.
     */
    public ClientTable getTable(String name) {
        for (ClientTable t : this.getTables2()) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        return null;
    }

    public ClientTable getCommunityTable() {
        return getTable("snmpCommunityEntry");
    }

    public ClientTable getUsmUserTable() {
        return this.getTable("usmUserEntry");
    }

    public ClientTable getUsmTable() {
        return this.getTable("usmUser");
    }

    public ClientTable getVacmContextTable() {
        return this.getTable("vacmContextEntry");
    }

    public ClientTable getVacmSecurityToGroupTable() {
        return this.getTable("vacmSecurityToGroupEntry");
    }

    public ClientTable getVacmAccessTable() {
        return this.getTable(ACCESS_ENTRY_TABLE);
    }

    public ClientTable getVacmViewTreeFamilyTable() {
        return this.getTable(VIEW_TREE_FAMILY_ENTRY_TABLE);
    }

    private void loadDefaultMibs() throws FileNotFoundException, MibException {
        // Removing from the key set also removes those entries from the shared static map. If
        // SNMPv2-TC and SNMPv2-SMI are already loaded, only the six other paths load now, and
        // those two never return to the map.
        mibFiles.keySet().removeAll(Mib.getMib().getMibList());

        if (!mibFiles.isEmpty()) {
            this.loadMibFiles(mibFiles.values().toArray(new String[]{}));
        }
    }

    /**
     * Each name resolves in turn: under mibDirectory when it is set, else as an absolute classpath
     * resource, else under /data/mibdata/. One unresolved name throws before anything loads. With
     * mibDirectory /opt/mibs, the default /data/mibdata/rfc1903.mib becomes
     * /opt/mibs//data/mibdata/rfc1903.mib.
     */
    protected final void loadMibFiles(String[] files) throws FileNotFoundException, MibException {
        URL[] urls = new URL[files.length];
        Properties prop = new Properties();
        // Passed to the loader so modules defined more than once, here or earlier, are accepted.
        prop.setProperty("ignoreMultipleDefinitions", Boolean.toString(true));
        try {
            for (int i = 0; i < files.length; i++) {
                if (this.mibDirectory != null) {
                    urls[i] = new File(this.mibDirectory + "/" + files[i]).toURI().toURL();
                } else {
                    if (files[i].startsWith("/")) {
                        urls[i] = this.getClass().getResource(files[i]);
                    } else {
                        urls[i] = this.getClass().getResource("/data/mibdata/" + files[i]);
                    }
                }
                if (urls[i] == null) {
                    throw new MibException("MIB not found: " + files[i]);
                }
            }
            MIBLoader.load(Mib.getMib(), urls, prop);
        } catch (MalformedURLException e) {
            throw new MibException(e);
        }
    }

    /**
     * Classpath only, and mibDirectory is ignored. The directory is joined to each name without a
     * separator, so /mibs/ plus X.mib gives /mibs/X.mib, while /mibs plus X.mib gives /mibsX.mib.
     */
    protected final void loadMibFilesFrom(String[] files, String mibDirectory) throws FileNotFoundException, MibException {
        URL[] urls = new URL[files.length];
        Properties prop = new Properties();
        prop.setProperty("ignoreMultipleDefinitions", Boolean.toString(true));
        for (int i = 0; i < files.length; i++) {

            urls[i] = this.getClass().getResource(mibDirectory + files[i]);

            if (urls[i] == null) {
                throw new MibException("MIB not found: " + files[i]);
            }
        }
        MIBLoader.load(Mib.getMib(), urls, prop);
    }

    public boolean hasValueChanges() {
        return !getValueChanges().isEmpty();
    }

    private void notifyListeners() {
        // Runs each Action2 in registration order on the thread that delivered the change event.
        for (Action2 a : listeners) {
            a.execute();
        }
    }

    public void addListener(Action2 a) {
        listeners.add(a);
    }

    public void removeListener(Action2 a) {
        listeners.remove(a);
    }

    public Map<String, ValueChange> getValueChanges() {
        // Returns the live map that propertyChange updates.
        return valueChanges;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {

        if (e.getPropertyName().equals("Added")) {

            MibTableEntry newEntry = (MibTableEntry) e.getNewValue();

            for (String attrName : newEntry.getMibTable().getAttributeNames()) {
                getValueChanges().put(attrName + "." + newEntry.getIndex(), new ValueChange(ValueChange.ChangeReason.ADDED, newEntry.getValue2(attrName), null));
            }
            notifyListeners();
        } else if (e.getPropertyName().equals("Removed")) {
            MibTableEntry oldEntry = (MibTableEntry) e.getOldValue();

            for (String attrName : oldEntry.getMibTable().getAttributeNames()) {
                getValueChanges().remove(attrName + "." + oldEntry.getIndex());
            }
            notifyListeners();
        }

        if (e.getSource().getClass().equals(ClientMibTableEntry.class)) {
            ClientMibTableEntry tblEntry = (ClientMibTableEntry) e.getSource();
            // For example, changing a column at index 0 from a to b stores MODIFIED(a, b) under
            // the key name.0. Setting it back to a removes the key, and setting it to c keeps a as
            // the original and records c.
            String index = e.getPropertyName() + "." + tblEntry.getIndex();
            if (getValueChanges().containsKey(index)) {
                ValueChange valueChange = getValueChanges().get(index);
                // value set back to its original value: no change anymore
                if (valueChange.getOriginalValue().equals(e.getNewValue())) {
                    getValueChanges().remove(index);
                } else {
                    valueChange.setChangedValue(e.getNewValue());
                }

            } else {
                getValueChanges().put(index, new ValueChange(ValueChange.ChangeReason.MODIFIED, e.getOldValue(), e.getNewValue()));
            }
            notifyListeners();
        }
    }

    /**
     * Mutable record of one column change: why it changed, the value before the first change and
     * the latest value.
     */
    public static class ValueChange {

        public static enum ChangeReason {

            MODIFIED, ADDED, REMOVED
        }
        private ChangeReason reason;
        private Object originalValue;
        private Object changedValue;

        public ValueChange(ChangeReason reason, Object originalValue, Object changedValue) {
            this.reason = reason;
            this.originalValue = originalValue;
            this.changedValue = changedValue;
        }

        public ChangeReason getReason() {
            return reason;
        }

        public Object getOriginalValue() {
            return originalValue;
        }

        public Object getChangedValue() {
            return changedValue;
        }

        public void setReason(ChangeReason reason) {
            this.reason = reason;
        }

        public void setOriginalValue(Object originalValue) {
            this.originalValue = originalValue;
        }

        public void setChangedValue(Object changedValue) {
            this.changedValue = changedValue;
        }

        @Override
        public String toString() {
            return "Reason: " + reason + " OrgValue: " + originalValue + " ChangedValue: " + changedValue;
        }
    }
}
