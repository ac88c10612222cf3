/*
 * Serves remote KernelControl requests over CORBA by delegating to the wrapped kernel, the
 * HiVisionModel and EventManager singletons, and a set of file, property and PSM helpers. Most
 * operations first call AuthenticationInterceptor.checkPermission with EditMode or Login, and only
 * then touch project files, the database, service parameters, PSM packages or the file system. The
 * constructor publishes the servant as the static instance. The readiness flag and status message
 * are written through setters and read back by clients via kernelIsReady and getStatusMessage.
 * Service parameter changes are resolved first against property sets held by the kernel and then
 * passed on to a matching service management client.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.FileUtilities;
import com.renvaza.common.utils.PropertyFileHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.applicationproperties.ApplicationProperties;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyFormatError;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.servicemgmt.ServiceManagementImpl;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterException;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterDependency;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatException;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceParameter;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.interceptors.AuthenticationInterceptor;
import com.renvaza.ihivision.model.corba.kernel.ActionStatus;
import com.renvaza.ihivision.model.corba.kernel.BackupOperationResult;
import com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResult;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.KernelControlHelper;
import com.renvaza.ihivision.model.corba.kernel.KernelControlPOA;
import com.renvaza.ihivision.model.corba.kernel.KernelInfo;
import com.renvaza.ihivision.model.corba.kernel.KernelOsInfo;
import com.renvaza.ihivision.model.corba.kernel.KernelStatus;
import com.renvaza.ihivision.model.corba.kernel.LoadStatus;
import com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult;
import com.renvaza.ihivision.model.corba.kernel.PsmAction;
import com.renvaza.ihivision.model.corba.kernel.PsmInfo;
import com.renvaza.ihivision.model.corba.kernel.PsmResource;
import com.renvaza.ihivision.model.corba.kernel.RemoteFile;
import com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult;
import com.renvaza.ihivision.model.corba.kernel.ServiceParameterInfo;
import com.renvaza.ihivision.model.uxdemo.UxDemoExporter;
import com.renvaza.ihivision.service.kernel.IndHiVisionKernel;
import com.renvaza.ihivision.service.kernel.ServiceManagementClient;
import com.renvaza.ihivision.userauthorization.model.Permission2;
import com.renvaza.ihivision.utils.CosNamingHelper;
import com.renvaza.ihivision.utils.OpcUaPortValueReplacer;
import com.renvaza.ihivision.utils.UniqueFileSaver;
import com.renvaza.network.ethernet.EthernetCapture;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * CORBA servant implementing the KernelControl interface.
 */
public class KernelControlImpl extends KernelControlPOA {

    /**
     * Logger facility.
     */
    private final Logger LOGGER = Logger.getLogger(getClass().getName());
    /**
     * Name server entry for CORBA access.
     */
    public static final String COSNAME_KERNELCONTROL = IndHiVisionConstants.COSNAME_PREFIX + "KernelControl";
    /**
     * Name to distinguish the kernel service for service management.
     */
    public static final String KERNEL_SERVICE_NAME = "IHVKernel";
    /**
     * Name to distinguish the ping service for service management.
     */
    public static final String PING_SERVICE_NAME = "PingService";

    /**
     * Shared comparator used by convertToRemoteFile so that every file listing sent to a client
     * has directories before files, each group ordered by name.
     */
    private static final Comparator<? super RemoteFile> FILE_COMPARATOR = new RemoteFileComparator();

    /**
     * Kernel model behind most remote calls: it supplies the authorization service, service
     * parameter sets, service management clients, fingerprints and the OPC service stop; it is
     * fixed at construction.
     */
    private final IndHiVisionKernel kernel;

    /**
     * Status text returned by getStatusMessage; it starts as the token set in the constructor and
     * changes only through setStatusMessage.
     */
    private String statusMessage;
    /**
     * Readiness flag reported by kernelIsReady; it is false until setKernelReady(true) is called.
     */
    private boolean kernelReady;
    /**
     * Servant published by the constructor and returned by instance(); it is null before the first
     * construction.
     */
    private static KernelControlImpl instance;

    //request paths for which a web access event is logged
    private static final String[] webAccessGrantEventRessources = new String[]{"/", "/idx", "/events"};

    /**
     * Import manager created on first use by getPsmImportManager and then reused by
     * getPsmInfoList, undoPsmActions and loadPsmList.
     */
    private PsmImportManager psmImportManager;
    /**
     * Signer designator handed to every PsmImportManagerImpl this class creates, whether cached or
     * built per call.
     */
    private final String sourceJarSigner;
    /**
     * Wall-clock time in milliseconds captured when this servant is constructed; getKernelUpTime
     * measures elapsed time from it.
     */
    private final long kernelStartTime = new Date().getTime();

    /**
     * Constructor.
     *
     * @param kernel the kernel model instance that is wrapped by the servant.
     * @param sourceJarSigner the designator of the signer to import PSM device packages
     */
    public KernelControlImpl(IndHiVisionKernel kernel, String sourceJarSigner) {
        // Each construction replaces the static reference, so instance() returns the most recently
        // constructed servant.
        KernelControlImpl.instance = this;
        this.kernel = kernel;
        // Initial status token that clients see until setStatusMessage replaces it.
        this.statusMessage = "KERNEL_STATUS_NEW";
        this.sourceJarSigner = sourceJarSigner;
    }

    /**
     * Returns the singleton KernelControl servant instance.
     *
     * @return the KernelControl servant instance or null if instance has not
     * been initialized
     */
    public static KernelControlImpl instance() {
        return instance;
    }

    /**
     * CORBA interface method.
     *
     * @see KernelControl#checkpointDB
     */
    @Override
    public void checkpointDB() {
        // Delegates to the model's database connection with no permission check, so it relies on
        // HiVisionModel.instance() already being initialized.
        HiVisionModel.instance().getDbConnection().checkpoint();
    }

