/*
 * Implements the CORBA KernelControl servant that remote clients use to drive the kernel. It saves
 * and loads the project database, checks file and web access, reports kernel, OS, memory and
 * thread status, and edits service parameters. It also browses the server file system, manages PSM
 * imports and relays InfluxDB connection-test events. Most remote operations first call
 * AuthenticationInterceptor.checkPermission with EditMode or Login, then delegate to the
 * IndHiVisionKernel given at construction or to singletons such as HiVisionModel, EventManager,
 * UserPrefs and BackupAndRestoreManager. Readiness and status text are plain fields that local
 * code sets and clients read back. InfluxDB test results enter through sendInfluxdbConnectionEvent
 * and leave through a CallbackSender that clients poll by registration id.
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
import com.renvaza.common.utils.callback.CallbackSender;
import com.renvaza.common.utils.callback.CbReceiverAgedOutException;
import com.renvaza.common.utils.callback.CbReceiverUnregisteredException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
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
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent;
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
import com.renvaza.ihivision.model.uxdemo.UxGuiExporter;
import com.renvaza.ihivision.service.kernel.IndHiVisionKernel;
import com.renvaza.ihivision.service.kernel.ServiceManagementClient;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;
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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Corba servant class for the KernelControl Corba interface.
 *
 */
public class KernelControlImpl extends KernelControlPOA {

    /**
     * The logger name comes from the runtime class, so a subclass would log under its own name.
     */
    private final Logger LOGGER = Logger.getLogger(this.getClass().getName());
    /**
     * testKernelControlCorba and resolveCosName both resolve this name, so it must match the name
     * under which the servant is bound.
     */
    public static final String COSNAME_KERNELCONTROL = IndHiVisionConstants.COSNAME_PREFIX + "KernelControl";

    /**
     * setServiceParameter uses this name to route writes to the kernel's own parameters.
     * getServiceParameterInfos uses it as the service name for the device availability, topology,
     * reporting, statistics and polling groups.
     */
    public static final String KERNEL_SERVICE_NAME = "IHVKernel";
    public static final String PING_SERVICE_NAME = "PingService";
    /**
     * One stateless comparator is shared by every listing; it puts folders first and then sorts by
     * name.
     */
    private static final Comparator<? super RemoteFile> FILE_COMPARATOR = new RemoteFileComparator();

    private final IndHiVisionKernel kernel;
    /**
     * Clients read this through getStatusMessage; only the constructor and setStatusMessage change
     * it.
     */
    private String statusMessage;
    /**
     * Defaults to false, so kernelIsReady reports not ready until setKernelReady(true) is called.
     */
    private boolean kernelReady;
    /**
     * Each constructor call overwrites this, so instance() returns the servant built most
     * recently, or null before the first one.
     */
    private static KernelControlImpl instance;

    // web access auditing
    private static final String[] webAccessGrantEventRessources = { "/", "/idx", "/events" };

    // psm import specific
    private PsmImportManager psmImportManager;
    /**
     * This signer value is handed to every PsmImportManagerImpl this class builds, both the cached
     * one and the throwaway ones.
     */
    private final String sourceJarSigner;

    /**
     * getKernelUpTime subtracts this from the current time, so uptime counts from when this
     * servant was built, not from JVM start.
     */
    private final long kernelStartTime = new Date().getTime(); // system start time

    /**
     * Buffers InfluxDB test events for each registered receiver;
     * receiveInfluxdbConnectionTestEvents drains them and stopInfluxdbConnectionTestEvents
     * unregisters by id.
     */
    private final CallbackSender<InfluxdbConnectionTestEvent> influxdbConnectionTestEventSender;

    /**
     * Publishing the static instance first means instance() can see the object before its
     * remaining fields are assigned.
     */
    public KernelControlImpl(IndHiVisionKernel kernel, String sourceJarSigner) {
        KernelControlImpl.instance = this;
        this.kernel = kernel;
        statusMessage = "KERNEL_STATUS_NEW";
        this.sourceJarSigner = sourceJarSigner;
        influxdbConnectionTestEventSender = new CallbackSender<>();
    }

    /**
     * Returns null if no servant has been constructed yet, so callers must cope with that.
     */
    public static KernelControlImpl instance() {
        return instance;
    }

    @Override
    public void checkpointDB() {
        // No permission check is made here; the checkpoint is delegated straight to the model's
        // database connection.
        HiVisionModel.instance().getDbConnection().checkpoint();
    }

