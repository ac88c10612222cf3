package com.renvaza.ihivision.model;

import com.renvaza.common.utils.FileUtilities;
import com.renvaza.common.utils.zip.ZippUtils;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.tool.DbCreateSchema;
import com.renvaza.ihivision.tool.DbUpdateSchema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.logging.Level;

/**
 * Abstract super class for the different DB adapter classes
 *  
 */
public abstract class AbstractDBAdapter extends DBAdapter
{

    private final String jdbcPrefix;
    private final String jdbcFilePrefix;
    private final String localServerUrl;
    private final String jdbcLocalServerPrefix;
    private static final String DB_VERSION_MANIFEST_KEY = "DB-Version";
    private static final String DB_VENDOR_MANIFEST_KEY = "Vendor";
    private static final String PSMS_MANIFEST_KEY = "Psms";

    private final String[] dbFilenameExtensions; // e.g. lck or h2.db
    // etc.
    /** if set to true, then a DB server is started as part of starting up /shutting down the application */
    protected static boolean startDbServerOption = false;
    /** if set to true, then the application will connect to a DB server if jdbc is used to a file (and not a socket) */
    protected static boolean connectDbServerOption = false;
    protected String originalUrl;
    protected String dbUrl;
    protected String dbName;
    protected boolean mustCreateDb;
    protected boolean isRunning;

    /**
     * Constructor
     * 
     * @param jdbcPrefix
     *            url format for the jdbc access
     * @param localServerUrl
     *            local server to access if the jdbc url is of file URL type.
     * @param fileExtensions
     *            file extensions used in the db file management
     */
    public AbstractDBAdapter(String jdbcPrefix, String localServerUrl, String[] fileExtensions)
    {
        this.jdbcPrefix = jdbcPrefix;
        this.localServerUrl = localServerUrl;
        this.dbFilenameExtensions = fileExtensions;
        // Example: for prefix P and local server S, file URLs start with P + "file:" and
        // redirected URLs start with P + S.
        this.jdbcFilePrefix = jdbcPrefix + "file:";
        this.jdbcLocalServerPrefix = jdbcPrefix + localServerUrl;

    }

    /**
     * Evaluates the command line options for starting or connecting to a database server.
     */
    public static void parseArgs(String[] args)
    {
        if (args != null)
        {
            for (String arg : args)
            {
                // Options are case-insensitive, and -dbserver also implies connecting to the
                // server. The flags are static and must be set before initialise to affect the
                // URL.
                if (arg.toLowerCase().equals("-dbserver"))
                {
                    startDbServerOption = true;
                    connectDbServerOption = true;
                }
                else if (arg.toLowerCase().equals("-dbexternal"))
                {
                    connectDbServerOption = true;
                }
            }
        }
    }

    /**
     * Sets up the database server, and invokes the database creation script, if necessary
     */
    @Override
    public synchronized void setup()
    {
        // prevent from double setup
        if (isRunning)
        {
            return;
        }

        // Relies on originalUrl being set by initialise, so initialise must run first.
        // mustCreateDb is only changed for file URLs and keeps its previous value otherwise.
        checkDbExists(); // set flag of nothing in the way
        if (startDbServerOption)
        {
            startDbServer();
        }

        if (mustCreateDb)
        {
            LOGGER.info("Creating new schema");
            // The schema is created after the optional server start, so it goes through the
            // configured URL, which may point to that server.
            new DbCreateSchema(false);
            mustCreateDb = false;
        }
        // Set only after setup completes. A second call returns at once.
        this.isRunning = true;
    }

    /** Implement this message in order to shut down the server (in case it was required).
     * @param immediate must be set to true in order to avoid deadlocks, if a db engine problem
     * is detected  
     */
    abstract protected void shutdownServer(boolean immediate);

    abstract protected void startDbServer();

    @Override
    public void checkpoint()
    {
        execute("checkpoint"); // general for all DBs
    }

    @Override
    protected void shutdown()
    {
        if (isRunning)
        {
            // The shutdown statement is sent over JDBC before the server is stopped. isRunning is
            // cleared whether or not the adapter was running.
            execute("shutdown compact"); // general for all DBs
            shutdownServer(false);
        }
        isRunning = false;
    }

    @Override
    protected void shutdownfast()
    {
        LOGGER.log(Level.INFO, "DB: request for fast shutdown. Database running={0}", this.isRunning);
        if (isRunning)
        {
            execute("shutdown"); // general for all DBs
            shutdownServer(true);
        }
        isRunning = false;
    }

