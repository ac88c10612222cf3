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
 * Root class of the model.
 */
public final class HiVisionModel implements HiVisionModelMBean {

    private Project project = null;
    private final DbConnection dbConnection;
    private static HiVisionModel INSTANCE = null;
    private static final Logger LOGGER = Logger
            .getLogger(HiVisionModel.class.getName());

    private HiVisionRemoteTranslator translator;
    private final HashSet<Device> devicesToDelete = new HashSet<>();

    private final List<Device> devicesToRescanList = new Vector<>();

    private ConfigDescriptionManager configDesrcManager =
            new ConfigDescriptionManager();

    public static enum Success {
        SUCCESS,
        TIMEOUT,
        WRONG_PSM,
        NO_PSM,
        ERROR
    }

    private boolean pollingStarted = false;
    private boolean staticMode = false; // false: normaler Modus; true: statischer Modus

    private HiVisionDeviceDiscoveryQueue deviceDiscoveryQueue;
    private HiVisionDeviceDiscovery deviceDiscovery;

    protected static final int INITIAL_HASHSET_SIZE = 200000;

    private final ActionHandler actionHandler = new ActionHandler(this);

    private final List<HiVisionDevDiscQueueListener> queueListeners =
            Collections.synchronizedList(new ArrayList<HiVisionDevDiscQueueListener>());

    private final MapPositioner mapPositioner = new GenericMapPositioner();

    private final AggregationHandler aggregationHandler;

    /**
     * A fixed pool of 20 threads serves checkPsmForDevice; further checks wait in its queue.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(20);

    /**
     * Enables or disables polling result delay.
     */
    private static final boolean ENABLE_DELAYED_POLLING_RESULTS = true;

    /**
     * Holds one value waiting to be written to a container by the poll update concentrator.
     */
    private class PollResult {
        final ModelContainer property;
        final String value;
        public PollResult(ModelContainer property, String value) {
            this.property = property;
            this.value = value;
        }
    }

    private EventConcentrateListener pollUpdateListener = new EventConcentrateListener() {
        @Override
        public void processConcentratedEvents(Object[] events) {
            // All concentrated poll results are applied within one database transaction instead of
            // one transaction per value.
            HiVisionModel.this.getDbConnection().transactionBegin();
            for (final Object o : events) {
                PollResult p = (PollResult) o;
                p.property.setUserValue(p.value);
            }
            HiVisionModel.this.getDbConnection().transactionEnd();
        }
    };

    private EventConcentrator pollUpdater = new TimedEventConcentrator(
            this.pollUpdateListener);

    /**
     * Constructs a new instance of HiVisionModel with the specified DbConnection.
     *
     * @param dbConnectionValue The DbConnection to be used by the new HiVisionModel.
     */
    public HiVisionModel(final DbConnection dbConnectionValue) {

        dbConnection = dbConnectionValue;

        this.deviceDiscoveryQueue = new HiVisionDeviceDiscoveryQueue(this);
        this.deviceDiscovery = new HiVisionDeviceDiscovery(this);

        // The most recently constructed model becomes the one returned by instance().
        INSTANCE = this;

        // Static mode is enabled only by the system property ihv.kernel.staticMode, parsed with
        // Boolean.valueOf. Any value other than "true", ignoring case, keeps the normal mode.
        String staticModeString = System.getProperty("ihv.kernel.staticMode");
        if (staticModeString != null) {
            staticMode = Boolean.valueOf(staticModeString);
            System.out.println("Kernel parameter ihv.kernel.staticMode is "
                    + this.staticMode);
        }

        // A failed MBean registration, for example a second model registering under the same name,
        // is only logged, and construction goes on.
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        try {
            mbs.registerMBean(this,
                    new ObjectName("com.renvaza.ihivision.model:type=HiVisionModelMBean"));
        } catch (Exception exc) {
            LOGGER.warning("Failed registration: " + exc.toString());
        }

        // create AggregationHandler
        aggregationHandler = new AggregationHandler();
    }

    /**
     * @return static mode
     */
    public boolean isStaticMode() {
        return staticMode;
    }

    /**
     * @return is polling started
     */
    protected boolean getPollingStarted() {
        return pollingStarted;
    }

    /**
     * Sets polling to start.
     */
    public void setPollingStarted() {
        pollingStarted = true;
    }

    /**
     * @return the device discovery queue
     */
    protected HiVisionDeviceDiscoveryQueue getDeviceDiscoveryQueue() {
        return deviceDiscoveryQueue;
    }

    /**
     * Getter for device discovery.
     *
     * @return the device discovery.
     */
    public HiVisionDeviceDiscovery getDeviceDiscovery() {
        return deviceDiscovery;
    }

    /**
     * @return singleton HiVisionModel instance
     */
    public static HiVisionModel instance() {
        return INSTANCE;
    }

    /**
     * @return the DbConnection used by the model.
     */
    public DbConnection getDbConnection() {
        return dbConnection;
    }

    /**
     * @return the current Project of the model.
     */
    public Project getProject() {
        return project;
    }

    /**
     * Sets the current Project of the model.
     *
     * @param p The new project.
     */
    public void setProject(final Project p) {
        project = p;
    }

    /**
     * Creates a new Project object and sets it as current project.
     *
     * @return the project that was created.
     */
    public Project createProject() {
        Project p = new Project();
        // The project is set before building the map structure, because buildMapStructure is
        // called through the project field.
        setProject(p);
        project.buildMapStructure();
        return p;
    }

    /**
     * Sets the implementation of HiVisionRemoteTranslator to be used by the model
     * of this project.
     *
     * @param transImpl The remote translator instance to be used.
     */
    public void setRemoteTranslatorImpl(final HiVisionRemoteTranslator transImpl) {
        translator = transImpl;
    }

    /**
     * Queries whether the data of the model is persistent.
     *
     * @return If the data of the model is persistent.
     */
    public boolean isPersistent() {
        return getDbConnection().isPersistent();
    }

    /**
     * @return the rootmap of the model, or null on failure.
     */
    public GuiContainerImpl getRootMap() {
        try {
            return getProject().getRootMap();
        } catch (Exception exc) {
            return null;
        }
    }

    /**
     * @return the new device map of the model, or null on failure.
     */
    public GuiContainerImpl getNewDeviceMap() {
        try {
            return getProject().getNewDeviceMap();
        } catch (Exception exc) {
            return null;
        }
    }

    /**
     * @return the trash map of the model, or null on failure.
     */
    public GuiContainerImpl getTrashMap() {
        try {
            return getProject().getTrashMap();
        } catch (Exception exc) {
            return null;
        }
    }

    /**
     * @return the undo map of the model, or null on failure.
     */
    public GuiContainerImpl getUndoMap() {
        try {
            return getProject().getUndoMap();
        } catch (Exception exc) {
            return null;
        }
    }

    /**
     * Returns a List with Psm objects.
     *
     * @return A list of all available Psm objects.
     */
    public List<Psm> getAllPsmList() {
        return project.getAllPsmList();
    }

    /**
     * Returns a List with Psm objects of the loaded projects.
     *
     * @return A list of all available Psm objects of the loaded projects.
     */
    public List<Psm> getPsmList() {
        return project.getPsmList();
    }

