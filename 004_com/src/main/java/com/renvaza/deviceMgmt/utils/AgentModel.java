/*
 * Extends the SNMP agent with a keyed property bag whose changes are announced through
 * firePropertyChange, and with its own handling of set requests. Set requests are sent with fixed
 * arguments; if no reply comes back, a cloned request is sent instead, and its reply must echo
 * every varbind. The lazily created SecurityModel builds the community, USM and VACM tables from
 * this agent and asks a view-based access control whether the current SNMP configuration may reach
 * an OID. The lazily created LicenseManager maps feature names from a classpath properties file to
 * OIDs and caches each feature's status and count as read from the agent.
 */
package com.renvaza.deviceMgmt.utils;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.constants.HM2_LICENSE_MGMT_MIB;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.SNMPSyncConnection;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.accessControlSubsystem.SNMPAccessControl;
import com.renvaza.network.snmp.accessControlSubsystem.ViewBasedAccessControl;
import com.renvaza.network.snmp.messageProcessingModel.MessageProcessingModel;
import com.renvaza.network.snmp.messageProcessingModel.MessageProcessingModelFactory;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is a data model for an agent and serves also as a factory to generate components which 
 * act on the agent's data model.
 *
 */
public class AgentModel extends SNMPAgent {
    
    public static final String SUPPORTED_FILE_TRANSFER_TYPES = "supportedFileTransferTypes";
    
    public static final String PROP_REFERENCE_CONFIG_FILE = "config.referenceFile";
    public static final String PROP_CONFIG_SCRIPT_EXT = "config.scriptExtension";
    public static final String PROP_CONFIG_BINARY_EXT = "config.binaryExtension";
    public static final String PROP_CONF_FILENAME = "config.filename";
    
    public static final String PROP_CIRCUIT_ID = "circuitID";
    public static final int OPT82_CIRCUIT_ID_SUB_TYPE_MACH = 0xB1;
    public static final int OPT82_CIRCUIT_ID_SUB_TYPE_RS2 = 0xB2;
    public static final int OPT82_CIRCUIT_ID_SUB_TYPE_MICE = 0xB3;
    public static final int OPT82_CIRCUIT_ID_SUB_TYPE_POWERMICE = 0xB4;
    public static final int OPT82_CIRCUIT_ID_SUB_TYPE_MACH4000 = 0xB5;
    public static final int OPT82_CIRCUIT_ID_SUB_TYPE_RS2_NG = 0xB6;
    public static final int OPT82_CIRCUIT_ID_SUB_TYPE_MICE_NG = 0xB7;
    public static final int OPT82_CIRCUIT_ID_SUB_TYPE_OCTOPUS = 0xB8;
    public static final int OPT82_CIRCUIT_ID_SUB_TYPE_SUBSTATION_NG = 0xB9;
    public static final int OPT82_CIRCUIT_ID_SUB_TYPE_MACH100 = 0xBA;
    public static final int OPT82_CIRCUIT_ID_SUB_TYPE_EAGLE = 0xBB;
    public static final int OPT82_CIRCUIT_ID_SUB_TYPE_OCTOPUS_OS = 0xBC;
    
    /**
     * This property is true if the default password is changed.
     */
    public static final String DEFAULT_PASSWORD_CHANGED_PROPERTY = "defaultPasswordChanged";
    
    /**
     * This property holds whether the agent is in service mode.
     */
    public static final String SERVICEMODE_CHANGED_PROPERTY = "serviceMode";
    
    public static final String PRODUCT_ID = "PRODUCT_ID";
    
    /**
     * Per-agent property bag filled through addProperty. It is a Hashtable, so a null key or value
     * is rejected with NullPointerException.
     */
    private final Properties properties = new Properties();
    
    private SecurityModel securityModel;
    
    private IfIndexConverter ifIndexConverter;
    
    private final URL documentBase = null;
    
    private LicenseManager licenseManager;
    
    /**
     * init runs before the address is set, so the default extension properties exist from
     * construction on. The address-only constructor leaves ifIndexConverter null until
     * setIfIndexConverter is called.
     */
    public AgentModel(InetAddress ipAddress, IfIndexConverter ifIndexConverter) {
        super();
        init();
        setInetAddress(ipAddress);
        this.ifIndexConverter = ifIndexConverter;
    }
    