    /** executes a DB command */
    protected void execute(final String cmd)
    {
        LOGGER.log(Level.INFO, "DB performing: {0}", cmd);
        Connection con = null;
        Statement stmt = null;
        try
        {
            final String username = getConfiguration().getProperty("hibernate.connection.username");
            final String password = getConfiguration().getProperty("hibernate.connection.password");
            final String jdbcUrl = getConfiguration().getProperty("hibernate.connection.url");

            con = DriverManager.getConnection(jdbcUrl, username, password);
            stmt = con.createStatement();

            stmt.execute(cmd);
            LOGGER.log(Level.INFO, "DB complete: {0}", cmd);
            stmt.close();
            con.commit();
            con.close();
        }
        catch (final Exception e)
        {
            LOGGER.log(Level.INFO, "Error in DB: {0}", cmd);
        }
    }

    @Override
    protected void initialise()
    {
        String jdbcUrl = getConfiguration().getProperty("hibernate.connection.url");
        originalUrl = jdbcUrl;
        // extract dbURL
        dbUrl = jdbcUrl.substring(jdbcPrefix.length());
        int idx = dbUrl.lastIndexOf('/');
        dbName = dbUrl.substring(idx + 1);
        // Only file-type URLs are redirected to the local server. originalUrl keeps the file form
        // because checkDbExists and getPathForDb derive the directory from it.
        if (jdbcUrl.startsWith(jdbcFilePrefix) && connectDbServerOption)
        {
            String toDbUrl = jdbcPrefix + localServerUrl + "/" + dbName;
            LOGGER.log(Level.INFO, "Mofifying DB JDBC URL from <{0}> to <{1}>",
                    new Object[] { originalUrl, toDbUrl });
            getConfiguration().setProperty("hibernate.connection.url", toDbUrl);
        }
    }

    private void checkDbExists()
    {
        LOGGER.log(Level.INFO, "Checking DB-Directory for {0}", this.originalUrl);
        if (originalUrl.startsWith(jdbcFilePrefix))
        {
            String path = originalUrl.substring(jdbcFilePrefix.length());
            // cut off file name
            int idx = path.lastIndexOf('/');
            // Without a '/', the whole remainder is taken as the directory.
            if (idx >= 0)
            {
                path = path.substring(0, idx);
            }
            File dbPath = new File(path);
            // if the DB has not been started yet, then the dir exists.
            // => so check whether it is empty as well...
            mustCreateDb = (!dbPath.exists()) ||
                    (dbPath.listFiles().length == 0);
            if (mustCreateDb)
            {
                LOGGER.log(Level.INFO, "DB-Directory {0} does not exist or is empty", path);
            }
            else
            {
                LOGGER.log(Level.INFO, "DB-Directory {0} exists and is not empty", path);
            }
        }
    }

    private String getPathForDb() {
        // it might change afterwards - just a precautionary measure
        this.dbUrl = getConfiguration().getProperty("hibernate.connection.url");

        String dbPath = null;
        LOGGER.log(Level.INFO, "url: {0}", this.dbUrl);
        if (dbUrl.startsWith(jdbcFilePrefix)) {
            dbPath = this.dbUrl.substring(jdbcFilePrefix.length());
            // sub-dir:
            if (dbPath.lastIndexOf("/") >= 0) {
                dbPath = dbPath.substring(0, dbPath.lastIndexOf("/"));
            }
        }
        else if (dbUrl.startsWith(jdbcLocalServerPrefix)) {
            // For a server URL the directory comes from originalUrl, which still holds the file
            // form.
            dbPath = this.originalUrl.substring(jdbcFilePrefix.length());
            LOGGER.log(Level.INFO, "dbPath: {0}", dbPath);
            if (dbPath == null) {
                LOGGER.log(Level.SEVERE, "dbPath: {0}", dbPath);
                return null;
            }
            else {
                // sub-dir:
                if (dbPath.lastIndexOf("/") >= 0) {
                    dbPath = dbPath.substring(0, dbPath.lastIndexOf("/"));
                }
            }
        }
        return dbPath;
    }