    /**
     * @see KernelControlOperations#saveAs
     *
     */
    @Override
    public ActionStatus saveAs(String fileName, boolean overwrite) {
        // Permission is checked first, ahead of the demo export and any file write.
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        try {
            // The demo export of the device map runs on every save attempt, even one that later
            // reports SS_FILE_EXISTS; its failures are only printed and never change the returned
            // status.
            new UxDemoExporter().export(HiVisionModel.instance().getProject().getNewDeviceMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActionStatus status = ActionStatus.SS_OK;
        // Saves when the target is absent or overwrite is true; for example, an existing file with
        // overwrite false yields SS_FILE_EXISTS without touching the database.
        if (!new File(fileName).exists() || overwrite) {
            try {
                // The project file name property is written before the database save, so an
                // IOException from the save returns SS_FILE_ERROR while the new name stays
                // recorded.
                setProjectFileName(fileName);
                HiVisionModel.instance().getDbConnection().saveAs(fileName);
            } catch (IOException ex) {
                status = ActionStatus.SS_FILE_ERROR;
            }
        } else {
            status = ActionStatus.SS_FILE_EXISTS;
        }
        return status;
    }

    /**
     * @see KernelControlOperations#load
     *
     */
    @Override
    public LoadStatus load(final String filePath, boolean ignoreMissingDevicesAtionsIds) {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        // Starts as SS_OK with an empty missing-PSM list; only the failure branches below
        // overwrite it.
        LoadStatus loadStatus = new LoadStatus(ActionStatus.SS_OK, new String[0]);
        if (!new File(filePath).exists()) {
            loadStatus.actionStatus = ActionStatus.SS_FILE_ERROR;
        } else {
            try {
                // The property update is handed to the database load as a callback instead of
                // being written here, so the database connection decides when the new project file
                // name is recorded.
                Runnable writeProperty = new Runnable() {
                    public void run() {
                        PropertyFileHelper.writeProperty(IndHiVisionConstants.PROPERTIES_FILE_KERNEL(),
                                "Project.fileName", filePath);
                    }
                };
                DbConnection.FileOperationResult result = HiVisionModel.instance().getDbConnection().load(filePath, writeProperty,
                        ignoreMissingDevicesAtionsIds);
                // A failed load is classified by its missing PSMs: an empty array means the stored
                // database version is unsupported, while a non-empty one returns SS_PSMS_MISSING
                // with those names for the client.
                if (!result.success) {
                    // Missing PSMs are reported back to the client.
                    if (result.missingPsms.length == 0) {
                        // No missing PSMs, so the DB version is not supported
                        loadStatus.actionStatus = ActionStatus.SS_DB_VERSION_NOT_SUPPORTED;

                    } else {
                        loadStatus.actionStatus = ActionStatus.SS_PSMS_MISSING;
                        loadStatus.psms = result.missingPsms;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception during the load, including one thrown by the callback, is reported
                // as SS_FILE_ERROR after its stack trace is printed.
                loadStatus.actionStatus = ActionStatus.SS_FILE_ERROR;
            }
        }
        return loadStatus;
    }

    /**
     * Reports whether the server process, not the remote client, can read the given path; it
     * requires EditMode.
     */
    @Override
    public boolean checkFileReadAccess(String filePath) {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        try {
            // The path goes through getUnquotedString before the check, and any exception on the
            // way yields false instead of propagating to the caller.
            filePath = StringUtilities.getUnquotedString(filePath);
            boolean onlyReadPermission = new File(filePath).canRead();
            return onlyReadPermission;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Reports whether the server process can write the given path, using the same path handling
     * and error handling as checkFileReadAccess.
     */
    @Override
    public boolean checkFileWriteAccess(String filePath) {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        try {
            filePath = StringUtilities.getUnquotedString(filePath);
            // File.canWrite returns false for a path that does not exist, so a not-yet-created
            // target reports no write access.
            boolean onlyReadPermission = new File(filePath).canWrite();
            return onlyReadPermission;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Decides the access level for a web request and may log an event about it. Without active
     * user management both flags stay true and the result is EDIT_WEB_ACCESS. With it, empty
     * credentials or an unresolvable host deny everything; otherwise each flag comes from the
     * authorized user's EditMode and WebAccess permissions. No permission check guards this call
     * itself.
     */
    @Override
    public CheckWebAccessResult checkWebAccess(String host, String requestPath, String user, String password) {
        boolean allowEdit = true;
        boolean allowWebAccess = true;

        if (kernel.getAuthorizationService().isUserMgmtActive()) {
            // Both user and password must be non-empty before any authorization is attempted;
            // otherwise both edit and web access are denied.
            if (!user.isEmpty() && !password.isEmpty()) {
                try {
                    // The host string is resolved to the address passed to the session
                    // authorization; a name that cannot be resolved denies both edit and web
                    // access.
                    InetAddress ipAddress = InetAddress.getByName(host);

                    allowEdit = kernel.getAuthorizationService()
                            .authorizeSession(new UserCredentials(user, password), ipAddress, false)
                            .getAuthorizedUser().hasPermission(Permission2.EditMode);
                    allowWebAccess = kernel.getAuthorizationService()
                            .authorizeSession(new UserCredentials(user, password), ipAddress, false)
                            .getAuthorizedUser().hasPermission(Permission2.WebAccess);
                } catch (UnknownHostException ex) {
                    allowEdit = false;
                    allowWebAccess = false;
                }
            } else {
                allowEdit = false;
                allowWebAccess = false;
            }
        }

        // Only the exact paths in webAccessGrantEventRessources produce events; requests for other
        // paths are decided without logging.
        if (isWebAccessEventRequired(requestPath)) {
            boolean logGrant = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_LOG_WEBACCESS_GRANTED);
            // Denials are always logged, and grants only when the user preference is on; for
            // example, a granted request for /idx with the preference off logs nothing.
            if (!allowWebAccess || (allowWebAccess && logGrant)) {
                // The message is a placeholder token followed by host/user and the request path in
                // parentheses, for example the denied token then host/user (/events).
                String accessString = allowWebAccess ? "${EVENT_WEBACCESS_GRANTED}" : "${EVENT_WEBACCESS_DENIED}";
                accessString += host + "/" + user + " (" + requestPath + ")";
                com.renvaza.ihivision.model.corba.events.Severity severity = com.renvaza.ihivision.model.corba.events.Severity.ES_INFO;
                if (!allowWebAccess) { //denied access is logged as a warning
                    severity = com.renvaza.ihivision.model.corba.events.Severity.ES_WARNING;
                }

                // The event is attributed to the server process's OS user name, not to the web
                // user, who appears only inside the message text.
                EventManager.instance().addEvent(severity, Category.EC_USER_ACTIVITY,
                        System.getProperty("user.name"), "WEBSERVICE_NAME", "", accessString);
            }
        }

        // Edit access is reported only together with web access; allowEdit true with
        // allowWebAccess false still ends in NO_ACCESS.
        if (allowWebAccess && allowEdit) {
            return CheckWebAccessResult.EDIT_WEB_ACCESS;
        } else if (allowWebAccess) {
            return CheckWebAccessResult.WEB_ACCESS;
        } else {
            return CheckWebAccessResult.NO_ACCESS;
        }
    }

    /**
     * Dummy method to test connectivity via kernel control.
     */
    @Override
    public void test() {
    }

    /**
     * @see KernelControlOperations#exit
     *
     */
    @Override
    public void exit(final int status) {
        // Logs the restart as both a regular event and an audit trail event, then shuts down on a
        // separate thread so this remote call can return before the JVM ends.
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO, System.getProperty("user.name"),
                "EVENT_KERNEL", "", "KERNEL_RESTART_TRIGGERED");
        EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_APP_INFO,
                System.getProperty("user.name"), "EVENT_KERNEL", "", "Kernel restart triggered");

        // The named thread stops the OPC service, waits, and then terminates the JVM with the
        // requested status; a failure to stop the service is only logged and does not prevent the
        // exit.
        new Thread("KernelControlImpl.System.exit") {

            @Override
            public void run() {
                try {
                    kernel.stopOpcService();
                } catch (Exception ex) {
                    LOGGER.log(Level.WARNING, "Exception while restarting OPC-UA service: {0}", ex.getMessage());
                }

                try {
                    // Pauses one second between stopping the service and exiting; an interrupt
                    // ends the pause early and the exit still happens.
                    sleep(1000);
                } catch (InterruptedException ex) {
                    // Ignore this.
                }

                System.exit(status);
            }
        }.start();
    }

    /**
     * Set the accessibility state of the kernel.
     *
     * @param ready true of the kernel has finished its initialization and is
     * ready to serve requests.
     */
    public void setKernelReady(boolean ready) {
        this.kernelReady = ready;
    }

    /**
     * Sets the status message.
     *
     * @param message a localized or non-localized status message.
     */
    public void setStatusMessage(String message) {
        this.statusMessage = message;
    }

    /**
     * CORBA interface method.
     *
     * @see KernelControl#getStatusMessage
     */
    @Override
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * CORBA interface method. Returns true if the kernel is ready to serve
     * requests.
     *
     * @see KernelControl#kernelIsReady
     */
    @Override
    public boolean kernelIsReady() {
        return kernelReady;
    }

    /**
     * Triggers a heap dump on an IBM JVM, if available.
     */
    private static void writeHeapDump() {
        try {
            // The dump class is looked up reflectively, so this runs on JVMs without it; any
            // Throwable, such as ClassNotFoundException or NoSuchMethodException, is swallowed and
            // the call becomes a no-op.
            Class<?> dump = Class.forName("com.ibm.jvm.Dump");
            Method heapDump = dump.getMethod("HeapDump");
            // HeapDump is invoked as a static method, hence the null receiver.
            heapDump.invoke(null);
        } catch (Throwable t) {
            // Ignore.
        }
    }

    /**
     * CORBA interface method.
     *
     * @see KernelControl#getKernelStatus
     */
    @Override
    public KernelStatus getKernelStatus() {
        Runtime rt = Runtime.getRuntime();

        // The first memory figure is the heap the JVM currently reserves, from totalMemory; the
        // second is the configured ceiling, from maxMemory.
        long usedMem = rt.totalMemory();
        long maxMem = rt.maxMemory();

        ThreadMXBean b = ManagementFactory.getThreadMXBean();
        int threadCount = b.getThreadCount();

        // findDeadlockedThreads returns null when no thread is deadlocked, so the count stays 0 in
        // that case.
        long[] deadlockedThreads = b.findDeadlockedThreads();
        int dlThreadCount = 0;
        if (deadlockedThreads != null && deadlockedThreads.length > 0) {
            dlThreadCount = deadlockedThreads.length;
            System.out.println("***** Deadlocked Threads *****");
            // Each deadlocked thread's name and full stack, requested with Integer.MAX_VALUE
            // frames, is written to standard error as a diagnostic side effect of the status
            // query.
            for (int i = 0; i < deadlockedThreads.length; i++) {
                ThreadInfo threadInfo = b.getThreadInfo(deadlockedThreads[i], Integer.MAX_VALUE);
                System.err.println("Thread name = " + threadInfo.getThreadName());
                StackTraceElement[] element = threadInfo.getStackTrace();
                if (element != null && element.length != 0) {
                    for (int j = 0; j < element.length; j++) {
                        System.err.println("   " + element[j]);
                    }
                } else {
                    System.err.println("   Kein Stack");
                }
            }
        }
        // Uptime comes from getKernelUpTime, so each status snapshot carries the seconds elapsed
        // since this servant was constructed.
        return new KernelStatus(usedMem, maxMem, threadCount, dlThreadCount, getKernelUpTime());
    }

    /**
     * Returns the time since kernel start in seconds.
     */
    public int getKernelUpTime() {
        // The millisecond difference is divided by 1000 and truncated; for example, 90500 ms
        // elapsed gives 90. The int cast covers roughly 68 years of uptime.
        return (int) ((new Date().getTime() - kernelStartTime) / 1000);
    }

    /**
     * CORBA interface method.
     *
     * @see KernelControl#getKernelInfo
     */
    @Override
    public KernelInfo getKernelInfo() {
        // Ports that cannot be read or parsed stay -1; a missing property makes getValue fail and
        // a non-numeric value fails parseInt, and both land in the catch.
        int webServicePort = -1;
        try {
            webServicePort = Integer.parseInt(kernel.getWebServiceParameters()
                    .getProperty("HttpPort").getValue());
        } catch (Exception ex) {
            // Do nothing --- port -1 should be suspicious enough
        }
        int socksPort = -1;
        try {
            socksPort = Integer.parseInt(kernel.getSocksProxyParameters()
                    .getProperty("ProxyPort").getValue());
        } catch (Exception ex) {
            // Do nothing --- port -1 should be suspicious enough
        }

        // Boolean.valueOf yields false for an absent property, in which case both OPC UA ports are
        // reported as 0 and the OPC parameters are never read.
        boolean opcUaServerIncluded = Boolean.valueOf(
                IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties()
                .getProperty("OEM_OPCUASERVER_INCLUDED"));

        // Argument order follows the KernelInfo constructor: ORB daemon port, demo trap port, web
        // and SOCKS ports, the two OPC UA ports, unsecure CORBA port, display version, internal
        // version bridged via SerializableFactory, build time, suffix and patch. Unlike the web
        // and SOCKS ports, the OPC UA values are parsed without a fallback, so a non-numeric value
        // makes this call throw NumberFormatException.
        KernelInfo kernelInfo = new KernelInfo(
                CosNamingHelper.getORBDPort(),
                IndHiVisionConstants.DEMORING_TRAPPORT.getInt(), webServicePort, socksPort,
                opcUaServerIncluded
                ? Integer.parseInt(kernel.getOpcServiceParameters()
                        .getProperty("OpcUaServerHttpPort").getValue()) : 0,
                opcUaServerIncluded
                ? Integer.parseInt(kernel.getOpcServiceParameters()
                        .getProperty("OpcUaServerHttpsPort").getValue()) : 0,
                IndHiVisionConstants.CORBA_PORT_UNSECURE.getInt(),
                IndHiVisionConstants.IHV_VERSION_DISPLAY.getString(),
                SerializableFactory.instance(MajorMinorBugfixVersion.class)
                .toBridgeType(IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber()),
                IndHiVisionConstants.getCompilationTimeMillis(), IndHiVisionConstants.IHV_SUFFIX.getString(),
                IndHiVisionConstants.IHV_PATCH.getString());


        // The level check avoids building the long concatenated string when fine logging is off.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Kernel Operating System Info:"
                    + "\ncorba port: '" + kernelInfo.ihvPortCorba + "'"
                    + "\ndemo trap port: '" + kernelInfo.ihvPortTrapDemoNet + "'"
                    + "\nhttpd port: '" + kernelInfo.ihvPortHttpServer + "'"
                    + "\nsocksd port: '" + kernelInfo.ihvPortSocksProxy + "'"
                    + "\nopcua http port: '" + kernelInfo.ihvPortOpcUaHttp + "'"
                    + "\nopcua https port: '" + kernelInfo.ihvPortOpcUaHttps + "'"
                    + "\nversion number: '" + kernelInfo.ihvVersionNum + "'"
                    + "\nversion: '" + kernelInfo.ihvVersion + "'"
                    + "\nbuild date: '" + IndHiVisionConstants.formatCompilationTimeMillis(
                    kernelInfo.ihvVersionBuildDate) + "'"
                    + "\nversion suffix: '" + kernelInfo.ihvVersionSuffix + "'"
                    + "\npatches: '" + kernelInfo.ihvVersionPatchLevel + "'");
        }
        return kernelInfo;
    }

    /**
     * CORBA interface method.
     *
     * @see KernelControl#getOsInfo
     */
    @Override
    public KernelOsInfo getOsInfo() {
        String captureLibName;
        try {
            // Any Throwable, including Errors, is caught and its toString text is reported in
            // place of the library identifier, so a capture library failure never breaks this
            // call.
            captureLibName = EthernetCapture.getCaptureLibraryIdentifier();
        } catch (Throwable e) {
            captureLibName = e.toString();
        }
        // Each field is a raw system property, and System.getProperty returns null for any
        // property the running JVM does not define, such as some sun.* entries.
        KernelOsInfo kernelOsInfo = new KernelOsInfo(
                captureLibName,
                System.getProperty("java.awt.graphicsenv"),
                System.getProperty("java.class.version"),
                System.getProperty("java.home"),
                System.getProperty("java.runtime.version"),
                System.getProperty("java.specification.version"),
                System.getProperty("java.version"),
                System.getProperty("java.vm.version"),
                System.getProperty("java.vm.vendor"),
                System.getProperty("java.vm.name"),
                System.getProperty("java.vm.info"),
                System.getProperty("java.vm.specification.version"),
                System.getProperty("os.arch"),
                System.getProperty("os.name"),
                System.getProperty("os.version"),
                System.getProperty("sun.arch.data.model"),
                System.getProperty("sun.os.patch.level"));

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Kernel Operating System Info:"
                    + "\ncapture library: '" + kernelOsInfo.captureLibName + "'"
                    + "\njava.awt.graphicsenv: '" + kernelOsInfo.javaAwtGraphicsenv + "'"
                    + "\njava.class.version: '" + kernelOsInfo.javaClassVersion + "'"
                    + "\njava.home: '" + kernelOsInfo.javaHome + "'"
                    + "\njava.runtime.version: '" + kernelOsInfo.javaRuntimeVersion + "'"
                    + "\njava.specification.version: '" + kernelOsInfo.javaSpecificationVersion + "'"
                    + "\njava.version: '" + kernelOsInfo.javaVersion + "'"
                    + "\njava.vm.version: '" + kernelOsInfo.javaVmVersion + "'"
                    + "\njava.vm.vendor: '" + kernelOsInfo.javaVmVendor + "'"
                    + "\njava.vm.name: '" + kernelOsInfo.javaVmName + "'"
                    + "\njava.vm.info: '" + kernelOsInfo.javaVmInfo + "'"
                    + "\njava.vm.specification.version: '" + kernelOsInfo.javaVmSpecificationVersion + "'"
                    + "\nos.arch: '" + kernelOsInfo.osArch + "'"
                    + "\nos.name: '" + kernelOsInfo.osName + "'"
                    + "\nos.version: '" + kernelOsInfo.osVersion + "'"
                    + "\nsun.arch.data.model: '" + kernelOsInfo.sunArchDataModel + "'"
                    + "\nsun.os.patch.level: '" + kernelOsInfo.sunOsPatchLevel + "'");
        }
        return kernelOsInfo;
    }

    /**
     * CORBA interface method.
     *
     * @see KernelControl#setServiceParameter
     */
    @Override
    public void setServiceParameter(String serviceName, String paramName, String paramValue) throws NoSuchParameterException,
            ParameterFormatException {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        ApplicationProperties parameters = null;
        // Three service names map to property sets held by the kernel; any other name leaves
        // parameters null and goes straight to the service management clients below.
        if (serviceName.equals("OpcService")) {
            parameters = kernel.getOpcServiceParameters();
        } else if (serviceName.equals(KERNEL_SERVICE_NAME)) {
            parameters = kernel.getKernelServiceParameters();
        } else if (serviceName.equals(PING_SERVICE_NAME)) {
            parameters = kernel.getPingServiceParameters();
        }

        if (parameters != null) {
            // An unknown parameter name in a kernel-held set does not fail here; it falls through
            // to the client loop instead.
            ApplicationProperty param = parameters.getProperty(paramName);
            if (param != null) {
                try {
                    // A value the property rejects is reported to the client as
                    // ParameterFormatException carrying paramName=paramValue, and nothing is
                    // saved.
                    param.setPropertyValue(paramValue);
                } catch (ApplicationPropertyFormatError ex) {
                    throw new ParameterFormatException(paramName + "=" + paramValue);
                }

                try {
                    // Persists the new value; an encryption failure is only logged and the method
                    // continues, so the in-memory value stays changed.
                    parameters.saveToPropertyFile(param);
                } catch (GeneralSecurityException ex) {
                    LOGGER.severe("Encrytion error while saving property: " + param.getName() + "\n" + ex.toString());
                }

                // Changing the OPC UA HTTP port also rewrites the OPC UA configuration under
                // OPCUA_CONFIG_DIR, but only when the replacer reports a valid environment; the
                // port is read back from the property after the update.
                if (param.getName().equals("OpcUaServerHttpPort")) {
                    try {
                        OpcUaPortValueReplacer opcUaPortValueReplacer =
                                new OpcUaPortValueReplacer(IndHiVisionConstants.OPCUA_CONFIG_DIR());
                        if (opcUaPortValueReplacer.isValidEnvironment()) {
                            opcUaPortValueReplacer.replaceHttpPort(Integer.parseInt(param.getPropertyValue()));
                        } else {
                            LOGGER.warning("Invalid OPC-UA environment; skip configuring OPC-UA service's http port");
                        }
                    } catch (IOException ex) {
                        LOGGER.log(Level.SEVERE, "Cannot configure OPC-UA http port to {0}\n{1}", new Object[]{param.getValue(), ex.toString()});
                    }
                }

                // Handles the HTTPS port the same way as the HTTP case, except that an IOException
                // is logged at WARNING rather than SEVERE.
                if (param.getName().equals("OpcUaServerHttpsPort")) {
                    try {
                        OpcUaPortValueReplacer opcUaPortValueReplacer =
                                new OpcUaPortValueReplacer(IndHiVisionConstants.OPCUA_CONFIG_DIR());
                        if (opcUaPortValueReplacer.isValidEnvironment()) {
                            opcUaPortValueReplacer.replaceHttpsPort(Integer.parseInt(param.getPropertyValue()));
                        } else {
                            LOGGER.warning("Invalid OPC-UA environment; skip configuring OPC-UA service's https port");
                        }
                    } catch (IOException ex) {
                        LOGGER.log(Level.WARNING, "Cannot configure OPC-UA https port to {0}\n{1}", new Object[]{param.getValue(), ex.toString()});
                    }
                }

                // Setting this parameter leaves an audit trail entry; the message does not include
                // the value.
                if (paramName.equals("SubdomainInterfacePassword")) {
                    EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_DOMAINS,
                            System.getProperty("user.name"), "", "",
                            "Successfully set the Subdomain Interface Password");

                }
                // For example, setting IHVKernel/DeviceDiscoveryThreadpoolSize first updates the
                // kernel property and then continues to a client whose service name is IHVKernel,
                // if there is one.
                if (!paramName.equals("DeviceDiscoveryThreadpoolSize")) {
                    //DeviceDiscoveryThreadpoolSize is also passed on to the service management clients
                    return;
                }
            }
        }

        // The first client whose service name matches receives the raw string value and ends the
        // call. If none matches, NoSuchParameterException reports serviceName/paramName, even when
        // a kernel-held property was already updated above.
        for (Iterator<?> i = kernel.serviceMgmtClients(); i.hasNext();) {
            ServiceManagementClient client = (ServiceManagementClient) i.next();
            if (client.getServiceName().equals(serviceName)) {
                client.setServiceParameter(paramName, paramValue);
                return;
            }
        }
        throw new NoSuchParameterException(serviceName + "/" + paramName);
    }

