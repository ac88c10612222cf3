/*
 * Stores the network-management model in a relational database through Hibernate and loads it back
 * into memory. getConfiguration and getDBAdapter prepare the settings and a database-specific
 * adapter, and connectDb adds the mapping files and builds the SessionFactory that every later
 * call uses. All saves and deletes go through writeDeleteDbObjects into writeDeleteDbObjectsNow,
 * which runs each batch in one Hibernate transaction while holding the shared inherited lock.
 * Single reads go through readDbObjects, while readDbProject rebuilds the whole object graph from
 * JDBC table scans joined by id maps. DbListener instances attached to model objects save them on
 * property changes and delete them when their containers are released, until prepareToStop clears
 * writeToDb and all later writes become no-ops.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.Parallelizer;
import com.renvaza.common.utils.outputstreams.RotatingFilesetHandler;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.opc.OpcServiceUtils;
import com.renvaza.ihivision.service.trap.corba.trapservice.IDL_MessagePacket;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.LazyInitializationException;
import org.hibernate.MappingException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.TransientObjectException;
import org.hibernate.cfg.Configuration;
import org.hibernate.type.Type;

/**
 * Hibernate-backed DbConnection whose configuration, session factory and adapter are built lazily
 * and kept for the life of the instance; the shared lock, logger and error handler come from the
 * superclass.
 */
public class DbConnectionHibernate extends DbConnection {

    /**
     * Built once by getConfiguration. connectDb then adds mapping resources and the hbm2ddl mode
     * to this same object, so those settings stay in place for any later buildSessionFactory call.
     */
    private Configuration configuration;
    /**
     * Set only by a successful connectDb and reset to null by disconnectDb. The read and write
     * paths open their sessions from it, so they may only run while connected.
     */
    private SessionFactory sessionFactory = null;

    private final boolean emergencyExit = false;
    private final boolean debugInfo = false;

    /**
     * Raised and lowered around the error event in defaultHandleDbError; the event is written only
     * while it stands at 1.
     */
    private int dbErrorCounter = 0;
    /**
     * Set to true by defaultHandleDbError and never set back to false in this class; hasDbError
     * reports it.
     */
    private boolean dbError = false;

    /**
     * Starts true and is cleared only by prepareToStop. While it is false, writeDeleteDbObjectsNow
     * and the repair writer return false without opening a session.
     */
    private boolean writeToDb = true; // write to DB enabled flag
    /**
     * Created by getDBAdapter. saveAs, checkpoint and load call it directly, so one of
     * prepareToStart, connectDb or getDBAdapter must have run first.
     */
    private DBAdapter adapter;

    /**
     * Threshold in milliseconds: lock waits and batch durations longer than this are logged.
     */
    private static final long MAX_SYNC_DELAY = 500;

    private static final boolean STACK_TRACE_ON_SYNC_DELAY = false;

    /**
     * Set only through setInstance. getInstance returns null until some code registers an
     * instance.
     */
    private static DbConnectionHibernate INSTANCE = null;

    public static void setInstance(DbConnectionHibernate instance) {
        INSTANCE = instance;
    }

    public static DbConnectionHibernate getInstance() {
        return INSTANCE;
    }

    /**
     * Builds one string per PSM from its jar file name and module identifier, via
     * ModuleManifestInfo.toString. PSMs without a jar file or jar name are left out. saveAs stores
     * this list with the file, and load compares a file against it.
     */
    private List<String> getPsmModuleManifestInfos() {
        List<String> psmFiles = new ArrayList<>();
        for (Psm psm : HiVisionModel.instance().getProject().getAllPsmList()) {
            if (psm.getJarFile() != null && psm.getJarFile().getName() != null) {
                psmFiles.add(new AbstractDBAdapter.ModuleManifestInfo(
                        psm.getJarFile().getName(), psm.getModuleIdentifier())
                        .toString());
            }
        }
        return psmFiles;
    }

    /**
     * Delegates to the adapter together with the running PSM list. Any exception is printed and
     * then rethrown unchanged, so callers see the same failure.
     */
    @Override
    public void saveAs(String filePath) throws IOException {
        try {
            adapter.saveAs(filePath, getPsmModuleManifestInfos());
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Passes the checkpoint request straight to the adapter.
     */
    @Override
    public void checkpoint() {
        adapter.checkpoint();
    }

    /**
     * Works in two rounds. The first adapter.load call, with the last argument true, returns
     * whether loading may go ahead and fills missingPsms. forceLoad overrides a refusal only when
     * the refusal came with missing PSMs. Example: false plus ["a.jar"] with forceLoad gives true,
     * but false with an empty list stays false. When loading goes ahead, the second call runs with
     * false on a cleared list, and its missing names go into the result.
     */
    @Override
    public FileOperationResult load(String filePath, Runnable beforeExit,
            boolean forceLoad) throws IOException {
        List<String> runningPsms = getPsmModuleManifestInfos();
        List<String> missingPsms = new ArrayList<>();
        boolean canLoad = adapter.load(filePath, beforeExit, runningPsms, missingPsms, true);
        if (!canLoad && !missingPsms.isEmpty() && forceLoad) {
            canLoad = true;
        }
        if (canLoad) {
            // Stops writes, shuts the adapter down and closes the session factory before the
            // second load, so no batch is still writing to the database being replaced.
            prepareToStop();
            shutdownFastDb();

            disconnectDb();
            missingPsms.clear();
            adapter.load(filePath, beforeExit, runningPsms, missingPsms, false);
        }

        return new FileOperationResult(canLoad, missingPsms.toArray(
                new String[missingPsms.size()]));
    }

    /**
     * Stops writes and shuts the adapter down first, then deletes the database while holding the
     * lock so that no read or write can run during the deletion. The superclass step runs last.
     */
    @Override
    public void removeDb() {
        LOGGER.info("Preparing to stop database access");
        prepareToStop();
        LOGGER.info("Initiating database shutdown");
        shutdownFastDb();
        lock.lock();
        try {
            LOGGER.info("Initiating database deletion");
            getDBAdapter().deleteDB();
        } finally {
            lock.unlock();
        }
        super.removeDb();
    }

    /**
     * Always true: this connection keeps its data in a database.
     */
    @Override
    public boolean isPersistent() {
        return true;
    }

    /**
     * Created on first call and cached. An optional hibernate.develop.properties file is merged in
     * when FileSystemHelper finds it; any failure to find or read it is only logged. SQL echo is
     * then forced off. The connection URL must already be set among the configuration's
     * properties.
     */
    public Configuration getConfiguration() {
        if (configuration == null) {
            configuration = new Configuration();
            try {
                File propFile = FileSystemHelper.findFile(
                        "hibernate.develop.properties");
                FileInputStream is = new FileInputStream(propFile);
                Properties devProp = new Properties();
                devProp.load(is);
                configuration.addProperties(devProp);
                LOGGER.info("Adding hibernate.develop.properties");
            } catch (Exception ex) {
                LOGGER.info("No hibernate.develop.properties found");
            }
            LOGGER.finest("connectDb(): new Configuration()");
            configuration.setProperty("hibernate.show_sql", "false");
            String dbUrl = configuration.getProperty("hibernate.connection.url");
            // A URL that still contains the INSTALLATION_PATH placeholder is rejected. The field
            // was already assigned, so later calls return the same configuration without checking
            // again.
            if (dbUrl.contains("INSTALLATION_PATH")) {
                throw new IllegalArgumentException(
                        "Property hibernate.connection.url not properly set");
            }
        }
        return configuration;
    }

    /**
     * Picks the adapter class from the second colon-separated part of the connection URL,
     * upper-cased. Example: "jdbc:foo:data" gives com.renvaza.ihivision.model.DBAdapterFOO. If
     * loading or initialising fails, the stack trace is printed and null is returned, so the next
     * call tries again.
     */
    private DBAdapter getDBAdapter() {
        // Runs only while no adapter exists. After a successful load, the next call returns the
        // cached instance.
        if (adapter == null) {
            String url = getConfiguration().getProperty(
                    "hibernate.connection.url");
            // The URL needs at least two colon-separated parts: the first token is dropped and the
            // second names the adapter.
            StringTokenizer st = new StringTokenizer(url, ":");
            st.nextToken();
            String name = st.nextToken();
            String className = "com.renvaza.ihivision.model.DBAdapter"
                    + name.toUpperCase();
            adapter = null;
            try {
                // Loaded by reflection from the name built above, so supporting a new database
                // only needs a class that follows this naming pattern.
                Class adapterClass = Class.forName(className);
                adapter = (DBAdapter) adapterClass.newInstance();
                adapter.initialise(getConfiguration());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return adapter;
    }

    /**
     * Creates the adapter if needed and runs its setup. If the adapter class could not be loaded,
     * nothing happens.
     */
    @Override
    public void prepareToStart() {
        getDBAdapter();
        if (adapter != null) {
            adapter.setup();
        }
    }

    private boolean prepareToStop() {
        // Clears writeToDb first, so every batch that starts later returns without writing. Taking
        // the lock and releasing it straight away then blocks until the thread running the current
        // read or write lets go, so pending work is finished when this returns. Always returns
        // true.
        LOGGER.log(Level.INFO, "Preparing to stop database access");

        // set flag
        writeToDb = false;

        // obtain lock
        LOGGER.info("Obtaining database lock");
        try {
            lock.lock();
        } finally {
            lock.unlock();
        }

        // done
        LOGGER.info("All pending database operations finished");
        return true;
    }

    @Override
    public boolean connectDb(boolean mapping, int connectionMode) {
        // Makes sure the configuration and adapter exist, optionally adds the mapping files, picks
        // the schema mode and builds the session factory. It returns false on a mapping error or a
        // factory-build error, and in the second case sessionFactory keeps its previous value.
        LOGGER.log(Level.FINE,
                "connectDb(), mapping: {0}, connectionMode: {1}",
                new Object[]{mapping, connectionMode});

        getConfiguration();
        getDBAdapter();

        LOGGER.finest("connectDb(): new Configuration()");

        if (mapping) {
            try {
                // The mapping XML files are loaded as resources through this class's loader, so
                // they must be on the same classpath as this class.
                ClassLoader cl = getClass().getClassLoader();
                // Hibernate Mapping
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/SchemaVersion.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/Psm.hbm.xml", cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/Mib.hbm.xml", cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/PropertyType.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/UserDefPropertyType.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/EnumType.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/StatusConfiguration.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/StatusConfigEntry.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/SnmpConfigGuess.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/Project.hbm.xml", cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/Device.hbm.xml", cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/IpMacAddr.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/ModelContainer.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/ModelStatus.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/GuiContainer.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/HistoryValue.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/UserPrefs.hbm.xml", cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/Event.hbm.xml", cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/Trap.hbm.xml", cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/TrapVarBind.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/Resource.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/MonitoredProperty.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/ReportDefinition.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/ReportSchedulingData.hbm.xml",
                        cl);

                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/Trigger.hbm.xml", cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/Script.hbm.xml", cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/TaskDefinition.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/TaskResult.hbm.xml",
                        cl);
                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/TaskSchedule.hbm.xml",
                        cl);

                configuration.addResource(
                        "com/renvaza/ihivision/model/hibernate/UsageData.hbm.xml",
                        cl);

            } catch (MappingException e) {
                LOGGER.log(Level.SEVERE, "Mapping Exception: {0}",
                        e.toString());
                return false;
            }
        }

        // Mode 1 sets "create", which drops and rebuilds the schema so stored data is lost. Mode 2
        // sets "update", which adds missing tables. Any other value leaves the property as it is,
        // so a mode set by an earlier connectDb on the same configuration stays active.
        switch (connectionMode) {
            case 1:
                // create, drop, recreate the tables each time
                configuration.setProperty("hibernate.hbm2ddl.auto", "create");
                break;
            case 2:
                // update. insert missing tables automatically
                configuration.setProperty("hibernate.hbm2ddl.auto", "update");
                break;
            default:
                // nothing to do here
        }

        try {
            // Uses every mapping added to the configuration so far, including any added by earlier
            // calls.
            sessionFactory = configuration.buildSessionFactory();
            LOGGER.log(Level.FINEST, "SessionFactory: {0}",
                    sessionFactory);
        } catch (HibernateException e) {
            LOGGER.log(Level.SEVERE, "connectDb(): Exception: {0}",
                    e.toString());
            return false;
        }

        return true;
    }

    @Override
    public void disconnectDb() {
        // Does nothing while not connected. An error from closing is ignored, the field is cleared
        // either way, and then the adapter is shut down, being created first if it does not exist
        // yet.
        System.err.println("### DbConnectionHibernate.disconnectDb()");
        LOGGER.fine("disconnectDb()");
        if (sessionFactory != null) {
            try {
                sessionFactory.close();
            } catch (HibernateException e) {
            }
            sessionFactory = null;
            getDBAdapter().shutdown();
        }
    }

    @Override
    public void shutdownFastDb() {
        // Stops writes and calls the adapter's fast shutdown if an adapter exists. The session
        // factory is not closed here; disconnectDb does that.
        System.err.println("### DbConnectionHibernate.shutdownFastDb()");
        prepareToStop();
        if (adapter != null) {
            adapter.shutdownfast();
        }
    }

    /**
     * Null while not connected.
     */
    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    /**
     * Running total of milliseconds spent in writeDeleteDbObjects across all calls; it is used
     * only in the FINE log line.
     */
    long duration = 0;

    /**
     * Empty hook called before each batch. The real transaction is opened per batch in
     * writeDeleteDbObjectsNow.
     */
    @Override
    public void transactionBegin() {
    }

    /**
     * Empty hook called after each batch, matching transactionBegin.
     */
    @Override
    public void transactionEnd() {
    }

    /* internal helper functions */
    private boolean writeDbObject(String functionName, Object object) {
        // Wraps a single object in a one-element list and saves it as one batch.
        List list = new ArrayList();
        list.add(object);
        return writeDbObjects(functionName, list);
    }

    /**
     * Saves every object in the list through saveOrUpdate in one transaction.
     */
    public boolean writeDbObjects(String functionName, List objects) {
        return writeDeleteDbObjects(functionName, true, objects);
    }

    private boolean writeDeleteDbObjects(String functionName, boolean writeToDb,
            List list) {

        // The parameter writeToDb hides the field of the same name: here it chooses save (true) or
        // delete (false). The enable flag is checked later in writeDeleteDbObjectsNow. The result
        // of that call is not passed on, so this method, and every writeDb/deleteDb wrapper built
        // on it, returns true in every case.
        long start = System.currentTimeMillis();

        transactionBegin();

        // Each DbEntry records the object's database id as it was before the operation; this id is
        // shown in error messages.
        List<DbEntry> dbToDoInfo = new ArrayList<DbEntry>();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Object object = iterator.next();
            dbToDoInfo.add(new DbEntry(object, writeToDb));
        }

        writeDeleteDbObjectsNow(dbToDoInfo);

        transactionEnd();

        // The log line shows the running total together with lockWait from the superclass, and
        // their difference as time spent in the database.
        duration += System.currentTimeMillis() - start;
        LOGGER.log(Level.FINE, "Total: {0}, lock: {1}, db: {2}",
                new Object[]{duration, lockWait, duration - lockWait});

        return true;
    }

