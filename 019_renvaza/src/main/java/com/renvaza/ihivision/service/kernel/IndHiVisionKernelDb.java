/*
 * Runs the kernel against a Hibernate-backed database. It logs a startup banner, installs a JVM
 * shutdown hook, creates and opens the DB connection, and migrates the schema and stored settings.
 * When a DB error is reported back to it, it repairs the stored project. updateSchema must run
 * before the other update methods, because they use the updater it creates. handleDBError takes
 * the project write lock and then the connection's own lock before rewriting the project. The
 * static main also offers -HX diagnostic modes that exhaust heap, threads or native memory instead
 * of, or next to, a normal start.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.common.utils.MemoryHelper;
import com.renvaza.common.utils.exceptionstuff.ThrowableChecker;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.hardwarekey.HardwareAnalyzer;
import com.renvaza.ihivision.model.DBAdapterHSQLDB;
import com.renvaza.ihivision.model.DBErrorHandler;
import com.renvaza.ihivision.model.DbConnection;
import com.renvaza.ihivision.model.DbConnectionHibernate;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.ProjectLock;
import com.renvaza.ihivision.model.UsageDataManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.tool.DbUpdateSchema;
import com.renvaza.ihivision.tool.StatusConfigUpdater;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.SyncPingPool;

import java.awt.Toolkit;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The DB mode Kernel.
 */
public class IndHiVisionKernelDb extends IndHiVisionKernel implements DBErrorHandler {
    /**
     * Created by updateSchema and reused by the other update methods and by addDbLogEntry; it
     * stays null until updateSchema has run.
     */
    private DbUpdateSchema updater;

    /**
     * Starts the kernel right away. Java runs only the superclass constructor here, not the
     * no-argument one below, so no banner is logged and no shutdown hook is installed.
     */
    public IndHiVisionKernelDb(final String[] aArgs) throws Exception {
        run(aArgs);
    }

    public IndHiVisionKernelDb() {
        super();

        String lineSep = System.getProperty("line.separator");
        final String sep = "=====================================================================================" + lineSep;
        final String osVersion = System.getProperty("os.name") + " (" + System.getProperty("os.version") +
                                 ", " + System.getProperty("os.arch") +
                                 ", " + System.getProperty("sun.os.patch.level") + ")";
        final String javaVersion =
            System.getProperty("java.vm.name") + ", " + System.getProperty("java.version");
        String captureLib;
        // If the native capture library can't be loaded, the banner shows the link error text
        // instead of the library identifier, and construction carries on.
        try {
            captureLib = EthernetCapture.getCaptureLibraryIdentifier();
        } catch (final UnsatisfiedLinkError e) {
            captureLib = e.toString();
        }
        String kernelInfo = lineSep + sep;
        kernelInfo += "kernel started " + lineSep;
        kernelInfo += sep;
        kernelInfo += "Version: " + IndHiVisionConstants.IHV_PROGRAM_DETAILED + lineSep;
        kernelInfo += "DB ID: " + IndHiVisionConstants.DB_SCHEMA_VERSION + lineSep;
        kernelInfo += "OS: " + osVersion + lineSep;
        kernelInfo += "Java: " + javaVersion + lineSep;
        kernelInfo += "Capture Lib: " + captureLib + lineSep;
        kernelInfo += sep;
        // The banner goes into the DB error log, so each kernel start is marked there.
        DbConnectionHibernate.addDbErrorLogMessage(kernelInfo);

        // create and install a ShutdownHook
        System.err.println("### IndHiVisionKernelDb(): addShutdownHook (1)");
        // The hook runs shutdown() when the JVM exits, which includes exits through System.exit in
        // subclasses.
        Runtime.getRuntime().addShutdownHook(new Thread(IndHiVisionConstants.IHV_PRODUCT + "KernelDb.shutdownHook") {
            public void run() {
                System.err.println("### IndHiVisionKernelDb(): ShutdownHook.run()");
                shutdown();
            }
        });
        System.err.println("### IndHiVisionKernelDb(): addShutdownHook (2)");
    }

