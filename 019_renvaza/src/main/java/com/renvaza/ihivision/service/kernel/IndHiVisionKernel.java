package com.renvaza.ihivision.service.kernel;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.userauthorization.kernel.IAuthorizationService;
import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.applicationproperties.ApplicationProperties;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidatorFactory;
import com.renvaza.common.utils.corbastuff.CorbaSSLManagerKeyStore;
import com.renvaza.common.utils.corbastuff.CorbaSocketFactory;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.javanetstuff.ThreadgroupSocksProxyManager;
import com.renvaza.common.utils.security.FingerprintGenerator;
import com.renvaza.common.utils.security.TrustAnyManager;
import com.renvaza.common.utils.security.X509CertificateFormatter;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.export.ExportDataType;
import com.renvaza.ihivision.export.ExportInfrastructure;
import com.renvaza.ihivision.export.ExportInfrastructureFactory;
import com.renvaza.ihivision.export.ExportType;
import com.renvaza.ihivision.gui.SoundKit;
import com.renvaza.ihivision.license.LicenseManagerAbstract;
import com.renvaza.ihivision.license.LicensedMode;
import com.renvaza.ihivision.license.LicensedModeChangeListener;
import com.renvaza.ihivision.model.BackupAndRestoreManager;
import com.renvaza.ihivision.model.DbConnection;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionDeviceDiscoveryQueue;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.HiVisionRemoteTranslator;
import com.renvaza.ihivision.model.HiVisionResourcekitPersister;
import com.renvaza.ihivision.model.IconkitImpl;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.Model2CorbaTranslator;
import com.renvaza.ihivision.model.ModelImpl;
import com.renvaza.ihivision.model.PersistentResourceDataFactory;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.RemoteDomainsImpl;
import com.renvaza.ihivision.model.RemoteProjectConstants;
import com.renvaza.ihivision.model.RemoteProjectImpl;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.SoundDataAccessKernelImpl;
import com.renvaza.ihivision.model.SoundkitImpl;
import com.renvaza.ihivision.model.SubdomainIntfImpl;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.DummyEventAction;
import com.renvaza.ihivision.model.dashboard.ProjectDashboardDataSource;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSet;
import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.task.TaskScheduleCorba;
import com.renvaza.ihivision.model.opc.OpcServiceImpl;
import com.renvaza.ihivision.model.topology.advanced.io.TopologyIO;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.PingAgent;
import com.renvaza.ihivision.psm.PsmLoader;
import com.renvaza.ihivision.service.alarm.EventActionTestCallsForwarder;
import com.renvaza.ihivision.service.http.HttpServiceImpl;
import com.renvaza.ihivision.service.master.MasterService;
import com.renvaza.ihivision.service.master.Service;
import com.renvaza.ihivision.service.monitoring.MonitoringCallsForwarder;
import com.renvaza.ihivision.service.ping.PingDeviceImpl;
import com.renvaza.ihivision.service.reporting.ReportingCallsForwarder;
import com.renvaza.ihivision.service.socks.SocksServiceMain;
import com.renvaza.ihivision.service.syslog.SyslogMessagesForwarder;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.DestinationCorba;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogMessageCorba;
import com.renvaza.ihivision.service.taskexecutor.TaskExecutorCallsForwarder;
import com.renvaza.ihivision.userauthorization.kernel.RemoteAuthorizationServiceImpl;
import com.renvaza.ihivision.utils.CosNamingHelper;
import com.renvaza.multiconfig.controller.presets.PresetFileStore;
import com.renvaza.multiconfig.controller.presetvalue.PresetValueSetManager;
import com.renvaza.multiconfig.corba.bridge.ConfigPerformerServiceCorbaImpl;
import com.renvaza.multiconfig.kernel.ConfigPerformerManager;

import hmi.dashboard.corba.bridge.DashboardDataSourceCorbaImpl;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

/**
 * The kernel: it holds the model with the project, serves both to the clients through the CORBA
 * name service, and connects to the services that the master service runs. The calls that the
 * model makes to those services go through the kernel.
 * <p>
 * {@link IndHiVisionKernelDb} adds the database; this class keeps everything in memory.
 */