    public AgentModel(InetAddress ipAddress) {
        super();
        init();
        setInetAddress(ipAddress);
    }
    
    public AgentModel(URL url) throws UnknownHostException {
        super(url);
        init();
    }
    
    public AgentModel(SNMPSyncConnection connection) {
        super(connection);
        init();
    }
    
    public AgentModel(SNMPSyncConnection connection, boolean cloneConnection) {
        super(connection, cloneConnection);
        init();
    }
    
    /**
     * The old value is read before the put so that listeners are told both the previous and the
     * new value. For a key stored for the first time, the old value is null.
     */
    public void addProperty(String key, Object newValue) {
        Object oldValue = getProperty(key);
        properties.put(key, newValue);
        firePropertyChange(key, oldValue, newValue);
    }
    
    public Object getProperty(final String key) {
        return properties.get(key);
    }
    
    /**
     * Seeds the defaults, so PROP_CONFIG_BINARY_EXT yields "cfg" and PROP_CONFIG_SCRIPT_EXT yields
     * "cli" until they are overwritten.
     */
    private void init() {
        addProperty(PROP_CONFIG_BINARY_EXT, "cfg");
        addProperty(PROP_CONFIG_SCRIPT_EXT, "cli");
    }
    
    public final IfIndexConverter getIfIndexConverter() {
        return ifIndexConverter;
    }
    
    public void setIfIndexConverter(IfIndexConverter ifIndexConverter) {
        this.ifIndexConverter = ifIndexConverter;
    }
    
    /**
     * Stored as a boxed Boolean under SERVICEMODE_CHANGED_PROPERTY, so listeners on that key see
     * every mode change.
     */
    public void setServiceMode(boolean isServiceMode) {
        addProperty(SERVICEMODE_CHANGED_PROPERTY, isServiceMode);
    }
    
    /**
     * Only set requests take the custom path, and there the caller's version and repeatTime are
     * not used because performSetRequest supplies its own. Every other PDU type goes unchanged to
     * the superclass.
     */
    @Override
    public final Message performRequest(Message requestMessage, Integer version, Integer repeatTime) throws SnmpException, InterruptedException {
        Message m;
        // PDU type 163 is a set request
        if (requestMessage.getNonTrapPDU().getType() == 163) {
            m = performSetRequest(requestMessage);
        } else {
            m = super.performRequest(requestMessage, version, repeatTime);
        }
        return m;
    }

    /**
     * Performs a set request; if no response is received, an auto-load request is sent instead.
     *
     * @param requestMessage
     * @return the Message
     * @throws SnmpException
     * @throws InterruptedException
     */
    private Message performSetRequest(Message requestMessage) throws SnmpException, InterruptedException {
        // Sent with 1 as the version argument and 100 as the repeatTime argument, whatever the
        // caller passed. Only a null reply triggers the fallback; an SnmpException propagates
        // without it.
        Message m = super.performRequest(requestMessage, 1, 100);
        if (m == null) {
            m = performAutoLoadAfterSet(requestMessage);
        }
        return m;
    }
    