    /**
     * Each step sits in its own try block that swallows any Throwable, so a failure in one step
     * still lets polling stop and the database shut down. Polling is disabled before the DB
     * shutdown, and only the last log call is unguarded. Besides the shutdown hook, updateSchema
     * also calls this before the id migration, so it can run twice in one process.
     */
    private void shutdown() {
        System.err.println("### IndHiVisionKernelDb.shutdown()");

        try {
            EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO, System.getProperty("user.name"), "EVENT_KERNEL", "", "KERNEL_STOPPED");
            UsageDataManager.instance().addUsageLogEntry("kernel.stop");
        } catch (Throwable t) {
        }

        try {
            DbConnectionHibernate.addDbErrorLogMessage(IndHiVisionConstants.IHV_PRODUCT + "KernelDb.shutdown()");
        } catch (Throwable t) {
        }

        try {LOGGER.severe("Shutdown start");} catch (Throwable t) {}
        try {LOGGER.severe("Shutdown Poller start"); Poller.disablePolling();} catch (Throwable t) {}
        try {LOGGER.severe("Shutdown DB start"); HiVisionModel.instance().getDbConnection().shutdownFastDb();} catch (Throwable t) {}
        LOGGER.severe("Shutdown complete");
    }

    /**
     * Registers this kernel as the connection's error handler, so DB failures reach handleDBError.
     * It also publishes the connection as the static DbConnectionHibernate instance.
     */
    protected DbConnection createDbConnection() {
        LOGGER.info("creating DB Connection...");
        final DbConnectionHibernate ret = new DbConnectionHibernate();
        ret.setDbErrorHandler(this);
        DbConnectionHibernate.setInstance(ret);
        return ret;
    }

    protected boolean openDb(final String[] aArgs) throws Exception {
        // The cast relies on the model's connection having come from createDbConnection.
        final DbConnectionHibernate connection = (DbConnectionHibernate) model.getDbConnection();
        // Arguments go to the HSQLDB adapter before the connection prepares and connects.
        DBAdapterHSQLDB.parseArgs(aArgs);
        connection.prepareToStart();

        if (connection.connectDb(true, 3)) {
            LOGGER.fine("DB connect OK");
            return true;
        } else {
           LOGGER.severe("DB connect failed");
           // On failure the model is rebuilt on a plain DbConnection and given rt again, so the
           // remote translator stays attached while the caller sees false.
           model = new HiVisionModel(new DbConnection()); // for rt
           model.setRemoteTranslatorImpl(rt);
           return false;
        }
    }

    /**
     * Uses a fresh DbUpdateSchema rather than the updater field, so it does not depend on
     * updateSchema having run.
     */
    protected boolean checkDbVendor(final String aDbVendorName) {
        return new DbUpdateSchema().checkDbVendor(aDbVendorName);
    }

    /**
     * Called through DBErrorHandler after a failed DB operation. It makes sure the current thread
     * holds the project write lock, then takes the connection's lock, rewrites the project and
     * logs the original exception, releasing the locks in reverse order. Any Throwable is printed
     * to stderr and not passed on, so the caller continues.
     */
    public void handleDBError(final Object persistentObject, final boolean modify, final Exception dbrex) {
        try {
            final Project project = model.getProject();
            final ProjectLock projectLock = project.getLock();
            // These stay 0, false and null when the thread already holds the write lock, which
            // leaves the outer finally block with nothing to undo.
            int numReadLocksByThread = 0;
            boolean hadWriteLock = false;
            Lock writeLock = null;

            try {
                hadWriteLock = projectLock.isWriteLockedByCurrentThread();
                if (!hadWriteLock) {
                    // get out of the (probably) read lock so that we get access
                    // to the write lock...
                    numReadLocksByThread = projectLock.getReadHoldCount();
                    // A thread holding read locks cannot also get the write lock, so every read
                    // hold is released first. readLock() and writeLock() take the lock: the read
                    // hold taken here goes with the others, and 2 read holds are 2 locks again
                    // afterwards.
                    Lock readLock = projectLock.readLock();
                    for (int i = 0; i <= numReadLocksByThread; i++) {
                        readLock.unlock();
                    }
                    writeLock = projectLock.writeLock();
                }

                final DbConnectionHibernate connection = (DbConnectionHibernate)model.getDbConnection();
                final ReentrantLock dbLock = connection.getLock();

                try {
                    // The project lock is held first and the DB lock second; the DB lock covers
                    // both the repair and the logging.
                    dbLock.lock();
                    repairProject(connection);
                    // The original reason is logged after the repair attempt whether or not the
                    // repair succeeded, because repairProject does not throw.
                    DbConnectionHibernate.addDbErrorLogStackTrace("DB-Error Reason: ", dbrex, true);
                } finally {
                    dbLock.unlock();
                }
            } finally {
                // writeLock is set only when this method took the write lock itself; a caller that
                // already held it keeps it. Read holds are restored after the write lock is
                // released, one call per hold counted earlier.
                if (writeLock != null) {
                    writeLock.unlock();
                    for (int i = 0; i < numReadLocksByThread; i++) {
                        projectLock.readLock();
                    }
                }
            }
        }
        catch (final Throwable throwable) {
            System.err.println("Throwable: " + throwable);
            throwable.printStackTrace();
        }
    }

    /**
     * Writes the whole in-memory project back through the model's connection. Any Throwable is
     * logged to the DB error log and swallowed, so handleDBError always goes on to log the
     * original error.
     */
    private void repairProject(final DbConnectionHibernate dbConnection) {
        try {
            DbConnectionHibernate.addDbErrorLogMessage("repair Project after DB-Error (Write)");
            model.getDbConnection().writeDbProjectAll(model.getProject(), true);
            DbConnectionHibernate.addDbErrorLogMessage("repair Project after DB-Error: SUCCESS");
        } catch (final Throwable throwable) {
            DbConnectionHibernate.addDbErrorLogMessage("repair Project after DB-Error FAILED: Exception: " + throwable);
            DbConnectionHibernate.addDbErrorLogStackTrace(null, throwable, false);
        }
    }

    /**
     * Returns true only when the integer-to-long id migration was needed: the kernel is shut down
     * first, the migration runs, and a restart is logged. Otherwise the regular schema update runs
     * and origDbVersion is recorded. An exception is logged, leaves origDbVersion unchanged and
     * yields false.
     */
    protected boolean updateSchema() {
        try {
            updater = new DbUpdateSchema();
            if (updater.needsUpdateDbId2Long()) {
                shutdown();
                updater.updateDbIdInt2Long();
                LOGGER.info("Kernel restart needed");
                return true;
            }
            updater.update();

            origDbVersion = updater.getOrigDbVersion();
        } catch (final Exception ex) {
            LOGGER.severe("Error in DbUpdateSchema: " + "ex: " + ex);
        }
        return false;
    }

    /**
     * Like the other update methods below that use updater, this throws NullPointerException if
     * updateSchema has not created it yet.
     */
    protected void updateUserPrefs() {
        updater.updateUserPrefs();
    }
    
    protected void updateProperties() {
        updater.updateProperties();
    }

    protected void updateGuiContainerImages() {
        updater.updateGuiContainerImages();
    }

    protected void updateUserPrefsImages() {
        updater.updateUserPrefsImages();
    }

    protected void updateUserPrefsSnmpConfigGuess() {
        updater.updateUserPrefsSnmpConfigGuess();
    }

    protected void updateUserPrefsWebCliCredentials() {
        updater.updateWebCliCredentials();
    }
    
    protected void updateAgents() {
        // The rescan list is handed to the model before checkRescanAllAgents runs.
        final List<Device> rescanAgentList = updater.findAgentsToRescan();
        model.setDevicesToRescanList(rescanAgentList);
        updater.checkRescanAllAgents();
    }

    protected void updateUserPrefsSubdomains() {
        updater.updateUserPrefsSubdomains();
    }

    protected void updateStatusConfig() {
        // Unlike its neighbours, this works through a StatusConfigUpdater built on the model, not
        // through the updater.
        new StatusConfigUpdater(model).updateStatusConfig();
    }

    protected void updateUserPrefsSyslogConfigurations() {
        updater.updateUserPrefsSyslogConfigurations();
    }
    

    /**
     * The only method here that tolerates a missing updater: it logs instead of throwing.
     */
    protected void addDbLogEntry(final int value) {
        if (updater != null) {
            updater.addDbLogEntry(value);
        }
        else {
            LOGGER.severe("updater NULL");
        }
    }

    /*
    -HX:?
    -HX:consumeHeap
    -HX:consumeThreads
    -HX:consumeNativeMemoryCapture
    -HX:consumeNativeMemoryPing
    -HX:consumeNativeMemoryHardwareKey
    -HX:startWithHeavyCaptureDeviceThread
    */

    public static void main(final String[] aArgs) throws Exception {

        // The hardware-key library is loaded and the key logged before -version is checked, so
        // even a version query needs the native library.
        LibraryHelper.loadLibrary("hardwarekey");
        final String lHWKey = HardwareAnalyzer.getHardwareKey();
        LOGGER.info("HWKey: " + lHWKey);

        if (ArgumentHelper.find(aArgs, "-version")) {
            System.out.println(IndHiVisionConstants.IHV_PROGRAM_DETAILED);
            return;
        }

        MemoryHelper.startMemoryDumpThread("MemoryDump-Kernel");

        // Five idle threads are created; each sleeps until interrupted and then ends. Only the
        // uncaught exception handler below interrupts them.
        final List<Thread> emergencyThreads = new ArrayList<Thread>();
        for (int i = 0; i < 5; i++) {
            emergencyThreads.add(new Thread(new Runnable() {
                public void run() {
                    for (;;) {
                        try {
                            Thread.sleep(java.lang.Long.MAX_VALUE);
                        } catch (final InterruptedException e) {
                            return;
                        }
                    }
                }
            }, "HiVisionKernelDbEmergencyThread-" + (i + 1)));
        }

        // For any uncaught exception the handler prints it, then interrupts each emergency thread
        // and waits up to 1000 ms for it, about 5 seconds at most. It then passes the throwable to
        // ThrowableChecker. If the handler's own thread is interrupted while waiting, it returns
        // early and the check is skipped.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(final Thread thread, final Throwable t) {
                System.err.print("Exception in thread \"" + thread.getName() + "\": ");
                t.printStackTrace();
                for (final Thread emergencyThread : emergencyThreads) {
                    emergencyThread.interrupt();
                    try {
                        emergencyThread.join(1000);
                    } catch (final InterruptedException e) {
                        return;
                    }
                }
                ThrowableChecker.check(t);
            }
        });

        for (final Thread emergencyThread : emergencyThreads) {
            emergencyThread.start();
        }

        // Only the first matching option is acted on, in this order. -HX:? just prints the list,
        // and neither it nor the heap, thread and native-memory modes start the kernel.
        if (ArgumentHelper.find(aArgs, "-HX:?")) {
            System.out.println("-HX:consumeHeap");
            System.out.println("-HX:consumeThreads");
            System.out.println("-HX:consumeNativeMemoryCapture");
            System.out.println("-HX:consumeNativeMemoryPing");
            System.out.println("-HX:consumeNativeMemoryHardwareKey");
            System.out.println("-HX:startWithHeavyCaptureDeviceThread");
        }
        else if (ArgumentHelper.find(aArgs, "-HX:consumeHeap")) {
            produceOutOfMemoryErrorJavaHeapSpace();
        }
        else if (ArgumentHelper.find(aArgs, "-HX:consumeThreads")) {
            produceOutOfMemoryErrorCantCreateNewThread();
        }
        else if (ArgumentHelper.find(aArgs, "-HX:consumeNativeMemoryCapture")) {
            produceNativeCallMemoryLeakCapture();
        }
        else if (ArgumentHelper.find(aArgs, "-HX:consumeNativeMemoryPing")) {
            produceNativeCallMemoryLeakPing();
        }
        else if (ArgumentHelper.find(aArgs, "-HX:consumeNativeMemoryHardwareKey")) {
            produceNativeCallMemoryLeakHardwareKey();
        }
        else if (ArgumentHelper.find(aArgs, "-HX:startWithHeavyCaptureDeviceThread")) {
            // Starts the capture-enumeration loop alongside a normal kernel run.
            startHeavyCaptureDeviceThread();
            new IndHiVisionKernelDb().run(aArgs);
        }
        else {
            new IndHiVisionKernelDb().run(aArgs);
        }
    }

    /**
     * Keeps every 1 MB buffer reachable in the list so none can be collected. The printed count
     * starts at 1, so the last line before the failure shows how many megabytes were requested.
     */
    private static void produceOutOfMemoryErrorJavaHeapSpace() {
        final List<byte[]> listOfFillerBuffers = new ArrayList<byte[]>();

        for (;;) {
            final int oneMegabyte = 1024 * 1024;
            System.err.println("Allokiere Speicher [MB]: " + (listOfFillerBuffers.size() + 1));
            listOfFillerBuffers.add(new byte[oneMegabyte]);
        }
    }

    /**
     * Starts threads that each sleep in 1-second steps forever. Nothing stops them, so the loop
     * runs until thread creation fails.
     */
    private static void produceOutOfMemoryErrorCantCreateNewThread() {
        int counter = 0;
        for (;;) {
            System.err.println("Erzeuge Thread " + counter);
            new Thread(new Runnable() {
                public void run() {
                    for (;;) {
                        try {
                            Thread.sleep(1000);
                        } catch (final InterruptedException e) {
                            return;
                        }
                    }
                }
            }).start();
            ++counter;
        }
    }

    /**
     * Starts the capture loop, waits 10 seconds, initializes the AWT toolkit while the native
     * calls keep running, then sleeps without end; interruptions are ignored at both waits.
     */
    private static void produceNativeCallMemoryLeakCapture() {
        startHeavyCaptureDeviceThread();

        try {
            Thread.sleep(10000);
        } catch (final InterruptedException ex) {
        }

        // initialize the AWT toolkit while the native calls are running
        final Toolkit tk = Toolkit.getDefaultToolkit();

        try {
            Thread.sleep(Long.MAX_VALUE);
        } catch (final InterruptedException ex) {
        }
    }

    /**
     * Same sequence as the capture variant, driven by the ping loop.
     */
    private static void produceNativeCallMemoryLeakPing() {
        startHeavyPingThread();

        try {
            Thread.sleep(10000);
        } catch (final InterruptedException ex) {
        }

        // initialize the AWT toolkit while the native calls are running
        final Toolkit tk = Toolkit.getDefaultToolkit();

        try {
            Thread.sleep(Long.MAX_VALUE);
        } catch (final InterruptedException ex) {
        }
    }

    /**
     * Same sequence again, driven by the hardware-key loop.
     */
    private static void produceNativeCallMemoryLeakHardwareKey() {
        startHeavyHardwareKeyThread();

        try {
            Thread.sleep(10000);
        } catch (final InterruptedException ex) {
        }

        // initialize the AWT toolkit while the native calls are running
        final Toolkit tk = Toolkit.getDefaultToolkit();

        try {
            Thread.sleep(Long.MAX_VALUE);
        } catch (final InterruptedException ex) {
        }
    }

    /**
     * Endless loop listing capture devices; an EthernetException is printed and the loop goes on.
     * Created from main, the thread is not a daemon, so it keeps the JVM alive.
     */
    private static void startHeavyCaptureDeviceThread() {
        new Thread(new Runnable() {
            public void run() {
                for (;;) {
                    try {
                        EthernetCapture.getCaptureDevices();
                    } catch (final EthernetException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * A failed library load is ignored, so the loop below is started either way.
     */
    private static void startHeavyHardwareKeyThread() {
        try {
            LibraryHelper.loadLibrary("hardwarekey");
        } catch (final IOException ex) {
        }

        new Thread(new Runnable() {
            public void run() {
                for (;;) {
                    HardwareAnalyzer.getHardwareKey();
                }
            }
        }).start();
    }

    /**
     * Pings the loopback address without pause. A failed ping is printed and the loop continues,
     * while a failure to get the pool or the address ends the thread.
     */
    private static void startHeavyPingThread() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    final SyncPingPool spp = SyncPingPool.instance();
                    final InetAddress localHorst = InetAddress.getByName("127.0.0.1");

                    for (;;) {
                        try {
                            spp.ping(localHorst, 1, 1);
                        } catch (final Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }
    
    public void setLoggingState(boolean value) {
        // The base class applies the state first, then DbConnectionHibernate logging is switched
        // to match.
        super.setLoggingState(value);
        DbConnectionHibernate.setLogEnabled(value);
    }

    protected void initUsageDataManager() {
        // Points the usage data manager at the model's current connection.
        UsageDataManager.instance().setDbConnection(model.getDbConnection());
    }
}
