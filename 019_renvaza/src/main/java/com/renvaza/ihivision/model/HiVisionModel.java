/*
 * Acts as the kernel's central model: it holds the current project, turns ping, ARP, HiDiscovery
 * and SNMP trap results into devices queued for discovery, builds each device's ModelContainer
 * tree through its PSM handler and mirrors that tree as GUI containers on maps, and reads or
 * writes property values either directly or through the poller. Devices are reached through
 * project.getAgentList().getAgentForDevice, and database work is wrapped in
 * transactionBegin/transactionEnd pairs. The constructor publishes the object as the static
 * instance, which several methods call back into. A project must be set through setProject or
 * createProject before most methods are used, because they dereference it without checks.
 */
package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.ActionParamsBaseMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;
import cmf.psm.mgmtif.dto.MibVariableMgmt;
import cmf.psm.mgmtif.dto.ModelContainerContentsMgmt;
import cmf.psm.mgmtif.dto.ModelContainerMgmt;
import cmf.psm.mgmtif.dto.OfflineBuildInfoBaseMgmt;
import cmf.psm.mgmtif.dto.OidMgmt;
import cmf.psm.mgmtif.dto.TrapMgmt;

import com.renvaza.common.utils.EventConcentrateListener;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.concentrator.EventConcentrator;
import com.renvaza.common.utils.concentrator.TimedEventConcentrator;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.ConnectionInfo;
import com.renvaza.ihivision.model.corba.project.InventoryData;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.deviceaggregation.AggregationHandler;
import com.renvaza.ihivision.model.inventory.InventoryHelper;
import com.renvaza.ihivision.model.opc.OpcServiceUtils;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.EthernetIpData;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.ihivision.psm.PingAgent;
import com.renvaza.ihivision.psm.PsmDeviceMover;
import com.renvaza.ihivision.psm.Trap;
import com.renvaza.ihivision.service.trap.corba.trapservice.IDL_MessagePacket;
import com.renvaza.ihivision.service.trap.corba.trapservice.VarBindObject;
import com.renvaza.ihivision.utils.ScriptStarter;
import com.renvaza.multiconfig.controller.configdescription.ConfigDescriptionManager;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.snmp.DeviceCredentialsEntry;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.lang.management.ManagementFactory;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Implements the MBean interface so the constructor can register this object with the platform
 * MBean server. The two getDebugInfo methods near the end are the ones annotated as MBean
 * overrides.
 */
public final class HiVisionModel implements HiVisionModelMBean {
    /**
     * Null until setProject or createProject runs. The map getters such as getRootMap catch the
     * resulting exception and return null, but most other methods dereference this field directly
     * and throw while it is unset.
     */
    private Project project = null;
    private final DbConnection dbConnection;
    /**
     * Overwritten by every constructor call, so instance() returns the most recently built model.
     * It is null before any model has been constructed.
     */
    private static HiVisionModel INSTANCE = null;
    private static final Logger LOGGER = Logger.getLogger(HiVisionModel.class.getName());

    private HiVisionRemoteTranslator translator;
    /**
     * Holds devices found to share IP addresses with another device while they were still
     * initializing. readIpMacAddrListCheckDoubleIpAddrAndDelete fills it, removeDeviceFromList
     * removes such a device from the project once its initialization ends, and aggregateDevice
     * returns null for any device listed here.
     */
    private final HashSet<Device> devicesToDelete = new HashSet<Device>();
    /**
     * Devices still awaiting a rescan. Every access also synchronizes on the list itself, so clear
     * plus addAll, and removal plus the emptiness check, each run as one step.
     */
    private final List<Device> devicesToRescanList = new Vector<Device>();

    /**
     * Handed to the PSM pool in loadMibsAndInitTranslator, so the config description files of all
     * PSMs end up in this single manager.
     */
    private ConfigDescriptionManager configDesrcManager = new ConfigDescriptionManager();

    /**
     * Outcome values of PSM checks and naming operations. checkDeviceHasCorrectPsm returns NO_PSM,
     * TIMEOUT, WRONG_PSM or SUCCESS; setDeviceName and setPortNames return SUCCESS, TIMEOUT or
     * ERROR.
     */
    public enum Success {
        SUCCESS,
        TIMEOUT,
        WRONG_PSM,
        NO_PSM,
        ERROR;
    }

    /**
     * Only ever switched on, by setPollingStarted; no method in this class resets it to false.
     */
    private boolean pollingStarted = false;
    /**
     * set to true if this instance of IndHiVision is build as static
     * model and does not communicate via snmp
     */
    private boolean staticMode = false;

    protected static final int INITIAL_HASHSET_SIZE = 200000;

    /**
     * A pool of twenty worker threads that runs the tasks submitted by checkPsmForDevice. At most
     * twenty checks proceed in parallel, and further submissions wait in the executor's queue.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(20);

    /**
     * Carries the result of an icon lookup from the PSM or icon table to setImageOfGuiContainer.
     * Row and column default to -1 and both names to null; a null image or symbol name tells
     * setImageOfGuiContainer to leave that part of the GUI container untouched.
     */
    public class GuiInfo {
        private int row = -1;
        private int column = -1;
        private String imageName = null;
        private String symbolName = null;
        /**
         * Set to true by runGetDeviceIcons and runGetDefaultDeviceIcons whenever the PSM handler
         * returned an icon name.
         */
        private boolean newPsm = false;

        /**
         * Takes the column before the row, the reverse of the field order, so callers must pass
         * the horizontal coordinate first.
         */
        public void setLocation(int column, int row) {
            this.row = row;
            this.column = column;
        }

        public void setImages(String imageName, String symbolName) {
            this.imageName = imageName;
            this.symbolName = symbolName;
        }

        public int getRow() {
            return row;
        }
        public int getColumn() {
            return column;
        }
        public String getImageName() {
            return imageName;
        }
        public  String getSymbolName() {
            return symbolName;
        }

        public boolean isNewPsm() {
            return newPsm;
        }

        public void setNewPsm(boolean newPsm) {
            this.newPsm = newPsm;
        }

        @Override
        public String toString() {
            return "imageName: " + imageName + ", symbolName: " + symbolName;
        }
    }

    /**
     * Order matters: the discovery queue and discovery objects are created before INSTANCE is
     * published, then the ihv.kernel.staticMode system property is read, then the object is
     * registered with the platform MBean server under a fixed ObjectName. If registration fails,
     * for example because a model is already registered under that name in the same JVM, the
     * failure is only logged and construction continues.
     */
    public HiVisionModel(DbConnection dbConnection) {
        this.dbConnection = dbConnection;
        deviceDiscoveryQueue = new HiVisionDeviceDiscoveryQueue(this);
        deviceDiscovery = new HiVisionDeviceDiscovery(this);
        // From here on instance() returns this object, even though the aggregation handler further
        // down is not created yet.
        INSTANCE = this;

        String property = System.getProperty("ihv.kernel.staticMode");
        if (property != null) {
            // Boolean.valueOf yields true only for the text "true" in any letter case. When the
            // property is absent, staticMode keeps its default of false.
            staticMode = Boolean.valueOf(property).booleanValue();
            System.out.println("Kernel parameter ihv.kernel.staticMode is " + staticMode);
        }

        MBeanServer mserver = ManagementFactory.getPlatformMBeanServer();
        try {
            mserver.registerMBean(this, new ObjectName(
                    "com.renvaza.ihivision.model:type=HiVisionModelMBean"));
        } catch (Exception ne) {
            LOGGER.warning("Failed registration: " + ne.toString());
        }

        // Created last. aggregateDevice, checkAggregateDevice and aggregateUnaggregatedDevice all
        // depend on this handler.
        aggregationHandler = new AggregationHandler();
    }

    /**
     * In static mode, trapResult, pingResult and hidiscoveryResult return at their first check,
     * and handleTrap leaves the device untouched.
     */
    public boolean isStaticMode() {
        return staticMode;
    }

    protected boolean getPollingStarted() {
        return pollingStarted;
    }

    public void setPollingStarted() {
        pollingStarted = true;
    }

    /**
     * Trap source state recorded by the setters below. Only the setters raise events; the getters
     * just report the last values set.
     */
    private int trapSourceSocketPort = 0;
    private boolean isTrapSourceSocket = false;
    private boolean isTrapSourceTrapService = false;

    public int getTrapSourceSocketPort() {
        return trapSourceSocketPort;
    }

    public boolean getIsTrapSourceSocket() {
        return isTrapSourceSocket;
    }

