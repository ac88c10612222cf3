/*
 * Runs the database-backed kernel. main handles the -version and -HX diagnostic switches, then
 * builds an instance whose no-arg constructor logs a start banner and registers a shutdown hook
 * before run starts it. createDbConnection installs a DbConnectionHibernate with this object as
 * its error handler, so DB errors reported by the model come back through handleDBError. That
 * method takes the project write lock and then the connection lock before rewriting the project.
 * updateSchema creates the DbUpdateSchema kept in updater, and the other update methods reuse that
 * object, so they depend on updateSchema having run first.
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
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModel;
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
import java.util.concurrent.locks.ReentrantLock;

public class IndHiVisionKernelDb extends IndHiVisionKernel implements DBErrorHandler {
    /**
     * Assigned only in updateSchema and null until then; of the methods that use it, only
     * addDbLogEntry checks for null.
     */
    private DbUpdateSchema updater;


    /**
     * Calls run itself, so constructing the object starts the kernel. Unlike the no-arg
     * constructor, it neither writes the start banner nor registers the shutdown hook.
     */
    public IndHiVisionKernelDb(final String[] args) throws Exception {
        super();
        run(args);
    }

    public IndHiVisionKernelDb() {
        super();
        final String lineSep = System.getProperty("line.separator");
        final String headline = "=====================================================================================" + lineSep;
        final String sysInfo = System.getProperty("os.name") + " (" + System.getProperty("os.version") + ", " + System.getProperty("os.arch") + ", " + System.getProperty("sun.os.patch.level") + ")";
        final String jvmInfo = System.getProperty("java.vm.name") + ", " + System.getProperty("java.version");
        // If the native capture library cannot be linked, the error text is logged in place of the
        // identifier and startup continues.
        String captureLibId;
        try {
            captureLibId = EthernetCapture.getCaptureLibraryIdentifier();
        } catch (final UnsatisfiedLinkError ex) {
            captureLibId = ex.toString();
        }
        // Marks each kernel start in the DB error log with version, schema ID, OS, JVM and capture
        // library, framed by separator lines.
        DbConnectionHibernate.addDbErrorLogMessage(lineSep + headline + "kernel started " + lineSep + headline +
                "Version: " + IndHiVisionConstants.IHV_PROGRAM_DETAILED + lineSep +
                "DB ID: " + IndHiVisionConstants.DB_SCHEMA_VERSION + lineSep +
                "OS: " + sysInfo + lineSep +
                "Java: " + jvmInfo + lineSep +
                "Capture Lib: " + captureLibId + lineSep +
                headline);

        System.err.println("### IndHiVisionKernelDb(): addShutdownHook (1)");
        // Every instance built with this constructor adds its own hook, and the hook calls
        // shutdown when the JVM exits or is terminated. Because updateSchema can also call
        // shutdown directly, shutdown may run twice in one process.
        Runtime.getRuntime().addShutdownHook(
                new Thread(IndHiVisionConstants.IHV_PRODUCT + "KernelDb.shutdownHook") {
                    public void run() {
                        System.err.println("### IndHiVisionKernelDb(): ShutdownHook.run()");
                        shutdown();
                    }
                });
        System.err.println("### IndHiVisionKernelDb(): addShutdownHook (2)");

    }


    /**
     * Stops the kernel in steps, each in its own try so that a failure in one step does not skip
     * the later ones. It records the stop event and usage entry, notes the call in the DB error
     * log, and disables polling before the fast DB is shut down.
     */
    private void shutdown() {
        System.err.println("### IndHiVisionKernelDb.shutdown()");
        try {
            EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO, System.getProperty("user.name"), "EVENT_KERNEL", "", "KERNEL_STOPPED");
            UsageDataManager.instance().addUsageLogEntry("kernel.stop");
        } catch (Throwable t) {
            // EMPTY
        }
        try {
            DbConnectionHibernate.addDbErrorLogMessage(IndHiVisionConstants.IHV_PRODUCT + "KernelDb.shutdown()");
        } catch (Throwable t) {
          // EMPTY
        }

        try {
            LOGGER.severe("Shutdown start");
        } catch (Throwable t) {
            // EMPTY
        }

        try {
            LOGGER.severe("Shutdown Poller start");
            Poller.disablePolling();
        } catch (Throwable t1) {
            // EMPTY
        }

        try {
            LOGGER.severe("Shutdown DB start");
            HiVisionModel.instance().getDbConnection().shutdownFastDb();
        } catch (Throwable t2) {
            // EMPTY
        }
        // Unlike the earlier steps, this final log call is not guarded, so an error here reaches
        // the caller (the shutdown hook or updateSchema).
        LOGGER.severe("Shutdown complete");
    }

    /**
     * Registers this kernel as the connection's DB error handler and as the static
     * DbConnectionHibernate instance. openDb and handleDBError cast model.getDbConnection() to
     * DbConnectionHibernate, and that cast throws ClassCastException for any other connection
     * type.
     */
    protected DbConnection createDbConnection() {
        LOGGER.info("creating DB Connection...");
        DbConnectionHibernate dbcon = new DbConnectionHibernate();
        dbcon.setDbErrorHandler(this);

        DbConnectionHibernate.setInstance(dbcon);
        return dbcon;
    }

    protected boolean openDb(String[] args) throws Exception {
        DbConnectionHibernate dbcon   = (DbConnectionHibernate) model.getDbConnection();
        boolean               dbOpen  = false;

        // DB Parameter ermitteln
        DBAdapterHSQLDB.parseArgs(args);

        // D B - oeffnen
        dbcon.prepareToStart();
        // Asks the connection to connect and keeps the result. That boolean decides below whether
        // the model is kept or replaced, and it is what openDb returns.
        dbOpen = dbcon.connectDb(true, 3);

        if (dbOpen) {
            LOGGER.fine("DB connect OK");
        } else {
            LOGGER.severe("DB connect failed");
            // need cleanup:
            //  - kill model model
            //  - create new dummy model
            model = new HiVisionModel(new DbConnection());
            model.setRemoteTranslatorImpl(rt);
        }
        return dbOpen;

    }

    protected boolean checkDbVendor(String vendorId) {
        // Uses a fresh DbUpdateSchema rather than the updater field, so it works before
        // updateSchema has run.
        return new DbUpdateSchema().checkDbVendor(vendorId);
    }

    /**
     * This method is called, if any exception from model is thrown
     */
    public void handleDBError(Object source, boolean isError, Exception ex) {
        // Everything below ends in the outer catch, which only prints to stderr. The source that
        // reported the DB error therefore never gets a second exception from the repair.
        try {
            ProjectLock lock = model.getProject().getLock();
            int i = 0;
            boolean iamWriter      = false;
            int     holdCountRead  = 0;

            // Acquire the project write lock:
            // - if this thread is already the writer, nothing to do
            // - otherwise release all read locks held by this thread,
            //   acquire the write lock and re-acquire the read locks afterwards

            try {
                // The release is needed because this thread's own read holds would keep the write
                // lock from being granted. For example, with two read holds, readLock().unlock()
                // runs twice, then the write lock is taken; the finally block unlocks the write
                // lock and locks the read lock twice again.
                iamWriter = lock.isWriteLockedByCurrentThread();
                if (!iamWriter) {
                    holdCountRead = lock.getReadHoldCount(); // store read lock hold count
                    for (i=0; i< holdCountRead; i++) {
                        lock.readLock().unlock();            // release all read locks
                    }
                    lock.writeLock().lock();                 // wait for writing thread
                }

                // Lock order here is project write lock first, then the connection's
                // ReentrantLock. Holding both keeps other users of the project and of the
                // connection out while the project is rewritten.
                DbConnectionHibernate           dbcon = (DbConnectionHibernate) model.getDbConnection();
                ReentrantLock connectionLock = dbcon.getLock();

                try {
                    connectionLock.lock();

                    // call The repair method
                    repairProject(dbcon);

                    // log the cause
                    DbConnectionHibernate.addDbErrorLogStackTrace("DB-Error Reason: ", ex, true);
                } finally {
                    connectionLock.unlock();
                }
            } finally {
                // Restores the lock state the thread had on entry, so a caller that held read
                // locks still holds the same count when handleDBError returns.
                if (!iamWriter) {
                    lock.writeLock().unlock();      // release write-lock
                    for (i=0; i<holdCountRead; i++) {
                        lock.readLock().lock();     // re-acquire read-lock
                    }
                }
            }
        } catch (Throwable ex1) {
            System.err.println("Throwable: " + ex1);
            ex1.printStackTrace();
        }
    }

    /**
     * Rewrites the whole project with writeDbProjectAll(..., true) and logs the start and the
     * outcome in the DB error log. A failure is logged with its stack trace and not rethrown, so
     * handleDBError still goes on to log the original cause.
     */
    private void repairProject(DbConnectionHibernate dbcon) {
        try {
            // Rewrite the project (db entry)
            DbConnectionHibernate.addDbErrorLogMessage("repair Project after DB-Error (Write)");
            model.getDbConnection().writeDbProjectAll(model.getProject(), true);
            DbConnectionHibernate.addDbErrorLogMessage("repair Project after DB-Error: SUCCESS");
        } catch (Throwable ex2) {
            DbConnectionHibernate.addDbErrorLogMessage("repair Project after DB-Error FAILED: Exception: " + ex2);
            DbConnectionHibernate.addDbErrorLogStackTrace(null, ex2, false);
        }
    }


    /**
     * Returns true only when the DB IDs must be widened from int to long. In that case shutdown
     * runs first, then the conversion, and the caller is told a restart is needed. Otherwise a
     * normal update runs and false is returned. An exception is logged and also yields false.
     */
    protected boolean updateSchema() {
        try {
            updater = new DbUpdateSchema();

            if(updater.needsUpdateDbId2Long()) {
                // a restart is needed: do a shutdown first
                shutdown();
                updater.updateDbIdInt2Long();
                LOGGER.info("Kernel restart needed");
                return true;
            } else {
                updater.update();
            }
            // Reached only on the normal-update path: the restart path returns before
            // origDbVersion is set, and an exception in update skips it too.
            origDbVersion = updater.getOrigDbVersion();
        } catch (Exception ex) {
            LOGGER.severe("Error in DbUpdateSchema: ex: " + ex);
        }
        return false;
    }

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
        // The IDs of agents the updater finds are handed to the model as its rescan list, and then
        // checkRescanAllAgents runs.
        List idList = updater.findAgentsToRescan();
        model.setDevicesToRescanList(idList);
        updater.checkRescanAllAgents();
    }

    protected void updateUserPrefsSubdomains() {
        updater.updateUserPrefsSubdomains();
    }

    protected void updateStatusConfig() {
        // This local variable hides the updater field. The status configuration is updated by a
        // StatusConfigUpdater bound to the current model, not by DbUpdateSchema.
        StatusConfigUpdater updater = new StatusConfigUpdater(model);
        updater.updateStatusConfig();
    }

    /**
     *  Adds an entry with the given severity to the database update log
     *  @param severity severity level
     */
    protected void addDbLogEntry(int severity) {
        // If updateSchema has not run there is no updater, so the entry is dropped and only a log
        // line is written.
        if(updater != null) {
            updater.addDbLogEntry(severity);
        } else {
            LOGGER.severe("updater NULL");
        }
    }


    public static void main(final String[] args) throws Exception {
        // The hardware key library is loaded and the key logged before any argument is read. A
        // failure to load the library ends main before -version is checked.
        LibraryHelper.loadLibrary("hardwarekey");
        String hardwarekey = HardwareAnalyzer.generateKey();
        LOGGER.info("HWKey: " + hardwarekey);

        // -version prints the detailed version and returns before the memory dump thread or any
        // other thread is started.
        if (ArgumentHelper.find(args, "-version")) {
            System.out.println(IndHiVisionConstants.IHV_PROGRAM_DETAILED);
            return;
        }
        MemoryHelper.startMemoryDumpThread("MemoryDump-Kernel");

        // Five idle threads are created here. The default uncaught-exception handler interrupts
        // and joins them before calling ThrowableChecker.check, so their threads end and release
        // their resources first.
        final List<Thread> emergencyThreads = new ArrayList<Thread>();

        for (int i=0; i<5; i++) {
            emergencyThreads.add(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The loop ends only through an interrupt; if a Long.MAX_VALUE millisecond
                        // sleep ever returned, another would start.
                        while(true) {
                            Thread.sleep(Long.MAX_VALUE);
                        }
                    } catch (InterruptedException ex) {
                        // EMPTY
                    }
                }
            }, "HiVisionKernelDbEmergencyThread-" + (i+1)));
        }

        // Applies to every thread that has no handler of its own: it prints the trace, stops the
        // emergency threads one by one, and then hands the error to ThrowableChecker.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                System.err.print("Exception in thread \"" + t.getName() + "\": ");
                e.printStackTrace();

                for (Thread emergencyThread : emergencyThreads) {
                    emergencyThread.interrupt();
                    try {
                        // Waits up to one second per thread, so about five seconds at most for all
                        // five. If the handler's own thread is interrupted, it returns at once and
                        // ThrowableChecker.check is skipped.
                        emergencyThread.join(1 * 1000L);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }

                ThrowableChecker.check(e);
            }
        });


        // Started only after the handler is in place, so any uncaught error from here on finds
        // them running.
        for (Thread emergencyThread : emergencyThreads) {
            emergencyThread.start();
        }

        // Einfach Parameterauswertung
        if (ArgumentHelper.find(args, "-HX:?")) {
            System.out.println("-HX:consumeHeap");
            System.out.println("-HX:consumeThreads");
            System.out.println("-HX:consumeNativeMemoryCapture");
            System.out.println("-HX:consumeNativeMemoryPing");
            System.out.println("-HX:consumeNativeMemoryHardwareKey");
            System.out.println("-HX:startWithHeavyCaptureDeviceThread");
        }

        // OutOfMemory - Fehler erzeugen:
        else if (ArgumentHelper.find(args, "-HX:consumeHeap")) {
            produceOutOfMemoryErrorJavaHeapSpace();
        }
        else if (ArgumentHelper.find(args, "-HX:consumeThreads")) {
            produceOutOfMemoryErrorCantCreateNewThread();
        }

        // Native Memory - Probleme:
        else if (ArgumentHelper.find(args, "-HX:consumeNativeMemoryCapture")) {
            produceNativeCallMemoryLeakCapture();
        }
        else if (ArgumentHelper.find(args, "-HX:consumeNativeMemoryPing")) {
            produceNativeCallMemoryLeakPing();
        }
        else if (ArgumentHelper.find(args, "-HX:consumeNativeMemoryHardwareKey")) {
            produceNativeCallMemoryLeakHardwareKey();
        }

        else if (ArgumentHelper.find(args, "-HX:startWithHeavyCaptureDeviceThread")) {
            startHeavyCaptureDeviceThread();
            // The capture loop thread keeps running alongside the regular kernel started here.
            new IndHiVisionKernelDb().run(args);
        }

        // Regulaer Starten:
        else {
            new IndHiVisionKernelDb().run(args);
        }
    }



    /**
     * Allocates 1 MiB (1024*1024 = 1,048,576 bytes) per pass and keeps every block in alloc, so
     * none can be collected and the loop ends only by OutOfMemoryError. The first message reports
     * 1.
     */
    private static void produceOutOfMemoryErrorJavaHeapSpace() {
        final List<byte[]> alloc = new ArrayList<byte[]>();
        while (true) {
            System.err.println("Allokiere Speicher [MB]: " + (alloc.size()+1));
            byte[] mb = new byte[1024*1024];
            alloc.add(mb);
        }
    }

    /**
     * Starts threads without end, each sleeping in one-second steps forever, until creating one
     * fails. The messages count from 0.
     */
    private static void produceOutOfMemoryErrorCantCreateNewThread() {
        for(int i=0; true; i++) {
            System.err.println("Erzeuge Thread " + i);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while(true) {
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException ex) {
                        // EMPTY
                    }
                }
            }).start();
        }
    }

    /**
     * Starts the capture-device loop, waits ten seconds, initialises the AWT toolkit, and then
     * parks the calling thread indefinitely so the process stays alive.
     */
    private static void produceNativeCallMemoryLeakCapture() {
        startHeavyCaptureDeviceThread();

        // Application AWT-Thread starten:
        try { Thread.sleep(10*1000L); } catch (InterruptedException ignore) { }
        Toolkit.getDefaultToolkit();

        try { Thread.sleep(Long.MAX_VALUE); } catch (InterruptedException ignore) { }
    }

    /**
     * Same sequence as the capture variant, with the loopback ping loop as the load.
     */
    private static void produceNativeCallMemoryLeakPing() {
        startHeavyPingThread();

        // Application AWT-Thread starten:
        try { Thread.sleep(10*1000L); } catch (InterruptedException ignore) { }
        Toolkit.getDefaultToolkit();

        try { Thread.sleep(Long.MAX_VALUE); } catch (InterruptedException ignore) { }
    }

    /**
     * Same sequence as the capture variant, with the hardware key loop as the load.
     */
    private static void produceNativeCallMemoryLeakHardwareKey() {
        startHeavyHardwareKeyThread();

        // Application AWT-Thread starten:
        try { Thread.sleep(10*1000L); } catch (InterruptedException ignore) { }
        Toolkit.getDefaultToolkit();

        try { Thread.sleep(Long.MAX_VALUE); } catch (InterruptedException ignore) { }
    }

    // native capture
    private static void startHeavyCaptureDeviceThread() {
        // Calls getCaptureDevices in a tight loop with no pause. An EthernetException is printed
        // and the loop continues.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(true) {
                    try {
                        com.renvaza.network.ethernet.EthernetCapture.getCaptureDevices();
                    } catch (EthernetException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }).start();
    }

    // native hardwarekey
    private static void startHeavyHardwareKeyThread() {
        // An IOException while loading is ignored and the thread is started anyway.
        try { LibraryHelper.loadLibrary("hardwarekey"); } catch (IOException ignore) { }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(true) {
                    HardwareAnalyzer.generateKey();
                }
            }
        }).start();
    }

    // native ping
    private static void startHeavyPingThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If getting the pool or resolving the address fails, the outer catch prints
                    // the error and the thread ends. Errors from single pings are printed and the
                    // loop goes on.
                    SyncPingPool spp = SyncPingPool.instance();
                    InetAddress ia = InetAddress.getByName("127.0.0.1");
                    while(true) {
                        try {
                            spp.ping(ia, 1, 1);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void setLoggingState(boolean state) {
        super.setLoggingState(state);
        // Also switches DbConnectionHibernate logging, so DB error logging follows the kernel's
        // logging state.
        DbConnectionHibernate.setLogEnabled(state);
    }

    @Override
    protected void initUsageDataManager() {
        // Uses the connection the model holds at this moment. After a failed openDb, that is the
        // plain DbConnection of the replacement model.
        UsageDataManager.instance().setDbConnection(model.getDbConnection());
    }
}