public class IndHiVisionKernel implements MonitoringCallsForwarder, ReportingCallsForwarder,
        TaskExecutorCallsForwarder, EventActionTestCallsForwarder, SyslogMessagesForwarder,
        OPCServiceCallsForwarder {

    protected static final Logger LOGGER = Logger.getLogger(IndHiVisionKernel.class.getName());

    /** the signer of the kernel's jar, which the PSMs must share: none, the build's jar is not signed */
    private static final String SOURCE_JAR_SIGNER = null;

    /** the key store of the kernel's certificate, beside the user management, with the password the GUI gives its own */
    private static final String KEYSTORE_NAME = "corbas.jks";
    private static final String KEYSTORE_PASSWORD = "CHANGE_ME";
    private static final String KEYSTORE_ALIAS = "kernel";
    /** the TLS of the object port, null while the ORBs speak plain */
    private static CorbaSSLManagerKeyStore sslManager;

    protected HiVisionModel model;
    protected HiVisionRemoteTranslator rt;
    /** the version of the database schema before it was updated, 0 if unknown */
    protected int origDbVersion = 0;

    private ORB orb;
    private POA rootPoa;
    private KernelControlImpl kernelControl;
    private RemoteAuthorizationServiceImpl authorizationService;
    private LicenseManagerAbstract licenseManager;
    /** static: the TLS check of the subdomains' connections reports to the domains of this VM's kernel */
    private static RemoteDomainsImpl remoteDomains;
    private OpcServiceImpl opcService;
    private ExportInfrastructure exportInfrastructure;

    private ModelImpl remoteModel;
    private PingServiceClient pingServiceClient;
    private HiDiscoveryServiceClient hiDiscoveryServiceClient;
    private MonitoringServiceClient monitoringServiceClient;
    private ReportingServiceClient reportingServiceClient;
    private TaskExecutorServiceClient taskExecutorServiceClient;
    private AlarmServiceClient alarmServiceClient;
    private SyslogServiceClient syslogServiceClient;
    private final List<IndHiVisionServiceClient<?>> serviceClients = new CopyOnWriteArrayList<>();
    private final List<ServiceManagementClient> serviceMgmtClients = new ArrayList<>();

    // the kernel's own parameters, shown grouped by subject
    private final ApplicationProperty subdomainInterfaceEnabled = new ApplicationProperty("SubdomainInterfaceEnabled",
            ApplicationPropertyValidatorFactory.getBooleanValidator(), "SUBDOMAIN_INTERFACE_ENABLED", "false", false, true);
    private final ApplicationProperty subdomainInterfacePassword = new ApplicationProperty("SubdomainInterfacePassword",
            ApplicationPropertyValidatorFactory.getPasswordValidator(), "SUBDOMAIN_INTERFACE_PASSWORD", "", false, true, true);
    private final ApplicationProperty maxPingTimeoutSec = new ApplicationProperty("MaxPingTimeoutSec",
            ApplicationPropertyValidatorFactory.getCardinalPositiveValidator(), "MAX_PING_TIMEOUT_SEC", "5", false, true);
    private final ApplicationProperty maxPingResponseMilliSec = new ApplicationProperty("MaxPingResponseMilliSec",
            ApplicationPropertyValidatorFactory.getCardinalPositiveValidator(), "MAX_PING_RESPONSE_MILLISEC", "1000", false, true);
    private final ApplicationProperty topologyOfflineFile = new ApplicationProperty("TopologyOfflineFile",
            ApplicationPropertyValidatorFactory.getStringValidator(), "TOPOLOGY_OFFLINE_FILE", "", false, true);
    private final ApplicationProperty topologyOfflineAction = new ApplicationProperty("TopologyOfflineAction",
            ApplicationPropertyValidatorFactory.getStringValidator(), "TOPOLOGY_OFFLINE_ACTION", "Capture", false, true);
    private final ApplicationProperty reportingEventSilentInterval = new ApplicationProperty(
            "ReportingEventSilentInterval", ApplicationPropertyValidatorFactory.getCardinalPositiveValidator(),
            "REPORTING_EVENT_SILENT_INTERVAL", "" + Project.REPORTING_RELATED_KERNEL_EVENT_DEFAULT_SILENT_INTERVAL, false,
            true);
    private final ApplicationProperty maxPollingIntervalNoForTrust = new ApplicationProperty(
            "MaxPollingIntervalNoForTrust", ApplicationPropertyValidatorFactory.getCardinalPositiveValidator(),
            "MAX_POLLING_INTERVAL_NO_FOR_TRUST", "" + Project.MAX_POOLING_DEFAULT_INTERVAL_NO, false, true);
    private final ApplicationProperty movingAverageSamples = new ApplicationProperty("MovingAverageSamples",
            ApplicationPropertyValidatorFactory.getCardinalPositiveValidator(), "MOVING_AVERAGE_SAMPLES", "10", false, true);
    private final ApplicationProperty pollingOperStartedPerSec = new ApplicationProperty("PollingOperStartedPerSec",
            ApplicationPropertyValidatorFactory.getCardinalValidator(), "POLLING_OPER_STARTED_PER_SEC",
            "" + Project.POLLING_RAMPUP_DISABLED, false, true);

    // the parameters of the ping service that the kernel uses as well
    private final ApplicationProperty discoveryQueueThreadpoolSize = new ApplicationProperty(
            "DeviceDiscoveryThreadpoolSize", ApplicationPropertyValidatorFactory.getCardinalPositiveMax50Validator(),
            "DISCOVERY_QUEUE_THREADPOOL_SIZE", "" + HiVisionDeviceDiscoveryQueue.getDefaultThreadPoolSize(), false, true);
    private final ApplicationProperty snmpGuessRate = new ApplicationProperty("SnmpGuessRate",
            ApplicationPropertyValidatorFactory.getNaturalMax1000Validator(), "SNMP_GUESS_PACKET_RATE",
            String.valueOf(IndHiVisionConstants.SNMP_GUESS_RATE_LIMITER.getInt()), false, true);

    // the parameters of the web and the proxy service that the kernel reports
    private final ApplicationProperty httpPort = new ApplicationProperty("HttpPort",
            ApplicationPropertyValidatorFactory.getPortNumberValidator(), "WEBSERVER_PORT",
            "" + IndHiVisionConstants.HTTPD_PORT, true, true);
    private final ApplicationProperty proxyPort = new ApplicationProperty("ProxyPort",
            ApplicationPropertyValidatorFactory.getPortNumberValidator(), "REMOTE_ACCESS_PORT",
            "" + IndHiVisionConstants.SOCKSD_PORT, true, true);

    private ApplicationProperties kernelServiceParameters;
    private ApplicationProperties deviceAvailabilityParameters;
    private ApplicationProperties topologyParameters;
    private ApplicationProperties reportingParameters;
    private ApplicationProperties statsParameters;
    private ApplicationProperties pollingParameters;
    private ApplicationProperties pingServiceParameters;
    private ApplicationProperties webServiceParameters;
    private ApplicationProperties socksProxyParameters;

    public IndHiVisionKernel() {
    }

    /**
     * Starts the kernel as the programs start it: with its database.
     */
    public static void main(String[] args) throws Exception {
        IndHiVisionKernelDb.main(args);
    }

    /**
     * TLS on the object port of the ORBs created from now on, with the kernel's self-signed
     * certificate (made on the first start). The name service on namingPort stays plain, as the
     * clients reach it; this VM's own client connections (to the name service, to the clients'
     * callbacks) stay plain, its calls to its own objects don't leave the ORB.
     */
    public static synchronized void initSSL(final int namingPort) {
        if (sslManager != null) {
            return;
        }
        File storeRoot = new File(IndHiVisionConstants.PROPERTIES_FILE_USERMANAGEMENT()).getParentFile();
        sslManager = new CorbaSSLManagerKeyStore(KEYSTORE_NAME, KEYSTORE_PASSWORD, storeRoot.getPath()) {

            @Override
            public List<KeyManager> getKeyManagers(String credentialAlias, InetSocketAddress bindAddress) {
                return bindAddress.getPort() == namingPort ? null : super.getKeyManagers(credentialAlias, bindAddress);
            }

            /**
             * The domain service's connections to a subdomain's kernel go through the SOCKS relay
             * of the subdomain (CorbaProxyHost): past its plain name service, that kernel has to
             * show a certificate of the key store, or its connector is stopped.
             */
            @Override
            public List<TrustManager> getTrustManagers(String credentialAlias, InetSocketAddress socketAddress) {
                InetAddress relay = ThreadgroupSocksProxyManager.getSocksProxyAddress();
                if (relay == null || socketAddress.getPort() == IndHiVisionConstants.PortIndex.CORBA.getPort()) {
                    return null;
                }
                final X509ExtendedTrustManager keyStoreTrust =
                        (X509ExtendedTrustManager) super.getTrustManagers(credentialAlias, socketAddress).get(0);
                final String socketId = relay.getHostAddress() + ":" + socketAddress.getPort();
                return List.<TrustManager>of(new TrustAnyManager() {
                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket)
                            throws CertificateException {
                        try {
                            keyStoreTrust.checkServerTrusted(chain, authType, socket);
                        } catch (CertificateException e) {
                            if (remoteDomains != null) {
                                remoteDomains.certificateConfirmationFailure(socketId);
                            }
                            throw e;
                        }
                    }
                });
            }
        };
        if (!new File(storeRoot, KEYSTORE_NAME).exists()) {
            storeRoot.mkdirs();
            Properties oem = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties();
            sslManager.createSelfSignedKeyStore(storeRoot, KEYSTORE_ALIAS, oem.getProperty("OEM_IHV_PRODUCT_NAME_DISPLAY"),
                    oem.getProperty("OEM_VENDOR_NAME_DISPLAY"));
        }
        // a TLS listener must wait for its clients without an accept timeout
        CorbaSocketFactory.setCorbaTimeouts(-1, 0);
        CorbaSocketFactory.setSSLManager(sslManager);
    }

    /**
     * Starts the kernel and marks it ready when all is up.
     */
    protected void run(String[] args) throws Exception {
        // a process that the master service started (-servicename): its objects answer over TLS,
        // as in the master's VM
        String serviceName = Service.getServiceName(args);
        if (serviceName != null) {
            initSSL(Integer.parseInt(ArgumentHelper.getStringArg(args, "-ORBInitialPort")));
        }
        initAndRun(args);
        setStatusMessage("KERNEL_STATUS_READY");
        kernelControl.setKernelReady(true);
        LOGGER.info("kernel ready");
        if (serviceName != null) {
            // the master takes the kernel as running, and starts it again when a project load ends it
            MasterService.serviceReady(orb, args, null);
        }
    }

    /**
     * The full start: the model with its database and project, the servants, the services of the
     * kernel's VM, the clients of the services and polling.
     */
    protected void initAndRun(String[] args) throws Exception {
        init(args);

        if (updateSchema()) {
            // the database was converted; the kernel has to be started again
            System.exit(1);
        }
        loadFromDbOrGenerateUserPrefs();
        updateUserPrefs();
        updateUserPrefsImages();
        updateUserPrefsSnmpConfigGuess();
        updateUserPrefsWebCliCredentials();
        updateUserPrefsSubdomains();
        updateUserPrefsSyslogConfigurations();

        loadFromDbOrGenerateProject();
        // the events of the earlier runs, once the project they point into is there
        model.getDbConnection().readDbEvents();
        updateProperties();
        updateGuiContainerImages();
        updateStatusConfig();
        updateAgents();
        addDbLogEntry(IndHiVisionConstants.DB_SCHEMA_VERSION.getInt());
        initUsageDataManager();

        createServants(args);
        rt.addDefaultPropertyFiles();
        // the services of the kernel's VM (-service CLASS), each started as the master starts one
        // in its VM, before the clients that attach to them
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("-service")) {
                try {
                    Class.forName(args[i + 1]).getConstructor(String[].class).newInstance((Object) new String[0]);
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "service " + args[i + 1] + " not started", e);
                }
            }
        }
        startServiceClients();
        startScheduler();

        Poller.startPolling();
        model.setPollingStarted();
    }

    /**
     * The ORB, the name service, the model with its database connection, the translator, the
     * events and the kernel control, which reports the kernel's state from the start on.
     */
    protected void init(String[] args) throws Exception {
        orb = CosNamingHelper.createLocalOrRemoteORBOrGet(args);
        if (!CosNamingHelper.waitForNameService(orb, 1)) {
            // no master service on this machine: the kernel runs the name service itself
            LOGGER.info("starting the CORBA name service");
            CosNamingHelper.startCosNamingServiceLocal(args);
        }
        rootPoa = CosNamingHelper.getRootPOA(orb);
        rootPoa.the_POAManager().activate();

        EventManager.createInstance();
        initParameters(args);

        model = new HiVisionModel(createDbConnection());
        rt = new HiVisionRemoteTranslator();
        model.setRemoteTranslatorImpl(rt);
        // the kernel's own texts (task reports, OPC tag names, alarm tokens and filters, mails,
        // audit trail) through the same bundles
        Translator.instance().setLocalTranslator(rt);

        kernelControl = new KernelControlImpl(this, SOURCE_JAR_SIGNER);
        CosNamingHelper.provideObject(orb, kernelControl, KernelControlImpl.COSNAME_KERNELCONTROL);
        // the local tools (LocalKernelControl) reach the kernel control plain, on the unsecure
        // name service
        ORB orbUnsecure = CosNamingHelper.createLocalORBUnsecure(args);
        if (!CosNamingHelper.waitForNameService(orbUnsecure, 1, false)) {
            CosNamingHelper.startCosNamingServiceLocalUnsecure(args);
        }
        CosNamingHelper.getRootPOA(orbUnsecure).the_POAManager().activate();
        CosNamingHelper.provideObject(orbUnsecure, kernelControl, KernelControlImpl.COSNAME_KERNELCONTROL);
        setStatusMessage("KERNEL_STATUS_NEW");

        // a restore prepared before the last stop is performed before the database is opened;
        // the restore ends the process, the next start clears the restore folder
        BackupAndRestoreManager backupAndRestore = BackupAndRestoreManager.instance();
        backupAndRestore.setSourceJarSigner(SOURCE_JAR_SIGNER);
        backupAndRestore.setLogSwitchCallsForwarder(this);
        switch (backupAndRestore.getRestoreAction()) {
            case Restore:
                backupAndRestore.restore();
                break;
            case ClearRestore:
                backupAndRestore.clearRestore();
                break;
            default:
        }

        if (!openDb(args)) {
            LOGGER.warning("kernel runs without database");
        }
        // the devices read with the project enable or disable their polling, the service clients
        // report through the poller's state
        Poller.initPoller(model);
    }

    /**
     * Builds the parameter groups from the kernel's properties files and hands each parameter to
     * the part of the model that reads it.
     */
    private void initParameters(String[] args) {
        deviceAvailabilityParameters = properties(IndHiVisionConstants.PROPERTIES_FILE_KERNEL(), args,
                subdomainInterfaceEnabled, subdomainInterfacePassword, maxPingTimeoutSec, maxPingResponseMilliSec);
        topologyParameters = properties(IndHiVisionConstants.PROPERTIES_FILE_KERNEL(), args,
                topologyOfflineFile, topologyOfflineAction);
        reportingParameters = properties(IndHiVisionConstants.PROPERTIES_FILE_KERNEL(), args,
                reportingEventSilentInterval, maxPollingIntervalNoForTrust);
        statsParameters = properties(IndHiVisionConstants.PROPERTIES_FILE_KERNEL(), args, movingAverageSamples);
        pollingParameters = properties(IndHiVisionConstants.PROPERTIES_FILE_KERNEL(), args, pollingOperStartedPerSec);
        kernelServiceParameters = properties(IndHiVisionConstants.PROPERTIES_FILE_KERNEL(), args,
                subdomainInterfaceEnabled, subdomainInterfacePassword, maxPingTimeoutSec, maxPingResponseMilliSec,
                topologyOfflineFile, topologyOfflineAction, reportingEventSilentInterval,
                maxPollingIntervalNoForTrust, movingAverageSamples, pollingOperStartedPerSec);
        pingServiceParameters = properties(IndHiVisionConstants.PROPERTIES_FILE_PINGSERVICE(), args,
                discoveryQueueThreadpoolSize, snmpGuessRate);
        webServiceParameters = properties(IndHiVisionConstants.PROPERTIES_FILE_WEBSERVICE(), args, httpPort);
        socksProxyParameters = properties(IndHiVisionConstants.PROPERTIES_FILE_SOCKSSERVICE(), args, proxyPort);

        PingAgent.MAX_PING_TIMEOUT_SEC = maxPingTimeoutSec;
        PingAgent.MAX_PING_RESPONSE_MILLISEC = maxPingResponseMilliSec;
        TopologyIO.topologyOfflineFile = topologyOfflineFile;
        TopologyIO.topologyOfflineAction = topologyOfflineAction;
        com.renvaza.ihivision.model.topology.classic.io.TopologyIO.topologyOfflineFile = topologyOfflineFile;
        com.renvaza.ihivision.model.topology.classic.io.TopologyIO.topologyOfflineAction = topologyOfflineAction;
        Project.reportingRelatedKernelEventSilentInterval = reportingEventSilentInterval;
        Project.maxPollingIntervalNoForTrustValue = maxPollingIntervalNoForTrust;
        Project.pollingOperStartedPerSec = pollingOperStartedPerSec;
        Agent.SNMP_STATISTICS.getStatistics().setMovingAverageSamplesNumber(movingAverageSamples);
        Agent.ICMP_STATISTICS.getStatistics().setMovingAverageSamplesNumber(movingAverageSamples);
        HiVisionDeviceDiscoveryQueue.MAX_THREADPOOL_SIZE = discoveryQueueThreadpoolSize;
        Agent.SNMP_GUESS_DELAY = snmpGuessRate;
    }

    private static ApplicationProperties properties(String file, String[] args, ApplicationProperty... properties) {
        new File(file).getParentFile().mkdirs();
        return new ApplicationProperties(properties, file, args);
    }

    /**
     * The user preferences from the database; without any, the defaults, which are stored then.
     */
    protected void loadFromDbOrGenerateUserPrefs() {
        if (model.getDbConnection().readDbUserPrefs() <= 0) {
            LOGGER.info("no user preferences in the database, using the defaults");
            UserPrefs.createInstance();
            model.getDbConnection().writeDbUserPrefs();
        }
        // The kernel's instance is the master that the clients' instances are slaves of; each change
        // is written to the database, as the changes of the project's objects are.
        UserPrefs.instance().setMaster();
        UserPrefs.instance().addPropertyChangeListener(event -> model.getDbConnection().writeDbUserPrefs());
    }

    /**
     * The project from the database, with the PSMs it was stored with; without one, a new
     * project, which is stored then. Then the PSMs of the installation are loaded into it.
     */
    protected void loadFromDbOrGenerateProject() {
        setStatusMessage("KERNEL_STATUS_LOADING_PROJECT");
        Project project = model.getDbConnection().readDbProject();
        if (project == null) {
            LOGGER.info("no project in the database, creating a new one");
            project = model.createProject();
            model.getDbConnection().writeDbProjectAll(project, false);
        } else {
            model.setProject(project);
        }
        setStatusMessage("KERNEL_STATUS_LOADING_PSMS");
        // the FSMs first: that starts the module container (CMF) that the PSMs are opened in
        PsmLoader psmLoader = new PsmLoader(this, model, SOURCE_JAR_SIGNER);
        psmLoader.loadFsms();
        if (psmLoader.loadPsms() > 0) {
            // the project row links the new PSMs, so that the next start reads them with it
            model.getDbConnection().writeDbProjectAndPsmsOnly(model.getProject(), null);
        }
        // the pool finds the PSMs by type and gives their MIBs (the devices' agents), texts and icons
        Iconkit.createInstance(new PersistentResourceDataFactory());
        model.loadMibsAndInitTranslator();
    }

    /**
     * The servants the clients use, each bound in the name service.
     */
    private void createServants(String[] args) throws Exception {
        final Project project = model.getProject();

        licenseManager = (LicenseManagerAbstract) IndHiVisionConstants.LICENSE_MANAGER.get();
        licenseManager.init();
        // the licensed mode's changes go to the project, the domains and the service clients
        licenseManager.setLicensedModeChangeListener(new LicensedModeChangeListener() {
            @Override
            public void licensedModeChange(LicensedMode mode) {
                project.licensedModeChange(mode);
                if (remoteDomains != null) {
                    remoteDomains.licensedModeChange(mode);
                }
                if (SubdomainIntfImpl.instance() != null) {
                    SubdomainIntfImpl.instance().licensedModeChange(mode);
                }
                for (IndHiVisionServiceClient<?> client : serviceClients) {
                    client.licensedModeChange(mode);
                }
            }
        });
        licenseManager.run();
        CosNamingHelper.provideObject(orb, licenseManager.getCorbaServant(), LicenseManagerAbstract.COSNAME_LICENSEMGR);

        authorizationService = new RemoteAuthorizationServiceImpl();
        CosNamingHelper.provideObject(orb, authorizationService, RemoteAuthorizationServiceImpl.COSNAME_USERAUTHSERVICE);

        EventManager.instance().setMaster(this, null);
        CosNamingHelper.provideObject(orb, EventManager.instance(), EventManager.COSNAME_EVENTMANAGER);
        CosNamingHelper.provideObject(orb, UserPrefs.instance(), UserPrefs.COSNAME_USERPREFS);
        CosNamingHelper.provideObject(orb, rt, HiVisionRemoteTranslator.COSNAME_TRANSLATOR);

        CosNamingHelper.provideObject(orb, new IconkitImpl(new PersistentResourceDataFactory()), IconkitImpl.COSNAME_ICONKIT);
        // the sounds the servant gives: the database's, else the bundled ones
        SoundKit.createInstance(new SoundDataAccessKernelImpl(new HiVisionResourcekitPersister()));
        CosNamingHelper.provideObject(orb, new SoundkitImpl(), SoundkitImpl.COSNAME_SOUNDKIT);
        CosNamingHelper.provideObject(orb, remoteModel = new ModelImpl(this), ModelImpl.COSNAME_MODEL);

        RemoteProjectImpl remoteProject = new RemoteProjectImpl(project, rt) {
            @Override
            protected IAuthorizationService getAuthorizationService() {
                return authorizationService;
            }
        };
        remoteProject.setCallsForwarder(this);
        exportInfrastructure = ExportInfrastructureFactory.getExportInfrastructure(ExportType.INFLUXDB,
                ExportDataType.PROJECT_DATA);
        remoteProject.setExporter(exportInfrastructure);
        CosNamingHelper.provideObject(orb, remoteProject, RemoteProjectConstants.COSNAME_PROJECT);

        SubdomainIntfImpl.createInstance(subdomainInterfacePassword);
        // a superdomain reaches this kernel through the interface only when it is enabled
        if (Boolean.parseBoolean(subdomainInterfaceEnabled.getValue())) {
            CosNamingHelper.provideObject(orb, SubdomainIntfImpl.instance(), SubdomainIntfImpl.COSNAME_SUBDOMAININTF);
        }
        remoteDomains = new RemoteDomainsImpl(remoteProject, project);
        CosNamingHelper.provideObject(orb, remoteDomains, RemoteDomainsImpl.COSNAME_DOMAINS);

        opcService = new OpcServiceImpl(project, args);
        CosNamingHelper.provideObject(orb, opcService, OpcServiceImpl.COSNAME_OPCSERVICE);

        ConfigPerformerManager configPerformerManager = new ConfigPerformerManager();
        configPerformerManager.setConfigDescriptionManager(model.getConfigDesrcManager());
        configPerformerManager.setPresetValueSetManager(new PresetValueSetManager(
                new PresetFileStore(new File(IndHiVisionConstants.VAR_PREFERENCES_DIR(), "presets.xml"))));
        ConfigPerformerServiceCorbaImpl configPerformerService = new ConfigPerformerServiceCorbaImpl();
        configPerformerService.setConfigPerformer(configPerformerManager);
        CosNamingHelper.provideObject(orb, configPerformerService,
                IndHiVisionConstants.COSNAME_PREFIX + ConfigPerformerServiceCorbaImpl.COSNAME);

        CosNamingHelper.provideObject(orb, new DashboardDataSourceCorbaImpl(new ProjectDashboardDataSource()),
                IndHiVisionConstants.COSNAME_PREFIX + DashboardDataSourceCorbaImpl.COSNAME);
    }

    /**
     * Connects to the services of the master service; each client keeps trying until its service
     * is there.
     */
    private void startServiceClients() {
        // the ping service's progress is the model's network scan progress, which the GUI and the wizard read
        pingServiceClient = new PingServiceClient(rootPoa, orb, model) {
            @Override
            protected void scanProgress(double percentDone) {
                remoteModel.setNetworkScanProgress(percentDone);
            }
        };
        hiDiscoveryServiceClient = new HiDiscoveryServiceClient(rootPoa, orb, model);
        monitoringServiceClient = new MonitoringServiceClient(rootPoa, orb, model);
        reportingServiceClient = new ReportingServiceClient(rootPoa, orb, model, this);
        taskExecutorServiceClient = new TaskExecutorServiceClient(rootPoa, orb, model);
        alarmServiceClient = new AlarmServiceClient(rootPoa, orb, model);
        syslogServiceClient = new SyslogServiceClient(rootPoa, orb, model);
        serviceClients.add(pingServiceClient);
        serviceClients.add(hiDiscoveryServiceClient);
        serviceClients.add(monitoringServiceClient);
        serviceClients.add(reportingServiceClient);
        serviceClients.add(taskExecutorServiceClient);
        serviceClients.add(alarmServiceClient);
        serviceClients.add(syslogServiceClient);
        serviceClients.add(new TrapServiceClient(rootPoa, orb, model));
        // the domain service connects the subdomains of the project's domains
        serviceClients.add(new DomainServiceClient(rootPoa, orb, remoteDomains));
        serviceClients.add(new HttpServiceClient(rootPoa, orb, model, new Runnable() {
            @Override
            public void run() {
                hidiscoverySendHello();
            }
        }));

        serviceMgmtClients.add(new ServiceManagementClient(rootPoa, orb, PingDeviceImpl.COSNAME_SERVICEMGMT,
                PingDeviceImpl.PINGSERVICE_NAME, "PING_SERVICE_NAME", null));
        serviceMgmtClients.add(new ServiceManagementClient(rootPoa, orb, HttpServiceImpl.COSNAME_SERVICEMGMT,
                HttpServiceImpl.WEB_SERVICE_NAME, "WEB_SERVICE_NAME", null));
        serviceMgmtClients.add(new ServiceManagementClient(rootPoa, orb, SocksServiceMain.COSNAME_SERVICEMGMT,
                SocksServiceMain.PROXY_SERVICE_NAME, "PROXY_SERVICE_NAME", null));

        for (IndHiVisionServiceClient<?> client : serviceClients) {
            client.licensedModeChange(licenseManager.getLicensedMode());
            client.connect();
        }
        for (ServiceManagementClient client : serviceMgmtClients) {
            client.connect();
        }
    }

    /**
     * The kernel's scheduler: each trigger handed to the module whose schedule it is (the task
     * executor's and the reporting service's clients, the time based export). The clients hand the
     * project's task and report schedules over once their services are configured.
     */
    private void startScheduler() throws Exception {
        ScheduleManager scheduleManager = ScheduleManager.instance();
        scheduleManager.addSchedulerEventListener(taskExecutorServiceClient);
        scheduleManager.addSchedulerEventListener(reportingServiceClient);
        scheduleManager.addSchedulerEventListener(exportInfrastructure.getSchedulerEventListener());
        scheduleManager.startScheduling();
    }

    // hooks of the database kernel

    protected DbConnection createDbConnection() {
        return new DbConnection();
    }

    protected boolean openDb(String[] args) throws Exception {
        return true;
    }

    protected boolean checkDbVendor(String dbVendorName) {
        return true;
    }

    /** @return whether the kernel must be started again */
    protected boolean updateSchema() {
        return false;
    }

    protected void updateUserPrefs() {
    }

    protected void updateProperties() {
    }

    protected void updateGuiContainerImages() {
    }

    protected void updateUserPrefsImages() {
    }

    protected void updateUserPrefsSnmpConfigGuess() {
    }

    protected void updateUserPrefsWebCliCredentials() {
    }

    protected void updateAgents() {
    }

    protected void updateUserPrefsSubdomains() {
    }

    protected void updateStatusConfig() {
    }

    protected void updateUserPrefsSyslogConfigurations() {
    }

    protected void addDbLogEntry(int value) {
    }

    protected void initUsageDataManager() {
    }

    // the kernel's state

    public void setStatusMessage(String statusMessage) {
        LOGGER.info(statusMessage);
        if (kernelControl != null) {
            kernelControl.setStatusMessage(statusMessage);
        }
    }

    public int getOrigDbVersion() {
        return origDbVersion;
    }

    /** @return the user the kernel runs as */
    public String getUserName() {
        return System.getProperty("user.name");
    }

    /**
     * Switches the kernel's logging to the kernel's log level or off.
     */
    @Override
    public void setLoggingState(boolean value) {
        Logger.getLogger("com.renvaza").setLevel(value ? Level.INFO : Level.OFF);
    }

    public IAuthorizationService getAuthorizationService() {
        return authorizationService;
    }

    // the parameters

    public ApplicationProperties getKernelServiceParameters() {
        return kernelServiceParameters;
    }

    public ApplicationProperties getKernelDeviceAvailabilityServiceParameters() {
        return deviceAvailabilityParameters;
    }

    public ApplicationProperties getKernelTopologyServiceParameters() {
        return topologyParameters;
    }

    public ApplicationProperties getKernelReportingServiceParameters() {
        return reportingParameters;
    }

    public ApplicationProperties getKernelStatsServiceParameters() {
        return statsParameters;
    }

    public ApplicationProperties getKernelPollingServiceParameters() {
        return pollingParameters;
    }

    public ApplicationProperties getPingServiceParameters() {
        return pingServiceParameters;
    }

    public ApplicationProperties getWebServiceParameters() {
        return webServiceParameters;
    }

    public ApplicationProperties getSocksProxyParameters() {
        return socksProxyParameters;
    }

    public ApplicationProperties getOpcServiceParameters() {
        return opcService.getApplicationProperties();
    }

    public Iterator<ServiceManagementClient> serviceMgmtClients() {
        return serviceMgmtClients.iterator();
    }

    // network scans

    /** Makes the ping service scan the networks its parameters name. */
    public void configureNetworkScan() {
        pingServiceClient.configureAndStartService();
    }

    public void startNetworkScan() {
        pingServiceClient.scanNetwork();
    }

    public void startNetworkScan(ScanRange[] ranges, boolean scanFullAfterwards) {
        pingServiceClient.scanNetworkRanges(ranges, scanFullAfterwards);
    }

    public void interruptCurrentScan() {
        pingServiceClient.interruptCurrentScan();
    }

    /** Lets the first scan of the wizard find the devices without waiting for polling. */
    public void prepareWizardNetworkScan() {
        Poller.disablePolling();
    }

    public void finishedWizardNetworkScan() {
        Poller.startPolling();
    }

    public void hidiscoverySendHello() {
        try {
            hiDiscoveryServiceClient.sendHello();
        } catch (Exception e) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
        }
    }

    // the calls the model makes to the services

    @Override
    public void addPropertiesToMonitoring(MonitoredPropertyCorba[] properties) throws OperationFailedException {
        monitoringServiceClient.addPropertiesToMonitoring(properties);
    }

    @Override
    public void setMonitoredProperties(MonitoredPropertyCorba[] properties) throws OperationFailedException {
        monitoringServiceClient.setProperties(properties);
    }

    @Override
    public PropertyDataSet[] getPropertyData(long[] properties, long dataStartTimestamp, long dataEndTimestamp)
            throws OperationFailedException {
        return monitoringServiceClient.getPropertyData(properties, dataStartTimestamp, dataEndTimestamp);
    }

    @Override
    public String[] getClosestValue(ClosestPropertyValueInfo[] infos, boolean marked) throws OperationFailedException {
        return monitoringServiceClient.getClosestValue(infos, marked);
    }

    @Override
    public void updateReportDefinitions(ReportDefinitionCorba[] reportdefinitions) throws OperationFailedException {
        reportingServiceClient.updateReportDefinitions(reportdefinitions);
    }

    @Override
    public void updateReportSchedules(ReportScheduleCorba[] schedules) throws OperationFailedException {
        reportingServiceClient.updateReportSchedules(schedules);
        try {
            ScheduleManager.instance().updateSchedulesForModule(reportingServiceClient.getModuleName(),
                    Model2CorbaTranslator.getTriggerFromReportSchedule(schedules));
        } catch (Exception e) {
            throw new OperationFailedException(e.toString());
        }
    }

    @Override
    public byte[] createReport(String reportname, ReportDataInterval dataInterval, ReportLocale locale)
            throws OperationFailedException {
        return reportingServiceClient.createReport(reportname, dataInterval, locale);
    }

    @Override
    public void deleteReportFile(String fileName) throws OperationFailedException {
        reportingServiceClient.deleteReportFile(fileName);
    }

    @Override
    public byte[] loadReportFile(String fileName) throws OperationFailedException {
        return reportingServiceClient.loadReportFile(fileName);
    }

    @Override
    public ReportFile[] getAvailableReports() throws OperationFailedException {
        return reportingServiceClient.getAvailableReports();
    }

    @Override
    public String getReportsFolder() {
        return reportingServiceClient.getReportsFolder();
    }

    @Override
    public void updateTaskSchedules(TaskScheduleCorba[] taskScheduleDefinitions) throws OperationFailedException {
        try {
            ScheduleManager.instance().updateSchedulesForModule(taskExecutorServiceClient.getModuleName(),
                    Model2CorbaTranslator.getTriggerFromTaskSchedule(taskScheduleDefinitions));
        } catch (Exception e) {
            throw new OperationFailedException(e.toString());
        }
    }

    @Override
    public boolean[] deleteResultFiles(String[] reportFileNames) throws OperationFailedException {
        return taskExecutorServiceClient.deleteResultFiles(reportFileNames);
    }

    @Override
    public byte[] getResultFileContent(String taskResultFileName) throws OperationFailedException {
        return taskExecutorServiceClient.getResultFileContent(taskResultFileName);
    }

    @Override
    public String getResultsFolderPath() {
        return taskExecutorServiceClient.getResultsFolderPath();
    }

    @Override
    public void launchEventActionTest(DummyEventAction dummyEventAction) {
        alarmServiceClient.testEventAction(dummyEventAction);
    }

    @Override
    public void forwardMessageToSyslogServiceClient(SyslogMessageCorba messageData, DestinationCorba[] destinations)
            throws OperationFailedException {
        if (!syslogServiceClient.isSyslogServiceON()) {
            throw new OperationFailedException("EVENT_SYSLOGSERVICE_FAILED");
        }
        syslogServiceClient.forwardMessage(messageData, destinations);
    }

    @Override
    public void stopOpcService() {
        if (opcService != null) {
            opcService.stopOpcService();
        }
    }

    /** @return the export of the project's data to an external database */
    public ExportInfrastructure getExportInfrastructure() {
        return exportInfrastructure;
    }

    /** @return the kernel's certificate, null while its CORBA connections are not encrypted */
    private static X509Certificate getCertificate() {
        return sslManager == null ? null : sslManager.getCertificate(KEYSTORE_ALIAS);
    }

    public String getSHA256Fingerprint() {
        try {
            X509Certificate cert = getCertificate();
            return cert == null ? "" : FingerprintGenerator.getCertFingerprint(FingerprintGenerator.DigestAlgorithm.sha256, cert);
        } catch (Exception e) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
            return "";
        }
    }

    public String getAcceptFingerprintInfo() {
        try {
            X509Certificate cert = getCertificate();
            return cert == null ? "" : X509CertificateFormatter.toAcceptFingerprintInfo(cert).toString();
        } catch (Exception e) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
            return "";
        }
    }
}