    private boolean writeDeleteDbObjectsNow(List<DbEntry> dbToDoInfo) {

        // Checked before taking the lock, so writes that arrive after prepareToStop return false
        // without waiting.
        if (!writeToDb) {
            return false;
        }

        String functionName = "writeDeleteDbObjectsNow";
        org.hibernate.classic.Session session = null;
        Transaction transaction = null;
        int numObjects = 0;
        int numObjectsOld = 0;

        long lockRequestTime = System.currentTimeMillis();
        // The shared lock serialises every batch and every read made through readDbObjects. The
        // wait is reported at INFO level only when FINE logging is on and the wait exceeds 500 ms.
        lock.lock();
        try {
            long lockAcquiredTime = System.currentTimeMillis();
            if (LOGGER.isLoggable(Level.FINE)
                    && (lockAcquiredTime - lockRequestTime > MAX_SYNC_DELAY)) {
                LOGGER.log(Level.INFO,
                        "{0} waiting for lock on SessionFactory for {1} ms",
                        new Object[]{functionName,
                            lockAcquiredTime - lockRequestTime});
            }

            numObjects = dbToDoInfo.size();
            // An empty batch returns true without opening a session. The finally blocks still run,
            // but the duration log is skipped because numObjects is 0.
            if (numObjects == 0) {
                return true;
            }

            DbEntry entry = null;
            // One session and one transaction cover the whole batch, so either all of its saves
            // and deletes are committed or the batch is rolled back.
            try {
                session = sessionFactory.openSession();
                transaction = session.beginTransaction();

                for (Iterator<DbEntry> it = dbToDoInfo.iterator(); it.hasNext();) {
                    // get entry
                    entry = it.next();

                    // skip objects which are already deleted
                    if (entry.isDbDeleted()) {
                        // Entries whose object is already flagged deleted are skipped with a
                        // SEVERE log. This covers both a second delete and a later save of a
                        // deleted object.
                        LOGGER.log(Level.SEVERE,
                                "##### ##### ##### ##### Object was deleted!!! operation: {0}, object: {1}",
                                new Object[]{entry.getDbOperationStr(),
                                    entry.object});
                        continue;
                    }

                    // execute db operation
                    if (entry.isWriteToDb) {
                        // saveOrUpdate lets Hibernate decide between insert and update for each
                        // object.
                        session.saveOrUpdate(entry.object);
                    } else {
                        // The deleted flag is set before the delete is queued.
                        entry.setDbDeleted();
                        session.delete(entry.object);
                    }
                }
                transaction.commit();
                // Cleared after commit so that the catch block does not try to roll back a
                // transaction that was already committed if closing the session fails.
                transaction = null;
                session.close();

                // pass II: set deleted flag
                for (Iterator<DbEntry> it = dbToDoInfo.iterator(); it.hasNext();) {
                    // get entry
                    entry = it.next();
                    // set db deleted flag, allows connection restart
                    if (!entry.isWriteToDb) {
                        // Runs only after a successful commit and marks every deleted object
                        // again.
                        entry.setDbDeleted();
                    }
                }

                // done
                LOGGER.log(Level.FINEST, "{0}(): OK", functionName);
                return true;
            } catch (Exception e) {
                // report db error
                addDbErrorLogStackTrace(null, e, false);

                // rollback transaction
                if (transaction != null) {
                    // Rolls back only when the failure came before commit.
                    try {
                        transaction.rollback();
                        addDbErrorLogMessage("Rollback OK");
                    } catch (HibernateException he) {
                        addDbErrorLogMessage("Rollback Error, exception: " + he);
                    }
                }

                // close session
                try {
                    // session is still null if openSession itself failed; the resulting exception
                    // is swallowed here.
                    session.close();
                } catch (Exception e1) {
                }

                // handle db error
                if (entry != null) {
                    // entry is the entry being processed when the failure happened, or the last
                    // entry if commit failed. It is null only when the session or transaction
                    // could not be opened.
                    if (dbErrorHandler != null) {
                        // call db error handler, it must provide a "live mode"
                        // behavior
                        int lockLevel = 0;
                        // Releases every hold this thread has on the lock before calling the
                        // external handler, so the handler runs without the lock. The finally
                        // block takes the same number of holds back, so the outer unlock stays
                        // balanced. Example: with two holds, lockLevel becomes 2 and the lock is
                        // taken twice again.
                        try {
                            while (isLockHeldByCurrentThread()) {
                                lock.unlock();
                                lockLevel++;
                            }
                            addDbErrorLogMessage("entry: " + entry);
                            addDbErrorLogMessage("Exception: " + e);
                            // For this exception type, the full cause chain is printed to standard
                            // output with its depth index.
                            if (e instanceof TransientObjectException) {
                                int i = 0;
                                for (Throwable t = e; t != null; t = t.getCause()) {
                                    System.out.println(" t[" + i++ + "]: " + t);
                                }
                            }

                            dbErrorHandler.handleDBError(entry.object,
                                    entry.isWriteToDb, e);
                        } catch (Exception hex) {
                            addDbErrorLogMessage("Exception: " + hex);
                            addDbErrorLogStackTrace(null, hex, false);
                        } finally {
                            for (int i = 0; i < lockLevel; i++) {
                                lock.lock();
                            }
                        }
                    } else {
                        // Without a registered handler, the failure is recorded through the
                        // default path: the error log, the dbError flag and a one-time event.
                        defaultHandleDbError(dbToDoInfo, e, entry);
                    }
                } else {
                    addDbErrorLogMessage("Entry==null!");
                }
                return false;
            } finally {
                // Empties the batch list whether the write succeeded or failed.
                dbToDoInfo.clear();

                // Batches that held the lock for more than 500 ms are logged at FINE level with
                // their object count.
                if (numObjects > 0) {
                    long d = (new Date()).getTime() - lockAcquiredTime;
                    if (d > MAX_SYNC_DELAY) {
                        LOGGER.log(Level.FINE,
                                "DB Transaction of {0} ({1}) objects took {2} ms",
                                new Object[]{numObjectsOld, numObjects, d});
                    }
                }
            }
        } finally {
            // Balances the lock taken before the outer try on every return path.
            lock.unlock();
        }
    }

    /**
     * Takes all objects of the list and saves them, whether they have been saved before
     *
     * @param list
     * @return
     */
    private boolean writeDeleteDbObjectsNowRepair(List list) {

        // Repair variant: every element must be a DbEntry, as built by writeListToDb. Unlike
        // writeDeleteDbObjectsNow, it does not skip entries already flagged deleted, does not
        // clear the list, does not log lock waits and always uses defaultHandleDbError.
        if (!writeToDb) {
            return false;
        }

        String functionName = "writeDeleteDbObjectsNow (Repair)";
        org.hibernate.classic.Session session = null;
        Transaction transaction = null;

        lock.lock();
        try {
            DbEntry entry = null;
            try {
                // One transaction per list, so a failing repair batch rolls back only that batch;
                // batches written earlier stay committed.
                session = sessionFactory.openSession();
                transaction = session.beginTransaction();

                for (Iterator it = list.iterator(); it.hasNext();) {
                    entry = (DbEntry) it.next();

                    // execute db operation
                    if (entry.isWriteToDb) {
                        session.saveOrUpdate(entry.object);
                    } else {
                        entry.setDbDeleted();
                        session.delete(entry.object);
                    }
                }
                transaction.commit();
                transaction = null;
                session.close();
                // Cleared after closing so that the catch block does not close the same session a
                // second time.
                session = null;

                LOGGER.log(Level.FINEST, "{0}(): OK", functionName);
                return true;
            } catch (Exception e) {
                // rollback transaction
                if (transaction != null) {
                    try {
                        transaction.rollback();
                        System.out.println("Rollback OK");
                    } catch (HibernateException he) {
                        System.out.println("Rollback Error");
                    }
                }

                // close session
                try {
                    session.close();
                } catch (Exception e1) {
                }

                // entry is the entry being processed when the failure happened, or null if opening
                // the session failed.
                defaultHandleDbError(list, e, entry);
                return false;
            }
        } finally {
            lock.unlock();
        }
    }

    private boolean deleteDbObject(String functionName, Object object) {
        // Wraps a single object and deletes it as a one-element batch.
        List list = new ArrayList();
        list.add(object);
        return deleteDbObjects(functionName, list);
    }

    /**
     * Deletes every object in the list in one transaction. List order is kept, which matters for
     * callers such as deleteDbPropertyType that put dependent rows first.
     */
    @Override
    protected boolean deleteDbObjects(String functionName, List list) {
        return writeDeleteDbObjects(functionName, false, list);
    }

    private List readDbObjects(String functionName, String selectStatement) {
        // Shortcut for a query without a parameter.
        return readDbObjects(functionName, selectStatement, null, null);
    }

    private List readDbObjects(String functionName, String selectStatement,
            Object param, Type type) {
        // Runs an HQL query through the classic Session.find API while holding the shared lock.
        // When param is non-null it is bound with the given Hibernate type to the query's single
        // positional "?". When param is null, no parameter is bound, so queries with "?" need a
        // non-null value.
        LOGGER.log(Level.FINE, "{0}()", functionName);
        List list = null;
        org.hibernate.classic.Session session = null;
        Transaction transaction = null;
        long lockRequestTime = System.currentTimeMillis();
        lock.lock();
        try {
            if (LOGGER.isLoggable(Level.FINE)) {
                long lockAcquiredTime = System.currentTimeMillis();
                if (lockAcquiredTime - lockRequestTime > MAX_SYNC_DELAY) {
                    LOGGER.log(Level.FINE,
                            "{0} waiting for lock on SessionFactory for {1} ms",
                            new Object[]{functionName,
                                lockAcquiredTime - lockRequestTime});
                }
            }

            try {
                // A transaction is opened and committed even for this read-only query.
                session = sessionFactory.openSession();
                transaction = session.beginTransaction();
                if (param == null) {
                    list = session.find(selectStatement);
                } else {
                    list = session.find(selectStatement, param, type);
                }
                transaction.commit();
                session.close();

                LOGGER.log(Level.FINEST, "{0}(): OK: Elements: {1}",
                        new Object[]{functionName, list.size()});
            } catch (Exception e) {
                if (transaction != null) {
                    try {
                        transaction.rollback();
                    } catch (HibernateException e1) {
                    }
                }
                try {
                    session.close();
                } catch (Exception e1) {
                }
                LOGGER.log(Level.SEVERE, "{0}(): Error: {1}",
                        new Object[]{functionName, e});
                e.printStackTrace();
                // the shutdown hook's stop waits for this lock: it is let go before the exit
                while (isLockHeldByCurrentThread()) {
                    lock.unlock();
                }
                // Any read failure ends the program with status 1, so callers never get a result
                // from a failed query. A null result from this method is therefore not a failure
                // signal.
                System.exit(1);
            }
        } finally {
            lock.unlock();
        }

        return list;
    }

    static long lastTime = -1;