    /**
     * Gets the instance of the Psm object that builds on the given moduleIdentifier.
     *
     * @param moduleIdentifier The moduleIdentifier of the Psm to be returned.
     *
     * @return The Psm with the specified moduleIdentifier.
     */
    public Psm getPsmByModuleIdentifier(final String moduleIdentifier) {
        // The PSM pool is asked first; only if it has no match is the full PSM list scanned.
        Psm psm = project.getPsmPool().getPsmByModuleIdentifier(moduleIdentifier);
        if (psm != null) {
            return psm;
        }
        for (Psm p : project.getAllPsmList()) {
            if (p.getModuleIdentifier().equals(moduleIdentifier)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Gets the instance of the Psm object that builds on the given PSM directory.
     *
     * @param psmDir The name of the PSM directory to be searched for.
     *
     * @return The Psm that builds on the specified psmDir.
     */
    public Psm getPsmByPsmDir(final String psmDir) {
        Psm psm = project.getPsmPool().getPsmByPsmDirName(psmDir);
        if (psm != null) {
            return psm;
        }
        for (Psm p : project.getAllPsmList()) {
            if (p.getPsmDir().equals(psmDir)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Initializes the HiVisionModel's PSM pool and loads all the MIBs of the pool.
     */
    public void loadMibsAndInitTranslator() {
        project.getPsmPool().init();
        project.getPsmPool().loadMibs();
        project.getPsmPool().initTranslator(translator);
        project.getPsmPool().loadConfigDescrFiles(configDesrcManager);
        project.getPsmPool().initIconkit();
    }

    /**
     * Adds the SNMP access credentials of the given Psm to the list of known
     * SnmpConfig entries.<br>
     * If an entry already exists, nothing will be done.
     *
     * @param psm The Psm to get the snmpConfigs from.
     */
    public void addSnmpConfig(final Psm psm) {
        // PSMs of the IHV_VENDOR vendor add their credentials only when the device vendor is the
        // same vendor.
        if ((IndHiVisionConstants.IHV_VENDOR.getString().equals(psm.getVendor()))
                && (!IndHiVisionConstants.IHV_VENDOR.getString().equals(psm.getDeviceVendor()))) {

            return;
        }

        List<SnmpConfigGuess> list = UserPrefs.getTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE,
                SnmpConfigGuess.class);

        for (int i = 0; i < psm.getSnmpConfigList().size(); i++) {
            SnmpConfigGuess guess = (SnmpConfigGuess) psm.getSnmpConfigList().get(i);
            // Entries are compared by user name and password, so the same credentials are stored
            // only once in the guessing table.
            if (!containsConfig(list, guess)) {
                list.add(guess);
            }
        }
        // The PSM test kernel, which keeps no access preferences, guesses the SNMPv1 community public
        // (access 2, read-write).
        if (Boolean.getBoolean("ihv.kernel.isTestPsmKernel")) {
            SnmpConfigGuess publicGuess = new SnmpConfigGuess("", "public", 2);
            if (!containsConfig(list, publicGuess)) {
                list.add(publicGuess);
            }
        }
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, list,
                SnmpConfigGuess.class);
    }

    /**
     * utility to check if a given SnmpConfigGuess exists (a copy of it) in a list
     *
     * @param list  The List of SnmpConfigGuess objects to search through.
     * @param sc The SnmpConfigGuess object to be searched for.
     *
     * @return Whether the specified SnmpConfigGuess could be found in the list.
     */
    private boolean containsConfig(final List list, final SnmpConfigGuess sc) {
        for (int i = 0; i < list.size(); i++) {
            SnmpConfigGuess entry = (SnmpConfigGuess) list.get(i);
            // Both user name and password must be equal for a match; the password is compared with
            // equals.
            if (entry.getUserName().equals(sc.getUserName())) {
                if (entry.getPassword().equals(sc.getPassword())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Calls readIpMacAddrList() to get the IpMacAddr List from the device.
     *
     * @param device The device to read the IpMacAddr List.
     *
     * @return Information about whether using the script was successful or not.
     */
    public ScriptStarter.Success readMacIpAddrList(final Device device) {
        ScriptStarter.Success success;

        if (device == null) {

            LOGGER.severe("device is null!!");
            success = ScriptStarter.Success.TIMEOUT;
        } else {
            AgentList agentList = project.getAgentList();
            if (agentList == null) {

                LOGGER.severe("agentList is null!!");
                success = ScriptStarter.Success.TIMEOUT;
            } else {
                Agent agent = agentList.getAgentForDevice(device);

                if (agent == null) {

                    LOGGER.severe("agent is null!!");
                    success = ScriptStarter.Success.TIMEOUT;
                } else {
                    if ((agent.getIpAddrWithSnmpPort()).equals("0.0.0.0")) {
                        success = ScriptStarter.Success.NO_SCRIPT; // no IpAddr.... do nothing
                    } else {
                        success = agent.readMacIpAddrList(device);
                    }
                }
            }
        }
        return success;
    }

    /**
     * Calls the buildDeviceOffline() method of the PSM handler.
     *
     * @param device The device to be built.
     * @param scheduler The scheduler.
     * @param reserved1 A reserved parameter.
     * @param reserved2 Another reserved parameter.
     */
    public void runBuildDevice(final Device device, final int scheduler, final int reserved1,
            final int reserved2
            ) {
        // The transaction is always closed in the finally block, even if the PSM handler throws.
        this.dbConnection.transactionBegin();
        try {
            OfflineBuildInfoBaseMgmt obibmgmt = new OfflineBuildInfoBaseMgmt(scheduler,
                    reserved1, reserved2);

            ModelContainerMgmt mcmgmt = device.getPsm().getPsmHandler().buildDeviceOffline(
                    device.getDeviceId(), obibmgmt);

            // A null management tree builds nothing. A tree that cannot be turned into a
            // ModelContainer raises an info event, and the device keeps its old container.
            if (mcmgmt != null) {
                ModelContainer mc = ModelContainer.buildFromModelContainerMgmtTree(mcmgmt,
                        device.getPsm());
                if (mc != null) {
                    device.setDevice(mc);
                    mc.setUserDevice(device);
                } else {
                    EventManager.instance().addEvent(
                            Severity.ES_INFO,
                            Category.EC_APP_INFO,
                            System.getProperty("user.name"),
                            "EVENT_KERNEL",
                            "",
                            "${ERROR_IN_PSM_FOUND_FOR_DEVICE} "
                            + device.getDescriptionString()
                            );
                }
            }
        } finally {
            this.dbConnection.transactionEnd();
        }
    }

    /**
     * <p>The Return Value of the method <code>runBuildDevice</code>.
     * It holds a {@link ModelContainer} object and
     * a {@link ScriptStarter.Success} object.</p>
     */
    public class RetValue {
        /**
         * The ModelContainer.
         */
        public final ModelContainer modelContainer;

        /**
         * The Success.
         */
        public final ScriptStarter.Success success;

        RetValue(final ModelContainer mc, final ScriptStarter.Success s) {
            super();
            modelContainer = mc;
            success = s;
        }
    }

    /**
     * Builds a ModelContainer for the given device.
     *
     * @param device The device to be built.
     *
     * @return A RetValue object that contains information about the Success or
     * failure of the building of the ModelContainer and the ModelContainer
     * itself, if successful.
     */
    public RetValue runBuildDevice(final Device device) {
        LOGGER.log(Level.FINE, "build device: device: {0}, psm: {1}", new Object[]{device,
            device.getPsm().getModuleIdentifier()});

        ModelContainer mc = null;
        ModelContainer userDevice = device.getDevice();
        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        agent.getIpAddrWithSnmpPort();
        ScriptStarter.Success success = ScriptStarter.Success.NO_SCRIPT;
        this.dbConnection.transactionBegin();
        ModelContainerMgmt mcmgmt = null;
        try {
            mcmgmt = device.getPsm().getPsmHandler().buildDevice(agent.getAgentId(),
                    device.getDeviceId()
                    );
        } catch (RuntimeException ex) {
            // Only a timeout anywhere in the cause chain is reported as TIMEOUT. Other failures
            // are logged and leave success at NO_SCRIPT.
            if (ExceptionUtilities.isCausedBy(ex, TimeoutException.class)) {
                success = ScriptStarter.Success.TIMEOUT;
                mcmgmt = null;
            } else {
                boolean hasPsmHandler = (device.getPsm().getPsmHandler() != null);
                LOGGER.log(
                        Level.SEVERE,
                        "hasPsmHandler={0}, hasAgent={1}, hasDevice={2}, Exception: {3}",
                        new Object[]{hasPsmHandler, (agent != null), (device != null), ex}
                        );
                ex.printStackTrace();
            }
        }
        if (mcmgmt != null) {
            try {

                // A device without a MAC takes the MAC of the agent that found it.
                MacAddress mAddr = new MacAddress(device.getMacAddr());
                if (MacAddress.isNullAddress(mAddr)) {
                    // set MacAddr from the agent that found this device
                    device.setMacAddr(agent.getMacAddr());
                }

                mc = ModelContainer.buildFromModelContainerMgmtTree(mcmgmt, device.getPsm());
                if (mc == null) {
                    success = ScriptStarter.Success.SCRIPT_ERROR;
                } else {
                    device.setDevice(mc);
                    mc.setUserDevice(device);
                    if ((!userDevice.getInstance().isEmpty())
                            && (!userDevice.getInstance().equals("0.0.0.0"))) {
                        mc.setInstance(userDevice.getInstance());
                    } else {
                        // mac-address or ip-address is possible
                        String name = "";
                        if ((device.getIpAddr().equals("0.0.0.0"))
                                && (!device.getMacAddr().equals("00:00:00:00:00:00"))) {
                            name = device.getMacAddr();
                        } else {
                            name = device.getIpAddr();
                            if (device.getSnmpPort() != Agent.DEFAULT_SNMP_PORT) {
                                name += ":" + String.valueOf(device.getSnmpPort());
                            }
                        }

                        mc.setInstance(name);
                    }
                    success = ScriptStarter.Success.SUCCESS;
                }
            } finally {
                this.dbConnection.transactionEnd();
            }
        } else {
            this.dbConnection.transactionEnd();
        }
        if (success == ScriptStarter.Success.SUCCESS) {
            device.getPsm().setPropertyTypes(mc);

            String macAddrString;
            // Without an agent IP the MAC of the device is kept. Otherwise a ping supplies it, and
            // a device that does not answer ends up with an empty MAC on both the device and its
            // agent.
            if (IpMacAddr.ipAddrIsNull(agent.getIpAddr())) {
                macAddrString = device.getMacAddr();
            } else {
                // use ping to quickly get the MAC, or nothing if the device is offline
                PingAgent.PingResult res = agent.doPing();
                if (res.alive) {
                    macAddrString = res.mac.toString().toUpperCase().replace(" ", ":");
                } else {
                    macAddrString = "";
                }
            }

            // If the ping returned a null MAC, such as one made only of zeros, traceroute is
            // tried. Any failure keeps the MAC found so far.
            if (macAddrString != null && macAddrString.length() > 0
                    && (new MacAddress(macAddrString)).isNullAddress()) {
                // try traceroute
                try {
                    InetAddress inetAddr = agent.getInetAddress();

                    MacAddress macAddr = this.deviceDiscovery.determineMacAddressByTraceroute(
                            inetAddr);

                    macAddrString = macAddr.toFormattedString();
                } catch (Exception exc) {
                    // keep the MAC determined so far
                }
            }

            device.setMacAddr(macAddrString);

            // additionally store the MAC
            agent.setMacAddr(macAddrString);
        } else {
            device.setDevice(userDevice);
            userDevice.setUserDevice(device);
            if (mc != null) {
                mc.setUserDevice(null);
            }
            mc = null;
        }
        return new RetValue(mc, success);
    }

    /**
     * Reloads properties of one level from the root ModelContainer given.
     *
     * @param compositeMc  the root ModelContainer the reload starts from
     *
     * @return success or not
     */
    public boolean reloadProperties(final ModelContainer compositeMc) {
        ModelContainer mc = compositeMc;

        Lock lock = this.project.getLock().readLock();
        try {
            ModelContainer rootContainer = compositeMc.getRootContainer();
            Device device = rootContainer.getDevice();
            // Devices without a valid IP address skip the agent check. For an agent that is not
            // alive, the configured SNMP version is marked unreachable and no values are
            // requested.
            if (device.hasValidIpAddr()) {
                Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
                if (!agent.isAlive()) {
                    agent.setConfiguredSnmpVersionReachability(rootContainer, false);
                    return false;
                }
            }
        } finally {
            lock.unlock();
        }
        runGetValues(mc, false, true, false);

        return true;
    }

    /**
     * @param device The device to be checked.
     * @param simpleDetectionOnly Whether only the cheaper PSM detection should be used
     *  for SNMP devices
     *
     * @return A Success that contains information about whether the corresponding 
     * device has a PSM, if it has the right one
     * and if no timeout occurred when contacting it.
     */
    public Success checkDeviceHasCorrectPsm(final Device device,
            final boolean simpleDetectionOnly) {

        if (device.getPsm() == null) {
            return Success.NO_PSM;
        }

        String supportedPsmField = "SupportsAgent";
        Dictionary dict = new Hashtable();
        // The key is seeded with 0 so that the read further down always finds an Integer;
        // runHandlesAgent only overwrites it when the PSM handles the agent.
        dict.put(supportedPsmField, new Integer(0));

        if ((simpleDetectionOnly && (device.getPsm().getDefType() == Psm.DefinedTypes.snmp))
                || (device.getPsm().getDefType() == Psm.DefinedTypes.ping)) {
            Psm psm = null;

            try {
                psm = this.deviceDiscovery.findPsmForAgent(
                        device.getProject().getAgentList().getAgentForDevice(device),
                        device.getPsm(),
                        true);
            } catch (Exception exc) {
                return Success.TIMEOUT;
            }

            // The same PSM means SUCCESS, null means the detection timed out, and any other PSM
            // means WRONG_PSM.
            if (psm == device.getPsm()) {
                return Success.SUCCESS;
            }
            if (psm == null) {
                // timeout
                System.err.println(" -> timeout");

                return Success.TIMEOUT;
            } else {
                // some other psm found
                return Success.WRONG_PSM;
            }

        }

        int supportsAgent = 0;
        try {
            Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
            if (!runHandlesAgent(device.getPsm(), agent, dict)) {
                return Success.TIMEOUT;
            }

            supportsAgent = ((Integer) dict.get(supportedPsmField)).intValue();
        } catch (Exception exc) {
            return Success.TIMEOUT;
        }

        if (supportsAgent == 0) {
            return Success.WRONG_PSM;
        } else {
            return Success.SUCCESS;
        }
    } // check device has correct psm

    /**
     * @param device The device whose action resulted in a timeout (and thus, the call).
     * @param eventMsg The event message to give some context information about what
     * kind of action caused the timeout.
     */
    protected void timeout(final Device device, final String eventMsg) {
        ModelContainer mc = device.getDevice(); // should exist
        Agent agent = getProject().getAgentList().getAgentForDevice(device);
        // The configured SNMP version is marked unreachable before the event is raised. Deleted IP
        // devices raise no event.
        agent.setProtocolReachability(mc, agent.getConfiguredSnmpVersion(), false);

        long firstGuiContainerDbId = mc.getFirstGuiContainerId();
        long modelContainerDbId = mc.getModelContainerId();
        String deviceDescr = device.getEventDeviceDescription();
        if (!EventManager.isIPDeviceDeleted(mc)) {
            EventManager.instance().addEvent(
                    Severity.ES_ERROR,
                    Category.EC_APP_INFO,
                    System.getProperty("user.name"),
                    deviceDescr,
                    "",
                    eventMsg,
                    firstGuiContainerDbId,
                    modelContainerDbId
                    );
        }
    }

    /**
     * @return the device discovery queue's size
     */
    public int getDeviceDiscoveryQueueSize() {
        return this.deviceDiscoveryQueue.getQueueSize();
    }

    /**
     * @return the device discovery queue's thread pool size.
     */
    public int getDeviceDiscoveryQueueThreadPoolSize() {
        return this.deviceDiscoveryQueue.getThreadPoolSize();
    }

    /**
     * Removes the given device from the device discovery queue.
     *
     * @param device The device to be removed from the queue.
     */
    public void removeFromDiscoveryQueue(final Device device) {
        this.deviceDiscoveryQueue.removeFromQueue(device);
    }

    /**
     * Run reload structure.
     *
     * @param device   given device
     * @param waitInQueue  wait in queue
     */
    public void runReloadStructure(final Device device, final boolean waitInQueue) {
        this.runReloadStructure(device, false, waitInQueue);
    }

    /**
     * Run reload structure.
     *
     * @param device   given device
     * @param fromLoadOperation  from load operation
     * @param waitInQueue  wait in queue
     */
    public void runReloadStructure(final Device device, final boolean fromLoadOperation,
            final boolean waitInQueue) {
        this.deviceDiscovery.runReloadStructureQueued(device, fromLoadOperation, false, 0, 0,
                0, waitInQueue);
    }

    /**
     * Checks the PSM for the given Device.
     *
     * @param device The Device for which the PSM shall be checked.
     * @param generateEvent Passed on to the structure reload that follows the check.
     */
    public void checkPsmForDevice(final Device device, final boolean generateEvent) {
        // The check runs on the shared pool of 20 threads, so this returns at once and further
        // checks wait in the pool's queue.
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                // The structure reload at the end is started without reloading properties, and
                // generateEvent is passed on as waitInQueue.
                final boolean reloadProperties = false;
                final Psm psm = device.getPsm();
                if (psm == null) {
                    LOGGER.log(Level.SEVERE, "current PSM is null. Device: {0}", device.getDescriptionString());
                }

                DeviceCredentials deviceCredentialsForDevice = null;
                deviceCredentialsForDevice = DeviceCredentialsUtils.getDeviceCredentialsForDevice(device, true);
                // When a device with an IP address has no stored credentials and still has a
                // kernel, ping or hidiscovery PSM, SNMP access is guessed with a throwaway agent.
                // A match is stored on the device's agent.
                if (IpMacAddr.isValidIpAddr(device.getIpAddr()) && deviceCredentialsForDevice == null) {
                    final Psm pingPsm = HiVisionModel.this.getProject().getPsmPool().getPsmFromType(Psm.DefinedTypes.ping);
                    final Psm hidiscoveryPsm = HiVisionModel.this.getProject().getPsmPool().getPsmFromType(Psm.DefinedTypes.hidiscovery);
                    final Psm kernelPsm = HiVisionModel.this.getProject().getPsmPool().getPsmFromType(Psm.DefinedTypes.kernel);

                    if ((device.getPsm() == kernelPsm) || (device.getPsm() == pingPsm)
                            || (device.getPsm() == hidiscoveryPsm)) {
                        Agent agentForLogin = new Agent(com.renvaza.network.mib.Mib.getMib());
                        agentForLogin.setSnmpWriteAccessCheckVariable("sysContact.0");

                        agentForLogin.setIpAddr(device.getIpAddr());
                        agentForLogin.setMacAddr(device.getMacAddr());
                        // Search for SNMP login credentials.
                        deviceCredentialsForDevice = HiVisionModel.this.deviceDiscovery.guessSnmpAccess(agentForLogin,
                                agentForLogin.getIpAddr());
                        if (deviceCredentialsForDevice != null) {
                            HiVisionModel.this.getProject().getAgentList().getAgentForDevice(device)
                                    .setSnmpConfig(deviceCredentialsForDevice.getSnmpConfigurationEntry());
                        }
                    }
                }

                Agent agent = new Agent(com.renvaza.network.mib.Mib.getMib());
                agent.setSnmpWriteAccessCheckVariable("sysContact.0");

                agent.setIpAddr(device.getIpAddr());
                agent.setMacAddr(device.getMacAddr());

                if (deviceCredentialsForDevice != null) {
                    agent.setSnmpConfig(deviceCredentialsForDevice.getSnmpConfigurationEntry());
                }
                // The temporary agent is registered only while PSM detection runs, and the finally
                // block removes it again even if detection throws.
                HiVisionModel.this.project.getAgentList().addTempAgent(agent, device);

                Psm nowPsm = null;
                try {
                    nowPsm = HiVisionModel.this.deviceDiscovery.findPsmForAgent(agent, device.getPsm(),
                            (deviceCredentialsForDevice != null));
                } finally {
                    HiVisionModel.this.project.getAgentList().removeTempAgent(agent);
                }
                // Identity decides whether the PSM changed. A different PSM moves the device,
                // while a null result is only logged.
                if (psm != nowPsm) {
                    if (nowPsm == null) {
                        LOGGER.log(Level.SEVERE, "new PSM is null. Device: {0}", device.getDescriptionString());
                    } else {
                        // new PSM was found.
                        System.err.println("device: " + device.getDescriptionString()
                                + ", old Psm: " + ((psm == null) ? null : psm.getModuleIdentifier()) + ", new Psm: "
                                + nowPsm.getModuleIdentifier());
                        PsmDeviceMover psmDeviceMover = new PsmDeviceMover(HiVisionModel.this);
                        psmDeviceMover.moveDevice(device, nowPsm);
                    }
                } else {
                    LOGGER.fine("Psm OK");
                }

                runReloadStructure(device, reloadProperties, generateEvent);
            }
        });
    }


    /**
     * Calls the runGetValues() method for all protocol entries in the protocols container.
     *
     * @param deviceContainer  The ModelContainer to search for the Protocols container.
     */
    public void runProtocolScripts(final ModelContainer deviceContainer) {
        final List protList = deviceContainer.getPropertyList("Protocol");
        for (int i = 0; i < protList.size(); i++) {
            ModelContainer protocol = (ModelContainer) protList.get(i);
            ModelContainer discovered = protocol.getContainer("ProtocolDiscovered");
            if (discovered != null) {
                discovered.setValue("No");
            }
            ModelContainer reachable = protocol.getContainer("ProtocolReachability");
            if (reachable != null) {
                reachable.setValue("No");
            }
            ModelContainer access = protocol.getContainer("ProtocolAccess");
            if (access != null) {
                access.setValue("No");
            }
            // The discovered, reachable and access flags are reset to "No" before each protocol is
            // read again, so a protocol that does not answer stays at "No".
            runGetValues(protocol, true, false, false);
        }
    }

    /**
     * Get default device icon.
     *
     * @param composition the ModelContainer
     *
     * @return the GuiInfo
     */
    public GuiInfo getDefaultDeviceIcon(final ModelContainer composition) {
        Lock lock = this.project.getLock().readLock();
        try {
            if (composition == null) {
                return null;
            }
            Device dev = composition.getDevice();
            if (dev == null) {
                return null;
            }

            Psm psm = dev.getPsm();
            String imageDir = Psm.getImagePath(psm.getModuleIdentifier());

            GuiInfo guiInfo = runGetDeviceIcons(psm, composition);
            // A component icon from the PSM handler wins over everything else. Then come user
            // configurations, then the PSM default icon, then the images of the PSM's "Device"
            // property type, and finally null.
            if ((guiInfo.getImageName() != null) && (!guiInfo.getImageName().isEmpty())) {
                guiInfo.setImages(imageDir + guiInfo.getImageName(), imageDir
                        + guiInfo.getSymbolName());
                return guiInfo;
            }

            // Following values are for identifying the device
            // SNMP
            String sysObjectType = "";
            // EIP
            int eipVendorCode = -1;
            int eipProductType = -1;
            int eipProductCode = -1;
            // MODBUS
            String modbusVendorName = "";
            String modbusProductCode = "";

            final Agent agent = dev.getProject().getAgentList().getAgentForDevice(dev);
            final String macAddr = dev.getMacAddr();
            String deviceIconName = "";

            try {
                // sysObjectID is only read when the configured SNMP version is known to be
                // reachable. Failures leave the type empty, which disables SYSOID matching.
                if (agent.getConfiguredSnmpVersionReachability(composition)) {
                    // sysObjectId
                    String instance = "0"; // just single PDU instead of Getnext
                    String sysObjectIDStr = "sysObjectID";
                    sysObjectType = agent.getSnmpVal(sysObjectIDStr, instance).getValue();
                }
            } catch (TimeoutPduException exc) {
            } catch (SnmpException exc) {
            }
            try {
                // EIP
                EthernetIpData eipData = agent.ethernetIpGetAllParams();
                eipVendorCode = eipData.getVendorId();
                eipProductType = eipData.getDeviceType();
                eipProductCode = eipData.getProductCode();
            } catch (NumberFormatException exc) {
                System.err.println("number exception");
            } catch (NullPointerException exc) {
            }

            // MODBUS
            String[] modbusData = agent.modbusTcpReadDeviceIdentity(true);
            // Modbus identity counts only when both vendor name and product code are non-empty.
            if ((modbusData[0] != null) && (!modbusData[0].isEmpty())) {
                modbusVendorName = modbusData[0];
            }
            if ((modbusData[1] != null) && (!modbusData[1].isEmpty())) {
                modbusProductCode = modbusData[1];
            }

            // Look for a matching icon configuration for the device
            boolean macAddrFound = ((macAddr.length() > 0) && (!macAddr.equals("00:00:00:00:00:00")));
            boolean sysObjectIDFound = ((sysObjectType.length() > 0));
            boolean ethernetIpFound = ((eipVendorCode != -1) && (eipProductType != -1) && (eipProductCode != -1));
            boolean modbusTcpFound = ((!modbusVendorName.isEmpty()) && (!modbusProductCode.isEmpty()));
            // Get the user specific icon configurations
            List<IconConfiguration> icoList = UserPrefs.getTable(
                    UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE, IconConfiguration.class);
            // User icon configurations are tried in table order, and the first match wins. A MAC
            // configuration needs a non-zero MAC, and a SYSOID configuration matches by prefix of
            // the sysObjectID. For EtherNet/IP, -1 matches any code; for Modbus, "*" matches any
            // vendor or product.
            for (int i = 0; i < icoList.size(); i++) {
                IconConfiguration iconConflguration = icoList.get(i);
                switch (IconConfiguration.getProtocol(iconConflguration.getType())) {
                case MACADDR:
                    if (macAddrFound) {
                        if (iconConflguration.macAddrFitsInConfiguration(macAddr)) {
                            deviceIconName = iconConflguration.getIconName();
                        }
                    }
                    break;
                case SYSOID:
                    if (sysObjectIDFound) {
                        if (sysObjectType.startsWith(iconConflguration.getSysOid())) {
                            deviceIconName = iconConflguration.getIconName();
                        }
                    }
                    break;
                case ETHERNET_IP:
                    if (ethernetIpFound) {
                        if (((iconConflguration.getVendorCode() == -1)
                                || (iconConflguration.getVendorCode() == eipVendorCode))
                                && ((iconConflguration.getProductType() == -1)
                                        || (iconConflguration.getProductType() == eipProductType))
                                && ((iconConflguration.getProductCode() == -1)
                                        || (iconConflguration.getProductCode() == eipProductCode))
                                        ) {
                            deviceIconName = iconConflguration.getIconName();
                        }
                    }
                    break;
                case MODBUS_TCP:
                    if (modbusTcpFound) {
                        if (((iconConflguration.getVendorName().equals("*"))
                                || (iconConflguration.getVendorName().equals(modbusVendorName.trim())))
                                && ((iconConflguration.getModbusProductCode().equals("*"))
                                        || (iconConflguration.getModbusProductCode().equals(modbusProductCode.trim())))
                                        ) {
                            deviceIconName = iconConflguration.getIconName();
                        }
                    }
                    break;
                default:
                    break;
                }
                if (deviceIconName.length() > 0) {
                    break;
                }
            }

            // User specific icon names are used as they are, without the PSM image directory
            // prefix.
            if (deviceIconName.length() > 0) {
                GuiInfo guiInfoUserSpecific = new GuiInfo();
                guiInfoUserSpecific.setImages(deviceIconName, deviceIconName);
                return guiInfoUserSpecific;
            } else {
                // fall back to the default device icons of the PSM
                guiInfo = runGetDefaultDeviceIcons(psm);
                if ((guiInfo.getImageName() != null) && (!guiInfo.getImageName().isEmpty())) {
                    guiInfo.setImages(imageDir + guiInfo.getImageName(),
                            imageDir + guiInfo.getSymbolName());
                    return guiInfo;
                } else {
                    PropertyType pt = psm.getPropertyType("Device");
                    if (pt != null) {
                        GuiInfo gui = new GuiInfo();
                        gui.setImages(pt.getImage(), pt.getSymbol());
                        return gui;
                    }

                    return null;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Fetches the values of all requestable ModelContainers below the given one.
     *
     * @param mc    the root ModelContainer the reload starts from
     * @param deferUpdate  if true the values are requested directly, else polled once
     * @param init  the container is init'ed
     * @param onlyUserDefined  only user defined
     *
     * @return success or not
     */
    public ScriptStarter.Success runGetValues(
            final ModelContainer mc,
            final boolean deferUpdate,
            final boolean init,
            final boolean onlyUserDefined)
    {
        return runGetValues(mc, deferUpdate, init, onlyUserDefined, null, null);
    }

    /**
     * Fetches the values of all requestable ModelContainers below the given one.
     * Populates propIn with a list of all requestable ModelContainers.
     *
     * @param mc    the root ModelContainer the reload starts from
     * @param deferUpdate  if true the values are requested directly, else polled once
     * @param init  the container is init'ed
     * @param onlyUserDefined  only user defined
     * @param ignoreIn  the in-list where to be ignored
     * @param propIn a list to populate
     *
     * @return success or not
     */
    public ScriptStarter.Success runGetValues(
            final ModelContainer mc,
            final boolean deferUpdate,
            final boolean init,
            final boolean onlyUserDefined,
            final List<ModelContainer> ignoreIn,
            final List<ModelContainer> propIn)
    {
        return runGetValues(null, mc, deferUpdate, init, onlyUserDefined, ignoreIn,
                propIn);

    }
    /**
     * @param agent The agent for the given device. <br>
     * if agent is null it will be tried to determine the agent
     * @param mc    the root ModelContainer the reload starts from
     * @param deferUpdate  if true the values are requested directly, else polled once
     * @param init  the container is init'ed
     * @param onlyUserDefined  only user defined
     * @param ignoreIn  the in-list where to be ignored
     * @param propIn a list to populate
     * @return TIMEOUT if an SNMP request timed out, else SUCCESS
     *
     */
    public ScriptStarter.Success runGetValues(
            final Agent agent,
            final ModelContainer mc,
            final boolean deferUpdate,
            final boolean init,
            final boolean onlyUserDefined,
            final List<ModelContainer> ignoreIn,
            final List<ModelContainer> propIn) {
        // A container already deleted in the database reports SUCCESS, so callers do not treat it
        // as a timeout.
        if (mc.isDbDeleted()) {
            LOGGER.info("##### ##### ##### object already deleted in db: MC: " + mc);
            return ScriptStarter.Success.SUCCESS;
        }

        Set<ModelContainer> props = new HashSet<ModelContainer>();
        {
            Lock lock = this.project.getLock().readLock();
            try {
                collectRequestableModelContainer(mc, props, true, onlyUserDefined);
            } finally {
                lock.unlock();
            }
        }
        // Ignored containers are removed before propIn is filled, so callers never see them in
        // propIn. Because props is a HashSet, each container is requested at most once and in no
        // defined order.
        if (ignoreIn != null) {
            props.removeAll(ignoreIn);
        }
        if (propIn != null) {
            propIn.addAll(props);
        }

        this.getDbConnection().transactionBegin();
        try {
            Object[] array = props.toArray();
            // With deferUpdate each container is read synchronously here, and the results are
            // buffered through pollUpdater. Without it, every container is handed to the poller
            // for a single poll instead.
            if (deferUpdate) {
                for (final Object o : array) {
                    ModelContainer mcp = (ModelContainer) o;
                    ScriptStarter.Success  success = runGetValue(agent, mcp, null, false);
                    // abort if a snmp request fails, because of timeout
                    if ((success == ScriptStarter.Success.TIMEOUT)
                            && (isSnmpProperty(mcp.getPropertyType().getName(), mcp))
                            ) {
                        return ScriptStarter.Success.TIMEOUT;
                    }
                }
            } else {
                for (final Object o : array) {
                    ModelContainer mcp = (ModelContainer) o;
                    Poller.getPoller().pollOnce(mcp, init);
                }
            }
        } finally {
            this.getDbConnection().transactionEnd();
        }
        return ScriptStarter.Success.SUCCESS;
    }

    /**
     * @param propertyName The propertyName to be checked.
     * @param mc The ModelContainer to be checked.
     *
     * @return false only for ProtocolReachability or ProtocolAccess properties
     * whose parent instance does not start with "SNMP", else true.
     */
    public static boolean isSnmpProperty(final String propertyName, final ModelContainer mc) {
        // Returns false only for ProtocolReachability and ProtocolAccess whose parent instance
        // does not start with "SNMP", for example a "Ping" protocol. Every other property,
        // including unknown names, counts as SNMP.
        if ((propertyName.equals("ProtocolReachability")) || (propertyName.equals("ProtocolAccess"))
                ) {
            if ((mc.getParentModelContainer().getInstance() != null)
                    && (mc.getParentModelContainer().getInstance().startsWith("SNMP"))) {
                    return true;
            }
            return false;
        }
        return true;
    }

    /**
     * @param mc the ModelContainer to be checked.
     *
     * @return Whether the agent of the root container device to which
     * the ModelContainer mc belongs is executing a script.
     */
    public boolean isAgentExecutingScript(final ModelContainer mc) {
        boolean running = false;
        try {
            Device device = mc.getRootContainer().getDevice();
            Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
            running = agent.isExecutingScript();
        } catch (Exception e) {
            return false;
        }
        return running;
    }

    /**
     * @param mc The ModelContainer to be used.
     * @param trap The Trap to be used in the call.
     * @param deferUpdate defer update
     *
     * @return the Success of the call of <code>runGetValue</code>
     */
    public ScriptStarter.Success runGetValue(final ModelContainer mc, final Trap trap,
            final boolean deferUpdate) {
        return runGetValue(null, mc, trap, deferUpdate);
    }

    /**
     * @param agent The agent for the given device.
     * @param mc    the ModelContainer whose value is requested
     * @param trap  the trap
     * @param deferUpdate  defer update
     *
     * @return the Success of the value request
     */
    public ScriptStarter.Success runGetValue(
            final Agent agent,
            final ModelContainer mc,
            final Trap trap,
            final boolean deferUpdate)
    {
        Psm psm = mc.getRootDevice().getPsm();
        ScriptStarter.Success success = ScriptStarter.Success.NO_SCRIPT; // bei fehler no_script zurueckgeben
        // The transaction opened here is closed by the finally block on every return path,
        // including the early returns below.
        this.getDbConnection().transactionBegin();
        String newValue;
        try {
            PropertyType pt = mc.getPropertyType();
            if (pt == null) {
                return success;
            }
            // Only variable, non-removed property types are requested. A non-variable container
            // delegates to the container it depends on, if any.
            if ((pt.getIsVariable()) && (!pt.getIsRemoved())) {
                Device device = mc.getRootContainer().getDevice();

                if (device == null) {
                    return success;
                }

                Agent localAgent = agent;
                if (localAgent == null) {
                    localAgent = device.getProject().getAgentList().getAgentForDevice(device);
                }
                List requestedMcList = new ArrayList();

                ModelContainerMgmt mcmgmt = mc.buildModelContainerMgmt();

                // User defined properties are read directly by SNMP in getUserDefValue, not
                // through the PSM handler. Properties whose value the user types in are left
                // untouched and report SUCCESS.
                if (mc.isUserDefined()) {
                    if (mc.getUserDefPropertyType().getUserEnteredValue()) {
                        return ScriptStarter.Success.SUCCESS;
                    }
                    newValue = getUserDefValue(localAgent, mc);

                    if (newValue != null) {
                        if (deferUpdate) {
                            // With deferUpdate the value is buffered in pollUpdater, which later
                            // applies all pending values in one transaction; otherwise it is
                            // written at once.
                            pollUpdater.addEvent(new PollResult(mc, newValue));
                        } else {
                            mc.setUserValue(newValue);
                        }

                        success = ScriptStarter.Success.SUCCESS;
                    }
                    return success;
                }

                int childCount = mc.getNumberOfChildren();

                // The protocol is computed before the request. On a timeout it marks that SNMP
                // version unreachable, and on a non-null value it marks it reachable. A null
                // protocol, used for the ping statistic and reachability properties, leaves
                // reachability alone.
                String protocol = getProtocolOfGetValue(mcmgmt.getModelContainer()
                        .getPropertyType(), mc, localAgent);

                try {
                    newValue = psm.getPsmHandler().getValue(localAgent.getAgentId(),
                            mcmgmt.getModelContainer().getModelContainerId(),
                            mcmgmt.getModelContainer().getPropertyType(), null, requestedMcList);

                } catch (RuntimeException ex) {
                    // Only a timeout anywhere in the cause chain returns TIMEOUT. Any other
                    // runtime failure is logged and returns SCRIPT_ERROR.
                    if (ExceptionUtilities.isCausedBy(ex, TimeoutException.class)) {
                        if (protocol != null) {
                            localAgent.setSnmpReachability(mc.getRootContainer(), protocol, false);
                        }
                        return ScriptStarter.Success.TIMEOUT;
                    } else {
                        LOGGER.log(Level.SEVERE, "Exception in PSM getValue: " + ex, ex);
                        return ScriptStarter.Success.SCRIPT_ERROR;
                    }
                }

                if (newValue != null) {
                    if (deferUpdate) {
                        pollUpdater.addEvent(new PollResult(mc, newValue));
                    } else {
                        mc.setUserValue(newValue);
                    }

                    if (protocol != null) {
                        localAgent.setSnmpReachability(mc.getRootContainer(), protocol, true);
                    }
                }

                // The PSM handler may fill requestedMcList with further containers it read along
                // the way. Their values are applied to the matching containers of the same device,
                // found by id, so a single request can update several properties.
                for (ModelContainerContentsMgmt reqMc : (List<ModelContainerContentsMgmt>) requestedMcList) {
                    ModelContainer rootContainer = mc.getRootContainer();
                    if (rootContainer != null) {
                        ModelContainer rmc = rootContainer.getContainerWithMcId(reqMc.getModelContainerId());
                        if (rmc != null) {

                            if (deferUpdate) {
                                pollUpdater.addEvent(new PollResult(rmc, reqMc.getValue()));
                            } else {
                                rmc.setUserValue(reqMc.getValue());
                            }
                        }
                    } else {
                        System.err.println("rootContainer is null! ModelContainer: " + mc);
                    }
                }

                success = ScriptStarter.Success.SUCCESS;

                // build GUI containers for children added by the value request
                int folgeschritt = mc.getNumberOfChildren();
                // If the request added child containers, and the parent is shown in the GUI, GUI
                // containers are built for every child that has none yet. A drop in the child
                // count is only logged; the surplus GUI containers stay.
                if ((childCount != folgeschritt)
                        && (mc.getParentModelContainer() != null)
                        && (mc.getParentModelContainer().getGuiContainerList() != null)
                        && (mc.getParentModelContainer().getGuiContainerList().size() > 0)) {
                    LOGGER.finest("Kinder: " + childCount + " -> " + folgeschritt);
                    if (folgeschritt > childCount) {
                        List childList = mc.getChildrenList();
                        for (final Iterator it = childList.iterator(); it.hasNext(); ) {
                            ModelContainer childMc = (ModelContainer) it.next();

                            List guiContainerList = childMc.getGuiContainerList();

                            if ((guiContainerList == null) || (guiContainerList.isEmpty())) {
                                buildGuiContainer(mc, childMc);
                            }
                        }
                    } else {
                        LOGGER.severe("Removing child nodes not implemented");
                    }
                }
            } else {
                if (mc.getDependsOnModelContainer() != null) {
                    runGetValue(mc.getDependsOnModelContainer(), trap, deferUpdate);
                }
            }
        } finally {
            this.getDbConnection().transactionEnd();
        }
        return success;
    }

    /**
     * @param propertyName the propertyName
     * @param mc the ModelContainer to get the protocol of.
     * @param agent The corresponding agent.
     *
     * @return The protocol of the specified ModelContainer for which the
     * <code>getValue</code> would be done.
     */
    private static String getProtocolOfGetValue(final String propertyName,
            final ModelContainer mc, final Agent agent) {
        if ((propertyName.equals("ProtocolAverageResponseTime")) 
                || (propertyName.equals("ProtocolStandardDeviation")) 
                || (propertyName.equals("ProtocolPacketLoss")) 
                || (propertyName.equals("ProtocolMinResponseTime")) 
                || (propertyName.equals("ProtocolMaxResponseTime"))) {
            return null;
        } else if ((propertyName.equals("ProtocolReachability")) 
                || (propertyName.equals("ProtocolAccess"))) {
            return null;
        } else { // all other
            return agent.getConfiguredSnmpVersion();
        }
    }

    /**
     * @param agent The agent.
     * @param mc The ModelContainer of a userdefined PropertyType.
     *
     * @return The given value of the corresponding userdefined PropertyType.
     */
    private String getUserDefValue(final Agent agent, final ModelContainer mc) {
        UserDefPropertyType udpt = mc.getUserDefPropertyType();
        if (udpt == null) {
            return null;
        }

        MibVariable mv = null;

        String name = udpt.getName(); // debug
        String variableName = udpt.getMibVariable();
        String instance = udpt.getInstance();
        String propertyType = udpt.getPropertyType().getName();
        String offset = udpt.getOffset();
        String factor = udpt.getFactor();

        String value = "";
        // The instance template is resolved against the parent container and agent. An empty
        // result skips the SNMP request and returns "".
        instance = mc.getParentModelContainer().calcInstance(instance, agent);
        if (!instance.isEmpty()) {
            try {
                if (mv == null) {
                    if (variableName.contains(".")) { // no object name in the mib, but only OID
                        mv = agent.getSnmpValWithOidStr(variableName + "." + instance);
                    } else {
                        mv = agent.getSnmpVal(variableName, instance);
                    }
                }

                switch (propertyType) {
                case "String":
                case "EnumInt":
                case "EnumString":
                case "IpAddress":
                case "Counter":
                    value = mv.getValue();
                    break;
                case "HexString":
                case "MacAddress":
                    value = mv.getHexStrValue();
                    break;
                case "Integer":
                    long intVal = mv.getLongValue();
                    // Integer values become raw * factor + offset, for example raw 25, factor 4,
                    // offset -10 gives 90. Factor and offset must parse as whole numbers here; a
                    // NumberFormatException is not caught by this method.
                    if ((factor != null) && (!factor.isEmpty())) {
                        intVal = intVal * (new Long(factor));
                    }
                    if ((offset != null) && (!offset.isEmpty())) {
                        intVal = intVal + (new Long(offset));
                    }
                    value = Long.toString(intVal);
                    break;
                case "Percent":
                    // Percent divides the raw value by 100, so 4250 becomes "42.5". Promille below
                    // divides by 1000, so 4250 becomes "4.25".
                    value = Double.toString(mv.getFloatValue() / 100.0);
                    break;
                case "Promille":
                    value = Double.toString(mv.getFloatValue() / 1000.0);
                    break;
                case "Float":
                    // Float applies factor and offset like Integer, but parses them as decimals,
                    // so a factor "0.5" is allowed here.
                    double floatVal = mv.getFloatValue();
                    if ((factor != null) && (!factor.isEmpty())) {
                        floatVal = floatVal * (new Double(factor));
                    }
                    if ((offset != null) && (!offset.isEmpty())) {
                        floatVal = floatVal + (new Double(offset));
                    }
                    value = Double.toString(floatVal);
                    break;
                case "Time":
                    value = agent.calcSystemTime(mv.getIntValue());
                    break;
                case "Delta":
                    if (mc.hasDictValue("AbsoluteValue")) {
                        // A Delta property reports the difference to the previous absolute value
                        // and keeps the new absolute value in the container's dictionary. The
                        // first read only stores a baseline and reports "0".
                        BigInteger result = mv.getBigIntegerValue().subtract(
                                mc.getDictValueAsBigInteger("AbsoluteValue"));
                        boolean res = result.signum() < 0;
                        // A negative difference is treated as a counter wrap and FFFFFFFF
                        // (4294967295) is added. For example, previous 4294967290 and current 5
                        // give 5 - 4294967290 + 4294967295 = 10.
                        if (res) {
                            result = result.add(new BigInteger("FFFFFFFF", 16));
                        }
                        mc.setDictValue("AbsoluteValue", mv.getBigIntegerValue());
                        value = result.toString();
                    } else {
                        mc.setDictValue("AbsoluteValue", mv.getBigIntegerValue());
                        value = "0";
                    }
                    break;
                default:
                    value = mv.getValue();
                    break;
                }
            } catch (SnmpException exc) {
                // SNMP failures return an empty string rather than null, so callers that test for
                // null still write "" as the new value.
                System.err.println("Exception e: " + exc);
                return "";
            }
        }
        return value;
    }

    /**
     * @param mc the ModelContainer to set the value of.
     * @param newValue the new value to set in the ModelContainer.
     *
     * @return the Success of the method
     */
    public ScriptStarter.Success runSetValue(final ModelContainer mc, final String newValue) {

        Psm psm = mc.getRootDevice().getPsm();
        ScriptStarter.Success success = ScriptStarter.Success.NO_SCRIPT; // bei fehler no_script zurueckgeben
        this.getDbConnection().transactionBegin();
        try {
            PropertyType pt = mc.getPropertyType();
            if (pt != null) {
                if ((pt.getIsVariable()) && (!pt.getIsRemoved())) {
                    String setterName = "SetValue" + mc.getPropertyType().getName();

                    Device device = mc.getRootContainer().getDevice();
                    Agent agent = device.getProject().getAgentList().getAgentForDevice(device);

                    // Setting user defined properties is not supported; the call returns NO_SCRIPT
                    // after logging.
                    if (mc.isUserDefined()) {
                        LOGGER.severe("SetValue for userdef property not implemented yet...");
                    } else {
                        int folgeschritt = 0;
                        int childCount = mc.getNumberOfChildren();
                        ModelContainerMgmt mcmgmt = mc.buildModelContainerMgmt();
                        psm.getPsmHandler().setValue(agent.getAgentId(),
                                mcmgmt.getModelContainer().getModelContainerId(),
                                mcmgmt.getModelContainer().getPropertyType(), newValue);

                        if ((childCount != (folgeschritt = mc.getNumberOfChildren()))
                                && (mc.getParentModelContainer() != null)
                                && (mc.getParentModelContainer().getGuiContainerList() != null)
                                && (mc.getParentModelContainer().getGuiContainerList().size() > 0)) {
                            LOGGER.finest("Kinder: " + childCount + " -> " + folgeschritt);
                            if (folgeschritt > childCount) {
                                List childList = mc.getChildrenList();
                                for (final Iterator it = childList.iterator(); it.hasNext(); ) {
                                    ModelContainer childMc = (ModelContainer) it.next();
                                    if ((childMc.getGuiContainerList() == null)
                                            || (childMc.getGuiContainerList().isEmpty())) {
                                        buildGuiContainer(mc, childMc);
                                    }
                                }
                            } else {
                                LOGGER.severe("Removing child nodes not implemented");
                            }
                        }
                    } // else !mc.isUserDefined()
                } else { // if variable and not removed
                    if (mc.getDependsOnModelContainer() != null) {
                        LOGGER.severe("SetValue for depends on property not implemented yet...");
                    }
                }
            }
        } finally {
            this.getDbConnection().transactionEnd();
        }

        // A reload delay of 0 or more seconds schedules one poll of the container after the set,
        // for example 5 gives 5000 ms; a negative delay disables it. A new Timer is created for
        // every set.
        int delay = mc.getPropertyType().getReloadDelayAfterSet();
        if (delay >= 0) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    Poller.getPoller().pollOnce(mc, false);
                }

            },
            delay * 1000);
        }

        return success;
    }

    /**
     * Populates propsIn with all requestable ModelContainers.
     *
     * @param mc The ModelContainer to start from.
     * @param propsIn The set of ModelContainers to be populated.
     * @param first Whether the children are to be collected too.
     * @param onlyUserDefined Whether only user defined ModelContainers are collected.
     */
    private void collectRequestableModelContainer(
            final ModelContainer mc,
            final Set<ModelContainer> propsIn,
            final boolean first,
            final boolean onlyUserDefined)
    {
        Lock lock = this.project.getLock().readLock();
        try {

            PropertyType propType = mc.getPropertyType();
            if (propType != null) {
                if (propType.getIsVariable()) {
                    // Variable containers are collected. A non-variable one follows its depends-on
                    // container, but without descending into that container's children.
                    if (!onlyUserDefined || (onlyUserDefined && mc.isUserDefined())) {
                        propsIn.add(mc);
                    }
                } else {
                    if (mc.getDependsOnModelContainer() != null) {
                        collectRequestableModelContainer(mc.getDependsOnModelContainer(),
                                propsIn, false, onlyUserDefined);
                    }
                }
            }
            // Children are visited only from the starting container and its descendants, not from
            // depends-on containers.
            if (first) { // nicht fuer single-property updates
                for (int i = 0; i < mc.getChildCount(); i++) {
                    collectRequestableModelContainer((ModelContainer) mc.getChildAt(i),
                            propsIn, true, onlyUserDefined);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Checks whether the PSM handles the given agent.
     *
     * @param psm  The PSM to be checked.
     * @param agent The Agent to be used for the check.
     * @param dict The informational Dictionary object.
     *
     * @return Whether the PSM handles the given agent or not.
     */
    public boolean runHandlesAgent(final Psm psm, final Agent agent, final Dictionary dict) {
        String sysObjectType = null;

        if (psm.getSupportsSnmp()) {
            try {
                String instance = "0"; // just single PDU
                String typename = "sysObjectID";
                sysObjectType = agent.getSnmpVal(typename, instance).getValue();
            } catch (SnmpException snmpExc) {
                // A failed sysObjectID read is recorded in dict and detection continues with a
                // null sysObjectID, so the handler can still decide without it.
                dict.put("SnmpTimeout", true);
            }
        }

        return runHandlesAgent(psm, agent, dict, sysObjectType);
    }

    /**
     * Checks whether the psm handles the given agent.
     *
     * @param psm  The PSM to be checked.
     * @param agent One of the agents of the corresponding device.
     * @param dict The Dictionary in which the results will be stored.
     * @param sysObjectIDStrForPsmMock The sysObjectID of the agent, may be null.
     *
     * @return Whether the psm handles the given agent.
     */
    public boolean runHandlesAgent(final Psm psm, final Agent agent, final Dictionary dict,
            final String sysObjectIDStrForPsmMock) {
        boolean success;
        // The handler's maximum handles number is used as the support level. A handler that
        // answers yes but reports 0 or less is treated as not handling the agent, and dict is left
        // unchanged.
        int supportsAgent = psm.getPsmHandler().handlesAgent(agent.getAgentId(), sysObjectIDStrForPsmMock) ?
                psm.getPsmHandler().getMaxHandlesNumber() : 0;
        if (supportsAgent > 0) { // PSM handles agent
            success = true;
            String supportedPsmField = "SupportsAgent";
            dict.put(supportedPsmField, new Integer(supportsAgent));
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Query icon information for a given component.
     * 
     * @param psm
     * @param component
     * @return object with icon information
     */
    private GuiInfo runGetDeviceIcons(final Psm psm,  final ModelContainer component) {
        GuiInfo result = new GuiInfo();
        
        final ModelContainer chassis = component.getProperty("Chassis");
        final ModelContainer product = component.getProperty("Product");

        String iconName = psm.getPsmHandler().getDeviceIconName(
                (chassis == null ? null : chassis.getValue()), 
                (product == null ? null : product.getValue()),
                component.buildModelContainerMgmt().getModelContainer().getModelContainerId());
        
        if (iconName != null) {
            result.setImages(iconName, "symbol" + iconName);
            result.setNewPsm(true);
        }
        
        return result;
    }

    /**
     * Query default device icons.  This is a fallback if the component 
     * specific variant does not specify anything.
     * 
     * @param psm
     * @return icon information
     */
    private GuiInfo runGetDefaultDeviceIcons(final Psm psm) {
        GuiInfo result = new GuiInfo();
        
        String iconName = psm.getPsmHandler().getDefaultDeviceIconName();
        if (iconName != null) {
            result.setImages(iconName, "symbol" + iconName);
            result.setNewPsm(true);
        }
        
        return result;
    }

    /**
     * Lets the PSM handle the trap, generates the trap event and reloads the
     * affected components and devices.
     *
     * @param d  The device that sent the trap.
     * @param trap the Trap to process
     *
     * @return false if there is no agent or PSM for the device, else true
     */
    private boolean runHandleTrap(final Device d, final Trap trap) {
        Agent agent = d.getProject().getAgentList().getAgentForDevice(d);
        ModelContainer deviceModelContainer = getDeviceModelContainer(d);

        TrapMgmt trapMgmtFromReveiver = null;
        // Without an agent or PSM no event is raised and false is returned.
        if ((agent != null) && (d.getPsm() != null)) {
            TrapMgmt trapMgmt = new TrapMgmt();
            trapMgmt.setGenericId(trap.getGenericId());
            trapMgmt.setEnterpriseOid(new OidMgmt(trap.getEnterpriseOidStr()));
            trapMgmt.setSpecificId(trap.getSpecificId());

            for (int i = 0; i < trap.getMibVariableList().size(); i++) {
                MibVariableMgmt mibVariableMgmt = new MibVariableMgmt();
                String oid = trap.getMibVariableList().getOidString(i);
                String value = trap.getMibVariableList().getValue(i);
                String enumStrValue = trap.getMibVariableList().getEnumStrValue(i);
                mibVariableMgmt.setOidString(oid);
                mibVariableMgmt.setValue(value);
                mibVariableMgmt.setEnumStrValue(enumStrValue);
                trapMgmt.addMibVariable(mibVariableMgmt);
            }

            try {
                trapMgmtFromReveiver = d.getPsm().getPsmHandler().handleTrap(agent.getAgentId(),
                        d.getDeviceId(), d.getDevice().buildModelContainerMgmt()
                        .getModelContainer().getModelContainerId(), trapMgmt);

            } catch (Exception ex) {
                // A failing PSM trap handler is only logged. The trap then gets the default
                // message and triggers no reloads.
                LOGGER.severe("Exception in PSM trap handling: " + ex);
                trapMgmtFromReveiver = null;
            }
            List<ModelContainer> componentList = new ArrayList<ModelContainer>();
            List<Device> deviceList = new ArrayList<Device>();
            if (trapMgmtFromReveiver != null) {
                if (d.getPsm().getType() == 2) {
                    // For PSMs of type 2 the message is reduced to a label key before translation,
                    // for example "${TRAP_X}" becomes "TRAP_X".
                    String translatableLabelTpl = trapMgmtFromReveiver.getMessage().
                            replace("{", "").replace("}", "").replace("$", "");
                    translatableLabelTpl = LabelUtils.getTranslatableLabel(translatableLabelTpl, d.getPsm());
                            trap.setMessage(translatableLabelTpl);
                } else {
                    trap.setMessage(trapMgmtFromReveiver.getMessage());
                }

                trap.setComponent(deviceModelContainer.getContainerWithMcId(
                        trapMgmtFromReveiver.getComponentId()));

                // The containers to reload are split into plain components, which are polled if
                // trap adjustment is on, and containers that are devices of their own, which are
                // reloaded as devices.
                for (Long mcId : trapMgmtFromReveiver.getReloadMcList()) {
                    ModelContainer modelContainer = deviceModelContainer
                            .getContainerWithMcId(mcId);
                    if (modelContainer != null) {
                        Device device = modelContainer.getDevice();
                        if (device == null) {
                            if (!componentList.contains(modelContainer)) {
                                componentList.add(modelContainer);
                            }
                        } else {
                            if (!deviceList.contains(device)) {
                                deviceList.add(device);
                            }
                        }
                    }
                }
            }

            String msg = trap.getMessage();

            // generate default message
            if (msg.length() == 0) {
                StringBuilder buf = new StringBuilder();
                buf.append(trap.getTrapName());
                String trapDescr = trap.getTrapDescription(1000);
                if ((trapDescr != null) && (trapDescr.length() > 0)) {
                    buf.append(" (").append(trapDescr).append(')');
                }
                MibVariableList varList = trap.getMibVariableList();
                for (int i = 0; i < varList.size(); i++) {
                    if (i == 0) {
                        buf.append(": ");
                    } else {
                        buf.append(", ");
                    }
                    String name = varList.getName(i);
                    String instance = varList.getInstance(i);
                    buf.append(name);
                    if (instance.length() > 0) {
                        buf.append('.').append(instance);
                    }
                    String tmp = varList.hasEnumStrValue(i);
                    if (tmp == null) {
                        tmp = varList.getValue(i);
                    }
                    buf.append('=').append(tmp);
                }
                msg = buf.toString();
            }

            if (msg.length() > 0) {
                String componentDesc = "";
                long guiContainerDbId = 0;
                long modelContainerDbId = d.getDevice().getModelContainerId();
                ModelContainer component = trap.getComponent();
                if (component != null) {
                    componentDesc = component.getComponentLabel();
                    guiContainerDbId = component.getFirstGuiContainerId();
                    modelContainerDbId = component.getModelContainerId();
                    if (component.getGuiContainerList().size() == 1) {
                        GuiContainerImpl guiComp = component.getGuiContainerList().get(0);
                        componentDesc = guiComp.getComponentLabel();
                        if (componentDesc.isEmpty()) {
                            componentDesc = guiComp.getDisplayLabel();
                        }
                    }
                }
                addTrapEvent(
                        agent.getIpAddr(),
                        agent.getSnmpPortNo(),
                        msg,
                        componentDesc,
                        guiContainerDbId,
                        modelContainerDbId,
                        trap.getTimestamp()
                        );
            }

            for (final Iterator it = componentList.iterator(); it.hasNext(); ) {
                ModelContainer mc = (ModelContainer) it.next();
                if (mc.getAdjustTrap()) {
                    Poller.getPoller().pollOnce(mc, true);
                }
            }

            for (final Iterator it = deviceList.iterator(); it.hasNext(); ) {
                Device device = (Device) it.next();

                // The device list is only filled when the PSM returned a result, so
                // trapMgmtFromReveiver is non-null here. A generic id of 0 either reloads the
                // structure or re-reads all visible variables, depending on the cold start
                // preference; every other trap reloads the structure.
                if (trapMgmtFromReveiver.getGenericId() == 0) {
                    if (UserPrefs.instance().getBoolProperty(
                            UserPrefs.PROPERTY_RELOAD_AFTER_COLDSTARTTRAP)) {
                        runReloadStructure(device, false);
                    } else {
                        List<ModelContainer> mcList = device.getDevice()
                                .getAllChildrenRecursive(false);

                        for (ModelContainer mc : mcList) {
                            PropertyType pt = mc.getPropertyType();
                            if ((pt.getIsVisible()) && (pt.getIsVariable())) {
                                project.reloadValue(mc, true);
                            }
                        }
                    }
                } else {
                    runReloadStructure(device, false);
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Calls the <code>performAction()</code> method of the PsmHandler.
     *
     * @param psm The PSM with the PsmHandler with which the performAction shall be called.
     * @param agent The Agent with the AgentId to be used in the call.
     * @param device The device on which the action should be performed.
     * @param actionId (unused parameter)
     * @param actionParams The ActionParams to be used in the call of
     * <code>performAction()</code>
     *
     * @return The result of the call to <code>performAction()</code> - an ActionRetValsBaseMgmt object.
     */
    public ActionRetValsBaseMgmt performAction(Psm psm, final Agent agent, final Device device,
            final String actionId, final ActionParamsBaseMgmt actionParams) {

        return psm.getPsmHandler().performAction(agent.getAgentId(),
                device.getDevice().buildModelContainerMgmt().getModelContainer().getModelContainerId(),
                actionParams);
    }

    /**
     * Changes the management IP address of a passed device.
     * 
     * @param device the device to change
     * @param oldIpAddr the old IP address
     * @param newIpAddr the new IP address
     */
    public void changeIpAddr(Device device, final String oldIpAddr, final String newIpAddr) {
        final Lock lock = this.project.getLock().writeLock();
        try {
            final Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
            final int snmpPortNo = agent.getSnmpPortNo();
            agent.setIpAddr(newIpAddr);

            device.changeManagementIpAddr(oldIpAddr, newIpAddr);
            ModelContainer toplevel = device.getDevice();
            toplevel.setUserInstance(newIpAddr);
            // Stored credentials follow the device to its new address and keep the same SNMP port.
            DeviceCredentialsUtils.moveDeviceCredentials(oldIpAddr, snmpPortNo, newIpAddr, snmpPortNo);
            this.dbConnection.writeDbDevice(device, null);
            toplevel.fireDescriptionChangeRecursiv();
            ModelContainer ipProp = toplevel.getPropertySearchAll("IpAddress");
            if (ipProp != null) {
                // IP-Address is a variable property, reload it
                runGetValues(ipProp, false, false, false);
            }

            if ((oldIpAddr.equals("0.0.0.0")) && (!newIpAddr.equals("0.0.0.0"))
                    || newIpAddr.equals("0.0.0.0") && (!oldIpAddr.equals("0.0.0.0"))
                    || (device.getPsm().getDefType() == Psm.DefinedTypes.hidiscovery)
                        && (!newIpAddr.equals("0.0.0.0"))) {

                rescanDevice(device);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Triggers a rescan of the device, used for example after
     * changing ip-addresses.
     *
     * @param device  The device to be rescanned.
     */
    private void rescanDevice(final Device device) {

        final Device oldDevice = device;
        // The new device carries only the IP and MAC address. It is built before the old device is
        // removed, while those values can still be read.
        final Device newDevice = new Device();
        newDevice.setIpAddr(device.getIpAddr());
        newDevice.setMacAddr(device.getMacAddr());
        // The rescan runs on its own thread, so the caller returns at once. It waits 500 ms before
        // removing the old device and again before scanning the new one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (Exception exc) {
                    // ignored
                }
                HiVisionModel.this.project.removeDevice(oldDevice);
                try {
                    Thread.sleep(500);
                } catch (Exception exc) {
                    // ignored
                }
                HiVisionModel.this.generateNewDeviceAndScan(newDevice, "", 0, true);
            }
        }, "RescanDevice-Thread").start();
    }

    /**
     * Creates a new Event reporting about a Trap.
     *
     * @param ipAddr The device's Internet address (the ip-address).
     *
     * @param snmpPortNo Snmp port number.
     *
     * @param progMsg The message that was received from the Trap.
     * @param componentDesc The description of the data component.
     * @param guiComponentDbDd The database id of the GUI component.
     * @param mcDbId The database id of the ModelContainer.
     * @param timestamp The time at which the Trap occurred.
     */
    public void addTrapEvent(
            final String ipAddr,
            int snmpPortNo,
            final String progMsg,
            final String componentDesc,
            final long guiComponentDbDd,
            final long mcDbId,
            final long timestamp) {

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("addTrapEvent: " + ipAddr + " " + progMsg + " " + componentDesc);
        }
        Device device = getDeviceWithIpAddr(ipAddr, snmpPortNo);
        if (device != null) {
            String deviceDescr = device.getEventDeviceDescription();
            if (!EventManager.isIPDeviceDeleted(device.getDevice())) {
                EventManager.instance().addEvent(
                        Severity.ES_INFO, Category.EC_TRAP,
                        System.getProperty("user.name"), deviceDescr, componentDesc, progMsg,
                        guiComponentDbDd, mcDbId, timestamp);
            }
        }
    }

    /*
     ***************************************************************************
     *
     * Calculating Status of the Model
     *
     ***************************************************************************
     */
    /**
     * Calculates the status of the hierarchy/chain of the given GuiContainerImpl.
     *
     * @param guiContainer
     *   The GuiContainerImpl that represents the root node of one of the hierarchies from
     *   which the status is calculated
     * @param updateUserModelStatuses
     *   if this is true, the status changed flag of the user model statuses is reset.
     */
    public void calcStatus(final GuiContainerImpl guiContainer, final boolean updateUserModelStatuses) {
        Lock lock = this.project.getLock().readLock();
        try {
            // Own statuses are computed for the whole tree before compound statuses, because a
            // compound status is derived from the children's statuses.
            calcOwnStatusIntern(guiContainer, updateUserModelStatuses);
            calcCompoundStatusIntern(guiContainer, updateUserModelStatuses);

            guiContainer.updateStatusReasonRecursive();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Calculates the own status of the given GuiContainer and of its children.
     *
     * @param guiContainer the GuiContainer to process.
     * @param updateUserModelStatus update user model status
     */
    private void calcOwnStatusIntern(final GuiContainerImpl guiContainer, 
            boolean updateUserModelStatus) {
        Lock lock = this.project.getLock().readLock();
        try {
            List childList = guiContainer.getChildList();
            for (int i = 0; i < childList.size(); i++) {
                GuiContainerImpl child = (GuiContainerImpl) childList.get(i);
                // Children are handled before their parent, so a parent's status sees the updated
                // child statuses.
                calcOwnStatusIntern(child, updateUserModelStatus);
            }

            ModelStatus ms = guiContainer.getUserModelStatus();
            if (ms != null) {
                ms.calcStatus();
                if (updateUserModelStatus) {
                    ms.setStatusChanged(false);
                }
            }
        } finally {
            lock.unlock();
        }

    }

    /**
     * Calculates the compound status of the given GuiContainer and of its children.
     *
     * @param guiContainer The GuiContainer to process.
     * @param updateUserModelStatus Status of the user model is updated if true;
     */
    private void calcCompoundStatusIntern(final GuiContainerImpl guiContainer, boolean
            updateUserModelStatus) {
        Lock lock = this.project.getLock().readLock();
        try {
            List childList = guiContainer.getChildList();
            for (int i = 0; i < childList.size(); i++) {
                GuiContainerImpl child = (GuiContainerImpl) childList.get(i);
                calcCompoundStatusIntern(child, updateUserModelStatus);
            }
            ModelStatus ms = guiContainer.getUserModelStatus();

            // Leaf containers and containers without a user model status keep their own status as
            // the compound one.
            if ((childList.size() == 0) || (ms == null)) {
                return;
            }

            StatusCalculatorFactory.getStatusCalculator(
                    guiContainer.getStatusCalculatorMethod()).calcCompoundState(guiContainer);
            if (updateUserModelStatus) {
                ms.setStatusChanged(false);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Builds up ModelStatus and GuiContainerImpl in the model from a
     * ModelContainer tree.
     *
     * @param mc the ModelContainer for a given PropertyType.
     *
     * @return the GuiContainerImpl built for the given ModelContainer.
     *
     */
    public GuiContainerImpl buildGuiDevice(final ModelContainer mc) {
        if (mc == null) {
            return null;
        }
        Lock lock = this.project.getLock().writeLock();
        try {
            // The status of the existing first GUI container is detached from the ModelContainer
            // before a new GUI tree with its own status is built.
            GuiContainerImpl gc = getFirstGuiContainer(mc);
            if (gc != null) {
                ModelStatus ms = gc.getUserModelStatus();
                mc.getModelStatusList().remove(ms);
            }
            GuiContainerImpl parent = newGuiContainer(newModelStatus(project, mc), false);
            buildAndConfigureGuiDevice(mc, parent);

            return parent;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Builds GuiContainer tree for the given ModelContainer and Icon from ModelContainer
     * is set for built guiDevice. Then device polling is enabled and status is calculated.
     *
     * @param mc The ModelContainer.
     * @param parent The GuiContainer where the root of new tree will appended.
     */
    public void buildAndConfigureGuiDevice(final ModelContainer mc, final GuiContainerImpl parent) {
        Lock lock = this.project.getLock().writeLock();
        try {
            buildGuiDevice(mc, parent);
            GuiInfo info = getDefaultDeviceIcon(mc);
            setImageOfGuiContainer(info, parent, true);
            mc.getDevice().setAllIconsFromModelContainer();

            checkReachabilityAndConfigurePoll(mc);
            Poller.getPoller().enablePollingForDevice(mc.getDevice());

            calcStatus(parent, true);
        } finally {
            lock.unlock();
        }
    }

    /**
     * utility method to set the images of the given GuiContainerImpl, if
     * the images are empty or contain "PSM<", or always if <code>alwaysSet==true</code>.
     *
     * @param info The GuiInfo containing the information about the images
     * for the GuiContainerImpl.
     * @param guiContainer The GuiContainerImpl for which the images shall be set.
     * @param alwaysSet Whether the images should be always set for the GuiContainerImpl
     * or only if the images are empty or contain "PSM<".
     */
    protected void setImageOfGuiContainer(
            final GuiInfo info,
            final GuiContainerImpl guiContainer,
            final boolean alwaysSet)
    {
        if (info != null) {
            String imageName = info.getImageName();
            if (imageName != null) {
                String gcImageName = guiContainer.getImageName();
                // Images are replaced only when forced, when empty, or when they still contain the
                // "PSM<" placeholder. A null name in info leaves that image unchanged.
                if ((alwaysSet) || (gcImageName.isEmpty()) || (gcImageName.contains("PSM<"))) {
                    guiContainer.setImage(imageName);
                }
            }
            String symbolName = info.getSymbolName();
            if (symbolName != null) {
                String gcSymbolName = guiContainer.getSymbolName();
                if ((alwaysSet) || (gcSymbolName.isEmpty()) || (gcSymbolName.contains("PSM<"))) {
                    guiContainer.setSymbol(symbolName);
                }
            }
        }
    }

    /**
     * Builds up an GuiContainer structure of a ModelContainer tree.
     *
     * @param mc The parent ModelContainer.
     * @param parent The GuiContainerImpl for the given ModelContainer tree.
     */
    private void buildGuiDevice(final ModelContainer mc, final GuiContainerImpl parent) {
        Lock lock = this.project.getLock().writeLock();
        try {
            for (int i = 0; i < mc.getChildCount(); i++) {
                ModelContainer child = (ModelContainer) mc.getChildAt(i);
                PropertyType propertyType = child.getPropertyType();
                // An invisible or untyped child is skipped together with its whole subtree.
                if ((propertyType == null) || (!propertyType.getIsVisible())) {
                    continue;
                }

                ModelStatus newStatus = newModelStatus(project, child);
                GuiContainerImpl newParent = newGuiContainer(newStatus, false);
                parent.add(newParent);
                newParent.setParentGuiContainer(parent);
                calcAndSetPosition(newParent);
                buildGuiDevice(child, newParent);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Positions the components of the parent of the newly built GUI element.
     *
     * @param newParent the newly built GuiContainerImpl.
     */
    private void calcAndSetPosition(final GuiContainerImpl newParent) {
        Lock lock = this.project.getLock().readLock();
        try {
            if (newParent.isInIpDevice()) {
                ModelContainer mc = newParent.getModelContainer();
                mc = mc.getParentModelContainer();
                this.mapPositioner.positionComponents(mc);
            }
        } finally {
            lock.unlock();
        }

    }

    /**
     * Recalculates the position of the components of a device whose PSM has a
     * position script.
     *
     * @param mc The ModelContainer to position.
     */
    protected void recalcMapPositionOfDevice(final ModelContainer mc) {
        Lock lock = this.project.getLock().readLock();
        try {
            Device device = mc.getDevice();
            if (device == null) {
                return;
            }
            if (!device.getPsm().getHasPositionScript()) {
                return;
            }

            Psm psm = device.getPsm();
            recalcMapPosition(psm, mc);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Recalculate the Position of all components in this container.
     *
     * @param psm The PSM of the container that is to be repositioned.
     * @param mc The ModelContainer to position.
     */
    private void recalcMapPosition(final Psm psm, final ModelContainer mc) {
        Lock lock = this.project.getLock().readLock();
        try {
            if (mc.getChildrenList() == null) {
                return;
            }

            this.mapPositioner.positionComponents(mc);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Updates the ModelContainer subtree under a given ModelContainer.
     *
     * @param container  The parent ModelContainer to update.
     * @param updContainer The ModelContainer to derive new information from.
     * @param skipGuiBuild  Whether no GUI containers are built for new children.
     *
     * @return whether a visible child was added or removed.
     */
    public boolean updateModelContainer(
            final ModelContainer container,
            final ModelContainer updContainer,
            final boolean skipGuiBuild)
    {
        boolean changed = false;
        Lock lock = this.project.getLock().writeLock();
        try {
            Device d = null;
            if (updContainer.isIpDevice()) {
                new DevicePortAdjuster().updateModelContainerPorts(container, updContainer);
                d = container.getDevice();
            }

            List found = new ArrayList();

            String value = updContainer.getValue();
            // An empty value or instance in the update keeps the current one.
            if (!value.isEmpty()) {
                container.setUserValue(value);
            }

            String instance = updContainer.getInstance();
            if ((instance != null) && (!instance.isEmpty())) {
                container.setUserInstance(instance);
            }

            if (container.getPropertyType() != updContainer.getPropertyType()) {
                container.setPropertyType(updContainer.getPropertyType());
            }
            container.setIconName(updContainer.getIconName());

            for (int i = 0; i < updContainer.getChildCount(); i++) {
                ModelContainer child = (ModelContainer) updContainer.getChildAt(i);
                String type = child.getType();
                String childIns = child.getInstance();
                PropertyType childPT = child.getPropertyType();

                ModelContainer oldChild = null;
                if (childIns == null) {
                    oldChild = container.getContainer(type);
                } else {
                    oldChild = container.getContainerWithInstance(type, childIns);
                }

                // Children are matched by type, and by instance when the update child has one.
                // Unmatched children are created, get their values read, and are written to the
                // database.
                if (oldChild == null) { // check for existence
                    LOGGER.log(Level.FINE, "add newChild: {0}", child);
                    ModelContainer newChild = newModelContainer(childPT);
                    newChild.setInstance(child.getInstance());
                    newChild.setSortNumber(child.getSortNumber());
                    newChild.setUserValue(child.getValue());
                    newChild.setUserPolling(child.getPolling());
                    newChild.setPollingInterval(child.getPollingInterval());
                    newChild.setAdjustTrap(child.getAdjustTrap());
                    container.add(newChild);
                    if (!skipGuiBuild) {
                        buildGuiContainer(container, newChild);
                    }
                    if (child.getPropertyType().getIsVisible()) {
                        changed = true;
                    }
                    if (childPT.getIsVariable()) {
                        runGetValue(newChild, null, false);
                        newChild.calcStati();
                        this.dbConnection.writeDbModelContainer(newChild);
                    }
                    oldChild = newChild;
                    this.dbConnection.writeDbModelContainer(newChild);
                }

                found.add(oldChild);
                if (updateModelContainer(oldChild, child, skipGuiBuild)) {
                    changed = true;
                }
            }

            // remove children that are no longer present
            for (int i = 0; i < container.getChildCount(); i++) {
                ModelContainer child = (ModelContainer) container.getChildAt(i);
                if ((!child.isUserDefined()) && (!found.contains(child))) {
                    LOGGER.log(Level.FINE, "Device: {0}, remove child: {1}",
                            new Object[]{container.getRootContainer().getDevice(), child});
                    if (child.getPropertyType().getIsVisible()) {
                        changed = true;
                    }
                    child.delete();
                    i--;
                }
            }

            // A structure change event is raised only for IP device containers, and only when a
            // visible child was added or removed anywhere below.
            if ((d != null) && (changed)) {
                // structure change for a device
                String msgText = "${EVENT_DEVICE_STRUCTURE_CHANGED}";

                long guiContainerDbId = container.getFirstGuiContainerId();
                long modelContainerDbId = container.getModelContainerId();
                String deviceDescr = d.getEventDeviceDescription();
                EventManager.instance().addEvent(
                        Severity.ES_WARNING, Category.EC_APP_INFO,
                        System.getProperty("user.name"),
                        deviceDescr, "", msgText,
                        guiContainerDbId, modelContainerDbId
                        );
            }

        } finally {
            lock.unlock();
        }
        return changed;
    }

    /**
     * Creates GuiContainers for a child ModelContainer below every GuiContainer
     * of the parent ModelContainer.
     *
     * @param parent The parent ModelContainer.
     * @param child the ModelContainer belonging to the GuiContainer to be built.
     */
    private void buildGuiContainer(final ModelContainer parent, final ModelContainer child) {
        Lock lock = this.project.getLock().writeLock();
        try {
            PropertyType propertyType = child.getPropertyType();
            if ((propertyType == null) || (!propertyType.getIsVisible())) {
                return;
            }

            List statusList = parent.getModelStatusList();
            // One new GUI container is created under every GUI container of the parent, across all
            // of its statuses, so a device shown in two maps gets the child twice.
            for (int j = 0; j < statusList.size(); j++) {
                ModelStatus ms = (ModelStatus) statusList.get(j);
                List gcList = ms.getGuiContainerList();
                for (int k = 0; k < gcList.size(); k++) {
                    GuiContainerImpl gc = (GuiContainerImpl) gcList.get(k);
                    ModelStatus newMs = newModelStatus(project, child);
                    GuiContainerImpl newGc = newGuiContainer(newMs, false);
                    gc.add(newGc, true);
                    buildGuiDevice(child, newGc);
                    calcAndSetPosition(newGc);
                    calcStatus(newGc, true);

                    gc.updateStatusReasonRecursive();

                    this.dbConnection.writeDbGuiContainer(newGc);
                    this.dbConnection.writeDbModelStatus(newMs);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Checks wether the corressponding device is a trap destinatnion.
     *
     * @param device The Device to be checked.
     *
     * @return If the corresponding device is a trap destination.
     */
    public boolean checkIsTrapDestination(final Device device) {
        Agent agent = device.getProject().getAgentList().getAgentForDevice(
                device);
        if (agent != null) {
            return agent.checkIsTrapDestination();
        }
        return false;
    }

    /*
     ***************************************************************************
     *
     * Adding Userdefined Properties and Mapping
     *
     ***************************************************************************
     */
    /**
     * Adds the given UserDefPropertyType to the given ModelContainer.
     * Creates all the ModelContainer, GUI and models needed to create a userdefined
     * property.
     *
     * @param parent The parent ModelContainer.
     * @param udpt The UserDefPropertyType to be added.
     *
     * @return The new ModelContainer that has been added.
     */
    public ModelContainer addUserDefPropertyType(
            final ModelContainer parent,
            final UserDefPropertyType udpt)
    {
        Lock lock = this.project.getLock().writeLock();
        ModelContainer mc = null;

        try {
            if ((parent == null) || (udpt == null)) {
                return null;
            }

            mc = parent.addUserDefPropertyType(udpt);
            if (mc == null) {
                return null;
            }

            // A new user defined property that is not entered by hand is polled every 30 seconds,
            // with a history ring buffer of 100 entries, when the preference asks for it.
            if ((!udpt.getUserEnteredValue()) && UserPrefs.instance().getBoolProperty(
                    UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_USERDEF_PROPERTY)) {
                mc.setPolling(true);
                mc.setPollingInterval(30);
                mc.setRecordHistoryRingbufferSize(100);
            }

            buildGuiContainer(parent, mc);
            mc.calcStati();
            this.dbConnection.writeDbModelContainer(mc);
            return mc;
        } finally {
            lock.unlock();
            // The initial poll runs after the finally block has released, and only when a
            // container was created.
            if (mc != null) {
                Poller.getPoller().pollOnce(mc, false);
            }
        }
    }

    /**
     * Removes a UserDefPropertyType.
     *
     * @param parent The parent ModelContainer of the ModelContainer to be removed.
     * @param udpt The ModelContainer of the user defined property to be removed.
     *
     * @return An information about whether the removal was successful.
     */
    public boolean removeUserDefPropertyType(
            final ModelContainer parent,
            final ModelContainer udpt)
    {
        Lock lock = this.project.getLock().writeLock();
        try {
            if ((parent == null) || (udpt == null)) {
                return false;
            }

            if (udpt == null) {
                return false;
            }
            // Only user defined containers can be removed here; anything else returns false.
            if (!udpt.isUserDefined()) {
                return false;
            }

            udpt.delete();
            return true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * @return the device list.
     */
    public List<Device> getDeviceList() {
        return project.getDeviceList();
    }

    /**
     * @return the ConfigDescriptionManager.
     */
    public ConfigDescriptionManager getConfigDesrcManager() {
        return this.configDesrcManager;
    }

    /**
     * @param ipAddr IPv4 or IPv6 address of the device
     *
     * @return the Device with the specified ip-address, or <code>null</code> if none is
     * found for the given ip address.
     */
    public Device getDeviceWithIpAddr(final String ipAddr) {
        return getDeviceWithIpAddr(ipAddr, true);
    }

    /**
     * Searches for a device with the given IP address in the device list.
     * If ''checkInterface'' is true, then an interface of the device must
     * match the given IP address.
     *
     * @param ipAddr IPv4 or IPv6 address of the device
     * @param checkInterface set to true if an interface must have the IP address
     *  with this flag, otherwise the ''ip-address'' field is compared only
     *
     * @return the Device with the specified ip-address, or <code>null</code> if none is
     * found for the given ip address.
     */
    public Device getDeviceWithIpAddr(final String ipAddr, boolean checkInterface) {
        return getDeviceWithIpAddr(ipAddr, 0, checkInterface, false);
    }

    /**
     * Gets the Device with the given IP address
     *
     * @param ipAddr IPv4 or IPv6 address of the device
     * @param snmpPort Port for SNMP queries (default = 161).
     *
     * @return the Device with the specified ip-address, or <code>null</code> if none is
     * found for the given ip address.
     */
    public Device getDeviceWithIpAddr(final String ipAddr, int snmpPort) {
        return getDeviceWithIpAddr(ipAddr, snmpPort, true, false);
    }

    /**
     * Searches for a device with the given IP address in the device list.
     * If ''checkInterface'' is true, then an interface of the device must
     * match the given IP address.
     *
     * @param ipAddr IPv4 or IPv6 address of the device
     * @param snmpPort Port for SNMP queries (default = 161).
     * @param checkInterface set to true if an interface must have the IP address
     *  with this flag, otherwise the ''ip-address'' field is compared only
     * @param considerDeleted if true, only deleted devices are returned, else only
     *  devices that are not deleted
     *
     * @return the Device with the specified ip-address, or <code>null</code> if none is
     * found for the given ip address.
     */
    public Device getDeviceWithIpAddr(
            final String ipAddr,
            final int snmpPort,
            boolean checkInterface,
            boolean considerDeleted)
    {
        Lock lock = this.project.getLock().readLock();
        try {
            List deviceList = getDeviceList();
            for (int i = 0; i < deviceList.size(); i++) {
                Device device = (Device) deviceList.get(i);

                if (device.hasIpAddr(ipAddr, snmpPort, checkInterface)) {
                    // considerDeleted selects exactly one group, deleted or not deleted; the first
                    // match in device list order is returned.
                    if (considerDeleted == device.isDeleted()) {
                        return device;
                    }
                }
            }
            return null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Get Device by MAC address.
     *
     * @param macAddr  the MAC addr
     * @param ignoreDeleted  if true, only deleted devices are returned, else only
     *  devices that are not deleted
     *
     * @return the Device
     */
    public Device getDeviceWithMacAddr(final String macAddr, boolean ignoreDeleted) {
        Lock lock = this.project.getLock().readLock();
        try {
            List deviceList = getDeviceList();
            for (int i = 0; i < deviceList.size(); i++) {
                Device device = (Device) deviceList.get(i);

                if (device.hasMacAddr(macAddr)) {
                    if (ignoreDeleted == device.isDeleted()) {
                        return device;
                    }
                }
            }
            return null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Check if two Devices are equal.
     *
     * @param devThis the first Device to be checked.
     * @param devThat the second Device to be checked.
     *
     * @return true if both Devices have the same IP- or MAC-Address
     */
    public static boolean isEqual(final Device devThis, final Device devThat) {
        // A valid IP address decides alone, including the SNMP port. The MAC address is only
        // compared when the first device has no valid IP address.
        if (devThis.hasValidIpAddr()) {
            return devThat.hasIpAddr(devThis.getIpAddr(), devThis.getSnmpPort(), true);
        }
        if (devThis.hasValidMacAddr()) {
            return devThat.hasMacAddr(devThis.getMacAddr());
        }
        return false;
    }

    /**
     * Finds a device in the device list. The device can be determined either by ip or mac
     * address.
     *
     * @param device The device to search for.
     *
     * @return the corresponding Device. Null if no Device was found.
     */
    public Device findDevice(final Device device) {
        // Like isEqual, the IP address and port take precedence, and only non-deleted devices are
        // found.
        if (device.hasValidIpAddr()) {
            return getDeviceWithIpAddr(device.getIpAddr(), device.getSnmpPort());
        } else if (device.hasValidMacAddr()) {
            return getDeviceWithMacAddr(device.getMacAddr(), false);
        }

        return null;
    }

    /**
     * @param device a device
     *
     * @return the root ModelContainer of the device.
     */
    public ModelContainer getDeviceModelContainer(final Device device) {
        if (device != null) {
            return device.getDevice();
        }
        return null;
    }

    /**
     * Gets the first GuiContainer of a ModelContainer.
     *
     * @param mc The ModelContainer.
     *
     * @return the first GuiContainer of the ModelContainer.
     */
    public GuiContainerImpl getFirstGuiContainer(final ModelContainer mc) {
        Lock lock = this.project.getLock().readLock();
        try {
            List statusList = mc.getModelStatusList();
            if (statusList != null) {
                for (int i = 0; i < statusList.size(); i++) {
                    ModelStatus ms = (ModelStatus) statusList.get(i);
                    List gcList = ms.getGuiContainerList();
                    if (gcList != null) {
                        int idx = 0;
                        // The first GUI container of the first status that has one is returned.
                        if (idx < gcList.size()) {
                            return (GuiContainerImpl) gcList.get(idx);
                        }
                    }
                }
            }
            return null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Adds the given queue listener.
     *
     * @param l The queue listener.
     */
    public void addHiVisionDevDiscQueueListener(final HiVisionDevDiscQueueListener l) {
        synchronized (this.queueListeners) {
            this.queueListeners.add(l);
        }
    }

    /**
     * Removes a queue listener that has been added before.
     *
     * @param l The queue listener to be removed.
     */
    public void removeHiVisionDevDiscQueueListener(final HiVisionDevDiscQueueListener l) {
        synchronized (this.queueListeners) {
            this.queueListeners.remove(l);
        }
    }

    /**
     * Notify all queue listeners of the DevDisc of an event.
     * The list of added listeners are cleared.
     *
     * @param evt the event to notify the listeners of
     */
    public void notifyOnceDevDiscListeners(
            final HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEvent evt)
    {
        synchronized (this.queueListeners) {
            Iterator iter = this.queueListeners.iterator();

            // Each listener receives one event and is then removed, so a listener that needs
            // further events must register again.
            while (iter.hasNext()) {
                HiVisionDevDiscQueueListener l = (HiVisionDevDiscQueueListener) iter
                        .next();
                l.processDeviceDiscoveryQueueEvent(evt);
                iter.remove();
            }
        }
    }

    /*
     ***************************************************************************
     *
     * Reload IP-Address List
     *
     ***************************************************************************
     */
    /**
     * Creates a new device if none exists yet for the addresses of the given device
     * and adds it to the device discovery queue.
     *
     * @param device given device
     * @param eventMsgText  event message text
     * @param scanDelay  scan delay
     * @param forceScan  scan must be forced
     */
    public void generateNewDeviceAndScan(
            Device device,
            String eventMsgText,
            final long scanDelay,
            boolean forceScan)
    {
        Lock lock = this.project.getLock().writeLock();
        try {
            // check whether the device already exists
            String ipAddr = device.getIpAddr();
            String macAddr = device.getMacAddr();
            String portIpAddr = device.getLocalInterfaceIpAddress();
            int snmpPort = device.getSnmpPort();
            boolean addNewDevice = true;
            boolean addToDeviceQueue = true;

            Device deviceWithIpAddr = null;

            // An active device with the same IP address and SNMP port suppresses creation. A
            // deleted device with that address is removed completely first, together with its
            // reporting references.
            if (device.hasValidIpAddr()) {
                if (instance().getDeviceWithIpAddr(ipAddr, snmpPort, false, false) != null) {
                    addNewDevice = false;
                }

                // a deleted device with this address is removed completely
                Device deletedDevice = instance().getDeviceWithIpAddr(ipAddr, snmpPort, false, true);
                if (deletedDevice != null) {
                    this.project.clearReportingReferences(deletedDevice.getDeviceGuiContainer());
                    this.project.removeDevice(deletedDevice);
                    deletedDevice = null;
                } else {
                    // deviceWithIpAddr is only filled when no deleted device was found. It later
                    // decides whether the passed device or the existing one gets queued.
                    deviceWithIpAddr = instance().getDeviceWithIpAddr(ipAddr, snmpPort, false,
                            false);
                }
            }

            if (device.hasValidMacAddr()) {
                boolean macAddrDuplicate = false;
                Device sameIdMacDevice = instance().getDeviceWithMacAddr(macAddr, false);
                if (sameIdMacDevice != null) {
                    addNewDevice = false;
                    // A MAC already owned by another device, one not found under this IP address,
                    // counts as a duplicate. Duplicates are neither created nor queued and only
                    // raise an event, unless the MAC is listed as a 1:1 NAT entry.
                    if (sameIdMacDevice != instance().getDeviceWithIpAddr(ipAddr)) {
                        // another device with the same MAC address
                        macAddrDuplicate = true;
                    }
                }

                if (macAddrDuplicate) {
                    if (macAddrIs11NatMacAddr(macAddr)) {
                        LOGGER.info("MAC Addr already in system: " + macAddr + " OK, "
                                + "because in 1:1 NAT device config");
                        macAddrDuplicate = false;
                        addNewDevice = true;
                    }
                }

                if (macAddrDuplicate) {
                    addToDeviceQueue = false;
                    String oldIp = sameIdMacDevice.getIpAddr();
                    String addDuplicateMacAddrText = ", ${EVENT_MAC_ADDR_FOUND_IN_SYSTEM}";

                    eventMsgText = eventMsgText + addDuplicateMacAddrText;
                    String eventMessage = eventMsgText
                        + " "
                        + device.getDescriptionString();
                    eventMessage += ", ${EVENT_OLD_IP}: " + oldIp;

                    long firstGuiContainerDbId = sameIdMacDevice.getDevice().getFirstGuiContainerId();
                    long modelContainerDbId = sameIdMacDevice.getDevice().getModelContainerId();
                    String deviceDescr = sameIdMacDevice.getDevice().getShortDescriptionLabel();

                    if (!EventManager.isIPDeviceDeleted(sameIdMacDevice.getDevice())) {
                        EventManager.instance().addEvent(
                                Severity.ES_INFO, Category.EC_DEVICE_DISCOVERY,
                                System.getProperty("user.name"),
                                "EVENT_KERNEL",
                                deviceDescr,
                                eventMessage,
                                firstGuiContainerDbId,
                                modelContainerDbId
                                );
                    }
                }
            }

            if (addNewDevice) {
                // device does not exist: add new device to the default map
                GuiContainerImpl guiContainer = this.project.createDevice(getFirstDefaultMapForDevice(ipAddr), -1, -1);
                device = guiContainer.getModelContainer().getDevice();
                device.setIpAddr(ipAddr);
                device.setMacAddr(macAddr);
                device.setSnmpPort(snmpPort);
                device.setUserGenerated(true);
                device.setLocalInterfaceIpAddress(portIpAddr);
                String userInstance = ipAddr;
                if (snmpPort != Agent.DEFAULT_SNMP_PORT) {
                    userInstance += ":" + snmpPort;
                }
                guiContainer.setLabel(userInstance);
            }


            // A device is queued if no active device had its address, or if the passed device is
            // that existing device itself. A different existing device with the same address is
            // never queued from here.
            if (addToDeviceQueue) {
                if (deviceWithIpAddr == null) {
                    this.deviceDiscoveryQueue.addToQueue(device, eventMsgText, scanDelay, forceScan);
                }
            }

            if ((device != null) && (deviceWithIpAddr == device)) {
                this.deviceDiscoveryQueue.addToQueue(device, eventMsgText, scanDelay, forceScan);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * @param macAddr A MAC-address of an HiVision device.
     *
     * @return true if macAddr is a configured MAC-address for 1-1 NAT
     */
    private boolean macAddrIs11NatMacAddr(final String macAddr) {
        String mac = macAddr.toUpperCase();
        List<OneToOneNatEntry> listeNat = UserPrefs.getTable(
                 UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE, OneToOneNatEntry.class);

        for (OneToOneNatEntry nat : listeNat) {
            // The NAT check compares MAC addresses case-insensitively, so "aa:bb:..." matches
            // "AA:BB:...".
            if (nat.getMacAddress().toUpperCase().equals(mac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * searches for devices which use the same IP addresses as this device and
     * removes one of each pair.
     *
     * @param device  The device to be checked.
     * @param psm  The PSM.
     */
    protected synchronized void readIpMacAddrListCheckDoubleIpAddrAndDelete(final Device device, final Psm psm) {

        // A device already marked for deletion is not checked again.
        if (devicesToDelete.contains(device)) {
            return;
        }

        if ((psm != null) && (psm.getSupportsSnmp())) {
            readMacIpAddrList(device);
        }

        StringBuffer duplicateAddresses = new StringBuffer();
        List<Device> devices = usesSameIpAddrs(device, duplicateAddresses);

        if (devices == null) {
            return;
        }

        for (Device deviceToDelete : devices) {
            Device gotRemoved;

            boolean psmSupportsSnmp = (psm == null) ? false : psm.getSupportsSnmp();

            boolean otherPsmSupportsSnmp = false;
            try {
                otherPsmSupportsSnmp = deviceToDelete.getPsm().getSupportsSnmp();
            } catch (Exception exc) {
                // ignored
            }

            // Of each pair with overlapping addresses, one device is removed. A partner that is
            // already deleted or marked goes first, without an event. Next, an SNMP-capable device
            // wins over a partner without SNMP. In every other case the device being checked is
            // the one removed.
            boolean otherDeviceSelected = true;
            if ((deviceToDelete.isDeleted()) || (devicesToDelete.contains(deviceToDelete))) {
                gotRemoved = deviceToDelete;
                otherDeviceSelected = false;
            } else if ((psmSupportsSnmp) && (!otherPsmSupportsSnmp)) {
                gotRemoved = deviceToDelete;
            } else {
                gotRemoved = device;
            }
            Device keepedDevice = (gotRemoved == deviceToDelete) ? device : deviceToDelete;

            String removedText = "${EVENT_IP_ADDR_REMOVED}";
            String eventMessage = removedText
                + " "
                + "${DEVICE}"
                + ": "
                + gotRemoved.getDescriptionString()
                + ", ${OTHER_DEVICE}: "
                + keepedDevice.getIpAddr()
                + ", ${IP_ADDRESS}: "
                + duplicateAddresses.toString();

            if (otherDeviceSelected) {
                long firstGuiContainerDbId = keepedDevice.getDevice().getFirstGuiContainerId();
                long modelContainerDbId = keepedDevice.getDevice().getModelContainerId();

                if (!EventManager.isIPDeviceDeleted(keepedDevice.getDevice())) {
                    EventManager.instance().addEvent(
                            Severity.ES_INFO, Category.EC_DEVICE_DISCOVERY,
                            System.getProperty("user.name"),
                            "EVENT_KERNEL",
                            "",
                            eventMessage,
                            firstGuiContainerDbId,
                            modelContainerDbId
                            );
                }
            }
            LOGGER.info("usesSameIpAddrs: device: " + device + ", d: " + deviceToDelete);

            synchronized (gotRemoved) {
                // Only fully initialized devices are removed at once. Others are remembered in
                // devicesToDelete and removed through removeDeviceFromList once initialization
                // ends. Once the checked device itself is removed, the remaining partners are no
                // longer processed.
                if (gotRemoved.getInitializingState() == Device.InitState.NORMAL) {
                    this.project.removeDevice(gotRemoved);

                    if (gotRemoved == device) {
                        return;
                    }
                } else {
                    // removed later, when the device is initialized
                    devicesToDelete.add(gotRemoved);
                }
            }
        } // foreach...
        return;
    }

    /**
     * Removes the given device if it is marked for deletion.
     * 
     * @param dev the device to be removed
     */
    protected void removeDeviceFromList(final Device dev) {
        // The device is removed only if it was marked earlier, so calling this for an unmarked
        // device does nothing.
        synchronized (this.devicesToDelete) {
            if (this.devicesToDelete.contains(dev)) {
                this.devicesToDelete.remove(dev);
                this.project.removeDevice(dev);
            }
        }
    }

    /*
     ***************************************************************************
     *
     * Inventory and reporting
     *
     ***************************************************************************
     */
    /**
     * Generate inventory document.
     * @param guiContainer the current GuiContainerImpl
     * @param locale  the current locale of the system
     * @param exportFormat  the format of the document
     *
     * @return the inventory data containing the document.
     */
    public InventoryData inventory(final GuiContainerImpl guiContainer, final Locale locale, final ExportFormat exportFormat) {
        Lock lock = this.project.getLock().readLock();
        try {
            InventoryHelper inv = new InventoryHelper();
            inv.buildInventoryDescription();
            // Passwords appear in the inventory document only when the preference allows it.
            inv.setShowPassword(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEVICE_PASSWORD_DOCUMENTED));

            Device device = null;
            if (guiContainer.getModelContainer() != null) {
                device = guiContainer.getModelContainer().getDevice();
            }

            String filename = "";
            byte[] binaryData = new byte[0];
            boolean success = true;
            // Only devices and aggregated chassis produce a document. Anything else gives an empty
            // file name and no data, with success true.
            if (device != null) { // Of Device
                success = inv.inventory(device);

                filename = inv.getFileName(exportFormat.getExtension());
                binaryData = inv.outputDocument(locale, exportFormat);
            } else if (guiContainer.isAggregation() && guiContainer.isChassis()) {
                success = inv.inventory(guiContainer);

                filename = inv.getFileName(exportFormat.getExtension());
                binaryData = inv.outputDocument(locale, exportFormat);
            }

            return new InventoryData(filename, success, binaryData);
        } finally {
            lock.unlock();
        }
    }

    /**
     * @param guiContainer the GuiContainerImpl for the user defined network map.
     *
     * @return list of all devices within this guiContainer
     */
    public List<GuiContainerImpl> getDevicesOfMap(final GuiContainerImpl guiContainer) {

        Lock lock = this.project.getLock().readLock();
        try {
            Set<GuiContainerImpl> deviceList = new HashSet<GuiContainerImpl>();

            // IP device containers are collected across all nested maps; the set ensures each
            // container appears only once.
            if (guiContainer.isIpDevice()) {
                deviceList.add(guiContainer);
            } else {
                List childList = guiContainer.getChildList();
                for (int i = 0; i < childList.size(); i++) {
                    GuiContainerImpl child = (GuiContainerImpl) childList.get(i);
                    deviceList.addAll(getDevicesOfMap(child));
                }
            }
            return new Vector<GuiContainerImpl>(deviceList);
        } finally {
            lock.unlock();
        }
    }

    /**
     * @param device whose device name should be set.
     * @param setNameEvenIfPresent true if old field should be overwritten
     *
     * @return TIMEOUT if there was a Timeout during reading of the system
     * properties, ERROR if the device has no ModelContainer, else SUCCESS.
     */
    public Success setDeviceName(final Device device, final boolean setNameEvenIfPresent) {

        Success success = Success.ERROR;

        // When names from the device are disabled, nothing is read and SUCCESS is returned.
        if (!UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SET_NAMES_FROM_DEVICE)) {
            return Success.SUCCESS;
        }

        ModelContainer mc = null;
        List guiContainerList = null;

        Lock lock = this.project.getLock().readLock();
        try {
            mc = device.getDevice();
            if (mc == null) {
                return Success.ERROR;
            }

            guiContainerList = mc.getGuiContainerList();

            // Without setNameEvenIfPresent, any existing label on any GUI container of the device
            // keeps all labels unchanged.
            if (!setNameEvenIfPresent) {
                for (int i = 0; i < guiContainerList.size(); i++) {
                    GuiContainerImpl gc = (GuiContainerImpl) guiContainerList.get(i);
                    if (gc.getLabel().length() > 0) {
                        return Success.SUCCESS;
                    }
                }
            }
        } finally {
            lock.unlock();
        }

        // Contact, location and name are read first, and any result other than SUCCESS is reported
        // as TIMEOUT. The sources below are then tried in preference order.
        ModelContainer sysContactMc = null;
        if ((sysContactMc = mc.getContainer("SystemContact")) != null) {
            if (runGetValue(sysContactMc, null, false) != ScriptStarter.Success.SUCCESS) {
                return Success.TIMEOUT;
            }
        }
        ModelContainer sysLocationMc = null;
        if ((sysLocationMc = mc.getContainer("SystemLocation")) != null) {
            if (runGetValue(sysLocationMc, null, false) != ScriptStarter.Success.SUCCESS) {
                return Success.TIMEOUT;
            }
        }
        ModelContainer sysNameMc = null;
        if ((sysNameMc = mc.getContainer("SystemName")) != null) {
            if (runGetValue(sysNameMc, null, false) != ScriptStarter.Success.SUCCESS) {
                return Success.TIMEOUT;
            }
        }

        List deviceNameSourcelist = UserPrefs.getTable(
                UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE, DeviceNameInfo.class);
        String deviceName = "";
        for (int i = 0; i < deviceNameSourcelist.size(); i++) {

            String value = "";
            DeviceNameInfo.Type type = ((DeviceNameInfo) deviceNameSourcelist.get(i)).getType();
            switch (type) {
            case DNS:
                value = device.getDnsName();
                break;
            case HOSTS_FILE:
                value = device.getName();
                break;
            case DEVICE_SYS_NAME:
                ModelContainer mcSystemName = mc.getProperty("SystemName");
                if (mcSystemName != null) {
                    value = mcSystemName.getValue();
                }
                break;
            case DEVICE_SYS_LOCATION:
                ModelContainer mcSystemLocation = mc.getProperty("SystemLocation");
                if (mcSystemLocation != null) {
                    value = mcSystemLocation.getValue();
                }
                break;
            case DEVICE_SYS_CONTACT:
                ModelContainer mcSystemContact = mc.getProperty("SystemContact");
                if (mcSystemContact != null) {
                    value = mcSystemContact.getValue();
                }
                break;
            default:
                break;
            }

            // The first non-empty source wins. If all are empty, every label is set to the empty
            // string.
            if (value.length() > 0) {
                deviceName = value;
                break;
            }
        }

        for (int i = 0; i < guiContainerList.size(); i++) {
            GuiContainerImpl gc = (GuiContainerImpl) guiContainerList.get(i);
            gc.setLabel(deviceName);
        }

        success = Success.SUCCESS;
        return success;
    }

    /**
     * @param dev whose port names should bve updated
     * @param updatePortNameFields true if old field value should be overwritten
     *
     * @return TIMEOUT if there was a Timeout during reading of the ''PortName''
     * property, ERROR if the device has no ModelContainer, else SUCCESS.
     */
    public Success setPortNames(final Device dev, final boolean updatePortNameFields) {

        if (!UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SET_NAMES_FROM_DEVICE)) {
            return Success.SUCCESS;
        }
        // Port names need both the names-from-device and the port-name preferences; otherwise
        // SUCCESS is returned without a request.
        if (!UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_PORT_NAME_AGENT)) {
            return Success.SUCCESS;
        }

        ModelContainer mc = dev.getDevice();
        if (mc == null) {
            return Success.ERROR;
        }

        List<PropertyType> portPropertyTypes = this.project.getPortPropertyTypes();

        for (PropertyType pt : portPropertyTypes) {
            List portList = mc.getPropertyList(pt.getName());
            for (int i = 0; i < portList.size(); i++) {
                ModelContainer portContainer = (ModelContainer) portList.get(i);
                ModelContainer portName = null;
                if ((portName = portContainer.getContainer("PortName")) != null) {
                    // The first failed PortName read stops the method, so later ports keep their
                    // labels.
                    if (runGetValue(portName, null, false) != ScriptStarter.Success.SUCCESS) {
                        return Success.TIMEOUT;
                    }
                }
                setPortName(portContainer, updatePortNameFields);
            }
        }
        return Success.SUCCESS;
    }

    /**
     * Sets the label of the ports displayed in the gui.
     *
     * @param portContainer the ModelContainer with information about the port.
     * @param updatePortNameFields Whether the old values should be overwritten or not.
     */
    private void setPortName(final ModelContainer portContainer, final boolean updatePortNameFields) {
        Lock lock = this.project.getLock().readLock();
        try {
            List guiContainerList = portContainer.getGuiContainerList();

            // check if a label is already set
            if (!updatePortNameFields) {
                for (int i = 0; i < guiContainerList.size(); i++) {
                    GuiContainerImpl gc = (GuiContainerImpl) guiContainerList.get(i);
                    if (gc.getLabel().length() > 0) {
                        // do not change
                        return;
                    }
                }
            }

            ModelContainer portName = portContainer.getProperty("PortName");
            if (portName == null) {
                return;
            }
            String portNameVal = portName.getValue();

            for (int i = 0; i < guiContainerList.size(); i++) {
                GuiContainerImpl gc = (GuiContainerImpl) guiContainerList.get(i);
                gc.setLabel(portNameVal);
            }

        } finally {
            lock.unlock();
        }
    }

    /*
     ***************************************************************************
     *
     * Adding a GuiContainer into a map
     *
     ***************************************************************************
     */
    /**
     * @param device The Device to be added.
     * @param guiContainer the GuiContainerImpl of the device to be inserted.
     * @param selected The GuiContainerImpl whose place is taken, may be null.
     * @param selectedParent The GuiContainerImpl to be inserted instead of guiContainer,
     * may be null.
     */
    protected void addToMap(
            final Device device,
            final GuiContainerImpl guiContainer,
            final GuiContainerImpl selected,
            final GuiContainerImpl selectedParent)
    {
        Lock lock = this.project.getLock().writeLock();
        try {
            // Without a selected container the device goes to its first default map. Otherwise it
            // takes over the place of the selected container: its position, connections and links.
            // After that the selected container's ModelContainer is deleted.
            if (selected == null) {
                getFirstDefaultMapForDevice(guiContainer.getIpAddr()).add(guiContainer, true);
            } else {
                device.setUserGenerated(false);
                this.dbConnection.writeDbDeviceOnly(device);

                GuiContainerImpl parent = selected.getParentGuiContainer();
                // A selected container without a parent cannot be replaced, so the new device is
                // removed instead.
                if (parent == null) {
                    this.project.removeDevice(device);
                } else {
                    if (selectedParent != null) {
                        selectedParent.setXY(selected.getX(), selected.getY());
                    } else {
                        guiContainer.setXY(selected.getX(), selected.getY());
                    }
                    this.dbConnection.writeDbGuiContainerOnly(guiContainer);

                    ModelContainer selectedContainer = selected.getModelContainer();
                    if (selectedContainer != null) {
                        selectedContainer.setUserDevice(null);
                        this.dbConnection.writeDbModelContainerOnly(selectedContainer);
                    }
                    if (selectedParent != null) {
                        parent.add(selectedParent, true);
                    } else {
                        parent.add(guiContainer, true);
                    }
                    this.dbConnection.writeDbGuiContainerOnly(parent);

                    movePortMonitoring(guiContainer, selected);
                    moveLinks(guiContainer, selected);

                    selected.getModelContainer().delete();
                    this.dbConnection.writeDbGuiContainerOnly(parent);

                    // write database objects
                    guiContainer.setOpcTagName(OpcServiceUtils.getUniqueName(guiContainer));
                    this.dbConnection.writeDbGuiContainerOnly(guiContainer);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Distributes a new device to its default maps. The device is moved to the
     * first default map if it already lies in one of them, and copied to the others.
     *
     * @param mc The device.
     */
    protected void distributeNewDeviceAmongMaps(final Device mc) {
        Lock lock = this.project.getLock().writeLock();
        try {
            LOGGER.finest("distributeNewDeviceAmoungMaps(): device: " + mc);
            List guiContainer = mc.getDevice().getGuiContainerList();
            // Only a device shown in exactly one GUI container is distributed; in any other case
            // this method does nothing.
            if (guiContainer.size() != 1) {
                return;
            }

            GuiContainerImpl newGc = (GuiContainerImpl) guiContainer.get(0);
            // A device inside a chassis is distributed together with its chassis container.
            if ((newGc.getParentGuiContainer() != null)
                    && (newGc.getParentGuiContainer().isChassis())) {
                newGc = newGc.getParentGuiContainer();
            }

            GuiContainerImpl firstDefaultDeviceMap = getFirstDefaultMapForDevice(mc.getIpAddr());
            List gcList = getDefaultMapsForDevice(mc);

            boolean errorCase = false;

            for (final Iterator it = gcList.iterator(); it.hasNext(); ) {
                // If the device's current parent map is one of its default maps, that device is
                // moved into the first default map and copied into the others. Otherwise it is
                // copied into every default map.
                GuiContainerImpl gc = (GuiContainerImpl) it.next();
                if (gc == newGc.getParentGuiContainer()) {
                    errorCase = true; // parent is in list
                    break;
                }
            }
            for (final Iterator it = gcList.iterator(); it.hasNext(); ) {
                GuiContainerImpl gc = (GuiContainerImpl) it.next();
                LOGGER.log(Level.FINEST, "distributeNewDeviceAmoungMaps(): guiContainer={0}", gc);
                try {
                    GuiContainerImpl[] devices = {newGc};
                    if (errorCase) {
                        if (gc == firstDefaultDeviceMap) {
                            this.project.move(gc, devices);
                        } else {
                            this.project.copy(gc, devices, -1, -1, true, false);
                        }
                    } else {
                        this.project.copy(gc, devices, -1, -1, true, false);
                    }
                } catch (OperationFailedException exc) {
                    System.err.println("Exception: " + exc);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Replaces the links of the old GuiContainer by links to the new one.
     *
     * @param devModelContainer the new GuiContainer of a device
     * @param devModelContainerOld the old GuiContainer of the device
     */
    private void moveLinks(final GuiContainerImpl devModelContainer, final GuiContainerImpl devModelContainerOld) {
        Lock lock = this.project.getLock().writeLock();
        try {

            Set linkContainerList = devModelContainerOld.getGuiContainerLinkList();

            if (linkContainerList != null) {
                Vector<GuiContainerImpl> linkV = new Vector<GuiContainerImpl>(linkContainerList);
                for (int i = 0; i < linkV.size(); i++) {
                    GuiContainerImpl oldLink = linkV.get(i);
                    GuiContainerImpl newLink = newGuiContainerLink(devModelContainer);

                    GuiContainerImpl oldLinkParent = oldLink.getParentGuiContainer();
                    moveLinks(newLink, oldLink);

                    oldLink.delete();
                    oldLinkParent.add(newLink, true);
                    newLink.setXY(oldLink.getX(), oldLink.getY());
                    getDbConnection().writeDbGuiContainerOnly(newLink);
                }
            }
        } finally {
            lock.unlock();
        }
    } // move links

    /**
     * Moves the end points and the monitoring of connections from the ports of the
     * source device to the matching ports of the destination device.
     *
     * @param destination The GuiContainer of the device that gets the connections.
     * @param source The GuiContainer of the device whose connections are moved.
     *
     */
    private void movePortMonitoring(final GuiContainerImpl destination, final GuiContainerImpl source) {
        Lock lock = this.project.getLock().writeLock();
        try {
            if ((destination == null) || (source == null)) {
                return;
            }
            ModelContainer mcMapDestination = destination.getModelContainer().getRootContainer();
            ModelContainer mcMapSource = source.getModelContainer().getRootContainer();

            if ((mcMapDestination == null) || (mcMapSource == null)) {
                return;
            }

            boolean hierarchyInLevel7View =  
                mcMapDestination.getDevice().getPsm().getDefType() == Psm.DefinedTypes.level7_mach;

            // create list of all ports of the old device
            List monitoredPorts = new ArrayList<ModelContainer>();

            List<PropertyType> portPropertyTypes = this.project.getPortPropertyTypes();

            for (PropertyType pt : portPropertyTypes) {
                monitoredPorts.addAll(mcMapSource.getContainerList(pt.getName()));
            }

            List<GuiContainerImpl> connectionList = this.project.getAllConnections();

            for (int i = 0; i < connectionList.size(); i++) {
                GuiContainerImpl connectionContainer = connectionList.get(i);
                GuiContainerImpl origStartPoint = ConnectionManager.getPort(connectionContainer, 0);
                GuiContainerImpl origEndPoint = ConnectionManager.getPort(connectionContainer, 1);

                for (int j = 0; j < monitoredPorts.size(); j++) {

                    ModelContainer mcOrig = (ModelContainer) monitoredPorts.get(j);
                    GuiContainerImpl gcOrig = mcOrig.getGuiContainerList().get(0);
                    List<ModelContainer> newList = mcMapDestination.getContainerList(mcOrig.getType());

                    for (int k = 0; k < newList.size(); k++) {
                        ModelContainer mcNew = newList.get(k);
                        String instance = mcNew.getInstance();
                        // In the level 7 view, destination instances with at least two dots are
                        // compared without their first segment. For example, "10.1.3" is matched
                        // as "1.3" against the source port instance.
                        String iplessInstance = instance;
                        if (StringUtilities.numberOfChars(instance, '.') >= 2) {
                            iplessInstance = instance.substring(instance.indexOf('.') + 1);
                        }

                        String origIns = mcOrig.getInstance();
                        if (origIns.equals(instance) || (hierarchyInLevel7View && origIns.equals(iplessInstance))) {
                            GuiContainerImpl gcNew = mcNew.getGuiContainerList().get(0);

                            // get old monitoring info
                            boolean monitorConnection = false;
                            ConnectionInfo connectionInfo =
                                ConnectionManager.getConnectionInfo(connectionContainer);
                            // A connection that monitored nothing gets default monitoring: link,
                            // load, redundancy and WLAN polling, every 30 seconds, with history
                            // buffers of 100. WLAN SNR polling is not switched on by these
                            // defaults.
                            if (!(connectionInfo.pollingPortLink || connectionInfo.pollingPortLoad
                                    || connectionInfo.pollingPortRedundancy
                                    || connectionInfo.pollingPortWlan)) {
                                connectionInfo.pollingPortLink = true;
                                connectionInfo.pollingPortLoad = true;
                                connectionInfo.pollingPortRedundancy = true;
                                connectionInfo.pollingPortWlan = true;
                                connectionInfo.pollingInterval = 30;
                                connectionInfo.recordLoadHistoryRingbufferSize = 100;
                                connectionInfo.recordSnrHistoryRingbufferSize = 100;
                            }

                            // The connection end attached to the old port is moved to the new
                            // port, and the other end stays. Monitoring is only reconfigured when
                            // one end actually moved.
                            if (origStartPoint == gcOrig) {
                                ConnectionManager.setEndPoints(
                                        this.project, connectionContainer,
                                        gcNew, origEndPoint,
                                        true
                                        );
                                monitorConnection = true;
                            } else if (origEndPoint == gcOrig) {
                                ConnectionManager.setEndPoints(this.project, connectionContainer,
                                        origStartPoint, gcNew, true
                                        );
                                monitorConnection = true;
                            }

                            // activate monitoring of the new device port
                            if (monitorConnection) {
                                MonitorConnectionData monitorConnectionData = new MonitorConnectionData();
                                monitorConnectionData.pollingPortLink = connectionInfo.pollingPortLink;
                                monitorConnectionData.pollingPortLoad = connectionInfo.pollingPortLoad;
                                monitorConnectionData.pollingPortRedundancy = connectionInfo.pollingPortRedundancy;
                                monitorConnectionData.pollingPortWlan = connectionInfo.pollingPortWlan;
                                monitorConnectionData.pollingPortWlanSnr = connectionInfo.pollingPortWlanSnr;
                                monitorConnectionData.monitorConnection =
                                    connectionInfo.pollingPortLink
                                            || connectionInfo.pollingPortLoad
                                            || connectionInfo.pollingPortRedundancy
                                            || connectionInfo.pollingPortWlan
                                            || connectionInfo.pollingPortWlanSnr;
                                monitorConnectionData.pollingInterval = connectionInfo.pollingInterval;
                                monitorConnectionData.recordLoadHistoryBufferSize =
                                    connectionInfo.recordLoadHistoryRingbufferSize;
                                monitorConnectionData.recordSnrHistoryBufferSize =
                                    connectionInfo.recordSnrHistoryRingbufferSize;

                                ConnectionManager.monitorConnection(connectionContainer,
                                                                    monitorConnectionData);
                            }
                        }
                    } // new device port list
                } // ports of the old device
            } // connections (lines)
        } finally {
            lock.unlock();
        }
    } // moveConnectionMonitoring


    /*
     ***************************************************************************
     *
     * Saving Device
     *
     ***************************************************************************
     */
    /**
     * Save a Device instance to the database.
     * @param device the device to save into database.
     */
    protected void saveDevice(final Device device) {
        Lock lock = this.project.getLock().writeLock();
        try {
            LOGGER.info("Save Device: " + device.getIpAddr());

            // The device is marked as fully initialized before it is written, so the stored record
            // shows a completed initialization.
            device.setInitComplete(true);
            this.dbConnection.writeDbDeviceOnly(device);
        } finally {
            lock.unlock();
        }
    }

    /**
     * @return the list of SNMP configurations to be guessed
     */
    protected List<SnmpConfigGuess> getSnmpGuessList() {
        List<SnmpConfigGuess> deviceList = UserPrefs.getTable(
                UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, SnmpConfigGuess.class);

        Vector<SnmpConfigGuess> list = new Vector<SnmpConfigGuess>();

        for (SnmpConfigGuess user : deviceList) {
            addSnmpConfigGuessToList(user, list);
        }
        return list;
    }

    /**
     * Add a SNMP configuration to the list of configurations. For a user name
     * all combinations of authentication and privacy algorithms are added.
     *
     * @param user the SNMP user to add
     * @param list the list of SNMP configurations
     */
    public static void addSnmpConfigGuessToList(final SnmpConfigGuess user,
            final List<SnmpConfigGuess> list) {
        String authUserName = user.getUserName();
        String privPassword = user.getPassword().getPassword();
        int access = user.getAccess();
        // An empty user name gives a single entry. A named user gives seven: no authentication,
        // then MD5 and SHA, each with no privacy, AES128 and DES.
        if (user.getUserName().length() == 0) {
            list.add(new SnmpConfigGuess("", privPassword, "", "", access));
        } else {
            list.add(new SnmpConfigGuess(authUserName, privPassword,
                    "", "", access));
            list.add(new SnmpConfigGuess(authUserName, privPassword,
                    "MD5", "", access));
            list.add(new SnmpConfigGuess(
                    authUserName, privPassword, "MD5",
                    "AES128", access));
            list.add(new SnmpConfigGuess(authUserName,
                    privPassword, "MD5", "DES",
                    access));
            list.add(new SnmpConfigGuess(authUserName,
                    privPassword, "SHA", "", access));
            list.add(new SnmpConfigGuess(authUserName,
                    privPassword, "SHA", "AES128", access));
            list.add(new SnmpConfigGuess(authUserName,
                    privPassword, "SHA", "DES", access));
        }
    }

    /**
     * Change SNMP config access
     *
     * @param device the device
     * @param oldUserName the old user name
     * @param oldAuthPassword  the old authentification password, can be null
     * @param oldAuthAlgo  the old authentification algorithm, can be null
     * @param oldPrivPassword  the old private password, can be null
     * @param oldPrivAlgo  the old private password algorithm, can be null
     * @param newUserName  the new user name, can be null
     * @param newAuthPassword  the new authentification password, can be null
     * @param newPrivPassword  the new private password, can be null
     *
     * @return true if successfull
     */
    public boolean changeSnmpV3Access(final Device device,
            final String oldUserName,
            final String oldAuthPassword,
            final String oldAuthAlgo,
            final String oldPrivPassword,
            final String oldPrivAlgo,
            final String newUserName,
            final String newAuthPassword,
            final String newPrivPassword) {
        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        if (agent != null) {
            return agent.changeSnmpV3Access(oldUserName, oldAuthPassword, oldAuthAlgo, oldPrivPassword,
                    oldPrivAlgo, newUserName, newAuthPassword, newPrivPassword);
        }
        return false;
    }

    /**
     * Sets the SNMP configuration of all agents from the configured device credentials.
     *
     * @param agentList the agents to update
     */
    public void snmpConfigChanged(final AgentList agentList) {

        Vector gotAccessList = UserPrefs.getTable(
                UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);

        getDbConnection().transactionBegin();
        try {
            for (Agent agent : agentList.agents()) {
                DeviceCredentials found = DeviceCredentialsUtils.getDeviceCredentialsForDevice(
                        gotAccessList, agent.getIpAddr(), agent.getSnmpPortNo(), true);

                // Agents without matching credentials get an empty configuration with empty get
                // and set communities, and all agents are updated in one transaction.
                if (found != null) {
                    agent.setSnmpConfig(found.getSnmpConfigurationEntry());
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
     * For a device ModelContainer, configures the polling and status of the
     * ''ProtocolReachability'' properties of the discovered ping, SNMP V1 and
     * SNMP V3 protocols.
     *
     * @param mc the ModelContainer
     */
    public void checkReachabilityAndConfigurePoll(final ModelContainer mc) {
        PropertyType propertyType = mc.getPropertyType();
        if (propertyType == null) {
            return;
        }

        // Nothing is configured unless default polling for new devices is enabled, and only for
        // containers of the "Device" property type.
        if (!UserPrefs.instance().getBoolProperty(
                UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_DEVICE)) {
            return;
        }
        if (propertyType.getName().equals("Device")) {

            ModelContainer protocols = mc.getProperty("Protocols");
            if (protocols != null) {
                boolean pingDiscovered = false;
                boolean snmpV1Discovered = false;
                boolean snmpV3Discovered = false;
                ModelContainer pingReachability = null;
                ModelContainer snmpV1Reachability = null;
                ModelContainer snmpV3Reachability = null;
                // in seconds
                int scanInterval = 7200; // 2 hours
                int pingFailedPollingInterval = 30;
                ModelContainer pingProtocol = protocols.getContainerWithInstance("Protocol", "Ping");
                if (pingProtocol != null) {
                    ModelContainer pingDiscoveredContainer = pingProtocol.getProperty("ProtocolDiscovered");
                    pingReachability = pingProtocol.getProperty("ProtocolReachability");

                    if (pingDiscoveredContainer != null) {
                        pingDiscovered = pingDiscoveredContainer.getValue().equals("Yes");
                    }
                }
                ModelContainer snmpV1Protocol = protocols.getContainerWithInstance("Protocol", "SNMP V1");
                if (snmpV1Protocol != null) {
                    ModelContainer snmpV1DiscoveredContainer = snmpV1Protocol.getProperty("ProtocolDiscovered");
                    snmpV1Reachability = snmpV1Protocol.getProperty("ProtocolReachability");
                    if (snmpV1DiscoveredContainer != null) {
                        snmpV1Discovered = (snmpV1DiscoveredContainer.getValue().equals("Yes"));
                    }
                }
                ModelContainer snmpV3Protocol = protocols.getContainerWithInstance("Protocol", "SNMP V3");
                if (snmpV3Protocol != null) {
                    ModelContainer snmpV3DiscoveredContainer = snmpV3Protocol.getProperty("ProtocolDiscovered");
                    snmpV3Reachability = snmpV3Protocol.getProperty("ProtocolReachability");
                    if (snmpV3DiscoveredContainer != null) {
                        snmpV3Discovered = (snmpV3DiscoveredContainer.getValue().equals("Yes"));
                    }
                }

                // SNMP V3 reachability is polled every 7200 seconds when V3 was discovered. SNMP
                // V1 is polled at that interval only when V1 was discovered and V3 was not. Both
                // map the value "No" to ST_ERROR.
                if (snmpV3Reachability != null) {
                    if (snmpV3Discovered) {
                        snmpV3Reachability.setUserPollingStateAndInterval(true, scanInterval);
                        snmpV3Reachability.setStatusConfig("No", "ST_ERROR");
                    } else {
                        snmpV3Reachability.setUserPollingStateAndInterval(false, scanInterval);
                    }
                }
                if (snmpV1Reachability != null) {
                    if ((snmpV1Discovered) && !(snmpV3Discovered)) {
                        snmpV1Reachability.setUserPollingStateAndInterval(true, scanInterval);
                        snmpV1Reachability.setStatusConfig("No", "ST_ERROR");
                    } else {
                        snmpV1Reachability.setUserPollingStateAndInterval(false, scanInterval);
                    }
                }
                // A discovered ping reachability is polled every 30 seconds, with "No" mapped to
                // ST_ERROR. An undiscovered ping keeps its current polling.
                if ((pingReachability != null) && (pingDiscovered)) {
                        pingReachability.setStatusConfig("No", "ST_ERROR");
                        pingReachability.setUserPollingStateAndInterval(true, pingFailedPollingInterval);
                }
            }
        }
    } // end of configure polling


    /**
     * @param l The list of object pairs to be searched through.
     * @param o1 The first object to be checked for.
     * @param o2 The second object to be checked for.
     *
     * @return Whether the pair of o1 and o2, in either order, is in the list.
     */
    boolean isInList(final List l, final Object o1, final Object o2) {
        for (int i = 0; i < l.size(); i++) {
            Object[] arr = (Object[]) l.get(i);
            // Pairs are compared by identity, in either order.
            if ((arr[0] == o1) && (arr[1] == o2)) {
                return true;
            }
            if ((arr[0] == o2) && (arr[1] == o1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param messagePacket The IDL_MessagePacket of the Trap.
     *
     * @return the generated Trap object.
     */
    private static Trap generateTrap(IDL_MessagePacket messagePacket) {
        Trap trap = new Trap();
        int genericId = messagePacket.genericId;
        int specificId = messagePacket.specificId;
        Oid enterprise = new Oid(messagePacket.enterprise);
        int startIndex = 0;

        if (messagePacket.msgVersion != 0) {
            // v2c and v3: the trap OID is the value of the second variable binding
            Oid trapOid = new Oid(messagePacket.varBindList[1].value);
            // For messages of version 2c and 3 the trap identity is read from the OID in the second
            // variable binding, not from the packet's generic and specific ids. Under the
            // 1.3.6.1.6.3.1.1.5 prefix the generic id is the last node minus one, so an OID ending
            // in .3 gives generic id 2 and specific id 0. Any other OID becomes generic id 6, with
            // its last node as the specific id.
            if (trapOid.beginsWith(new Oid("1.3.6.1.6.3.1.1.5"))) {
                genericId = (int) trapOid.getLastNode() - 1;
                specificId = 0;
            } else {
                genericId = 6;
                specificId = (int) trapOid.getLastNode();
            }
            // The enterprise OID is the trap OID without its last node; for example a.b.c.9 gives
            // enterprise a.b.c and, outside the prefix above, specific id 9.
            enterprise = trapOid.getOidFromStart(trapOid.getSize() - 1);
            // The first two bindings are not copied as trap variables, because the trap identity
            // has already been taken from them above.
            startIndex = 2;
        }
        trap.setTrapVars(genericId, enterprise, specificId);

        // add variable bindings
        for (int i = startIndex; i < messagePacket.varBindList.length; i++) {
            VarBindObject varBindObject = messagePacket.varBindList[i];
            MibVariable mibVar = new MibVariable(com.renvaza.network.mib.Mib.getMib());
            mibVar.setOid(new Oid(varBindObject.oid));
            mibVar.setValue(varBindObject.value);
            trap.addMibVariable(mibVar);
        }
        return trap;
    }

    /**
     * @param trap The Trap to be resolved.
     * @param mib The Mib to be used.
     */
    private static void handleTrapVarNames(final Trap trap, final com.renvaza.network.mib.Mib mib) {
        // try to resolve trap and mib variable object identifiers
        MibAttribute attr = mib.getMibAttribute(trap.getEnterpriseOid().concat(
                new Oid(trap.getSpecificId())));
        if (attr != null) {
            trap.setTrapName(attr.getName());
        }
        for (int i = 0; i < trap.getMibVariableList().size(); i++) {
            attr = mib.getMibAttribute(trap.getMibVariableList().getOid(i), false);
            if (attr != null) {
                trap.getMibVariableList().setMib(i, mib);
                trap.getMibVariableList().setName(i, attr.getName());
            }
        }
    }

    /**
     * @param device The device to which the Trap belongs.
     * @param trap The Trap to be handled.
     */
    private void handleTrap(final Device device, final Trap trap) {
        // In static mode, or for devices that are not operational, traps are ignored.
        if ((isStaticMode()) || (!device.isOperational())) {
            return;
        }
        com.renvaza.network.mib.Mib mib = (device.getPsm() == null) ? null : device.getPsm().getMib();

        // process trap
        try {
            // Enterprise traps, with generic id 6, are looked up three ways: as they are, with .0
            // appended to the enterprise OID, and as a plain MIB attribute under
            // enterprise.0.specific.
            if (trap.getGenericId() == 6) { // check Enterprise trap
                // first try the trapOid 'as-is', then with 0 appended to
                // the enterprise OID
                MibAttribute attr = mib.getTrapAttribute(
                        trap.getEnterpriseOid(), trap.getSpecificId());
                if (attr == null) {
                    // try with 0
                    attr = mib.getTrapAttribute(trap.getEnterpriseOid().concat(
                            new Oid("0")), trap.getSpecificId());
                    if (attr == null) {
                        attr = mib.getMibAttribute(trap.getEnterpriseOid().
                                concat(new Oid("0")).concat(new Oid(trap.getSpecificId())), true);
                    }
                }
                if (attr != null) {
                    // get trap name and trap description
                    trap.setTrapName(attr.getName());
                    trap.setTrapDescription(attr.getFormatedDescription());
                }
            }
        } catch (Exception ex) {
            if (trap.getGenericId() == 6) { // log warning for Enterprise traps only
                LOGGER.log(Level.WARNING, "Could not resolve trap name for trapOid {0}",
                        trap.getEnterpriseOid().concat(new Oid("0")).concat(new Oid(trap.getSpecificId())));
            }
            LOGGER.info("Exception: " + ex);
            ex.printStackTrace();
        }

        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        agent.processTrap(trap);

        MibVariableList list = trap.getMibVariableList();
        String variableOid = "";
        for (int i = 0; i < list.size(); i++) {
            try {
                // resolve the variable oid; on fault continue with the remaining variables
                list.getMibVariable(i).setMib(mib);
                variableOid = list.getOid(i).toString();
                MibAttribute var = mib.getMibAttribute(list.getOid(i));
                String name;
                if (var == null) {
                    // variable name could not be resolved
                    name = list.getOid(i).toString();
                } else {
                    name = var.getName();
                    // get variable oid
                    Oid varOid = var.getObjectId();
                    // set instance for this variable
                    list.setInstance(i, list.getOid(i).subOid(varOid.getSize()).
                            toString());
                }
                list.setName(i, name);
            } catch (Exception ex) {
                LOGGER.warning("Could not resolve VarBind Oid " + variableOid);
            }
        }

        runHandleTrap(device, trap);

        ModelContainer mc = device.getDevice();
        if (mc == null) {
            return;
        }

        // User defined children whose OID equals a trap binding are read again by SNMP. The trap's
        // own binding value is not used for them.
        List<ModelContainer> mcList = mc.getAllChildrenRecursive(true);
        for (int i = 0; i < list.size(); i++) {
            Oid varOid = list.getOid(i);
            for (ModelContainer childMc : mcList) {
                Oid ndOid = childMc.getUserDefOid(agent);
                if (ndOid != null) {
                    if (ndOid.equals(varOid)) {
                        MibVariable mv = new MibVariable(mib);
                        mv.setOid(ndOid);
                        mv.setValue(list.getValue(i));

                        String value = getUserDefValue(agent, childMc);
                        if (value != null) {
                            childMc.setUserValue(value);
                        }
                    }
                }
            }
        }
    }

    /**
     * @param ipAddr The address of a device.
     *
     * @return a list of default maps where a given device should be displayed.
     *
     */
    private List<GuiContainerImpl> getDefaultMapsForDevice(final String ipAddr) {
        // With rogue device detection enabled every device goes only to the rogue device map, and
        // the scan ranges are ignored.
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED)) {
            List<GuiContainerImpl> defaultLikes = new ArrayList<GuiContainerImpl>();
            defaultLikes.add(project.getRogueDeviceMap());
            return defaultLikes;
        }

        HashSet<GuiContainerImpl> set = new HashSet<GuiContainerImpl>();
        InetAddress addr = null;
        try {
            // An address that cannot be resolved returns null instead of an empty list.
            addr = InetAddress.getByName(ipAddr);
        } catch (UnknownHostException e) {
            return null;
        }
        Vector prefs = UserPrefs.getTable(UserPrefs.PROPERTY_PINGSCANRANGE_TABLE_BASE, ScanRange.class);
        for (int i = 0; i < prefs.size(); i++) {
            ScanRange range = (ScanRange) prefs.get(i);
            if (range.isActive()) {
                InetAddress first = null;
                InetAddress last = null;
                try {
                    first = InetAddress.getByName(range.getFirstIpAddr());
                    last = InetAddress.getByName(range.getLastIpAddr());
                } catch (UnknownHostException e) {
                    continue;
                }
                // Active scan ranges match inclusively on both ends. Ranges with unresolvable
                // bounds are skipped, and so is a default map whose parent is the undo map.
                if (InetAddressUtility.lessOrEqual(first, addr) && InetAddressUtility.lessOrEqual(addr, last)) {
                    long defaultMapId = range.getDefaultMapId();
                    int guiContainerDbDd = RemoteProjectUtils.findGuiContainerDbId(
                            this.project, this.project.getRootMap(), defaultMapId);
                    GuiContainerImpl defaultMap = null;
                    try {
                        defaultMap = this.project.getGuiContainer(guiContainerDbDd);
                    } catch (IllegalArgumentException exc) {
                        defaultMap = null;
                    }

                    boolean forbidUndoMap = (defaultMap != null) && (defaultMap.getParentGuiContainer() != null)
                                            && (defaultMap.getParentGuiContainer() == getUndoMap());

                    if ((defaultMap == null) || (!forbidUndoMap)) {
                        if (defaultMap != null) {
                            set.add(defaultMap);
                        } else {
                            LOGGER.severe("Default Map==null");
                        }
                    }
                }
            }
        }
        List<GuiContainerImpl> defaultLikes = new Vector<GuiContainerImpl>(set);
        for (int i = 0; i < defaultLikes.size(); i++) {
            GuiContainerImpl guiContainer = defaultLikes.get(i);
            // The new device map, when present, is moved to the front, so it becomes the first
            // default map.
            if (guiContainer == getNewDeviceMap()) {
                defaultLikes.remove(i);
                defaultLikes.add(0, guiContainer);
                break;
            }
        }
        return defaultLikes;
    }

    /**
     * @param device The device.
     *
     * @return A list of all maps where a given device should be displayed.
     */
    private List<GuiContainerImpl> getDefaultMapsForDevice(final Device device) {
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED)) {
            List<GuiContainerImpl> defaultLikes = new ArrayList<GuiContainerImpl>();
            defaultLikes.add(project.getRogueDeviceMap());
            return defaultLikes;
        }

        HashSet<GuiContainerImpl> set = new HashSet<GuiContainerImpl>();
        List ipMacAddrList = device.getIpMacAddrList();
        for (int i = 0; i < ipMacAddrList.size(); ++i) {
            IpMacAddr ipMac = (IpMacAddr) ipMacAddrList.get(i);
            set.addAll(getDefaultMapsForDevice(ipMac.getIpAddr()));
        } // for each device address
        List<GuiContainerImpl> defaultLikes = new Vector<GuiContainerImpl>(set);
        // A device whose addresses match no scan range falls back to the new device map.
        if (defaultLikes.isEmpty()) {
            defaultLikes.add(getNewDeviceMap());
        }
        for (int i = 0; i < defaultLikes.size(); i++) {
            GuiContainerImpl guiContainer = defaultLikes.get(i);
            if (guiContainer == getNewDeviceMap()) {
                defaultLikes.remove(i);
                defaultLikes.add(0, guiContainer);
                break;
            }
        }
        return defaultLikes;
    }

    /**
     * Get First default map of device.
     *
     * @param ipAddr  the IP Address of the device
     *
     * @return the device map
     */
    public GuiContainerImpl getFirstDefaultMapForDevice(final String ipAddr) {
        List<GuiContainerImpl> defaultLikes = getDefaultMapsForDevice(ipAddr);
        // A null or empty result falls back to the new device map, so this never returns null
        // unless that map cannot be read.
        if ((defaultLikes == null) || (defaultLikes.isEmpty())) {
            return getNewDeviceMap();
        }

        return defaultLikes.get(0);
    }

    /**
     * Processes a received trap: unknown senders may be scanned as new devices,
     * traps of known initialized devices are handled.
     *
     * @param packet The IDL_MessagePacket.
     */
    public void trapResult(final IDL_MessagePacket packet) {
        // Only message versions 0 (v1), 1 (v2c) and 3 are processed; every other version is
        // ignored without logging.
        if ((packet.msgVersion != 0) && (packet.msgVersion != 1) && (packet.msgVersion != 3)) {
            return;
        }

        if (isStaticMode()) {
            return;
        }

        final Trap trap = generateTrap(packet);

        final String ipAddr = packet.packetSenderAddress;
        // for traps from localhost the SNMP port is derived from the packet port
        int snmpPort = 0;
        if (ipAddr.equals("127.0.0.1") && (packet.port > 1000)) {
            snmpPort = packet.port - 1000;
            if (snmpPort == IndHiVisionConstants.DEMORING_TRAPPORT.getInt().intValue()) {
                snmpPort = Agent.DEFAULT_SNMP_PORT;
            }
        }

        LOGGER.log(Level.FINE, "Trap received. IP-Addr: {0}, Generic: {1}, Enterprise: {2}, Specific: {3}",
                new Object[]{ipAddr, trap.getGenericId(), trap.getEnterpriseOid(), trap.getSpecificId()});

        // A localhost trap with packet port 0 cannot be assigned to a device port, so it is
        // dropped.
        if (ipAddr.equals("127.0.0.1") && (packet.port == 0)) {
            LOGGER.fine("Trap is from localhost and port is 0 -> will not be processed");
            return;
        }

        if (ipAddr.equals("0.0.0.0")) {
            LOGGER.fine("Trap from ipaddr 0.0.0.0: ignored");
            return;
        }

        Device device = null;

        {
            Lock lock = this.project.getLock().writeLock();
            try {
                device = getDeviceWithIpAddr(ipAddr, snmpPort, false,
                        false);
            } finally {
                lock.unlock();
            }
        }

        // Unknown senders, and devices that were only created by the user, are not handled as
        // traps. When trap scanning is enabled they are queued as new devices instead. A cold
        // start trap delays the scan by 5000 ms, other traps start it at once.
        if ((device == null) || (device.isUserGenerated())) {
            if (UserPrefs.instance().getBoolProperty(
                    UserPrefs.PROPERTY_TRAPSCAN_ACTIVE)) {
                Device createDev = new Device();
                createDev.setIpAddr(ipAddr);
                if (ipAddr.equals("127.0.0.1") && (snmpPort != 0)) {
                    createDev.setSnmpPort(snmpPort);
                }

                boolean checkPingAndSnmp = trap.isColdStartTrap();
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.log(Level.FINER, "New device detected by SNMP trap: {0}", createDev.getIpAddr());
                }
                generateNewDeviceAndScan(createDev, "${EVENT_NEW_DEVICE_TRAP}",
                        checkPingAndSnmp ? 5000 : 0, false);
            }
        } else {
            // Traps from known devices are handled only once the device has finished initializing
            // and is operational; otherwise they are logged at FINE and dropped.
            if (device.isInitComplete() && device.isOperational()) {
                handleTrapVarNames(
                        trap,
                        ((device.getPsm() == null)
                        ? com.renvaza.network.mib.Mib.getMib()
                        : device.getPsm().getMib()
                        ));

                handleTrap(device, trap);
            } else {
                LOGGER.log(Level.FINE,
                        "device.isInitComplete=={0} && device.isOperational=={1}: trap ignored for address {2}",
                        new Object[]{device.isInitComplete(), device.isOperational(),
                            ipAddr});
            }
        }
    }

    /**
     * Creates and scans a new device if no device with the IP address of the
     * given device exists yet.
     *
     * @param device The device the ping belongs to.
     * @param sucessReason true if the device was detected via arp, false if via ping
     */
    public void pingResult(final Device device, boolean sucessReason) {
        if (isStaticMode()) {
            return;
        }

        Device inDevice = null;

        Lock lock = this.project.getLock().writeLock();
        try {
            inDevice = getDeviceWithIpAddr(device.getIpAddr(), false);

            // Only unknown addresses, or devices created by the user, are scanned. A successful
            // arp detection and a ping detection differ only in the event text.
            if ((inDevice == null) || (inDevice.isUserGenerated())) {
                if (LOGGER.isLoggable(Level.FINER)) {
                    if (sucessReason) {
                        LOGGER.log(Level.FINER, "New device detected via ''arp'': {0}", device.getIpAddr());
                    } else {
                        LOGGER.log(Level.FINER, "New device detected via ''ping'': {0}", device.getIpAddr());
                    }
                }
                // Listeners are notified before scanning starts, and each of them is removed after
                // this one notification.
                notifyOnceDevDiscListeners(
                        new HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEvent(
                        HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEventType.DEVICE_FOUND_BY_PING, null));

                String eventMsgText = "";
                if (sucessReason) {
                    eventMsgText = "${EVENT_NEW_DEVICE_ARP}";
                } else {
                    eventMsgText = "${EVENT_NEW_DEVICE_PING}";
                }

                generateNewDeviceAndScan(device, eventMsgText, 0, false);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Creates and scans a new device if no device with the IP or MAC address of
     * the given device exists yet.
     *
     * @param device The device to which a Hidiscovery Packet belongs.
     */
    public void hidiscoveryResult(final Device device) {
        if (isStaticMode()) {
            return;
        }

        Device navDevice = null;

        Lock lock = this.project.getLock().writeLock();
        try {
            // A hidiscovery packet is matched first by IP address, when it has a valid one, and
            // then by MAC address.
            if (device.hasValidIpAddr()) {
                navDevice = getDeviceWithIpAddr(device.getIpAddr(), false);
            }
            if (navDevice == null) {
                navDevice = getDeviceWithMacAddr(device.getMacAddr(), false);
            }

            if ((navDevice == null) || (navDevice.isUserGenerated())) {

                if (LOGGER.isLoggable(Level.FINER)) {
                    String protocolName = IndHiVisionConstants.HIDISCOVERY_PROTOCOL_NAME.getString();
                    LOGGER.log(Level.FINER, "New device detected via ''{0}'': {1}", 
                            new Object[]{protocolName, device.getIpAddr()});
                }

                String eventMsgText = "${EVENT_NEW_DEVICE_HIDISCOVERY}";

                generateNewDeviceAndScan(device, eventMsgText, 0, false);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns an array of Strings describing the devices in the model.
     *
     * @return An array of Strings describing the devices in the model.
     */
    @Override
    public String[] getDebugInfo() {
        return project.getDebugInfo();
    }

    /**
     * Returns a String describing the ModelContainer of one of the devices
     * of the model that is identified by ipAddr.
     *
     * @param ipAddr The IP-adress of the device.
     *
     * @return A String describing the ModelContainer of the device.
     */
    @Override
    public String getDebugInfo(final String ipAddr) {
        List deviceList = getDeviceList();
        for (int i = 0; i < deviceList.size(); i++) {
            Device device = (Device) deviceList.get(i);
            // The IP address is compared as an exact string.
            if (device.getIpAddr().equals(ipAddr)) {
                ModelContainer mc = device.getDevice();
                if (mc == null) {
                    return ipAddr + ": No ModelContainer found.";
                }
                return ipAddr + ":\n" + mc.stringOutput();
            }
        } // for
        return ipAddr + ": No Device found.";
    }

    /**
     * Lets the aggregation handler check the aggregation of the given {@link Device}.
     *
     * @param dev the Device to be checked
     * @param clientdevcomp the composition of the given device
     * @param dbReferenceUpdate if database references should be updated
     */
    protected void checkAggregateDevice(final Device dev, final ModelContainer clientdevcomp,
            final boolean dbReferenceUpdate)
    {
        if (dbReferenceUpdate) {
            // Database references are written before aggregation checks the device.
            this.dbConnection.writeDbDevice(dev, null, true);
        }
        this.aggregationHandler.checkAggregateDevice(dev, clientdevcomp);
    }

    /**
     * Check if the given {@link Device} should be aggregated into an existing device.
     *
     * @param dev         Device to be checked
     * @param clientDevComp client device composition
     * @param chassisGui  this chassis GuiContainerImpl is used to place other GuiContainerImpl's
     *   in there.
     *
     * @return the result of the aggregation handler, or null if the device is to be deleted
     */
    protected List aggregateDevice(final Device dev, final ModelContainer clientDevComp,
            final GuiContainerImpl chassisGui)
    {
        List result = null;
        // Devices marked for deletion are not aggregated; null is returned for them.
        if (devicesToDelete.contains(dev)) {
            return result;
        }
        result = this.aggregationHandler.aggregateDevice(dev, clientDevComp, chassisGui);
        return result;
    }

    /**
     * Check the List of previously unaggregated devices and try to aggregate them into
     * another device.
     */
    public void aggregateUnaggregatedDevice() {

        final List<Device> unaggregateList = this.aggregationHandler.getUnaggregatedDevices();

        for (final Iterator it = unaggregateList.iterator(); it.hasNext(); ) {
            Device dev = (Device) it.next();

            ModelContainer devModelC = dev.getDevice();
            GuiContainerImpl devGuiC = devModelC.getFirstGuiContainer();
            List notModels = aggregateDevice(dev, devModelC, devGuiC);

            getDbConnection().writeDbDevice(dev, notModels, false);
        }
    }

    /**
     * Finds the other devices whose IP addresses contain or are contained in the
     * IP addresses of the given device.
     *
     * @param device  the current Device
     * @param duplicateIpList  duplicate IP-list
     *
     * @return a List of Double-Ip Devices, or null if there are none
     */
    private List<Device> usesSameIpAddrs(final Device device, final StringBuffer duplicateIpList) {

        List<Device> doubleIpDeviceList = new ArrayList<Device>();

        Lock lock = this.project.getLock().readLock();
        try {
            Set ipList = device.getIpAddrList();
            if ((ipList.isEmpty()) || ((ipList.size() == 1) && ipList.contains("0.0.0.0"))) {
                return null;
            }

            List<Device> deviceList = getDeviceList();
            for (int i = 0; i < deviceList.size(); ++i) {
                Device p_comparedDevice = deviceList.get(i);
                if (device != p_comparedDevice) {
                    Set comparedDeviceIpList = p_comparedDevice.getIpAddrList();
                    if (comparedDeviceIpList.isEmpty()
                            || ((comparedDeviceIpList.size() == 1) && comparedDeviceIpList
                                    .contains("0.0.0.0"))) {
                        continue;
                    }
                    if (ipList.containsAll(comparedDeviceIpList)) {
                        duplicateIpList.append(comparedDeviceIpList.toString());
                        doubleIpDeviceList.add(p_comparedDevice);
                    }

                    if (comparedDeviceIpList.containsAll(ipList)) {
                        duplicateIpList.append(ipList.toString());
                        doubleIpDeviceList.add(p_comparedDevice);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        if (doubleIpDeviceList.isEmpty()) {
            return null;
        }
        return doubleIpDeviceList;
    }

    /**
     * @return a new Device.
     */
    public Device newDevice() {
        Device dev = new Device();
        getDbConnection().addDbListener(dev);
        return dev;
    }

    /**
     * @return a new ModelContainer.
     */
    public ModelContainer newModelContainer() {
        return newModelContainer((PropertyType) null);
    }

    /**
     * Creates a new ModelContainer for the given PropertyType.
     *
     * @param propertyType The PropertyType of the ModelContainer to
     * be created.
     *
     * @return the corresponding ModelContainer.
     */
    public ModelContainer newModelContainer(final PropertyType propertyType) {
        ModelContainer mc = null;
        if (propertyType == null) {
            mc = new ModelContainer();
        } else {
            mc = new ModelContainer(propertyType);
        }
        // This variant registers the container in the cache as well; the UserDefPropertyType
        // variant only adds the database listener.
        getDbConnection().addDbListener(mc);

        mc.addModelContainerToCache();
        return mc;
    }

    /**
     * Creates a new ModelContainer for the given UserDefPropertyType.
     *
     * @param udpt The UserDefPropertyType to create a new ModelContainer for.
     *
     * @return the new ModelContainer.
     */
    public ModelContainer newModelContainer(final UserDefPropertyType udpt) {
        ModelContainer mc = null;
        if (udpt == null) {
            mc = new ModelContainer();
        } else {
            mc = new ModelContainer(udpt);
        }
        getDbConnection().addDbListener(mc);
        return mc;
    }

    /**
     * Creates a ModelStatus for the given ModelContainer. Whether the status is
     * determined is taken from the PropertyType of the ModelContainer.
     *
     * @param p The Project for which the ModelStatus will be created.
     * @param mc The ModelContainer for which the ModelStatus will be created.
     *
     * @return the new ModelStatus.
     */
    public ModelStatus newModelStatus(final Project p, final ModelContainer mc) {
        Lock lock = p.getLock().writeLock();
        try {
            ModelStatus ms = new ModelStatus(p, mc);
            getDbConnection().addDbListener(ms);
            if (mc != null) {
                mc.addModelStatus(ms);
                PropertyType pt = mc.getPropertyType();
                if (pt != null) {
                    // Whether the status is calculated is taken from the PropertyType default;
                    // containers without a type keep the ModelStatus default.
                    ms.setDetermineStatus(pt.getCalcStatusByDefault());
                }
            }
            return ms;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Creates an ModelStatus that is a clone of a certain ModelStatus.
     *
     * @param pMs The status to clone.
     *
     * @return a clone of the old ModelStatus.
     */
    public ModelStatus cloneModelStatus(final ModelStatus pMs) {
        ModelStatus ms = (ModelStatus) pMs.clone();
        getDbConnection().addDbListener(ms);
        return ms;

    }

    /**
     * Creates a new GuiContainer for a given ModelStatus.
     *
     * @param ms The ModelStatus to be used.
     * @param dontAddGui passed on to the GuiContainerImpl constructor
     *
     * @return a new GuiContainerImpl.
     */
    public GuiContainerImpl newGuiContainer(final ModelStatus ms, final boolean dontAddGui) {
        Lock lock = this.project.getLock().writeLock();
        try {
            GuiContainerImpl gc = new GuiContainerImpl(ms, dontAddGui);
            if (ms != null) {
                ms.addGuiContainer(gc);
            }
            getDbConnection().addDbListener(gc);
            return gc;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Creates a link GuiContainer for a given GuiContainer.
     *
     * @param gc The linked GuiContainerImpl.
     *
     * @return the new GuiContainerImpl.
     */
    public GuiContainerImpl newGuiContainerLink(final GuiContainerImpl gc) {
        Lock lock = this.project.getLock().writeLock();
        try {
            GuiContainerImpl ret = new GuiContainerImpl(gc);
            getDbConnection().addDbListener(ret);
            return ret;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Creates a clone of a GuiContainer.
     *
     * @param pGc The GuiContainerImpl to clone.
     *
     * @return the new GuiContainerImpl.
     */
    public GuiContainerImpl cloneGuiContainer(final GuiContainerImpl pGc) {
        GuiContainerImpl gc = (GuiContainerImpl) pGc.clone();
        getDbConnection().addDbListener(gc);
        return gc;
    }

    /**
     * Creates a new HistoryValue.
     *
     * @param mc The ModelContainer for which the HistoryValue will be generated.
     *
     * @return the new HistoryValue.
     */
    public HistoryValue newHistoryValue(final ModelContainer mc) {
        Lock lock = this.project.getLock().readLock();
        try {
            return new HistoryValue(mc);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Creates a new StatusConfiguration.
     *
     * @param assignStatusConfigsByDefault
     *    If set to true, the new StatusConfiguration will be a default status configuration
     *
     * @return the new StatusConfiguration.
     */
    public StatusConfiguration newStatusConfiguration(boolean assignStatusConfigsByDefault) {
        return new StatusConfiguration(assignStatusConfigsByDefault);
    }

    /**
     * Creates a new StatusConfigEntry.
     *
     * @param value The value for which the Status will be set if the entry holds true.
     * @param operator The Operator to be used for the check.
     * @param status The Status to be set if the check is true.
     *
     * @return the new StatusConfigEntry.
     */
    public StatusConfigEntry newStatusConfigEntry(final String value, final int operator,
            final int status) {
        return new StatusConfigEntry(value, operator, status);
    }

    /**
     * Counts the GuiContainers of devices whose status is the wanted one. Devices
     * that are not operational are only counted for status 0, deleted devices never.
     *
     * @param statusGroup The status to count
     *
     * @return number of GuiContainers of devices with the wanted status
     */
    public int getDevicesWithStatus(final int statusGroup) {
        int statusCount = 0;
        List deviceList = HiVisionModel.instance().getDeviceList();
        for (int i = 0; i < deviceList.size(); ++i) {
            Device device = (Device) deviceList.get(i);
            if (device != null) {
                ModelContainer deviceMc = device.getDevice();
                if (deviceMc != null) {
                    List guiContainerList = deviceMc.getGuiContainerList();
                    for (int j = 0; j < guiContainerList.size(); j++) {
                        ModelStatus ms = ((GuiContainerImpl) guiContainerList.get(j)).getModelStatus();
                        if (ms != null) {
                            // A device that is not operational is counted only when status 0 is
                            // asked for, and deleted devices are never counted.
                            if ((ms.getStatus() == statusGroup) && ((device.isOperational()) || (statusGroup == 0))) {
                              if (!device.isDeleted()) {
                                    statusCount++;
                              }
                            }
                        }
                    }
                }
            }
        }
        return statusCount;
    }

    /**
     * Gets the number of devices supporting a certain protocol.
     *
     * @param protocol The protocol to check.
     *
     * @return number of devices supporting a specific protocol
     */
    public int getDevicesSupportsProtocol(final String protocol) {
        int statusCount = 0;
        List deviceList = HiVisionModel.instance().getDeviceList();
        for (int i = 0; i < deviceList.size(); ++i) {
            Device device = (Device) deviceList.get(i);
            if (device != null) {
                ModelContainer deviceMc = device.getDevice();
                if (deviceMc != null) {
                    ModelContainer protocols = deviceMc.getContainer("Protocols");
                    if (protocols != null) {
                        ModelContainer protocolContainer = protocols.getContainerWithInstance("Protocol", protocol);
                        if (protocolContainer != null) {
                            statusCount++;
                        }
                    }
                }
            }
        }
        return statusCount;
    }

    /**
     * Gets the number of devices which are reachable by a certain protocol.
     *
     * @param protocol The protocol to check for.
     *
     * @return number of devices reachable by a certain protocol
     */
    public int getDevicesProtocolReachable(final String protocol) {
        int statusCount = 0;
        List deviceList = HiVisionModel.instance().getDeviceList();
        for (int i = 0; i < deviceList.size(); ++i) {
            Device device = (Device) deviceList.get(i);
            if (device != null) {
                ModelContainer deviceMc = device.getDevice();
                if (deviceMc != null) {
                    ModelContainer protocols = deviceMc.getContainer("Protocols");
                    if (protocols != null) {
                        ModelContainer protocolContainer = protocols.getContainerWithInstance("Protocol",
                                protocol);
                        if (protocolContainer != null) {
                            ModelContainer protocolReachability = protocolContainer
                                    .getContainer("ProtocolReachability");
                            if ((protocolReachability != null) && (protocolReachability.getValue().equals("Yes"))) {
                                statusCount++;
                            }
                        }
                    }
                }
            }
        }
        return statusCount;
    }

    /**
     * Gets the number of managed, visible, not deleted Devices that are not
     * in the undo map.
     *
     * @return the number of these Devices
     */
    public int getNumOfDevicesTotal() {
        int numOfAllDevices = 0;
        List<Device> deviceList = getDeviceList();
        for (Device dev : deviceList) {
            if ((dev != null) && (dev.getDevice() != null)) {
                if ((!dev.isDeleted()) && (dev.isManaged()) && (dev.isVisible())
                        && (!isDeviceInUndoMap(dev))) {
                    ++numOfAllDevices;
                }
            }
        }
        return numOfAllDevices;
    }

    /**
     * Gets the number of ports and WLAN ports of all not deleted devices.
     *
     * @return the number of ports
     */
    public int getNumOfPortsTotal() {
        int numOfAllCreatedGuiContainers = 0;
        List deviceList = getDeviceList();
        for (int i = 0; i < deviceList.size(); ++i) {
            Device dev = (Device) deviceList.get(i);
            if ((dev == null) || (dev.getDevice() == null)) {
                continue;
            }

            if (!dev.isDeleted()) {
                numOfAllCreatedGuiContainers += dev.getDevice().getContainerList("Port").size();
                numOfAllCreatedGuiContainers += dev.getDevice().getContainerList("WlanPort").size();
            }
        }
        return numOfAllCreatedGuiContainers;
    }

    /**
     * Gets the number of properties of all not deleted devices.
     *
     * @return the number of properties
     */
    public int getNumOfPropertiesTotal() {
        int numOfAllCreatedGuiContainers = 0;
        List deviceList = getDeviceList();
        for (int i = 0; i < deviceList.size(); ++i) {
            Device dev = (Device) deviceList.get(i);
            if ((dev == null) || (dev.getDevice() == null)) {
                continue;
            }

            if (!dev.isDeleted()) {
                numOfAllCreatedGuiContainers += dev.getDevice().getAllChildrenRecursive(false).size();
            }
        }
        return numOfAllCreatedGuiContainers;
    }

    /**
     * Gets the number of additional copies of all not deleted devices.
     *
     * @return the number of device copies
     */
    public int getNumOfDevicesCopies() {
        int copies = 0;
        List deviceList = getDeviceList();
        for (int i = 0; i < deviceList.size(); ++i) {
            Device dev = (Device) deviceList.get(i);
            if ((dev == null) || (dev.getDevice() == null)) {
                continue;
            }
            if (!dev.isDeleted()) {
                int temp = dev.getDevice().getGuiContainerList().size();
                if (temp > 1) {
                    // Every GUI container beyond the first is a copy; for example, a device shown
                    // in three maps adds 2.
                    copies += temp - 1;
                }
            }
        }
        return copies;
    }

    /**
     * Gets the number of unmanaged, visible Devices that are not in the undo map.
     *
     * @return the number of these Devices
     */
    public int getNumOfDevicesUnmanaged() {
        int deviceCount = 0;
        List deviceList = getDeviceList();
        for (int i = 0; i < deviceList.size(); ++i) {
            Device dev = ((Device) deviceList.get(i));
            if (dev == null) {
                continue;
            }
            if ((dev.getDevice() != null) && (!dev.isManaged()) && (dev.isVisible()) 
                    && (!isDeviceInUndoMap(dev))) {
                ++deviceCount;
            }
        }
        return deviceCount;
    }

    /**
     * Count devices to rebuild.
     *
     * @return the number of all devices to be rebuild
     */
    public int getNumOfDevicesToReload() {
        int deviceCount = 0;
        List deviceList = getDeviceList();
        for (int i = 0; i < deviceList.size(); ++i) {
            Device dev = ((Device) deviceList.get(i));
            if (dev == null) {
                continue;
            }
            if ((dev.getDevice() != null) && (!dev.isDeleted()) && (dev.isNeedsRebuild())) {
                ++deviceCount;
            }
        }
        return deviceCount;
    }

    /**
     * Updates the values of the destination PSM with the values of a source PSM.<br>
     *  -Updates the values of the PropertyTypes and UserDefPropertyTypes.<br>
     *  -Adds and removes Mibs.<br>
     *  -Adds SnmpConfigs.<br>
     *  -Writes a modified PSM to the database.<br>
     *  -Marks the Devices of a modified PSM for rebuild.<br>
     *
     * @param dest The destination PSM.
     * @param src The source PSM.
     */
    public void updatePsm(final Psm dest, final Psm src) {
        boolean isModified = false;
        dest.setName(src.getName());
        dest.setLabel(src.getLabel());
        dest.setInfo(src.getInfo());
        dest.setCopyright(src.getCopyright());
        dest.setTermsOfUse(src.getTermsOfUse());
        // Only a version change, new property types, new enum entries or removed property types
        // mark the PSM as modified. Label and flag updates alone neither write the whole PSM nor
        // mark its devices for rebuild.
        if (dest.getPsmVersion() != src.getPsmVersion()) {
            isModified = true;
        }
        dest.setRemoved(false);
        dest.setPsmVersion(src.getPsmVersion());
        dest.setIndHiViVersion(src.getIndHiViVersion());       
        dest.setVendor(src.getVendor());
        dest.setType(src.getType());
        dest.setHasPositionScript(src.getHasPositionScript());
        dest.setHasAggregationScript(src.getHasAggregationScript());
        dest.setSupportsSnmp(src.getSupportsSnmp());
        dest.setDisablesWebIf(src.getDisablesWebIf());
        dest.setSupportsCli(src.getSupportsCli());
        dest.setSupportsActionIpConfig(src.getSupportsActionIpConfig());
        dest.setSupportsActionTrapDest(src.getSupportsActionTrapDest());
        dest.setSupportsActionSaveConfig(src.getSupportsActionSaveConfig());
        dest.setSupportsActionSignal(src.getSupportsActionSignal());
        dest.setDeviceConfigUrl(src.getDeviceConfigUrl());
        dest.setSnmpAccessCheckVariable(src.getSnmpAccessCheckVariable());
        dest.setSnmpWriteAccessCheckVariable(src.getSnmpWriteAccessCheckVariable());

        // update mibs
        for (final Iterator it = src.getMibList().iterator(); it.hasNext(); ) {
            Mib srcMib = (Mib) it.next();
            if (!dest.hasMib(srcMib.getName())) {
                Mib newMib = new Mib(srcMib.getName());
                newMib.setPsm(dest);
                dest.addMib(newMib);
            }
        }
        List destMibList = dest.getMibList();
        for (int i = 0; i < destMibList.size(); i++) {
            Mib mib = (Mib) destMibList.get(i);
            // MIBs not in the source are removed from the destination and deleted in the database.
            // The index is stepped back because the entry was removed from the list being walked.
            if (!src.hasMib(mib.getName())) {
                destMibList.remove(mib);
                this.getDbConnection().deleteDbMib(mib);
                i--;
            }
        }

        // update property types
        for (final Iterator it = src.getPropertyTypeList().iterator(); it.hasNext(); ) {
            PropertyType srcPt = (PropertyType) it.next();
            PropertyType destPt = dest.getPropertyType(srcPt.getName());
            if (destPt == null) {
                PropertyType newPt = new PropertyType(srcPt);
                newPt.setPsm(dest);
                dest.addType(newPt);
                isModified = true;
                // enum types
                if (newPt.isEnumType()) {
                    List enumTypeList = srcPt.getEnumTypeList();
                    for (Iterator enumIter = enumTypeList.iterator(); enumIter.hasNext();) {
                        EnumType enumType = (EnumType) enumIter.next();
                        newPt.addEnum(new EnumType(enumType));
                    }
                }

                // status configuration
                if (srcPt.getDefaultStatusConfiguration() != null) {
                    newPt.setDefaultStatusConfiguration(
                            (StatusConfiguration) srcPt.getDefaultStatusConfiguration().clone());
                }
            } else {
                destPt.setName(srcPt.getName());
                destPt.setLabel(srcPt.getLabel());
                destPt.setImage(srcPt.getImage());
                destPt.setSymbol(srcPt.getSymbol());
                destPt.setParentLabel(srcPt.getParentLabel());
                destPt.setType(srcPt.getType());
                destPt.setIsVariable(srcPt.getIsVariable());
                destPt.setIsVisible(srcPt.getIsVisible());
                destPt.setIsWritable(srcPt.getIsWritable());
                destPt.setIsChangableByTrap(srcPt.getIsChangableByTrap());
                destPt.setCalcStatusByDefault(srcPt.getCalcStatusByDefault());
                destPt.setBubbleHelpPropagationLevel(srcPt.getBubbleHelpPropagationLevel());
                destPt.setDefaultPollingInterval(srcPt.getDefaultPollingInterval());
                destPt.setPort(srcPt.isPort());
                destPt.setCategory(srcPt.getCategory());
                destPt.setReloadDelayAfterSet(srcPt.getReloadDelayAfterSet());

                // update EnumTypes
                if (destPt.isEnumType()) {
                    List enumTypeList = srcPt.getEnumTypeList();
                    for (Iterator enumIter = enumTypeList.iterator(); enumIter.hasNext();) {
                        EnumType srcEt = (EnumType) enumIter.next();                       
                        EnumType destEt = destPt.getEnumType(srcEt.getName());
                        if (destEt == null) {
                            destPt.addEnum(new EnumType(srcEt));
                            isModified = true;
                        } else {
                            destEt.setLabel(srcEt.getLabel());
                        }
                    }
                }

                // update status configuration
                StatusConfiguration destSc = destPt.getDefaultStatusConfiguration();
                StatusConfiguration srcSc = srcPt.getDefaultStatusConfiguration();
                if ((destSc != null) && (srcSc == null)) {
                    destPt.setDefaultStatusConfiguration(null);
                } else if ((destSc == null) && (srcSc != null)) {
                    destPt.setDefaultStatusConfiguration((StatusConfiguration) srcSc.clone());
                } else if ((destSc != null) && (srcSc != null)) {
                    // For enum types, missing status entries are added from the source. At most
                    // one obsolete entry is removed per update, because the loop stops after the
                    // first removal.
                    if (destPt.isEnumType()) {
                        // Add missing SCE
                        for (Iterator destIter = srcSc.getStatusConfigEntryList().iterator();
                                destIter.hasNext();) {
                            StatusConfigEntry srcSce = (StatusConfigEntry) destIter.next();
                            if (destSc.getStatusConfigEntry(srcSce.getRefValue()) == null) {
                                destSc.add(new StatusConfigEntry(srcSce.getRefValue(), srcSce.getOperator(),
                                        srcSce.getStatus()));
                            }
                        }

                        // Delete obsolete SCE
                        for (Iterator destIter = destSc.getStatusConfigEntryList().iterator();
                                destIter.hasNext();) {
                            StatusConfigEntry destSce = (StatusConfigEntry) destIter.next();
                            if (srcSc.getStatusConfigEntry(destSce.getRefValue()) == null) {
                                destSc.remove(destSce);
                                this.getDbConnection().deleteDbStatusConfigEntry(destSce);
                                this.getDbConnection().writeDbStatusConfiguration(destSc);
                                break;
                            }
                        }
                    } else if (destPt.isNumberType() || destPt.isStringType()) {
                        // Log differing SCE operators
                        if (srcSc.getStatusConfigEntryList().size() == destSc
                                .getStatusConfigEntryList().size()) {
                            for (int k = 0; k < srcSc.getStatusConfigEntryList().size(); ++k) {
                                StatusConfigEntry srcSce = srcSc.getStatusConfigEntryList().get(k);
                                StatusConfigEntry destSce = destSc.getStatusConfigEntryList().get(k);
                                if ((srcSce != null) && (destSce != null)) {
                                    if (destSce.getOperator() != srcSce.getOperator()) {
                                        LOGGER.log(Level.SEVERE, "Update SCE: "
                                                + "ID: {0}, SCE: {1}: Operators diff: {2} -> {3}",
                                                new Object[]{destSce.getDbId(), destSce.getRefValue(),
                                                    destSce.getOperator(), srcSce.getOperator()
                                                });
                                    }
                                }
                            }
                        }
                    } else {
                        // Add default status configuration if necessary
                        if (destSc.getStatusConfigEntryList().isEmpty()
                                && !srcSc.getStatusConfigEntryList().isEmpty()) {
                            destPt.setDefaultStatusConfiguration((StatusConfiguration) srcSc.clone());
                        }
                    }
                }

            }
        }
        for (final Iterator it = dest.getPropertyTypeList().iterator(); it.hasNext(); ) {
            PropertyType destPt = (PropertyType) it.next();
            PropertyType srcPt = src.getPropertyType(destPt.getName());
            // A property type missing in the source is kept if a user defined type of the source
            // refers to it; otherwise it is flagged as removed, not deleted.
            if (srcPt == null) {
                // keep it if a user defined property type of the source uses it
                boolean haveUserDef = false;
                for (final Iterator itUserDef = src.getUserDefPropertyTypeList().iterator();
                        itUserDef.hasNext(); ) {
                    UserDefPropertyType userDefPt = (UserDefPropertyType) itUserDef.next();
                    if (userDefPt.getPropertyType().getName().equals(destPt.getName())) {
                        haveUserDef = true;
                    }
                }
                if (!haveUserDef) {
                    destPt.setIsRemoved(true);
                    isModified = true;
                }
            }
        }

        // update user defined property types
        for (final Iterator it = src.getUserDefPropertyTypeList().iterator(); it.hasNext(); ) {
            UserDefPropertyType srcUdpt = (UserDefPropertyType) it.next();
            UserDefPropertyType destUdpt = dest.getUserDefPropertyType(srcUdpt.getName());
            if (destUdpt == null) {
                UserDefPropertyType newUdpt = new UserDefPropertyType(srcUdpt);
                newUdpt.setPropertyType(dest.getPropertyType(srcUdpt.getPropertyType().getName()));
                newUdpt.setPsm(dest);
                dest.addUserDefType(newUdpt);
            } else {
                destUdpt.setName(srcUdpt.getName());
                destUdpt.setLabel(srcUdpt.getLabel());
                destUdpt.setMibVariable(srcUdpt.getMibVariable());
                destUdpt.setInstance(srcUdpt.getInstance());
                destUdpt.setParentPropertyType(srcUdpt.getParentPropertyType());
                destUdpt.setIsUserdefined(srcUdpt.getIsUserdefined());
                destUdpt.setMapping(srcUdpt.getMapping());
                destUdpt.setFactor(srcUdpt.getFactor());
                destUdpt.setOffset(srcUdpt.getOffset());
                destUdpt.setImage(srcUdpt.getImage());
                destUdpt.setSymbol(srcUdpt.getSymbol());
            }
        }
        for (final Iterator it = dest.getPropertyTypeList().iterator(); it.hasNext(); ) {
            PropertyType destPt = (PropertyType) it.next();
            destPt.correctImageNames();
        }

        // update snmp configurations
        boolean addSnmpAdd = false;
        for (final Iterator it = src.getSnmpConfigList().iterator(); it.hasNext(); ) {
            SnmpConfigGuess sc = (SnmpConfigGuess) it.next();
            // SNMP configurations are matched by user name and password. New ones are cloned into
            // the destination and then added to the guessing table; existing ones only take over
            // the access value.
            SnmpConfigGuess destSc = dest.getSnmpConfig(sc.getUserName(), sc.getPassword()
                    .getPassword());
            if (destSc == null) {
                SnmpConfigGuessDb scNew = (SnmpConfigGuessDb) sc.clone();
                scNew.setPsm(dest);
                dest.getSnmpConfigList().add(scNew);
                addSnmpAdd = true;
            } else {
                destSc.setAccess(sc.getAccess());
            }
        }

        if (isModified) {
            this.getDbConnection().writeDbPsmAll(dest);
        }

        if (addSnmpAdd) {
            addSnmpConfig(dest);
        }

        List deviceList = getDeviceList();
        for (int i = 0; i < deviceList.size(); ++i) {
            Device dev = (Device) deviceList.get(i);
            if (dev.getPsm() == dest) {
                if (isModified) {
                    dev.setNeedsRebuild(true);
                    this.getDbConnection().writeDbDeviceOnly(dev);
                }
            }
        } // for i over devices
    }

    /**
     * Reloads IP- and MAC-address lists of the devices of the project.
     */
    public void reloadIpMacAddrList() {
        IpMacReloader reloader = new IpMacReloader(this.project, 1);
        reloader.reloadIpMacAddrList();
    }

    /**
     * Holds the image name, symbol name and position of a component.
     */
    public class GuiInfo {
        /**
         * Row and column start at -1, and null image names mean no image.
         */
        private int row = -1;
        private int column = -1;
        private String imageName = null; // null for none
        private String symbolName = null; // null for none
        private boolean newPsm = false;

        /**
         * Sets the location of the GuiInfo.
         *
         * @param column The column of the component.
         * @param row The row of the component.
         */
        public void setLocation(final int column, final int row) {
            this.row = row;
            this.column = column;
        }

        /**
         * Sets the images by their names.
         *
         * @param imageName of the component
         * @param symbolName of the component
         */
        public void setImages(final String imageName, final String symbolName) {
            this.imageName = imageName;
            this.symbolName = symbolName;
        }

        /**
         * @return the row of the component.
         */
        public int getRow() {
            return this.row;
        }

        /**
         * @return the column of the component.
         */
        public int getColumn() {
            return this.column;
        }

        /**
         * @return the image name of the component.
         */
        public String getImageName() {
            return this.imageName;
        }

        /**
         * @return the symbol name of the component.
         */
        public String getSymbolName() {
            return this.symbolName;
        }

        /**
         * @return whether the icon information comes from the PSM handler.
         */
        public boolean isNewPsm() {
            return this.newPsm;
        }

        /**
         * @param newPsm Whether the icon information comes from the PSM handler.
         */
        public void setNewPsm(final boolean newPsm) {
            this.newPsm = newPsm;
        }

        /**
         * @return the image name and symbol name of the component as String.
         */
        @Override
        public String toString() {
            return "imageName: " + this.imageName + ", symbolName: " + this.symbolName;
        }
    }

    /*
     ***************************************************************************
     *
     * Members elements
     *
     ***************************************************************************
     */
    private int trapSourceSocketPort = 0; // 0 means no socket source available to receive traps
    private boolean isTrapSourceSocket = false;
    private boolean isTrapSourceTrapService = false;

    /**
     * @return local Trap port number in which traps are received
     */
    public int getTrapSourceSocketPort() {
        return this.trapSourceSocketPort;
    }

    /**
     * @return whether the local trap socket is connected.
     */
    public boolean getIsTrapSourceSocket() {
        return this.isTrapSourceSocket;
    }

    /**
     * Sets the trap socket source and generates an event about its state.
     *
     * @param isTrapSource Whether the trap socket is connected.
     * @param port The trap source socket port.
     */
    public void setIsTrapSourceSocket(final boolean isTrapSource, final int port) {
        this.isTrapSourceSocket = isTrapSource;
        this.trapSourceSocketPort = port;
        // An event is raised for a non-zero port unless it is the DEMORING_TRAPPORT port
        // connecting successfully. A disconnect is reported for every non-zero port.
        if ((this.trapSourceSocketPort != 0)
                && ((this.trapSourceSocketPort
                        != IndHiVisionConstants.DEMORING_TRAPPORT.getInt().intValue())
                        || !isTrapSource)) {
            if (isTrapSource) {
                EventManager.instance().addEvent(Severity.ES_INFO,
                        Category.EC_APP_INFO, System.getProperty("user.name"),
                        "EVENT_KERNEL", "",
                        "${TRAP_PORT_CONNECTED} " + port);
            } else {
                EventManager.instance().addEvent(Severity.ES_WARNING,
                        Category.EC_APP_INFO, System.getProperty("user.name"),
                        "EVENT_KERNEL", "",
                        "${TRAP_PORT_NOTCONNECTED} " + port);
            }
        }
    }

    /**
     * @return whether the trap service is connected.
     */
    public boolean getIsTrapSourceService() {
        return this.isTrapSourceTrapService;
    }
    
    /**
     * @param isTrapSource Whether the trap service is connected.
     */
    public void setIsTrapSourceService(final boolean isTrapSource) {
        this.isTrapSourceTrapService = isTrapSource;
        // A connected trap service is always reported. A disconnect is reported only on Windows.
        if (isTrapSource || LookAndFeelHelper.isWindows()) {
            if (isTrapSource) {
                EventManager.instance().addEvent(Severity.ES_INFO,
                        Category.EC_APP_INFO, System.getProperty("user.name"),
                        "EVENT_KERNEL", "",
                        "${TRAP_SERVICE_CONNECTED}");

            } else {
                EventManager.instance().addEvent(Severity.ES_WARNING,
                        Category.EC_APP_INFO, System.getProperty("user.name"),
                        "EVENT_KERNEL", "",
                        "${TRAP_SERVICE_NOTCONNECTED}");
            }
        }
    }

    /**
     * @return a HashSet of ModelStatus.
     */
    protected HashSet<ModelStatus> getAllModelStatus() {
        HashSet<ModelStatus> statusSet = new HashSet<ModelStatus>();
        GuiContainerImpl rootMap = getRootMap();
        if (rootMap != null) {
            statusSet = rootMap.getModelStatusRecursive();
        }
        return statusSet;
    }

    /**
     * Gets the list of GuiContainerImpl objects.
     *
     * @return a HashSet of GuiContainerImpls.
     */
    protected HashSet<GuiContainerImpl> getAllGuiContainer() {
        HashSet<GuiContainerImpl> containerSet = new HashSet<GuiContainerImpl>();
        GuiContainerImpl rootMap = getRootMap();
        if (rootMap != null) {
            containerSet.add(rootMap);
            containerSet.addAll(rootMap.getAllChildrenRecursive());
        }
        return containerSet;
    }

    /**
     * Sets the list of devices to rescan.
     *
     * @param list the devices to rescan
     */
    public void setDevicesToRescanList(List<Device> list) {
        synchronized (list) {
            this.devicesToRescanList.clear();
            this.devicesToRescanList.addAll(list);
        }
    }

    /**
     * Used when a device has been rescanned.
     * @param dev specified device
     */
    public void rescanDeviceDone(final Device dev) {
        synchronized (this.devicesToRescanList) {
            // When the rescan list becomes empty, all connection states are recalculated once. An
            // already empty list ignores further calls.
            if (this.devicesToRescanList.isEmpty()) {
                return;
            }
            this.devicesToRescanList.remove(dev);
            LOGGER.log(Level.INFO, "Rescan list: {0}", this.devicesToRescanList.size());
            if (this.devicesToRescanList.isEmpty()) {
                LOGGER.info("Rescan finished!");

                Lock lock = this.project.getLock().writeLock();
                try {
                    for (final GuiContainerImpl connection : this.project.getRootMap().getAllConnectionsRecursive()) {
                        connection.calcConnectionState();
                    }
                } finally {
                    lock.unlock();
                }
            }
        }
    }

    /**
     * @return The number of devices that are in the DevicesToRescan List.
     */
    public int getNumberOfDevicesToRescan() {
        int ret = 0;
        synchronized (this.devicesToRescanList) {
            ret = this.devicesToRescanList.size();
        }
        return ret;
    }

    /**
     * Guesses the SNMP access of the device and runs the protocol scripts again.
     * 
     * @param device 
     */
    public void rescanProtocols(Device device) {
        this.deviceDiscovery.guessSnmpAccess(device);
        runProtocolScripts(device.getDevice());
    }

    /**
     * @return the remote translator.
     */
    public HiVisionRemoteTranslator getRemoteTranslatorImpl() {
        return this.translator;
    }

    /**
     * @return the ActionHandler of the HiVisionModel.
     */
    public ActionHandler getActionHandler() {
        return this.actionHandler;
    }

    /**
     * @param pt The PropertyType.
     *
     * @return Whether there is a device that has the given PropertyType.
     */
    public boolean propertyTypeIsUsed(final PropertyType pt) {
        for (final Iterator it = getProject().getDeviceList().iterator(); it.hasNext(); ) {
            Device dev = (Device) it.next();
            // Every device container is searched in full, and the first container with this exact
            // PropertyType ends the search.
            List<ModelContainer> all = dev.getDevice().getAllChildrenRecursive(false);
            for (ModelContainer mc : all) {
                if (mc.getPropertyType() == pt) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Get numbers of devices grouped by its statuses on specified location
     *
     * @param guiContainer GuiContainer specifying location to iterate over. Can be null
     *                     in which case rootMap is used
     * @return Map
     */
    public Map<Integer, Integer> getDeviceStatus(GuiContainerImpl guiContainer) {

        if (guiContainer == null) {
            guiContainer = this.project.getRootMap();
        }

        int statusRedCount = 0;
        int statusYellowCount = 0;
        int statusGreenCount = 0;

        for (final Iterator it = this.project.getDeviceList().iterator(); it.hasNext(); ) {
            final Device device = (Device) it.next();
            final ModelContainer deviceModelContainer = device.getDevice();

            for (final Iterator modelStatusIt = deviceModelContainer.getModelStatusList().iterator();
                    modelStatusIt.hasNext(); ) {

                ModelStatus modelStatus = (ModelStatus) modelStatusIt.next();

                for (final Iterator guiContainerIt = modelStatus.getGuiContainerList().iterator();
                        guiContainerIt.hasNext(); ) {

                    GuiContainerImpl guiContainerChild = (GuiContainerImpl) guiContainerIt.next();

                    // Each GUI container of a device under the given container is counted, except
                    // those in the undo map, so a device shown in two maps counts twice. Statuses
                    // 2, 3 and 4 go into the green, yellow and red counts; all others are ignored.
                    if (guiContainerChild.hasParent(guiContainer) && !guiContainerChild.hasParent(this.project.getUndoMap())) {
                        switch (modelStatus.status) {
                        case 2:
                            statusGreenCount++;
                            break;
                        case 3:
                            statusYellowCount++;
                            break;
                        case 4:
                            statusRedCount++;
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
        }

        final Map<Integer, Integer> result = new HashMap<Integer, Integer>();
        result.put(2, statusGreenCount);
        result.put(3, statusYellowCount);
        result.put(4, statusRedCount);
        return result;
    }

    /**
     * Get number of connections by its statuses on specified location
     *
     * @param guiContainer location (root device) to iterate over. Can be null in which
     *        case rootMap is used
     * @return Map
     */
    public Map<Integer, Integer> getConnectionStatus(GuiContainerImpl guiContainer) {

        if (guiContainer == null) {
            guiContainer = this.project.getRootMap();
        }

        int statusRedCount = 0;
        int statusYellowCount = 0;
        int statusGreenCount = 0;

        final List connectionList = guiContainer.getAllConnectionsRecursive();
        for (final Iterator it = connectionList.iterator(); it.hasNext(); ) {
            final GuiContainerImpl connection = (GuiContainerImpl) it.next();

            // Connections in the undo map are skipped. Statuses outside 2, 3 and 4 are not
            // counted.
            if (!connection.hasParent(this.project.getUndoMap())) {
                switch (connection.getStatus()) {
                case 2:
                    statusGreenCount++;
                    break;
                case 3:
                    statusYellowCount++;
                    break;
                case 4:
                    statusRedCount++;
                    break;
                default:
                    break;
                }
            }
        }

        final Map<Integer, Integer> result = new HashMap<Integer, Integer>();
        result.put(2, statusGreenCount);
        result.put(3, statusYellowCount);
        result.put(4, statusRedCount);
        return result;
    }

    /**
     * Checks whether all GuiContainers of a device are in the undo map.
     *
     * @param dev  The device to be checked.
     *
     * @return  A boolean that marks whether the device is in the undo map
     */
    public boolean isDeviceInUndoMap(final Device dev) {
        ModelContainer mc = dev.getDevice();
        if (mc == null) {
            return false;
        }
        GuiContainerImpl undoMap = this.project.getUndoMap();
        int inUndo = 0;
        int total = 0;

        for (final Iterator i = mc.getGuiContainerList().iterator(); i.hasNext(); ) {
            GuiContainerImpl ms = (GuiContainerImpl) i.next();
            ++total;
            if (undoMap.isObjectInTree(ms)) {
                ++inUndo;
            }
        }

        // A device is in the undo map only if every one of its GUI containers is there; a device
        // with no GUI containers is not.
        return ((total > 0) && (total == inUndo));
    }

    /**
     *  Checks if Connection or WlanConnection is in the undo map.
     *
     * @param connection  Connection to check
     *
     * @return Boolean if the connection is in the undo map
     */
    public boolean isConnectionInUndoMap(final GuiContainerImpl connection) {
        if (connection == null
                || !(connection.isConnection() || connection.isWlanConnection())) {
            return false;
        }

        GuiContainerImpl currentMap = connection.getParentGuiContainer();
        // The parent chain is walked up to the root map; a connection is in the undo map if any
        // parent on the way is the undo map.
        while (!currentMap.equals(this.project.getRootMap())) {
            if (currentMap.equals(this.project.getUndoMap())) {
                return true;
            }
            currentMap = currentMap.getParentGuiContainer();
        }

        return false;
    }

}