    /**
     * CORBA interface method.
     *
     * @see KernelControl#getServiceParameterInfos
     */
    @Override
    public ServiceParameterInfo[] getServiceParameterInfos() {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        // Collects one entry per service management client, followed by five kernel-held property
        // sets: OPC, device availability, topology, reporting and statistics, in that order.
        List<ServiceParameterInfo> serviceInfoList = new ArrayList<ServiceParameterInfo>();

        // With no kernel, nothing is collected and an empty array is returned.
        if (kernel != null) {
            for (Iterator<?> i = kernel.serviceMgmtClients(); i.hasNext();) {
                ServiceManagementClient client = (ServiceManagementClient) i.next();
                String serviceName = client.getServiceName();
                ServiceParameter[] parameterList = client.getServiceParameters();
                // For the WebService client, HttpEnabled gets a dependency on
                // ProxyService/AllowRemote when a license is present or the OEM instance differs
                // from the one compared here; otherwise it is marked unchangeable.
                if (serviceName.equals("WebService")) {
                    for (ServiceParameter serviceParameter : parameterList) {
                        if (serviceParameter.name.equals("HttpEnabled")) {
                            if (IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().isLicensed()
                                    || IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance()
                                    != IndHiVisionConstants.OemInstance.ConneXiumNetMgr) {
                                serviceParameter.dependencies = new ParameterDependency[]{
                                    new ParameterDependency("true", "ProxyService", "AllowRemote", "true", true)};
                            } else {
                                serviceParameter.changeable = false;
                            }
                        }
                    }
                }
                serviceInfoList.add(new ServiceParameterInfo(serviceName, client.getNameToken(), parameterList));
            }

            // Unlike the entries above, the OPC entry is built from the kernel's own property set
            // rather than from a management client.
            ServiceParameterInfo opcServiceInfo = getServiceParamInfo("OpcService", "OPCSERVICE",
                    kernel.getOpcServiceParameters());

            //OpcEnabled parameter is not changeable without license
            if (!IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().isLicensed()) {
                // Only the first OpcEnabled entry is locked, because the loop stops right after
                // it.
                for (ServiceParameter serviceParameter : opcServiceInfo.parameters) {
                    if (serviceParameter.name.equals("OpcEnabled")) {
                        serviceParameter.changeable = false;
                        break;
                    }
                }
            }
            serviceInfoList.add(opcServiceInfo);

            ServiceParameterInfo availabilityParamInfo = getServiceParamInfo("IHVKernel",
                    "DEVICE_AVAILABILITY_SERVICE_NAME",
                    kernel.getKernelDeviceAvailabilityServiceParameters());

            // SubdomainInterfaceEnabled is linked to the IHVKernel SubdomainInterfacePassword
            // parameter, the same parameter whose change setServiceParameter records in the audit
            // trail.
            for (ServiceParameter serviceParameter : availabilityParamInfo.parameters) {
                if (serviceParameter.name.equals("SubdomainInterfaceEnabled")) {
                    serviceParameter.dependencies = new ParameterDependency[]{
                        new ParameterDependency("true", "IHVKernel", "SubdomainInterfacePassword", "!empty", false)};
                }
            }

            serviceInfoList.add(availabilityParamInfo);

            // The topology, reporting and statistics entries all use IHVKernel as their service
            // name and differ only in name token and property set.
            serviceInfoList.add(getServiceParamInfo("IHVKernel",
                    "TOPOLOGY_SERVICE_NAME_TOKEN",
                    kernel.getKernelTopologyServiceParameters()));

            serviceInfoList.add(getServiceParamInfo("IHVKernel",
                    "REPORTING_SERVICE_NAME",
                    kernel.getKernelReportingServiceParameters()));
            serviceInfoList.add(getServiceParamInfo("IHVKernel",
                    "STAT_SERVICE_NAME",
                    kernel.getKernelStatsServiceParameters()));
        }

        // The sized array copy keeps the order built above: clients first, then the kernel-held
        // sets.
        return serviceInfoList.toArray(new ServiceParameterInfo[serviceInfoList.size()]);
    }