    private void readDbModelContainersWithSql(Connection connection,
            List<ModelContainer> mcList,
            Map<Long, ModelContainer> mcMap,
            Map<ModelContainer, Long> mcParentMcIdMap,
            Map<ModelContainer, Long> mcDependsMcIdMap,
            Map mcPtIdMap,
            Map<ModelContainer, Long> mcUserDefPtIdMap,
            Map<ModelContainer, Long> mcDeviceIdMap) throws SQLException {
        LOGGER.info("Read Table ModelContainer: start");
        // Scans the whole table with plain JDBC. Column indexes are looked up once by name before
        // the loop. Foreign keys are not resolved here but stored in maps keyed by the new object,
        // because the rows they point to may not have been read yet.
        Statement statement = connection.createStatement();
        ResultSet rs = statement.executeQuery("select * from modelcontainer");

        int colModelContainerId = rs.findColumn("modelcontainerid");
        int colParentModelContainerId = rs.findColumn("parentmodelcontainerid");

        int colPropertyTypeId = rs.findColumn("propertytypeid");
        int colUserDefPropertyTypeId = rs.findColumn("userdefpropertytypeid");
        int colDeviceId = rs.findColumn("deviceid");
        int colDependsOnModelContainerId = rs.findColumn("dependsonmodelcontainerid");
        int colInstance = rs.findColumn("instance");
        int colSortnumber = rs.findColumn("sortnumber");
        int colValue = rs.findColumn("value");
        int colTimestamp = rs.findColumn("timestamp");
        int colAdjusttrap = rs.findColumn("adjusttrap");
        int colPolling = rs.findColumn("polling");
        int colPollinginterval = rs.findColumn("pollinginterval");
        int colRecordHistoryRingbufferSize = rs.findColumn("recordhistoryringbuffersize");
        int colBubbleHelpPropagationLevel = rs.findColumn("bubblehelppropagationlevel");

        int numRows = 0;
        while (rs.next()) {
            // read table modelcontainer
            ModelContainer mc = new ModelContainer();
            mc.setAllFromDb(rs.getLong(colModelContainerId),
                    rs.getString(colInstance),
                    rs.getLong(colSortnumber), rs.getString(colValue),
                    rs.getTimestamp(colTimestamp), rs.getBoolean(colAdjusttrap),
                    rs.getBoolean(colPolling),
                    rs.getInt(colPollinginterval),
                    rs.getInt(colRecordHistoryRingbufferSize),
                    rs.getInt(colBubbleHelpPropagationLevel));

            // build parent model container maps
            long dependsOnModelContainerId = rs.getLong(colDependsOnModelContainerId);
            // getLong returns 0 for SQL NULL, so 0 means "no reference" throughout this loader.
            long parentModelContainerId = rs.getLong(colParentModelContainerId);
            long propertyTypeId = rs.getLong(colPropertyTypeId);
            long userDefPropertyTypeId = rs.getLong(colUserDefPropertyTypeId);
            long deviceId = rs.getLong(colDeviceId);

            mcList.add(mc);
            mcMap.put(mc.getModelContainerId(), mc);
            // The parent and depends-on maps get an entry for every row, even when the id is 0;
            // buildModelContainer filters out 0 later. The other three maps below only get
            // non-zero ids.
            mcParentMcIdMap.put(mc, parentModelContainerId);
            mcDependsMcIdMap.put(mc, dependsOnModelContainerId);

            if (propertyTypeId != 0) {
                mcPtIdMap.put(mc, propertyTypeId);
            }

            if (userDefPropertyTypeId != 0) {
                mcUserDefPtIdMap.put(mc, userDefPropertyTypeId);
            }

            if (deviceId != 0) {
                mcDeviceIdMap.put(mc, deviceId);
            }

            numRows++;
        }

        rs.close();
        statement.close();

        LOGGER.log(Level.INFO, "Read Table ModelContainer: OK: {0} elements",
                numRows);
    }

    private void readDbModelStatusWithSql(Connection connection,
            Map<Long, ModelStatus> msMap,
            Map<ModelStatus, Long> msMcMap,
            Map<ModelStatus, Long> msScMap) throws SQLException {
        LOGGER.info("Read Table ModelStatus: start");
        // Same pattern as the model container scan: each status is keyed by its id, and its
        // container and status-configuration ids are stored only when they are non-zero.
        Statement statement = connection.createStatement();
        ResultSet rs = statement.executeQuery("select * from modelstatus");

        int colModelStatusId = rs.findColumn("modelstatusid");
        int colMsModelContainerId = rs.findColumn("modelcontainerid");
        int colStatusconfigurationid = rs.findColumn("statusconfigurationid");

        int colStatus = rs.findColumn("status");
        int colStatusChanged = rs.findColumn("statuschanged");
        int colDetermineStatus = rs.findColumn("determinestatus");

        int numRows = 0;
        while (rs.next()) {
            // read table modelstatus
            ModelStatus ms = new ModelStatus();
            ms.setAllFromDb(rs.getLong(colModelStatusId),
                    rs.getInt(colStatus), rs.getBoolean(colStatusChanged),
                    rs.getBoolean(colDetermineStatus));

            // build model container maps
            long modelContainerId = rs.getLong(colMsModelContainerId);
            long statusconfigurationId = rs.getLong(colStatusconfigurationid);

            msMap.put(ms.getModelStatusId(), ms);
            if (modelContainerId != 0) {
                msMcMap.put(ms, modelContainerId);
            }
            if (statusconfigurationId != 0) {
                msScMap.put(ms, statusconfigurationId);
            }

            numRows++;
        }

        rs.close();
        statement.close();

        LOGGER.log(Level.INFO, "Read Table ModelStatus: OK: {0} elements",
                numRows);
    }

    private void readDbGuiContainersWithSql(Connection connection,
            List<GuiContainerImpl> gcList,
            Map<Long, GuiContainerImpl> gcMap,
            Map<GuiContainerImpl, Long> gcParentGcIdMap,
            Map<GuiContainerImpl, Long> gcLinkedGcIdMap,
            Map<GuiContainerImpl, Long> gcMsMap) throws SQLException {
        LOGGER.info("Read Table GuiContainer: start");
        // Reads every GUI container. The parent and linked ids are stored for every row, including
        // 0, while the model-status id is stored only when it is non-zero, so
        // configureGuiContainer only visits containers that have a status.
        Statement statement = connection.createStatement();
        ResultSet rs = statement.executeQuery("select * from guicontainer");

        int colGuiContainerId = rs.findColumn("guicontainerid");
        int colParentGcId = rs.findColumn("parentguicontainerid");
        int colLinkedGcId = rs.findColumn("linkedguicontainerid");
        int colMsId = rs.findColumn("modelstatusid");

        int colConnectionIndex = rs.findColumn("connectionindex");
        int colX = rs.findColumn("x");
        int colY = rs.findColumn("y");
        int colLabel = rs.findColumn("label");
        int colImagename = rs.findColumn("imagename");
        int colSymbolname = rs.findColumn("symbolname");
        int colBackgroundImage = rs.findColumn("backgroundimage");
        int colForwardStatus = rs.findColumn("forwardstatus");
        int colStatusCalculatorMethod = rs.findColumn("statuscalculatormethod");

        int colConnection = rs.findColumn("connection");
        int colAggregation = rs.findColumn("aggregation");
        int colChassis = rs.findColumn("chassis");
        int colDrawingElement = rs.findColumn("drawingelement");
        int colIsText = rs.findColumn("istext");
        int colOpcTagName = rs.findColumn("opcTagName");
        int colPersistentAttributes = rs.findColumn("persistentAttributes");
        int colExporting = rs.findColumn("exporting");

        int numRows = 0;
        while (rs.next()) {
            // read table guicontainer
            GuiContainerImpl gc = new GuiContainerImpl();
            gc.setAllFromDb(rs.getLong(colGuiContainerId),
                    rs.getInt(colX), rs.getInt(colY), rs.getString(colLabel),
                    rs.getString(colImagename),
                    rs.getString(colSymbolname),
                    rs.getString(colBackgroundImage),
                    rs.getBoolean(colForwardStatus),
                    rs.getBoolean(colConnection),
                    rs.getBoolean(colAggregation),
                    rs.getBoolean(colChassis),
                    rs.getInt(colStatusCalculatorMethod),
                    rs.getInt(colConnectionIndex),
                    rs.getBoolean(colDrawingElement),
                    rs.getBoolean(colIsText),
                    rs.getString(colOpcTagName),
                    rs.getString(colPersistentAttributes),
                    rs.getBoolean(colExporting));


            // build gui container maps
            long parentGuiContainerId = rs.getLong(colParentGcId);
            long linkedGuiContainerId = rs.getLong(colLinkedGcId);
            long gcModelStatusId = rs.getLong(colMsId);

            gcList.add(gc);
            gcMap.put(gc.getGuiContainerId(), gc);
            gcParentGcIdMap.put(gc, parentGuiContainerId);
            gcLinkedGcIdMap.put(gc, linkedGuiContainerId);
            if (gcModelStatusId != 0) {
                gcMsMap.put(gc, gcModelStatusId);
            }

            numRows++;
        }

        rs.close();
        statement.close();

        LOGGER.log(Level.INFO, "Read Table GuiContainer: OK: {0} elements",
                numRows);
    }

    private void readDbMonitoredPropertiesWithSql(Connection connection,
            List<MonitoredProperty> mpList, Map<MonitoredProperty, Long> mpGcMap)
            throws SQLException {
        LOGGER.info("Read Table MonitoredProperty: start");
        // Reads every monitored property. The GUI container id is kept only when it is non-zero;
        // readDbModelWithSql then sets the link, or null.
        Statement statement = connection.createStatement();
        ResultSet rs = statement.executeQuery("select * from monitoredproperty");

        int colMonitoredPropertyId = rs.findColumn("monitoredpropertyid");
        int colGuiContainerId = rs.findColumn("guicontainerid");

        int colStartTime = rs.findColumn("startTime");
        int colStopTime = rs.findColumn("stopTime");
        int colInterval = rs.findColumn("interval");
        int colType = rs.findColumn("type");
        int colActive = rs.findColumn("active");
        int colContainer = rs.findColumn("container");
        int colKey = rs.findColumn("key");
        int colValid = rs.findColumn("valid");

        int numRows = 0;
        while (rs.next()) {
            // read table monitoredproperty
            MonitoredProperty mp = new MonitoredProperty();

            mp.setAllFromDb(rs.getLong(colMonitoredPropertyId),
                    rs.getTimestamp(colStartTime),
                    rs.getTimestamp(colStopTime),
                    rs.getInt(colInterval),
                    rs.getInt(colType),
                    rs.getBoolean(colActive),
                    rs.getString(colContainer),
                    rs.getString(colKey),
                    rs.getBoolean(colValid));

            // build maps
            long guiContainerId = rs.getLong(colGuiContainerId);

            mpList.add(mp);
            if (guiContainerId != 0) {
                mpGcMap.put(mp, guiContainerId);
            }
            numRows++;
        }

        rs.close();
        statement.close();

        LOGGER.log(Level.INFO, "Read Table MonitoredProperty: OK: {0} elements",
                numRows);
    }

    private void readDbReportDefinitionsWithSql(Connection connection,
            List<ReportDefinition> rList, Map<Long, ReportDefinition> rdMap)
            throws SQLException {
        LOGGER.info("Read Table ReportDefinition: start");
        // Reads the report definitions into a list and into an id map. The map is used later to
        // attach scheduling data to its definition.
        Statement statement = connection.createStatement();
        ResultSet rs = statement.executeQuery("select * from reportdefinition");

        int colReportDefinitionId = rs.findColumn("reportdefinitionid");
        int colName = rs.findColumn("name");
        int colTitle = rs.findColumn("title");
        int colLayoutName = rs.findColumn("layoutName");
        int colReportType = rs.findColumn("reportType");
        int colChartType = rs.findColumn("chartType");

        int numRows = 0;
        while (rs.next()) {
            // read table reportdefinition
            ReportDefinition rd = new ReportDefinition();
            long reportDefinitionId = rs.getLong(colReportDefinitionId);
            rd.setAllFromDb(reportDefinitionId,
                    rs.getString(colName),
                    rs.getString(colTitle),
                    rs.getString(colLayoutName),
                    rs.getInt(colReportType),
                    rs.getInt(colChartType));

            rList.add(rd);
            rdMap.put(reportDefinitionId, rd);

            numRows++;
        }

        rs.close();
        statement.close();

        LOGGER.log(Level.INFO, "Read Table ReportDefinition: OK: {0} elements",
                numRows);
    }

    /*
     * we have to read every single row of the intermediate table, because we have to set the order of the associated MonitoredProperty's
     */
    private void readDbReportDefinition_MonitoredPropertysWithSql(Connection connection,
            List<ReportDefinition> rdList, List<MonitoredProperty> mpList)
            throws SQLException {
        // Both lookups are linear searches, so the cost is the number of rows times the sizes of
        // both lists. Example: 100 rows, 50 definitions and 1000 properties need up to 105,000
        // comparisons. Rows whose definition or property is not found are counted but otherwise
        // ignored. Because of the ORDER BY, appending keeps the stored position order.
        LOGGER.info("Read Table ReportDefinition_MonitoredProperty: start");
        Statement statement = connection.createStatement();
        ResultSet rs = statement.executeQuery("select * from reportdefinition_monitoredproperty order by reportdefinition_position");

        int colReportDefinitionId = rs.findColumn("reportdefinitionid");
        int colMonitoredPropertyId = rs.findColumn("monitoredpropertyid");

        int numRows = 0;
        while (rs.next()) {
            long reportId = rs.getLong(colReportDefinitionId);
            long monitoredPropertyId = rs.getLong(colMonitoredPropertyId);

            // get reportdefinition
            ReportDefinition reportDefinition = null;
            for (ReportDefinition rd : rdList) {
                if (rd.getDbId() == reportId) {
                    reportDefinition = rd;
                    break;
                }
            }

            // get monitoredproperty
            MonitoredProperty monitoredProperty = null;
            for (MonitoredProperty mp : mpList) {
                if (mp.getDbId() == monitoredPropertyId) {
                    monitoredProperty = mp;
                    break;
                }
            }

            // add monitoredproperty to reportdefinition
            if (reportDefinition != null && monitoredProperty != null) {
                reportDefinition.getPropertyList().add(monitoredProperty);
            }

            numRows++;
        }

        rs.close();
        statement.close();

        LOGGER.log(Level.INFO,
                "Read Table ReportDefinition_MonitoredProperty: OK: {0} elements",
                numRows);
    }