    /**
     * Records the socket trap source and raises an event: info when enabled, warning when
     * disabled. No event is raised for port 0, nor when the demo ring trap port is enabled;
     * disabling that port still gives a warning. Example: setIsTrapSourceSocket(false, 162) logs a
     * warning naming port 162, while setIsTrapSourceSocket(true, 0) logs nothing.
     */
    public void setIsTrapSourceSocket(boolean enable, int port) {
        isTrapSourceSocket = enable;
        trapSourceSocketPort = port;
        if ((port != 0) && !((port == IndHiVisionConstants.DEMORING_TRAPPORT.getInt().intValue())
                && enable)) {
            if (enable) {
                EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO,
                        System.getProperty("user.name"), "EVENT_KERNEL",
                        "", "${TRAP_PORT_CONNECTED} " + port);
            } else {
                EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_APP_INFO,
                        System.getProperty("user.name"), "EVENT_KERNEL",
                        "", "${TRAP_PORT_NOTCONNECTED} " + port);
            }
        }
    }

    public boolean getIsTrapSourceService() {
        return isTrapSourceTrapService;
    }

    /**
     * Records whether traps arrive through the trap service. Enabling always raises an info event.
     * Disabling raises a warning only when LookAndFeelHelper reports Windows, so on other
     * platforms a disabled service produces no event.
     */
    public void setIsTrapSourceService(boolean enable) {
        isTrapSourceTrapService = enable;

        if (enable || LookAndFeelHelper.isWindows()) {
            if (enable) {
                EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO,
                        System.getProperty("user.name"), "EVENT_KERNEL",
                        "", "${TRAP_SERVICE_CONNECTED}");
            } else {
                EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_APP_INFO,
                        System.getProperty("user.name"), "EVENT_KERNEL",
                        "", "${TRAP_SERVICE_NOTCONNECTED}");
            }
        }
    }

    private HiVisionDeviceDiscoveryQueue deviceDiscoveryQueue;
    private HiVisionDeviceDiscovery deviceDiscovery;

    protected HiVisionDeviceDiscoveryQueue getDeviceDiscoveryQueue() {
        return deviceDiscoveryQueue;
    }

    public HiVisionDeviceDiscovery getDeviceDiscovery() {
        return deviceDiscovery;
    }

    /**
     * Returns the model published by the most recent constructor call, or null if none was built
     * yet. generateNewDeviceAndScan and the device statistics getters go through this method
     * instead of using this.
     */
    public static HiVisionModel instance() {
        return INSTANCE;
    }

    // HiVisionModel methods

    public DbConnection getDbConnection() {
        return dbConnection;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Replaces any current project with a fresh one and builds that project's map structure before
     * returning it. The previous project is simply dropped; nothing in this method cleans it up.
     */
    public Project createProject() {
        setProject(new Project());
        project.buildMapStructure();
        return project;
    }

    public void setRemoteTranslatorImpl(HiVisionRemoteTranslator translator) {
        this.translator = translator;
    }

    /**
     * Delegates to the database connection passed to the constructor, so the answer reflects that
     * connection's setting.
     */
    public boolean isPersistent() {
        return getDbConnection().isPersistent();
    }

    /**
     * Any exception thrown while reaching the project's map, including a NullPointerException
     * before a project is set, is swallowed and turned into null. The three map getters below
     * follow the same rule, so callers must check for null.
     */
    public GuiContainerImpl getRootMap() {
        try {
            return getProject().getRootMap();
        } catch (Exception e) {
        }
        return null;
    }

    public GuiContainerImpl getNewDeviceMap() {
        try {
            return getProject().getNewDeviceMap();
        } catch (Exception e) {
        }
        return null;
    }

    public GuiContainerImpl getTrashMap() {
        try {
            return getProject().getTrashMap();
        } catch (Exception e) {
        }
        return null;
    }

    public GuiContainerImpl getUndoMap() {
        try {
            return getProject().getUndoMap();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Unlike the map getters, these list getters dereference project directly and throw if no
     * project has been set.
     */
    public List<Psm> getAllPsmList() {
        return project.getAllPsmList();
    }

    public List<Psm> getPsmList() {
        return project.getPsmList();
    }

    /**
     * Asks the PSM pool's index first. If that gives null, it falls back to a linear scan of all
     * PSMs with String.equals, so it also finds PSMs the index does not return. Null means no PSM
     * has that identifier.
     */
    public Psm getPsmByModuleIdentifier(String moduleIdentifier) {
        Psm psm = project.getPsmPool().getPsmByModuleIdentifier(moduleIdentifier);
        if (psm != null) {
            return psm;
        }
        for (Psm _psm : project.getAllPsmList()) {
            if (_psm.getModuleIdentifier().equals(moduleIdentifier)) {
                return _psm;
            }
        }
        return null;
    }

    /**
     * Same two-stage lookup as getPsmByModuleIdentifier, but keyed by the PSM directory name.
     */
    public Psm getPsmByPsmDir(String psmDirName) {
        Psm psm = project.getPsmPool().getPsmByPsmDirName(psmDirName);
        if (psm != null) {
            return psm;
        }
        for (Psm _psm : project.getAllPsmList()) {
            if (_psm.getPsmDir().equals(psmDirName)) {
                return _psm;
            }
        }
        return null;
    }

    /**
     * Fixed initialization order for the PSM pool: init first, then the MIBs, then the translator,
     * then config description files into configDesrcManager, and finally the icon kits.
     * setRemoteTranslatorImpl must run earlier, or null is passed as the translator.
     */
    public void loadMibsAndInitTranslator() {
        project.getPsmPool().init();
        project.getPsmPool().loadMibs();
        project.getPsmPool().initTranslator(translator);
        project.getPsmPool().loadConfigDescrFiles(this.configDesrcManager);
        project.getPsmPool().initIconkit();
    }

    /**
     * Merges the PSM's SNMP guesses into the user preference guessing table and writes the table
     * back. A PSM whose vendor equals IHV_VENDOR but whose device vendor does not is skipped
     * entirely. A guess is added only if no entry with the same user name and password exists, so
     * this path never adds duplicates.
     */
    public void addSnmpConfig(Psm psm) {
        if (IndHiVisionConstants.IHV_VENDOR.getString().equals(psm.getVendor())
                && !IndHiVisionConstants.IHV_VENDOR.getString().equals(psm.getDeviceVendor())) {
            return;
        }
        List userPrefList = UserPrefs.getTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE,
                SnmpConfigGuess.class);
        List<SnmpConfigGuessDb> snmpConfigList = psm.getSnmpConfigList();
        for (int j = 0; j < snmpConfigList.size(); ++j) {
            SnmpConfigGuess snmpConfig = snmpConfigList.get(j);
            if (!containsConfig(userPrefList, snmpConfig)) {
                userPrefList.add(snmpConfig);
            }
        }

        // When the system property ihv.kernel.isTestPsmKernel reads true, a guess with an empty
        // user name, password "public" and third argument 2 is also added, unless the table
        // already holds one with the same user name and password.
        if ((System.getProperty("ihv.kernel.isTestPsmKernel") != null)
                && Boolean.valueOf(System.getProperty("ihv.kernel.isTestPsmKernel"))) {
            LOGGER.log(Level.INFO, "Ihv Kernel PSM Test detected.");
            SnmpConfigGuess publicGuess = new SnmpConfigGuess("", "public", 2);
            if (!containsConfig(userPrefList, publicGuess)) {
                userPrefList.add(publicGuess);
                LOGGER.log(Level.INFO, "SNMP Public Guess was Added!");
            } else {
                LOGGER.log(Level.INFO, "SNMP Public Guess was already present!");
            }
        }

        UserPrefs.instance().setTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, userPrefList,
                SnmpConfigGuess.class);
    }

    /**
     * Two guesses count as equal when their user name and password match by equals. Access and any
     * other field are ignored, so guesses that differ only in access count as the same.
     */
    private boolean containsConfig(List list, SnmpConfigGuess snmpConfig) {
        for (int i = 0; i < list.size(); ++i) {
            SnmpConfigGuess config = (SnmpConfigGuess) list.get(i);
            if (config.getUserName().equals(snmpConfig.getUserName())
                    && config.getPassword().equals(snmpConfig.getPassword())) {
                return true;
            }
        }
        return false;
    }

    public ScriptStarter.Success readMacIpAddrList(Device device) {
        if (device != null) {
            AgentList agentList = project.getAgentList();
            if (agentList != null) {
                Agent agent = agentList.getAgentForDevice(device);
                if (agent != null) {
                    String id = agent.getIpAddrWithSnmpPort();
                    if (id.equals("0.0.0.0")) {
                        return ScriptStarter.Success.NO_SCRIPT;
                    }
                    return agent.readMacIpAddrList(device);
                } else {
                    LOGGER.severe("agent is null!!");
                }
            } else {
                LOGGER.severe("agentList is null!!");
            }
        } else {
            LOGGER.severe("device is null!!");
        }
        return ScriptStarter.Success.TIMEOUT;
    }

    /**
     * Builds the device model offline from the given port and module counts. A tree from the PSM
     * handler replaces the device's ModelContainer and is linked back to the device. If that tree
     * cannot be converted, an info event reports a PSM error and the old tree stays. A null tree
     * from the handler changes nothing. The finally closes the transaction even when the handler
     * throws.
     */
    public void runBuildDevice(Device device, int numPorts, int numModules, int numPortsPerModule) {
        dbConnection.transactionBegin();
        try {
            OfflineBuildInfoBaseMgmt buildData = new OfflineBuildInfoBaseMgmt(numPorts, numModules, numPortsPerModule);
            ModelContainerMgmt dev = device.getPsm().getPsmHandler().buildDeviceOffline(device.getDeviceId(), buildData);
            if (dev != null) {
                ModelContainer newDeviceMc = ModelContainer.buildFromModelContainerMgmtTree(
                        dev, device.getPsm());
                if (newDeviceMc != null) {
                    device.setDevice(newDeviceMc);
                    newDeviceMc.setUserDevice(device);
                } else {
                    EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO,
                            System.getProperty("user.name"), "EVENT_KERNEL", "",
                            "${ERROR_IN_PSM_FOUND_FOR_DEVICE} " + device.getDescriptionString());
                }
            }
        } finally {
            dbConnection.transactionEnd();
        }
    }

    /**
     * Rebuilds a device's model tree from its PSM handler and keeps the old tree if anything
     * fails. Results: TIMEOUT when the handler fails with a TimeoutException anywhere in its cause
     * chain, SCRIPT_ERROR when the returned tree cannot be converted, NO_SCRIPT for other handler
     * exceptions or a null tree, and SUCCESS otherwise. On success the device's property types are
     * set, its MAC is refreshed and the RetValue carries the new tree; otherwise the old tree is
     * restored and the RetValue holds null.
     */
    public RetValue runBuildDevice(Device device) {
        LOGGER.log(Level.FINE, "build device: device: {0}, psm: {1}",
                new Object[]{device, device.getPsm().getModuleIdentifier()});
        ModelContainer newMcDevice = null;
        ModelContainer oldMcDevice = device.getDevice();
        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        agent.getIpAddrWithSnmpPort();

        ScriptStarter.Success res = ScriptStarter.Success.NO_SCRIPT;

        // The transaction opened here is closed on both branches below: in the finally of the
        // branch that has a tree, or directly in the else when the handler returned nothing.
        dbConnection.transactionBegin();

        ModelContainerMgmt dev = null;
        try {
            dev = device.getPsm().getPsmHandler().buildDevice(agent.getAgentId(), device.getDeviceId());
        } catch (RuntimeException ex) {
            if (ExceptionUtilities.isCausedBy(ex, TimeoutException.class)) {
                res = ScriptStarter.Success.TIMEOUT;
                dev = null;
            } else {
                boolean hasPsmHandler = (device.getPsm().getPsmHandler() != null);
                boolean hasAgent = (agent != null);
                boolean hasDevice = (device != null);
                LOGGER.log(Level.SEVERE, "hasPsmHandler={0}, hasAgent={1}, hasDevice={2}, Exception: {3}",
                        new Object[]{hasPsmHandler, hasAgent, hasDevice, ex});
                ex.printStackTrace();
            }
        }
        if (dev != null) {
            try {
                // A stored MAC that cannot be parsed is logged and then treated like the null
                // address, so the agent's MAC is copied onto the device.
                MacAddress ma = MacAddress.NULL_ADDRESS;
                try {
                    ma = new MacAddress(device.getMacAddr());
                } catch (java.lang.IllegalArgumentException e) {
                    LOGGER.log(Level.SEVERE, "Invalid device MAC addr: " + device.getMacAddr());
                }
                if (MacAddress.isNullAddress(ma)) {
                    device.setMacAddr(agent.getMacAddr());
                }

                newMcDevice = ModelContainer.buildFromModelContainerMgmtTree(
                        dev, device.getPsm());

                if (newMcDevice == null) {
                    res = ScriptStarter.Success.SCRIPT_ERROR;
                } else {
                    device.setDevice(newMcDevice);
                    newMcDevice.setUserDevice(device);

                    // keep the instance of the old device if it is set
                    if (!oldMcDevice.getInstance().isEmpty() && !oldMcDevice.getInstance().equals("0.0.0.0")) {
                        newMcDevice.setInstance(oldMcDevice.getInstance());
                    } else // calculate new instance value
                    if (device.getIpAddr().equals("0.0.0.0") && !device.getMacAddr().equals("00:00:00:00:00:00")) {
                        newMcDevice.setInstance(device.getMacAddr());
                    } else {
                        String instance = device.getIpAddr();
                        if (device.getSnmpPort() != 161) {
                            instance += ":" + device.getSnmpPort();
                        }
                        newMcDevice.setInstance(instance);
                    }
                    res = ScriptStarter.Success.SUCCESS;
                }
            } finally {
                dbConnection.transactionEnd();
            }
        } else {
            dbConnection.transactionEnd();
        }

        // After a successful build, the MAC is determined again. It comes from the device itself
        // when the agent's IP is null; otherwise from a ping answer; and from the device when the
        // ping fails. If the result is the null address, a traceroute-based lookup is tried and
        // any failure there is ignored. Only a non-null MAC is written to both device and agent.
        if (res == ScriptStarter.Success.SUCCESS) {
            device.getPsm().setPropertyTypes(newMcDevice);

            String agentMac;
            if (IpMacAddr.ipAddrIsNull(agent.getIpAddr())) {
                agentMac = device.getMacAddr();
            } else {
                PingAgent.PingResult pingRes = agent.doPing();
                if (pingRes.alive) {
                    // The ping MAC text is upper-cased and its spaces turned into colons, so a
                    // text such as "aa bb cc 00 11 22" would become "AA:BB:CC:00:11:22".
                    agentMac = pingRes.mac.toString().toUpperCase().replace(" ", ":");
                } else {
                    agentMac = device.getMacAddr();
                }
            }
            if (agentMac != null && agentMac.length() > 0) {
                MacAddress deviceMac = new MacAddress(agentMac);
                if (deviceMac.isNullAddress()) {
                    try {
                        deviceMac = deviceDiscovery.determineMacAddressByTraceroute(agent.getInetAddress());
                        agentMac = deviceMac.toFormattedString();
                    } catch (Exception e) {
                        // Ignored
                    }
                }
            }

            if (!IpMacAddr.macAddrIsNull(agentMac)) {
                device.setMacAddr(agentMac);
                agent.setMacAddr(agentMac);
            }
        } else {
            // Failure path: the old tree is reattached to the device, and any partly built new
            // tree is detached so it no longer points at the device.
            device.setDevice(oldMcDevice);
            oldMcDevice.setUserDevice(device);
            if (newMcDevice != null) {
                newMcDevice.setUserDevice(null);
            }
            newMcDevice = null;
        }

        // Runs on both the success and the failure path, so the agent always ends up with the
        // device's current MAC.
        agent.setMacAddr(device.getMacAddr());

        return new RetValue(newMcDevice, res);
    }

    /**
     * Refreshes all values under the given container through urgent asynchronous polling. For a
     * device with a valid IP whose agent is not alive, the configured SNMP version is marked
     * unreachable and false is returned without polling. A device without a valid IP is always
     * polled.
     */
    public boolean reloadProperties(ModelContainer modelContainer) {
        ModelContainer mc = modelContainer;
        ModelContainer mcd = modelContainer.getRootContainer();
        Device d = mcd.getDevice();
        if (d.hasValidIpAddr()) {
        Agent a = d.getProject().getAgentList().getAgentForDevice(d);
                if (!a.isAlive()) {
                    a.setConfiguredSnmpVersionReachability(mcd, false);
                    return false;
                }
        }

        // request all property values with urgent polling
        runGetValues(mc, false, true, false);

        return true;
    }

    /**
     * Decides whether the device's current PSM is still the right one. The search branch runs when
     * testAllPsmsForSwitch is set and the PSM is of snmp type, or whenever it is of ping type,
     * because && binds tighter than ||. That branch asks discovery for the best PSM and compares
     * identity. Otherwise the current PSM's handler is asked whether it handles the agent. Any
     * exception in either branch becomes TIMEOUT.
     */
    public Success checkDeviceHasCorrectPsm(Device device, boolean testAllPsmsForSwitch) {
        if (device.getPsm() == null) {
            return Success.NO_PSM;
        }
        String supportsAgentStr = "SupportsAgent";
        int handlesAgent = 0;
        // Prefilled with 0 so that a handler which declines leaves handlesAgent at 0.
        // runHandlesAgent writes the PSM's maximum handles number here only when the handler
        // accepts.
        Dictionary<String, Integer> dict = new Hashtable<String, Integer>();
        dict.put(supportsAgentStr, new Integer(0));
        if (testAllPsmsForSwitch && (device.getPsm().getDefType() == Psm.DefinedTypes.snmp) || (device.getPsm().getDefType() == Psm.DefinedTypes.ping)) {
            Psm psm = null;
            try {
                psm = deviceDiscovery.findPsmForAgent(device.getProject().getAgentList().getAgentForDevice(device), device.getPsm(), true);
            } catch (Exception e) {
                return Success.TIMEOUT;
            }
            if (psm == device.getPsm()) {
                return Success.SUCCESS;
            }
            // Reached only when discovery returned a PSM different from the current one. A null
            // result means no PSM answered, and it is reported as a timeout rather than as a wrong
            // PSM.
            if (psm == null) {
                System.err.println(" -> timeout");
                return Success.TIMEOUT;
            }
            return Success.WRONG_PSM;
        } else {
            try {
                Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
                if (!runHandlesAgent(device.getPsm(), agent, dict)) {
                    return Success.TIMEOUT;
                }
                handlesAgent = dict.get(supportsAgentStr).intValue();
            } catch (Exception e) {
                return Success.TIMEOUT;
            }
            if (handlesAgent == 0) {
                return Success.WRONG_PSM;
            }
            return Success.SUCCESS;
        }
    }

    /**
     * Marks the device's configured SNMP version as unreachable and raises an error event with the
     * given message, unless EventManager reports the device as deleted. The reachability flag is
     * set in both cases.
     */
    protected void timeout(Device device, String message) {
        ModelContainer mcDevice = device.getDevice();
        Agent agent = getProject().getAgentList().getAgentForDevice(device);
        agent.setProtocolReachability(mcDevice, agent.getConfiguredSnmpVersion(), false);
        long guiContainerId = mcDevice.getFirstGuiContainerId();
        long modelContainerId = mcDevice.getModelContainerId();
        String sourceLabel = device.getEventDeviceDescription();
        if (!EventManager.isIPDeviceDeleted(mcDevice)) {
            EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_APP_INFO,
                    System.getProperty("user.name"), sourceLabel, "",
                    message, guiContainerId, modelContainerId);
        }
    }

    public int getDeviceDiscoveryQueueSize() {
        return deviceDiscoveryQueue.getQueueSize();
    }

    public int getDeviceDiscoveryQueueThreadPoolSize() {
        return deviceDiscoveryQueue.getThreadPoolSize();
    }

    public void removeFromDiscoveryQueue(Device device) {
        deviceDiscoveryQueue.removeFromQueue(device);
    }

    /**
     * Shorthand for the overload below that never tests all PSMs for a switch.
     */
    public void runReloadStructure(Device device, boolean generateEvent) {
        runReloadStructure(device, false, generateEvent);
    }

    /**
     * Queues the structure reload through discovery instead of running it on the caller's thread,
     * passing false and three zeros for the remaining options.
     */
    public void runReloadStructure(Device device, boolean testAllPsmsForSwitch,
            boolean generateEvent) {
        deviceDiscovery.runReloadStructureQueued(device, testAllPsmsForSwitch, false, 0, 0, 0, generateEvent);
    }

    /**
     * Submits the work to the thread pool and returns at once. The task first tries to obtain SNMP
     * credentials: for a device with a valid IP, no stored credentials and a kernel, ping or
     * HiDiscovery PSM, access is guessed with a throwaway agent and stored on the real agent. A
     * second temporary agent is then used to search for a better PSM, and a different non-null
     * result moves the device to that PSM. The structure is reloaded in every case.
     */
    public void checkPsmForDevice(final Device device, final boolean generateEvent) {
        final HiVisionModel model = this;
        threadPool.submit(new Runnable() {
            @Override()
            public void run() {
                Psm currentPsm = device.getPsm();
                if (currentPsm == null) {
                    LOGGER.log(Level.SEVERE, "current PSM is null. Device: {0}", device.getDescriptionString());
                }
                DeviceCredentials snmpConfig = DeviceCredentialsUtils.getDeviceCredentialsForDevice(device, true);
                String ipAddress = device.getIpAddr();
                if (IpMacAddr.isValidIpAddr(ipAddress) && snmpConfig == null) {
                    Psm pingPsm = getProject().getPsmPool().getPsmFromType(Psm.DefinedTypes.ping);
                    Psm hidiscoveryPsm = getProject().getPsmPool().getPsmFromType(Psm.DefinedTypes.hidiscovery);
                    Psm kernelPsm = getProject().getPsmPool().getPsmFromType(Psm.DefinedTypes.kernel);
                    if (device.getPsm() == kernelPsm || device.getPsm() == pingPsm || device.getPsm() == hidiscoveryPsm) {
                        // This agent only serves the access guess; "sysContact.0" is set as the
                        // variable used to check write access.
                        Agent agent = new Agent(com.renvaza.network.mib.Mib.getMib());
                        agent.setSnmpWriteAccessCheckVariable("sysContact.0");
                        agent.setIpAddr(device.getIpAddr());
                        agent.setMacAddr(device.getMacAddr());

                        snmpConfig = deviceDiscovery.guessSnmpAccess(agent, agent.getIpAddr());
                        if (snmpConfig != null) {
                            getProject().getAgentList().getAgentForDevice(device).setSnmpConfig(snmpConfig.getSnmpConfigurationEntry());
                        }
                    }
                }
                Agent agent = new Agent(com.renvaza.network.mib.Mib.getMib());
                agent.setSnmpWriteAccessCheckVariable("sysContact.0");
                agent.setIpAddr(device.getIpAddr());
                agent.setMacAddr(device.getMacAddr());
                if (snmpConfig != null) {
                    agent.setSnmpConfig(snmpConfig.getSnmpConfigurationEntry());
                }
                // The agent is registered as a temporary agent of the device so that lookups
                // during the PSM search find it. The finally below removes it even if the search
                // throws.
                project.getAgentList().addTempAgent(agent, device);
                Psm newPsm = null;
                try {
                    // The boolean tells discovery whether SNMP credentials are known for the
                    // device.
                    newPsm = deviceDiscovery.findPsmForAgent(agent, device.getPsm(), snmpConfig == null ? false : true);
                } finally {
                    project.getAgentList().removeTempAgent(agent);
                }
                if (currentPsm != newPsm) {
                    if (newPsm == null) {
                        LOGGER.log(Level.SEVERE, "new PSM is null. Device: {0}", device.getDescriptionString());
                    } else {
                        System.err.println("device: " + device.getDescriptionString() + ", old Psm: " + currentPsm.getModuleIdentifier() + ", new Psm: " + newPsm.getModuleIdentifier());
                        new PsmDeviceMover(model).moveDevice(device, newPsm);
                    }
                } else {
                    LOGGER.fine("Psm OK");
                }
                runReloadStructure(device, false, generateEvent);
            }
        });

    }

    /**
     * Resets the discovered, reachability and access flags of every Protocol property to "No",
     * then reads each protocol synchronously. Any flag not rewritten by that read therefore stays
     * "No".
     */
    public void runProtocolScripts(ModelContainer modelContainerDevice) {
        ModelContainer mc;
        List list = modelContainerDevice.getPropertyList("Protocol");
        for (int i = 0; i < list.size(); i++) {
            ModelContainer property = (ModelContainer) list.get(i);
            mc = property.getContainer("ProtocolDiscovered");
            if (mc != null) {
                mc.setValue("No");
            }
            mc = property.getContainer("ProtocolReachability");
            if (mc != null) {
                mc.setValue("No");
            }
            mc = property.getContainer("ProtocolAccess");
            if (mc != null) {
                mc.setValue("No");
            }
            runGetValues(property, true, false, false);
        }
    }

    /**
     * Chooses a device icon in four steps and stops at the first hit. First, the PSM may pick an
     * icon from the Chassis and Product values. Second, the first matching entry of the user's
     * icon configuration table is used, matched by MAC, sysObjectID prefix, EtherNet/IP identity
     * or Modbus TCP identity. Third, the PSM's default device icon is used. Last, a PSM with a
     * "Device" property type gets a fresh GuiInfo. PSM icon names get the PSM image path prefixed;
     * table icons are used as stored. A null container, or one without a device, gives null.
     */
    public GuiInfo getDefaultDeviceIcon(ModelContainer deviceMc) {
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            // get the PSM
            if (deviceMc == null) {
                return null;
            }
            Device device = deviceMc.getDevice();
            if (device == null) {
                return null;
            }
            Psm psm = device.getPsm();
            String imagePath = Psm.getImagePath(psm.getModuleIdentifier());

            // first ask the PSM for a device specific icon
            GuiInfo ret = runGetDeviceIcons(psm, deviceMc);
            if ((ret.getImageName() != null) && !ret.getImageName().isEmpty()) {
                ret.setImages(imagePath + ret.getImageName(), imagePath + ret.getSymbolName());
                return ret;
            }

            String macAddress = "";
            String sysOid = "";
            int vendorCode = -1;
            int productType = -1;
            int productCode = -1;
            String vendorName = "";
            String modbusProductCode = "";

            Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
            macAddress = device.getMacAddr();

            // read the values that are necessary for the default icon selection
            try {
                // sysObjectID is read only when the agent reports the configured SNMP version as
                // reachable. Any SNMP error leaves sysOid empty, which switches off the SYSOID
                // rules.
                if (agent.getConfiguredSnmpVersionReachability(deviceMc)) {
                    sysOid = agent.getSnmpVal("sysObjectID", "0").getValue();
                }
            } catch (TimeoutPduException e) {
                // if we get no answer, we want no icon
            } catch (SnmpException e) {
                // all other exceptions ignored...
            }

            // A NumberFormatException or NullPointerException from the EtherNet/IP query leaves
            // the codes at -1. hasEIP is true only if all three codes were read.
            try {
                EthernetIpData eipParams = agent.ethernetIpGetAllParams();
                vendorCode = eipParams.getVendorId();
                productType = eipParams.getDeviceType();
                productCode = eipParams.getProductCode();
            } catch (java.lang.NumberFormatException e) {
                System.err.println("number exception");
                // ignore at the moment, we can continue without EIP
            } catch (java.lang.NullPointerException e) {
                // no eip agent here, nothing to be done
            }

            final String[] identity;
            // The first two slots of the returned array are read as vendor name and product code.
            // A null or empty slot switches off the Modbus rules.
            identity = agent.modbusTcpReadDeviceIdentity(true);

            if (identity[0] != null && !identity[0].isEmpty()) {
                vendorName = identity[0];
            }

            if (identity[1] != null && !identity[1].isEmpty()) {
                modbusProductCode = identity[1];
            }

            // now find the icon in the list
            String icon = "";
            // A MAC of all zeros counts as absent, so MAC rules never fire for it.
            boolean hasMacAddr = (macAddress.length() > 0) && !macAddress.equals("00:00:00:00:00:00");
            boolean hasSysOid = (sysOid.length() > 0);
            boolean hasEIP = ((vendorCode != -1) && (productType != -1) && (productCode != -1));
            boolean hasModbusTcp = (!vendorName.isEmpty() && !modbusProductCode.isEmpty());

            List iconConfigList = UserPrefs.getTable(UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE, IconConfiguration.class);
            // Table order decides: the loop stops at the first rule that produces an icon name. In
            // EtherNet/IP rules, -1 is a per-field wildcard, so a rule with vendor -1, type 12 and
            // product -1 matches any device of type 12. In Modbus rules "*" is the wildcard, and
            // the device's values are trimmed before comparison.
            for (int i = 0; i < iconConfigList.size(); i++) {
                IconConfiguration ic = (IconConfiguration) iconConfigList.get(i);
                IconConfiguration.Protocol protocol = IconConfiguration.getProtocol(ic.getType());
                switch (protocol) {
                    case MACADDR:
                        if (hasMacAddr && ic.macAddrFitsInConfiguration(macAddress)) {
                            icon = ic.getIconName();
                        }
                        break;
                    case SYSOID:
                        if (hasSysOid && sysOid.startsWith(ic.getSysOid())) {
                            icon = ic.getIconName();
                        }
                        break;
                    case ETHERNET_IP:
                        if (hasEIP && ((ic.getVendorCode() == -1) || (ic.getVendorCode() == vendorCode)) && ((ic.getProductType() == -1) || (ic.getProductType() == productType)) && ((ic.getProductCode() == -1) || (ic.getProductCode() == productCode))) {
                            icon = ic.getIconName();
                        }
                        break;
                    case MODBUS_TCP:
                        if (hasModbusTcp && (ic.getVendorName().equals("*") || ic.getVendorName().equals(vendorName.trim())) && (ic.getModbusProductCode().equals("*") || ic.getModbusProductCode().equals(modbusProductCode.trim()))) {
                            icon = ic.getIconName();
                        }
                        break;
                    default:
                        break;
                }
                if (icon.length() > 0) {
                    break;
                }
            }
            if (icon.length() > 0) {
                ret = new GuiInfo();
                ret.setImages(icon, icon);
                return ret;
            }

            // If not in list then return the default device icon specified by the Psm
            ret = runGetDefaultDeviceIcons(psm);
            if ((ret.getImageName() != null) && (ret.getImageName().length() > 0)) {
                ret.setImages(imagePath + ret.getImageName(), imagePath + ret.getSymbolName());
                return ret;
            }

            PropertyType pt = psm.getPropertyType("Device");
            if (pt != null) {
                ret = new GuiInfo();
                ret.setImages(imagePath + ret.getImageName(), imagePath + ret.getSymbolName());
                return ret;
            }

            return null;
        } finally {
            lock.unlock();
        }
    }

    // Wrapper for runGetValues
    public ScriptStarter.Success runGetValues(final ModelContainer modelContainer, final boolean synchronous, final boolean urgent, final boolean onlyUserDefProperties) {
        // Uses no exclusions and does not report the requested containers.
        return runGetValues(modelContainer, synchronous, urgent, onlyUserDefProperties, null, null);
    }

    public ScriptStarter.Success runGetValues(final ModelContainer modelContainer, final boolean synchronous, final boolean urgent, final boolean onlyUserDefProperties, final List<ModelContainer> toExclude, final List<ModelContainer> requested) {
        // A null agent makes runGetValue look up each property's device agent itself.
        return runGetValues(null, modelContainer, synchronous, urgent, onlyUserDefProperties, toExclude, requested);
    }

    // Wrapper for getting the values of all properties of a device
    public ScriptStarter.Success runGetValues(final Agent agent, final ModelContainer modelContainer, final boolean synchronous, final boolean urgent, final boolean onlyUserDefProperties, final List<ModelContainer> toExclude, final List<ModelContainer> requested) {
        // Full form of the value refresh. A container already deleted in the database is reported
        // as SUCCESS without any work. Otherwise, all variable containers below it (or only the
        // user-defined ones) are collected into a set, the excluded ones are removed, and the rest
        // are copied into requested if given. Synchronous mode reads each with runGetValue and
        // returns TIMEOUT at the first SNMP property that timed out, leaving later ones unread.
        // Asynchronous mode hands each container to the poller once, with the urgent flag.
        if (modelContainer.isDbDeleted()) {
            LOGGER.info("##### ##### ##### object already deleted in db: MC: " + modelContainer);
            return ScriptStarter.Success.SUCCESS;
        }

        // collect all (userdef) properties

        HashSet<ModelContainer> set = new HashSet<ModelContainer>();
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            collectRequestableModelContainer(modelContainer, set, true, onlyUserDefProperties);
        } finally {
            lock.unlock();
        }
        // Exclusion happens after collection, so excluding a container skips only that container,
        // not its children, which are separate entries in the set.
        if (toExclude != null) {
            set.removeAll(toExclude);
        }
        if (requested != null) {
            requested.addAll(set);
        }
        getDbConnection().transactionBegin();
        try {
            // process all properties

            Object[] array = set.toArray();

            // The array follows HashSet iteration order, so properties are not read in any defined
            // order.
            if (synchronous) {
                for (int i = 0; i < array.length; i++) {
                    ModelContainer mc = (ModelContainer) array[i];
                    ScriptStarter.Success ret = runGetValue(agent, mc, null, false);
                    // A timeout of ProtocolReachability or ProtocolAccess that belongs to a
                    // non-SNMP protocol, such as Ping, does not stop the loop.
                    if ((ret == ScriptStarter.Success.TIMEOUT) && isSnmpProperty(mc.getPropertyType().getName(), mc)) {
                        return ScriptStarter.Success.TIMEOUT;
                    }
                }
            } else {
                for (int i = 0; i < array.length; i++) {
                    ModelContainer mc = (ModelContainer) array[i];
                    Poller.getPoller().pollOnce(mc, urgent);
                }
            }
        } finally {
            getDbConnection().transactionEnd();
        }
        return ScriptStarter.Success.SUCCESS;
    }

    /**
     * Check if the propertyTypeName belongs to and SNMP property. The question
     * is not if the propertyType has SNMP access data, the template has SNMP
     * access.
     */
    public static boolean isSnmpProperty(String propertyTypeName, ModelContainer mc) {
        // Every other property name counts as SNMP. Only the two protocol status names are decided
        // by their parent's instance: a parent with instance "SNMP V3" gives true, and one with
        // instance "Ping" gives false.
        if (!propertyTypeName.equals("ProtocolReachability") && !propertyTypeName.equals("ProtocolAccess")) {
            return true;
        } else {
            // we must check if ProtocolReachability or ProtoclAccess is the SNMP or not
            if ((mc.getParentModelContainer().getInstance() != null) && mc.getParentModelContainer().getInstance().startsWith("SNMP")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Any failure on the way to the agent, such as a container without a device, is reported as
     * not executing.
     */
    public boolean isAgentExecutingScript(ModelContainer property) {
        try {
            ModelContainer d = property.getRootContainer();
            Device device = d.getDevice();
            Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
            return agent.isExecutingScript();
        } catch (Exception e) {
            return false;
        }
    }

    // Wrapper for runGetValue
    public ScriptStarter.Success runGetValue(ModelContainer property, Trap trap, boolean delayedUpdate) {
        // Passes a null agent so the overload looks up the device's agent.
        return runGetValue(null, property, trap, delayedUpdate);
    }

    /**
     * Reads one property and stores the value immediately or, with delayedUpdate, through the
     * pollUpdater batch. User-defined properties with user-entered values succeed without any
     * read; other user-defined ones are read over SNMP by getUserDefValue. PSM properties go
     * through the PSM handler's getValue, which may also return values for other containers of the
     * same device. A non-variable property with a depends-on container reads that container
     * instead. NO_SCRIPT remains when nothing was read.
     */
    public ScriptStarter.Success runGetValue(Agent agent, ModelContainer property, Trap trap, boolean delayedUpdate) {
        Psm psm = property.getRootDevice().getPsm();
        ScriptStarter.Success ret = ScriptStarter.Success.NO_SCRIPT;

        getDbConnection().transactionBegin();
        try {
            PropertyType pt = property.getPropertyType();
            if (pt != null) {
                // check depends
                if (pt.getIsVariable() && !pt.getIsRemoved()) {
                    ModelContainer d = property.getRootContainer();
                    Device device = d.getDevice();
                    if (device != null) {
                        if (agent == null) {
                            agent = device.getProject().getAgentList().getAgentForDevice(device);
                        }

                        List<ModelContainerContentsMgmt> addValueList = new ArrayList<ModelContainerContentsMgmt>();
                        ModelContainerMgmt mc = property.buildModelContainerMgmt();

                        if (property.isUserDefined()) {
                            if (property.getUserDefPropertyType().getUserEnteredValue()) {
                                ret = ScriptStarter.Success.SUCCESS;
                            } else {
                                String val = getUserDefValue(agent, property);
                                // A null value, which getUserDefValue returns when the container
                                // has no user-defined type, leaves ret at NO_SCRIPT. An SNMP
                                // failure yields an empty string, which still counts as SUCCESS.
                                if (val != null) {
                                    if (delayedUpdate) {
                                        pollUpdater.addEvent(new PollResult(property, val));
                                    } else {
                                        property.setUserValue(val);
                                    }
                                    ret = ScriptStarter.Success.SUCCESS;
                                }
                            }
                        } else {
                            int oldNumberOfChildren = property.getNumberOfChildren();

                            // Computed before the call so reachability can be updated on both
                            // timeout and success. It is null for protocol statistics and status
                            // properties, whose reads never change SNMP reachability.
                            String protocol = getProtocolOfGetValue(mc.getModelContainer().getPropertyType(), property, agent);
                            String val = null;
                            try {
                                val = psm.getPsmHandler().getValue(agent.getAgentId(), mc.getModelContainer().getModelContainerId(), mc.getModelContainer().getPropertyType(), null, addValueList);
                            } catch (RuntimeException ex) {
                                // A TimeoutException anywhere in the cause chain marks the
                                // protocol unreachable and returns TIMEOUT; any other runtime
                                // error returns SCRIPT_ERROR. The finally below still closes the
                                // transaction on these early returns.
                                if (ExceptionUtilities.isCausedBy(ex, TimeoutException.class)) {
                                    if (protocol != null) {
                                        agent.setSnmpReachability(property.getRootContainer(), protocol, false);
                                    }
                                    return ScriptStarter.Success.TIMEOUT;
                                }
                                LOGGER.log(Level.SEVERE, "Exception in PSM getValue: " + ex, ex);
                                return ScriptStarter.Success.SCRIPT_ERROR;
                            }

                            if (val != null) {
                                if (delayedUpdate) {
                                    pollUpdater.addEvent(new PollResult(property, val));
                                } else {
                                    property.setUserValue(val);
                                }
                                if (protocol != null) {
                                    agent.setSnmpReachability(property.getRootContainer(), protocol, true);
                                }
                            }

                            // Extra values are matched by model container id within the same
                            // device tree; ids not found in that tree are skipped.
                            for (ModelContainerContentsMgmt modelContainerContentsMgmt : addValueList) {

                                ModelContainer rootContainer = property.getRootContainer();
                                if (rootContainer != null) {
                                    ModelContainer child = rootContainer.getContainerWithMcId(
                                            modelContainerContentsMgmt.getModelContainerId());
                                    if (child != null) {
                                        if (delayedUpdate) {
                                            pollUpdater.addEvent(new PollResult(child, modelContainerContentsMgmt.getValue()));
                                        } else {
                                            child.setUserValue(modelContainerContentsMgmt.getValue());
                                        }
                                    }
                                } else {
                                    System.err.println("rootContainer is null! ModelContainer: " + property);
                                }
                            }
                            ret = ScriptStarter.Success.SUCCESS;

                            // If reading changed the number of children and the parent is shown on
                            // at least one map, GUI containers are built for the new children that
                            // lack one. A decrease in children is only logged.
                            int newNumberOfChildren = property.getNumberOfChildren();
                            if (oldNumberOfChildren != newNumberOfChildren && property.getParentModelContainer() != null && property.getParentModelContainer().getGuiContainerList() != null && property.getParentModelContainer().getGuiContainerList().size() > 0) {
                                // build nodes
                                LOGGER.finest("Kinder: " + oldNumberOfChildren + " -> " + newNumberOfChildren);
                                if (newNumberOfChildren > oldNumberOfChildren) {
                                    List list = property.getChildrenList();
                                    for (Object childObj : list) {
                                        ModelContainer child = (ModelContainer) childObj;
                                        List childList = child.getGuiContainerList();
                                        if (childList == null || childList.isEmpty()) {
                                            buildGuiContainer(property, child);
                                        }
                                    }
                                } else {
                                    LOGGER.severe("Removing child nodes not implemented");
                                }
                            }
                        }
                    }
                } else if (property.getDependsOnModelContainer() != null) {
                    // Calls the wrapper, so the given agent is not passed on; the target's own
                    // device agent is looked up instead.
                    runGetValue(property.getDependsOnModelContainer(), trap, delayedUpdate);
                }
            }
        } finally {
            getDbConnection().transactionEnd();
        }
        return ret;
    }

    /**
     * Returns null for the protocol statistics and protocol status properties, whose reads must
     * not alter SNMP reachability, and the agent's configured SNMP version for every other
     * property.
     */
    private static String getProtocolOfGetValue(String propertyName, ModelContainer mc, Agent agent) {
        if (propertyName.equals("ProtocolAverageResponseTime")
                || propertyName.equals("ProtocolStandardDeviation")
                || propertyName.equals("ProtocolPacketLoss")
                || propertyName.equals("ProtocolMinResponseTime")
                || propertyName.equals("ProtocolMaxResponseTime")
                || propertyName.equals("ProtocolReachability") || propertyName.equals("ProtocolAccess")) {
            return null;
        }
        return agent.getConfiguredSnmpVersion();
    }

    /**
     * Reads a user-defined property over SNMP and converts it according to the property type's
     * name. The instance template is resolved against the parent container, and an empty result
     * gives "". A variable name containing a dot is treated as a numeric OID with the instance
     * appended; otherwise the variable is looked up by name. An SNMP error is printed and gives
     * "".
     */
    private String getUserDefValue(Agent agent, ModelContainer part) {
        UserDefPropertyType userDefPropertyType = part.getUserDefPropertyType();
        if (userDefPropertyType == null) {
            return null;
        }
        MibVariable valueFromTrap = null;
        userDefPropertyType.getName();
        String mibVariable = userDefPropertyType.getMibVariable();
        String instance = userDefPropertyType.getInstance();
        String type = userDefPropertyType.getPropertyType().getName();
        String offset = userDefPropertyType.getOffset();
        String factor = userDefPropertyType.getFactor();
        instance = part.getParentModelContainer().calcInstance(instance, agent);
        if (!instance.isEmpty()) {
            MibVariable value;
            if (valueFromTrap == null) {
                try {
                    if (mibVariable.contains(".")) {
                        value = agent.getSnmpValWithOidStr(mibVariable + "." + instance);
                    } else {
                        value = agent.getSnmpVal(mibVariable, instance);
                    }
                } catch (SnmpException e) {
                    System.err.println("Exception e: " + e);
                    return "";
                }
            } else {
                value = valueFromTrap;
            }
            // Type names not listed below fall back to the raw value text.
            switch (type) {
                case "String":
                case "EnumInt":
                case "EnumString":
                case "IpAddress":
                case "Counter":
                    return value.getValue();
                case "HexString":
                case "MacAddress":
                    return value.getHexStrValue();
                // The factor is applied before the offset: raw 25 with factor "10" and offset "-3"
                // gives 25 × 10 − 3 = 247. Both strings must parse as whole numbers, or a
                // NumberFormatException escapes the method.
                case "Integer": {
                    long lv = value.getLongValue();
                    if ((factor != null) && !factor.isEmpty()) {
                        lv *= new Long(factor);
                    }
                    if ((offset != null) && !offset.isEmpty()) {
                        lv += new Long(offset);
                    }
                    return Long.toString(lv);
                }
                // Percent and Promille divide the raw float by 100 and by 1000: a raw value of
                // 4550 gives 45.5 and 4.55.
                case "Percent":
                    return Double.toString(value.getFloatValue() / 100.);
                case "Promille":
                    return Double.toString(value.getFloatValue() / 1000.);
                // Same order as Integer, but in double arithmetic: raw 2.5 with factor "0.1" and
                // offset "1" gives 2.5 × 0.1 + 1 = 1.25.
                case "Float": {
                    double dv = value.getFloatValue();
                    if ((factor != null) && !factor.isEmpty()) {
                        dv *= new Double(factor);
                    }
                    if ((offset != null) && !offset.isEmpty()) {
                        dv += new Double(offset);
                    }
                    return Double.toString(dv);
                }
                case "Time":
                    return agent.calcSystemTime(value.getIntValue());

                // Reports the increase since the last read, storing the current raw value as
                // "AbsoluteValue" on the container. The first read only stores the value and
                // returns "0". A negative difference is treated as a counter wrap by adding
                // 4294967295: previous 4294967290 and current 5 give 5 − 4294967290 + 4294967295 =
                // 10, while previous 100 and current 130 give 30.
                case "Delta":
                    if (part.hasDictValue("AbsoluteValue")) {
                        BigInteger bi = value.getBigIntegerValue();
                        bi = bi.subtract(part.getDictValueAsBigInteger("AbsoluteValue"));
                        if (bi.signum() < 0) {
                            bi = bi.add(new BigInteger("FFFFFFFF", 16));
                        }
                        part.setDictValue("AbsoluteValue", value.getBigIntegerValue());
                        return bi.toString();
                    } else {
                        part.setDictValue("AbsoluteValue", value.getBigIntegerValue());
                        return "0";
                    }
                default:
                    return value.getValue();
            }
        }
        return "";
    }

    /**
     * Writes a value through the PSM handler and later polls the property again. User-defined and
     * depends-on properties are only logged as not supported. As in runGetValue, GUI containers
     * are built for children that appear after the write. After the transaction, a new Timer
     * schedules one poll after reloadDelayAfterSet seconds: 3 gives 3000 ms, and 0 polls at once.
     * A negative delay means no repeat poll.
     */
    public ScriptStarter.Success runSetValue(ModelContainer property, String value) {
        Psm psm = property.getRootDevice().getPsm();
        ScriptStarter.Success ret = ScriptStarter.Success.NO_SCRIPT;

        getDbConnection().transactionBegin();
        try {
            PropertyType pt = property.getPropertyType();
            if (pt != null) {
                // check depends
                if (pt.getIsVariable() && !pt.getIsRemoved()) {
                    String scriptName = "SetValue" + property.getPropertyType().getName();
                    ModelContainer d = property.getRootContainer();
                    Device device = d.getDevice();
                    Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
                    if (property.isUserDefined()) {
                        LOGGER.severe("SetValue for userdef property not implemented yet...");
                    } else {
                        int oldNumberOfChildren = property.getNumberOfChildren();

                        ModelContainerMgmt mcMgmt = property.buildModelContainerMgmt();
                        psm.getPsmHandler().setValue(agent.getAgentId(), mcMgmt.getModelContainer().getModelContainerId(),
                                mcMgmt.getModelContainer().getPropertyType(), value);

                        int newNumberOfChildren = property.getNumberOfChildren();
                        if (oldNumberOfChildren != newNumberOfChildren
                                && property.getParentModelContainer() != null
                                && property.getParentModelContainer().getGuiContainerList() != null
                                && property.getParentModelContainer().getGuiContainerList().size() > 0) {
                            // build nodes
                            LOGGER.finest("Kinder: " + oldNumberOfChildren + " -> " + newNumberOfChildren);
                            if (newNumberOfChildren > oldNumberOfChildren) {
                                List list = property.getChildrenList();
                                for (int i = 0; i < list.size(); i++) {
                                    ModelContainer child = (ModelContainer) list.get(i);
                                    if (child.getGuiContainerList() == null || child.getGuiContainerList().isEmpty()) {
                                        buildGuiContainer(property, child);
                                    }
                                }
                            } else {
                                LOGGER.severe("Removing child nodes not implemented");
                            }
                        }
                    }
                } else if (property.getDependsOnModelContainer() != null) {
                    LOGGER.severe("SetValue for depends on property not implemented yet...");
                }
            }
        } finally {
            getDbConnection().transactionEnd();
        }

        // poll the property again after the configured delay
        int reloadDelayAfterSet = property.getPropertyType().getReloadDelayAfterSet();
        if (reloadDelayAfterSet >= 0) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Poller.getPoller().pollOnce(property, false);
                }
            }, reloadDelayAfterSet * 1000);
        }
        return ret;
    }

    /**
     * Gathers the containers whose values can be requested. Variable containers are added; with
     * onlyUserDefProperties, only user-defined ones. A non-variable container with a depends-on
     * target contributes that target, visited without its children. With recursive set, all
     * children are visited as well. The Set keeps each container once, even when it is reached
     * twice.
     */
    private void collectRequestableModelContainer(ModelContainer property, Set<ModelContainer> result, boolean recursive, boolean onlyUserDefProperties) {
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            PropertyType pt = property.getPropertyType();
            if (pt != null) {
                if (pt.getIsVariable()) {
                    if (!onlyUserDefProperties || (onlyUserDefProperties && property.isUserDefined())) {
                        result.add(property);
                    }
                } else if (property.getDependsOnModelContainer() != null) {
                    collectRequestableModelContainer(property.getDependsOnModelContainer(), result, false, onlyUserDefProperties);
                }
            }
            if (recursive) {
                for (int i = 0; i < property.getChildCount(); i++) {
                    ModelContainer child = (ModelContainer) property.getChildAt(i);
                    collectRequestableModelContainer(child, result, true, onlyUserDefProperties);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads sysObjectID.0 only for PSMs that support SNMP. An SNMP error stores SnmpTimeout=true
     * in dict and continues with a null sysObjectId, leaving the decision to the handler.
     */
    public boolean runHandlesAgent(Psm psm, Agent agent, Dictionary dict) {
        String sysObjectId = null;
        if (psm.getSupportsSnmp()) {
            try {
                sysObjectId = agent.getSnmpVal("sysObjectID", "0").getValue();
            } catch (SnmpException ex) {
                dict.put("SnmpTimeout", true);
            }
        }
        return runHandlesAgent(psm, agent, dict, sysObjectId);
    }

    /**
     * When the handler accepts the agent, stores the PSM handler's maximum handles number under
     * "SupportsAgent" and returns true. When it refuses, dict is left unchanged and false is
     * returned.
     */
    public boolean runHandlesAgent(Psm psm, Agent agent, Dictionary dict, String sysObjectId) {
        int ha = psm.getPsmHandler().handlesAgent(agent.getAgentId(), sysObjectId) ? psm.getPsmHandler().getMaxHandlesNumber() : 0;
        if (ha > 0) {
            dict.put("SupportsAgent", new Integer(ha));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks the PSM for a device-specific icon based on the Chassis and Product values, which are
     * null when those properties are missing. The returned name becomes the image, and "symbol"
     * plus the name becomes the symbol: "switch.png" gives "symbolswitch.png". A null name leaves
     * both null, which getDefaultDeviceIcon treats as no icon.
     */
    private GuiInfo runGetDeviceIcons(Psm psm, ModelContainer device) {
        GuiInfo position = new GuiInfo();
        String iconName;
        final ModelContainer mcChassis = device.getProperty("Chassis");
        final ModelContainer mcProduct = device.getProperty("Product");
        iconName = psm.getPsmHandler().getDeviceIconName(
                mcChassis == null ? null : mcChassis.getValue(), // chassis
                mcProduct == null ? null : mcProduct.getValue(), // product
                device.buildModelContainerMgmt().getModelContainer().getModelContainerId());
        if (iconName != null) {
            position.setImages(iconName, "symbol" + iconName);
            position.setNewPsm(true);
        }
        return position;
    }

    /**
     * Same naming rule, applied to the PSM's default device icon.
     */
    private GuiInfo runGetDefaultDeviceIcons(Psm psm) {
        GuiInfo position = new GuiInfo();
        String iconName;
        iconName = psm.getPsmHandler().getDefaultDeviceIconName();
        if (iconName != null) {
            position.setImages(iconName, "symbol" + iconName);
            position.setNewPsm(true);
        }
        return position;
    }

    /**
     * Lets the device's PSM interpret a trap, turns the result into an event and schedules
     * reloads. It returns false without doing anything when the agent or the PSM is missing. The
     * PSM's reply supplies the message, the component and the containers to reload. A handler
     * exception is logged, and the trap is then processed with only its own data.
     */
    private boolean runHandleTrap(Device device, Trap trap) {

        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);

        ModelContainer modelDevice = (ModelContainer) getDeviceModelContainer(device);

        if ((agent != null) && (device.getPsm() != null)) {
            // Copies the trap into the management DTO that the PSM handler takes, varbind by
            // varbind, with OID, value and enum text.
            TrapMgmt t = new TrapMgmt();
            t.setGenericId(trap.getGenericId());
            t.setEnterpriseOid(new OidMgmt(trap.getEnterpriseOidStr()));
            t.setSpecificId(trap.getSpecificId());
            for (int i = 0; i < trap.getMibVariableList().size(); i++) {
                MibVariableMgmt mv = new MibVariableMgmt();
                mv.setOidString(trap.getMibVariableList().getOidString(i));
                mv.setValue(trap.getMibVariableList().getValue(i));
                mv.setEnumStrValue(trap.getMibVariableList().getEnumStrValue(i));
                t.addMibVariable(mv);
            }

            TrapMgmt tm = null;
            try {
                tm = device.getPsm().getPsmHandler().handleTrap(agent.getAgentId(),
                        device.getDeviceId(),
                        device.getDevice().buildModelContainerMgmt().getModelContainer().getModelContainerId(),
                        t);
            } catch (Exception ex) {
                LOGGER.severe("Exception in PSM trap handling: " + ex);
            }

            List<ModelContainer> partList = new ArrayList<ModelContainer>();
            List<Device> deviceList = new ArrayList<Device>();

            if (tm != null) {
                // For PSMs of type 2, the message is stripped of "{", "}" and "$" and then
                // translated as a label of the PSM, so "${LINK_DOWN}" becomes the key "LINK_DOWN".
                if (device.getPsm().getType() == 2) {
                    String message = tm.getMessage().replace("{", "").replace("}", "").replace("$", "");
                    String fullTokenMesage = LabelUtils.getTranslatableLabel(message, device.getPsm());
                    trap.setMessage(fullTokenMesage);
                } else {
                    trap.setMessage(tm.getMessage());
                }
                trap.setComponent((ModelContainer) modelDevice.getContainerWithMcId(tm.getComponentId()));

                // collect the parts and devices to reload
                for (Long reloadMcId : tm.getReloadMcList()) {
                    // Duplicates are dropped. A reload container that is itself a device goes to
                    // deviceList; any other container goes to partList.
                    ModelContainer property = modelDevice.getContainerWithMcId(reloadMcId);
                    if (property != null) {
                        Device dev = property.getDevice();
                        if (dev == null) {
                            if (!partList.contains(property)) {
                                partList.add(property);
                            }
                        } else {
                            if (!deviceList.contains(dev)) {
                                deviceList.add(dev);
                            }
                        }
                    }
                }

            }

            // Create Event
            String msg = trap.getMessage();
            // Without a message from the PSM, a text is built from the trap: its name, an optional
            // description in parentheses, then "name.instance=value" pairs, with enum text
            // preferred over the raw value. Example: "linkDown (Port down): ifIndex.3=3,
            // ifOperStatus.3=down".
            if (msg.length() == 0) {
                StringBuilder b = new StringBuilder();
                b.append(trap.getTrapName());
                String trapDescr = trap.getTrapDescription(1000);
                if ((trapDescr != null) && (trapDescr.length() > 0)) {
                    b.append(" (").append(trapDescr).append(')');
                }
                MibVariableList varList = trap.getMibVariableList();
                for (int i = 0; i < varList.size(); i++) {
                    if (i == 0) {
                        b.append(": ");
                    } else {
                        b.append(", ");
                    }
                    String name = varList.getName(i);
                    String instance = varList.getInstance(i);
                    b.append(name);
                    if (instance.length() > 0) {
                        b.append('.').append(instance);
                    }
                    String enumString = varList.hasEnumStrValue(i);
                    b.append('=').append(enumString != null ? enumString : varList.getValue(i));
                }
                msg = b.toString();
            }
            if (msg.length() > 0) {
                // Without a component, the event points at the device with GUI id 0. With a
                // component, the event points at it; when the component has exactly one GUI
                // container, that container's component label is used, or its display label if the
                // component label is empty.
                String c = "";
                long guiContainerId = 0;
                long modelContainerId = device.getDevice().getModelContainerId();
                ModelContainer component = trap.getComponent();
                if (component != null) {
                    c = component.getComponentLabel();
                    guiContainerId = component.getFirstGuiContainerId();
                    modelContainerId = component.getModelContainerId();
                    if (component.getGuiContainerList().size() == 1) {
                        GuiContainerImpl gc = (GuiContainerImpl) component.getGuiContainerList().get(0);
                        c = gc.getComponentLabel();
                        if (c.isEmpty()) {
                            c = gc.getDisplayLabel();
                        }
                    }
                }

                addTrapEvent(agent.getIpAddr(), agent.getSnmpPortNo(), msg, c, guiContainerId, modelContainerId, trap.getTimestamp());
            }

            // Update partlist
            for (ModelContainer property : partList) {
                if (property.getAdjustTrap()) {
                    Poller.getPoller().pollOnce(property, true);
                }
            }

            // Update device
            for (Device d : deviceList) {
                // deviceList is only filled when tm is non-null, so tm is set here. Generic id 0
                // marks a cold-start trap: depending on a user preference, either the whole
                // structure is reloaded or only the visible variable values are read again. Every
                // other trap reloads the structure.
                if (tm.getGenericId() == 0) {
                    // Coldstart Trap
                    if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RELOAD_AFTER_COLDSTARTTRAP)) {
                        runReloadStructure(d, false);
                    } else {
                        List<ModelContainer> l = d.getDevice().getAllChildrenRecursive(false);
                        for (ModelContainer modelContainer : l) {
                            PropertyType pt = modelContainer.getPropertyType();
                            if (pt.getIsVisible() && pt.getIsVariable()) {
                                project.reloadValue(modelContainer, true);
                            }
                        }
                    }
                } else {
                    // not a coldstart --> update device
                    runReloadStructure(d, false);
                }
            }

            return true;
        }
        return false;
    }
    private final ActionHandler actionHandler = new ActionHandler(this);

    public ActionHandler getActionHandler() {
        return actionHandler;
    }

    /**
     * Runs a PSM action on the device's root container. Only params reach the handler; actionName
     * is not passed on.
     */
    public ActionRetValsBaseMgmt performAction(Psm psm, Agent agent, Device device, String actionName, ActionParamsBaseMgmt params) {
        return psm.getPsmHandler().performAction(agent.getAgentId(), device.getDevice().buildModelContainerMgmt().getModelContainer().getModelContainerId(), params);
    }

    public void changeIpAddr(Device device, String oldIpAddr, String newIpAddr) {
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {
            Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
            int snmpPort = agent.getSnmpPortNo();
            agent.setIpAddr(newIpAddr);
            device.changeManagementIpAddr(oldIpAddr, newIpAddr);
            device.getDevice().setUserInstance(newIpAddr);
            DeviceCredentialsUtils.moveDeviceCredentials(oldIpAddr, snmpPort, newIpAddr, snmpPort);
            dbConnection.writeDbDevice(device, null);
            ModelContainer mc = device.getDevice();
            mc.fireDescriptionChangeRecursiv();
            ModelContainer ifContainer = mc.getPropertySearchAll("IpAddress");
            if (ifContainer != null) {
                runGetValues(ifContainer, false, false, false);
            }

            if ((oldIpAddr.equals("0.0.0.0") && !newIpAddr.equals("0.0.0.0"))
                || (newIpAddr.equals("0.0.0.0") && !oldIpAddr.equals("0.0.0.0"))
                || ((device.getPsm().getDefType() == Psm.DefinedTypes.hidiscovery) && !newIpAddr.equals("0.0.0.0"))) {
                rescanDevice(device);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Replaces the device with a freshly discovered one on a separate thread. A new Device keeps
     * only the IP and MAC; after 500 ms the old device is removed, and after another 500 ms the
     * new one is created and queued with now=true. Interrupted sleeps are ignored, and the method
     * returns before any of this happens.
     */
    private void rescanDevice(final Device device) {
        final Device newDevice = new Device();
        final Device oldDevice = device;
        newDevice.setIpAddr(device.getIpAddr());
        newDevice.setMacAddr(device.getMacAddr());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
                project.removeDevice(oldDevice);
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
                generateNewDeviceAndScan(newDevice, "", 0, true);
            }
        },
        "RescanDevice-Thread");
        thread.start();
    }

    /**
     * Looks up the sender by IP and SNMP port. Traps from unknown or deleted devices produce no
     * event. The event carries the caller's timestamp rather than the current time.
     */
    public void addTrapEvent(String ipAddr, int snmpPort, String message, String component, long guiContainerId, long modelContainerId, long timestamp) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("addTrapEvent: " + ipAddr + " " + message + " " + component);
        }

        Device currentDevice = getDeviceWithIpAddr(ipAddr, snmpPort);
        if (currentDevice != null) {
            String displayedInfo = currentDevice.getEventDeviceDescription();
            if (!EventManager.isIPDeviceDeleted(currentDevice.getDevice())) {
                EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_TRAP,
                        System.getProperty("user.name"), displayedInfo, component,
                        message, guiContainerId, modelContainerId, timestamp);
            }
        }
    }

    /**
     * Status is computed in three passes over the subtree: own statuses, children first; then
     * compound statuses, children first; then status reasons. The compound pass relies on the own
     * statuses of the whole subtree already being final. With firstTime, each status changed flag
     * is cleared, so the initial computation is not reported as a change.
     */
    public void calcStatus(GuiContainerImpl guiContainer, boolean firstTime) {
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            calcOwnStatusIntern(guiContainer, firstTime);
            calcCompoundStatusIntern(guiContainer, firstTime);

            // StatusReason correct with hierarch
            guiContainer.updateStatusReasonRecursive();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Post-order: all children are computed before their parent.
     */
    private void calcOwnStatusIntern(GuiContainerImpl guiContainer, boolean firstTime) {
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            List children = guiContainer.getChildList();
            for (int i = 0; i < children.size(); i++) {
                GuiContainerImpl child = (GuiContainerImpl) children.get(i);
                calcOwnStatusIntern(child, firstTime);
            }

            ModelStatus modelStatus = guiContainer.getUserModelStatus();
            if (modelStatus != null) {
                modelStatus.calcStatus();
                if (firstTime) {
                    modelStatus.setStatusChanged(false);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    private void calcCompoundStatusIntern(GuiContainerImpl guiContainer, boolean firstTime) {
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            List children = guiContainer.getChildList();
            for (int i = 0; i < children.size(); i++) {
                GuiContainerImpl child = (GuiContainerImpl) children.get(i);
                calcCompoundStatusIntern(child, firstTime);
            }

            ModelStatus modelStatus = guiContainer.getUserModelStatus();
            // Leaves and containers without a model status get no compound status. The calculator
            // is chosen per container by its status calculator method.
            if ((children.size() == 0) || (modelStatus == null)) {
                return;
            }

            StatusCalculator sc = StatusCalculatorFactory.getStatusCalculator(guiContainer.getStatusCalculatorMethod());
            sc.calcCompoundState(guiContainer);
            if (firstTime) {
                modelStatus.setStatusChanged(false);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Creates a fresh GUI tree for a model device. The model status of the device's first existing
     * GUI container is first removed from the device's status list, so the new status takes its
     * place; the old GUI container itself is not touched here. Null input gives null.
     */
    public GuiContainerImpl buildGuiDevice(ModelContainer modelDevice) {
        if (modelDevice == null) {
            return null;
        }

        GuiContainerImpl oldDevice;
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {
            oldDevice = getFirstGuiContainer(modelDevice);
            if (oldDevice != null) {
                ModelStatus ms = oldDevice.getUserModelStatus();
                modelDevice.getModelStatusList().remove(ms);
            }

            ModelStatus ms = newModelStatus(project, modelDevice);
            GuiContainerImpl guiDevice = newGuiContainer(ms, false);

            buildAndConfigureGuiDevice(modelDevice, guiDevice);


            return guiDevice;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Order matters: the child GUI tree must exist before the icon is chosen and before status is
     * computed. Polling is configured and enabled before the first status calculation, which runs
     * with firstTime set.
     */
    public void buildAndConfigureGuiDevice(ModelContainer modelDevice, GuiContainerImpl deviceContainer) {
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {
            buildGuiDevice(modelDevice, deviceContainer);

            GuiInfo pos = getDefaultDeviceIcon(modelDevice);
            setImageOfGuiContainer(pos, deviceContainer, true);

            modelDevice.getDevice().setAllIconsFromModelContainer();

            checkReachabilityAndConfigurePoll(modelDevice);

            Poller.getPoller().enablePollingForDevice(modelDevice.getDevice());
            calcStatus(deviceContainer, true);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sets image and symbol from guiInfo when it provides them. Without overwrite, an existing
     * name is replaced only if it is empty or contains "PSM<". A null guiInfo or null names change
     * nothing.
     */
    protected void setImageOfGuiContainer(GuiInfo guiInfo, GuiContainerImpl guiContainer, boolean overwrite) {
        if (guiInfo != null) {
            String imageName;
            if ((imageName = guiInfo.getImageName()) != null) {
                String oldName = guiContainer.getImageName();
                if (overwrite || oldName.isEmpty() || oldName.contains("PSM<")) {
                    guiContainer.setImage(imageName);
                }
            }
            if ((imageName = guiInfo.getSymbolName()) != null) {
                String oldName = guiContainer.getSymbolName();
                if (overwrite || oldName.isEmpty() || oldName.contains("PSM<")) {
                    guiContainer.setSymbol(imageName);
                }
            }
        }
    }

    /**
     * Mirrors visible children recursively. An invisible child gets no GUI container, and neither
     * does anything below it, even visible descendants.
     */
    private void buildGuiDevice(ModelContainer modelContainer, GuiContainerImpl deviceContainer) {
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {


            for (int i = 0; i < modelContainer.getChildCount(); i++) {
                ModelContainer child = (ModelContainer) modelContainer.getChildAt(i);
                PropertyType pt = child.getPropertyType();
                if ((pt != null) && pt.getIsVisible()) {
                    ModelStatus ms = newModelStatus(project, child);
                    GuiContainerImpl childDeviceContainer = newGuiContainer(ms, false);
                    deviceContainer.add(childDeviceContainer);
                    childDeviceContainer.setParentGuiContainer(deviceContainer);
                    calcAndSetPosition(childDeviceContainer);
                    buildGuiDevice(child, childDeviceContainer);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Only components inside an IP device are positioned. Positioning runs on the parent, so all
     * siblings are laid out again each time a child is added.
     */
    private void calcAndSetPosition(GuiContainerImpl gc) {
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            if (!gc.isInIpDevice()) {
                return;
            }
            ModelContainer mc = gc.getModelContainer();
            ModelContainer parentMc = mc.getParentModelContainer();
            mapPositioner.positionComponents(parentMc);
        } finally {
            lock.unlock();
        }
    }

    private final MapPositioner mapPositioner = new GenericMapPositioner();

    /**
     * Repositions the device's components only when its PSM declares a position script. Containers
     * without a device are ignored.
     */
    protected void recalcMapPositionOfDevice(ModelContainer deviceMc) {
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            // get the PSM
            Device device = deviceMc.getDevice();
            if (device == null) {
                return;
            }

            if (!device.getPsm().getHasPositionScript()) {
                return;
            }

            recalcMapPosition(device.getPsm(), deviceMc);
        } finally {
            lock.unlock();
        }
    }

    /**
     * A container whose children list is null is not positioned.
     */
    private void recalcMapPosition(Psm psm, ModelContainer modelContainer) {
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            List list = modelContainer.getChildrenList();
            if (list == null) {
                return;
            }
            mapPositioner.positionComponents(modelContainer);
        } finally {
            lock.unlock();
        }
    }

    /**
     * returns true, if structure changed
     */
    public boolean updateModelContainer(ModelContainer oldContainer, ModelContainer newContainer, boolean isInTrash) {
        // Merges newContainer into oldContainer recursively. A non-empty value and instance are
        // copied, and the property type and icon name are replaced. Children are paired by type,
        // plus instance when the new child has one. Unpaired new children are created, given GUI
        // containers unless in the trash, read once if variable, and saved. Old non-user-defined
        // children without a partner are deleted. True is returned when a visible child was added
        // or removed anywhere below; for IP devices such a change also raises a warning event.
        boolean structureChange = false;
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {
            Device device = null;
            // For IP devices, ports are adjusted by DevicePortAdjuster before the generic pairing
            // below, and the device is kept for the event at the end.
            if (newContainer.isIpDevice()) {
                new DevicePortAdjuster().updateModelContainerPorts(oldContainer, newContainer);
                device = oldContainer.getDevice();
            }

            List<ModelContainer> checkedChildren = new ArrayList<ModelContainer>();
            // set value
            String newVal = newContainer.getValue();
            // An empty new value never overwrites an existing one.
            if (!newVal.isEmpty()) {
                oldContainer.setUserValue(newVal);
            }

            // set instance
            String newInstance = newContainer.getInstance();
            if ((newInstance != null) && !newInstance.isEmpty()) {
                oldContainer.setUserInstance(newInstance);
            }

            // set property type
            if (oldContainer.getPropertyType() != newContainer.getPropertyType()) {
                oldContainer.setPropertyType(newContainer.getPropertyType());
            }

            // set icon name
            oldContainer.setIconName(newContainer.getIconName());

            // search children
            for (int i = 0; i < newContainer.getChildCount(); i++) {
                ModelContainer newChild = (ModelContainer) newContainer.getChildAt(i);
                String type = newChild.getType();
                String instance = newChild.getInstance();
                PropertyType propertyType = newChild.getPropertyType();
                ModelContainer oldChild;
                // A new child without instance is paired with whatever getContainer returns for
                // its type, for example "SystemName". With an instance, both type and instance
                // must match, for example a Port with instance "1.3".
                if (instance == null) {
                    oldChild = oldContainer.getContainer(type);
                } else {
                    oldChild = oldContainer.getContainerWithInstance(type, instance);
                }

                // new child
                if (oldChild == null) {
                    LOGGER.log(Level.FINE, "add newChild: {0}", newChild);
                    ModelContainer mc = newModelContainer(propertyType);
                    mc.setInstance(newChild.getInstance());
                    mc.setSortNumber(newChild.getSortNumber());
                    mc.setUserValue(newChild.getValue());
                    mc.setUserPolling(newChild.getPolling());
                    mc.setPollingInterval(newChild.getPollingInterval());
                    mc.setAdjustTrap(newChild.getAdjustTrap());
                    oldContainer.add(mc);
                    if (!isInTrash) {
                        buildGuiContainer(oldContainer, mc);
                    }
                    if (newChild.getPropertyType().getIsVisible()) {
                        structureChange = true;
                    }

                    // The value is read after the container has been attached, so the read can
                    // find the container's root device.
                    if (propertyType.getIsVariable()) {
                        runGetValue(mc, null, false);
                        mc.calcStati();
                        dbConnection.writeDbModelContainer(mc);
                    }

                    oldChild = mc;

                    // Variable children are written a second time here; for all others this is the
                    // only write.
                    dbConnection.writeDbModelContainer(mc);
                }

                checkedChildren.add(oldChild);
                // Recursion runs for both newly created and existing partners, so the children of
                // a new child are created by this same path.
                boolean childStructureChaned = updateModelContainer(oldChild, newChild, isInTrash);
                if (childStructureChaned) {
                    structureChange = true;
                }
            }

            // remove childs
            for (int i = 0; i < oldContainer.getChildCount(); i++) {
                ModelContainer child = (ModelContainer) oldContainer.getChildAt(i);
                // User-defined children are kept even when the new tree does not contain them.
                if (!child.isUserDefined()) {
                    boolean found = false;
                    found = checkedChildren.contains(child);
                    if (!found) {
                        LOGGER.log(Level.FINE, "Device: {0}, remove child: {1}", new Object[]{oldContainer.getRootContainer().getDevice(), child});
                        if (child.getPropertyType().getIsVisible()) {
                            structureChange = true;
                        }
                        child.delete();
                        // Steps the index back so the loop reads the same position again after the
                        // deletion.
                        i--;
                        continue;
                    }
                }
            }

            if ((device != null) && structureChange) {
                String message = "${EVENT_DEVICE_STRUCTURE_CHANGED}";
                long guiContainerId = oldContainer.getFirstGuiContainerId();
                long modelContainerId = oldContainer.getModelContainerId();
                String sourceLabel = device.getEventDeviceDescription();
                EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_APP_INFO,
                        System.getProperty("user.name"), sourceLabel, "", message,
                        guiContainerId, modelContainerId);
            }
        } finally {
            lock.unlock();
        }
        return structureChange;
    }

    /**
     * Adds a GUI container for the child under every GUI container of the parent, across all of
     * the parent's model statuses, so a parent shown on two maps yields two new child containers.
     * Each new container gets its subtree, position and initial status, and is saved together with
     * its status. Invisible children get none.
     */
    private void buildGuiContainer(ModelContainer parent, ModelContainer child) {
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {
            PropertyType propertyType = child.getPropertyType();
            if ((propertyType != null) && propertyType.getIsVisible()) {
                List statusList = parent.getModelStatusList();
                for (int statusIndex = 0; statusIndex < statusList.size(); statusIndex++) {
                    ModelStatus ms = (ModelStatus) statusList.get(statusIndex);
                    List guiList = ms.getGuiContainerList();
                    for (int guiIndex = 0; guiIndex < guiList.size(); guiIndex++) {
                        GuiContainerImpl gc = (GuiContainerImpl) guiList.get(guiIndex);
                        ModelStatus modelStatus = newModelStatus(project, child);
                        GuiContainerImpl newGc = newGuiContainer(modelStatus, false);
                        gc.add(newGc, true);
                        buildGuiDevice(child, newGc);
                        calcAndSetPosition(newGc);
                        calcStatus(newGc, true);
                        gc.updateStatusReasonRecursive();

                        dbConnection.writeDbGuiContainer(newGc);
                        dbConnection.writeDbModelStatus(modelStatus);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * False when no agent is registered for the device.
     */
    public boolean checkIsTrapDestination(Device device) {
        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        if (agent != null) {
            return agent.checkIsTrapDestination();
        } else {
            return false;
        }
    }

    /**
     * Adds a user-defined property below parentMc and sets it up. For properties that are not
     * user-entered, a user preference may switch on polling with interval 30 and a history ring
     * buffer of 100 entries. GUI containers are built, exporting is updated where a container sits
     * on a connected port, status is computed and the container is saved. The first poll runs in
     * finally after unlocking, and only when a container was created.
     */
    public ModelContainer addUserDefPropertyType(ModelContainer parentMc, UserDefPropertyType userDefPropertyType) {
        ModelContainer childMc = null;
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {
            if ((parentMc == null) || (userDefPropertyType == null)) {
                return null;
            }
            childMc = parentMc.addUserDefPropertyType(userDefPropertyType);
            if (childMc == null) {
                return null;
            }

            // set polling if this property is not user-entered by default
            // depending on a value in the userprefs panel
            if (!userDefPropertyType.getUserEnteredValue()) {
                boolean defaultPollingNewUserdefProperties =
                        UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_USERDEF_PROPERTY);

                if (defaultPollingNewUserdefProperties) {
                    childMc.setPolling(true);
                    childMc.setPollingInterval(30);
                    childMc.setRecordHistoryRingbufferSize(100);
                }
            }

            // create GuiContainers
            buildGuiContainer(parentMc, childMc);
            for (GuiContainerImpl gci : childMc.getGuiContainerList()) {
                GuiContainerImpl portParent = gci.getParentPort();
                if (portParent != null && !RemoteProjectUtils.isUnconnectedPort(portParent, project)) {
                    project.updateExportingForGuiContainer(gci, true);
                }
            }

            // calcstati
            childMc.calcStati();
            dbConnection.writeDbModelContainer(childMc);

            return childMc;
        } finally {
            lock.unlock();
            if (childMc != null) {
                Poller.getPoller().pollOnce(childMc, false);
            }
        }
    }

    /**
     * Only user-defined containers can be removed this way; true means delete was called on it.
     */
    public boolean removeUserDefPropertyType(ModelContainer parentMc, ModelContainer userDefMc) {
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {
            if ((parentMc == null) || (userDefMc == null)
                || (userDefMc == null)) {
                return false;
            }
            if (!userDefMc.isUserDefined()) {
                return false;
            }

            userDefMc.delete();
        } finally {
            lock.unlock();
        }
        return true;
    }

    public List<Device> getDeviceList() {
        return project.getDeviceList();
    }

    public ConfigDescriptionManager getConfigDesrcManager() {
        return this.configDesrcManager;
    }

    public Device getDeviceWithIpAddr(String ipAddr) {
        return getDeviceWithIpAddr(ipAddr, true);
    }

    public Device getDeviceWithIpAddr(String ipAddr, boolean management) {
        return getDeviceWithIpAddr(ipAddr, 0, management, false);
    }

    public Device getDeviceWithIpAddr(String ipAddr, int snmpPort) {
        return getDeviceWithIpAddr(ipAddr, snmpPort, true, false);
    }

    /**
     * Linear scan that returns the first device whose addresses match and whose deleted flag
     * equals the argument. deleted=true therefore finds only deleted devices, and false only live
     * ones.
     */
    public Device getDeviceWithIpAddr(String ipAddr, int snmpPort, boolean management, boolean deleted) {
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            List<Device> devList = getDeviceList();
            for (int i = 0; i < devList.size(); i++) {
                Device device = devList.get(i);
                if (device.hasIpAddr(ipAddr, snmpPort, management) && (deleted == device.isDeleted())) {
                    return device;
                }
            }
            return null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same scan, matching by MAC address instead of IP.
     */
    public Device getDeviceWithMacAddr(String macAddr, boolean deleted) {
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            List<Device> devList = getDeviceList();
            for (int i = 0; i < devList.size(); i++) {
                Device device = devList.get(i);
                if (device.hasMacAddr(macAddr) && (deleted == device.isDeleted())) {
                    return device;
                }
            }
            return null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * IP takes precedence: a temporary device with a valid IP is compared by IP and port only,
     * even if its MAC differs. The MAC is used only when there is no valid IP, and neither gives
     * false.
     */
    public static boolean isEqual(Device tmpDevice, Device modelDevice) {
        if (tmpDevice.hasValidIpAddr()) {
            return modelDevice.hasIpAddr(tmpDevice.getIpAddr(), tmpDevice.getSnmpPort(), true);
        } else if (tmpDevice.hasValidMacAddr()) {
            return modelDevice.hasMacAddr(tmpDevice.getMacAddr());
        } else {
            return false;
        }
    }

    /**
     * Same precedence as isEqual. The MAC search covers only devices that are not deleted.
     */
    public Device findDevice(Device tmpDevice) {
        if (tmpDevice.hasValidIpAddr()) {
            return getDeviceWithIpAddr(tmpDevice.getIpAddr(), tmpDevice.getSnmpPort());
        } else if (tmpDevice.hasValidMacAddr()) {
            return getDeviceWithMacAddr(tmpDevice.getMacAddr(), false);
        } else {
            return null;
        }
    }

    public ModelContainer getDeviceModelContainer(Device device) {
        if (device != null) {
            return device.getDevice();
        } else {
            return null;
        }
    }

    /**
     * Returns the first GUI container of the first model status that has one, or null when no
     * status has any.
     */
    public GuiContainerImpl getFirstGuiContainer(ModelContainer modelContainer) {
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            List msList = modelContainer.getModelStatusList();
            if (msList == null) {
                return null;
            }
            for (int i = 0; i < msList.size(); i++) {
                ModelStatus ms = (ModelStatus) msList.get(i);
                List gcList = ms.getGuiContainerList();
                if (gcList != null) {
                    for (int j = 0; j < gcList.size(); j++) {
                        return (GuiContainerImpl) gcList.get(j);
                    }
                }
            }
            return null;
        } finally {
            lock.unlock();
        }
    }
    /**
     * A synchronized list; each method also locks the list itself, so the iteration in
     * notifyOnceDevDiscListeners cannot overlap with an add or remove.
     */
    private final List<HiVisionDevDiscQueueListener> queueListeners = Collections.synchronizedList(new ArrayList<HiVisionDevDiscQueueListener>());

    public void addHiVisionDevDiscQueueListener(HiVisionDevDiscQueueListener queueListener) {
        synchronized (queueListeners) {
            queueListeners.add(queueListener);
        }
    }

    public void removeHiVisionDevDiscQueueListener(HiVisionDevDiscQueueListener queueListener) {
        synchronized (queueListeners) {
            queueListeners.remove(queueListener);
        }
    }

    /**
     * One-shot delivery: every registered listener receives this event and is removed right after,
     * so a listener must register again to receive the next one.
     */
    public void notifyOnceDevDiscListeners(HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEvent event) {
        synchronized (queueListeners) {
            for (Iterator<HiVisionDevDiscQueueListener> iterator = queueListeners.iterator(); iterator.hasNext();) {
                HiVisionDevDiscQueueListener item = iterator.next();
                item.processDeviceDiscoveryQueueEvent(event);
                iterator.remove();
            }
        }
    }

    /**
     * Creates a placeholder device for a discovered address if none exists yet, and queues a scan.
     * A live device with the same IP and port suppresses creation, and a deleted one is purged. A
     * live device with the same MAC that is not the device at this IP suppresses both creation and
     * scan, with an info event, unless the MAC is listed in the 1:1 NAT table. The scan is queued
     * for a new device, or for the passed device when it is the existing one at this IP.
     */
    public void generateNewDeviceAndScan(Device device, String message, long delay,
            boolean now) {
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {
            String ipAddr = device.getIpAddr();
            String macAddr = device.getMacAddr();
            String localInterfaceIpAddress = device.getLocalInterfaceIpAddress();
            int snmpPort = device.getSnmpPort();
            boolean generateNewDevice = true;
            boolean scanNewDevice = true;
            Device oldDevice = null;
            if (device.hasValidIpAddr()) {
                if (HiVisionModel.instance().getDeviceWithIpAddr(ipAddr, snmpPort, false, false) != null) {
                    generateNewDevice = false;
                }
                // A deleted device with this address is removed from reports and from the project.
                // Only when none exists is oldDevice looked up among live devices.
                Device oldRemovedDevice = HiVisionModel.instance().getDeviceWithIpAddr(ipAddr, snmpPort, false, true);
                if (oldRemovedDevice != null) {
                    project.clearReportingReferences(oldRemovedDevice.getDeviceGuiContainer());
                    project.removeDevice(oldRemovedDevice);
                    oldRemovedDevice = null;
                } else {
                    oldDevice = HiVisionModel.instance().getDeviceWithIpAddr(ipAddr, snmpPort, false, false);
                }
            }
            if (device.hasValidMacAddr()) {
                Device ddd = HiVisionModel.instance().getDeviceWithMacAddr(macAddr, false);
                if (ddd != null) {
                    generateNewDevice = false;
                    // The device found by MAC is compared with the device at this IP on the
                    // management address; when both are the same device there is no conflict.
                    if (ddd != HiVisionModel.instance().getDeviceWithIpAddr(ipAddr)) {
                        if (macAddrIs11NatMacAddr(macAddr)) {
                            LOGGER.info("MAC Addr already in system: " + macAddr + " OK, because in 1:1 NAT device config");
                            generateNewDevice = true;
                        } else {
                            message += ", ${EVENT_MAC_ADDR_FOUND_IN_SYSTEM}";
                            String message2 = ", ${EVENT_OLD_IP}: " + ddd.getIpAddr();
                            long guiContainerId = ddd.getDevice().getFirstGuiContainerId();
                            long modelContainerId = ddd.getDevice().getModelContainerId();
                            String component = ddd.getDevice().getShortDescriptionLabel();
                            if (!EventManager.isIPDeviceDeleted(ddd.getDevice())) {
                                EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_DISCOVERY,
                                        System.getProperty("user.name"),
                                        "EVENT_KERNEL", component, message + " " + device.getDescriptionString()
                                        + message2, guiContainerId, modelContainerId);
                            }
                            scanNewDevice = false;
                        }
                    }
                }
            }

            if (generateNewDevice) {
                GuiContainerImpl newObject = project.createDevice(getFirstDefaultMapForDevice(ipAddr), -1, -1);
                device = newObject.getModelContainer().getDevice();
                device.setIpAddr(ipAddr);
                device.setMacAddr(macAddr);
                device.setSnmpPort(snmpPort);
                device.setUserGenerated(true);
                device.setLocalInterfaceIpAddress(localInterfaceIpAddress);
                String label = ipAddr;
                if (snmpPort != 161) {
                    label += ":" + snmpPort;
                }
                newObject.setLabel(label);
            }

            // After creation, device refers to the newly created project device. oldDevice is
            // non-null only when a live device already had this IP and port, and then no new
            // device was created.
            if (scanNewDevice) {
                // scan if no old device exists
                if (oldDevice == null) {
                    deviceDiscoveryQueue.addToQueue(device, message, delay, now);
                }
            }
            // oldDevice equals device only when the caller passed the project device itself, as in
            // a repeated scan of a known device. A temporary device with the same address does not
            // trigger a new scan.
            if (device != null) {
                // scan the old device again if it is the current one
                if (oldDevice == device) {
                    deviceDiscoveryQueue.addToQueue(device, message, delay, now);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Compares the MAC, ignoring letter case, against the MAC addresses in the 1:1 NAT table from
     * user preferences.
     */
    private boolean macAddrIs11NatMacAddr(String macAddr) {
        macAddr = macAddr.toUpperCase();
        List<OneToOneNatEntry> entryList = UserPrefs.getTable(UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE, OneToOneNatEntry.class);
        for (OneToOneNatEntry oneToOneNatEntry : entryList) {
            if (oneToOneNatEntry.getMacAddress().toUpperCase().equals(macAddr)) {
                return true;
            }
        }
        return false;
    }

    // reads ip/mac list and checks in the list for each system if there
    // are identical ip addresses. The complete system is deleted then.
    protected synchronized void readIpMacAddrListCheckDoubleIpAddrAndDelete(Device device, Psm psm) {
        // make sure devices that are already flagged as deleted are not processed
        if (devicesToDelete.contains(device)) {
            return;
        }

        // read ip-mac addresses list
        if ((psm != null) && psm.getSupportsSnmp()) {
            // Reading the IP/MAC list first means the overlap check below sees the device's
            // current addresses. PSMs without SNMP skip this read.
            readMacIpAddrList(device);
        }

        // list of devices with identical ip addresses
        StringBuffer doubleIpAddr = new StringBuffer();
        List<Device> devicesWithSameIpAddr = usesSameIpAddrs(device, doubleIpAddr);

        // remove devices with identical ip addresses
        if (devicesWithSameIpAddr != null) {
            for (Device d : devicesWithSameIpAddr) {
                // Picks which device goes. One that is already deleted or pending deletion is
                // removed without an event. Otherwise the old device goes only if the new one has
                // SNMP and the old one does not; in every other case the new device goes. For
                // example, when both have SNMP, the new device is removed.
                boolean newDeviceHasSnmp = (psm == null) ? false : psm.getSupportsSnmp();
                boolean oldDeviceHasSnmp = false;
                try {
                    oldDeviceHasSnmp = d.getPsm().getSupportsSnmp();
                } catch (Exception e) {
                }
                boolean generateEvent = true;
                Device devToRemove;
                if (d.isDeleted() || devicesToDelete.contains(d)) {
                    devToRemove = d;
                    generateEvent = false;
                } else // decide which system will be deleted
                if (newDeviceHasSnmp && !oldDeviceHasSnmp) {
                    devToRemove = d;
                } else {
                    devToRemove = device;
                }

                // The event names the device that stays and points at it.
                Device otherDevice = (devToRemove == d ? device : d);
                String message = "${EVENT_IP_ADDR_REMOVED} ${DEVICE}: "
                        + devToRemove.getDescriptionString()
                        + ", ${OTHER_DEVICE}: " + otherDevice.getIpAddr()
                        + ", ${IP_ADDRESS}: " + doubleIpAddr.toString();

                // generate event about removal of the system
                if (generateEvent) {
                    long guiContainerId = otherDevice.getDevice().getFirstGuiContainerId();
                    long modelContainerId = otherDevice.getDevice().getModelContainerId();
                    if (!EventManager.isIPDeviceDeleted(otherDevice.getDevice())) {
                        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_DISCOVERY,
                                System.getProperty("user.name"), "EVENT_KERNEL", "", message, guiContainerId, modelContainerId);
                    }
                }
                LOGGER.info("usesSameIpAddrs: device: " + device + ", d: " + d);
                // remove the found system (d)
                synchronized (devToRemove) {
                    // A device still initializing is not removed now but listed in
                    // devicesToDelete, and removeDeviceFromList removes it once initialization
                    // ends. Removing the device being checked ends the method, since its other
                    // overlaps no longer matter.
                    if (devToRemove.getInitializingState() == Device.InitState.NORMAL) {
                        project.removeDevice(devToRemove);
                        if (devToRemove == device) {
                            return; // nothing more to do
                        }
                    } else {
                        devicesToDelete.add(devToRemove);
                    }
                }
            }
        }
    }

    // removes a device from the list of devices to delete after
    // the initializing process completed
    protected void removeDeviceFromList(Device device) {
        // Only devices listed earlier are removed; any other device is left alone.
        synchronized (devicesToDelete) {
            if (devicesToDelete.contains(device)) {
                devicesToDelete.remove(device);
                project.removeDevice(device);
            }
        }
    }

    /**
     * Produces inventory data for a device or for an aggregated chassis. For any other container,
     * an empty file name, empty content and reachable=true are returned. Whether passwords appear
     * follows a user preference.
     */
    public InventoryData inventory(GuiContainerImpl gc, Locale locale, ExportFormat exf) {
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            InventoryHelper invHelper = new InventoryHelper();
            invHelper.buildInventoryDescription();

            boolean showPassword = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEVICE_PASSWORD_DOCUMENTED);
            invHelper.setShowPassword(showPassword);

            Device device = null;
            if (gc.getModelContainer() != null) {
                device = gc.getModelContainer().getDevice();
            }

            String fileName = "";
            byte[] fileContents = new byte[0];
            boolean reachable = true;

            if (device != null) {
                reachable = invHelper.inventory(device);
                fileName = invHelper.getFileName(exf.getExtension());
                fileContents = invHelper.outputDocument(locale, exf);
            } else if (gc.isAggregation() && gc.isChassis()) {
                reachable = invHelper.inventory(gc);
                fileName = invHelper.getFileName(exf.getExtension());
                fileContents = invHelper.outputDocument(locale, exf);
            }
            return new InventoryData(fileName, reachable, fileContents);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Collects the IP device containers below a map, recursing into children. A container that is
     * itself a device ends the descent there. The set drops duplicates, and the order of the
     * returned list is not defined.
     */
    public List<GuiContainerImpl> getDevicesOfMap(GuiContainerImpl gcMap) {
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            HashSet<GuiContainerImpl> set = new HashSet<GuiContainerImpl>();
            if (gcMap.isIpDevice()) {
                set.add(gcMap);
            } else {
                List<GuiContainerImpl> list = gcMap.getChildList();
                for (int i = 0; i < list.size(); i++) {
                    GuiContainerImpl child = list.get(i);
                    set.addAll(getDevicesOfMap(child));
                }
            }
            return new Vector<GuiContainerImpl>(set);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sets the device's labels from the first configured name source that yields a non-empty name.
     * Nothing happens when the preference is off. Without overwrite, the labels are kept if any
     * GUI copy already has one. System contact, location and name are read again first, and a
     * failed read returns TIMEOUT. If every source is empty, the labels are set to "".
     */
    public Success setDeviceName(Device device, boolean overwrite) {
        if (!UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SET_NAMES_FROM_DEVICE)) {
            return Success.SUCCESS;
        }

        List<GuiContainerImpl> deviceGcList = null;
        ModelContainer devMc = null;
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            devMc = device.getDevice();
            if (devMc == null) {
                return Success.ERROR;
            }
            deviceGcList = devMc.getGuiContainerList();
            if (!overwrite) {
                for (int j = 0; j < deviceGcList.size(); j++) {
                    GuiContainerImpl gc = deviceGcList.get(j);
                    if (gc.getLabel().length() > 0) {
                        return Success.SUCCESS;
                    }
                }
            }
        } finally {
            lock.unlock();
        }

        ModelContainer nameMc;
        if (((nameMc = devMc.getContainer("SystemContact")) != null) && (runGetValue(nameMc, null, false) != ScriptStarter.Success.SUCCESS)) {
            return Success.TIMEOUT;
        }
        if (((nameMc = devMc.getContainer("SystemLocation")) != null) && (runGetValue(nameMc, null, false) != ScriptStarter.Success.SUCCESS)) {
            return Success.TIMEOUT;
        }
        if (((nameMc = devMc.getContainer("SystemName")) != null) && (runGetValue(nameMc, null, false) != ScriptStarter.Success.SUCCESS)) {
            return Success.TIMEOUT;
        }

        // Get Device name
        List deviceNameList = UserPrefs.getTable(
                UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE,
                DeviceNameInfo.class);
        String name = "";
        // Table order is priority among the DNS name, the hosts file name and the three system
        // properties; the first non-empty value wins.
        for (int i = 0; i < deviceNameList.size(); i++) {
            DeviceNameInfo s = (DeviceNameInfo) deviceNameList.get(i);
            DeviceNameInfo.Type v = s.getType();
            ModelContainer mc = null;

            switch (v) {
                case DNS:
                    name = device.getDnsName();
                    break;

                case HOSTS_FILE:
                    name = device.getName();
                    break;

                case DEVICE_SYS_CONTACT:
                    mc = devMc.getProperty("SystemContact");
                    if (mc != null) {
                        name = mc.getValue();
                    }
                    break;

                case DEVICE_SYS_LOCATION:
                    mc = devMc.getProperty("SystemLocation");
                    if (mc != null) {
                        name = mc.getValue();
                    }
                    break;

                case DEVICE_SYS_NAME:
                    mc = devMc.getProperty("SystemName");
                    if (mc != null) {
                        name = mc.getValue();
                    }
                    break;
            }
            if (name.length() > 0) {
                break;
            }
        }
        for (int j = 0; j < deviceGcList.size(); j++) {
            GuiContainerImpl gc = deviceGcList.get(j);
            gc.setLabel(name);
        }
        return Success.SUCCESS;
    }

    /**
     * Works like setDeviceName, but for each port of every port property type, and is gated by two
     * preferences. The first failed PortName read aborts with TIMEOUT, leaving later ports
     * unnamed.
     */
    public Success setPortNames(Device device, boolean overwrite) {
        if (!UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SET_NAMES_FROM_DEVICE)) {
            return Success.SUCCESS;
        }
        if (!UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_PORT_NAME_AGENT)) {
            return Success.SUCCESS;
        }

        ModelContainer devMc = device.getDevice();
        if (devMc == null) {
            return Success.ERROR;
        }

        for (PropertyType portPt : project.getPortPropertyTypes()) {
            List portList = devMc.getPropertyList(portPt.getName());
            for (int i = 0; i < portList.size(); i++) {
                ModelContainer portMc = (ModelContainer) portList.get(i);

                // set port name if possible
                ModelContainer portNameMc = portMc.getContainer("PortName");
                if ((portNameMc != null) && (runGetValue(portNameMc, null, false) != ScriptStarter.Success.SUCCESS)) {
                    return Success.TIMEOUT;
                }

                setPortName(portMc, overwrite);
            }
        }
        return Success.SUCCESS;
    }

    /**
     * Without overwrite, an existing label on any of the port's GUI copies leaves all copies
     * unchanged. A port without a PortName property is skipped.
     */
    private void setPortName(ModelContainer portMc, boolean overwrite) {
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            List portGcList = portMc.getGuiContainerList();
            if (!overwrite) {
                for (int j = 0; j < portGcList.size(); j++) {
                    GuiContainerImpl gc = (GuiContainerImpl) portGcList.get(j);
                    if (gc.getLabel().length() > 0) {
                        return;
                    }
                }
            }
            ModelContainer nameMc;
            // Get Port name
            if ((nameMc = portMc.getProperty("PortName")) == null) {
                return;
            }

            String name = nameMc.getValue();
            for (int j = 0; j < portGcList.size(); j++) {
                GuiContainerImpl gc = (GuiContainerImpl) portGcList.get(j);
                gc.setLabel(name);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Places a newly built device GUI container. Without a user-placed placeholder, it goes to the
     * first default map. Otherwise it takes the placeholder's place: the position is copied (to
     * the chassis container if one exists), the container is added to the placeholder's parent
     * map, connections and links are moved over, the placeholder's model is deleted and an OPC tag
     * name is assigned. A placeholder without a parent map leads to the device itself being
     * removed.
     */
    protected void addToMap(Device device, GuiContainerImpl deviceGc, GuiContainerImpl userDeviceGc, GuiContainerImpl chassisGc) {
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {

            if (userDeviceGc == null) {
                GuiContainerImpl map = getFirstDefaultMapForDevice(deviceGc.getIpAddr());
                map.add(deviceGc, true);
                return;
            }

            device.setUserGenerated(false);

            dbConnection.writeDbDeviceOnly(device);

            GuiContainerImpl parentMap = userDeviceGc.getParentGuiContainer();
            if (parentMap != null) {
                if (chassisGc != null) {
                    chassisGc.setXY(userDeviceGc.getX(), userDeviceGc.getY());
                } else {
                    deviceGc.setXY(userDeviceGc.getX(), userDeviceGc.getY());
                }
                dbConnection.writeDbGuiContainerOnly(deviceGc);
                ModelContainer mc = userDeviceGc.getModelContainer();
                if (mc != null) {
                    // Detaches the placeholder model from the device before that model is deleted
                    // below.
                    mc.setUserDevice(null);
                    dbConnection.writeDbModelContainerOnly(mc);
                }

                if (chassisGc != null) {
                    parentMap.add(chassisGc, true, true);
                } else {
                    parentMap.add(deviceGc, true, true);
                }
                dbConnection.writeDbGuiContainerOnly(parentMap);

                movePortMonitoring(deviceGc, userDeviceGc);
                moveLinks(deviceGc, userDeviceGc);
                userDeviceGc.getModelContainer().delete();
                dbConnection.writeDbGuiContainerOnly(parentMap);
                deviceGc.setOpcTagName(OpcServiceUtils.getUniqueName(deviceGc));
                dbConnection.writeDbGuiContainerOnly(deviceGc);

            } else {
                project.removeDevice(device);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Spreads a device with exactly one GUI copy over all maps of its scan ranges; a device with
     * several copies is left alone. A chassis parent is moved instead of the device. If the
     * current map is one of those maps, the copy is moved to the first default map and copied to
     * the others; otherwise it is copied to all of them. A failure on one map is printed and that
     * map is skipped.
     */
    protected void distributeNewDeviceAmongMaps(Device device) {
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {
            LOGGER.finest("distributeNewDeviceAmoungMaps(): device: " + device);
            List<GuiContainerImpl> guiContainerList = device.getDevice().getGuiContainerList();

            if (guiContainerList.size() != 1) {
                return;
            }

            GuiContainerImpl guiDevice = (GuiContainerImpl) guiContainerList.get(0);
            if (guiDevice.getParentGuiContainer() != null && guiDevice.getParentGuiContainer().isChassis()) {
                guiDevice = guiDevice.getParentGuiContainer();
            }
            GuiContainerImpl defaultGuiContainer = getFirstDefaultMapForDevice(device.getIpAddr());
            List<GuiContainerImpl> scanRangeGuiContainers = getDefaultMapsForDevice(device, false);

            boolean containerIsInScanRange = false;
            for (GuiContainerImpl guiContainer : scanRangeGuiContainers) {
                if (guiContainer == guiDevice.getParentGuiContainer()) {
                    containerIsInScanRange = true;
                    break;
                }
            }
            for (GuiContainerImpl guiContainer : scanRangeGuiContainers) {
                LOGGER.log(Level.FINEST, "distributeNewDeviceAmoungMaps(): guiContainer={0}", guiContainer);
                try {
                    final GuiContainerImpl[] gcs = {guiDevice};
                    if (containerIsInScanRange) {
                        if (guiContainer == defaultGuiContainer) {
                            project.move(guiContainer, gcs);
                        } else {
                            project.copy(guiContainer, gcs, -1, -1, true, false);
                        }
                    } else {
                        project.copy(guiContainer, gcs, -1, -1, true, false);
                    }
                } catch (OperationFailedException e) {
                    System.err.println("Exception: " + e);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Rebuilds each link to the old placeholder as a link to the new device, on the same map and
     * at the same position. Links that point at a link are handled first by recursion. The loop
     * iterates over a copy of the link set, so deleting links inside it does not disturb the
     * iteration.
     */
    private void moveLinks(GuiContainerImpl newDevice, GuiContainerImpl oldUserDevice) {
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {
            final Set<GuiContainerImpl> list1 = oldUserDevice.getGuiContainerLinkList();

            if (list1 != null) {
                for (Iterator<GuiContainerImpl> iter = new Vector<GuiContainerImpl>(list1).iterator(); iter.hasNext();) {
                    GuiContainerImpl link = iter.next();
                    GuiContainerImpl newLink = newGuiContainerLink(newDevice);

                    GuiContainerImpl parentMap = link.getParentGuiContainer();

                    moveLinks(newLink, link);
                    link.delete();

                    parentMap.add(newLink, true);
                    newLink.setXY(link.getX(), link.getY());

                    getDbConnection().writeDbGuiContainerOnly(newLink);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Rewires connections from the placeholder's ports to the new device's ports with the same
     * type and instance. For level7_mach devices, an instance with at least two dots is also
     * matched without its first part, so "1.2.3" matches an old port "2.3". Connections with no
     * polling at all get link, load, redundancy and WLAN polling at interval 30 with ring buffers
     * of 100. Only connections whose endpoint was the old port get new endpoints and monitoring.
     */
    private void movePortMonitoring(GuiContainerImpl newDevice, GuiContainerImpl oldUserDevice) {
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {
            if ((newDevice == null) || (oldUserDevice == null)) {
                return;
            }
            ModelContainer newDev = newDevice.getModelContainer().getRootContainer();
            ModelContainer oldDev = oldUserDevice.getModelContainer().getRootContainer();
            if ((newDev == null) || (oldDev == null)) {
                return;
            }

            boolean isMach3000 = (newDev.getDevice().getPsm().getDefType() == Psm.DefinedTypes.level7_mach);

            List<ModelContainer> oldPortList = new ArrayList<ModelContainer>();
            for (PropertyType portPt : project.getPortPropertyTypes()) {
                oldPortList.addAll(oldDev.getContainerList(portPt.getName()));
            }
            List connectionList = project.getAllConnections();
            for (int i = 0; i < connectionList.size(); i++) {
                GuiContainerImpl connection = (GuiContainerImpl) connectionList.get(i);
                GuiContainerImpl port1 = ConnectionManager.getPort(connection, 0);
                GuiContainerImpl port2 = ConnectionManager.getPort(connection, 1);
                for (int j = 0; j < oldPortList.size(); j++) {
                    ModelContainer oldPort = oldPortList.get(j);
                    GuiContainerImpl oPort = (GuiContainerImpl) oldPort.getGuiContainerList().get(0);
                    List portList = newDev.getContainerList(oldPort.getType());
                    for (int k = 0; k < portList.size(); k++) {
                        ModelContainer newPort = (ModelContainer) portList.get(k);
                        String instance = newPort.getInstance();
                        String searchInstance = instance;
                        if (StringUtilities.numberOfChars(instance, '.') >= 2) {
                            searchInstance = instance.substring(instance.indexOf('.') + 1);
                        }
                        String oldInstance = oldPort.getInstance();
                        if (oldInstance.equals(instance) || (isMach3000 && oldInstance.equals(searchInstance))) {
                            GuiContainerImpl nPort = (GuiContainerImpl) newPort.getGuiContainerList().get(0);
                            boolean changeConnection = false;
                            ConnectionInfo ci = ConnectionManager.getConnectionInfo(connection);
                            if (!ci.pollingPortLink && !ci.pollingPortLoad
                                    && !ci.pollingPortRedundancy && !ci.pollingPortWlan) {
                                ci.pollingPortLink = true;
                                ci.pollingPortLoad = true;
                                ci.pollingPortRedundancy = true;
                                ci.pollingPortWlan = true;
                                ci.pollingInterval = 30;
                                ci.recordLinkHistoryRingbufferSize = 100;
                                ci.recordLoadHistoryRingbufferSize = 100;
                                ci.recordSnrHistoryRingbufferSize = 100;
                            }
                            if (port1 == oPort) {
                                ConnectionManager.setEndPoints(project, connection, nPort, port2, true);
                                changeConnection = true;
                            } else if (port2 == oPort) {
                                ConnectionManager.setEndPoints(project, connection, port1, nPort, true);
                                changeConnection = true;
                            }
                            if (changeConnection) {
                                MonitorConnectionData md = new MonitorConnectionData();
                                md.pollingPortLink = ci.pollingPortLink;
                                md.pollingPortLoad = ci.pollingPortLoad;
                                md.pollingPortRedundancy = ci.pollingPortRedundancy;
                                md.pollingPortWlan = ci.pollingPortWlan;
                                md.pollingPortWlanSnr = ci.pollingPortWlanSnr;
                                md.monitorConnection = ci.pollingPortLink || ci.pollingPortLoad
                                        || ci.pollingPortRedundancy || ci.pollingPortWlan
                                        || ci.pollingPortWlanSnr;
                                md.pollingInterval = ci.pollingInterval;
                                md.recordLinkHistoryBufferSize = ci.recordLinkHistoryRingbufferSize;
                                md.recordLoadHistoryBufferSize = ci.recordLoadHistoryRingbufferSize;
                                md.recordSnrHistoryBufferSize = ci.recordSnrHistoryRingbufferSize;
                                ConnectionManager.monitorConnection(connection, md);
                            }
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Marks initialization as complete and writes only the device record.
     */
    protected void saveDevice(Device device) {
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {
            LOGGER.info("Save Device: " + device.getIpAddr());
            device.setInitComplete(true);
            dbConnection.writeDbDeviceOnly(device);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Expands every stored guess with addSnmpConfigGuessToList, so a table with one guess without
     * user name and one with a user name gives 1 + 7 = 8 entries.
     */
    protected List<SnmpConfigGuess> getSnmpGuessList() {
        List list = UserPrefs.getTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, SnmpConfigGuess.class);
        List<SnmpConfigGuess> ret = new Vector<SnmpConfigGuess>();
        for (Object object : list) {
            addSnmpConfigGuessToList((SnmpConfigGuess) object, ret);
        }
        return ret;
    }

    /**
     * An empty user name gives one guess without protocols. A non-empty one gives seven: no
     * authentication, then MD5 and SHA, each with no privacy, AES128 and DES. The access value is
     * kept in all of them.
     */
    public static void addSnmpConfigGuessToList(SnmpConfigGuess snmpConfigGuess, List<SnmpConfigGuess> guessList) {
        String userName = snmpConfigGuess.getUserName();
        String password = snmpConfigGuess.getPassword().getPassword();
        int access = snmpConfigGuess.getAccess();
        if (snmpConfigGuess.getUserName().length() == 0) {
            guessList.add(new SnmpConfigGuess("", password, "", "", access));
        } else {
            guessList.add(new SnmpConfigGuess(userName, password, "", "", access));
            guessList.add(new SnmpConfigGuess(userName, password, "MD5", "", access));
            guessList.add(new SnmpConfigGuess(userName, password, "MD5", "AES128", access));
            guessList.add(new SnmpConfigGuess(userName, password, "MD5", "DES", access));
            guessList.add(new SnmpConfigGuess(userName, password, "SHA", "", access));
            guessList.add(new SnmpConfigGuess(userName, password, "SHA", "AES128", access));
            guessList.add(new SnmpConfigGuess(userName, password, "SHA", "DES", access));
        }
    }

    /**
     * False when the device has no agent; otherwise the agent's own answer.
     */
    public boolean changeSnmpV3Access(Device device, String oldUser, String oldAuthPw, String oldPrivPw, String user, String auth, String authPw, String priv, String privPw) {
        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        if (agent != null) {
            return agent.changeSnmpV3Access(oldUser, oldAuthPw, oldPrivPw, user, auth, authPw, priv, privPw);
        }
        return false;
    }

    /**
     * Applies the credentials table to every agent again. Agents without a matching entry get
     * empty get and set communities.
     */
    public void snmpConfigChanged(AgentList agentList) {
        Vector snmpConfigList = UserPrefs.getTable(
                UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE,
                DeviceCredentials.class);

        getDbConnection().transactionBegin();
        try {
            for (Agent agent : agentList.agents()) {
                DeviceCredentials snmpConfig = DeviceCredentialsUtils.getDeviceCredentialsForDevice(snmpConfigList, agent.getIpAddr(), agent.getSnmpPortNo(), true);
                if (snmpConfig != null) {
                    agent.setSnmpConfig(snmpConfig.getSnmpConfigurationEntry());
                } else {
                    agent.setSnmpConfig(new DeviceCredentialsEntry());
                    agent.getSnmpConfig().setGetCommunity("");
                    agent.getSnmpConfig().setSetCommunity("");
                }
            }
        } finally {
            getDbConnection().transactionEnd();
        }
    }

    /**
     * Sets up initial reachability polling for a new device when the default-polling preference is
     * on. Ping reachability is polled at interval 30 when Ping was discovered. SNMP reachability
     * is polled at interval 7200 for V3 when V3 was discovered, otherwise for V1 when V1 was, and
     * the other version's polling is switched off. Each polled reachability gets value "No" mapped
     * to ST_ERROR.
     */
    public void checkReachabilityAndConfigurePoll(ModelContainer device) {
        PropertyType pt = device.getPropertyType();
        if (pt == null) {
            return;
        }

        boolean defaultPollingDevice = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_DEVICE);

        if (!defaultPollingDevice) {
            return;  // don't do anything, if the user does not want polling
        }

        if (pt.getName().equals("Device")) {
            ModelContainer protocols = device.getProperty("Protocols");
            if (protocols != null) {
                boolean supportsPing = false;
                boolean supportsSnmpV1 = false;
                boolean supportsSnmpV3 = false;
                ModelContainer pingIsReachable = null;
                ModelContainer snmpV1IsReachable = null;
                ModelContainer snmpV3IsReachable = null;

                int snmpPollingInterval = 7200;
                int pingPollingInterval = 30;

                ModelContainer pingProtocol = protocols.getContainerWithInstance("Protocol", "Ping");
                if (pingProtocol != null) {
                    ModelContainer pingSupports = pingProtocol.getProperty("ProtocolDiscovered");
                    pingIsReachable = pingProtocol.getProperty("ProtocolReachability");

                    if (pingSupports != null) {
                        supportsPing = (pingSupports.getValue().equals("Yes") ? true : false);
                    }
                }

                ModelContainer snmpV1Protocol = protocols.getContainerWithInstance("Protocol", "SNMP V1");
                if (snmpV1Protocol != null) {
                    ModelContainer snmpV1Supports = snmpV1Protocol.getProperty("ProtocolDiscovered");
                    snmpV1IsReachable = snmpV1Protocol.getProperty("ProtocolReachability");

                    if (snmpV1Supports != null) {
                        supportsSnmpV1 = (snmpV1Supports.getValue().equals("Yes") ? true : false);
                    }
                }

                ModelContainer snmpV3Protocol = protocols.getContainerWithInstance("Protocol", "SNMP V3");
                if (snmpV3Protocol != null) {
                    ModelContainer snmpV3Supports = snmpV3Protocol.getProperty("ProtocolDiscovered");
                    snmpV3IsReachable = snmpV3Protocol.getProperty("ProtocolReachability");

                    if (snmpV3Supports != null) {
                        supportsSnmpV3 = (snmpV3Supports.getValue().equals("Yes") ? true : false);
                    }
                }

                // prefer SNMP V3 over SNMP V1
                if (snmpV3IsReachable != null) {
                    if (supportsSnmpV3) {
                        snmpV3IsReachable.setUserPollingStateAndInterval(true, snmpPollingInterval);
                        snmpV3IsReachable.setStatusConfig("No", "ST_ERROR");
                    } else {
                        snmpV3IsReachable.setUserPollingStateAndInterval(false, snmpPollingInterval);
                    }
                }

                if (snmpV1IsReachable != null) {
                    if (supportsSnmpV1 && !supportsSnmpV3) {
                        snmpV1IsReachable.setUserPollingStateAndInterval(true, snmpPollingInterval);
                        snmpV1IsReachable.setStatusConfig("No", "ST_ERROR");
                    } else {
                        snmpV1IsReachable.setUserPollingStateAndInterval(false, snmpPollingInterval);
                    }
                }

                if ((pingIsReachable != null) && supportsPing) {
                    pingIsReachable.setStatusConfig("No", "ST_ERROR");
                    pingIsReachable.setUserPollingStateAndInterval(true, pingPollingInterval);
                }
            }
        }
    }

    // checks if the pair (o1, o2) is in the list, in either order
    boolean isInList(List list, Object o1, Object o2) {
        // Pairs are compared by identity and in either order, so (a, b) matches a stored (b, a).
        for (int i = 0; i < list.size(); i++) {
            Object[] pair = (Object[]) list.get(i);
            if ((pair[0] == o1) && (pair[1] == o2)) {
                return true;
            }
            if ((pair[0] == o2) && (pair[1] == o1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a Trap from a trap packet; version 0 packets are taken as they are. For version 3,
     * the trap OID is read from the second varbind. Under the standard snmpTraps prefix
     * 1.3.6.1.6.3.1.1.5, the generic id is the last node minus one and the specific id 0, so
     * ...5.1 gives generic 0. Otherwise generic is 6 and specific is the last node:
     * 1.3.6.1.4.1.n.0.7 gives specific 7 and enterprise 1.3.6.1.4.1.n.0. The first two varbinds
     * are then skipped.
     */
    private static Trap generateTrap(IDL_MessagePacket messagePacket) {
        Trap trap = new Trap();
        int genericId = messagePacket.genericId;
        int specificId = messagePacket.specificId;
        Oid enterpriseOid = new Oid(messagePacket.enterprise);
        int firstVar = 0;
        if (messagePacket.msgVersion == 3) {
            // the trap oid is transported in the second varbind
            enterpriseOid = new Oid(messagePacket.varBindList[1].value);
            if (enterpriseOid.beginsWith(new Oid("1.3.6.1.6.3.1.1.5"))) {
                genericId = (int) enterpriseOid.getLastNode() - 1;
                specificId = 0;
            } else {
                genericId = 6;
                specificId = (int) enterpriseOid.getLastNode();
            }
            enterpriseOid = enterpriseOid.getOidFromStart(enterpriseOid.getSize() - 1);
            firstVar = 2;
        }
        trap.setTrapVars(genericId, enterpriseOid, specificId);
        for (int i = firstVar; i < messagePacket.varBindList.length; i++) {
            VarBindObject vbo = messagePacket.varBindList[i];
            MibVariable mibVar = new MibVariable(com.renvaza.network.mib.Mib.getMib());
            mibVar.setOid(new Oid(vbo.oid));
            mibVar.setValue(vbo.value);
            trap.addMibVariable(mibVar);
        }
        return trap;
    }

    /**
     * Names the trap from the MIB attribute at enterprise.specific, and names each varbind whose
     * OID is known, attaching the MIB to those varbinds. Unknown varbinds keep their OID as it is.
     */
    private static void handleTrapVarNames(Trap trap, com.renvaza.network.mib.Mib mib) {
        MibAttribute ma = mib.getMibAttribute(trap.getEnterpriseOid().concat(new Oid(trap.getSpecificId())));
        if (ma != null) {
            trap.setTrapName(ma.getName());
        }
        for (int i = 0; i < trap.getMibVariableList().size(); i++) {
            Oid oid = trap.getMibVariableList().getOid(i);
            ma = mib.getMibAttribute(oid, false);
            if (ma != null) {
                trap.getMibVariableList().setMib(i, mib);
                trap.getMibVariableList().setName(i, ma.getName());
            }
        }
    }

    /**
     * Full trap processing for an operational device outside static mode. Enterprise-specific
     * traps (generic 6) are named by trying, in order: the trap attribute under the enterprise
     * OID, the trap attribute under enterprise.0, and the MIB attribute at enterprise.0.specific.
     * Then the agent processes the trap, varbinds get names and instances, the PSM handles it
     * through runHandleTrap, and user-defined properties whose OID appears among the varbinds are
     * read again.
     */
    private void handleTrap(Device device, Trap trap) {
        if (!isStaticMode() && device.isOperational()) {
            // A device without a PSM gives a null MIB. The exceptions that follow are caught and
            // logged, so the names stay unresolved.
            com.renvaza.network.mib.Mib mib = (device.getPsm() == null) ? null : device.getPsm().getMib();
            try {
                // resolve name and description of enterprise specific traps
                if (trap.getGenericId() == 6) {
                    Object trapAttribute = mib.getTrapAttribute(trap.getEnterpriseOid(), trap.getSpecificId());
                    if (trapAttribute == null) {
                        trapAttribute = mib.getTrapAttribute(trap.getEnterpriseOid().concat(new Oid("0")),
                                trap.getSpecificId());
                        if (trapAttribute == null) {
                            Oid oid = trap.getEnterpriseOid().concat(new Oid("0")).concat(new Oid(trap.getSpecificId()));
                            trapAttribute = mib.getMibAttribute(oid, true);
                        }
                    }
                    if (trapAttribute != null) {
                        trap.setTrapName(((MibAttribute) trapAttribute).getName());
                        trap.setTrapDescription(((MibAttribute) trapAttribute).getFormatedDescription());
                    }
                }
            } catch (Exception e) {
                if (trap.getGenericId() == 6) {
                    LOGGER.log(Level.WARNING, "Could not resolve trap name for trapOid {0}",
                            trap.getEnterpriseOid().concat(new Oid("0")).concat(new Oid(trap.getSpecificId())));
                }
                LOGGER.info("Exception: " + e);
                e.printStackTrace();
            }
            Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
            agent.processTrap(trap);

            // resolve the names and instances of the varbinds
            MibVariableList varList = trap.getMibVariableList();
            String oidStr = "";
            for (int i = 0; i < varList.size(); i++) {
                try {
                    varList.getMibVariable(i).setMib(mib);
                    oidStr = varList.getOid(i).toString();
                    MibAttribute ma = mib.getMibAttribute(varList.getOid(i));
                    String varName;
                    if (ma == null) {
                        varName = varList.getOid(i).toString();
                    } else {
                        varName = ma.getName();
                        Oid instance = ma.getObjectId();
                        // The instance is the OID suffix after the attribute's own OID: attribute
                        // 1.3.6.1.2.1.2.2.1.8 and varbind 1.3.6.1.2.1.2.2.1.8.3 give instance "3".
                        instance = varList.getOid(i).subOid(instance.getSize());
                        varList.setInstance(i, instance.toString());
                    }
                    varList.setName(i, varName);
                } catch (Exception e) {
                    LOGGER.warning("Could not resolve VarBind Oid " + oidStr);
                }
            }
            runHandleTrap(device, trap);

            // update the user defined properties contained in the trap
            ModelContainer mcDevice = device.getDevice();
            if (mcDevice != null) {
                // Matching is by exact OID equality, checking every varbind against every
                // user-defined container. The values are read again over SNMP by getUserDefValue
                // rather than taken from the varbind.
                List<ModelContainer> udmcList = mcDevice.getAllChildrenRecursive(true);
                for (int i = 0; i < varList.size(); i++) {
                    Oid varOid = varList.getOid(i);
                    for (ModelContainer modelContainer : udmcList) {
                        Oid userDefOid = modelContainer.getUserDefOid(agent);
                        if ((userDefOid != null) && userDefOid.equals(varOid)) {
                            MibVariable mv = new MibVariable(mib);
                            mv.setOid(userDefOid);
                            mv.setValue(varList.getValue(i));
                            String val = getUserDefValue(agent, modelContainer);
                            if (val != null) {
                                modelContainer.setUserValue(val);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * With rogue device detection on, the result is only the rogue device map. Otherwise it is the
     * union of maps over all of the device's IP addresses, falling back to the new device map when
     * requested and the union is empty. The new device map, if present, is moved to the front.
     */
    private List<GuiContainerImpl> getDefaultMapsForDevice(Device device, boolean addNewDevicesGuiContIfEmptyList) {
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED)) {
            List<GuiContainerImpl> ret = new ArrayList<GuiContainerImpl>();
            ret.add(project.getRogueDeviceMap());
            return ret;
        }
        HashSet<GuiContainerImpl> set = new HashSet<GuiContainerImpl>();
        List<IpMacAddr> ipMacList = device.getIpMacAddrList();
        for (int i = 0; i < ipMacList.size(); i++) {
            IpMacAddr ipm = ipMacList.get(i);
            set.addAll(getDefaultMapsForDevice(ipm.getIpAddr()));
        }
        List<GuiContainerImpl> ret = new Vector<GuiContainerImpl>(set);
        if (ret.isEmpty() && addNewDevicesGuiContIfEmptyList) {
            ret.add(getNewDeviceMap());
        }
        // the new device map comes first
        for (int i = 0; i < ret.size(); i++) {
            GuiContainerImpl gc = ret.get(i);
            if (gc == getNewDeviceMap()) {
                ret.remove(i);
                ret.add(0, gc);
                break;
            }
        }
        return ret;
    }

    private List<GuiContainerImpl> getDefaultMapsForDevice(String ipAddrStr) {
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED)) {
            List<GuiContainerImpl> ret = new ArrayList<GuiContainerImpl>();
            ret.add(project.getRogueDeviceMap());
            return ret;
        }
        HashSet<GuiContainerImpl> set = new HashSet<GuiContainerImpl>();
        InetAddress ipAddr = null;
        try {
            ipAddr = InetAddress.getByName(ipAddrStr);
        } catch (UnknownHostException e) {
            return null;
        }
        // collect the default maps of all active scan ranges containing the address
        Vector scanRangeList = UserPrefs.getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class);
        for (int i = 0; i < scanRangeList.size(); i++) {
            ScanRange range = (ScanRange) scanRangeList.get(i);
            if (range.isActive()) {
                InetAddress firstIpAddr = null;
                InetAddress lastIpAddr = null;
                try {
                    firstIpAddr = InetAddress.getByName(range.getFirstIpAddr());
                    lastIpAddr = InetAddress.getByName(range.getLastIpAddr());
                } catch (UnknownHostException e) {
                    continue;
                }
                if (InetAddressUtility.lessOrEqual(firstIpAddr, ipAddr)
                        && InetAddressUtility.lessOrEqual(ipAddr, lastIpAddr)) {
                    long guiDbId = range.getDefaultMapId();
                    int guiId = RemoteProjectUtils.findGuiContainerDbId(project, project.getRootMap(), guiDbId);
                    GuiContainerImpl defaultMap = null;
                    try {
                        defaultMap = project.getGuiContainer(guiId);
                    } catch (IllegalArgumentException e) {
                        defaultMap = null;
                    }
                    if ((defaultMap == null) || (defaultMap.getParentGuiContainer() == null)
                            || (defaultMap.getParentGuiContainer() != getUndoMap())) {
                        if (defaultMap != null) {
                            set.add(defaultMap);
                        } else {
                            LOGGER.severe("Default Map==null");
                        }
                    }
                }
            }
        }
        List<GuiContainerImpl> ret = new Vector<GuiContainerImpl>(set);
        // the new device map comes first
        for (int i = 0; i < ret.size(); i++) {
            GuiContainerImpl gc = ret.get(i);
            if (gc == getNewDeviceMap()) {
                ret.remove(i);
                ret.add(0, gc);
                break;
            }
        }
        return ret;
    }

    /**
     * Falls back to the new device map when no scan range matches or the address cannot be
     * resolved.
     */
    public GuiContainerImpl getFirstDefaultMapForDevice(String ipAddrStr) {
        List<GuiContainerImpl> l = getDefaultMapsForDevice(ipAddrStr);
        if ((l != null) && !l.isEmpty()) {
            return l.get(0);
        }
        return getNewDeviceMap();
    }

    /**
     * Entry point for received traps; only message versions 0 and 3 are handled. For a sender
     * 127.0.0.x with port above 1000, the SNMP port is taken as port minus 1000, so 1161 gives
     * 161; if that equals the demo ring trap port, it becomes 161. Unknown or user-generated
     * senders start a scan when trap scanning is on, with a delay argument of 5000 for cold-start
     * traps and 0 otherwise. Known devices have the trap processed only once initialized and
     * operational.
     */
    public void trapResult(IDL_MessagePacket messagePacket) {
        if ((messagePacket.msgVersion != 0) && (messagePacket.msgVersion != 3)) {
            return;
        }
        if (isStaticMode()) {
            return;
        }
        Trap trap = generateTrap(messagePacket);
        String ipAddr = messagePacket.packetSenderAddress;
        int senderPort = 0;
        if (ipAddr.startsWith("127.0.0.") && (messagePacket.port > 1000)) {
            senderPort = messagePacket.port - 1000;
            if (senderPort == IndHiVisionConstants.DEMORING_TRAPPORT.getInt().intValue()) {
                senderPort = 161;
            }
        }
        LOGGER.log(Level.FINE, "Trap received. IP-Addr: {0}, Generic: {1}, Enterprise: {2}, Specific: {3}",
                new Object[]{ipAddr, trap.getGenericId(), trap.getEnterpriseOid(), trap.getSpecificId()});
        if (ipAddr.startsWith("127.0.0.") && (messagePacket.port == 0)) {
            LOGGER.fine("Trap is from localhost and port is 0 -> will not be processed");
            return;
        }
        if (ipAddr.equals("0.0.0.0")) {
            LOGGER.fine("Trap from ipaddr 0.0.0.0: ignored");
            return;
        }
        boolean scanDevice = false;
        Device device = null;
        Lock lock = project.getLock().writeLock();
        try {
            device = getDeviceWithIpAddr(ipAddr, senderPort, false, false);
            scanDevice = (device == null) || device.isUserGenerated();
        } finally {
            lock.unlock();
        }
        if (scanDevice) {
            if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_TRAPSCAN_ACTIVE)) {
                device = new Device();
                device.setIpAddr(ipAddr);
                if (ipAddr.startsWith("127.0.0.") && (senderPort != 0)) {
                    device.setSnmpPort(senderPort);
                }
                boolean isColdStartTrap = trap.isColdStartTrap();
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.log(Level.FINER, "New device detected by SNMP trap: {0}", device.getIpAddr());
                }
                generateNewDeviceAndScan(device, "${EVENT_NEW_DEVICE_TRAP}", isColdStartTrap ? 5000 : 0, false);
            }
        } else if (device.isInitComplete() && device.isOperational()) {
            handleTrapVarNames(trap,
                    (device.getPsm() == null) ? com.renvaza.network.mib.Mib.getMib() : device.getPsm().getMib());
            handleTrap(device, trap);
        } else {
            LOGGER.log(Level.FINE,
                    "device.isInitComplete=={0} && device.isOperational=={1}: trap ignored for address {2}",
                    new Object[]{device.isInitComplete(), device.isOperational(), ipAddr});
        }
    }

    /**
     * Creates and queues a device for a ping or ARP hit, unless a device that is not
     * user-generated already has the address. One-shot discovery listeners are told about the hit
     * before the device is created.
     */
    public void pingResult(Device tmpDevice, boolean arpOnly) {
        if (isStaticMode()) {
            return;
        }
        Lock lock = project.getLock().writeLock();
        try {
            Device d = getDeviceWithIpAddr(tmpDevice.getIpAddr(), false);
            if ((d == null) || d.isUserGenerated()) {
                if (LOGGER.isLoggable(Level.FINER)) {
                    if (arpOnly) {
                        LOGGER.log(Level.FINER, "New device detected via ''arp'': {0}", tmpDevice.getIpAddr());
                    } else {
                        LOGGER.log(Level.FINER, "New device detected via ''ping'': {0}", tmpDevice.getIpAddr());
                    }
                }
                notifyOnceDevDiscListeners(new HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEvent(
                        HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEventType.DEVICE_FOUND_BY_PING, null));
                String message;
                if (arpOnly) {
                    message = "${EVENT_NEW_DEVICE_ARP}";
                } else {
                    message = "${EVENT_NEW_DEVICE_PING}";
                }
                generateNewDeviceAndScan(tmpDevice, message, 0, false);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Works like pingResult, but looks up an existing device by IP when the IP is valid and
     * otherwise by MAC.
     */
    public void hidiscoveryResult(Device tmpDevice) {
        if (isStaticMode()) {
            return;
        }
        Lock lock = project.getLock().writeLock();
        try {
            Device d = null;
            if (tmpDevice.hasValidIpAddr()) {
                d = getDeviceWithIpAddr(tmpDevice.getIpAddr(), false);
            }
            if (d == null) {
                d = getDeviceWithMacAddr(tmpDevice.getMacAddr(), false);
            }
            if ((d == null) || d.isUserGenerated()) {
                if (LOGGER.isLoggable(Level.FINER)) {
                    String name = IndHiVisionConstants.HIDISCOVERY_PROTOCOL_NAME.getString();
                    LOGGER.log(Level.FINER, "New device detected via ''{0}'': {1}",
                            new Object[]{name, tmpDevice.getIpAddr()});
                }
                generateNewDeviceAndScan(tmpDevice, "${EVENT_NEW_DEVICE_HIDISCOVERY}", 0, false);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Devices pending deletion are not aggregated; null is returned for them.
     */
    protected List aggregateDevice(Device device, ModelContainer modelContainer, GuiContainerImpl guiContainer) {
        if (devicesToDelete.contains(device)) {
            return null;
        }
        return aggregationHandler.aggregateDevice(device, modelContainer, guiContainer);
    }

    /**
     * Writes the device first when asked to, then checks aggregation.
     */
    protected void checkAggregateDevice(Device device, ModelContainer deviceMc, boolean saveDevice) {
        if (saveDevice) {
            dbConnection.writeDbDevice(device, null, true);
        }
        aggregationHandler.checkAggregateDevice(device, deviceMc);
    }

    /**
     * Aggregates every device the handler lists as unaggregated, starting from its first GUI
     * container, and saves the device together with the resulting containers.
     */
    public void aggregateUnaggregatedDevice() {
        for (Device device : aggregationHandler.getUnaggregatedDevices()) {
            ModelContainer mcDevice = device.getDevice();
            List aggregateGuiContainerList = aggregateDevice(device, mcDevice, mcDevice.getFirstGuiContainer());
            getDbConnection().writeDbDevice(device, aggregateGuiContainerList, false);
        }
    }
    private final AggregationHandler aggregationHandler;

    /**
     * checks if at least one of the ip addresses is used by another device. In
     * that case a list with the devices is returned.
     */
    private List<Device> usesSameIpAddrs(Device device, StringBuffer doubleIpAddr) {
        List<Device> devicesWithSameIpAddr = new ArrayList<Device>();
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            Set<String> ipList1 = device.getIpAddrList();
            if (ipList1.isEmpty() || ((ipList1.size() == 1) && ipList1.contains("0.0.0.0"))) {
                return null;
            }

            // check for all devices in Model if they have an IP address from
            // ipList1
            for (Device d : getDeviceList()) {
                if (device == d) {
                    continue;
                }

                Set<String> ipList2 = d.getIpAddrList();
                if (ipList2.isEmpty() || ((ipList2.size() == 1) && ipList2.contains("0.0.0.0"))) {
                    continue;
                }
                if (ipList1.containsAll(ipList2)) {
                    doubleIpAddr.append(ipList2.toString());
                    devicesWithSameIpAddr.add(d);
                }

                if (ipList2.containsAll(ipList1)) {
                    doubleIpAddr.append(ipList1.toString());
                    devicesWithSameIpAddr.add(d);
                }
            }
        } finally {
            lock.unlock();
        }

        if (devicesWithSameIpAddr.isEmpty()) {
            return null;
        } else {
            return devicesWithSameIpAddr;
        }
    }

    /**
     * Each model object created by these factory methods is registered as a database listener of
     * the connection.
     */
    public Device newDevice() {
        Device d = new Device();
        getDbConnection().addDbListener(d);
        return d;
    }

    public ModelContainer newModelContainer() {
        return newModelContainer((PropertyType) null);
    }

    /**
     * Only this variant adds the container to the model container cache; the user-defined variant
     * below does not.
     */
    public ModelContainer newModelContainer(PropertyType propertyType) {
        ModelContainer mc;
        mc = (propertyType == null) ? new ModelContainer() : new ModelContainer(propertyType);
        getDbConnection().addDbListener(mc);
        mc.addModelContainerToCache();
        return mc;
    }

    public ModelContainer newModelContainer(UserDefPropertyType userDefPropertyType) {
        ModelContainer mc;
        mc = (userDefPropertyType == null) ? new ModelContainer() : new ModelContainer(userDefPropertyType);
        getDbConnection().addDbListener(mc);
        return mc;
    }

    /**
     * Attaches the new status to the container and takes the setting for whether it determines
     * status from the property type's default.
     */
    public ModelStatus newModelStatus(Project project, ModelContainer modelContainer) {
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {
            ModelStatus ms = new ModelStatus(project, modelContainer);
            getDbConnection().addDbListener(ms);
            if (modelContainer != null) {
                modelContainer.addModelStatus(ms);
                PropertyType pt = modelContainer.getPropertyType();
                if (pt != null) {
                    ms.setDetermineStatus(pt.getCalcStatusByDefault());
                }
            }
            return ms;
        } finally {
            lock.unlock();
        }
    }

    public ModelStatus cloneModelStatus(ModelStatus modelStatus) {
        ModelStatus ms;
        ms = (ModelStatus) modelStatus.clone();
        getDbConnection().addDbListener(ms);
        return ms;
    }

    /**
     * A non-null status gets the new container attached to it.
     */
    public GuiContainerImpl newGuiContainer(ModelStatus modelStatus, boolean connection) {
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {
            GuiContainerImpl gc = new GuiContainerImpl(modelStatus, connection);
            if (modelStatus != null) {
                modelStatus.addGuiContainer(gc);
            }
            getDbConnection().addDbListener(gc);
            return gc;
        } finally {
            lock.unlock();
        }
    }

    public GuiContainerImpl newGuiContainerLink(GuiContainerImpl guiContainer) {
        java.util.concurrent.locks.Lock lock = project.getLock().writeLock();
        try {
            GuiContainerImpl gc = new GuiContainerImpl(guiContainer);
            getDbConnection().addDbListener(gc);
            return gc;
        } finally {
            lock.unlock();
        }
    }

    public GuiContainerImpl cloneGuiContainer(GuiContainerImpl guiContainer) {
        GuiContainerImpl gc = (GuiContainerImpl) guiContainer.clone();
        getDbConnection().addDbListener(gc);
        return gc;
    }

    public HistoryValue newHistoryValue(ModelContainer modelContainer) {
        java.util.concurrent.locks.Lock lock = project.getLock().readLock();
        try {
            return new HistoryValue(modelContainer);
        } finally {
            lock.unlock();
        }
    }

    public StatusConfiguration newStatusConfiguration(boolean defaultConfig) {
        return new StatusConfiguration(defaultConfig);
    }

    public StatusConfigEntry newStatusConfigEntry(String refValue, int operator, int status) {
        return new StatusConfigEntry(refValue, operator, status);
    }


    final private static boolean ENABLE_DELAYED_POLLING_RESULTS = true;

    /**
     * A pending value for a property, applied later in one batch by pollUpdateListener.
     */
    private class PollResult {

        final ModelContainer property;
        final String value;

        public PollResult(ModelContainer property, String value) {
            this.property = property;
            this.value = value;
        }
    }

    /**
     * Applies a batch of delayed poll results inside one transaction, in the order they were
     * delivered.
     */
    private EventConcentrateListener pollUpdateListener = new EventConcentrateListener() {
        @Override
        public void processConcentratedEvents(Object[] events) {
            getDbConnection().transactionBegin();
            for (Object event : events) {
                PollResult pr = (PollResult) event;
                pr.property.setUserValue(pr.value);
            }
            getDbConnection().transactionEnd();
        }
    };
    /**
     * Collects the PollResults from runGetValue calls with delayedUpdate and hands them to
     * pollUpdateListener in batches.
     */
    private EventConcentrator pollUpdater = new TimedEventConcentrator(pollUpdateListener);

    /**
     * Counts GUI copies, not devices: a device shown on two maps with the given status counts
     * twice. Status 0 also counts non-operational devices, while other statuses count only
     * operational ones. Deleted devices never count.
     */
    public int getDevicesWithStatus(int status) {
        int ret = 0;
        List<Device> devList = instance().getDeviceList();
        for (int i = 0; i < devList.size(); i++) {
            Device device = devList.get(i);
            if ((device != null) && (device.getDevice() != null)) {
                List gcList = device.getDevice().getGuiContainerList();
                for (int j = 0; j < gcList.size(); j++) {
                    GuiContainerImpl gc = (GuiContainerImpl) gcList.get(j);
                    ModelStatus ms = gc.getModelStatus();
                    if (ms != null) {
                        if ((ms.getStatus() == status) && (device.isOperational() || (status == 0)) && !device.isDeleted()) {
                            ret++;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Counts devices that have a Protocol entry with that instance, for example "SNMP V1",
     * including deleted devices.
     */
    public int getDevicesSupportsProtocol(final String protocol) {
        int ret = 0;
        List<Device> devList = instance().getDeviceList();
        for (int i = 0; i < devList.size(); i++) {
            Device device = devList.get(i);
            if ((device != null) && (device.getDevice() != null)) {
                ModelContainer mc = device.getDevice();
                mc = mc.getContainer("Protocols");
                if (mc != null) {
                    mc = mc.getContainerWithInstance("Protocol", protocol);
                    if (mc != null) {
                        ret++;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Counts devices whose protocol reachability value is exactly "Yes".
     */
    public int getDevicesProtocolReachable(final String protocol) {
        int ret = 0;
        List<Device> devList = instance().getDeviceList();
        for (int i = 0; i < devList.size(); i++) {
            Device device = devList.get(i);
            if ((device != null) && (device.getDevice() != null)) {
                ModelContainer mc = device.getDevice();
                mc = mc.getContainer("Protocols");
                if (mc != null) {
                    mc = mc.getContainerWithInstance("Protocol", protocol);
                    if (mc != null) {
                        mc = mc.getContainer("ProtocolReachability");
                        if ((mc != null) && mc.getValue().equals("Yes")) {
                            ret++;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Counts devices that are live, managed and visible, and not entirely in the undo map.
     */
    public int getNumOfDevicesTotal() {
        int ret = 0;
        for (Device device : getDeviceList()) {
            if ((device != null) && (device.getDevice() != null) && !device.isDeleted()
                    && device.isManaged() && device.isVisible()
                    && !isDeviceInUndoMap(device)) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * Sums the "Port" and "WlanPort" containers directly below each live device.
     */
    public int getNumOfPortsTotal() {
        int ret = 0;
        for (Device device : getDeviceList()) {
            if ((device != null) && (device.getDevice() != null)
                    && !device.isDeleted()) {
                ret += device.getDevice().getContainerList("Port").size();
                ret += device.getDevice().getContainerList("WlanPort").size();
            }
        }
        return ret;
    }

    public int getNumOfPropertiesTotal() {
        int ret = 0;
        for (Device device : getDeviceList()) {
            if ((device != null) && (device.getDevice() != null)
                    && !device.isDeleted()) {
                ret += device.getDevice().getAllChildrenRecursive(false).size();
            }
        }
        return ret;
    }

    /**
     * A device shown on n maps adds n − 1, so 3 copies add 2.
     */
    public int getNumOfDevicesCopies() {
        int ret = 0;
        for (Device device : getDeviceList()) {
            if ((device != null) && (device.getDevice() != null)
                    && !device.isDeleted()) {
                int numGuiDevices = device.getDevice().getGuiContainerList().size();
                if (numGuiDevices > 1) {
                    ret = ret + numGuiDevices - 1;
                }
            }
        }
        return ret;
    }

    public int getNumOfDevicesUnmanaged() {
        int ret = 0;
        for (Device device : getDeviceList()) {
            if ((device != null) && (device.getDevice() != null)
                    && !device.isManaged() && device.isVisible()
                    && !isDeviceInUndoMap(device)) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * Counts devices that updatePsm flagged after their PSM changed.
     */
    public int getNumOfDevicesToReload() {
        int ret = 0;
        for (Device device : getDeviceList()) {
            if ((device != null) && (device.getDevice() != null)
                    && !device.isDeleted()
                    && device.isNeedsRebuild()) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * Copies a newly loaded PSM definition into the PSM object that devices already use, keeping
     * that object's identity. Attributes are always copied; MIBs, property types, user-defined
     * types and SNMP guesses are added, updated or removed. psmHasChanged becomes true on a
     * version change, a new or removed property type, or a new enum value; the PSM is then saved
     * and each of its devices is flagged for rebuild. New SNMP guesses are also merged into the
     * user preferences.
     */
    public void updatePsm(Psm oldPsm, Psm newPsm) {
        boolean psmHasChanged = false;

        // PSM attributes
        oldPsm.setName(newPsm.getName());
        oldPsm.setLabel(newPsm.getLabel());
        oldPsm.setInfo(newPsm.getInfo());
        oldPsm.setCopyright(newPsm.getCopyright());
        oldPsm.setTermsOfUse(newPsm.getTermsOfUse());
        if (oldPsm.getPsmVersion() != newPsm.getPsmVersion()) {
            psmHasChanged = true;
        }
        oldPsm.setRemoved(false);
        oldPsm.setPsmVersion(newPsm.getPsmVersion());
        oldPsm.setIndHiViVersion(newPsm.getIndHiViVersion());
        oldPsm.setVendor(newPsm.getVendor());
        oldPsm.setType(newPsm.getType());
        oldPsm.setHasPositionScript(newPsm.getHasPositionScript());
        oldPsm.setHasAggregationScript(newPsm.getHasAggregationScript());
        oldPsm.setSupportsSnmp(newPsm.getSupportsSnmp());
        oldPsm.setDisablesWebIf(newPsm.getDisablesWebIf());
        oldPsm.setSupportsCli(newPsm.getSupportsCli());
        oldPsm.setSupportsActionIpConfig(newPsm.getSupportsActionIpConfig());
        oldPsm.setSupportsActionTrapDest(newPsm.getSupportsActionTrapDest());
        oldPsm.setSupportsActionSaveConfig(newPsm.getSupportsActionSaveConfig());
        oldPsm.setSupportsActionSignal(newPsm.getSupportsActionSignal());
        oldPsm.setSupportsHiprovision(newPsm.getSupportsHiprovision());
        oldPsm.setDeviceConfigUrl(newPsm.getDeviceConfigUrl());
        oldPsm.setSnmpAccessCheckVariable(newPsm.getSnmpAccessCheckVariable());
        oldPsm.setSnmpWriteAccessCheckVariable(newPsm.getSnmpWriteAccessCheckVariable());

        // Mibs
        for (Mib newMib : newPsm.getMibList()) {
            if (!oldPsm.hasMib(newMib.getName())) {
                Mib copyMib = new Mib(newMib.getName());
                copyMib.setPsm(oldPsm);
                oldPsm.addMib(copyMib);
            }
        }
        // Removes the MIBs the new PSM lacks. The index steps back after each removal so the next
        // entry is not skipped.
        List<Mib> list = oldPsm.getMibList();
        for (int i = 0; i < list.size(); i++) {
            Mib oldMib = list.get(i);
            if (!newPsm.hasMib(oldMib.getName())) {
                list.remove(oldMib);
                getDbConnection().deleteDbMib(oldMib);
                i--;
            }
        }

        // PropertyTypes
        for (PropertyType newPt : newPsm.getPropertyTypeList()) {
            PropertyType oldPt = oldPsm.getPropertyType(newPt.getName());

            // New property types are deep copied together with their enum values and a cloned
            // default status configuration, and are bound to the old PSM.
            if (oldPt == null) {
                PropertyType copyPt = new PropertyType(newPt);
                copyPt.setPsm(oldPsm);
                oldPsm.addType(copyPt);
                psmHasChanged = true;

                if (copyPt.isEnumType()) {
                    for (EnumType enumType : newPt.getEnumTypeList()) {
                        copyPt.addEnum(new EnumType(enumType));
                    }
                }
                if (newPt.getDefaultStatusConfiguration() != null) {
                    StatusConfiguration sc = (StatusConfiguration) newPt.getDefaultStatusConfiguration().clone();
                    copyPt.setDefaultStatusConfiguration(sc);
                }
            } else {
                // update PropertyType
                oldPt.setName(newPt.getName());
                oldPt.setLabel(newPt.getLabel());
                oldPt.setImage(newPt.getImage());
                oldPt.setSymbol(newPt.getSymbol());
                oldPt.setParentLabel(newPt.getParentLabel());
                oldPt.setType(newPt.getType());
                oldPt.setIsVariable(newPt.getIsVariable());
                oldPt.setIsVisible(newPt.getIsVisible());
                oldPt.setIsWritable(newPt.getIsWritable());
                oldPt.setIsChangableByTrap(newPt.getIsChangableByTrap());
                oldPt.setCalcStatusByDefault(newPt.getCalcStatusByDefault());
                oldPt.setBubbleHelpPropagationLevel(newPt.getBubbleHelpPropagationLevel());
                oldPt.setDefaultPollingInterval(newPt.getDefaultPollingInterval());
                oldPt.setPort(newPt.isPort());
                oldPt.setCategory(newPt.getCategory());
                oldPt.setReloadDelayAfterSet(newPt.getReloadDelayAfterSet());

                // update enum types
                if (oldPt.isEnumType()) {
                    // Enum values only grow here: new values are added, existing ones get the new
                    // label, and values missing from the new PSM stay.
                    for (EnumType newEt : newPt.getEnumTypeList()) {
                        EnumType oldEt = oldPt.getEnumType(newEt.getName());
                        if (oldEt == null) {
                            EnumType copyEt = new EnumType(newEt);
                            oldPt.addEnum(copyEt);
                            psmHasChanged = true;
                        } else {
                            oldEt.setLabel(newEt.getLabel());
                        }
                    }
                }

                // update default configuration
                StatusConfiguration oldSc = oldPt.getDefaultStatusConfiguration();
                // The default status configuration is set or cleared as a whole when only one side
                // has one. For enums, entries missing in the old configuration are added, and the
                // first old entry without a counterpart is deleted, after which the loop stops
                // because the list was changed. For numbers and strings, differing operators at
                // the same position are only logged. For other types, the new configuration is
                // taken only if the old one is empty.
                StatusConfiguration newSc = newPt.getDefaultStatusConfiguration();
                if ((oldSc != null) && (newSc == null)) {
                    oldPt.setDefaultStatusConfiguration(null);
                } else if ((oldSc == null) && (newSc != null)) {
                    oldPt.setDefaultStatusConfiguration((StatusConfiguration) newSc.clone());
                } else if ((oldSc != null) && (newSc != null)) {
                    if (oldPt.isEnumType()) {
                        // Update SCE if not present
                        for (StatusConfigEntry newScEntry : newSc.getStatusConfigEntryList()) {
                            StatusConfigEntry oldScEntry = oldSc.getStatusConfigEntry(newScEntry.getRefValue());
                            if (oldScEntry == null) {
                                oldSc.add(new StatusConfigEntry(newScEntry.getRefValue(),
                                        newScEntry.getOperator(), newScEntry.getStatus()));
                            }
                        }
                        // delete SCE if non-default EnumType was removed
                        for (StatusConfigEntry oldScEntry : oldSc.getStatusConfigEntryList()) {
                            StatusConfigEntry newScEntry = newSc.getStatusConfigEntry(oldScEntry.getRefValue());
                            if (newScEntry == null) {
                                oldSc.remove(oldScEntry);
                                getDbConnection().deleteDbStatusConfigEntry(oldScEntry);
                                getDbConnection().writeDbStatusConfiguration(oldSc);
                                break;
                            }
                        }
                    } else if (oldPt.isNumberType() || oldPt.isStringType()) {
                        if (newSc.getStatusConfigEntryList().size() == oldSc.getStatusConfigEntryList().size()) {
                            for (int i = 0; i < newSc.getStatusConfigEntryList().size(); i++) {
                                StatusConfigEntry newScEntry = (StatusConfigEntry) newSc.getStatusConfigEntryList().get(i);
                                StatusConfigEntry oldScEntry = (StatusConfigEntry) oldSc.getStatusConfigEntryList().get(i);
                                if ((newScEntry != null) && (oldScEntry != null)) {
                                    if (oldScEntry.getOperator() != newScEntry.getOperator()) {
                                        LOGGER.log(Level.SEVERE, "Update SCE: ID: {0}, SCE: {1}: Operators diff: {2} -> {3}", new Object[]{oldScEntry.getDbId(), oldScEntry.getRefValue(), oldScEntry.getOperator(), newScEntry.getOperator()});
                                    }
                                }
                            }
                        }
                    } else {
                        if (oldSc.getStatusConfigEntryList().isEmpty() && !newSc.getStatusConfigEntryList().isEmpty()) {
                            oldPt.setDefaultStatusConfiguration((StatusConfiguration) newSc.clone());
                        }
                    }
                }
            }
        }
        // A property type missing from the new PSM is flagged as removed rather than deleted,
        // unless a user-defined type of the new PSM still refers to it. runGetValue skips removed
        // types.
        for (PropertyType oldPt : oldPsm.getPropertyTypeList()) {
            PropertyType newPt = newPsm.getPropertyType(oldPt.getName());
            if ((newPt == null)) {
                boolean foundInUserDefPropertyTypes = false;
                for (UserDefPropertyType newUdpt : newPsm.getUserDefPropertyTypeList()) {
                    if (newUdpt.getPropertyType().getName().equals(oldPt.getName())) {
                        foundInUserDefPropertyTypes = true;
                    }
                }
                if (!foundInUserDefPropertyTypes) {
                    oldPt.setIsRemoved(true);
                    psmHasChanged = true;
                }
            }
        }

        // UderDefPropertyTypes
        for (UserDefPropertyType newUdpt : newPsm.getUserDefPropertyTypeList()) {
            UserDefPropertyType oldUdpt = oldPsm.getUserDefPropertyType(newUdpt.getName());

            // New user-defined types are bound to the old PSM's property type with the same name.
            if (oldUdpt == null) {
                UserDefPropertyType copyUdpt = new UserDefPropertyType(newUdpt);
                PropertyType pt = oldPsm.getPropertyType(newUdpt.getPropertyType().getName());
                copyUdpt.setPropertyType(pt);
                copyUdpt.setPsm(oldPsm);
                oldPsm.addUserDefType(copyUdpt);
            } else {
                oldUdpt.setName(newUdpt.getName());
                oldUdpt.setLabel(newUdpt.getLabel());
                oldUdpt.setMibVariable(newUdpt.getMibVariable());
                oldUdpt.setInstance(newUdpt.getInstance());
                oldUdpt.setParentPropertyType(newUdpt.getParentPropertyType());
                oldUdpt.setIsUserdefined(newUdpt.getIsUserdefined());
                oldUdpt.setMapping(newUdpt.getMapping());
                oldUdpt.setFactor(newUdpt.getFactor());
                oldUdpt.setOffset(newUdpt.getOffset());
                oldUdpt.setImage(newUdpt.getImage());
                oldUdpt.setSymbol(newUdpt.getSymbol());
            }
        }
        for (PropertyType propertyType : oldPsm.getPropertyTypeList()) {
            propertyType.correctImageNames();
        }

        // SNMP config guesses
        boolean found = false;
        // Guesses are matched by user name and password. New ones are cloned into the old PSM, and
        // existing ones get the new access value.
        for (SnmpConfigGuess newCg : newPsm.getSnmpConfigList()) {
            SnmpConfigGuess oldSnmpCg = oldPsm.getSnmpConfig(newCg.getUserName(), newCg.getPassword().getPassword());
            if (oldSnmpCg == null) {
                SnmpConfigGuessDb copyCg = (SnmpConfigGuessDb) newCg.clone();
                copyCg.setPsm(oldPsm);
                oldPsm.getSnmpConfigList().add(copyCg);
                found = true;
            } else {
                oldSnmpCg.setAccess(newCg.getAccess());
            }
        }

        if (psmHasChanged) {
            getDbConnection().writeDbPsmAll(oldPsm);
        }
        if (found) {
            // add PSM snmp config to system userPrefs table
            addSnmpConfig(oldPsm);
        }
        for (Device device : getProject().getDeviceList()) {
            if ((device.getPsm() == oldPsm) && psmHasChanged) {
                device.setNeedsRebuild(true);
                getDbConnection().writeDbDeviceOnly(device);
            }
        }
    }

    /**
     * Delegates the reload to a fresh IpMacReloader for the current project.
     */
    public void reloadIpMacAddrList() {
        (new IpMacReloader(project, 1)).reloadIpMacAddrList();
    }

    /**
     * Result of runBuildDevice(Device): the new tree on success and null otherwise, together with
     * the outcome.
     */
    public class RetValue {

        public final ModelContainer modelContainer;
        public final ScriptStarter.Success success;

        RetValue(ModelContainer modelContainer, ScriptStarter.Success success) {
            this.modelContainer = modelContainer;
            this.success = success;
        }
    }

    // MBean methods

    @Override
    public String[] getDebugInfo() {
        return project.getDebugInfo();
    }

    /**
     * Matches only the device's primary IP exactly, ignoring the SNMP port and any other
     * addresses.
     */
    @Override
    public String getDebugInfo(String ipAddr) {
        List<Device> devList = getDeviceList();
        for (int i = 0; i < devList.size(); i++) {
            Device device = devList.get(i);
            if (device.getIpAddr().equals(ipAddr)) {
                ModelContainer mc = device.getDevice();
                if (mc == null) {
                    return ipAddr + ": No ModelContainer found.";
                }
                return ipAddr + ":\n" + mc.stringOutput();
            }
        }
        return ipAddr + ": No Device found.";
    }

    /**
     * Returns an empty set when there is no root map.
     */
    protected HashSet<ModelStatus> getAllModelStatus() {
        HashSet<ModelStatus> hs = new HashSet<ModelStatus>();
        GuiContainerImpl rootGuiContainer = getRootMap();
        if (rootGuiContainer != null) {
            hs = rootGuiContainer.getModelStatusRecursive();
        }
        return hs;
    }

    protected HashSet<GuiContainerImpl> getAllGuiContainer() {
        HashSet<GuiContainerImpl> hs = new HashSet<GuiContainerImpl>();
        GuiContainerImpl rootGuiContainer = getRootMap();
        if (rootGuiContainer != null) {
            hs.add(rootGuiContainer);
            hs.addAll(rootGuiContainer.getAllChildrenRecursive());
        }
        return hs;
    }

    /**
     * Replaces the whole pending rescan list; rescanDeviceDone counts down from this list.
     */
    public void setDevicesToRescanList(List<Device> devicesToRescanList) {
        synchronized (this.devicesToRescanList) {
            this.devicesToRescanList.clear();
            this.devicesToRescanList.addAll(devicesToRescanList);
        }
    }

    /**
     * When the last pending device reports in, all connection states below the root map are
     * recalculated once. An empty list means no rescan is being tracked, and nothing happens.
     */
    public void rescanDeviceDone(Device device) {
        synchronized (devicesToRescanList) {
            if (devicesToRescanList.isEmpty()) {
                return;
            }
            devicesToRescanList.remove(device);
            LOGGER.log(Level.INFO, "Rescan list: {0}", devicesToRescanList.size());
            if (devicesToRescanList.isEmpty()) {
                LOGGER.info("Rescan finished!");
                // recalculate the state of all connections after the rescan
                Lock lock = project.getLock().writeLock();
                try {
                    GuiContainerImpl rootMap = project.getRootMap();
                    List<GuiContainerImpl> connectionsList = rootMap.getAllConnectionsRecursive();
                    for (GuiContainerImpl connection : connectionsList) {
                        connection.calcConnectionState();
                    }
                } finally {
                    lock.unlock();
                }
            }
        }
    }

    public int getNumberOfDevicesToRescan() {
        int size;
        synchronized (devicesToRescanList) {
            size = devicesToRescanList.size();
        }
        return size;
    }

    /**
     * Guesses SNMP access again, then reads all protocol flags again.
     */
    public void rescanProtocols(Device device) {
        deviceDiscovery.guessSnmpAccess(device);
        runProtocolScripts(device.getDevice());
    }

    public HiVisionRemoteTranslator getRemoteTranslatorImpl() {
        return translator;
    }

    /**
     * Scans every container of every device, so the cost grows with the size of the whole model.
     */
    public boolean propertyTypeIsUsed(PropertyType pt) {
        for (Device device : getProject().getDeviceList()) {
            for (ModelContainer modelContainer : device.getDevice().getAllChildrenRecursive(false)) {
                if (modelContainer.getPropertyType() == pt) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts GUI copies under folder (the root map when null) that lie outside the undo map,
     * grouped by model status code. Codes 2, 3 and 4 are tallied under keys of the same value, and
     * other codes are ignored. A device shown on two maps inside folder counts twice.
     */
    public Map<Integer, Integer> getDeviceStatus(GuiContainerImpl folder) {
        if (folder == null) {
            folder = project.getRootMap();
        }
        int devicesOK = 0;
        int devicesWarning = 0;
        int devicesError = 0;

        for (Device device : project.getDeviceList()) {
            for (ModelStatus modelStatus : device.getDevice().getModelStatusList()) {
                for (GuiContainerImpl guiContainer : modelStatus.getGuiContainerList()) {
                    if (guiContainer.hasParent(folder) && !guiContainer.hasParent(project.getUndoMap())) {
                        switch (modelStatus.status) {
                            case 2:
                                devicesOK++;
                                break;
                            case 3:
                                devicesWarning++;
                                break;
                            case 4:
                                devicesError++;
                                break;
                        }
                    }
                }
            }
        }

        Map<Integer, Integer> response = new HashMap<Integer, Integer>();
        response.put(2, devicesOK);
        response.put(3, devicesWarning);
        response.put(4, devicesError);

        return response;
    }

    /**
     * Same tally for the connections below folder, skipping those inside the undo map.
     */
    public Map<Integer, Integer> getConnectionStatus(GuiContainerImpl folder) {
        if (folder == null) {
            folder = project.getRootMap();
        }

        int connectionsOK = 0;
        int connectionsWarning = 0;
        int connectionsError = 0;

        List<GuiContainerImpl> connections = folder.getAllConnectionsRecursive();
        for (GuiContainerImpl connection : connections) {
            if (connection.hasParent(project.getUndoMap())) {
                continue;
            }
            int status = connection.getStatus();
            switch (status) {
                case 2:
                    connectionsOK++;
                    break;
                case 3:
                    connectionsWarning++;
                    break;
                case 4:
                    connectionsError++;
                    break;
            }
        }

        Map<Integer, Integer> response = new HashMap<Integer, Integer>();
        response.put(2, connectionsOK);
        response.put(3, connectionsWarning);
        response.put(4, connectionsError);
        return response;
    }

    /**
     * True only when the device has at least one GUI copy and every copy lies in the undo map's
     * tree; a single copy elsewhere gives false.
     */
    public boolean isDeviceInUndoMap(Device device) {
        ModelContainer mcDevice = device.getDevice();
        if (mcDevice == null) {
            return false;
        }

        GuiContainerImpl gcUndoMap = project.getUndoMap();
        int copies = 0;
        int copiesInUndoMap = 0;
        for (GuiContainerImpl gcDevice : mcDevice.getGuiContainerList()) {
            copies++;
            if (gcUndoMap.isObjectInTree(gcDevice)) {
                copiesInUndoMap++;
            }
        }
        return copies > 0 && copies == copiesInUndoMap;
    }

    /**
     * Walks up from the connection's parent until it reaches the root map, returning true if it
     * meets the undo map first. Null and non-connection containers give false.
     */
    public boolean isConnectionInUndoMap(GuiContainerImpl gcConn) {
        if (gcConn == null || !(gcConn.isConnection() || gcConn.isWlanConnection())) {
            return false;
        }
        GuiContainerImpl parent = gcConn.getParentGuiContainer();
        while (!parent.equals(project.getRootMap())) {
            if (parent.equals(project.getUndoMap())) {
                return true;
            }
            parent = parent.getParentGuiContainer();
        }

        return false;
    }

}