    @Override
    public void saveAs(final String filePath, List<String> psmFiles) throws IOException
    {
        checkpoint();
        LOGGER.log(Level.INFO, "saveAs: filePath: {0}, DbName: {1}, url: {2}", new Object[]{filePath, this.dbName, getConfiguration().getProperty("hibernate.connection.url")});
        String dbPath = getPathForDb();

        final Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(new Attributes.Name(DB_VERSION_MANIFEST_KEY), String.valueOf(IndHiVisionConstants.DB_SCHEMA_VERSION));
        manifest.getMainAttributes().put(new Attributes.Name(DB_VENDOR_MANIFEST_KEY), String.valueOf(IndHiVisionConstants.IHV_VENDOR));
        StringBuilder psms = new StringBuilder();
        for (String psm: psmFiles)
        {
            // denormalize blanks to _ 
            psm = psm.replace(' ', '_');
            psms.append(" "+psm);
        }
        manifest.getMainAttributes().put(new Attributes.Name(PSMS_MANIFEST_KEY), psms.toString());

        JarOutputStream outStream = new JarOutputStream(new FileOutputStream(
                filePath));
        // The manifest is written as an explicit first entry. load reads it through getManifest
        // and skips it when extracting.
        outStream.putNextEntry(new JarEntry("META-INF/MANIFEST.MF"));
        manifest.write(outStream);

        // Entries carry only the bare name dbName.ext, so load writes them straight into the
        // database directory. An extension with no matching file is left out.
        for (String filenameExtension : this.dbFilenameExtensions) {
            File fileToSave = new File(dbPath + "/" + this.dbName + "." + filenameExtension);
            if (!fileToSave.exists()) {
                LOGGER.log(Level.INFO, "File does not exist: {0}", fileToSave.getPath());
                continue;
            }
            JarEntry entry = new JarEntry(fileToSave.getName());

            outStream.putNextEntry(entry);

            FileInputStream fis = new FileInputStream(fileToSave);

            int size = 0;
            int length;
            byte[] array = new byte[512];

            // copy the file
            while ((length = fis.read(array)) != -1)
            {
                outStream.write(array, 0, length);
                size += length;
            }

            fis.close();
            entry.setSize(size);
        }
        outStream.close();
    }

    @Override
    public boolean load(final String filePath, Runnable beforeExit, List<String> runningPsms, List<String> missingPsms, boolean checkOnly) throws IOException
    {
        String dbPath = getPathForDb();

        final JarFile dbDumpFile = new JarFile(filePath);
        try {
            // File seems too large
            if(!isZipSecure(filePath))
            {
                LOGGER.log(Level.SEVERE, "Project file {0} contains files that are larger than expected. This file seems to be malicious.", new String[]{ filePath, "8000000"});
                return false;
            }

            String dbVersion = dbDumpFile.getManifest().getMainAttributes().getValue(DB_VERSION_MANIFEST_KEY);
            String dbVendor = dbDumpFile.getManifest().getMainAttributes().getValue(DB_VENDOR_MANIFEST_KEY);
            String requiredPsms = dbDumpFile.getManifest().getMainAttributes().getValue(PSMS_MANIFEST_KEY);
            // assume Renvaza if not available (in order to be able to load
            // old psms)
            if (dbVendor == null)
            {
                dbVendor = "Renvaza";
            }
            if (!dbVendor.equals(IndHiVisionConstants.IHV_VENDOR.getString()))
            {
                LOGGER.log(Level.SEVERE, "Cannot import project of vendor: {0}", dbVendor);
                return false;
            }
            // VERIFY DB SCHEMA VERSION
            if (!DbUpdateSchema.canImportDatabase(Integer.valueOf(dbVersion)))
            {
                return false;
            }
            // VERIFY PSMS AND ADDITIONAL RULES
            if (requiredPsms != null && !requiredPsms.trim().isEmpty())
            {
                // normalize whitespaces
                requiredPsms = requiredPsms.trim();
                for (String reqInfo: requiredPsms.split(" "))
                {
                    ModuleManifestInfo reqModuleInfo = new ModuleManifestInfo(reqInfo);
                    // missingPsms is filled for the caller. When checkOnly is false, missing
                    // modules do not stop the import.
                    if (!reqModuleInfo.isContainedIn(runningPsms))
                    {
                        missingPsms.add(reqModuleInfo.fileName);
                    }
                }
            }
            // check missing modules / required modules - if any errors were
            // detected, return and show them.
            if (!missingPsms.isEmpty() && checkOnly)
            {
                return false;
            }
            
        }
        catch (Exception ex) // assume no manifest
        {
            ex.printStackTrace();
            return false;
        }

        // if it is only a check => return
        if (checkOnly) {
            return true;
        }
        
        final File dbPathFile = new File(dbPath);
        String canonicalDbPath = dbPathFile.getCanonicalPath();
        
        Enumeration<JarEntry> e = dbDumpFile.entries();
        while (e.hasMoreElements()) {
            final JarEntry entry = e.nextElement();
            // skip manifest, since recreating it is not of much help...
            if (entry.getName().equals("META-INF/MANIFEST.MF")) {
                continue;
            }

            final InputStream is = dbDumpFile.getInputStream(entry);
            File outFile = new File(canonicalDbPath+ "/" + entry.getName());

            // file path want beyond the target directory
            String canonOutPath = outFile.getCanonicalPath();
            // The separator is appended so that a sibling directory whose name starts with the
            // same text does not pass. With target /data/db, an entry resolving to /data/db2/x is
            // rejected and /data/db/x is accepted.
            if(!canonOutPath.startsWith(canonicalDbPath + File.separator)){
                LOGGER.log(Level.SEVERE,
                        "Project file {0} contains the file {1} that would be unpacked to {2}. File will be skipped",
                        new String[]{ filePath, entry.getName(), outFile.getCanonicalPath()});
                continue;
            }

            // Extracted file size somehow larger than criteria
            if(entry.getSize() > ((long)Integer.MAX_VALUE + 1))
            {
                LOGGER.log(Level.SEVERE, 
                        "Project file {0} contains the file {1} with an excessive size. File will be skipped", new String[]{filePath, entry.getName()});
                continue;
            }

            // Files extension not allowed
            boolean extensionAllowed = false;
            for (String ext : this.dbFilenameExtensions)
            {
                // Only the suffix of the name is compared, so any entry ending in one of the
                // extensions is accepted, with or without a dot before it.
                if(entry.getName().endsWith(ext))
                {
                    extensionAllowed = true;
                    break;
                }
            }
            if(!extensionAllowed)
            {
                LOGGER.log(Level.SEVERE,
                        "Project file {0} contains the file {1} with an unsupported extension. File will be skipped",
                        new String[]{filePath, entry.getName()});

                continue;
            }

            // An existing file of the same name in the database directory is overwritten.
            FileOutputStream os = new FileOutputStream(outFile);

            byte[] array = new byte[512];
            int length;
            while ((length = is.read(array)) != -1)
            {
                os.write(array, 0, length);
            }

            is.close();

            os.close();
        }
        dbDumpFile.close();

        // Runs only after every entry is written and the jar is closed. Errors from the callback
        // are ignored so the process still exits, and the next start opens the restored files.
        try {
            // clean-up on project change (console, cache, tabs, ...)
            beforeExit.run();
        }
        catch (Exception ignore) {
        }
        System.exit(0);
        return true; // ...for COMPILE
    }
    