    private void readDbReportSchedulingDataWithSql(Connection connection,
            List<ReportSchedulingData> rsdList,
            Map<ReportSchedulingData, Long> rsdRMap) throws SQLException {
        LOGGER.info("Read Table ReportSchedulingData: start");
        Statement statement = connection.createStatement();
        // This is an inner join, so scheduling rows without a matching trigger row are not read.
        // The start, end and repeat columns of the trigger come from the same joined row.
        ResultSet rs = statement.executeQuery(
                "select * from reportschedulingdata r join trigger t on r.triggerId = t.triggerId ");

        int colReportSchedulingDataId = rs.findColumn("reportschedulingdataid");
        int colReportDefinitionId = rs.findColumn("reportdefinitionid");

        int colStartTimeType = rs.findColumn("startTimeType");
        int colStartTimeRelValue = rs.findColumn("startTimeRelValue");
        int colStartTimeRelUnit = rs.findColumn("startTimeRelUnit");
        int colStartTimeAbsTimestamp = rs.findColumn("startTimeAbsTimestamp");

        int colEndTimeType = rs.findColumn("endTimeType");
        int colEndTimeRelValue = rs.findColumn("endTimeRelValue");
        int colEndTimeRelUnit = rs.findColumn("endTimeRelUnit");
        int colEndTimeAbsTimestamp = rs.findColumn("endTimeAbsTimestamp");

        int colEndTime = rs.findColumn("endTime");

        int colStartTime = rs.findColumn("startTime");
        int colRepIntervalValue = rs.findColumn("repIntervalValue");
        int colRepIntervalUnit = rs.findColumn("repIntervalUnit");
        int colRepeatCount = rs.findColumn("repeatCount");

        int colLocaleLang = rs.findColumn("localeLang");
        int colLocaleCountry = rs.findColumn("localeCountry");
        int colLocaleVariant = rs.findColumn("localeVariant");
        int colTriggerId = rs.findColumn("triggerId");

        int numRows = 0;
        while (rs.next()) {
            // read table reportschedulingdata
            ReportSchedulingData rsd = new ReportSchedulingData();

            // read trigger data and set
            Trigger trigger = new Trigger();

            trigger.setAllFromDb(rs.getLong(colTriggerId),
                    rs.getTimestamp(colStartTime),
                    rs.getTimestamp(colEndTime),
                    rs.getInt(colRepIntervalValue),
                    rs.getInt(colRepIntervalUnit),
                    rs.getInt(colRepeatCount));

            // set data and trigger in rsd
            rsd.setAllFromDb(rs.getLong(colReportSchedulingDataId),
                    rs.getInt(colStartTimeType),
                    rs.getInt(colStartTimeRelValue),
                    rs.getInt(colStartTimeRelUnit),
                    rs.getTimestamp(colStartTimeAbsTimestamp),
                    rs.getInt(colEndTimeType),
                    rs.getInt(colEndTimeRelValue),
                    rs.getInt(colEndTimeRelUnit),
                    rs.getTimestamp(colEndTimeAbsTimestamp),
                    rs.getString(colLocaleLang),
                    rs.getString(colLocaleCountry),
                    rs.getString(colLocaleVariant),
                    trigger);

            rsdList.add(rsd);

            // build reportschedulingdata - reportdefinition map
            long reportId = rs.getLong(colReportDefinitionId);
            // A report id of 0 is not put in the map; readDbModelWithSql then sets the report
            // definition to null for that entry.
            if (reportId != 0) {
                rsdRMap.put(rsd, reportId);
            }

            numRows++;
        }

        rs.close();
        statement.close();

        LOGGER.log(Level.INFO,
                "Read Table ReportSchedulingData: OK: {0} elements", numRows);
    }