    /**
     * Converts each property of the set, in the order getProperties returns them, into a service
     * parameter and wraps the result with the given service name and display token.
     */
    private ServiceParameterInfo getServiceParamInfo(String serviceName, String nameToken,
            ApplicationProperties parameters) {
        List<ServiceParameter> serviceParameters = new ArrayList<ServiceParameter>();
        for (ApplicationProperty parameter : parameters.getProperties()) {
            serviceParameters.add(ServiceManagementImpl.convertApplicationProperty(parameter));
        }
        return new ServiceParameterInfo(serviceName, nameToken,
                serviceParameters.toArray(new ServiceParameter[0]));
    }

    /**
     * Convenience method for testing the KernelControl corba interface.
     *
     * @return true if test succeeded
     */
    public static boolean testKernelControlCorba() throws InterruptedException {
        // Resolves the registered name, passing one second as the timeout to
        // resolveObjectUntilSuccess, narrows the result and calls test() as a round trip.
        // Interruption is rethrown to the caller; any other failure is printed and yields false.
        try {
            long timeoutMillis = 1000;
            org.omg.CORBA.Object obj = CosNamingHelper.resolveObjectUntilSuccess(CosNamingHelper.getORB(),
                    KernelControlImpl.COSNAME_KERNELCONTROL, timeoutMillis);
            KernelControl kernelControl = KernelControlHelper.narrow(obj);
            // A null narrowing result is treated as the servant being unreachable.
            if (kernelControl == null) {
                return false;
            }
            kernelControl.test();
            return true;
        } catch (InterruptedException ex) {
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Convenience method for resolving the CORBA name for KernelControl.
     *
     * @return the KernelConstrol CORBA interface object ref.
     */
    public static KernelControl resolveCosName() {
        // A single lookup with no retry or timeout, unlike testKernelControlCorba; any failure is
        // printed and yields null, so callers must check the result.
        try {
            org.omg.CORBA.Object obj = CosNamingHelper.resolveObject(CosNamingHelper.getORB(),
                    KernelControlImpl.COSNAME_KERNELCONTROL);
            KernelControl kernelControl = KernelControlHelper.narrow(obj);
            return kernelControl;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the server-side file attributes into a transport structure; a name equal to "/" is
     * replaced by the empty string, the same name getRoot reports.
     */
    private RemoteFile toRemoteFile(File infile) {
        String name = infile.getName();
        if (name.equals("/")) {
            name = "";
        }
        return new RemoteFile(
                name, infile.getAbsolutePath(), infile.canExecute(),
                infile.canRead(), infile.canWrite(), infile.exists(),
                infile.isAbsolute(), infile.isDirectory(), infile.isHidden(),
                infile.lastModified(), infile.length());
    }

    /**
     * Sorts after conversion; for example, [b.txt, dirA, a.txt] becomes [dirA, a.txt, b.txt].
     */
    private RemoteFile[] convertToRemoteFile(File[] files) {
        List<RemoteFile> fileList = new ArrayList<RemoteFile>();
        for (File file : files) {
            fileList.add(toRemoteFile(file));
        }
        Collections.sort(fileList, FILE_COMPARATOR);
        return fileList.toArray(new RemoteFile[fileList.size()]);
    }

    /**
     * Directories come first, and within each group names compare by String.compareTo, which is
     * case-sensitive, so "B.txt" sorts before "a.txt".
     */
    static class RemoteFileComparator implements Comparator<RemoteFile> {

        @Override
        public int compare(RemoteFile o1, RemoteFile o2) {
            if (o1.isDirectory && !o2.isDirectory) {
                return -1;
            } else if (o2.isDirectory && !o1.isDirectory) {
                return +1;
            }
            return o1.name.compareTo(o2.name);
        }
    }

    /**
     * An empty fullPath asks for the top level. With a single file system root, as on Unix-like
     * systems, that root's non-hidden contents are listed directly; with several roots, such as
     * drive letters, the roots themselves are returned unfiltered.
     */
    @Override
    public RemoteFile[] getFiles(RemoteFile infile, String[] fileExtensions, boolean includeDirs) {
        AuthenticationInterceptor.checkPermission(Permission2.Login);
        File[] files;
        if (infile.fullPath.length() > 0) {
            files = FileUtilities.listNonHiddenFiles(new File(infile.fullPath), fileExtensions, includeDirs);
        } else {
            files = File.listRoots();
            if (files.length == 1) {
                files = FileUtilities.listNonHiddenFiles(files[0], fileExtensions, includeDirs);
            }
        }
        return convertToRemoteFile(files);
    }

    /**
     * A path without a parent, such as a root or a bare relative name, maps to the synthetic root
     * entry, so browsing upward ends at the top-level listing.
     */
    @Override
    public RemoteFile getParent(RemoteFile infile) {
        AuthenticationInterceptor.checkPermission(Permission2.Login);
        File file = new File(infile.fullPath);
        File parent = file.getParentFile();
        if (parent == null) {
            return getRoot();
        } else {
            return toRemoteFile(parent);
        }
    }

    @Override
    public RemoteFile getFile(String filename) {
        AuthenticationInterceptor.checkPermission(Permission2.Login);
        File file = new File(filename);
        return toRemoteFile(file);
    }

    /**
     * Synthetic entry with empty name and path, flagged readable, existing and a directory;
     * passing it back to getFiles lists the top level because its fullPath is empty.
     */
    @Override
    public RemoteFile getRoot() {
        AuthenticationInterceptor.checkPermission(Permission2.Login);
        return new RemoteFile("", "", false, true, false, true, false, true, false, 0, 0);
    }

    @Override
    public String getFileSeparator() {
        return File.separator;
    }

    @Override
    public PsmInfo[] getPsmInfoList() {
        AuthenticationInterceptor.checkPermission(Permission2.Login);
        // Reads from the cached manager, the same instance that loadPsmList imports into and
        // undoPsmActions acts on.
        List<PsmInfo> psms = getPsmImportManager().getPsmInfoList();
        return psms.toArray(new PsmInfo[psms.size()]);
    }

    @Override
    public void updatePsmList(PsmInfo[] psmInfos) {
        // Builds a fresh manager with the same signer instead of using the cached one from
        // getPsmImportManager.
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        PsmFileProcessorImpl processor = new PsmFileProcessorImpl();
        PsmFileServiceImpl service = new PsmFileServiceImpl();
        new PsmImportManagerImpl(processor, service, this.sourceJarSigner).updatePsmList(psmInfos);
    }

    @Override
    public void undoPsmActions(PsmInfo[] psmInfos) {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        PsmImportManager psmImportManager = getPsmImportManager();
        // instanceof is false only for null, and getPsmImportManager never returns null, so the
        // undo always runs on the cached manager.
        if (psmImportManager instanceof PsmImportManager) {
            (psmImportManager).undoPsmActions(psmInfos);
        }
    }

    @Override
    public void removePsm(PsmInfo[] psmInfos) {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        PsmFileProcessorImpl processor = new PsmFileProcessorImpl();
        PsmFileServiceImpl service = new PsmFileServiceImpl();
        PsmImportManager manager = new PsmImportManagerImpl(processor, service, this.sourceJarSigner);
        List<PsmInfo> selectedPsms = Arrays.asList(psmInfos);
        List<PsmInfo> added = new ArrayList<PsmInfo>();
        List<PsmInfo> replaced = new ArrayList<PsmInfo>();
        List<PsmInfo> removed = new ArrayList<PsmInfo>();
        // Entries are grouped by action so each group reaches the manager with its own action; for
        // example, two ADD entries and one UPDATE entry give lists of size 2 and 1 in separate
        // calls.
        for (PsmInfo psm : selectedPsms) {
            if (psm.psmAction == PsmAction.ACTION_ADD) {
                added.add(psm);
            }
            if (psm.psmAction == PsmAction.ACTION_UPDATE) {
                replaced.add(psm);
            }
        }
        manager.removePsm(added, PsmAction.ACTION_ADD);
        manager.removePsm(replaced, PsmAction.ACTION_UPDATE);
        manager.removePsm(removed, PsmAction.ACTION_REMOVE);
    }

    @Override
    public PsmInfo[] loadPsmList(PsmResource[] psmResources) {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        // Resources are keyed by name, so a later resource with a duplicate name replaces the raw
        // data of an earlier one.
        Map<String, byte[]> psms = new HashMap<String, byte[]>();
        for (PsmResource psm : psmResources) {
            psms.put(psm.name, psm.rawData);
        }
        
        return this.getPsmImportManager().importPsm(psms);
    }

    private PsmImportManager getPsmImportManager() {
        // Creates the manager on the first call and caches it; the instanceof test works here as a
        // null check.
        if (psmImportManager instanceof PsmImportManager) {
            return this.psmImportManager;
        }
        PsmFileProcessorImpl processor = new PsmFileProcessorImpl();
        PsmFileServiceImpl service = new PsmFileServiceImpl();
        this.psmImportManager = new PsmImportManagerImpl(processor, service, this.sourceJarSigner);
        return this.psmImportManager;
    }

    @Override
    public void setProjectFileName(String fileName) {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        // A null or empty name is ignored without error, leaving the stored project file name
        // unchanged.
        if (fileName != null && !fileName.isEmpty()) {
            PropertyFileHelper.writeProperty(IndHiVisionConstants.PROPERTIES_FILE_KERNEL(),
                    "Project.fileName", fileName);
        }
    }

    @Override
    public String createFile(String fileName, String[] lines, boolean uniqueName) {
        // Joins the lines with the platform line separator, so every line, the last included, ends
        // with one. The text is written as default-charset bytes, and the method returns the
        // canonical path written, or an empty string after a logged IOException.
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        String result = "";
        try {
            //split the file name into its parts to build a unique file name
            String[] fileNameParts = FileSystemHelper.getFileInfo(fileName);
            UniqueFileSaver saver = new UniqueFileSaver();
            StringBuilder b = new StringBuilder();
            String newLine = System.getProperty("line.separator");
            for (String line : lines) {
                b.append(line).append(newLine);
            }
            if (uniqueName) {
                long timeStamp = System.currentTimeMillis();
                // For a unique name, parts 0, 2 and 3 of the split name are passed to the saver
                // with the current time as timestamp; the leading dot of the extension is added
                // here.
                result = saver.saveByteArrayAsUniqueFile(fileNameParts[0], fileNameParts[2],
                        "." + fileNameParts[3], timeStamp, b.toString().getBytes()).getCanonicalPath();
            } else {
                result = saver.saveByteArrayAsFile(fileName, b.toString().getBytes()).getCanonicalPath();
            }
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
        return result;
    }

    @Override
    public PreferencesOperationResult exportPreferences(String fileName) {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        return PreferencesImportExport.exportPreferencesToFile(fileName);
    }

    @Override
    public PreferencesOperationResult importPreferences(String fileName) {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        return PreferencesImportExport.importPreferencesFromFile(fileName);
    }

    /**
     * Fingerprint information is passed through from the kernel without a permission check, like
     * getFileSeparator and test.
     */
    @Override
    public String getAcceptFingerprintInfo() {
        return kernel.getAcceptFingerprintInfo();
    }

    @Override
    public String getSHA256Fingerprint() {
        return kernel.getSHA256Fingerprint();
    }

    @Override
    public String getProjectFileName() {
        // Reads the same Project.fileName property that load, saveAs and setProjectFileName write,
        // with an empty string as default when it is unset.
        AuthenticationInterceptor.checkPermission(Permission2.Login);
        return PropertyFileHelper.readProperty(IndHiVisionConstants.PROPERTIES_FILE_KERNEL(),
                "Project.fileName", "");
    }

    @Override
    public String getInstallationDirName() {
        return getInstallationDir();
    }

    /**
     * Delivers the installation directory, two levels above the located
     * "licenses" entry.
     *
     * @return the installation directory, empty string if the installation
     * directory could not be detected.
     */
    public static String getInstallationDir() {
        // Takes the parent of the parent of the found entry; for example, /opt/app/lib/licenses
        // gives /opt/app. Any null step yields the empty string.
        File jarFile = FileSystemHelper.findFile("licenses");
        if (jarFile != null) {
            File jarDir = jarFile.getParentFile();
            if (jarDir != null) {
                jarDir = jarDir.getParentFile();
                if (jarDir != null) {
                    return jarDir.getAbsolutePath();
                }
            }
        }
        return "";
    }

    /**
     * Exact, case-sensitive comparison, so /events/ or /idx?x=1 do not match and produce no event.
     */
    private boolean isWebAccessEventRequired(String requestPath) {
        for (String url : webAccessGrantEventRessources) {
            if (url.equals(requestPath)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BackupOperationResult backupIhv(String filename) {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        // Backup and restore preparation are delegated to the BackupAndRestoreManager singleton
        // after the EditMode check, and its result object is returned to the client unchanged.
        final BackupOperationResult result =
                BackupAndRestoreManager.instance().backup(filename);
        return result;
    }

    @Override
    public RestorePrepOperationResult prepareRestoreIhv(String filename) {
        AuthenticationInterceptor.checkPermission(Permission2.EditMode);
        // Only prepares the restore from the named file; any further restore step is left to later
        // calls.
        final RestorePrepOperationResult result =
                BackupAndRestoreManager.instance().prepareRestore(filename);
        return result;
    }
}
