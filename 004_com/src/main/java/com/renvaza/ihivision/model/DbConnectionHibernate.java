/*
 * Persists the network-management model through Hibernate. It builds the Hibernate configuration
 * and session factory, and picks a database-specific adapter from the JDBC URL. Public write and
 * delete methods gather the affected objects into lists and wrap each one as a DbEntry.
 * writeDeleteDbObjectsNow then commits each batch in one locked session, or hands a failure to an
 * error handler. Loading reads the Project through HQL and rebuilds containers, statuses, GUI
 * elements, history and report data with plain SQL, linking rows through id maps. A DbListener on
 * persisted objects saves them on property changes and deletes them when containers are released;
 * connectDb must run first, since sessionFactory is null until then.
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
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.TransientObjectException;
import org.hibernate.cfg.Configuration;
import org.hibernate.type.NullableType;

public class DbConnectionHibernate extends DbConnection{
    
    private final boolean emergencyExit = false;
    private final boolean debugInfo = false;
    
    // db error handling
    private int dbErrorCounter = 0;
    /**
     * Set to true by defaultHandleDbError and returned by hasDbError. Nothing in this class sets
     * it back to false, so after the first failed write the flag stays up for the life of the
     * object.
     */
    private boolean dbError = false;
    /**
     * Gate checked at the start of both write paths. prepareToStop clears it, and from then on
     * every write or delete returns false without touching the database.
     */
    private boolean writeToDb = true;
    /**
     * Created lazily by getDBAdapter from the JDBC URL. It stays null if the adapter class cannot
     * be loaded or constructed, which is why prepareToStart and shutdownFastDb test it before use.
     */
    private DBAdapter adapter;
    
    ////////////////////////////////////////////////////////////////////////////////
    // hibernate db
    
    private Configuration configuration;
    /**
     * Built by connectDb and set back to null by disconnectDb. Every read and write opens a fresh
     * session from it for a single operation, so none of the persisted objects stays attached to a
     * long-lived session.
     */
    private SessionFactory sessionFactory = null;
    
    /**
     * Threshold in milliseconds for the slow-lock and slow-transaction log messages. For example,
     * a lock wait of 620 ms is logged, while one of 480 ms is not.
     */
    private final static long MAX_SYNC_DELAY = 500; // in [ms]
    private final static boolean STACK_TRACE_ON_SYNC_DELAY = false;
    
    /**
     * Process-wide instance registered through setInstance; getInstance returns null until
     * something registers one.
     */
    private static DbConnectionHibernate INSTANCE = null;
    
    /**
     * Switch for the DbError log file, read and written through the synchronized accessors further
     * down. When it is false, addDbErrorLogEntry writes nothing to the file, but
     * addDbErrorLogMessage still sends the message to the logger.
     */
    private static boolean logEnabled = true;
    
    public static void setInstance(DbConnectionHibernate instance)
    {
        INSTANCE = instance;
    }
    
    public static DbConnectionHibernate getInstance() {return INSTANCE;}
    
    // Liste mit Informationen über die aktuell im Projekt vorhandenen
    // psm-Installationen
    private List<String> getPsmModuleManifestInfos()
    {
        // Builds one manifest string per PSM of the current project from its jar file name and
        // module identifier. PSMs without a jar file or jar name are left out, so the list can be
        // shorter than the PSM list or empty. HiVisionModel must already hold a project.
        List<String> classes = new ArrayList<String>();
        for (Psm psm : HiVisionModel.instance().getProject().getAllPsmList())
        {
            if ( psm.getJarFile()!=null && psm.getJarFile().getName()!=null )
            {
                classes.add( new AbstractDBAdapter.ModuleManifestInfo(psm.getJarFile().getName(),
                                                    psm.getModuleIdentifier()).toString() );
            }
        }
        return classes;
    }
    
    
    /**
     * Zwischenspeicherung in andere Datei.
     */
    @Override
    public void saveAs(String new_dbFilename) throws IOException {
        try
        {
            // The current PSM manifest strings are passed along with the target file name. Both
            // the I/O exception and any other exception are printed and rethrown unchanged, so the
            // caller still sees the failure.
            adapter.saveAs(new_dbFilename,getPsmModuleManifestInfos());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Führt einen Checkpoint aus
     */
    @Override
    public void checkpoint()
    {
        // Delegates straight to the adapter, so getDBAdapter or prepareToStart must have created
        // it before a checkpoint is requested.
        adapter.checkpoint();
    }
    
    
    /**
     * Neue Datenbank laden. Wird sie geladen, so wird die aktuelle Datenbank
     * vorher geschlossen.
     */
    @Override
    public FileOperationResult load(String new_dbFilename, Runnable runnable, boolean ignoreModuleManifestInfos) throws IOException {
        // Loading takes two adapter calls. The first, with the final flag true, decides
        // hasBeenLoaded and fills infos with messages. If it refuses but left messages, and the
        // caller asked to ignore module manifest information, loading still goes ahead.
        List<String> currentPsmModuleManifestInfos = getPsmModuleManifestInfos();
        List<String> infos = new ArrayList<String>();
        boolean hasBeenLoaded = adapter.load(new_dbFilename,runnable,currentPsmModuleManifestInfos,infos,true);
        if (!hasBeenLoaded && !infos.isEmpty() && ignoreModuleManifestInfos)
        {
            hasBeenLoaded = true;
        }
        if (hasBeenLoaded)
        {
            // Before the second adapter call, writes are stopped and drained, the database is shut
            // down fast and the session factory is closed. This way no session still works on the
            // old database while the new file is loaded.
            prepareToStop();
            shutdownFastDb();
            disconnectDb();
            
            // infos is reused for the second call, so a successful result carries only that call's
            // messages. When hasBeenLoaded stays false, the messages from the first call are
            // returned instead.
            infos.clear();  // erneut verwenden, sollte aber leer sein.
            adapter.load(new_dbFilename,runnable,currentPsmModuleManifestInfos,infos,false);
        }
        return new FileOperationResult(hasBeenLoaded, infos.toArray(new String[infos.size()]));
    }
    
    
    /**
     * Die aktuelle Datenbank wird geschlossen und gelöscht.
     */
    @Override
    public void removeDb() {
        // Order matters here. First writes are blocked and pending ones drained, then the database
        // is shut down. Only then is it deleted under the lock, and the superclass cleanup runs
        // last.
        LOGGER.info("Preparing to stop database access");
        prepareToStop();
        LOGGER.info("Initiating database shutdown");
        shutdownFastDb();
        lock.lock();
        try
        {
            LOGGER.info("Initiating database deletion");
            getDBAdapter().deleteDB();
        }
        finally
        {
            lock.unlock();
        }
        super.removeDb();
    }
    
    @Override
    public boolean isPersistent()
    {
        return true;
    }
    
    ////////////////////////////////////////////////////////////////////////////////
    //
    // public methods
    //
    ////////////////////////////////////////////////////////////////////////////////
    
    public Configuration getConfiguration()
    {
        // Built once and cached: later calls return the same Configuration, including the mappings
        // and the hbm2ddl setting that connectDb adds to it.
        if (configuration==null)
        {
            configuration = new Configuration();
            // Entwicklungs-Eigenschaften laden, falls vorhanden.
            try {
                // Optional development overrides. If hibernate.develop.properties is found, its
                // entries are added on top of the configuration. Any failure, including a file
                // that does not exist, only logs a message and the defaults stay in place.
                File f = FileSystemHelper.findFile("hibernate.develop.properties");
                FileInputStream is = new FileInputStream(f);
                Properties conf = new Properties();
                conf.load(is);
                configuration.addProperties(conf);
                LOGGER.info("Adding hibernate.develop.properties");
            }
            catch(Exception e){
                LOGGER.info("No hibernate.develop.properties found");
            }
            LOGGER.finest("connectDb(): new Configuration()");
            // show_sql is forced to false after the development properties are merged, so those
            // properties cannot switch SQL echoing on.
            configuration.setProperty("hibernate.show_sql","false");
            // A connection URL that still contains the literal INSTALLATION_PATH is rejected with
            // IllegalArgumentException before any connection is attempted.
            if ( configuration.getProperty("hibernate.connection.url").contains("INSTALLATION_PATH"))
            {
                throw new IllegalArgumentException("Property hibernate.connection.url not properly set");
            }
        }
        return configuration;
    }
    
    private DBAdapter getDBAdapter()
    {
        if (adapter==null)
        {
            // The adapter class name comes from the second colon-separated token of the URL, in
            // upper case. Example: "jdbc:derby:/data/db" splits into "jdbc" and "derby", so the
            // class loaded is com.renvaza.ihivision.model.DBAdapterDERBY.
            String url = getConfiguration().getProperty("hibernate.connection.url");
            // Datenbanktyp aus dem Verbindungsstring herauslesen.
            StringTokenizer st = new StringTokenizer(url,":");
            
            st.nextToken();  // jdbc
            String dbtyp = st.nextToken();  // z.B. derby
            String adapterName = "com.renvaza.ihivision.model.DBAdapter"+dbtyp.toUpperCase();
            adapter = null;
            try
            {
                // The adapter is created by reflection through its no-argument constructor. If
                // loading or construction fails, the stack trace is printed and adapter stays
                // null. If only initialise throws, the constructed adapter object is kept.
                adapter = (DBAdapter) Class.forName(adapterName).newInstance();
                adapter.initialise(getConfiguration());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return adapter;
    }
    
    
    
    @Override
        public void prepareToStart()
        {
            // Creates the adapter if needed and runs its setup. When the adapter could not be
            // created, this does nothing and reports no error.
            getDBAdapter();
            if (adapter!=null)
            {
                adapter.setup();
            }
        }
    
    
    
    /** prepareToStop(). Verhindert die Datenbank-Schreibzugriffe */
    private boolean prepareToStop() {
        LOGGER.log(Level.INFO,"Preparing to stop database access");
        // Clearing writeToDb first makes new writes return at once. Taking and then releasing the
        // lock waits for any write already inside the locked section to finish. The method always
        // returns true.
        writeToDb = false;
        try
        {
            LOGGER.info("Obtaining database lock");
            lock.lock();
        }
        finally
        {
            lock.unlock();
        }
        LOGGER.info("All pending database operations finished");
        return true;
    }
    
 
    @Override
    public boolean connectDb(boolean addMapping, int mode)
    {
        LOGGER.log(Level.FINE,"connectDb(), mapping: {0}, connectionMode: {1}", new Object[]{Boolean.valueOf(addMapping), Integer.valueOf(mode)});
        // Both calls only create what does not exist yet. They must run before the configuration
        // field is used directly below.
        getConfiguration();
        getDBAdapter();

        LOGGER.finest("connectDb(): new Configuration()");
        ////////////////////////////////////////////////
        // Mapping wird gesetzt mittels addResource(resource)

        if (addMapping)
        {
            try
            {
                // Every mapping file is loaded through this class's class loader. A
                // MappingException from any of them logs and returns false before a session
                // factory is built, and sessionFactory keeps its previous value.
                ClassLoader loader = getClass().getClassLoader();
                configuration.addResource("com/renvaza/ihivision/model/hibernate/SchemaVersion.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/Psm.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/Mib.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/PropertyType.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/UserDefPropertyType.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/EnumType.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/StatusConfiguration.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/StatusConfigEntry.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/SnmpConfigGuess.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/Project.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/Device.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/IpMacAddr.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/ModelContainer.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/ModelStatus.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/GuiContainer.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/HistoryValue.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/UserPrefs.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/Event.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/Trap.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/TrapVarBind.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/Resource.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/MonitoredProperty.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/ReportDefinition.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/ReportSchedulingData.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/Trigger.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/Script.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/TaskDefinition.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/TaskResult.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/TaskSchedule.hbm.xml",loader);
                configuration.addResource("com/renvaza/ihivision/model/hibernate/UsageData.hbm.xml",loader);
            }
            catch(MappingException e){
                LOGGER.log(Level.SEVERE,"Mapping Exception: {0}", e.toString());
                return false;
            }
        }
        
        // mode selects the schema handling: 1 sets hbm2ddl.auto to create and 2 sets it to update.
        // Any other value leaves whatever the configuration already holds.
        switch(mode){
            case 1:
                configuration.setProperty("hibernate.hbm2ddl.auto","create");  // create, create-drop
                break;
                
            case 2:
                configuration.setProperty("hibernate.hbm2ddl.auto","update");
                break;
            
            default:
                break;
        }
        
        try {
            // On success the new factory replaces sessionFactory and true is returned. A
            // HibernateException while building logs and returns false.
            sessionFactory = configuration.buildSessionFactory();
            LOGGER.log(Level.FINEST,"SessionFactory: {0}", sessionFactory);
            return true;
        }
        catch(HibernateException e){
            LOGGER.log(Level.SEVERE,"connectDb(): Exception: {0}", e.toString());
            return false;
        }
    }
    
    @Override
    public void disconnectDb(){
        // Acts only while a session factory exists. Errors while closing it are ignored, and the
        // field is cleared in either case before the adapter is shut down, so a second call does
        // nothing.
        System.err.println("### DbConnectionHibernate.disconnectDb()");
        LOGGER.fine("disconnectDb()");
        if(sessionFactory != null){
            try {
                sessionFactory.close();
            }
            catch(HibernateException e){
            }
            sessionFactory = null;
            getDBAdapter().shutdown();
        }
    }
    
    /** Schnelles Herunterfahren der Datenbank. */
    @Override
    public void shutdownFastDb(){
        System.err.println("### DbConnectionHibernate.shutdownFastDb()");
        // Writes are stopped and drained before the adapter's fast shutdown; without an adapter,
        // only the write stop happens. The session factory stays open, and disconnectDb is the
        // method that closes it.
        prepareToStop();

        if (adapter!=null)
        {
            adapter.shutdownfast();
        }
    }
    
    public SessionFactory getSessionFactory() {return sessionFactory;}
    
    /**
     * Empty in this class. writeDeleteDbObjects still calls this pair around every batch, while
     * the actual Hibernate transaction for each batch is opened inside writeDeleteDbObjectsNow.
     */
    @Override
    public void transactionBegin()
    {
    }
    
    @Override
    public void transactionEnd()
    {
    }
    
    
    private boolean writeDbObject(String type, Object object){
        // Wraps a single object in a list so it goes through the same batch path as list writes.
        List<Object> objects = new ArrayList<Object>();
        objects.add(object);
        return writeDbObjects(type,objects);
    }
    
    /**
     * Public entry for saving a list; every element becomes a save entry in one transaction.
     */
    public boolean writeDbObjects(String type, List objects)
    {
        return writeDeleteDbObjects(type,true,objects);
    }
    
    /**
     * Running total in milliseconds over every batch handled by writeDeleteDbObjects. It is logged
     * together with the inherited lockWait counter, and their difference is reported as database
     * time.
     */
    long duration;
    
    private boolean writeDeleteDbObjects(String type, boolean doSave, List objects)
    {
        // Each object becomes a DbEntry carrying the operation flag, so saves and deletes share
        // one path. The new list is handed on and emptied afterwards, not the caller's list.
        long time = System.currentTimeMillis();
        transactionBegin();
        List<DbEntry> saveObjects = new ArrayList<DbEntry>();
        for (Object o : objects)
        {
            saveObjects.add(new DbEntry(o,doSave));
        }
        writeDeleteDbObjectsNow(saveObjects);
        transactionEnd();
        
        // Example: two batches of 120 ms and 80 ms bring duration to 200. With lockWait at 50, the
        // log line then shows Total 200, lock 50, db 150.
        duration += (System.currentTimeMillis() - time);
        LOGGER.log(Level.FINE, "Total: {0}, lock: {1}, db: {2}", new Object[]{Long.valueOf(duration), Long.valueOf(lockWait), Long.valueOf(duration-lockWait)});
        return true;
    }
    
    
    /**
     * Commits one batch of entries under the lock. It returns true on success or for an empty
     * batch, and false when writes are stopped or the batch fails.
     */
    private boolean writeDeleteDbObjectsNow(List<DbEntry> entries)
    {
        // While writes are stopped by prepareToStop, nothing is written and false is returned
        // before the lock is taken.
        if (!writeToDb)
        {
            return false;
        }
        String entryString = "writeDeleteDbObjectsNow";
        Session session = null;
        Transaction txn = null;
        int items = 0;
        int nterror = 0;
        
        long t1 = System.currentTimeMillis();
        // The lock serialises every read and write on the session factory. The wait, t2 minus t1,
        // is logged only when FINE logging is on and the wait exceeds MAX_SYNC_DELAY.
        lock.lock();
        try
        {
            long t2 = System.currentTimeMillis();
            if (LOGGER.isLoggable(Level.FINE) && t2-t1 > MAX_SYNC_DELAY)
            {
                LOGGER.log(Level.INFO, "{0} waiting for lock on SessionFactory for {1} ms", new Object[]{entryString, Long.valueOf(t2-t1)});
            }
    
            int count = entries.size();
            // An empty batch returns true without opening a session. The finally blocks still run,
            // so the lock is released.
            if (count==0)
            {
                return true;
            }
            items = count;
            DbEntry obj = null;
            try
            {
                // All entries of the batch run in one session and one transaction. Either every
                // save and delete is committed, or an exception rolls back the whole batch.
                session = sessionFactory.openSession();
                txn = session.beginTransaction();
                obj = null;
                for (DbEntry entry : entries)
                {
                    obj = entry;
                    // An entry whose object is already flagged as deleted is logged at SEVERE and
                    // skipped, and the rest of the batch goes on.
                    if (entry.isDbDeleted())
                    {
                        LOGGER.log(Level.SEVERE,"##### ##### ##### ##### Object was deleted!!! operation: {0}, object: {1}", new Object[]{entry.getDbOperationStr(), entry.object});
                    }
                    else if (entry.isWriteToDb)
                    {
                        session.saveOrUpdate(entry.object);
                    }
                    else
                    {
                        // The deleted flag is set before session.delete and set again for every
                        // delete entry after the commit. A rollback does not clear the flag.
                        entry.setDbDeleted();
                        session.delete(entry.object);
                    }
                }
                txn.commit();
                // txn is cleared right after the commit, so the catch block does not try to roll
                // back a committed transaction if session.close throws.
                txn = null;
                session.close();
                
                for (DbEntry entry : entries)
                {
                    if (!entry.isWriteToDb)
                    {
                        entry.setDbDeleted();
                    }
                }
                LOGGER.log(Level.FINEST,"{0}(): OK", entryString);
                return true;
            }
            catch(Exception e){
                // obj holds the entry being processed when the exception occurred, or the last
                // entry if commit or close failed. It is null only when opening the session or
                // starting the transaction failed.
                addDbErrorLogStackTrace(null,e,false);
                if (txn!=null)
                {
                    try
                    {
                        txn.rollback();
                        addDbErrorLogMessage("Rollback OK");
                    }
                    catch(HibernateException re)
                    {
                        addDbErrorLogMessage("Rollback Error, exception: "+re);
                    }
                }
                
                // session is still null when openSession failed; the exception raised by this call
                // is then swallowed by the empty catch.
                try{
                    session.close();
                }
                catch(Exception closeException){
                }
                
                if (obj!=null)
                {
                    // With an error handler registered, the handler gets the failing object, its
                    // operation and the exception, and the method returns false. Without a
                    // handler, defaultHandleDbError logs the error and raises the event. In
                    // neither case are the other entries of the batch retried.
                    if (dbErrorHandler!=null)
                    {
                        int unlocks = 0;
                        try
                        {
                            // Release all locks held by the current thread, let the error
                            // handler run, then reacquire the locks.
                            // The lock is reentrant and may be held several times by this thread,
                            // for example when a write starts from inside another locked call.
                            // Every hold is released so the error handler can run without it, and
                            // the same number is taken back afterwards. The outer finally then
                            // releases the one hold this method took.
                            while(isLockHeldByCurrentThread())
                            {
                                lock.unlock();
                                unlocks++;
                            }
                            addDbErrorLogMessage("entry: "+obj);
                            addDbErrorLogMessage("Exception: "+e);
                            if (e instanceof TransientObjectException)
                            {
                                TransientObjectException toe = (TransientObjectException) e;
                                // For a TransientObjectException, the count and each nested cause
                                // are printed to standard output before the handler runs.
                                System.out.println("count: "+toe.getThrowableCount());
                                for (int i=0; i<toe.getThrowableCount(); i++)
                                {
                                    Throwable t = toe.getThrowable(i);
                                    System.out.println(" t["+i+"]: "+t);
                                }
                            }
                            dbErrorHandler.handleDBError(obj.object, obj.isWriteToDb, e);
                        }
                        catch (Exception ex)
                        {
                            addDbErrorLogMessage("Exception: "+ex);
                            addDbErrorLogStackTrace(null,ex,false);
                        }
                        finally
                        {
                            for (int i=0; i<unlocks; i++)
                            {
                                lock.lock();
                            }
                        }
                        return false;
                    }
                    defaultHandleDbError(entries,e,obj);
                    return false;
                }
                // Reached only when the failure came before the first entry was taken. Execution
                // then falls through, the lock is released and false is returned.
                addDbErrorLogMessage("Entry==null!");
            }
            finally
            {
                // The entry list is emptied on every outcome: success, failure and the empty case.
                entries.clear();
                if (items>0)
                {
                    Date now = new Date();
                    // The time is measured from t2, after the lock was obtained, so the message
                    // covers the database work and not the wait for the lock.
                    long time = now.getTime()-t2;
                    if (time>MAX_SYNC_DELAY)
                    {
                        LOGGER.log(Level.FINE, "DB Transaction of {0} ({1}) objects took {2} ms", new Object[]{Integer.valueOf(nterror), Integer.valueOf(items), Long.valueOf(time)});
                    }
                }
            }
        }
        finally
        {
            lock.unlock();
        }
        
        return false;
        
    }
    
    /**
     * Repair variant used by writeListToDb. It uses the same single-transaction commit, but has no
     * lock-wait logging, no skip of already-deleted entries and no call to the registered error
     * handler. Any failure goes to defaultHandleDbError and returns false.
     */
    private boolean writeDeleteDbObjectsNowRepair(List<DbEntry> obj)
    {
        if (!writeToDb)
        {
            return false;
        }
        String entryString = "writeDeleteDbObjectsNow (Repair)";
        Session session = null;
        Transaction txn = null;
        
        lock.lock();
        try
        {
            DbEntry entry = null;
            try
            {
                session = sessionFactory.openSession();
                txn = session.beginTransaction();
                for (DbEntry o : obj)
                {
                    entry = o;
                    if (entry.isWriteToDb)
                    {
                        session.saveOrUpdate(entry.object);
                    }
                    else
                    {
                        entry.setDbDeleted();
                        session.delete(entry.object);
                    }
                }
                txn.commit();
                txn = null;
                session.close();
                session = null;
                LOGGER.log(Level.FINEST,"{0}(): OK", entryString);
            }
            catch(Exception e){
                if (txn!=null)
                {
                    try
                    {
                        txn.rollback();
                        System.out.println("Rollback OK");
                    }
                    catch(HibernateException re)
                    {
                        System.out.println("Rollback Error");
                    }
                }
                
                try{
                    session.close();
                }
                catch(Exception closeException){
                }
                // entry is the one being processed when the failure happened, or the last one if
                // commit failed. It is null if the session could not be opened.
                defaultHandleDbError(obj,e,entry);
                return false;
            }
            return true;
        }
        finally
        {
            lock.unlock();
        }
        
    }
    
    
    private boolean deleteDbObject(String type, Object object){
        List<Object> objects = new ArrayList<Object>();
        objects.add(object);
        return deleteDbObjects(type,objects);
    }
    
    @Override
    protected boolean deleteDbObjects(String type, List objects)
    {
        // Deletes use the same batch path as saves, with every entry marked as a delete.
        return writeDeleteDbObjects(type,false,objects);
    }
    
    private List readDbObjects(String type, String query){
        // Form for queries that bind no parameter.
        return readDbObjects(type, query, null, null);
    }
    
    /**
     * Runs one HQL query under the lock, in its own session and transaction. A non-null value is
     * bound to the single ? placeholder with the given Hibernate type; with null, the query runs
     * unchanged. Any exception rolls back, logs, prints the trace and ends the process with
     * System.exit(1).
     */
    private List readDbObjects(String type, String query, Object value, NullableType nullableType){
        LOGGER.log(Level.FINE,"{0}()", type);
        List list = null;
        org.hibernate.classic.Session session = null;
        Transaction txn = null;
        long t1 = System.currentTimeMillis();
        lock.lock();
        try
        {
            if (LOGGER.isLoggable(Level.FINE))
            {
                long t2 = System.currentTimeMillis();
                if (t2-t1>MAX_SYNC_DELAY)
                {
                    LOGGER.log(Level.FINE, "{0} waiting for lock on SessionFactory for {1} ms", new Object[]{type, Long.valueOf(t2-t1)});
                }
            }
            try
            {
                session = sessionFactory.openSession();
                txn = session.beginTransaction();
                
                if(value == null){
                    // The classic Hibernate Session find runs a plain HQL string. The
                    // three-argument form binds value with nullableType.
                    list = session.find(query);
                }
                else {
                    list = session.find(query, value, nullableType);
                }
                // The result list is fetched before the commit and the close. Any lazy association
                // on the returned objects that is not yet loaded then has no open session behind
                // it.
                txn.commit();
                session.close();
                LOGGER.log(Level.FINEST,"{0}(): OK: Elements: {1}", new Object[]{type, Integer.valueOf(list.size())});
                return list;
            }
            catch(Exception e){
                if (txn!=null)
                {
                    try
                    {
                        txn.rollback();
                    }
                    catch(HibernateException re)
                    {
                    }
                }
                
                try{
                    session.close();
                }
                catch(Exception closeException){
                }
                LOGGER.log(Level.SEVERE,"{0}(): Error: {1}", new Object[]{type, e});
                e.printStackTrace();
                System.exit(1);
            }
        }
        finally
        {
            lock.unlock();
        }
        
        return list;
    }
    
    ////////////////////////////////////////////////////////////////////////////////
    //
    // read model data
    //
    ////////////////////////////////////////////////////////////////////////////////
    
    static long lastTime=-1;
    
        /**
         * Reads every modelcontainer row with plain JDBC and builds one ModelContainer per row.
         * Reference columns are not resolved here; they go into id maps keyed by the new object
         * and are linked once all tables are in memory. JDBC getLong returns 0 for SQL NULL, so 0
         * means no reference. Property type, user-defined type and device ids of 0 are left out of
         * their maps, while parent and depends-on ids are stored even when 0 and checked later.
         */
        private void readDbModelContainersWithSql(Connection connection,
                                                  List<ModelContainer> mcList,
                                                  Map<Long,ModelContainer> mcMap,
                                                  Map<ModelContainer,Long> mcParentMcIdMap,
                                                  Map<ModelContainer,Long> mcDependsMcIdMap,
                                                  Map mcPtIdMap,
                                                  Map<ModelContainer,Long> mcUserDefPtIdMap,
                                                  Map<ModelContainer,Long> mcDeviceIdMap)
                                                      throws SQLException
    {
        LOGGER.info("Read Table ModelContainer: start");
        Statement stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery("select * from modelcontainer");
        int count = 0;
        // Column positions are looked up once by name, so the loop reads by index. A column that
        // does not exist makes findColumn throw SQLException, which aborts the whole model load.
        int colModelcontainerid = rs.findColumn("modelcontainerid");
        int colParentmodelcontainerid = rs.findColumn("parentmodelcontainerid");
        int colPropertytypeid = rs.findColumn("propertytypeid");
        int colUserdefpropertytypeid = rs.findColumn("userdefpropertytypeid");
        int colDeviceid = rs.findColumn("deviceid");
        int colDependsonmodelcontainerid = rs.findColumn("dependsonmodelcontainerid");
        
        int colInstance = rs.findColumn("instance");
        int colSortnumber = rs.findColumn("sortnumber");
        int colValue = rs.findColumn("value");
        int colTimestamp = rs.findColumn("timestamp");
        int colAdjusttrap = rs.findColumn("adjusttrap");
        int colPolling = rs.findColumn("polling");
        int colPollinginterval = rs.findColumn("pollinginterval");
        int colRecordhistoryringbuffersize = rs.findColumn("recordhistoryringbuffersize");
        int colBubblehelppropagationlevel = rs.findColumn("bubblehelppropagationlevel");
        
        while (rs.next())
        {
            ModelContainer mc = new ModelContainer();
            long modelcontainerid = rs.getLong(colModelcontainerid);
            mc.setAllFromDb(modelcontainerid,
                            rs.getString(colInstance),
                            rs.getLong(colSortnumber),
                            rs.getString(colValue),
                            rs.getTimestamp(colTimestamp),
                            rs.getBoolean(colAdjusttrap),
                            rs.getBoolean(colPolling),
                            rs.getInt(colPollinginterval),
                            rs.getInt(colRecordhistoryringbuffersize),
                            rs.getInt(colBubblehelppropagationlevel));
            
            
            long dependsonmodelcontainerid = rs.getLong(colDependsonmodelcontainerid);
            long parentmodelcontainerid = rs.getLong(colParentmodelcontainerid);
            long propertytypeid = rs.getLong(colPropertytypeid);
            long userdefpropertytypeid = rs.getLong(colUserdefpropertytypeid);
            long deviceid = rs.getLong(colDeviceid);
            mcList.add(mc);
            mcMap.put(Long.valueOf(mc.getModelContainerId()),mc);
            mcParentMcIdMap.put(mc,Long.valueOf(parentmodelcontainerid));
            mcDependsMcIdMap.put(mc, Long.valueOf(dependsonmodelcontainerid));
            
            if (propertytypeid!=0)
            {
                mcPtIdMap.put(mc,Long.valueOf(propertytypeid));
            }
            if (userdefpropertytypeid!=0)
            {
                mcUserDefPtIdMap.put(mc,Long.valueOf(userdefpropertytypeid));
            }
            if (deviceid!=0)
            {
                mcDeviceIdMap.put(mc,Long.valueOf(deviceid));
            }
            
            count++;
        }
        rs.close();
        stmt.close();
        LOGGER.log(Level.INFO,"Read Table ModelContainer: OK: {0} elements", Integer.valueOf(count));
    }
    

    
    /**
     * Same pattern for modelstatus rows. Every status goes into msMap by its id, and its container
     * and status configuration ids are recorded only when they are non-zero.
     */
    private void readDbModelStatusWithSql(Connection connection,
                                          Map<Long,ModelStatus> msMap,
                                          Map<ModelStatus,Long> msMcMap,
                                          Map<ModelStatus,Long> msScMap) throws SQLException
    {
        LOGGER.info("Read Table ModelStatus: start");
        Statement stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery("select * from modelstatus");
        int count = 0;
        
        int colModelstatusid=rs.findColumn("modelstatusid");
        int colModelcontainerid=rs.findColumn("modelcontainerid");
        int colStatusconfigurationid=rs.findColumn("statusconfigurationid");
        int colStatus=rs.findColumn("status");
        int colStatuschanged=rs.findColumn("statuschanged");
        int colDeterminestatus=rs.findColumn("determinestatus");
        
        while (rs.next())
        {
            ModelStatus ms = new ModelStatus();
            ms.setAllFromDb(rs.getLong(colModelstatusid),
                            rs.getInt(colStatus),
                            rs.getBoolean(colStatuschanged),
                            rs.getBoolean(colDeterminestatus));
            
            long modelcontainerid = rs.getLong(colModelcontainerid);
            long configid = rs.getLong(colStatusconfigurationid);
            msMap.put(Long.valueOf(ms.getModelStatusId()),ms);
            if (modelcontainerid!=0)
            {
                msMcMap.put(ms,Long.valueOf(modelcontainerid));
            }
            if (configid!=0)
            {
                msScMap.put(ms, Long.valueOf(configid));
            }
            count++;
        }
        rs.close();
        stmt.close();
        LOGGER.log(Level.INFO,"Read Table ModelStatus: OK: {0} elements", Integer.valueOf(count));
    }
    
    
    /**
     * Same pattern for guicontainer rows. Parent and linked ids are kept even when 0 and filtered
     * later. The model status id is kept only when non-zero, so every key of gcMsMap has a status
     * id.
     */
    private void readDbGuiContainersWithSql(Connection connection,
                                            List<GuiContainerImpl> gcList,
                                            Map<Long,GuiContainerImpl> gcMap,
                                            Map<GuiContainerImpl,Long> gcParentGcIdMap,
                                            Map<GuiContainerImpl,Long> gcLinkedGcIdMap,
                                            Map<GuiContainerImpl,Long> gcMsMap) throws SQLException
    {
        LOGGER.info("Read Table GuiContainer: start");
        Statement stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery("select * from guicontainer");
        int count = 0;
        
        int colGuicontainerid = rs.findColumn("guicontainerid");
        int colParentGc = rs.findColumn("parentguicontainerid");
        int colLinkedGc = rs.findColumn("linkedguicontainerid");
        int colModelstatusid = rs.findColumn("modelstatusid");
        int colConnectionindex = rs.findColumn("connectionindex");
        int colX = rs.findColumn("x");
        int colY = rs.findColumn("y");
        int colLabel = rs.findColumn("label");
        int colImagename = rs.findColumn("imagename");
        int colSymbolname = rs.findColumn("symbolname");
        int colBackgroundimage = rs.findColumn("backgroundimage");
        int colForwardstatus = rs.findColumn("forwardstatus");
        int colStatuscalculatormethod = rs.findColumn("statuscalculatormethod");
        int colConnection = rs.findColumn("connection");
        int colAggregation = rs.findColumn("aggregation");
        int colChassis = rs.findColumn("chassis");
        int colDrawingelement = rs.findColumn("drawingelement");
        int colIstext = rs.findColumn("istext");
        int colopcTagName = rs.findColumn("opcTagName");
        int colpersistentAttributes = rs.findColumn("persistentAttributes");
        
        while (rs.next())
        {
            GuiContainerImpl gc = new GuiContainerImpl();
            
            gc.setAllFromDb(rs.getLong(colGuicontainerid),
                            rs.getInt(colX),
                            rs.getInt(colY),
                            rs.getString(colLabel),
                            rs.getString(colImagename),
                            rs.getString(colSymbolname),
                            rs.getString(colBackgroundimage),
                            rs.getBoolean(colForwardstatus),
                            rs.getBoolean(colConnection),
                            rs.getBoolean(colAggregation),
                            rs.getBoolean(colChassis),
                            rs.getInt(colStatuscalculatormethod),
                            rs.getInt(colConnectionindex),
                            rs.getBoolean(colDrawingelement),
                            rs.getBoolean(colIstext),
                            rs.getString(colopcTagName),
                            rs.getString(colpersistentAttributes));
            
            
            long parentGc = rs.getLong(colParentGc);
            long linkedGc = rs.getLong(colLinkedGc);
            long modelstatusid = rs.getLong(colModelstatusid);
            gcList.add(gc);
            gcMap.put(Long.valueOf(gc.getGuiContainerId()),gc);
            gcParentGcIdMap.put(gc, Long.valueOf(parentGc));
            gcLinkedGcIdMap.put(gc, Long.valueOf(linkedGc));
            if (modelstatusid!=0)
            {
                gcMsMap.put(gc, Long.valueOf(modelstatusid));
            }
            count++;
        }
        rs.close();
        stmt.close();
        LOGGER.log(Level.INFO,"Read Table GuiContainer: OK: {0} elements", Integer.valueOf(count));
    }
    
    
    /**
     * Reads monitoredproperty rows. The GUI container id is kept only when non-zero, and the
     * caller resolves it against gcMap.
     */
    private void readDbMonitoredPropertiesWithSql(Connection connection,
                                                  List<MonitoredProperty> mpList,
                                                  Map<MonitoredProperty,Long> mpGcIdMap) throws SQLException
    {
        LOGGER.info("Read Table MonitoredProperty: start");
        Statement stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery("select * from monitoredproperty");
        int count = 0;
        
        int colMonitoredpropertyid = rs.findColumn("monitoredpropertyid");
        int colGuicontainerid = rs.findColumn("guicontainerid");
        int colStartTime = rs.findColumn("startTime");
        int colStopTime = rs.findColumn("stopTime");
        int colInterval = rs.findColumn("interval");
        int colType = rs.findColumn("type");
        int colActive = rs.findColumn("active");
        int colContainer = rs.findColumn("container");
        int colKey = rs.findColumn("key");
        int colValid = rs.findColumn("valid");
        
        while (rs.next())
        {
            MonitoredProperty mp = new MonitoredProperty();
            
            mp.setAllFromDb(rs.getLong(colMonitoredpropertyid),
                            rs.getTimestamp(colStartTime),
                            rs.getTimestamp(colStopTime),
                            rs.getInt(colInterval),
                            rs.getInt(colType),
                            rs.getBoolean(colActive),
                            rs.getString(colContainer),
                            rs.getString(colKey),
                            rs.getBoolean(colValid));
            
            long guiContainerId = rs.getLong(colGuicontainerid);
            mpList.add(mp);
            if (guiContainerId!=0)
            {
                mpGcIdMap.put(mp,Long.valueOf(guiContainerId));
            }
            count++;
        }
        rs.close();
        stmt.close();
        LOGGER.log(Level.INFO,"Read Table MonitoredProperty: OK: {0} elements", Integer.valueOf(count));
    }
    
    /**
     * Reads reportdefinition rows into two places. The list is later given to the project, and the
     * id map is used to resolve scheduling data.
     */
    private void readDbReportDefinitionsWithSql(Connection connection,
                                                List<ReportDefinition> rdList,
                                                Map<Long,ReportDefinition> rdMap) throws SQLException
    {
        LOGGER.info("Read Table ReportDefinition: start");
        Statement stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery("select * from reportdefinition");
        int count = 0;
        
        int colReportdefinitionid = rs.findColumn("reportdefinitionid");
        int colName = rs.findColumn("name");
        int colTitle = rs.findColumn("title");
        int colLayoutName = rs.findColumn("layoutName");
        int colReportType = rs.findColumn("reportType");
        int colChartType = rs.findColumn("chartType");
        
        while (rs.next())
        {
            ReportDefinition rd = new ReportDefinition();
            
            long id = rs.getLong(colReportdefinitionid);
            rd.setAllFromDb(id,
                            rs.getString(colName),
                            rs.getString(colTitle),
                            rs.getString(colLayoutName),
                            rs.getInt(colReportType),
                            rs.getInt(colChartType));
            
            rdList.add(rd);
            rdMap.put(id, rd);
            
            count++;
        }
        rs.close();
        stmt.close();
        LOGGER.log(Level.INFO,"Read Table ReportDefinition: OK: {0} elements", Integer.valueOf(count));
    }
    
    /**
     * Fills each report definition's property list from the link table. Rows arrive ordered by
     * reportdefinition_position, so properties are appended in their stored order. Both ids are
     * found by linear search, so the cost grows with rows times list sizes. Rows whose definition
     * or property is not found are skipped but still counted.
     */
    private void readDbReportDefinition_MonitoredPropertysWithSql(Connection connection,
                                                                  List<ReportDefinition> rdList,
                                                                  List<MonitoredProperty> mpList) throws SQLException
    {
        LOGGER.info("Read Table ReportDefinition_MonitoredProperty: start");
        Statement stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery("select * from reportdefinition_monitoredproperty order by reportdefinition_position");
        int count = 0;
        
        int colReportdefinitionid = rs.findColumn("reportdefinitionid");
        int colMonitoredpropertyid = rs.findColumn("monitoredpropertyid");
        
        while (rs.next())
        {
            long reportDefinitionId = rs.getLong(colReportdefinitionid);
            long monitoredPropertyId = rs.getLong(colMonitoredpropertyid);
            
            ReportDefinition reportDefinition = null;
            for(ReportDefinition rd: rdList){
                if(rd.getDbId() == reportDefinitionId){
                    reportDefinition = rd;
                    break;
                }
            }
            
            MonitoredProperty monitoredProperty = null;
            for(MonitoredProperty mp: mpList){
                if(mp.getDbId() == monitoredPropertyId){
                    monitoredProperty = mp;
                    break;
                }
            }
            
            if(reportDefinition != null && monitoredProperty != null)
                reportDefinition.getPropertyList().add(monitoredProperty);
            
            count++;
        }
        rs.close();
        stmt.close();
        LOGGER.log(Level.INFO,"Read Table ReportDefinition_MonitoredProperty: OK: {0} elements", Integer.valueOf(count));
    }
    
    /**
     * Reads scheduling data joined with its trigger. The inner join leaves out scheduling rows
     * that have no matching trigger row. Each row yields a Trigger and a ReportSchedulingData that
     * holds it.
     */
    private void readDbReportSchedulingDataWithSql(Connection connection,
                                                   List<ReportSchedulingData> sdList,
                                                   Map<ReportSchedulingData,Long> sdRdIdMap) throws SQLException
    {
        LOGGER.info("Read Table ReportSchedulingData: start");
        Statement stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery("select * from reportschedulingdata r join trigger t on r.triggerId = t.triggerId ");
        int count = 0;
        
        int colReportschedulingdataid = rs.findColumn("reportschedulingdataid");
        int colReportdefinitionid = rs.findColumn("reportdefinitionid");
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
        
        while (rs.next())
        {
            ReportSchedulingData sd = new ReportSchedulingData();
            Trigger trigger = new Trigger();

            trigger.setAllFromDb(rs.getLong(colTriggerId),
                            rs.getTimestamp(colStartTime),
                            rs.getTimestamp(colEndTime),
                            rs.getInt(colRepIntervalValue),
                            rs.getInt(colRepIntervalUnit),
                            rs.getInt(colRepeatCount));
            
            sd.setAllFromDb(rs.getLong(colReportschedulingdataid),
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
            
            sdList.add(sd);
            
            // This variable holds the reportdefinitionid column despite its name. A non-zero value
            // is recorded so the caller can attach the report definition.
            long monitoredPropertyId = rs.getLong(colReportdefinitionid);
            if (monitoredPropertyId!=0)
            {
                sdRdIdMap.put(sd,Long.valueOf(monitoredPropertyId));
            }
            
            count++;
        }
        rs.close();
        stmt.close();
        LOGGER.log(Level.INFO,"Read Table ReportSchedulingData: OK: {0} elements", Integer.valueOf(count));
    }

     /**
      * Rebuilds the model below the Project through the session's JDBC connection. The order
      * matters: containers come first, then statuses that refer to containers, then GUI containers
      * that refer to statuses. History, monitored properties, reports and scheduling follow.
      * Parent, depends-on and link relations come last, once both trees exist. A
      * LazyInitializationException is rethrown; any other exception prints and returns false,
      * leaving the project partly built.
      */
     private boolean readDbModelWithSql(Project project){
        LOGGER.info("Start read SQL tables");
        try
        {
            Session session = sessionFactory.openSession();
            Connection connection = session.connection();
            
            Statement stmt = connection.createStatement();
            // The modelcontainer row count is used only as the initial capacity of the maps; they
            // grow if other tables have more rows.
            ResultSet rs = stmt.executeQuery("select count (*) from modelcontainer");
            rs.next();
            int count = rs.getInt(1);
            rs.close();
            stmt.close();
            LOGGER.log(Level.INFO, "ModelContainer: {0}", Integer.valueOf(count));
            
            List<ModelContainer> mcList = new ArrayList<ModelContainer>();
            Map<Long,ModelContainer> mcMap = new HashMap<Long,ModelContainer>(count);
            Map<ModelContainer,Long> mcParentMcIdMap = new HashMap<ModelContainer,Long>(count);
            Map<ModelContainer, Long> mcDependsOnMcIdMap = new HashMap<ModelContainer,Long>(count);
            Map<ModelContainer, Long> mcPtIdMap = new HashMap<ModelContainer,Long>(count);
            Map<ModelContainer,Long> mcUserDefPtIdMap = new HashMap<ModelContainer,Long>(count);
            Map<ModelContainer,Long> mcDeviceIdMap = new HashMap<ModelContainer,Long>(count);
            Map<ModelStatus,Long> msMcMap = new HashMap<ModelStatus,Long>(count);
            Map<ModelStatus,Long> msScMap = new HashMap<ModelStatus,Long>(count);
            Map<Long,ModelStatus> msMap = new HashMap<Long,ModelStatus>(count);
            List<GuiContainerImpl> gcList = new ArrayList<GuiContainerImpl>();
            Map<Long,GuiContainerImpl> gcMap = new HashMap<Long,GuiContainerImpl>(count);
            Map<GuiContainerImpl, Long> gcMsMap = new HashMap<GuiContainerImpl, Long>(count);
            Map<GuiContainerImpl,Long> gcParentGcIdMap = new HashMap<GuiContainerImpl,Long>(count);
            Map<GuiContainerImpl,Long> gcLinkedGcIdMap = new HashMap<GuiContainerImpl,Long>(count);
            Map<Long,PropertyType> ptMap = new HashMap<Long,PropertyType>(count);
            Map<Long,UserDefPropertyType> userDefPtMap = new HashMap<Long,UserDefPropertyType>(count);

            List<MonitoredProperty> mpList = new ArrayList<MonitoredProperty>();
            Map<MonitoredProperty,Long> mpGcIdMap =  new HashMap<MonitoredProperty,Long>();

            List<ReportDefinition> rdList = new ArrayList<ReportDefinition>();
            Map<Long,ReportDefinition> rdMap =  new HashMap<Long,ReportDefinition>();
            
            List<ReportSchedulingData> sdList = new ArrayList<ReportSchedulingData>();
            Map<ReportSchedulingData,Long> sdRdIdMap =  new HashMap<ReportSchedulingData,Long>();

            long rootMapId = 0;
            long newDeviceMapId = 0;
            long trashMapId = 0;
            long undomapid = 0;
            long roguedevicemapid = 0;
            // Lookup maps for objects already loaded through Hibernate: devices by id, property
            // types and user-defined property types from every PSM, and the non-default status
            // configurations.
            List<Device> devicelist = project.getDeviceList();
            final Map<Long,Device> deviceMap = new HashMap<Long,Device>(devicelist.size());
            for(Device device: devicelist){
                deviceMap.put(device.getDeviceId(), device);
            }
            
            for(Psm psm: project.getAllPsmList()){
                for(PropertyType pt: psm.getPropertyTypeList()){
                    ptMap.put(Long.valueOf(pt.getPropertyTypeId()), pt);
                }
                for(UserDefPropertyType pt: psm.getUserDefPropertyTypeList()){
                    userDefPtMap.put(Long.valueOf(pt.getUserDefPropertyTypeId()), pt);
                }
            }

            List<StatusConfiguration> scList = readDbStatusConfigurations();
            final Map<Long,StatusConfiguration> scMap = new HashMap<Long,StatusConfiguration>(scList.size());
            for(StatusConfiguration sc: scList){
                scMap.put(Long.valueOf(sc.getStatusConfigurationId()), sc);
            }

            {
                LOGGER.info("Read Table Project: start");
                Statement stmt2 = connection.createStatement();
                ResultSet rs2 = stmt2.executeQuery("select * from project");

                int colRootMapId = rs2.findColumn("rootmapid");
                int colNewDeviceMapId = rs2.findColumn("newdevicemapid");
                int colTrashMapId = rs2.findColumn("trashmapid");
                int colUndoMapId = rs2.findColumn("undomapid");
                int colRogueDeviceMapId = rs2.findColumn("roguedevicemapid");
                
                // Only the last project row is kept. With several rows, the ids of the last one
                // win; with none, every map id stays 0.
                while (rs2.next())
                {
                    rootMapId = rs2.getLong(colRootMapId);
                    newDeviceMapId = rs2.getLong(colNewDeviceMapId);
                    trashMapId = rs2.getLong(colTrashMapId);
                    undomapid = rs2.getLong(colUndoMapId);
                    roguedevicemapid = rs2.getLong(colRogueDeviceMapId);
                }
                rs2.close();
                stmt2.close();
                LOGGER.info("Read Table Project: OK");
            }
            
            Parallelizer parallelizer = new Parallelizer();
            
            final List keys = new ArrayList();
            /////////////////////////////////////
            // ModelContainer einlesen
            readDbModelContainersWithSql(connection,mcList,mcMap,mcParentMcIdMap,mcDependsOnMcIdMap,mcPtIdMap,mcUserDefPtIdMap,mcDeviceIdMap);
            
            // Resolves each container's property type, user-defined property type and device.
            // Device and container are linked in both directions, so each can reach the other.
            Parallelizer.Runnable runnableModelContainer = new Parallelizer.Runnable(){
                @Override
                public void run(Object o){
                    ModelContainer mc = (ModelContainer) o;
                    Long propertyTypeId = mcPtIdMap.get(mc);
                    if (propertyTypeId!=null)
                    {
                        mc.setPropertyType(ptMap.get(propertyTypeId));
                    }
                    Long uPropertyTypeId = mcUserDefPtIdMap.get(mc);
                    if (uPropertyTypeId!=null)
                    {
                        mc.setUserDefPropertyType(userDefPtMap.get(uPropertyTypeId));
                    }
                    Long deviceId = mcDeviceIdMap.get(mc);
                    if (deviceId!=null)
                    {
                        Device device = deviceMap.get(deviceId);
                        device.setDevice(mc);
                        mc.setUserDevice(device);
                    }
                }
            };
            
            LOGGER.info("Configure ModelContainer");
            keys.clear();
            keys.addAll(mcPtIdMap.keySet());
            keys.addAll(mcUserDefPtIdMap.keySet());
            keys.addAll(mcDeviceIdMap.keySet());
            parallelizer.execute(mcList, runnableModelContainer);
            
            // Once containers are configured, the device, property type and user-defined type
            // lookups are cleared, because later steps do not use them.
            keys.clear();
            deviceMap.clear();
            ptMap.clear();
            userDefPtMap.clear();
            
            ////////////////////////////////////////////////////////////
            // ModelStatus einlesen
            readDbModelStatusWithSql(connection,msMap,msMcMap,msScMap);

            // Links statuses to their containers and configurations. A configuration id that is
            // not among the non-default configurations resolves to null.
            Parallelizer.Runnable sRunnableModelStatus = new Parallelizer.Runnable(){
                @Override
                public void run(Object o){
                    ModelStatus ms = (ModelStatus)o;
                    Long modelContainerId = msMcMap.get(ms);
                    ModelContainer mc = null;
                    if (modelContainerId!=null)
                    {
                        mc = (ModelContainer) mcMap.get(modelContainerId);
                        mc.addModelStatus(ms);
                        ms.setModelContainer(mc);
                    }
                    Long statusConfigurationId = msScMap.get(ms);
                    if (statusConfigurationId!=null)
                    {
                        ms.setStatusConfiguration(scMap.get(statusConfigurationId));
                    }
                }
            };
            
            LOGGER.info("Configure ModelStatus");
            keys.clear();
            keys.addAll(msMcMap.keySet());
            keys.addAll(msScMap.keySet());
            parallelizer.execute(keys, sRunnableModelStatus);
            
            keys.clear();
            scMap.clear();

            /////////////////////////////////////////////////////
            // GuiContainer einlesen
            readDbGuiContainersWithSql(connection,gcList,gcMap,gcParentGcIdMap,gcLinkedGcIdMap,gcMsMap);

            // Runs only over GUI containers with a non-zero status id, so modelStatusId is never
            // null here. Each GUI container and its status are linked in both directions.
            Parallelizer.Runnable sRunnable1 = new Parallelizer.Runnable(){
                @Override
                public void run(Object o){
                    GuiContainerImpl gc = (GuiContainerImpl)o;
                    Long modelStatusId = gcMsMap.get(gc);
                    ModelStatus modelStatus = msMap.get(modelStatusId);
                    modelStatus.addGuiContainer(gc);
                    gc.setModelStatus(modelStatus);
                }
            };

            LOGGER.info("Configure GuiContainer");

            parallelizer.execute(new ArrayList(gcMsMap.keySet()), sRunnable1);

            
            // History Values einlesen
            {
                LOGGER.info("Read Table HistoryValue: start");
                Statement stmt2 = connection.createStatement();
                // History rows arrive ordered by timestamp, so each container's history list is
                // filled oldest first. A non-zero container id that is not in mcMap throws
                // NullPointerException, which aborts the load with a false result.
                ResultSet rs2 = stmt2.executeQuery("select * from historyvalue order by timestamp");
                int count2 = 0;
                int colHistoryvalueid = rs2.findColumn("historyvalueid");
                int colModelcontainerid = rs2.findColumn("modelcontainerid");
                int colValue = rs2.findColumn("value");
                int colTimestamp = rs2.findColumn("timestamp");
                
                while (rs2.next())
                {
                    HistoryValue hv = new HistoryValue();
                    hv.setAllFromDb(rs2.getLong(colHistoryvalueid),
                                    rs2.getString(colValue),
                                    rs2.getTimestamp(colTimestamp));
                    long modelcontainerid = rs2.getLong(colModelcontainerid);
                    if (modelcontainerid!=0)
                    {
                        ModelContainer mc = mcMap.get(Long.valueOf(modelcontainerid));
                        mc.getHistoryValueList().add(hv);
                        hv.setModelContainer(mc);
                    }
                    count2++;
                }
                rs2.close();
                stmt2.close();
                LOGGER.log(Level.INFO,"Read Table HistoryValue: OK: {0} elements", Integer.valueOf(count2));
            }

            //////////////////////////////////////
            // MonitoredProperties einlesen
            readDbMonitoredPropertiesWithSql(connection,mpList,mpGcIdMap);
            {
                // A GUI container id that is null, 0 or not found in gcMap leaves the property
                // without a GUI container.
                project.setMonitoredPropertyList(mpList);
                for(MonitoredProperty mp: mpList){
                    Long gcId = mpGcIdMap.get(mp);
                    if (gcId==null || gcId==0)
                    {
                        mp.setGuiContainer(null);
                    }else{
                        mp.setGuiContainer(gcMap.get(gcId));
                    }
                }
            }

            /////////////////////////////////////////
            // ReportDefinitions einlesen + ReportDefinition_MonitoredPropertys
            readDbReportDefinitionsWithSql(connection,rdList,rdMap);
            {
                project.setReportDefinitionList(rdList);
            }
            // Must run after both monitored properties and report definitions are read, because it
            // connects the two lists.
            readDbReportDefinition_MonitoredPropertysWithSql(connection,rdList,mpList);

            //////////////////////////////////////
            // ReportSchedulingData einlesen
            readDbReportSchedulingDataWithSql(connection,sdList,sdRdIdMap);
            {
                project.setReportSchedulingDataList(sdList);
                for(ReportSchedulingData sd: sdList){
                    Long rdId = sdRdIdMap.get(sd);
                    if (rdId==null || rdId==0)
                    {
                        sd.setReportDefinition(null);
                    }else{
                        sd.setReportDefinition(rdMap.get(rdId));
                    }
                }
            }
            
            
            // The session is closed once every table is read. The linking that follows works only
            // on the in-memory maps.
            session.close();
            
            LOGGER.info("Read tables OK");
            
            // einige Zuweisungen direkt ...
            project.setRootMap(gcMap.get(rootMapId));
            // Root, new-device and trash maps are looked up without a zero check. An id not found
            // in gcMap sets null.
            project.setNewDeviceMap(gcMap.get(newDeviceMapId));
            project.setTrashMap(gcMap.get(trashMapId));
            
            // An undo map id of 0 sets null, and readDbProject then builds and saves a fresh undo
            // map. The rogue-device map below is handled the same way.
            if (undomapid!=0)
            {
                System.err.println("undoMapId: "+undomapid);
                project.setUndoMap(gcMap.get(Long.valueOf(undomapid)));
            }
            else
            {
                project.setUndoMap(null);
            }

            if (roguedevicemapid!=0)
            {
                project.setRogueDeviceMap(gcMap.get(Long.valueOf(roguedevicemapid)));
            }
            else
            {
                project.setRogueDeviceMap(null);
            }
            
            // Parent and depends-on links are made only now, after every container exists, because
            // a parent row may come later in the table than its child. An id of 0 means no parent
            // or no dependency.
            Parallelizer.Runnable pRunnable1 = new Parallelizer.Runnable(){
                @Override
                public void run(Object o){
                    ModelContainer mc = (ModelContainer)o;
                    Long parentId = mcParentMcIdMap.get(mc);
                    ModelContainer parentMc = null;
                    if (parentId!=null && parentId.intValue()!=0)
                    {
                        parentMc = mcMap.get(parentId);
                        parentMc.add(mc);
                        mc.setParentModelContainer(parentMc);
                    }
                    Long dependsOnId = mcDependsOnMcIdMap.get(mc);
                    if (dependsOnId!=null && dependsOnId.intValue()!=0)
                    {
                        ModelContainer dependsOnMc =mcMap.get(dependsOnId);
                        mc.setDependsOnModelContainer(dependsOnMc);
                    }
                }
            };
            
            
            
            // Same step for GUI containers. Each one is added to its parent, and when it has a
            // linked id it points to that target, which records it in its link list.
            Parallelizer.Runnable pRunnable2 = new Parallelizer.Runnable(){
                @Override
                public void run(Object o){
                    GuiContainerImpl gc = (GuiContainerImpl) o;
                    Long parentId = gcParentGcIdMap.get(gc);
                    GuiContainerImpl parentGc = null;
                    if (parentId!=null && parentId.intValue()!=0)
                    {
                        parentGc = gcMap.get(parentId);
                        parentGc.add(gc,false,false,false,false);
                        gc.setParentGuiContainer(parentGc);
                    }
                    
                    // hier wegen Linkliste
                    Long linkedId = gcLinkedGcIdMap.get(gc);
                    if (linkedId!=null && linkedId.intValue()!=0)
                    {
                        GuiContainerImpl linkedGc = gcMap.get(linkedId);
                        gc.setLinkedGuiContainerImpl(linkedGc);
                        linkedGc.addLink(gc);
                    }
                }
            };
            
            
            
            
            
            LOGGER.info("Build ModelContainer");
            // Container trees are built before GUI trees, and both before the listener step below,
            // which walks the finished GUI tree from the root map.
            parallelizer.execute(mcList, pRunnable1);
            
            LOGGER.info("Build GuiContainer");
            parallelizer.execute(gcList, pRunnable2);
            
            
            LOGGER.info("Add DbConnection");
            // Listeners go on everything reachable from the root map. For each device they go on
            // the device itself and on the hidden containers below its model container. OPC tag
            // names are filled in over the same GUI tree.
            addAllGuiContainerDbListener(project.getRootMap());
            setAllOpcNames(project.getRootMap());
            for(Device device: project.getDeviceList()){
                addDbListener(device);
                device.addPropertyChangeListener(project);
                addAllHiddenModelContainerDbListener(device.getDevice());
            }
            return true;
        }
        catch (org.hibernate.LazyInitializationException e)
        {
            LOGGER.log(Level.SEVERE, "Lazy initialization exception {0}", e.getMessage());
            throw e;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
        /**
         * Recursive walk that attaches the DB listener to a GUI container and all its descendants.
         * For elements that are not links, it also attaches the listener to the element's status
         * and to that status's container. Link elements stop after their children are visited.
         */
        private void addAllGuiContainerDbListener(GuiContainerImpl gc)
        {
            addDbListener(gc);
            for (GuiContainerImpl child:gc.getChildList())
            {
                addAllGuiContainerDbListener(child);
            }
            if (gc.isLink()) return;
            // nur bei realen Elements ModelStatus weitergeben
            ModelStatus modelStatus = gc.getModelStatus();
            if (modelStatus!=null)
            {
                addDbListener(modelStatus);
                ModelContainer modelContainer = modelStatus.getModelContainer();
                if (modelContainer!=null)
                {
                    addDbListener(modelContainer);
                }
            }
        }

        // Alle OPC Namen für GuiContainer->ModelContainer Zuordnung setzen
        private void setAllOpcNames(GuiContainerImpl gc)
        {
            // Only containers whose OPC tag name is empty get a generated unique name, and
            // existing names are kept. The recursion covers every child.
            if (gc.getOpcTagName().length()==0)
            {
                gc.setOpcTagName(OpcServiceUtils.getUniqueName(gc));
            }
            for (GuiContainerImpl child:gc.getChildList())
            {
                setAllOpcNames(child);
            }
        }
        
        /**
         * Walks a device's container tree and attaches the listener only to containers that are
         * not visible, along with all their statuses. The recursion continues into the children of
         * visible and hidden containers alike. It stops where the child list is null.
         */
        private void addAllHiddenModelContainerDbListener(ModelContainer mc)
        {
            if (!mc.isVisible())
            {
                addDbListener(mc);
                for (ModelStatus modelStatus: mc.getModelStatusList())
                {
                    addDbListener(modelStatus);
                }
            }
            if (mc.getChildrenList()==null) return;
            for (ModelContainer child: mc.getChildrenList())
            {
                addAllHiddenModelContainerDbListener(child);
            }
        }
    
    
    ////////////////////////////////////////////////////////////////////////////////
    //
    // write (model) data
    //
    ////////////////////////////////////////////////////////////////////////////////
    
    @Override
    public boolean writeDbPsmAll(Psm psm){
        // Saves a PSM together with its property types, MIBs, SNMP configs, user-defined types and
        // enum types in one batch.
        ArrayList obj = new ArrayList();
        addAllObjectsFromPsm(psm,obj);
        return writeDbObjects("writeDbPSmAll",obj);
    }
    
  @Override
  public boolean deleteDbPsmAll(Psm psm)
  {
    // Deletes the same set of PSM objects in one batch.
    ArrayList obj = new ArrayList();
    addAllObjectsFromPsm(psm, obj);
    return deleteDbObjects("deleteDbPsmAll", obj);
  }
  
    /**
     * With repair, objects are saved in several separate transactions: each device on its own,
     * then statuses in chunks, then all GUI containers, then all events. The method stops with
     * false at the first chunk that fails. Without repair, everything goes in one batch.
     */
    @Override
    public boolean writeDbProjectAll(Project project, boolean repair)
    {
        // Reparatur: alle Objekte in einzelnen Teillisten neu speichern
        if (repair)
        {
          try
          {
                HiVisionModel model = HiVisionModel.instance();
                ArrayList<Object> tmp = new ArrayList();
                int size = 0;
                // Devices
                List<Device> devices = project.getDeviceList();
                // Each device is saved in its own transaction with its IP/MAC entries, model
                // container, all child containers and their history values. Devices saved before a
                // failure therefore stay committed.
                for (Device dev : devices)
                {
                  tmp = new ArrayList();
                  tmp.add(dev);
                  tmp.addAll(dev.getIpMacAddrList());
                  ModelContainer mc = dev.getDevice();
                  if (mc != null)
                  {
                    ArrayList list = new ArrayList();
                    list.add(mc);
                    list.addAll(mc.getAllChildrenRecursive(false));
                    for (Iterator iterator = list.iterator(); iterator.hasNext();)
                    {
                      ModelContainer mc2 = (ModelContainer)iterator.next();
                      tmp.add(mc2);
                      
                      List<HistoryValue> hl = mc2.getHistoryValueList();
                      // The history list is copied while holding its monitor, the same monitor
                      // this class uses wherever it copies history lists.
                      synchronized (hl)
                      {
                        tmp.addAll(hl);
                      }
                    }
                  }
                  size += tmp.size();
                  if (!writeListToDb(tmp, null)) {
                    return false;
                  }
                }
                addDbErrorLogMessage("Repair Project: Save Model, list size: " + size);
                
                // ModelStatus, StatusConfiguration
                List<ModelStatus> msl = new ArrayList<ModelStatus>();
                msl.addAll(model.getAllModelStatus());
                size = 0;
                tmp = new ArrayList<Object>();
                for (int i=0; i<msl.size(); i++)
                {
                    ModelStatus ms = (ModelStatus) msl.get(i);
                    tmp.add(ms);
                    StatusConfiguration sc = ms.getStatusConfiguration();
                    if (sc!=null)
                    {
                        tmp.add(sc);
                        if(sc.getStatusConfigEntryList()!=null)
                        {
                            tmp.addAll(sc.getStatusConfigEntryList());
                        }
                    }
                    // Statuses with their configuration and config entries are flushed once a
                    // chunk holds more than 1000 objects, or at the last status. Example: 2,500
                    // statuses with no configuration are written as chunks of 1001, 1001 and 498.
                    // An empty status list writes nothing.
                    if (tmp.size()>1000 || i==msl.size()-1)
                    {
                        size += tmp.size();
                        if (!writeListToDb(tmp, null)) {
                          return false;
                        }
                        tmp = new ArrayList<Object>();
                    }
                }
                addDbErrorLogMessage("Repair Project: Save Status, list size: " + size);

                // GuiContainer
                tmp = new ArrayList<Object>();
                tmp.addAll(model.getAllGuiContainer());
                if (!writeListToDb(tmp, "GUI")) {
                  return false;
                }
                
              // Events speichern
              tmp = new ArrayList<Object>();
              tmp.addAll(EventManager.instance().getAllEventsList());
              if (!writeListToDb(tmp, "Events")) {
                return false;
              }
              // A completed repair is recorded as an error-severity event with the message DB
              // Error repaired.
              EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_APP_INFO, "db", "${EVENT_KERNEL}", "", "DB Error repaired");
                
                return true;
            }
            catch (Throwable e)
            {
            }
            // Any throwable during repair, including errors, is swallowed and shows up only as a
            // false return.
            return false;
        }
        
        List<Object> obj = new ArrayList<Object>();
        obj.add(project);
        obj.addAll(project.getAllPsmList());
        // History values are collected only when repair is true, and in this branch repair is
        // always false.
        addAllObjectsFromProject(project.getRootMap(),obj,false,repair);
        return writeDbObjects("writeDbProjectAll",obj);
    }
    
    /**
     * Wraps every object with the current writeToDb value as its operation flag, so while writes
     * are enabled every entry is a save. The type label, when given, is used only for the DbError
     * log line.
     */
    private boolean writeListToDb(List o, String type)
    {
      if (type != null && type.length() > 0) {
        addDbErrorLogMessage("Repair Project: Save " + type + ", list size: " + o.size());
      }
      List<DbEntry> obj2 = new ArrayList<DbEntry>();
      for (Object item : o) {
        obj2.add(new DbEntry(item, writeToDb));
      }
      return writeDeleteDbObjectsNowRepair(obj2);
    }
    
    
    
    
    @Override
    public boolean writeDbProjectOnly(Project project, List li)
    {
        // The project goes first, then the extra objects, all in one transaction; a null list
        // saves only the project.
        List list = new ArrayList();
        list.add(project);
        if (li!=null)
        {
            list.addAll(li);
        }
        return writeDbObjects("writeDbProjectOnly",list);
    }
    
    @Override
    public boolean writeDbProjectAndPsmsOnly(Project project, List li)
    {
        // Like writeDbProjectOnly, but every PSM of the project is also saved in the same batch.
        List list = new ArrayList();
        list.add(project);
        list.addAll(project.getAllPsmList());
        if (li!=null)
        {
            list.addAll(li);
        }
        return writeDbObjects("writeDbProjectOnly",list);
    }
    
    /**
     * Depth-first collection. It adds the GUI container, then its status, that status's
     * configuration and container, and, with withHistory, the container's history values. Each
     * child is then handled the same way, in list order.
     */
    private void addAllObjectsFromProject(GuiContainerImpl gc, List list, boolean filter, boolean withHistory){
        list.add(gc);
        
        ModelStatus modelStatus = gc.getModelStatus();
        if (modelStatus!=null)
        {
            list.add(modelStatus);
            StatusConfiguration statusConfig = modelStatus.getStatusConfiguration();
            if (statusConfig!=null)
            {
                list.add(statusConfig);
            }
            ModelContainer modelContainer = modelStatus.getModelContainer();
            if (modelContainer!=null)
            {
                list.add(modelContainer);
                if (withHistory)
                {
                    List<HistoryValue> hl = modelContainer.getHistoryValueList();
                    synchronized (hl)
                    {
                        list.addAll(hl);
                    }
                }
            }
        }
        for (int i=0; i< gc.getChildList().size(); i++){
            GuiContainerImpl child = (GuiContainerImpl)gc.getChildList().get(i);
            addAllObjectsFromProject(child, list, filter, withHistory);
        }
    }
    
    /**
     * Enum types are collected only from property types that have an enum list.
     */
    private void addAllObjectsFromPsm(Psm psm, List list){
        list.add(psm);
        list.addAll(psm.getPropertyTypeList());
        list.addAll(psm.getMibList());
        list.addAll(psm.getSnmpConfigList());
        list.addAll(psm.getUserDefPropertyTypeList());
        for(PropertyType pt: psm.getPropertyTypeList()){
            if (pt.getEnumTypeList()!=null)
            {
                list.addAll(pt.getEnumTypeList());
            }
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////////
    //
    // read (model) data
    //
    ////////////////////////////////////////////////////////////////////////////////
    
    @Override
    public Project readDbProject(){
        LOGGER.info("readDbProject(): start");
        // Exactly one Project row is required; zero or several rows give null. The project is
        // registered with HiVisionModel before the SQL step fills in its model.
        List list = readDbObjects("readDbProject","from com.renvaza.ihivision.model.Project");
            LOGGER.log(Level.FINE,"readDbProject(): end: list: {0}", list);
        if(list == null){
            return null;
        }
        if(list.size() == 1){
            Project project = (Project)list.get(0);
            HiVisionModel.instance().setProject(project);
            // A false result from the SQL step is only not logged; the method continues with
            // whatever was linked.
            if (readDbModelWithSql(project))
            {
                LOGGER.info("Reading SQL-table successfully finished");
            }
            
            // fehlende UndoMap anlegen und speichern
            if (project.getUndoMap()==null)
            {
                // A project without an undo map gets one built and saved, together with the map's
                // GUI container, its status and that status's model container.
                project.buildUndoMap();
                GuiContainerImpl gc = project.getUndoMap();
                List<Object> persistableList = new ArrayList<Object>();
                persistableList.add(gc);
                persistableList.add(gc.getModelStatus());
                persistableList.add(gc.getModelStatus().getModelContainer());
                LOGGER.info("Save project");
                writeDbProjectOnly(project, persistableList);
                LOGGER.info("Undo map created and saved");
            }

            if (project.getRogueDeviceMap()==null)
            {
                // Same for the rogue-device map, except that lineUpObjects is also called on the
                // root map before the save.
                project.buildRogueDeviceMap();
                GuiContainerImpl gc = project.getRogueDeviceMap();
                List<Object> persistableList = new ArrayList<Object>();
                persistableList.add(gc);
                persistableList.add(gc.getModelStatus());
                persistableList.add(gc.getModelStatus().getModelContainer());
                project.lineUpObjects(0,project.getRootMap());
                LOGGER.info("Save project");
                writeDbProjectOnly(project, persistableList);
                LOGGER.info("Rogue device map created and saved");
            }
            
            // The listener and derived-state steps need a root map. They run in order: register
            // the root map, status listeners, GUI listeners, connection states, license checks and
            // tooltips.
            if (project.getRootMap()!=null)
            {
                // ModelStatus-PropertyChangeListener setzen, nur wenn es eine RootMap gibt
                project.addGuiContainer(project.getRootMap());
                
                LOGGER.info("Add modelstatus property change listeners");
                project.getRootMap().setAllModelStatusPropertyChangeListener();

                // GuiContainer: setze GuiContainer-PropertyChangeListener
                LOGGER.info("Add guicontainer property change listeners");
                project.getRootMap().setAllGuiContainerPropertyChangeListener();
                
                LOGGER.info("Calc connection states");
                project.getRootMap().calcAllGuiContainerConnectionProperties();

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
    
    public List<StatusConfiguration> readDbStatusConfigurations(){
        // Only configurations with defaultconfiguration false are read. These are the ones the SQL
        // step links statuses to, so a status that refers to a default configuration gets null.
        return readDbObjects("readDbStatusConfigurations","from com.renvaza.ihivision.model.StatusConfiguration where defaultconfiguration=?",Boolean.valueOf(false),Hibernate.BOOLEAN);
    }
    
    public StatusConfiguration readDbStatusConfiguration(long id){
        // Returns null unless exactly one row has the given id.
        List list = readDbObjects("readDbStatusConfiguration","from com.renvaza.ihivision.model.StatusConfiguration where statusconfigurationid=?",new Long(id),Hibernate.LONG);
        if(list == null || list.size() != 1){
            return null;
        }
        StatusConfiguration sc = (StatusConfiguration)list.get(0);
        return sc;
    }
    
    @Override
    public UsageData readDbUsageData(){
        // No row or several rows yield a fresh UsageData instead of null.
        List list = readDbObjects("readDbUsageData","from com.renvaza.ihivision.model.UsageData");
        if(list == null || list.size() != 1){
            return new UsageData();
        }
        UsageData ud = (UsageData)list.get(0);
        return ud;
    }
    
    ////////////////////////////////////////////////////////////////////////////////
    //
    // public methods
    //
    ////////////////////////////////////////////////////////////////////////////////
    
    @Override
    public boolean writeDbDevicesOnly(List list) {
        return writeDbObjects("writeDbDevicesOnly",list);
    }
    
    @Override
    public boolean writeDbDeviceOnly(Device device){
        return writeDbObject("writeDbDeviceOnly",device);
    }
    
    @Override
    public boolean writeDbDevice(Device device, List objects){
        return writeDbDevice(device, objects, false);
    }
    
    /**
     * 
     * @param onlyUnwritten Es werden v.a. solche Objekte in die Datenbank geschriebe,
     *            die noch nicht gesichert wurden
     */
    @Override
    public boolean writeDbDevice(Device device, List objects, boolean onlyUnwritten){
        LOGGER.log(Level.FINE,"writeDbDevice(): {0}", device);
        if (device!=null)
        {
            ModelContainer mc = device.getDevice();
            LOGGER.log(Level.FINEST,"ModelContainer: {0}", mc);
            if (mc!=null)
            {
                LOGGER.log(Level.FINEST,"Device: {0}", mc.getDevice());
            }
        }
        // One batch holds the device, its model container tree with statuses, configurations and
        // GUI containers, and each extra GUI container from objects with its subtree and history.
        // onlyUnwritten drops statuses, configurations and device GUI containers that are already
        // saved. Model containers and the extra GUI trees are added whatever its value.
        ArrayList list = new ArrayList();
        list.add(device);
        ModelContainer modelContainer = device.getDevice();
        if(modelContainer!=null)
        {
            addAllObjectsFromDevice(modelContainer,list, onlyUnwritten);
        }
        if(objects!=null){
            // objects may hold only GuiContainerImpl elements; any other element fails the cast.
            for(GuiContainerImpl gc: (List<GuiContainerImpl>)objects){
                addAllObjectsFromProject(gc, list,onlyUnwritten,true);
            }
        }
        return writeDbObjects("writeDbDevice",list);
    }
    
    /**
     * Recursive walk over a container. For each status it adds the status and its configuration
     * unless they are filtered out, then the GUI containers showing that status with their
     * subtrees. It then descends into the child containers by index.
     */
    private void addAllObjectsFromDevice(ModelContainer mc, List list, boolean onlyUnwritten){
        list.add(mc);
        for(int i=0; i<mc.getModelStatusList().size(); i++){
            ModelStatus modelStatus = (ModelStatus)mc.getModelStatusList().get(i);
            if (!onlyUnwritten || !modelStatus.wasSavedOnDb())
            {
                list.add(modelStatus);
            }
            StatusConfiguration statusConfiguration = modelStatus.getStatusConfiguration();
            if (statusConfiguration!=null && (!onlyUnwritten || !statusConfiguration.wasSavedOnDb()))
            {
                list.add(statusConfiguration);
            }
            for(int x=0; x<modelStatus.getGuiContainerList().size(); x++)
            {
                addAllObjectsFromDevice((GuiContainerImpl)modelStatus.getGuiContainerList().get(x),list, onlyUnwritten);
            }
        }
        for(int i=0; i<mc.getChildCount(); i++){
            addAllObjectsFromDevice((ModelContainer)mc.getChildAt(i),list, onlyUnwritten);
        }
    }
    
    private void addAllObjectsFromDevice(GuiContainerImpl gc, List list, boolean onlyUnwritten){
        // With onlyUnwritten, a GUI container that is already saved is skipped, but its children
        // are still visited.
        if (!onlyUnwritten || !gc.wasSavedOnDb())
        {
            list.add(gc);    
        }
        for(int i=0; i<gc.getChildList().size(); i++){
            addAllObjectsFromDevice((GuiContainerImpl)gc.getChildList().get(i),list, onlyUnwritten);
        }
    }
    
    
    @Override
    public boolean deleteDbDeviceOnly(Device device){
        boolean b = deleteDbObject("deleteDbDeviceOnly",device);
        device=null;
        return b;
    }
    
    @Override
    public boolean writeDbGuiContainerOnly(GuiContainerImpl gc) {
        return writeDbObject("writeDbGuiContainerOnly",gc);
    }
    
    @Override
    public boolean writeDbGuiContainer(GuiContainerImpl gc) {
        ArrayList all = new ArrayList();
        addAllObjectsFromProject(gc,all,false,false);
        return writeDbObjects("writeDbGuiContainer",all);
    }
    
    @Override
    public boolean writeDbModelStatus(ModelStatus modelStatus){
        return writeDbObject("writeDbModelStatus",modelStatus);
    }
    
    @Override
    public boolean writeDbModelStatusOnly(ModelStatus modelStatus){
        return writeDbObject("writeDbModelStatusOnly",modelStatus);
    }
    
    @Override
    public boolean writeDbModelContainer(ModelContainer mc){
        return writeDbObject("writeDbModelContainer",mc);
    }
    
    @Override
    public boolean writeDbModelContainerOnly(ModelContainer mc){
        return writeDbObject("writeDbModelContainerOnly",mc);
    }
    
    @Override
    public boolean writeDbHistoryValueOnly(HistoryValue hv)
    {
        // A history value whose container is already deleted in the database is not written, and
        // the call still reports success.
        if (hv.getModelContainer().isDbDeleted()) return true;
        return writeDbObject("writeDbHistoryValueOnly",hv);
    }
    
    @Override
    public boolean writeDbMonitoredProperty(MonitoredProperty mp){
        return writeDbObject("writeDbMonitoredProperty",mp);
    }
    
    @Override
    public boolean writeDbReportDefinition(ReportDefinition rd){
        return writeDbObject("writeDbReportDefinition",rd);
    }
    
    @Override
    public boolean writeDbReportSchedulingData(ReportSchedulingData sd){
        return writeDbObject("writeDbReportSchedulingData",sd);
    }
    
    @Override
    public boolean writeDbScriptData(Script script){
        return writeDbObject("writeDbScriptData",script);
    }
    
    @Override
    public boolean deleteDbScriptData(Script script){
        return deleteDbObject("deleteDbScriptData",script);
    }
    
    @Override
    public boolean writeDbTaskDefinition(TaskDefinition taskDefinition){
        return writeDbObject("writeDbTaskDefinition",taskDefinition);
    }
    
    @Override
    public boolean deleteDbTaskDefintion(TaskDefinition taskDefinition){
        return deleteDbObject("deleteDbTaskDefinition",taskDefinition);
    }
    
    @Override
    public boolean writeDbTaskSchedule(TaskSchedule taskSchedule){
        return writeDbObject("writeDbTaskSchedule",taskSchedule);
    }
    
    @Override
    public boolean deleteDbTaskSchedule(TaskSchedule taskSchedule){
        return deleteDbObject("deleteDbTaskSchedule",taskSchedule);
    }
    
    @Override
    public boolean writeDbTaskResult(TaskResult taskResult){
        return writeDbObject("writeDbTaskResult",taskResult);
    }
    
    @Override
    public boolean deleteDbTaskResult(TaskResult taskResult){
        return deleteDbObject("deleteDbTaskResult",taskResult);
    }
    
    @Override
    public boolean deleteDbGuiContainer(GuiContainerImpl gc){
        return deleteDbObject("deleteDbGuiContainer",gc);
    }
    
    @Override
    public boolean deleteDbModelStatus(ModelStatus modelStatus){
        return deleteDbObject("deleteDbModelStatus",modelStatus);
    }
    
    @Override
    public boolean deleteDbModelContainer(ModelContainer mc){
        return deleteDbObject("deleteDbModelContainer",mc);
    }
    
    @Override
    public boolean deleteDbHistoryValue(HistoryValue hv){
        return deleteDbObject("deleteDbHistoryValue",hv);
    }
    
    @Override
    public boolean writeDbUsageData(UsageData ud){
        return writeDbObject("writeDbUsageData",ud);
    }
    
    @Override
    public boolean writeDbStatusConfiguration(StatusConfiguration sc){
        return writeDbObject("writeDbStatusConfiguration",sc);
    }
    
    @Override
    public boolean deleteDbStatusConfiguration(StatusConfiguration sc){
        return deleteDbObject("deleteDbStatusConfiguration",sc);
    }
    
    @Override
    public boolean deleteDbStatusConfigEntry(StatusConfigEntry sce){
        return deleteDbObject("deleteDbStatusConfigEntry",sce);
    }
    
    @Override
    public boolean deleteDbEvent(Event event){
        return deleteDbObject("deleteDbEvent",event);
    }

        @Override
        public boolean deleteDbMonitoredProperty(MonitoredProperty mp){
            return deleteDbObject("deleteDbMonitoredProperty",mp);
        }
        
        @Override
        public boolean deleteDbReportDefinition(ReportDefinition rd){
            return deleteDbObject("deleteDbReportDefinition",rd);
        }

        @Override
        public boolean deleteDbReportSchedulingData(ReportSchedulingData sd){
            return deleteDbObject("deleteDbReportSchedulingData",sd);
        }
        
        
    //
    //////////////////////////////////////
    // Datenbank-Transaktionsverwaltung //
    //////////////////////////////////////
    //
    
    
    class DbTransactionInfo{
       int transactionCounter=0; 
    }

    @Override
    public boolean writeDbSchemaVersion(SchemaVersion schemaVersion){
        return writeDbObject("writeDbSchemaVersion",schemaVersion);
    }

    @Override
    public boolean writeDbUserPrefs(){
        return writeDbObject("writeDbUserPrefs",UserPrefs.instance());
    }
 
    @Override
    public int readDbUserPrefs(){
        List list = readDbObjects("readDbUserPrefs","from com.renvaza.ihivision.model.UserPrefs");
        if (list==null) return 0;
        // Each returned row replaces the UserPrefs singleton in turn, so with several rows the
        // last one wins. Management addresses, network card and date format are then determined
        // again.
        for(UserPrefs userPrefs: (List<UserPrefs>)list){
            UserPrefs.setInstance(userPrefs);
        }
        if (UserPrefs.instance()!=null)
        {
            UserPrefs.instance().determineMgmtIpAddrs();
            UserPrefs.instance().determineManagementNetworkCard();
            UserPrefs.instance().updateDateFormat();
        }
        return list.size();
    }
    
    @Override
    public boolean writeDbEvent(Event event){
        return writeDbObject("writeDbEvent",event);
    }

    @Override
    public int readDbEvents(){
        // The event manager is created before the query, so every loaded event can be added to it.
        EventManager.createInstance();
        List list = readDbObjects("readDbEvents","from com.renvaza.ihivision.model.corba.events.Event");
        if (list==null) return 0;
        for(Event event: (List<Event>)list){
            EventManager.instance().addEventFromDb(event);
        }
        return list.size();
    }
    
    @Override
    public boolean writeDbTrap(IDL_MessagePacket packet)
    {
        return writeDbObject("writeDbTrap",packet);
    }
    
    @Override
    public int readDbTraps(){
        // Traps are only counted here; the loaded objects are not passed on.
        List list = readDbObjects("readDbTraps","from com.renvaza.ihivision.service.trap.corba.trapservice.IDL_MessagePacket");
        if (list==null) return 0;
        return list.size();
    }

    /**
     * Schreibe einzelne Resource in DB.
     */
    @Override
    public boolean writeDbResource(PersistentResourceData resource)
    {
        return writeDbObject("writeDbResource",resource);
    }
    
    
    /**
     * Lösche einzelne Resource aus DB.
     */
    @Override
    public boolean deleteDbResource(PersistentResourceData resource)
    {
        return deleteDbObject("deleteDbResource",resource);
    }
    
    
    /**
     * Schreibe Resources in DB, bis ein Schreibvorgang fehlschlägt.
     * @return Anzahl der geschriebenen Resources
     */
    @Override
    public int writeDbResources(List resources)
    {
        // Writes in list order and stops at the first false. Example: with five resources where
        // the third write fails, 2 is returned and the fourth and fifth are not tried.
        int count=0;
        while(count<resources.size())
        {
            PersistentResourceData resource = (PersistentResourceData) resources.get(count);
            if (!writeDbResource(resource))
            {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Lese Resource mit dem angegebenen Namen aus der DB.
     */
    @Override
    public PersistentResourceData readDbResource(String soundName)
    {
        Object value = soundName;
        // Matches on name, bound as a string parameter. Returns the resource only for exactly one
        // match, and null for none or several.
        List list = readDbObjects("readDbResource","from com.renvaza.ihivision.model.PersistentResourceData where name=?",value,Hibernate.STRING);
        if (list==null)
        {
            return null;
        }
        if (list.size()==1)
        {
            PersistentResourceData pdr = (PersistentResourceData) list.get(0);
            LOGGER.finer("readDbResource(): OK.");
            return pdr;
        }
        LOGGER.log(Level.FINER,"readDbResource(): Error: Elements: {0}", Integer.valueOf(list.size()));
        return null;
    }
    
 
    @Override
    public List<String> readAllSoundNames()
    {
        List<String> list = new LinkedList<String>();
        
        Session session = sessionFactory.openSession();
        Iterator it;
        try
        {
            // list() loads every name before the finally closes the session, so iterating
            // afterwards does not need an open session. Only rows with resource type 2 are read.
            it = session.createQuery("SELECT s.name FROM PersistentResourceData s WHERE s.resourceType = 2").list().iterator();
        }
        finally
        {
            session.close();
        }
        
        while(it.hasNext())
        {
            String name = (String)it.next();
            list.add(name);
        }
        return list;
    }
    
    
    @Override
    public int readDbImages(boolean clearUpdatedIcons)
    {
        // Icons named in the updated-icon lists are deleted first, so the read below no longer
        // sees them.
        if( clearUpdatedIcons )
        {
            LOGGER.severe("delete updated icons from database");
            deleteUpdatedIcons();
        }
        
        // Type 1 rows are read in id order. For duplicate names, the lowest id is registered with
        // Iconkit and each later one is deleted from the database. The return value counts every
        // row read, duplicates included. Example: rows 4 "a", 7 "b" and 9 "a" register 4 and 7,
        // delete 9 and return 3.
        List list = readDbObjects("readDbImages","from com.renvaza.ihivision.model.PersistentResourceData where resourceType = 1 order by resourceid");
        if (list==null)
        {
            return 0;
        }
        int count = 0;
        List imageList = new ArrayList();
        int doubleCount = 0;
        while (count<list.size())
        {
                PersistentResourceData pdr = (PersistentResourceData) list.get(count);
                // imageList is a list, so each contains check is linear in the number of names
                // already seen.
                if (!imageList.contains(pdr.getName()))
                {
                    imageList.add(pdr.getName());
                    Iconkit.instance().addImageData(pdr);
                }
                else
                {
                    System.err.println(":::::: Image already loaded: id: "+pdr.getDbId()+", image: "+pdr.getName());
                    deleteDbResource(pdr);
                    doubleCount++;
                }
                count++;
        }
        System.err.println(":::::: Number of deleted images: "+doubleCount);
        
        return count;
    }

    
    private void deleteUpdatedIcons()
    {
        // Reads every type 1 resource and both change lists; nothing is deleted when no list line
        // could be read.
        List list = readDbObjects("readDbImages","from com.renvaza.ihivision.model.PersistentResourceData where resourceType = 1");
        if (list==null)      return;
        
        List<String> filenameList = readUpdatedIconFilenameLists(new String[] {"ChangedIcons.txt","ChangedPsmIcons.txt"});
        if (filenameList.isEmpty())
        {
            System.err.println("Cannot read UpdatedIconFilenameList");
            return;
        }
        
        for (int i=0; i<list.size(); i++)
        {
            PersistentResourceData pdr = (PersistentResourceData) list.get(i);
            for (String filename : filenameList)
            {
                // A resource is deleted when its name starts with "/com/renvaza/" and contains
                // one of the listed file names. The first match is enough.
                if ( pdr.getName().startsWith("/com/renvaza/") && pdr.getName().contains(filename))
                {
                    deleteDbResource(pdr);
                    break;
                }
            }
        }
    }
        /**
         * Concatenates the lines of every named list. A file that cannot be found or read adds
         * nothing.
         */
        private List<String> readUpdatedIconFilenameLists(String[] names)
        {
            List<String> result = new ArrayList<String>();
            
            for (String name : names)
            {
                List<String> content = readUpdatedIconFilenameList(name);
                if (content!=null)
                {
                    result.addAll(content);
                }
            }
            return result;
        }
    
        /**
         * A file that cannot be found, cannot be opened or fails while reading returns null.
         * Otherwise empty lines are dropped and every other line is converted to forward slashes.
         */
        private List<String> readUpdatedIconFilenameList(String filename)
        {
            // Datei zuerst direkt suchen, sonst im Icon-Verzeichnis des Produktpakets
            List<String> list = new ArrayList<String>();
            File file = FileSystemHelper.findFile(filename);
            if (file==null)
            {
                String indHiVisionProductPackageRoot = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_PACKAGE_RELPATH");
                file = FileSystemHelper.findFile(indHiVisionProductPackageRoot+"/data/icons/"+filename);
                if (file==null)
                {
                    LOGGER.log(Level.SEVERE,"file not found! file: {0}", filename);
                    return null;
                }
            }
            BufferedReader br = null;
            try
            {
                br = new BufferedReader(new FileReader(file));
            }
            catch (FileNotFoundException fnfe)
            {
                LOGGER.log(Level.SEVERE,"Cannot read file! file: {0}", filename);
                return null;
            }
            String line = null;
            try
            {
                // A read error discards the lines read so far and returns null. Once the file was
                // opened, the reader is closed on every path.
                while( (line=br.readLine()) != null)
                {
                    if( line.length()>0)
                    {
                        String convertedName = convertToUnixFileName(line);
                        list.add(convertedName);
                    }
                }
            }
            catch (IOException ioe)
            {
                LOGGER.severe("Read error!");
                return null;
            }
            finally
            {
                try
                {
                    br.close();
                }
                catch (IOException ioe1)
                {
                }
            }
            
            return list;
        }
            private String convertToUnixFileName(String name)
            {
                // The regex "\\\\" matches one backslash. Example: icons\net\switch.png becomes
                // icons/net/switch.png.
                String converted = name.replaceAll("\\\\", "/");
                return converted;
            }
    
    @Override
    public boolean writeDbPropertyType(PropertyType pt){
        return writeDbObject("writeDbPropertyType",pt);
    }
    
    
    
    
    @Override
    public boolean writeDbUserDefPropertyType(UserDefPropertyType pt){
        return writeDbObject("writeDbUserDefPropertyType",pt);
    }
    
    @Override
    public boolean writeDbSnmpConfigGuess(SnmpConfigGuessDb sc){
        return writeDbObject("writeDbConfigGuess",sc);
    }
    
    
    @Override
    public boolean writeDbEnumType(EnumType et){
        return writeDbObject("writeDbEnumType",et);
    }
    
    @Override
    public boolean writeDbMib(Mib mib){
        return writeDbObject("writeDbMib",mib);
    }
    
    @Override
    public boolean deleteDbMib(Mib mib){
        return deleteDbObject("deleteDbMib",mib);
    }
    
    
    @Override
    public boolean deleteDbIpMacAddr(IpMacAddr ipMacAddr){
        return deleteDbObject("deleteDbIpMacAddr",ipMacAddr);
    }
    
    
    
    @Override
    public boolean deleteDbPropertyType(PropertyType pt){
        // Enum types are deleted in the same transaction as the property type. They are removed
        // from its list before the delete runs.
        List list = new ArrayList();
        if (pt.getEnumTypeList()!=null)
        {
            list.addAll(pt.getEnumTypeList());
            pt.getEnumTypeList().clear();
        }
        list.add(pt);
        return deleteDbObjects("deleteDbPropertyType",list);
    }
    
    @Override
    public boolean deleteDbUserDefPropertyType(UserDefPropertyType udpt){
        return deleteDbObject("deleteDbUserDefPropertyType",udpt);
    }
    
    @Override
    public boolean deleteDbSnmpConfigGuess(SnmpConfigGuessDb scg){
        return deleteDbObject("deleteDbSnmpConfigGuess",scg);
    }
    
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isDbListener(Object o)
    {
        // Identity check against this connection's single listener instance.
        return o==DB_LISTENER;
    }
    
    /**
     * One listener instance serves every persisted object, which lets isDbListener recognise it by
     * identity.
     */
    private final DbListener DB_LISTENER = new DbListener();
    
    /**
     * Persistable mit dem DbListener verbinden
     */
    @Override
    public void addDbListener(CallbackDrivenPersistable p)
    {
        // Registers the object with the superclass, then attaches the shared listener for both
        // property and container events.
        super.addDbListener(p);
        p.addPropertyChangeListener(DB_LISTENER);
        p.addContainerListener(DB_LISTENER);
    }
    
    /**
     * DbListener, der Property- und Container-Callbacks der Persistables abfängt
     * und die betroffenen Objekte in der Datenbank speichert bzw. löscht.
     */
    private class DbListener implements ContainerListener,PropertyChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent e)
        {
            // A property change writes back the one object that changed, through the batch path,
            // if it was saved before and is not deleted. Unsaved, deleted or non-Persistable
            // sources are ignored. The FINE log for a ModelStatus reads its container's label.
            Object o = e.getSource();
            List obj = new ArrayList();
            obj.add(o);
            if (o instanceof Persistable)
            {
                Persistable p = (Persistable) o;
                if (p.wasSavedOnDb() && !p.isDbDeleted())
                {
                    if (LOGGER.isLoggable(Level.FINE))
                    {
                        if (o instanceof GuiContainerImpl)
                        {
                            GuiContainerImpl gc = (GuiContainerImpl) o;
                            LOGGER.log(Level.FINE, "propertyChange: {0}={1}, saving GuiContainerImpl {2}", new Object[]{e.getPropertyName(), e.getNewValue(), gc.getDisplayLabel()});
                        }
                        else if (o instanceof ModelContainer)
                        {
                            ModelContainer mc = (ModelContainer) o;
                            LOGGER.log(Level.FINE, "propertyChange: {0}={1}, saving ModelContainer {2}", new Object[]{e.getPropertyName(), e.getNewValue(), mc.getDescriptionLabel()});
                        }
                        else if (o instanceof ModelStatus)
                        {
                            ModelStatus ms = (ModelStatus) o;
                            LOGGER.log(Level.FINE, "propertyChange: {0}={1}, saving ModelStatus {2}", new Object[]{e.getPropertyName(), e.getNewValue(), ms.getModelContainer().getDescriptionLabel()});
                        }
                    }
                    writeDeleteDbObjects("writeDb "+o.getClass().getName(),true,obj);
                }
            }
        }
        
        /**
         * Insertions and removals are ignored; only releases lead to deletes.
         */
        @Override
        public void containersInserted(ContainerEvent[] ce) {}
        @Override
        public void containersRemoved(ContainerEvent[] ce) {}
        
        @Override
        public void containersReleased(ContainerEvent[] ce)
        {
            // All released containers of one callback are deleted in one batch. For a model
            // container, its saved and undeleted history values are added before the container
            // itself. Only objects that were saved before and are not yet deleted are included,
            // and an empty list returns without opening a session.
            List list = new ArrayList();
            for (ContainerEvent c : ce)
            {
                Object o = c.getContainer();
                if (o instanceof Persistable)
                {
                    Persistable p = (Persistable) o;
                    if (o instanceof ModelContainer)
                    {
                        List<HistoryValue> hl = ((ModelContainer) o).getHistoryValueList();
                        synchronized(hl)
                        {
                            for (Persistable p2 : hl)
                            {
                                if (p2.wasSavedOnDb() && !p2.isDbDeleted())
                                {
                                    list.add(p2);
                                }
                            }
                        }
                    }
                    if (p.wasSavedOnDb() && !p.isDbDeleted())
                    {
                        list.add(p);
                    }
                }
            }
            writeDeleteDbObjects("containersReleased",false,list);
        }
    }
    
    /**
     * Logmessage über den Logger ausgeben und im Verzeichnis log/services
     * in der DbError-Logdatei speichern
     */
    public static void addDbErrorLogMessage(String message)
    {
        // Each entry starts with the current date and a line break. The message also goes to the
        // logger at INFO, even when file logging is disabled.
        addDbErrorLogEntry( new Date().toString()+": "+System.getProperty("line.separator")+message );
        LOGGER.info(message);
    }
    
    /**
     * Logstacktrace im Verzeichnis log/services in der DbError-Logdatei speichern
     */
    public static void addDbErrorLogStackTrace(String message, Throwable e, boolean withDelimiter)
    {
        // The optional message goes through addDbErrorLogMessage, so it gets a date line. The
        // stack trace is written without one, followed by a dashed line if withDelimiter is set.
        if (message!=null && message.length()>0)
        {
            addDbErrorLogMessage( message );
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        addDbErrorLogEntry( sw.toString() );
        if (withDelimiter)
        {
            addDbErrorLogEntry("-------------------------------------------------------------------------------------");
        }
    }
    
    
    private static void addDbErrorLogEntry(String message)
    {
        // Each entry opens its own RotatingFilesetHandler in ../log/services and closes it through
        // try-with-resources. Nothing is written when logging is disabled or the directory is not
        // found. The file name is the compact product name from the OEM properties followed by
        // DbError.%g.log. I/O errors go only to standard error.
        if  (!isLogEnabled())
        {
            return;
        }
	File logDir = FileSystemHelper.findFile("../log/services");
        if (logDir!=null)
        {
            String filename = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_COMPACT");
		
            filename += "DbError.%g.log";
            try
            {
                RotatingFilesetHandler fh = new RotatingFilesetHandler(new File(logDir.getAbsolutePath()+"/"+filename).getAbsolutePath());
                try(RotatingFilesetHandler handler=fh)
                {
                    handler.setUseParent(false);
                    new PrintStream (handler,true).println(message);
                }
            }
            catch(IOException e)
            {
                System.err.println("Exception: "+e);
            }
        }
    }

    /**
     * Synchronized with setLogEnabled, so a change made on one thread is seen by the others.
     */
    public static synchronized boolean isLogEnabled()
    {
        return logEnabled;
    }
    
    public static synchronized void setLogEnabled(boolean le)
    {
        logEnabled = le;
    }
    
    
    
    //
    //////////////////////////
    // Fehlerbehandlung //
    //////////////////////////
    //
    
    
    private void defaultHandleDbError(List<DbEntry> entries, Exception e, DbEntry s)
    {
        // Builds the error text, writes it to the file and the logger, prints the stack trace and
        // sets dbError. The counter acts as a reentrancy guard: it goes from 0 to 1, the event is
        // raised, and it drops back to 0. If raising the event leads back here before returning,
        // the nested call sees 2 and raises no second event. Failures while raising the event are
        // ignored.
        String message = "DB Error: "+e.toString();
        if (s!=null)
        {
            message+=", "+s.toString();
        }
        addDbErrorLogMessage(message);
        e.printStackTrace();
        dbError=true;
        
        dbErrorCounter++;
        if (dbErrorCounter==1)
        {
            try
            {
                EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_APP_INFO, "db", "${EVENT_KERNEL}", "", "DB Error");
            }
            catch (Exception be)
            {
            }
        }
        dbErrorCounter--;
    }
    
    @Override
    public boolean hasDbError()
    {
        return dbError;
    }
    
    /**
     * Pairs an object with its operation, true for save and false for delete. It records the
     * object's database id at creation: the Persistable id, the Event's eventId, or -1 for any
     * other type.
     */
    class DbEntry{
        Object object;
        boolean isWriteToDb;
        long oldDbId=-1;
        DbEntry(Object o, boolean iwtd)
        {
            object = o;
            isWriteToDb = iwtd;
            if (o instanceof Persistable)
            {
                oldDbId = ((Persistable)o).getDbId();
            }
            else if (o instanceof Event)
            {
                Event event = (Event) o;
                oldDbId = event.eventId;
            }
        }
        
        /**
         * Puts the id recorded at creation back on the object if it has changed since; this
         * applies to Persistables and Events, and other objects are left alone.
         */
        public void resetDbId()
        {
            if (object instanceof Persistable)
            {
                Persistable p = (Persistable) object;
                if (p.getDbId()!=oldDbId)
                {
                    p.setDbId(oldDbId);
                    System.err.println("resetDbId(): "+object);
                }
            }
            else if (object instanceof Event)
            {
                Event event = (Event) object;
                if (event.eventId!=oldDbId)
                {
                    event.eventId = oldDbId;
                    System.err.println("resetDbId(): "+object);
                }
            }
        }
        
        /**
         * Only Persistables and Events can be flagged. For any other object this does nothing, and
         * isDbDeleted keeps returning false.
         */
        public void setDbDeleted()
        {
            if (object instanceof Persistable)
            {
                ((Persistable)object).setDbDeleted(true);
            }
            else if (object instanceof Event)
            {
                Event event = (Event) object;
                event.dbDeleted = true;
            }
        }
        
        public boolean isDbDeleted()
        {
            if (object instanceof Persistable)
            {
                return ((Persistable)object).isDbDeleted();
            }
            if (object instanceof Event)
            {
                Event event = (Event) object;
                return event.dbDeleted;
            }
            return false;
        }
        
        @Override
        public String toString()
        {
            return "Object: "+object.toString()+" ("+getDbOperationStr()+")";
        }
        
        /**
         * Label used in log lines. Example: a save whose id was 0 at creation reads Insert, and
         * one with id 42 reads Update. One that was neither Persistable nor Event, with id -1,
         * reads Insert/Update, and any delete reads Delete.
         */
        private String getDbOperationStr()
        {
            if (!isWriteToDb)
            {
                return "Delete";
            }
            else if (oldDbId==-1)
            {
                return "Insert/Update";
            }
            else if (oldDbId==0)
            {
                return "Insert";
            }
            return "Update";
        }
    }
    
}