    /**
     * Returns the reply to a clone of the request only when that reply mirrors the request varbind
     * by varbind; otherwise it returns null. For example, a request with two varbinds that is
     * answered with three yields null, as does any pair whose OID or value differs.
     */
    private Message performAutoLoadAfterSet(Message requestMessage) throws SnmpException, InterruptedException {
        Message resultMessage;

        // execute the set and load after
        Message loadMessage = (Message) requestMessage.clone();
        // Only the clone's PDU type is changed, to 160, so the caller's message stays a set
        // request. The clone is sent with the superclass's default request settings.
        loadMessage.getNonTrapPDU().setType(160);
        resultMessage = super.performRequest(loadMessage);
        if (resultMessage != null) {

            boolean isSuccessful = false;

            // the returning varbindlist has to be checked for exceptions
            Vector requestVarBinds = requestMessage.getNonTrapPDU().getVarBindList();
            Vector resultVarBinds = resultMessage.getNonTrapPDU().getVarBindList();

            // Any exception during the check turns the result into null instead of propagating.
            // This includes a NullPointerException from a missing MIB attribute, syntax or value.
            try {

                if (requestVarBinds.size() != resultVarBinds.size()) {
                    resultMessage = null;
                } else {
                    isSuccessful = true;
                    // Pairs are matched by position, not by OID. The loop stops at the first
                    // mismatching pair because isSuccessful becomes false.
                    for (int index = 0; index < requestVarBinds.size() && isSuccessful; index++) {
                        VarBind requestVb = (VarBind) requestVarBinds.get(index);
                        VarBind resultVb = (VarBind) resultVarBinds.get(index);
                        ObjectType requestAttr = (ObjectType) Mib.getMib().getMibAttribute(requestVb.getOid());
                        ObjectType resultAttr = (ObjectType) Mib.getMib().getMibAttribute(resultVb.getOid());

                        // When both sides have TestAndIncr syntax, the pair is accepted without
                        // comparing value or OID, since a spin lock's value changes with each
                        // successful set.
                        if (requestAttr.getSyntax().hasName(SNMPv2_TC.TEST_AND_INCR) && resultAttr.getSyntax().hasName(SNMPv2_TC.TEST_AND_INCR)) {
                            isSuccessful = true;
                        } 
                        // when one of the varbinds has a different value or a different oid, there is an error
                        else if (!requestVb.getValue().equals(resultVb.getValue()) || !requestVb.getOid().equals(resultVb.getOid())) {
                            isSuccessful = false;
                            resultMessage = null;
                        } 
                        
                    }
                }
            } catch (NullPointerException ex1) {
                resultMessage = null;
            } catch (Exception ex1) {
                resultMessage = null;
            }
        }
        return resultMessage;
    }
    
    public void setSecurityModel(SecurityModel securityModel) {
        this.securityModel = securityModel;
    }
    
    /**
     * Created lazily on first call. Its tables stay null until initSecurityTables is called on it.
     */
    public SecurityModel getSecurityModel() {
        if (securityModel == null) {
            securityModel = new SecurityModel();
        }
        return securityModel;
    }
    
    public class SecurityModel {
        
        /**
         * Built on the first access check from whatever table references exist at that moment.
         * Tables created later by initSecurityTables do not reach an instance that is already
         * built, so initSecurityTables must run before the first isAccessAllowed.
         */
        private SNMPAccessControl accessControl;
        private DefaultMibTable snmpCommunityTable;
        private DefaultMibTable usmUserTable;
        private DefaultMibTable vacmContextTable;
        private DefaultMibTable vacmSecurityToGroupTable;
        private DefaultMibTable vacmAccessTable;
        private DefaultMibTable vacmViewTreeFamilyTable;
            
        /**
         * Access checks always use the empty context name.
         */
        private OctetString getContextName() {
            return OctetString.EMPTY;
        }
        
        private SNMPAccessControl getSNMPAccessControl() {
            if (accessControl == null) {
                accessControl = new ViewBasedAccessControl();
                ((ViewBasedAccessControl) accessControl).setVacmAccessTable(vacmAccessTable);
                ((ViewBasedAccessControl) accessControl).setVacmContextTable(vacmContextTable);
                ((ViewBasedAccessControl) accessControl).setVacmMIBViewTreeFamilyTable(vacmViewTreeFamilyTable);
                ((ViewBasedAccessControl) accessControl).setVacmSecurityToGroupTable(vacmSecurityToGroupTable);
            }
            return accessControl;
        }
        
        /**
         * The model follows the configured security model: SNMPv1 and SNMPv2c use the community
         * table, and USM uses the USM user table. The identity is the configured user name under
         * USM and the set community otherwise. The identity is translated through the model only
         * when the USM user table holds entries; otherwise it is returned as is.
         */
        private OctetString getSecurityName() throws MessageProcessingModel.UserSubSystemException {
            MessageProcessingModel model = null;
            if (getSnmpConfig().getSecurityModel().equals(SNMP_FRAMEWORK_MIB.SnmpSecurityModel.SNMPv1)) {
                model = MessageProcessingModelFactory.getV1Model(snmpCommunityTable);
            } else if (getSnmpConfig().getSecurityModel().equals(SNMP_FRAMEWORK_MIB.SnmpSecurityModel.SNMPv2c)) {
                model = MessageProcessingModelFactory.getV2cModel(snmpCommunityTable);
            } else if (getSnmpConfig().getSecurityModel().equals(SNMP_FRAMEWORK_MIB.SnmpSecurityModel.USM)) {
                model = MessageProcessingModelFactory.getV3Model(usmUserTable);
            }
            OctetString identity = OctetString.valueOf(getSnmpConfig().getSecurityModel() 
                    == SNMP_FRAMEWORK_MIB.SnmpSecurityModel.USM ? getSnmpConfig().getUsername() : getSnmpConfig().getSetCommunity());
            return usmUserTable != null && usmUserTable.getNoOfEntries() > 0 ? model.getSecurityName(identity) : identity;
        }
         