    @Override
    public void saveProjectByEditMode() {

        // This builds a timestamped target path, writes a copy of the database there, and then
        // prunes older copies. Any IOException from either step, including a missing save
        // location, is logged and raised as an error event, so nothing reaches the caller.
        try {
            String savePath = getEditModeSavedProjectPath();
            HiVisionModel.instance().getDbConnection().saveAs(savePath);
            // Pruning runs only after a successful save, so a failed save never deletes older
            // copies.
            clearExceedingProjectFiles();
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, "Error while saving project file: {0}", ex.getMessage());
            EventManager.instance().addEvent(Severity.ES_ERROR, 
                Category.EC_APP_INFO, 
                System.getProperty("user.name"), 
                "${EVENT_KERNEL}",
                "", 
                "EVENT_SAVE_PROJECT_FAILED");
        }
    }

    /**
     * The name is the configured prefix, then a timestamp in the form -yyyy-MM-dd-HH-mm-ss, then a
     * dot and the database suffix. A location of "saves" becomes "saves" plus File.separator
     * before the name is appended.
     */
    private String getEditModeSavedProjectPath() throws IOException {
        
        LocalDateTime now = LocalDateTime.now();
        // The leading hyphen joins the timestamp to the prefix with a dash. This layout must stay
        // in step with the regex in clearExceedingProjectFiles, or saved copies will never be
        // matched for pruning.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("-yyyy-MM-dd-HH-mm-ss");
        String extension = IndHiVisionConstants.IHV_DATABASE_SUFFIX.getString();
        String fileName = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_FILE_NAME_PREFIX)
                + now.format(formatter) + "." + extension;
        String path = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_LOCATION);
        
        // Only a null location is rejected; the caller sees it as an IOException.
        if (path == null) {
            throw new IOException("No save location configured");
        }
        if(!path.endsWith(File.separator)){
            path += File.separator;
        }
        return path + fileName;
    }

    /**
     * Keeps at most the configured number of timestamped project copies in the save directory. A
     * file is a candidate only if its whole name matches the prefix, a dash-separated six-part
     * timestamp and the database suffix.
     */
    private void clearExceedingProjectFiles() throws IOException {
        String DATE_TIME_FORMAT_PATTERN = "-\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{2}";
        String extension = IndHiVisionConstants.IHV_DATABASE_SUFFIX.getString();
        String fileNamePattern = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_FILE_NAME_PREFIX) 
                             + DATE_TIME_FORMAT_PATTERN + "[.]{1}" + extension; 
                
        // Natural string order is enough because the timestamp fields have fixed width and are
        // zero-padded, so for one prefix lexical order equals chronological order.
        Comparator<String> comparator = Comparator.comparing(x -> x);
        // 100 is the fallback when reading the preference throws for any reason, such as a missing
        // or non-numeric value.
        int maxRemainFileNo = 100;
        try{
            maxRemainFileNo = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EDIT_MODE_SAVE_PROJECT_FILES_NO);
        }
        catch(Exception e){
            
        }
        
        // The path is regenerated only to take its parent directory, which is the save location;
        // the throwaway timestamp in that name is irrelevant here.
        FileSystemHelper.clearExceedingFiles(new File(getEditModeSavedProjectPath()).getParent(), 
                Pattern.compile(fileNamePattern),  
                comparator,
                false, 
                maxRemainFileNo);        
    }

    @Override
    public ActionStatus saveAs(String filePath, boolean force) {
        // The UX export runs before the save, and its failures are only printed, so they never
        // block or change the returned status.
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        try {
            UxGuiExporter exporter = new UxGuiExporter();
            exporter.export(HiVisionModel.instance().getProject().getNewDeviceMap());
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        ActionStatus actionStatus = ActionStatus.SS_OK;
        // An existing file with force false returns SS_FILE_EXISTS and writes nothing. With force
        // true the file is overwritten; a missing file is simply written.
        boolean exists = (new File(filePath)).exists();

        if (exists && !force) {
            actionStatus = ActionStatus.SS_FILE_EXISTS;
        } else {
            try {
                // The file name property is recorded before the database is written, so an
                // IOException from the write still leaves the new path stored as Project.fileName.
                setProjectFileName(filePath);
                HiVisionModel.instance().getDbConnection().saveAs(filePath);
            } 
            catch (IOException ioe) {
                actionStatus = ActionStatus.SS_FILE_ERROR;
            }
        }
        return actionStatus;
    }

    @Override
    public LoadStatus load(String filePath, boolean forceLoad) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        // Starts as success with an empty PSM list, so only the failure branches below change it.
        LoadStatus fileOpStatus = new LoadStatus(ActionStatus.SS_OK, new String[0]);
        boolean exists = (new File(filePath)).exists();
        if (!exists) {
            fileOpStatus.actionStatus = ActionStatus.SS_FILE_ERROR;
        } else {
            try {
                // This action is handed to DbConnection.load, which decides whether and when it
                // runs. When it runs, it records the path as Project.fileName and writes a NEW_DB
                // marker file into the var directory.
                Runnable storeAction = new Runnable(){
                    @Override
                    public void run() {
                        //Save last filename.
                        PropertyFileHelper.writeProperty(
                                IndHiVisionConstants.PROPERTIES_FILE_KERNEL(), 
                                "Project.fileName", 
                                filePath                    
                        );
                        MarkerFileHandler.generateMarkerFile(MarkerFileHandler.MarkerFileType.NEW_DB, MarkerFileHandler.PATH_TO_VAR_DIRECTORY);
                    }
                };
                DbConnection.FileOperationResult res = HiVisionModel.instance().getDbConnection().load(filePath, storeAction, forceLoad);
     
                // Example: a failed result listing two missing PSMs yields SS_PSMS_MISSING with
                // both names; a failed result with an empty list is treated as an unsupported
                // database version.
                if (!res.success) {
                    if (res.missingPsms.length == 0) {
                        fileOpStatus.actionStatus = ActionStatus.SS_DB_VERSION_NOT_SUPPORTED;
                    } 
                    else {
                        fileOpStatus.actionStatus = ActionStatus.SS_PSMS_MISSING;
                        fileOpStatus.psms = res.missingPsms;
                    }
                }
            } catch (Exception ioe) {
                ioe.printStackTrace();
                fileOpStatus.actionStatus = ActionStatus.SS_FILE_ERROR;
            }
        }
        return fileOpStatus;
    }

    @Override
    public boolean checkFileReadAccess(String path) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        try {
            return new File(StringUtilities.getUnquotedString(path)).canRead();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean checkFileWriteAccess(String path) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        try {
            return new File(StringUtilities.getUnquotedString(path)).canWrite();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public CheckWebAccessResult checkWebAccess(String clientIp, String filename, String username, String password) {

        boolean editAccessGranted = true;
        boolean webAccessGranted = true;
        if (kernel.getAuthorizationService().isUserMgmtActive()) {
            if (!username.isEmpty() && !password.isEmpty()) {
                try {
                    InetAddress remoteAddress = InetAddress.getByName(clientIp);

                    // Separate sessions are authorized from the same credentials and address, one
                    // for each permission checked.
                    editAccessGranted = kernel.getAuthorizationService()
                            .authorizeSession(new UserCredentials(username, password), remoteAddress, false)
                            .getAuthorizedUser().isAuthorized(HiVisionAuthorizationPermissions.EditMode);

                    webAccessGranted = kernel.getAuthorizationService()
                            .authorizeSession(new UserCredentials(username, password), remoteAddress, false)
                            .getAuthorizedUser().isAuthorized(HiVisionAuthorizationPermissions.WebAccess);
                } catch (UnknownHostException ex) {
                    editAccessGranted = false;
                    webAccessGranted = false;
                }
            } else {
                editAccessGranted = false;
                webAccessGranted = false;
            }
        }

        // Audit events are raised only for the exact resource names listed in
        // webAccessGrantEventRessources; other requested files are checked silently.
        if (isWebAccessEventRequired(filename)) {
            boolean grantedEvents = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_LOG_WEBACCESS_GRANTED);
            // A denial is always logged. A grant is logged only when the granted-events preference
            // is on, so a granted request with that preference off raises no event.
            if (!webAccessGranted || (webAccessGranted && grantedEvents)) {
                // The message combines a localisation key with client address, user name and
                // requested file, for example key + ip + "/" + user + " (/idx)".
                String msg = (webAccessGranted ? "${EVENT_WEBACCESS_GRANTED}" : "${EVENT_WEBACCESS_DENIED}") + clientIp + "/" + username + " (" + filename + ")";
                EventManager.instance().addEvent(webAccessGranted
                        ? Severity.ES_INFO
                        : Severity.ES_WARNING,
                            Category.EC_USER_ACTIVITY,
                            System.getProperty("user.name"),
                            "WEBSERVICE_NAME",
                            "",
                            msg);
            }
        }

        // Both permissions are needed for edit access; web permission alone yields read-only
        // WEB_ACCESS.
        if (webAccessGranted && editAccessGranted) {
            return CheckWebAccessResult.EDIT_WEB_ACCESS;
        }

        if (webAccessGranted) {
            return CheckWebAccessResult.WEB_ACCESS;
        } else {
            return CheckWebAccessResult.NO_ACCESS;
        }
    }

    @Override
    public void test() {
    }

    @Override
    public void exit(int code) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        EventManager.instance()
                .addEvent(Severity.ES_INFO, Category.EC_APP_INFO, System.getProperty("user.name"),
                        "EVENT_KERNEL", "",
                        "KERNEL_RESTART_TRIGGERED");
        EventManager.instance()
                .addAuditTrailEvent(Severity.ES_INFO, Category.EC_APP_INFO, System.getProperty("user.name"),
                        "EVENT_KERNEL", "",
                        "Kernel restart triggered");

        // report restart and wait a bit until the client received it
        new Thread("KernelControlImpl.System.exit") {
            @Override
            public void run() {

                try {
                    // A failure stopping the OPC service is only logged, so the exit still
                    // happens.
                    kernel.stopOpcService();
                } catch (Exception ex) {
                    LOGGER.log(Level.WARNING, "Exception while restarting OPC-UA service: {0}", ex.getMessage());
                }

                try {
                    // An interrupt only shortens the wait; System.exit runs either way.
                    sleep(1000);
                } catch (InterruptedException ex) {
                }
                System.exit(code);
            }
        }.start();
    }

    public void setKernelReady(boolean kernelReady) {
        this.kernelReady = kernelReady;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    @Override
    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public boolean kernelIsReady() {
        return kernelReady;
    }

    /**
     * Looks up a Dump class by name and reflectively invokes its static HeapDump method. Any
     * Throwable, including a missing class or method, is swallowed, so this never fails the
     * caller.
     */
    private static void writeHeapDump() {
        // it is for IBM JDK. 
        // TODO: do it in cross JDK way
        try {
            Class<?> dumpClass = Class.forName("com.ibm.jvm.Dump");
            Method dumpMethod = dumpClass.getMethod("HeapDump");
            dumpMethod.invoke(null);
        } catch (Throwable e) {
            // ignore any error, it is always could happen
        }
    }

    @Override
    public KernelStatus getKernelStatus() {
        Runtime rt = Runtime.getRuntime();

        // get memory stats
        long totMem = rt.totalMemory();
        long maxMem = rt.maxMemory();

        // get threadcount/ deadlock info
        ThreadMXBean tmx = ManagementFactory.getThreadMXBean();
        int liveThreads = tmx.getThreadCount();
        // findDeadlockedThreads returns null when no thread is deadlocked, so the count stays 0 in
        // that case.
        long[] dlt = tmx.findDeadlockedThreads();
        int deadlockedThreads = 0;
        if (dlt != null && dlt.length > 0) {
            deadlockedThreads = dlt.length;
            System.out.println("***** Deadlocked Threads *****");
            for (int i = 0; i < dlt.length; i++) {
                long id = dlt[i];
                // Integer.MAX_VALUE as the depth asks for the complete stack of each deadlocked
                // thread.
                ThreadInfo ti = tmx.getThreadInfo(id, Integer.MAX_VALUE);
                System.err.println("Thread name = " + ti.getThreadName());

                StackTraceElement[] stack = ti.getStackTrace();
                if (stack == null || stack.length == 0) {
                    System.err.println("   No Stack available ");
                } else {
                    for (StackTraceElement stack1 : stack) {
                        System.err.println("   " + stack1);
                    }
                }

            }
        }

        return new KernelStatus(totMem, maxMem, liveThreads, deadlockedThreads, getKernelUpTime());
    }
    
    /**
     * Integer division truncates, so 90500 ms since construction reports 90 seconds.
     */
    public int getKernelUpTime(){
        return (int)((new Date().getTime() - kernelStartTime)/1000); // seconds
    }

    @Override
    public KernelInfo getKernelInfo() {
        // Catch and ignore remark:
        // thereby failures of parameter reading via serialization doesn't stop
        // working of delivering kernel parameters
        int httpdPort = -1;
        try {
            httpdPort = Integer.parseInt(kernel.getWebServiceParameters().getProperty("HttpPort").getValue());
        } catch (Exception e) {
            /*
            * no action
             */
        }
        int socksdPort = -1;
        try {
            socksdPort = Integer.parseInt(kernel.getSocksProxyParameters().getProperty("ProxyPort").getValue());
        } catch (Exception e) {
            /*
            * no action
             */
        }

        // include OPC-UA information only if embedded
        boolean opcUaServerIncluded = Boolean.valueOf(IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties()
                .getProperty("OEM_OPCUASERVER_INCLUDED"));
        // Argument order must match the KernelInfo constructor: ORB daemon port, demo trap port,
        // HTTP, SOCKS, OPC-UA HTTP and HTTPS, unsecured CORBA port, then the version fields.
        KernelInfo ki = new KernelInfo(
                CosNamingHelper.getORBDPort(),
                IndHiVisionConstants.DEMORING_TRAPPORT.getInt(),
                httpdPort,
                socksdPort,
                opcUaServerIncluded
                ? Integer.parseInt(kernel.getOpcServiceParameters().getProperty("OpcUaServerHttpPort").getValue())
                : 0,
                opcUaServerIncluded
                ? Integer.parseInt(kernel.getOpcServiceParameters().getProperty("OpcUaServerHttpsPort").getValue())
                : 0,
                IndHiVisionConstants.CORBA_PORT_UNSECURE.getInt(),
                IndHiVisionConstants.IHV_VERSION_DISPLAY.getString(),
                SerializableFactory.instance(MajorMinorBugfixVersion.class)
                        .toBridgeType(IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber()),
                IndHiVisionConstants.getCompilationTimeMillis(),
                IndHiVisionConstants.IHV_SUFFIX.getString(),
                IndHiVisionConstants.IHV_PATCH.getString());
        // The level check avoids building the long string unless FINE logging is enabled.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Kernel Operating System Info:\n"
                    + "corba port: '" + ki.ihvPortCorba + "'\n"
                    + "demo trap port: '" + ki.ihvPortTrapDemoNet + "'\n"
                    + "httpd port: '" + ki.ihvPortHttpServer + "'\n"
                    + "socksd port: '" + ki.ihvPortSocksProxy + "'\n"
                    + "opcua http port: '" + ki.ihvPortOpcUaHttp + "'\n"
                    + "opcua https port: '" + ki.ihvPortOpcUaHttps + "'\n"
                    + "version number: '" + ki.ihvVersionNum + "'\n"
                    + "version: '" + ki.ihvVersion + "'\n"
                    + "build date: '" + IndHiVisionConstants.formatCompilationTimeMillis(ki.ihvVersionBuildDate) + "'\n"
                    + "version suffix: '" + ki.ihvVersionSuffix + "'\n"
                    + "patches: '" + ki.ihvVersionPatchLevel + "'"
            );
        }
        return ki;
    }

    @Override
    public KernelOsInfo getOsInfo() {
        String captureLib;
        try {
            captureLib = EthernetCapture.getCaptureLibraryIdentifier();
        } catch (Throwable th) {
            captureLib = th.toString();
        }
        // The last flag is true when the file /.dockerenv exists at the file-system root. Only the
        // graphics environment and patch level default to "" when unset; the other properties come
        // back as null if the JVM does not define them.
        KernelOsInfo kos = new KernelOsInfo(
                captureLib,
                System.getProperty("java.awt.graphicsenv", ""),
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
                System.getProperty("sun.os.patch.level", ""),
                new File("/.dockerenv").exists()
        );
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Kernel Operating System Info:\n"
                    + "capture library: '" + kos.captureLibName + "'\n"
                    + "java.awt.graphicsenv: '" + kos.javaAwtGraphicsenv + "'\n"
                    + "java.class.version: '" + kos.javaClassVersion + "'\n"
                    + "java.home: '" + kos.javaHome + "'\n"
                    + "java.runtime.version: '" + kos.javaRuntimeVersion + "'\n"
                    + "java.specification.version: '" + kos.javaSpecificationVersion + "'\n"
                    + "java.version: '" + kos.javaVersion + "'\n"
                    + "java.vm.version: '" + kos.javaVmVersion + "'\n"
                    + "java.vm.vendor: '" + kos.javaVmVendor + "'\n"
                    + "java.vm.name: '" + kos.javaVmName + "'\n"
                    + "java.vm.info: '" + kos.javaVmInfo + "'\n"
                    + "java.vm.specification.version: '" + kos.javaVmSpecificationVersion + "'\n"
                    + "os.arch: '" + kos.osArch + "'\n"
                    + "os.name: '" + kos.osName + "'\n"
                    + "os.version: '" + kos.osVersion + "'\n"
                    + "sun.arch.data.model: '" + kos.sunArchDataModel + "'\n"
                    + "sun.os.patch.level: '" + kos.sunOsPatchLevel + "'"
            );
        }
        return kos;
    }

    @Override
    public void setServiceParameter(String serviceName, String parameterName, String value) throws NoSuchParameterException, ParameterFormatException {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        ApplicationProperties appProps = null;

        // Set OPC-UA service parameter is named with OpcService!
        if (serviceName.equals("OpcService")) {
            appProps = kernel.getOpcServiceParameters();
        } else if (serviceName.equals(KernelControlImpl.KERNEL_SERVICE_NAME)) {
            appProps = kernel.getKernelServiceParameters();
        } else if (serviceName.equals(KernelControlImpl.PING_SERVICE_NAME)) {
            appProps = kernel.getPingServiceParameters();
        }

        if (appProps != null) {
            ApplicationProperty property = appProps.getProperty(parameterName);
            if (property != null) {
                try {
                    // A format error is rethrown as ParameterFormatException with a "name=value"
                    // message, before anything is saved.
                    property.setPropertyValue(value);
                } catch (ApplicationPropertyFormatError ex) {
                    throw new ParameterFormatException(parameterName + "=" + value);
                }
                try {
                    // A security error while saving is only logged; the new value stays set in
                    // memory even though the file may not hold it.
                    appProps.saveToPropertyFile(property);
                } catch (GeneralSecurityException ex) {
                    LOGGER.severe("Encrytion error while saving property: " + property.getName() + "\n" + ex.toString());
                }

                // A changed OPC-UA port is also written into the OPC-UA configuration directory,
                // but only when the replacer reports a valid environment. An IOException there is
                // logged and does not undo the saved property.
                if (property.getName().equals("OpcUaServerHttpPort")) {

                    try {
                        OpcUaPortValueReplacer replacer = new OpcUaPortValueReplacer(IndHiVisionConstants.OPCUA_CONFIG_DIR());
                        if (replacer.isValidEnvironment()) {
                            replacer.replaceHttpPort(Integer.parseInt(property.getPropertyValue()));
                        } else {
                            LOGGER.warning("Invalid OPC-UA environment; skip configuring OPC-UA service's http port");
                        }
                    } catch (IOException ex) {
                        LOGGER.log(Level.SEVERE, "Cannot configure OPC-UA http port to {0}\n{1}", new Object[] { property.getValue(), ex.toString() });
                    }
                }

                if (property.getName().equals("OpcUaServerHttpsPort")) {
                    try {
                        OpcUaPortValueReplacer replacer = new OpcUaPortValueReplacer(IndHiVisionConstants.OPCUA_CONFIG_DIR());
                        if (replacer.isValidEnvironment()) {
                            replacer.replaceHttpsPort(Integer.parseInt(property.getPropertyValue()));
                        } else {
                            LOGGER.warning("Invalid OPC-UA environment; skip configuring OPC-UA service's https port");
                        }
                    } catch (IOException ex) {
                        LOGGER.log(Level.WARNING, "Cannot configure OPC-UA https port to {0}\n{1}", new Object[]{property.getValue(), ex.toString()});
                    }
                }

                // The audit entry records only that the password was set, never its value.
                if (parameterName.equals("SubdomainInterfacePassword")) {
                    EventManager.instance()
                        .addAuditTrailEvent(
                            Severity.ES_INFO, Category.EC_DOMAINS, 
                            System.getProperty("user.name"), "", "", 
                            "Successfully set the Subdomain Interface Password"
                        );
                }

                // the discovery thread pool size is also passed on to the owning service
                if (!parameterName.equals("DeviceDiscoveryThreadpoolSize")) {
                    // Local handling is complete for every parameter except the thread-pool size,
                    // which continues to the client loop below.
                    return;
                }
            }
        }
        // The first client whose service name matches receives the value. Example:
        // DeviceDiscoveryThreadpoolSize under KERNEL_SERVICE_NAME is saved locally first, and if
        // no client has that service name the method still throws NoSuchParameterException.
        Iterator<ServiceManagementClient> it = kernel.serviceMgmtClients();
        while (it.hasNext()) {
            ServiceManagementClient smc = it.next();
            if (smc.getServiceName().equals(serviceName)) {
                smc.setServiceParameter(parameterName, value);
                return;
            }
        }
        // The message names the pair as "service/parameter".
        throw new NoSuchParameterException(serviceName + "/" + parameterName);

    }

    @Override
    public ServiceParameterInfo[] getServiceParameterInfos() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        List<ServiceParameterInfo> params = new ArrayList<>();
        if (kernel != null) {
            Iterator<ServiceManagementClient> it = kernel.serviceMgmtClients();
            while (it.hasNext()) {
                ServiceManagementClient smc = it.next();
                String serviceName = smc.getServiceName();
                ServiceParameter[] serviceParameters = smc.getServiceParameters();
                if (serviceName.equals("WebService")) {
                    for (ServiceParameter sp : serviceParameters) {
                        // When licensed, or when not running as the OEM instance checked here,
                        // HttpEnabled gets a dependency linking its value "true" to ProxyService's
                        // AllowRemote "true". Otherwise the parameter is marked unchangeable.
                        if (sp.name.equals("HttpEnabled")) {
                            // if not licensed, disable the HTTP interface if a ConneXiumNetMgr is running.
                            if (IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().isLicensed()
                                    || !(IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.ConneXiumNetMgr)) {
                                sp.dependencies = new ParameterDependency[]{
                                    new ParameterDependency(
                                            "true", "ProxyService",
                                            "AllowRemote", "true",
                                            true
                                    )
                                };
                            } else {
                                sp.changeable = false;
                            }
                        }
                    }
                }
                // The client's name token becomes the label, while the service name stays the
                // routing key for setServiceParameter.
                ServiceParameterInfo spi = new ServiceParameterInfo(serviceName, smc.getNameToken(), serviceParameters);
                params.add(spi);
            }

            // Special handling of OPC-UA service
            ServiceParameterInfo opcSpi = getServiceParamInfo("OpcService", "OPCSERVICE",
                    kernel.getOpcServiceParameters());
            // if not licensed, disable the OPC-UA interface
            if (!IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().isLicensed()) {
                for (ServiceParameter sp : opcSpi.parameters) {
                    if (sp.name.equals("OpcEnabled")) {
                        sp.changeable = false;
                        break;
                    }
                }
            }
            params.add(opcSpi);

            // Special handling of device availability service
            ServiceParameterInfo da_spi = getServiceParamInfo(
                    KERNEL_SERVICE_NAME,
                    "DEVICE_AVAILABILITY_SERVICE_NAME",
                    kernel.getKernelDeviceAvailabilityServiceParameters());
            
            for(ServiceParameter sp : da_spi.parameters) {
                if (sp.name.equals("SubdomainInterfaceEnabled")) {
                    // This dependency ties SubdomainInterfaceEnabled being "true" to
                    // SubdomainInterfacePassword being "!empty", the same password
                    // setServiceParameter audits.
                    sp.dependencies = new ParameterDependency[]{
                            new ParameterDependency(
                                    "true", KERNEL_SERVICE_NAME,
                                    "SubdomainInterfacePassword", "!empty",
                                    false
                            )
                    };
                }
            }
            params.add(da_spi);
            
            // Special handling of device topology service
            ServiceParameterInfo t_spi = getServiceParamInfo(
                    KERNEL_SERVICE_NAME,
                    "TOPOLOGY_SERVICE_NAME_TOKEN",
                    kernel.getKernelTopologyServiceParameters());
            params.add(t_spi);

            // Special handling of reporting service
            ServiceParameterInfo r_spi = getServiceParamInfo(
                    KERNEL_SERVICE_NAME,
                    "REPORTING_SERVICE_NAME",
                    kernel.getKernelReportingServiceParameters());
            params.add(r_spi);
            
            // Special handling of statistics service
            ServiceParameterInfo s_spi = getServiceParamInfo(
                    KERNEL_SERVICE_NAME,
                    "STAT_SERVICE_NAME",
                    kernel.getKernelStatsServiceParameters());
            params.add(s_spi);
            
            // Special handling of polling service
            ServiceParameterInfo p_spi = getServiceParamInfo(
                    KERNEL_SERVICE_NAME,
                    "POLLING",
                    kernel.getKernelPollingServiceParameters());
            params.add(p_spi);
        }
        return params.toArray(new ServiceParameterInfo[params.size()]);
    }

    /**
     * Each property is converted through ServiceManagementImpl in the order getProperties returns
     * them, then wrapped under the given service name and label.
     */
    private ServiceParameterInfo getServiceParamInfo(String serviceName, String serviceLabel, ApplicationProperties appProps) {
        List<ServiceParameter> serviceParams = new ArrayList<>();
        for (ApplicationProperty ap : appProps.getProperties()) {
            serviceParams.add(ServiceManagementImpl.convertApplicationProperty(ap));
        }
        return new ServiceParameterInfo(serviceName,
                serviceLabel,
                serviceParams.toArray(new ServiceParameter[0])
        );
    }

    /**
     * Resolves the servant by name with a timeout of 1000, narrows it and calls test() remotely.
     * It returns true only if that round trip succeeds; a null narrow result or any other
     * exception gives false. An interruption is rethrown so the calling thread can shut down.
     */
    public static boolean testKernelControlCorba() throws InterruptedException {
        long timeout = 1000;
        try {
            org.omg.CORBA.Object corbaObject = CosNamingHelper.resolveObjectUntilSuccess(
                    CosNamingHelper.getORB(),
                    COSNAME_KERNELCONTROL,
                    timeout);

            // Will be null only if timeout != 0 and resolving of KernelControl failed
            KernelControl kernelControl = KernelControlHelper.narrow(corbaObject);
            if (kernelControl == null) {
                return false;
            }
            kernelControl.test();
            return true;

            // InterruptedException is handled as a shutdown of the thread where it was thrown!
        } catch (InterruptedException ex) {
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Makes a single resolve attempt with no retry loop; any failure is printed and returned as
     * null.
     */
    public static KernelControl resolveCosName() {
        try {
            org.omg.CORBA.Object corbaObject = CosNamingHelper.resolveObject(CosNamingHelper.getORB(), KernelControlImpl.COSNAME_KERNELCONTROL);
            return KernelControlHelper.narrow(corbaObject);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * All attributes are read from the file system at call time. For a non-existent path, exists
     * is false and length and last-modified are 0, as the File API defines. A name of "/" is
     * mapped to an empty name.
     */
    private RemoteFile toRemoteFile(File file) {
        String fileName = file.getName();
        if (fileName.equals("/")) {
            fileName = "";
        }
        return new RemoteFile(fileName, file.getAbsolutePath(), 
                file.canExecute(), 
                file.canRead(), 
                file.canWrite(), 
                file.exists(), 
                file.isAbsolute(), 
                file.isDirectory(), 
                file.isHidden(),
                file.lastModified(),
                file.length());
    }

    /**
     * Example: the inputs b.txt, a folder named adir, and a.txt come back as adir, a.txt, b.txt.
     */
    private RemoteFile[] convertToRemoteFile(File[] files) {
        List<RemoteFile> remoteFiles = new ArrayList<>();
        for (File file : files) {
            remoteFiles.add(toRemoteFile(file));
        }
        Collections.sort(remoteFiles, FILE_COMPARATOR);

        return remoteFiles.toArray(new RemoteFile[remoteFiles.size()]);
    }

    @Override
    public RemoteFile[] getFiles(RemoteFile directory, String[] acceptedExtension, boolean showOnlyFolders) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        File[] files;
        if (directory.fullPath.length() > 0) {
            File dir = new File(directory.fullPath);
            files = FileUtilities.listNonHiddenFiles(dir, acceptedExtension, showOnlyFolders);
        } 
        else { // list the roots
            files = File.listRoots();
            if (files.length == 1) { // on Unix there is only one: '/' Show his files
                files = FileUtilities.listNonHiddenFiles(files[0], acceptedExtension, showOnlyFolders);
            }
        }
        RemoteFile[] remoteFiles = convertToRemoteFile(files);

        return remoteFiles;
    }

    @Override
    public RemoteFile getParent(RemoteFile remoteFile) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        File f = new File(remoteFile.fullPath);
        File file = f.getParentFile();
        if (file == null) {// at root
            return getRoot();
        }
        return toRemoteFile(file);
    }

    @Override
    public RemoteFile getFile(String path) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        return toRemoteFile(new File(path));
    }

    @Override
    public RemoteFile getRoot() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        return new RemoteFile("", "", false, true, false, true, false, true, false, 0, 0);
    }

    @Override
    public String getFileSeparator() {
        return File.separator;
    }

    @Override
    public PsmInfo[] getPsmInfoList() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        List<PsmInfo> psmInfoList = getPsmImportManager().getPsmInfoList();

        return psmInfoList.toArray(new PsmInfo[psmInfoList.size()]);
    }

    @Override
    public void updatePsmList(PsmInfo[] psmInfoList) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        PsmProcessor psmProcessor = new PsmFileProcessorImpl();
        PsmFileService psmFileService = new PsmFileServiceImpl();
        PsmImportManager manager = new PsmImportManagerImpl(psmProcessor, psmFileService, sourceJarSigner);

        manager.updatePsmList(psmInfoList);
    }

    @Override
    public void undoPsmActions(PsmInfo[] psmInfoList) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        PsmImportManager psmImportManager = getPsmImportManager();
        if (psmImportManager instanceof PsmImportManager) {
            psmImportManager.undoPsmActions(psmInfoList);
        }
    }

    @Override
    public void removePsm(PsmInfo[] psmInfoList) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        PsmProcessor psmProcessor = new PsmFileProcessorImpl();
        PsmFileService psmFileService = new PsmFileServiceImpl();
        PsmImportManager manager = new PsmImportManagerImpl(psmProcessor, psmFileService, sourceJarSigner);

        List<PsmInfo> psmInfoListTemp = Arrays.asList(psmInfoList);

        List<PsmInfo> addedPsmsList = new ArrayList<>();
        List<PsmInfo> updatedPsmsList = new ArrayList<>();
        List<PsmInfo> removedPsmsList = new ArrayList<>();

        for (PsmInfo psmInfo : psmInfoListTemp) {
            if (psmInfo.psmAction == PsmAction.ACTION_ADD) {
                addedPsmsList.add(psmInfo);
            }
            if (psmInfo.psmAction == PsmAction.ACTION_UPDATE) {
                updatedPsmsList.add(psmInfo);
            }
        }

        manager.removePsm(addedPsmsList, PsmAction.ACTION_ADD);
        manager.removePsm(updatedPsmsList, PsmAction.ACTION_UPDATE);
        manager.removePsm(removedPsmsList, PsmAction.ACTION_REMOVE);

    }

    @Override
    public PsmInfo[] loadPsmList(PsmResource[] psmResourceList) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);

        HashMap<String, byte[]> toBeAddedPsmHashMap = new HashMap<>();

        for (PsmResource psmResource : psmResourceList) {
            String psmName = psmResource.name;
            byte[] psmFile = psmResource.rawData;
            toBeAddedPsmHashMap.put(psmName, psmFile);
        }

        PsmInfo[] psmInfoList = getPsmImportManager().importPsm(toBeAddedPsmHashMap);

        return psmInfoList;
    }

    /**
     * Built on first use and reused afterwards; the instanceof test is false only while the field
     * is still null.
     */
    private PsmImportManager getPsmImportManager() {
        if (this.psmImportManager instanceof PsmImportManager) {
            return this.psmImportManager;
        }
        PsmProcessor psmProcessor = new PsmFileProcessorImpl();
        PsmFileService psmFileService = new PsmFileServiceImpl();
        this.psmImportManager = new PsmImportManagerImpl(psmProcessor, psmFileService, this.sourceJarSigner);

        return this.psmImportManager;
    }

    @Override
    public void setProjectFileName(String filePath) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        if (filePath != null && !filePath.isEmpty()) {
            PropertyFileHelper.writeProperty(
                    IndHiVisionConstants.PROPERTIES_FILE_KERNEL(),
                    "Project.fileName",
                    filePath
            );
        }
    }

    @Override
    public String createFile(String destination, String[] content, boolean forceUnique) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        String result = "";
        try {
            String[] fileInfo = FileSystemHelper.getFileInfo(destination);

            UniqueFileSaver saver = new UniqueFileSaver();

            StringBuilder sb = new StringBuilder();
            String newLine = System.getProperty("line.separator");

            for (String crtLine : content) {
                sb.append(crtLine).append(newLine);
            }

            if (forceUnique) {
                result = saver.saveByteArrayAsUniqueFile(fileInfo[0], fileInfo[2], "." + fileInfo[3], System.currentTimeMillis(), sb.toString().getBytes()).getCanonicalPath();
            } else {
                result = saver.saveByteArrayAsFile(destination, sb.toString().getBytes()).getCanonicalPath();
            }

        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
        return result;
    }

    @Override
    public PreferencesOperationResult exportPreferences(String path) {
        // The permission check is made here; the file work itself is done by
        // PreferencesImportExport.
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        return PreferencesImportExport.exportPreferencesToFile(path);
    }

    @Override
    public PreferencesOperationResult importPreferences(String path) {
        // Mirrors exportPreferences, reading the preferences from the given path instead.
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        return PreferencesImportExport.importPreferencesFromFile(path);
    }

    @Override
    public String getAcceptFingerprintInfo() {
        return kernel.getAcceptFingerprintInfo();
    }

    @Override
    public String getSHA256Fingerprint() {
        return kernel.getSHA256Fingerprint();
    }

    @Override
    public InfluxdbConnectionTestEvent[] receiveInfluxdbConnectionTestEvents(String registrationId)
            throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
        
        try {
            return influxdbConnectionTestEventSender.receiveCB(registrationId).toArray(
                    new InfluxdbConnectionTestEvent[0]);
            
        } catch (InterruptedException | NullPointerException e) {
            // shutdown of server remote
            return new InfluxdbConnectionTestEvent[0];
        } catch (CbReceiverAgedOutException ex) {
            throw new CbReceiverAgedOutCorbaException(ex.getMessage());
        } catch (CbReceiverUnregisteredException ex) {
            throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
        }
    }

    @Override
    public void stopInfluxdbConnectionTestEvents(String registrationId) {
        influxdbConnectionTestEventSender.unregisterCallbackReceiver(registrationId);
    }

    @Override
    public void testConnection(InfluxdbConnectionInfo info) {
        kernel.getExportInfrastructure().testConnection(info);
    }

    @Override
    public void confirmCertificates(boolean confirmed) {
        kernel.getExportInfrastructure().confirmCertificates(confirmed);
    }

    /**
     * The numeric result code is mapped to a label only for the log line. Codes not listed, such
     * as 7, log an empty label. The event is forwarded to all receivers whatever its code.
     */
    public void sendInfluxdbConnectionEvent(InfluxdbConnectionTestEvent event) {
        String state;
        switch(event.influxDbTestOperationResult.value()){
            case 0:
                state = "OK" ;
                break;
            case 1:
                state = "Oper not allowed";
                break;
            case 2:
                state = "Oper error";
                break;
            case 3:
                state = "Certificate confirmation canceled/exceeding time";
                break;
            case 4:
                state = "Could not  connect to host";
                break;
            case 5:
                state = "Cerificate needs confirmation";
                break;
            case 6:
                state = "Auth failed";
                break;
            case 8:
                state = "No write permision";
                break;
            default:
                state = "";
                break;
        }
        
           
        LOGGER.log(Level.INFO, "Notify GUI about: {0}", state);
        influxdbConnectionTestEventSender.sendCB(event);
    }

    /**
     * Directories sort before files, and within each group names use case-sensitive
     * String.compareTo. So "B" sorts before "a", and two entries with the same name and kind
     * compare equal.
     */
    static class RemoteFileComparator implements Comparator<RemoteFile> {

        @Override
        public int compare(RemoteFile f1, RemoteFile f2) {
            if (f1.isDirectory && !f2.isDirectory) {
                return -1;
            }
            if (f2.isDirectory && !f1.isDirectory) {
                return 1;
            }
            return f1.name.compareTo(f2.name);
        }
    }

    @Override
    public String getProjectFileName() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        return PropertyFileHelper.readProperty(
                IndHiVisionConstants.PROPERTIES_FILE_KERNEL(),
                "Project.fileName",
                ""
        );
    }

    @Override
    public String getInstallationDirName() {
        return getInstallationDir();
    }

    @Override
    public String getProjectFilesDirName() {
        return IndHiVisionConstants.VAR_PROJECT_FILES_DIR();
    }

    @Override
    public BackupOperationResult backupIhv(String path) {
        // Requires EditMode; the backup itself and its result codes come from
        // BackupAndRestoreManager.
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        return BackupAndRestoreManager.instance().backup(path);
    }

    @Override
    public RestorePrepOperationResult prepareRestoreIhv(String path) {
        // Only prepares a restore from the given path; the result describes what was found there.
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        return BackupAndRestoreManager.instance().prepareRestore(path);
    }
    

    /**
     * Finds the "licenses" entry and climbs two directory levels above it. For example,
     * app/lib/licenses yields the absolute form of app. It returns "" when the entry is not found
     * or has fewer than two ancestors.
     */
    public static String getInstallationDir() {
        File file = FileSystemHelper.findFile("licenses");
        if (file != null) {
            file = file.getParentFile();
            if (file != null) {
                file = file.getParentFile();
                if (file != null) {
                    return file.getAbsolutePath();
                }
            }

        }
        return "";
    }
    
    /**
     * Uses exact, case-sensitive matching, so "/idx/" or "/IDX" does not trigger an audit event.
     */
    private boolean isWebAccessEventRequired(String resourceName) {
        for (String crt : webAccessGrantEventRessources) {
            if (crt.equals(resourceName)) {
                return true;
            }
        }
        return false;
    }
}