    /* read complete model using table scans. */
    private boolean readDbModelWithSql(Project project) {
        // Loads the entire model in passes over one JDBC connection taken from a Hibernate
        // session. It reads containers, then statuses, then GUI containers, wiring each set to
        // objects already in memory; then history values, monitored properties and reports. It
        // then sets the project's special maps, builds the parent/child trees and attaches DB
        // listeners. Returns false on any failure except LazyInitializationException, which is
        // rethrown.
        LOGGER.info("Start read SQL tables");
        try {
            // determine number of rows for each table and alloc lists/hashmaps
            // with plenty space to avoid rehashes
            Session session = sessionFactory.openSession();
            Connection connection = session.connection();
            Statement statement = connection.createStatement();
            // The container row count is only used as the initial capacity of all the maps below,
            // including those for other tables, to avoid rehashing; it does not limit their size.
            ResultSet rs = statement.executeQuery(
                    "select count (*) from modelcontainer");
            rs.next();
            int tableSize = rs.getInt(1);
            rs.close();
            statement.close();
            LOGGER.log(Level.INFO, "ModelContainer: {0}", tableSize);

            List<ModelContainer> mcList = new ArrayList<ModelContainer>();
            HashMap<Long, ModelContainer> mcMap =
                    new HashMap<Long, ModelContainer>(tableSize); // key=MODELCONTAINER_ID, data=ModelContainer
            HashMap<ModelContainer, Long> mcParentMcIdMap =
                    new HashMap<ModelContainer, Long>(tableSize); // key=ModelContainer, data=MODELCONTAINER_PARENTMODELCONTAINER_ID
            HashMap<ModelContainer, Long> mcDependsMcIdMap =
                    new HashMap<ModelContainer, Long>(tableSize); // key=ModelContainer, data=MODELCONTAINER_DEPENDSONMODELCONTAINER_ID
            HashMap<ModelContainer, Long> mcPtIdMap =
                    new HashMap<ModelContainer, Long>(tableSize); // key=ModelContainer, data=MODELCONTAINER_PROPERTYTYPE_ID
            HashMap<ModelContainer, Long> mcUserDefPtIdMap =
                    new HashMap<ModelContainer, Long>(tableSize); // key=ModelContainer, data=MODELCONTAINER_USERDEFPROPERTYTYPE_ID
            HashMap<ModelContainer, Long> mcDeviceIdMap =
                    new HashMap<ModelContainer, Long>(tableSize); // key=ModelContainer, data=MODELCONTAINER_DEVICE_ID

            HashMap<Long, ModelStatus> msMap =
                    new HashMap<Long, ModelStatus>(tableSize); // key=MODELSTATUS_ID, data=ModelStatus
            HashMap<ModelStatus, Long> msMcMap =
                    new HashMap<ModelStatus, Long>(tableSize); // key=ModelStatus, data=MODELCONTAINER_ID
            HashMap<ModelStatus, Long> msScMap =
                    new HashMap<ModelStatus, Long>(tableSize); // key=ModelStatus, data=STATUSCONFIGURATION_ID

            List<GuiContainerImpl> gcList = new ArrayList<GuiContainerImpl>();
            HashMap<Long, GuiContainerImpl> gcMap =
                    new HashMap<Long, GuiContainerImpl>(tableSize); // key=GUICONTAINER_ID, data=GuiContainer
            HashMap<GuiContainerImpl, Long> gcMsMap =
                    new HashMap<GuiContainerImpl, Long>(tableSize); // key=GuiContainer, data=MODELSTATUS_ID
            HashMap<GuiContainerImpl, Long> gcParentGcIdMap =
                    new HashMap<GuiContainerImpl, Long>(tableSize); // key=GuiContainer, data=GUICONTAINER_PARENT_ID
            HashMap<GuiContainerImpl, Long> gcLinkedGcIdMap =
                    new HashMap<GuiContainerImpl, Long>(tableSize); // key=GuiContainer, data=GUICONTAINER_LINKED_ID

            HashMap<Long, PropertyType> propertyTypeMap =
                    new HashMap<Long, PropertyType>(tableSize); // key=PROPERTYTYPE_ID, data=PropertyType
            HashMap<Long, UserDefPropertyType> userDefPropertyTypeMap =
                    new HashMap<Long, UserDefPropertyType>(tableSize); // key=USERDEFPROPERTYTYPE_ID, data=UserDefPropertyType

            List<MonitoredProperty> mpList = new ArrayList<MonitoredProperty>();
            Map<MonitoredProperty, Long> mpGcMap = new HashMap<MonitoredProperty, Long>();

            List<ReportDefinition> rdList = new ArrayList<ReportDefinition>();
            HashMap<Long, ReportDefinition> reportDefinitionMap =
                    new HashMap<Long, ReportDefinition>();

            List<ReportSchedulingData> rsdList = new ArrayList<ReportSchedulingData>();
            Map<ReportSchedulingData, Long> rsdRMap = new HashMap<ReportSchedulingData, Long>();

            long rootMapId = 0;
            long newDeviceMapId = 0;
            long trashMapId = 0;
            long undoMapId = 0;
            long rogueDeviceMapId = 0;

            // Devices, property types and user-defined property types are taken from the project
            // and PSMs already in memory, not from the tables. Every device id found in the
            // container table must therefore belong to a device in this project.
            List<Device> deviceList = project.getDeviceList();
            HashMap<Long, Device> deviceMap =
                    new HashMap<Long, Device>(deviceList.size()); // key=DEVICE_ID, data=Device
            for (Device device : deviceList) {
                deviceMap.put(device.getDeviceId(), device);
            }

            for (Psm psm : project.getAllPsmList()) {
                for (PropertyType propertyType : psm.getPropertyTypeList()) {
                    propertyTypeMap.put(propertyType.getPropertyTypeId(),
                            propertyType);
                }
                for (UserDefPropertyType userDefPropertyType : psm.getUserDefPropertyTypeList()) {
                    userDefPropertyTypeMap.put(
                            userDefPropertyType.getUserDefPropertyTypeId(),
                            userDefPropertyType);
                }
            }

            // Status configurations are loaded through Hibernate (only non-default ones; see
            // readDbStatusConfigurations) and indexed by id for the status pass.
            List<StatusConfiguration> statusConfigList =
                    readDbStatusConfigurations();
            HashMap<Long, StatusConfiguration> statusConfigMap =
                    new HashMap<Long, StatusConfiguration>(statusConfigList.size()); // key=STATUSCONFIGURATION_ID, data=StatusConfiguration
            for (StatusConfiguration statusConfiguration : statusConfigList) {
                statusConfigMap.put(statusConfiguration.getStatusConfigurationId(),
                        statusConfiguration);
            }

            LOGGER.info("Read Table Project: start");
            statement = connection.createStatement();
            rs = statement.executeQuery("select * from project");

            int colRootMapId = rs.findColumn("rootmapid");
            int colNewDeviceMapId = rs.findColumn("newdevicemapid");
            int colTrashMapId = rs.findColumn("trashmapid");
            int colUndoMapId = rs.findColumn("undomapid");
            int colRogueDeviceMapId = rs.findColumn("roguedevicemapid");
            // If the project table has several rows, the ids of the last row are kept. If it has
            // none, all ids stay 0.
            while (rs.next()) {
                // get map ids of root, newDevice, trash, undo and rogue device map
                rootMapId = rs.getLong(colRootMapId);
                newDeviceMapId = rs.getLong(colNewDeviceMapId);
                trashMapId = rs.getLong(colTrashMapId);
                undoMapId = rs.getLong(colUndoMapId);
                rogueDeviceMapId = rs.getLong(colRogueDeviceMapId);
            }

            rs.close();
            statement.close();
            LOGGER.info("Read Table Project: OK");

            Parallelizer.Runnable configureModelContainer;
            Parallelizer.Runnable configureModelStatus;
            Parallelizer.Runnable configureGuiContainer;

            // Each Runnable below receives one element of the list handed to execute as its
            // argument c.
            Parallelizer parallelizer = new Parallelizer();
            List objectList = new ArrayList();

            // read model from database, first pass
            readDbModelContainersWithSql(connection, mcList, mcMap,
                    mcParentMcIdMap, mcDependsMcIdMap, mcPtIdMap,
                    mcUserDefPtIdMap, mcDeviceIdMap);

            // configure model containers
            configureModelContainer = new Parallelizer.Runnable() {
                // Connects one container to its property type, user-defined type and device. The
                // device link is set in both directions. A device id that is not in deviceMap
                // would make device null here.
                @Override
                public void run(Object c) {
                    ModelContainer mc = (ModelContainer) c;
                    Long id = mcPtIdMap.get(mc);
                    if (id != null) {
                        PropertyType propertyType = propertyTypeMap.get(id);
                        mc.setPropertyType(propertyType);
                    }

                    id = mcUserDefPtIdMap.get(mc);
                    if (id != null) {
                        UserDefPropertyType userDefPropertyType = userDefPropertyTypeMap.get(
                                id);
                        mc.setUserDefPropertyType(userDefPropertyType);
                    }

                    id = mcDeviceIdMap.get(mc);
                    if (id != null) {
                        Device device = deviceMap.get(id);
                        device.setDevice(mc);
                        mc.setUserDevice(device);
                    }
                }
            };
            LOGGER.info("Configure ModelContainer");
            objectList.clear();
            objectList.addAll(mcPtIdMap.keySet());
            objectList.addAll(mcUserDefPtIdMap.keySet());
            objectList.addAll(mcDeviceIdMap.keySet());
            // Runs over every container. Containers without a reference get null from the maps and
            // are left unchanged.
            parallelizer.execute(mcList, configureModelContainer);
            objectList.clear();
            // These lookup maps are not used after this pass and are cleared to release their
            // entries.
            deviceMap.clear();
            propertyTypeMap.clear();
            userDefPropertyTypeMap.clear();

            // read model from database, second pass
            readDbModelStatusWithSql(connection, msMap, msMcMap, msScMap);

            // configure modelstatus
            configureModelStatus = new Parallelizer.Runnable() {
                // Adds the status to its container and sets the back-reference, then attaches its
                // status configuration. The container id must be present in mcMap.
                @Override
                public void run(Object c) {
                    ModelStatus ms = (ModelStatus) c;
                    Long id = msMcMap.get(ms);
                    if (id != null) {
                        ModelContainer modelContainer = mcMap.get(id);
                        modelContainer.addModelStatus(ms);
                        ms.setModelContainer(modelContainer);
                    }

                    id = msScMap.get(ms);
                    if (id != null) {
                        StatusConfiguration sc = statusConfigMap.get(id);
                        ms.setStatusConfiguration(sc);
                    }
                }
            };
            LOGGER.info("Configure ModelStatus");
            objectList.clear();
            objectList.addAll(msMcMap.keySet());
            objectList.addAll(msScMap.keySet());
            parallelizer.execute(objectList, configureModelStatus);
            objectList.clear();

            // read model from database, third pass
            statusConfigMap.clear();
            // statusConfigMap was cleared on the line above because the status pass is done. The
            // GUI container scan follows.
            readDbGuiContainersWithSql(connection, gcList, gcMap,
                    gcParentGcIdMap, gcLinkedGcIdMap, gcMsMap);

            // configure guicontainers
            configureGuiContainer = new Parallelizer.Runnable() {
                // Only GUI containers with a non-zero status id are passed in. The status id must
                // be present in msMap, and the link is set in both directions.
                @Override
                public void run(Object c) {
                    GuiContainerImpl gc = (GuiContainerImpl) c;
                    Long msid = gcMsMap.get(gc);
                    ModelStatus modelStatus = msMap.get(msid);
                    modelStatus.addGuiContainer(gc);
                    gc.setModelStatus(modelStatus);
                }
            };
            LOGGER.info("Configure GuiContainer");
            parallelizer.execute(new ArrayList<GuiContainerImpl>(
                    gcMsMap.keySet()), configureGuiContainer);

            // read historyvalues and add to modelcontainer.
            LOGGER.info("Read Table HistoryValue: start");
            // Ordered by timestamp, so each container's history list is built oldest first. Every
            // non-zero container id must be present in mcMap.
            statement = connection.createStatement();
            rs = statement.executeQuery(
                    "select * from historyvalue order by timestamp");

            int colHistoryValueId = rs.findColumn("historyvalueid");
            int colHvModelContainerId = rs.findColumn("modelcontainerid");
            int colHvValue = rs.findColumn("value");
            int colHvTimestamp = rs.findColumn("timestamp");

            int numRows = 0;
            while (rs.next()) {
                HistoryValue hv = new HistoryValue();
                hv.setAllFromDb(rs.getLong(colHistoryValueId),
                        rs.getString(colHvValue),
                        rs.getTimestamp(colHvTimestamp));
                long modelContainerId = rs.getLong(colHvModelContainerId);
                if (modelContainerId != 0) {
                    ModelContainer mc = mcMap.get(new Long(modelContainerId));
                    mc.getHistoryValueList().add(hv);
                    hv.setModelContainer(mc);
                }
                numRows++;
            }

            rs.close();
            statement.close();

            LOGGER.log(Level.INFO,
                    "Read Table HistoryValue: OK: {0} elements", numRows);

            readDbMonitoredPropertiesWithSql(connection, mpList, mpGcMap);
            project.setMonitoredPropertyList(mpList);
            for (MonitoredProperty monitoredProperty : mpList) {
                Long gcId = mpGcMap.get(monitoredProperty);
                // A missing id, an id of 0, or an id not in gcMap all leave the property without a
                // GUI container.
                if (gcId != null && gcId != 0) {
                    GuiContainerImpl gc = gcMap.get(gcId);
                    monitoredProperty.setGuiContainer(gc);
                } else {
                    monitoredProperty.setGuiContainer(null);
                }
            }

            readDbReportDefinitionsWithSql(connection, rdList, reportDefinitionMap);
            project.setReportDefinitionList(rdList);
            // Must run after both the definition and monitored-property reads, because it searches
            // their lists.
            readDbReportDefinition_MonitoredPropertysWithSql(connection, rdList, mpList);

            readDbReportSchedulingDataWithSql(connection, rsdList, rsdRMap);
            project.setReportSchedulingDataList(rsdList);
            for (ReportSchedulingData rsd : rsdList) {
                Long rId = rsdRMap.get(rsd);
                // Same rule as the monitored properties: a missing or 0 id leaves no report
                // definition.
                if (rId != null && rId != 0) {
                    ReportDefinition r = reportDefinitionMap.get(rId);
                    rsd.setReportDefinition(r);
                } else {
                    rsd.setReportDefinition(null);
                }
            }

            // Closed before the in-memory build, which only uses the maps filled above.
            session.close();

            LOGGER.info("Read tables OK");

            // yes, we read all tables from DB. So, let's create our "Model"...

            // set root, newDevice, trash, undo and rogue device gui container of project
            GuiContainerImpl rootMap = gcMap.get(rootMapId);
            // The root, new-device and trash maps are set straight from gcMap, and become null if
            // their id was not found. The undo and rogue-device maps are optional: an id of 0 sets
            // null, and readDbProject then creates them.
            project.setRootMap(rootMap);
            rootMap = gcMap.get(newDeviceMapId);
            project.setNewDeviceMap(rootMap);
            rootMap = gcMap.get(trashMapId);
            project.setTrashMap(rootMap);
            if (undoMapId != 0) {
                System.err.println("undoMapId: " + undoMapId);
                rootMap = gcMap.get(undoMapId);
                project.setUndoMap(rootMap);
            } else {
                project.setUndoMap(null);
            }
            if (rogueDeviceMapId != 0) {
                rootMap = gcMap.get(rogueDeviceMapId);
                project.setRogueDeviceMap(rootMap);
            } else {
                project.setRogueDeviceMap(null);
            }
            // the domain map is not stored: it is built again, as for a new project
            project.buildDomain();

            // Tree building is delayed until every container and GUI container exists, because a
            // child's parent may come later in the table.
            Parallelizer.Runnable buildModelContainer;
            Parallelizer.Runnable buildGuiContainer;

            // rebuild model containers

            buildModelContainer = new Parallelizer.Runnable() {
                // A parent id of 0 marks a top-level container. Otherwise the child is added to
                // the parent and the parent is set on the child. The depends-on link is set only
                // on the dependent side.
                @Override
                public void run(Object c) {
                    ModelContainer mc = (ModelContainer) c;
                    Long id = mcParentMcIdMap.get(mc);
                    if (id != null && id.intValue() != 0) {
                        ModelContainer parent = mcMap.get(id);
                        parent.add(mc);
                        mc.setParentModelContainer(parent);
                    }

                    id = mcDependsMcIdMap.get(mc);
                    if (id != null && id.intValue() != 0) {
                        ModelContainer dependsOnModelContainer = mcMap.get(id);
                        mc.setDependsOnModelContainer(dependsOnModelContainer);
                    }
                }
            };
            // rebuild ui elements
            buildGuiContainer = new Parallelizer.Runnable() {
                // Links a GUI container to its parent in both directions, and to the container it
                // links to in both directions. An id of 0 means there is no such link.
                @Override
                public void run(Object c) {
                    GuiContainerImpl gc = (GuiContainerImpl) c;
                    Long id = gcParentGcIdMap.get(gc);
                    if (id != null && id.intValue() != 0) {
                        GuiContainerImpl parent = gcMap.get(id);
                        parent.add(gc, false, false, false, false, false);
                        gc.setParentGuiContainer(parent);
                    }

                    id = gcLinkedGcIdMap.get(gc);
                    if (id != null && id.intValue() != 0) {
                        GuiContainerImpl linked = gcMap.get(id);
                        gc.setLinkedGuiContainerImpl(linked);
                        linked.addLink(gc);
                    }
                }
            };
            LOGGER.info("Build ModelContainer");
            parallelizer.execute(mcList, buildModelContainer);
            LOGGER.info("Build GuiContainer");
            parallelizer.execute(gcList, buildGuiContainer);

            LOGGER.info("Add DbConnection");
            // Listeners go on the whole GUI tree under the root map, OPC tag names are filled in,
            // and then each device gets a listener, the project as a property listener, and
            // listeners on its hidden containers.
            addAllGuiContainerDbListener(project.getRootMap()); // rootMap
            setAllOpcNames(project.getRootMap()); // rootMap
            for (Device d : project.getDeviceList()) {
                addDbListener(d);
                d.addPropertyChangeListener(project);
                addAllHiddenModelContainerDbListener(d.getDevice());
            }
        } catch (LazyInitializationException liex) {
            LOGGER.log(Level.SEVERE, "Lazy initialization exception {0}",
                    liex.getMessage());
            throw liex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // --> all childs and all modelstatus in root
    private void addAllGuiContainerDbListener(GuiContainerImpl root) {
        // Visits the children before the container's own status, so the whole subtree is covered.
        // For a link container, only the GUI container and its children get listeners; the status
        // and model container are not registered through the link.
        addDbListener(root);
        for (GuiContainerImpl ms : root.getChildList()) {
            addAllGuiContainerDbListener(ms);
        }
        if (root.isLink()) {
            return;
        }
        ModelStatus ms = root.getModelStatus();
        if (ms != null) {
            addDbListener(ms);
            ModelContainer mc = ms.getModelContainer();
            if (mc != null) {
                addDbListener(mc);
            }
        }
    }

    private void setAllOpcNames(GuiContainerImpl root) {
        // Any empty tag name in the subtree gets a unique name from OpcServiceUtils. Names that
        // are already set are kept.
        if (root.getOpcTagName().length() == 0) {
            root.setOpcTagName(OpcServiceUtils.getUniqueName(root));
        }
        for (GuiContainerImpl ms : root.getChildList()) {
            setAllOpcNames(ms);
        }
    }

    private void addAllHiddenModelContainerDbListener(ModelContainer root) {
        // Only hidden containers and their statuses are registered here. Visible containers are
        // registered by addAllGuiContainerDbListener through the statuses of their GUI containers.
        // The walk still goes into the children of visible containers.
        if (!root.isVisible()) { // only walk about hidden modelstates
            addDbListener(root);
            for (ModelStatus ms : root.getModelStatusList()) {
                addDbListener(ms);
            }
        }
        if (root.getChildrenList() == null) {
            return;
        }
        for (Iterator it = root.getChildrenList().iterator(); it.hasNext();) {
            addAllHiddenModelContainerDbListener((ModelContainer) it.next());
        }
    }

    @Override
    public boolean writeDbPsmAll(Psm psm) {
        List list = new ArrayList();
        addAllObjectsFromPsm(psm, list);
        return writeDbObjects("writeDbPSmAll", list);
    }

    @Override
    public boolean deleteDbPsmAll(Psm psm) {
        List list = new ArrayList();
        addAllObjectsFromPsm(psm, list);
        return deleteDbObjects("deleteDbPsmAll", list);
    }

    @Override
    public boolean writeDbProjectAll(Project project, boolean repair) {
        // The repair path rewrites the model in many separate transactions: one per device, status
        // batches of more than 1000 objects, then all GUI containers, then all events. It stops at
        // the first failed batch; batches written before it stay committed. Any Throwable gives
        // false.
        if (repair) {
            /*
             * 1. get all devices from the project 2. create dblist for every device 3. add all objects 4. call writeListToDb
             */
            try {
                HiVisionModel model = HiVisionModel.instance();
                List<Device> deviceList = project.getDeviceList();

                int numDeviceObjects = 0;

                for (Device dev : deviceList) {
                    List list = new ArrayList();
                    list.add(dev);
                    list.addAll(dev.getIpMacAddrList());
                    ModelContainer mcDev = dev.getDevice();
                    if (mcDev != null) {
                        List mcList = new ArrayList();
                        mcList.add(mcDev);
                        mcList.addAll(mcDev.getAllChildrenRecursive(false));
                        for (Object mcList1 : mcList) {
                            ModelContainer mc = (ModelContainer) mcList1;
                            list.add(mc);
                            List<HistoryValue> historyValues = mc.getHistoryValueList();
                            synchronized (historyValues) {
                                // The history list is copied while holding its monitor, so other
                                // threads appending values cannot change it during the copy.
                                list.addAll(historyValues);
                            }
                        }
                    }

                    numDeviceObjects += list.size();

                    if (!writeListToDb(list, null)) {
                        return false;
                    }
                }

                addDbErrorLogMessage("Repair Project: Save Model, list size: " + numDeviceObjects);

                // Repair StatusList
                List statusList = new ArrayList();
                // Every status in the model is written again together with its configuration and
                // configuration entries.
                statusList.addAll(model.getAllModelStatus());

                int numStatusObjects = 0;
                List list = new ArrayList();
                for (int i = 0; i < statusList.size(); i++) {
                    ModelStatus ms = (ModelStatus) statusList.get(i);
                    list.add(ms);
                    StatusConfiguration msc = ms.getStatusConfiguration();
                    if (msc != null) {
                        list.add(msc);
                        if (msc.getStatusConfigEntryList() != null) {
                            list.addAll(msc.getStatusConfigEntryList());
                        }
                    }

                    // A batch is written once it holds more than 1000 objects, or at the last
                    // status. Example: statuses with a configuration and two entries add 4 objects
                    // each, so 251 statuses (1004 objects) make one batch. 2500 statuses give 9
                    // such batches plus a final one of 241. An empty status list writes nothing.
                    if ((list.size() > 1000) || (i == (statusList.size() - 1))) {
                        numStatusObjects += list.size();
                        if (!writeListToDb(list, null)) {
                            return false;
                        }
                        list = new ArrayList();
                    }
                }
                addDbErrorLogMessage("Repair Project: Save Status, list size: " + numStatusObjects);

                // Repair GUI
                list = new ArrayList();
                list.addAll(model.getAllGuiContainer());
                if (!writeListToDb(list, "GUI")) {
                    return false;
                }

                // Repair Events
                list = new ArrayList();
                list.addAll(EventManager.instance().getAllEventsList());
                if (!writeListToDb(list, "Events")) {
                    return false;
                }

                // Write information
                EventManager.instance().addEvent(Severity.ES_ERROR,
                        Category.EC_APP_INFO, "db", "${EVENT_KERNEL}",
                        "", "DB Error repaired");

                // Before returning true, an error-severity "DB Error repaired" event is recorded.
                return true;
            } catch (Throwable t) {
                return false;
            }
        } else {
            // The normal path saves the project, its PSMs and the GUI tree in one batch. The
            // fourth argument is repair, which is false in this branch, so history values are left
            // out.
            List list = new ArrayList();
            list.add(project);
            list.addAll(project.getAllPsmList());
            addAllObjectsFromProject(project.getRootMap(), list, false, repair);
            return writeDbObjects("writeDbProjectAll", list);
        }
    }

    private boolean writeListToDb(List list, String type) {
        // Writes one list through the repair writer, logging its size when a type label is given.
        // The field writeToDb is used as each entry's save flag; because the repair writer returns
        // false when that field is false, the entries that get written are always saves.
        if (type != null && type.length() > 0) {
            addDbErrorLogMessage("Repair Project: Save " + type + ", list size: " + list.size());
        }
        List l = new ArrayList();
        for (Object list1 : list) {
            l.add(new DbEntry(list1, writeToDb));
        }

        if (writeDeleteDbObjectsNowRepair(l)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean writeDbProjectOnly(Project project, List addObjects) {
        // Saves the project and the optional extra objects in one batch.
        List list = new ArrayList();
        list.add(project);
        if (addObjects != null) {
            list.addAll(addObjects);
        }
        return writeDbObjects("writeDbProjectOnly", list);
    }

    @Override
    public boolean writeDbProjectAndPsmsOnly(Project project, List addObjects) {
        // Like writeDbProjectOnly, but the project's PSMs are added after the project and before
        // the extra objects.
        List list = new ArrayList();
        list.add(project);
        list.addAll(project.getAllPsmList());
        if (addObjects != null) {
            list.addAll(addObjects);
        }
        return writeDbObjects("writeDbProjectOnly", list);
    }

    private void addAllObjectsFromProject(GuiContainerImpl gc, List list,
            boolean onlyUnsaved, boolean addHistoryValues) {
        // Walks the GUI tree depth first. For each GUI container it adds the container, its
        // status, the status configuration and the model container, plus the container's history
        // values when requested. onlyUnsaved is only passed down. Objects reachable from several
        // GUI containers appear in the list once per container.
        list.add(gc);

        ModelStatus ms = gc.getModelStatus();
        if (ms != null) {
            list.add(ms);
            StatusConfiguration sc = ms.getStatusConfiguration();
            if (sc != null) {
                list.add(sc);
            }
            ModelContainer mc = ms.getModelContainer();
            if (mc != null) {
                list.add(mc);
                if (addHistoryValues) {
                    List<HistoryValue> historyValues = mc.getHistoryValueList();
                    synchronized (historyValues) {
                        list.addAll(historyValues);
                    }
                }
            }
        }

        for (int i = 0; i < gc.getChildList().size(); i++) {
            addAllObjectsFromProject(
                    gc.getChildList().get(i), list, onlyUnsaved,
                    addHistoryValues);
        }
    }

    private void addAllObjectsFromPsm(Psm psm, List list) {
        // Adds, in this order: the PSM, its property types, MIBs, SNMP configurations,
        // user-defined property types, and the enum types of each property type that has them.
        list.add(psm);
        list.addAll(psm.getPropertyTypeList());
        list.addAll(psm.getMibList());
        list.addAll(psm.getSnmpConfigList());
        list.addAll(psm.getUserDefPropertyTypeList());
        for (PropertyType propertyType : psm.getPropertyTypeList()) {
            if (propertyType.getEnumTypeList() != null) {
                list.addAll(propertyType.getEnumTypeList());
            }
        }
    }

    @Override
    public Project readDbProject() {
        // Expects exactly one Project row. No rows or several rows give null; a read error ends
        // the program in readDbObjects. The project is registered with HiVisionModel before the
        // table load runs.
        LOGGER.info("readDbProject(): start");
        List<Project> list = readDbObjects("readDbProject",
                "from com.renvaza.ihivision.model.Project");
        LOGGER.log(Level.FINE,
                "readDbProject(): end: list: {0}", list);
        if (list == null) {
            return null;
        }
        if (list.size() == 1) {
            Project project = list.get(0);
            HiVisionModel.instance().setProject(project);

            // A failed table load is only left unlogged: the rest of the setup still runs on
            // whatever was loaded.
            if (readDbModelWithSql(project)) {
                LOGGER.info("Reading SQL-table successfully finished");
            }

            if (project.getUndoMap() == null) {

                // create undo map
                project.buildUndoMap();

                // A project stored without an undo map gets one built and saved straight away.
                // buildUndoMap must give it a status with a model container, because both are
                // added to the batch.
                GuiContainerImpl undoMap = project.getUndoMap();
                List l = new ArrayList();
                l.add(undoMap);
                l.add(undoMap.getModelStatus());
                l.add(undoMap.getModelStatus().getModelContainer());
                LOGGER.info("Save project");
                writeDbProjectOnly(project, l);

                LOGGER.info("Undo map created and saved");
            }

            if (project.getRogueDeviceMap() == null) {

                // create rogue device map
                project.buildRogueDeviceMap();

                // Same for the rogue-device map; in addition, the root map's objects are lined up
                // again before saving.
                GuiContainerImpl rogueDeviceMap = project.getRogueDeviceMap();
                List l = new ArrayList();
                l.add(rogueDeviceMap);
                l.add(rogueDeviceMap.getModelStatus());
                l.add(rogueDeviceMap.getModelStatus().getModelContainer());
                project.lineUpObjects(0, project.getRootMap());
                LOGGER.info("Save project");
                writeDbProjectOnly(project, l);

                LOGGER.info("Rogue device map created and saved");
            }

            GuiContainerImpl rootMap = project.getRootMap();
            // Final setup runs only when a root map was loaded: register it, attach status and GUI
            // listeners, compute connection properties, check licences and compute tooltips.
            if (rootMap != null) {
                project.addGuiContainer(rootMap, false);
                LOGGER.info("Add modelstatus property change listeners");
                rootMap.setAllModelStatusPropertyChangeListener();
                LOGGER.info("Add guicontainer property change listeners");
                rootMap.setAllGuiContainerPropertyChangeListener();
                LOGGER.info("Calc connection states");
                rootMap.calcAllGuiContainerConnectionProperties();

                LOGGER.info("Check licenses");
                project.checkAllDevicesLicenseFromDb();

                LOGGER.info("Calc tooltips");
                project.calcBubbleHelpInfo();
            }

            LOGGER.info("readDbProject(): done");
            return project;
        }

        return null;
    }

    public List<StatusConfiguration> readDbStatusConfigurations() {
        // Returns only the configurations whose defaultconfiguration column is false.
        return readDbObjects("readDbStatusConfigurations",
                "from com.renvaza.ihivision.model.StatusConfiguration where defaultconfiguration=?",
                false, Hibernate.BOOLEAN);
    }

    public StatusConfiguration readDbStatusConfiguration(long statusConfigurationId) {
        // Looks up one configuration by id. No match or several matches give null.
        List list = readDbObjects("readDbStatusConfiguration",
                "from com.renvaza.ihivision.model.StatusConfiguration where statusconfigurationid=?",
                new Long(statusConfigurationId), Hibernate.LONG);
        if (list != null && list.size() == 1) {
            return (StatusConfiguration) list.get(0);
        }
        return null;
    }

    @Override
    public UsageData readDbUsageData() {
        // Anything other than exactly one row gives a new, unsaved UsageData object instead of
        // null.
        List list = readDbObjects("readDbUsageData",
                "from com.renvaza.ihivision.model.UsageData");
        if (list != null && list.size() == 1) {
            return (UsageData) list.get(0);
        } else {
            return new UsageData();
        }

    }

    @Override
    public boolean writeDbDevicesOnly(List deviceList) {
        return writeDbObjects("writeDbDevicesOnly", deviceList);
    }

    @Override
    public boolean writeDbDeviceOnly(Device device) {
        return writeDbObject("writeDbDeviceOnly", device);
    }

    @Override
    public boolean writeDbDevice(Device device, List aggregateGuiContainerList) {
        return writeDbDevice(device, aggregateGuiContainerList, false);
    }

    @Override
    public boolean writeDbDevice(Device device, List aggregateGuiContainerList, boolean onlyUnsaved) {
        // device must not be null: the logging block checks it, but the line that reads its model
        // container after the block does not. The batch holds the device, its container subtree
        // (filtered by onlyUnsaved), and each aggregate GUI container with its subtree and history
        // values.
        LOGGER.log(Level.FINE, "writeDbDevice(): {0}", device);
        if (device != null) {
            ModelContainer mc = device.getDevice();
            LOGGER.log(Level.FINEST, "ModelContainer: {0}", mc);
            if (mc != null)
                LOGGER.log(Level.FINEST, "Device: {0}", mc.getDevice());
        }
        List list = new ArrayList();
        list.add(device);
        ModelContainer mc = device.getDevice();
        if (mc != null) {
            addAllObjectsFromDevice(mc, list, onlyUnsaved);
        }
        if (aggregateGuiContainerList != null) {
            for (Object aggregateGuiContainer : aggregateGuiContainerList) {
                addAllObjectsFromProject(
                        (GuiContainerImpl) aggregateGuiContainer, list, onlyUnsaved,
                        true);
            }
        }
        return writeDbObjects("writeDbDevice", list);
    }

    private void addAllObjectsFromDevice(ModelContainer mc, List list, boolean onlyUnsaved) {
        // The container itself is always added, even when onlyUnsaved is set. Statuses and status
        // configurations are added only when unsaved or when onlyUnsaved is false. Example: with
        // onlyUnsaved set, a saved status with a new configuration adds only the configuration.
        // The GUI containers of each status and all child containers are walked recursively.
        list.add(mc);

        for (int i = 0; i < mc.getModelStatusList().size(); i++) {
            ModelStatus ms = mc.getModelStatusList().get(i);
            if (!onlyUnsaved || !ms.wasSavedOnDb()) {
                list.add(ms);
            }
            StatusConfiguration sc = ms.getStatusConfiguration();
            if (sc != null) {
                if (!onlyUnsaved || !sc.wasSavedOnDb()) {
                    list.add(sc);
                }
            }
            for (int j = 0; j < ms.getGuiContainerList().size(); j++) {
                GuiContainerImpl gc = ms.getGuiContainerList().get(j);
                addAllObjectsFromDevice(gc, list, onlyUnsaved);
            }
        }

        for (int i = 0; i < mc.getChildCount(); i++) {
            addAllObjectsFromDevice((ModelContainer) mc.getChildAt(i), list, onlyUnsaved);
        }
    }

    private void addAllObjectsFromDevice(GuiContainerImpl gc, List list, boolean onlyUnsaved) {

        // Same filter for GUI containers; their children are always visited.
        if (!onlyUnsaved || !gc.wasSavedOnDb()) {
            list.add(gc);
        }

        for (int i = 0; i < gc.getChildList().size(); i++) {
            addAllObjectsFromDevice(
                    gc.getChildList().get(i), list, onlyUnsaved);
        }
    }

    @Override
    public boolean deleteDbDeviceOnly(Device device) {
        // Deletes only the device row; its containers and statuses are not included in the batch.
        boolean ret = deleteDbObject("deleteDbDeviceOnly", device);
        device = null;
        return ret;
    }

    @Override
    public boolean writeDbGuiContainerOnly(GuiContainerImpl guiContainer) {
        return writeDbObject("writeDbGuiContainerOnly", guiContainer);
    }

    @Override
    public boolean writeDbGuiContainer(GuiContainerImpl guiContainer) {
        List list = new ArrayList();
        addAllObjectsFromProject(guiContainer, list, false, false);
        return writeDbObjects("writeDbGuiContainer", list);
    }

    @Override
    public boolean writeDbModelStatus(ModelStatus modelStatus) {
        return writeDbObject("writeDbModelStatus", modelStatus);
    }

    @Override
    public boolean writeDbModelStatusOnly(ModelStatus modelStatus) {
        return writeDbObject("writeDbModelStatusOnly", modelStatus);
    }

    @Override
    public boolean writeDbModelContainer(ModelContainer modelContainer) {
        return writeDbObject("writeDbModelContainer", modelContainer);
    }

    @Override
    public boolean writeDbModelContainerOnly(ModelContainer modelContainer) {
        return writeDbObject("writeDbModelContainerOnly", modelContainer);
    }
    
    /**
     * Write a history value to the database.
     * This method checks whether the {@link ModelContainer} of the given history value is marked as 'db delete' before
     * the history value is written to the database.
     *
     * @return <code>true</code> if history value was not written to database, because it is not needed anymore.
     * Otherwise the result of {@link #writeDbObject(String, Object)}.
     */
    @Override
    public boolean writeDbHistoryValueOnly(HistoryValue historyValue) {
        // The history value must have a model container, since its deleted flag decides whether
        // the write is skipped.
        if (historyValue.getModelContainer().isDbDeleted()) {
            // don't write history values of "deleted" ModelContainers
            return true;
        }
        return writeDbObject("writeDbHistoryValueOnly", historyValue);
    }

    @Override
    public boolean writeDbMonitoredProperty(MonitoredProperty monitoredProperty) {

        return writeDbObject("writeDbMonitoredProperty", monitoredProperty);

    }

    @Override
    public boolean writeDbReportDefinition(ReportDefinition reportDefinition) {
        return writeDbObject("writeDbReportDefinition", reportDefinition);
    }

    @Override
    public boolean writeDbReportSchedulingData(ReportSchedulingData reportschedulingdata) {
        return writeDbObject("writeDbReportSchedulingData", reportschedulingdata);
    }

    @Override
    public boolean writeDbScriptData(Script scriptData) {
        return writeDbObject("writeDbScriptData", scriptData);
    }

    @Override
    public boolean deleteDbScriptData(Script scriptData) {
        return deleteDbObject("deleteDbScriptData", scriptData);
    }

    @Override
    public boolean writeDbTaskDefinition(TaskDefinition taskDefinition) {
        return writeDbObject("writeDbTaskDefinition", taskDefinition);
    }

    @Override
    public boolean deleteDbTaskDefintion(TaskDefinition taskDefinition) {
        return deleteDbObject("deleteDbTaskDefinition", taskDefinition);
    }

    @Override
    public boolean writeDbTaskSchedule(TaskSchedule taskSchedulingData) {
        return writeDbObject("writeDbTaskSchedule", taskSchedulingData);
    }

    @Override
    public boolean deleteDbTaskSchedule(TaskSchedule taskSchedulingData) {
        return deleteDbObject("deleteDbTaskSchedule", taskSchedulingData);
    }

    @Override
    public boolean writeDbTaskResult(TaskResult taskResult) {
        return writeDbObject("writeDbTaskResult", taskResult);
    }

    @Override
    public boolean deleteDbTaskResult(TaskResult taskResult) {
        return deleteDbObject("deleteDbTaskResult", taskResult);
    }

    @Override
    public boolean deleteDbGuiContainer(GuiContainerImpl guiContainer) {
        return deleteDbObject("deleteDbGuiContainer", guiContainer);
    }

    @Override
    public boolean deleteDbModelStatus(ModelStatus modelStatus) {
        return deleteDbObject("deleteDbModelStatus", modelStatus);
    }

    @Override
    public boolean deleteDbModelContainer(ModelContainer modelContainer) {
        String f = "deleteDbModelContainer";
        return deleteDbObject(f, modelContainer);
    }

    @Override
    public boolean deleteDbHistoryValue(HistoryValue historyValue) {
        return deleteDbObject("deleteDbHistoryValue", historyValue);
    }

    @Override
    public boolean writeDbUsageData(UsageData usageData) {
        return writeDbObject("writeDbUsageData", usageData);
    }

    @Override
    public boolean writeDbStatusConfiguration(StatusConfiguration statusConfig) {
        return writeDbObject("writeDbStatusConfiguration", statusConfig);
    }

    @Override
    public boolean deleteDbStatusConfiguration(StatusConfiguration statusConfig) {
        return deleteDbObject("deleteDbStatusConfiguration", statusConfig);
    }

    @Override
    public boolean deleteDbStatusConfigEntry(StatusConfigEntry statusConfigEntry) {
        return deleteDbObject("deleteDbStatusConfigEntry", statusConfigEntry);
    }

    @Override
    public boolean deleteDbEvent(Event event) {
        return deleteDbObject("deleteDbEvent", event);
    }

    @Override
    public boolean deleteDbMonitoredProperty(MonitoredProperty monitoredProperty) {
        return deleteDbObject("deleteDbMonitoredProperty", monitoredProperty);
    }

    @Override
    public boolean deleteDbReportDefinition(ReportDefinition reportDefinition) {
        return deleteDbObject("deleteDbReportDefinition", reportDefinition);
    }

    @Override
    public boolean deleteDbReportSchedulingData(ReportSchedulingData reportschedulingdata) {
        return deleteDbObject("deleteDbReportSchedulingData", reportschedulingdata);
    }

    @Override
    public boolean writeDbSchemaVersion(SchemaVersion schemaVersion) {
        return writeDbObject("writeDbSchemaVersion", schemaVersion);
    }

    @Override
    public boolean writeDbUserPrefs() {
        // Saves the current UserPrefs singleton.
        return writeDbObject("writeDbUserPrefs", UserPrefs.instance());
    }

    @Override
    public int readDbUserPrefs() {
        // Every row read replaces the singleton, so with several rows the last one wins. Derived
        // settings (management addresses, network card, date format) are then computed again.
        // Returns the number of rows read.
        List list = readDbObjects("readDbUserPrefs",
                "from com.renvaza.ihivision.model.UserPrefs");
        if (list == null) {
            return 0;
        }
        for (Object object : list) {
            UserPrefs prefs = (UserPrefs) object;
            UserPrefs.setInstance(prefs);
        }
        if (UserPrefs.instance() != null) {
            UserPrefs.instance().determineMgmtIpAddrs();
            UserPrefs.instance().determineManagementNetworkCard();
            UserPrefs.instance().updateDateFormat();
        }
        return list.size();
    }

    @Override
    public boolean writeDbEvent(Event event) {
        return writeDbObject("writeDbEvent", event);
    }

    @Override
    public int readDbEvents() {
        // The event manager is created before the read so that every loaded event can be added to
        // it. Returns the number of events loaded.
        EventManager.createInstance();
        List list = readDbObjects("readDbEvents",
                "from com.renvaza.ihivision.model.corba.events.Event");
        if (list == null) {
            return 0;
        }
        for (Object object : list) {
            Event event = (Event) object;
            EventManager.instance().addEventFromDb(event);
        }

        return list.size();
    }

    @Override
    public boolean writeDbTrap(IDL_MessagePacket trap) {
        return writeDbObject("writeDbTrap", trap);
    }

    @Override
    public int readDbTraps() {
        // Only counts the stored traps; the objects themselves are not kept.
        List list = readDbObjects("readDbTraps",
                "from com.renvaza.ihivision.service.trap.corba.trapservice.IDL_MessagePacket");
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean writeDbResource(PersistentResourceData resource) {
        return writeDbObject("writeDbResource", resource);
    }

    @Override
    public boolean deleteDbResource(PersistentResourceData resource) {
        return deleteDbObject("deleteDbResource", resource);
    }

    @Override
    public int writeDbResources(List imageList) {
        // Stops at the first write that returns false and returns the number written before it.
        // Since writeDbObject returns true in every case, the result is the list size, for example
        // 5 for five images.
        int i;
        for (i = 0; i < imageList.size(); i++) {
            PersistentResourceData image = (PersistentResourceData) imageList.get(i);
            if (!writeDbResource(image)) {
                break;
            }
        }
        return i;
    }

    @Override
    public PersistentResourceData readDbResource(String name) {
        // Looks up a resource by name. Exactly one match is returned; no match or several matches
        // give null.
        List list = readDbObjects("readDbResource",
                "from com.renvaza.ihivision.model.PersistentResourceData where name=?", name, Hibernate.STRING);
        if (list == null) {
            return null;
        }
        if (list.size() == 1) {
            PersistentResourceData resource = (PersistentResourceData) list.get(0);
            LOGGER.finer("readDbResource(): OK.");
            return resource;
        } else {
            LOGGER.log(Level.FINER,
                    "readDbResource(): Error: Elements: {0}", list.size());
            return null;
        }
    }

    /**
     * Reads only the names of all PersistentResourceData Sounds into a list, not the complete data to save memory
     *
     * @return List<String> of all PersistentResourceData Sounds
     */
    @Override
    public List<String> readAllSoundNames() {
        // Opens its own session and selects only the name column of resources of type 2 (sounds,
        // while readDbImages reads type 1). The session is closed even if the query throws; in
        // that case the exception reaches the caller.
        List<String> retList = new LinkedList<String>();
        org.hibernate.classic.Session session = sessionFactory.openSession();
        List soundNames;
        try {
            Query query = session.createQuery("SELECT s.name FROM PersistentResourceData s WHERE s.resourceType = 2");
            soundNames = query.list();
        } finally {
            session.close();
        }

        for (Object obj : soundNames) {
            retList.add((String) obj);
        }

        return retList;
    }

    @Override
    public int readDbImages(boolean deleteUpdatedIcons) {
        // When asked, the stored copies of updated icons are deleted first, so the versions
        // shipped with the program are used instead.
        if (deleteUpdatedIcons) {
            LOGGER.severe("delete updated icons from database");
            deleteUpdatedIcons();
        }

        // Ordering by resourceid keeps the stored copy with the lowest id for each name and
        // deletes later duplicates. Example: ids 3 and 7 both named "a" load id 3 and delete id 7.
        // The return value counts every row read, including deleted duplicates.
        List list = readDbObjects("readDbImages",
                "from com.renvaza.ihivision.model.PersistentResourceData where resourceType = 1 order by resourceid");
        if (list == null) {
            return 0;
        } else {
            List<String> loadedImageNameList = new ArrayList<String>();
            int numDeletedImages = 0;
            for (Object object : list) {
                PersistentResourceData image = (PersistentResourceData) object;
                if (!loadedImageNameList.contains(image.getName())) {
                    loadedImageNameList.add(image.getName());
                    Iconkit.instance().addImageData(image);
                } else {
                    System.err.println(":::::: Image already loaded: id: " + image.getDbId() + ", image: " + image.getName());
                    deleteDbResource(image);
                    ++numDeletedImages;
                }
            }
            System.err.println(":::::: Number of deleted images: " + numDeletedImages);
            return list.size();
        }
    }

    /**
     * Deletes stored icons listed in the changed-icon files. An image is deleted only if its name
     * starts with "/com/renvaza/" and contains one of the listed names, and at most once. If
     * both files give no names, nothing is deleted.
     */
    private void deleteUpdatedIcons() {

        // Reads all stored images first; both list files are read only if that succeeds.
        List imageList = readDbObjects("readDbImages",
                "from com.renvaza.ihivision.model.PersistentResourceData where resourceType = 1");
        if (imageList == null) {
            return;
        } else {
            List<String> updatedIconFilenameList = readUpdatedIconFilenameLists(
                    new String[]{"ChangedIcons.txt", "ChangedPsmIcons.txt"});
            if (updatedIconFilenameList.isEmpty()) {
                System.err.println("Cannot read UpdatedIconFilenameList");
                return;
            }

            for (Object object : imageList) {
                PersistentResourceData image = (PersistentResourceData) object;
                for (String updatedIconFilename : updatedIconFilenameList) {
                    // Substring match: a listed "icons/x.png" matches the stored name
                    // "/com/renvaza/net/icons/x.png". The break makes sure each image is deleted
                    // at most once.
                    if (image.getName().startsWith("/com/renvaza/") && image.getName().
                            contains(updatedIconFilename)) {
                        deleteDbResource(image);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Read files with icon filenames to delete. Filenames are separated by \n. Filenames can contain directory names separated by \ ("Win"). Directory separators are replaced by /. Lines which
     * are empty are ignored.
     *
     * @param fileNames names of the files to read
     * @return all filenames read
     */
    private List<String> readUpdatedIconFilenameLists(String[] fileNames) {
        List<String> ret = new ArrayList<String>();
        for (String fileName : fileNames) {
            // A file that is missing or fails to read returns null and adds nothing; the names
            // from the other file are still used.
            List<String> list = readUpdatedIconFilenameList(fileName);
            if (list != null) {
                ret.addAll(list);
            }
        }
        return ret;
    }

    private List<String> readUpdatedIconFilenameList(String filename) {
        List<String> ret = new ArrayList<String>();
        // Looks for the name directly first, then under the OEM product package path plus
        // "/data/icons/". If neither is found, the method returns null.
        File file = FileSystemHelper.findFile(filename);
        if (file == null) {
            String prodPackage = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_PACKAGE_RELPATH");
            file = FileSystemHelper.findFile(prodPackage + "/data/icons/" + filename);
            if (file == null) {
                LOGGER.log(Level.SEVERE, "file not found! file: {0}", filename);
                return null;
            }
        }

        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            LOGGER.log(Level.SEVERE, "Cannot read file! file: {0}", filename);
            return null;
        }
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only completely empty lines are skipped; lines with spaces are kept. A read
                // error returns null, dropping the names already collected.
                if (line.length() > 0) {
                    ret.add(convertToUnixFileName(line));
                }
            }
        } catch (IOException e) {
            LOGGER.severe("Read error!");
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException ex) {
            }
        }
        return ret;
    }

    private String convertToUnixFileName(String fileName) {
        // The regex "\\\\" matches one backslash. Example: "icons\net\a.png" becomes
        // "icons/net/a.png".
        return fileName.replaceAll("\\\\", "/");
    }

    @Override
    public boolean writeDbPropertyType(PropertyType pt) {
        return writeDbObject("writeDbPropertyType", pt);
    }

    @Override
    public boolean writeDbUserDefPropertyType(UserDefPropertyType udpt) {
        return writeDbObject("writeDbUserDefPropertyType", udpt);
    }

    @Override
    public boolean writeDbSnmpConfigGuess(SnmpConfigGuessDb sgc) {
        return writeDbObject("writeDbConfigGuess", sgc);
    }

    @Override
    public boolean writeDbEnumType(EnumType et) {
        return writeDbObject("writeDbEnumType", et);
    }

    @Override
    public boolean writeDbMib(Mib mib) {
        return writeDbObject("writeDbMib", mib);
    }

    @Override
    public boolean deleteDbMib(Mib mib) {
        return deleteDbObject("deleteDbMib", mib);
    }

    @Override
    public boolean deleteDbIpMacAddr(IpMacAddr ipMacAddr) {
        return deleteDbObject("deleteDbIpMacAddr", ipMacAddr);
    }

    @Override
    public boolean deleteDbPropertyType(PropertyType pt) {
        // The enum types are deleted in the same batch, ahead of their property type. The
        // in-memory enum list is emptied before the batch is written.
        List list = new ArrayList();
        if (pt.getEnumTypeList() != null) {
            list.addAll(pt.getEnumTypeList());

            pt.getEnumTypeList().clear();
        }
        list.add(pt);
        return deleteDbObjects("deleteDbPropertyType", list);
    }

    @Override
    public boolean deleteDbUserDefPropertyType(UserDefPropertyType upt) {
        return deleteDbObject("deleteDbUserDefPropertyType", upt);
    }

    @Override
    public boolean deleteDbSnmpConfigGuess(SnmpConfigGuessDb scg) {
        return deleteDbObject("deleteDbSnmpConfigGuess", scg);
    }

    /**
     * Checks whether the given object is the DB listener of this connection.
     *
     * @param dbListener object to check
     */
    @Override
    public boolean isDbListener(Object dbListener) {
        // Identity check against the single listener instance held by this connection.
        return dbListener == DB_LISTENER;
    }
    /**
     * One shared listener for all registered objects, so isDbListener can test by identity.
     */
    private final DbListener DB_LISTENER = new DbListener();

    /**
     * Starts DB listening for a object.<br>
     * Changes in the given object and it's containers will be saved to the database.
     *
     * @param persistable object to be saved in the database
     */
    @Override
    public void addDbListener(CallbackDrivenPersistable persistable) {
        // After the superclass registration, the same listener is added as both property listener
        // and container listener, so changes are saved and released containers are deleted.
        super.addDbListener(persistable);
        persistable.addPropertyChangeListener(DB_LISTENER);
        persistable.addContainerListener(DB_LISTENER);
    }

    /**
     * Internal class to handle listency.<br>
     * Changes done to the given object and it's containers will be saved to the database.
     *
     */
    private class DbListener implements PropertyChangeListener,
            ContainerListener {

        /**
         * Is called when the property of the object has been changed.<br>
         * The object that changed will be saved to the database
         *
         * @param evt
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Each change is saved as its own batch. Only persistables that are already saved and
            // not deleted are written; new objects and sources that are not Persistable are
            // ignored, so new objects must be saved explicitly first. The FINE log for a
            // ModelStatus reads its model container.
            Object o = evt.getSource();
            List l = new ArrayList();
            l.add(o);
            if (o instanceof Persistable) {
                Persistable persistable = (Persistable) o;
                if (persistable.wasSavedOnDb() && !persistable.isDbDeleted()) {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        if (persistable instanceof GuiContainerImpl) {
                            LOGGER.log(Level.FINE,
                                    "propertyChange: {0}={1}, saving GuiContainerImpl {2}",
                                    new Object[]{evt.getPropertyName(), evt.getNewValue(),
                                        ((GuiContainerImpl) persistable).getDisplayLabel()});
                        } else if (persistable instanceof ModelContainer) {
                            LOGGER.log(Level.FINE,
                                    "propertyChange: {0}={1}, saving ModelContainer {2}",
                                    new Object[]{evt.getPropertyName(), evt.getNewValue(),
                                        ((ModelContainer) persistable).getDescriptionLabel()});
                        } else if (persistable instanceof ModelStatus) {
                            LOGGER.log(Level.FINE,
                                    "propertyChange: {0}={1}, saving ModelStatus {2}",
                                    new Object[]{evt.getPropertyName(), evt.getNewValue(),
                                        ((ModelStatus) persistable).getModelContainer()
                                        .getDescriptionLabel()});
                        }
                    }
                    writeDeleteDbObjects("writeDb " + o.getClass().getName(), true,
                            l);
                }
            }
        }

        /**
         * Not needed!
         */
        @Override
        public void containersInserted(ContainerEvent[] events) {
        }

        /**
         * Not needed!
         */
        @Override
        public void containersRemoved(ContainerEvent[] events) {
        }

        /**
         *
         * {@inheritDoc }
         */
        @Override
        public void containersReleased(ContainerEvent[] events) {
            // Collects one delete batch for all released containers. For a model container, its
            // saved history values are added before the container itself. Objects never saved or
            // already deleted are left out. An empty list makes no database call.
            List list = new ArrayList();
            for (ContainerEvent event : events) {
                Object removedContainer = event.getContainer();
                if (removedContainer instanceof Persistable) {
                    Persistable object = (Persistable) removedContainer;
                    if (removedContainer instanceof ModelContainer) {
                        ModelContainer mc = (ModelContainer) removedContainer;
                        List<HistoryValue> historyValues = mc.getHistoryValueList();
                        synchronized (historyValues) {
                            for (Persistable hv : historyValues) {
                                if (hv.wasSavedOnDb() && !hv.isDbDeleted()) {
                                    list.add(hv);
                                }
                            }
                        }
                    }

                    if (object.wasSavedOnDb() && !object.isDbDeleted()) {
                        list.add(object);
                    }
                }
            }

            writeDeleteDbObjects("containersReleased", false, list);
        }
    }

    private void defaultHandleDbError(List<DbEntry> list, Exception exception, DbEntry dbEntry) {
        // Builds the message from the exception and the failing entry, writes it to the DB error
        // log and the console, and sets the sticky dbError flag.
        String msg = "DB Error: " + exception.toString();
        if (dbEntry != null) {
            msg = msg + ", " + dbEntry.toString();
        }

        addDbErrorLogMessage(msg);

        exception.printStackTrace();
        dbError = true;
        dbErrorCounter++;
        // The counter is raised before and lowered after the event. The event is written only when
        // the raised value is 1, and any failure while writing it is ignored.
        if (dbErrorCounter == 1) {
            // Write an event
            try {
                EventManager.instance().addEvent(Severity.ES_ERROR,
                        Category.EC_APP_INFO, "db", "${EVENT_KERNEL}",
                        "", "DB Error");
            } catch (Exception e) {
            }
        }
        dbErrorCounter--;
    }

    @Override
    public boolean hasDbError() {
        return dbError;
    }

    class DbTransactionInfo {

        int transactionCounter = 0;
    }

    /**
     * Pairs an object with its operation (save or delete) and the database id it had when the
     * entry was created. The id stays -1 for objects that are neither Persistable nor Event.
     */
    class DbEntry {

        Object object;
        boolean isWriteToDb;
        long oldDbId = -1;

        DbEntry(Object object, boolean isWriteToDb) {
            this.object = object;
            this.isWriteToDb = isWriteToDb;
            if (object instanceof Persistable) {
                Persistable per = (Persistable) object;
                oldDbId = per.getDbId();
            } else if (object instanceof Event) {
                Event event = (Event) object;
                oldDbId = event.eventId;
            }
        }

        /**
         * Puts back the id captured at construction if the object's id has changed since then, and
         * reports the change on the console.
         */
        public void resetDbId() {
            if (object instanceof Persistable) {
                Persistable per = (Persistable) object;
                if (per.getDbId() != oldDbId) {
                    per.setDbId(oldDbId);
                    System.err.println("resetDbId(): " + object);
                }
            } else if (object instanceof Event) {
                Event event = (Event) object;
                if (event.eventId != oldDbId) {
                    event.eventId = oldDbId;
                    System.err.println("resetDbId(): " + object);
                }
            }
        }

        /**
         * Marks Persistable and Event objects as deleted; objects of other types are not changed.
         */
        public void setDbDeleted() {
            if (object instanceof Persistable) {
                Persistable per = (Persistable) object;
                per.setDbDeleted(true);
            } else if (object instanceof Event) {
                Event event = (Event) object;
                event.dbDeleted = true;
            }
        }

        /**
         * Objects other than Persistable and Event are never reported as deleted, so they are
         * never skipped.
         */
        public boolean isDbDeleted() {
            if (object instanceof Persistable) {
                Persistable per = (Persistable) object;
                return per.isDbDeleted();
            } else if (object instanceof Event) {
                Event event = (Event) object;
                return event.dbDeleted;
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            return "Object: " + object.toString() + " (" + getDbOperationStr() + ")";
        }

        /**
         * Describes the operation from the captured id. Examples: a delete always gives "Delete";
         * saving with id 0 gives "Insert", with 42 gives "Update", and with -1 (a type without an
         * id) gives "Insert/Update".
         */
        private String getDbOperationStr() {
            if (!isWriteToDb) {
                return "Delete";
            } else if (oldDbId == -1) {
                return "Insert/Update";
            } else if (oldDbId == 0) {
                return "Insert";
            } else {
                return "Update";
            }
        }
    }

    public static void addDbErrorLogMessage(String message) {
        // Each entry starts with the current date, then a line separator, then the message. The
        // message is also logged at INFO level.
        addDbErrorLogEntry(new Date().toString() + ": " + System.getProperty(
                "line.separator") + message);
        LOGGER.info(message);
    }

    /**
     * Prints the stack trace into a string for the DB error log, optionally preceded by a message
     * and followed by a separator line.
     */
    public static void addDbErrorLogStackTrace(String message, Throwable t, boolean sep) {
        if (message != null && message.length() > 0) {
            addDbErrorLogMessage(message);
        }
        Writer w = new StringWriter();
        PrintWriter pw = new PrintWriter(w);
        t.printStackTrace(pw);
        addDbErrorLogEntry(w.toString());
        if (sep) {
            addDbErrorLogEntry("----------------------------------------"
                    + "---------------------------------------------");
        }
    }

    private static void addDbErrorLogEntry(String entry) {
        // Nothing is written while logging is disabled, or when the ../log/services directory
        // cannot be found.
        if (!isLogEnabled()) {
            return;
        }
        File pathInfo = FileSystemHelper.findFile("../log/services");
        if (pathInfo != null) {
            String logBaseName = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_COMPACT");
            // The file name is the OEM compact product name plus "DbError.%g.log"; the %g
            // placeholder is left for RotatingFilesetHandler to fill.
            File errorLogFile = new File(pathInfo.getAbsolutePath() + "/" + logBaseName + "DbError.%g.log");
            // A handler is opened and closed again for every entry. The autoflushing PrintStream
            // writes the entry before try-with-resources closes the handler.
            try (RotatingFilesetHandler rfh = new RotatingFilesetHandler(errorLogFile.getAbsolutePath())) {
                rfh.setUseParent(false);
                PrintStream ps = new PrintStream(rfh, true);
                ps.println(entry);
            } catch (IOException e) {
                System.err.println("Exception: " + e);
            }
        }
    }

    /**
     * Turns writing to the DB error log file on or off; it is read and written only through the
     * synchronized accessors below.
     */
    private static boolean logEnabled = true;

    public static synchronized boolean isLogEnabled() {
        return logEnabled;
    }

    public static synchronized void setLogEnabled(boolean enable) {
        logEnabled = enable;
    }
}