        /**
         * Each table is bound to this agent and names the columns it holds. All six are
         * constructed before any is refreshed. A failing step is only printed, so tables later in
         * the order stay unrefreshed, or unassigned if their construction failed.
         */
        public void initSecurityTables() {
            try {
                snmpCommunityTable = new DefaultMibTable(AgentModel.this, new String[]{"snmpCommunityName", "snmpCommunitySecurityName"});
                usmUserTable = new DefaultMibTable(AgentModel.this, new String[]{"usmUserName", "usmUserSecurityName"});
                vacmContextTable = new DefaultMibTable(AgentModel.this, new String[]{"vacmContextName"});
                vacmSecurityToGroupTable = new DefaultMibTable(AgentModel.this, new String[]{"vacmGroupName", "vacmSecurityToGroupStatus"});
                vacmAccessTable = new DefaultMibTable(AgentModel.this, new String[]{"vacmAccessContextMatch", "vacmAccessReadViewName", "vacmAccessWriteViewName", "vacmAccessNotifyViewName", "vacmAccessStatus"});
                vacmViewTreeFamilyTable = new DefaultMibTable(AgentModel.this, new String[]{"vacmViewTreeFamilyMask", "vacmViewTreeFamilyType", "vacmViewTreeFamilyStatus"});
                vacmContextTable.refreshTable();
                vacmSecurityToGroupTable.refreshTable();
                vacmAccessTable.refreshTable();
                vacmViewTreeFamilyTable.refreshTable();
                snmpCommunityTable.refreshTable();
                usmUserTable.refreshTable();
            } catch (SnmpException | IllegalArgumentException | InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        
        /**
         * The method returns nothing, so a denial reaches the caller only as the declared
         * AccessControlException. A failure to resolve the security name surfaces as
         * UserSubSystemException.
         */
        public void isAccessAllowed(SNMPAccessControl.ViewType viewType, Oid oid) throws SNMPAccessControl.AccessControlException, MessageProcessingModel.UserSubSystemException {
            getSNMPAccessControl().isAccessAllowed(getSnmpConfig().getSecurityModel(), 
                    getSecurityName(), getSnmpConfig().getSecurityLevel(), 
                    viewType, getContextName(), oid);
        }
    }
    
    /**
     * Created lazily. initLicenseManagerTable must be called before isSupported or
     * getFeatureCount, because the feature-name mapping is null until then.
     */
    public LicenseManager getLicenseManager() {
        if (licenseManager == null) {
            licenseManager = new LicenseManager();
        }
        return licenseManager;
    }
    
    public class LicenseManager {

        /**
         * Maps textual feature names to OID strings and is loaded by initLicenseManagerTable. It
         * is separate from the agent's own property bag.
         */
        private Properties properties;
        /**
         * Holds the status for each feature OID for the life of this manager, so a status,
         * including an error, is read from the agent at most once.
         */
        private final Map<Oid, FeatureEntry> featureCache = new HashMap<>();
        
        /**
         * A read failure is ignored, which leaves the mapping empty or only partly loaded. Later
         * lookups then report the missing features as unresolvable.
         */
        public final void initLicenseManagerTable() throws SnmpException, InterruptedException {
            properties = new Properties();
            try {
                properties.load(this.getClass().getResourceAsStream("/products/hmapi_feature_ids.properties"));
            } catch (IOException e) {
                //ignore
            }
        }

        /**
         * This method checks the licenses of the models and it also remembers
         * the status of each queried license to avoid looking for the
         * same license again.
         *
         * @param features the feature names
         * @return true when one of the features is supported and the status of
         * it is HM2_LM_FEATURE_STATUS.ACTIVE
         */
        public final boolean isSupported(String... features) {
            
            // Features are checked in argument order. The first ACTIVE one returns true, the first
            // name missing from the mapping returns false at once, and an empty argument list
            // returns false. For example, isSupported("a", "b") with a cached as ERROR and b read
            // as ACTIVE returns true, while an unmapped "a" returns false without looking at "b".
            boolean isSupported = false;
            
            for (String feature : features) {
                String property = properties.getProperty(feature);
                if (property == null) {
                    System.out.println("Textual feature id cannot be resolved to a oid feature id representation: "  + feature);
                    return false;
                }
                Oid featureID = new Oid(property);
                
                // This default entry is cached if the SNMP read fails, so a failed feature also
                // counts as ERROR on later calls.
                FeatureEntry entry = new FeatureEntry(HM2_LICENSE_MGMT_MIB.HM2_LM_FEATURE_STATUS.ERROR);
                try {
                    HM2_LICENSE_MGMT_MIB.HM2_LM_FEATURE_STATUS featureStatus = HM2_LICENSE_MGMT_MIB.HM2_LM_FEATURE_STATUS.ERROR;

                    if (featureCache.containsKey(featureID)) {
                        featureStatus = featureCache.get(featureID).getHm2LMFeatureStatus();
                    } else {
                        // Reads hm2LMFeatureStatus of the row indexed by the feature OID. A null
                        // answer leaves the status as ERROR.
                        Object entryValue = MibTableUtilities.getInstanceVariable(AgentModel.this, featureID, "hm2LMFeatureStatus");
                        if (entryValue != null) {
                            featureStatus = HM2_LICENSE_MGMT_MIB.HM2_LM_FEATURE_STATUS.fromValue((Integer) entryValue);
                        }

                        // Cached whatever the status, so features that are not active are not read
                        // again either.
                        entry = new FeatureEntry(featureStatus);
                        featureCache.put(featureID, entry);
                    }
                    if (featureStatus.equals(HM2_LICENSE_MGMT_MIB.HM2_LM_FEATURE_STATUS.ACTIVE)) {
                        return true;
                    } else {
                        isSupported = false;
                    }
                } catch (SnmpException | InterruptedException e) {
                    featureCache.put(featureID, entry);
                    isSupported = false;
                }
            }
            return isSupported;
        }

        /**
         * Returns the licensed count of the given feature.
         *
         * @param feature
         * @return the license count
         */
        public final Gauge getFeatureCount(String feature) {

            // A true result guarantees a cache entry for this OID, because the ACTIVE status
            // either came from featureCache or was just put into it.
            if (isSupported(feature)) {

                Oid featureId = new Oid(properties.getProperty(feature));

                FeatureEntry entry = featureCache.get(featureId);
                // The count is fetched at most once per entry and stored on it, but a null reply
                // is also stored and is therefore fetched again on the next call. Unsupported
                // features and failed fetches are both reported as RuntimeException.
                if (entry.getHm2LMFeatureCount() != null) {
                    return entry.getHm2LMFeatureCount();
                } else {
                    try {
                        Gauge count = (Gauge) MibTableUtilities.getInstanceVariable(AgentModel.this, featureId, "hm2LMFeatureCount");
                        entry.setHm2LMFeatureCount(count);
                        return count;

                    } catch (SnmpException | InterruptedException e) {
                        throw new RuntimeException("Cannot retrieve hm2LMFeatureCount for: " + feature);
                    }
                }
            } else {
                throw new RuntimeException("Feature: " + feature + " is not supported");
            }
        }
        
        /**
         * Pairs a fixed status with a count that getFeatureCount fills in lazily.
         */
        private class FeatureEntry {

            private final HM2_LICENSE_MGMT_MIB.HM2_LM_FEATURE_STATUS hm2LMFeatureStatus;
            //contains the feature count. Only loaded when getFeatureCount is called.
            private Gauge hm2LMFeatureCount;

            public FeatureEntry(HM2_LICENSE_MGMT_MIB.HM2_LM_FEATURE_STATUS hm2LMFeatureStatus) {
                this.hm2LMFeatureStatus = hm2LMFeatureStatus;
            }

            public void setHm2LMFeatureCount(Gauge hm2LMFeatureCount) {
                this.hm2LMFeatureCount = hm2LMFeatureCount;
            }

            public HM2_LICENSE_MGMT_MIB.HM2_LM_FEATURE_STATUS getHm2LMFeatureStatus() {
                return hm2LMFeatureStatus;
            }

            public Gauge getHm2LMFeatureCount() {
                return hm2LMFeatureCount;
            }
        }
    }
}