    @Override
    public void deleteDB(){
        LOGGER.info("Preparing to delete database files");
        String dbPath = getPathForDb();
        // The engine is stopped before deleting. If the path cannot be determined, it is still
        // stopped when the exception is thrown.
        shutdownfast();
        if (dbPath == null) {
            throw new IllegalArgumentException("DB path cannot be determined");
        }
        LOGGER.info("Deleting database files");
        File dbDir = new File(dbPath);
        FileUtilities.deleteFilesInDir(dbDir);
        // Fails if any entry remains in the directory after deleteFilesInDir.
        if (!dbDir.delete()) {
            throw new IllegalArgumentException("Cannot delete DB directory");
        }
        LOGGER.info("Database files deleted");
    }
    
    /**
     * Check that an uncompressed size of a zip archive is smaller than a given
     * limit. 2GB by default.
     *
     * @param dbDumpFile Filename of the file to check
     * @return True if the file is secure according to the parameters
     */
    private  boolean isZipSecure(String dbDumpFile) throws IOException
    {
        return ZippUtils.verifyEntrySizes(dbDumpFile, (long)Integer.MAX_VALUE+1);
    }

    /**
     * Parses one module entry of the form "fileName/identifier", as written into the Psms manifest
     * value.
     */
    static class ModuleManifestInfo
    {
        static final String splitExpr = "/"; // apparently, "/" is never part of filename/path...
        String fileName, identifier;
        
        ModuleManifestInfo(String moduleInfo)
        {
            String[] moduleInfos = moduleInfo.split(splitExpr);
            fileName = moduleInfos[0];
            // An entry without '/' has only one element, so reading index 1 throws and the older
            // format is handled in the catch. For example, "psm-v1_foo.jar" yields identifier
            // "cmf.psm-v1_foo". A name without '.' makes the base-name substring throw.
            try
            {
                // NOTE: this works as long as there is no other "/" after the first occurence,
                // as in file names...
                identifier = moduleInfos[1];
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                // old DB file version: use constructed identifier based on filename:
                // - cut away extension, replace hidiscovery etc. by module name...
                String basename = fileName.substring(0, fileName.lastIndexOf("."));
                String hidiscoveryLower = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_HIDISCOVERY_NAME_LOWER");
                if (basename.equals("psm-v1_"+hidiscoveryLower)) 
                {
                    identifier = Psm.DefinedTypes.hidiscovery.getModuleIdentifier();
                }
                else
                {
                    identifier = "cmf."+basename;
                }
            }
        }
        
        ModuleManifestInfo(String fileName, String identifier)
        {
            this.fileName = fileName;
            this.identifier = identifier;
        }
        
        boolean isContainedIn(List<String> modulesInfo)
        {
            for (String moduleInfo: modulesInfo)
            {
                // Running entries are parsed the same way, so old and new forms compare by
                // identifier alone and file names are ignored.
                if (this.identifier.equals(new ModuleManifestInfo(moduleInfo).identifier))
                {
                    return true;
                }
            }
            return false;
        }
        
        @Override
        public String toString()
        {
            // Produces the form that the one-argument constructor parses back.
            return fileName + splitExpr + identifier;
        }
    }
}
