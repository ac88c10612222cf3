/*
 * Manages a file-based or local-server JDBC database whose Hibernate settings are read through
 * getConfiguration, and packs or unpacks its files as jar archives. parseArgs sets static flags,
 * and initialise reads the connection URL, remembers it and may redirect it to a local server.
 * setup then checks whether the database directory exists, lets the subclass start a server and
 * creates the schema when needed. Checkpoint and shutdown commands go through execute, which opens
 * its own connection each time. saveAs and load move the database files between the directory
 * derived from the URL and a jar whose manifest records schema version, vendor and module list.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.FileUtilities;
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

public abstract class AbstractDBAdapter extends DBAdapter {
    
    private final String jdbcPrefix;
    private final String jdbcFilePrefix;
    private final String localServerUrl;
    private final String jdbcLocalServerPrefix;
    private static final String DB_VERSION_MANIFEST_KEY = "DB-Version";
    private static final String DB_VENDOR_MANIFEST_KEY = "Vendor";
    private static final String PSMS_MANIFEST_KEY = "Psms";
    private final String[] dbFilenameExtensions;
    
    /**
     * These flags are static, so the command-line choice applies to every adapter instance;
     * parseArgs only ever sets them to true.
     */
    protected static boolean startDbServerOption = false;
    protected static boolean connectDbServerOption = false;
    
    /**
     * originalUrl keeps the configured URL even after initialise redirects the configuration, so
     * file paths can still be derived from it.
     */
    protected String originalUrl;
    protected String dbUrl;
    protected String dbName;
    /**
     * Set by checkDbExists and cleared once setup has created the schema.
     */
    protected boolean mustCreateDb;
    protected boolean isRunning;
    
    public AbstractDBAdapter(String jdbcPrefix, String localServerUrl, String[] dbFilenameExtensions){
        this.jdbcPrefix = jdbcPrefix;
        this.localServerUrl = localServerUrl;
        this.dbFilenameExtensions = dbFilenameExtensions;
        
        jdbcFilePrefix = jdbcPrefix + "file:";
        jdbcLocalServerPrefix = jdbcPrefix + localServerUrl;
    }

    /**
     * Matching ignores case and unknown arguments are skipped; "-dbserver" both starts and
     * connects to a server, while "-dbexternal" only connects without starting one.
     */
    public static void parseArgs(String[] args){
        if(args != null){
            for (String arg : args) {
                if(arg.toLowerCase().equals("-dbserver")){
                    startDbServerOption = true;
                    connectDbServerOption = true;
                }else if(arg.toLowerCase().equals("-dbexternal")){
                    connectDbServerOption = true;
                }
            }
        }
    }
    
    @Override
    public synchronized void setup(){
        // The isRunning guard turns repeated calls into no-ops.
        if(isRunning)
            return;
        
        // Reads originalUrl, so initialise must have run first.
        checkDbExists();
        
        if(startDbServerOption){
            startDbServer();
        }
        
        if (mustCreateDb) {
            LOGGER.info("Creating new schema");

            // Constructing this object is the only step taken to create the schema; nothing is
            // kept from it.
            new DbCreateSchema(false);
            mustCreateDb = false;
        }
        
        isRunning = true;
    }
    
    protected abstract void shutdownServer(boolean fast);
    
    protected abstract void startDbServer();

    @Override
    public void checkpoint() {
        execute("checkpoint");
    }
    
    @Override
    protected void shutdown() {
        // Commands are only sent while running, and isRunning is cleared in every case.
        if(isRunning){
            execute("shutdown compact");
            shutdownServer(false);
        }
        isRunning = false;
    }
    
    @Override
    protected void shutdownfast(){
        LOGGER.log(Level.INFO, "DB: request for fast shutdown. Database running={0}",isRunning);
        if (isRunning){
            execute("shutdown");
            shutdownServer(true);
        }
        isRunning = false;
    }
    
    /**
     * Each call opens a new connection from the url, username and password properties, so it uses
     * the redirected URL once initialise has changed it. Any failure is logged at INFO level with
     * the command only and is not rethrown, so callers cannot tell whether the command ran.
     */
    protected void execute(String command){
        LOGGER.log(Level.INFO, "DB performing: {0}", command);
        try {
            String username = getConfiguration().getProperty("hibernate.connection.username");
            String password = getConfiguration().getProperty("hibernate.connection.password");
            Connection con = DriverManager.getConnection(getConfiguration().getProperty("hibernate.connection.url"), username, password);
            Statement st;
            st = con.createStatement();
            st.execute(command);
            LOGGER.log(Level.INFO, "DB complete: {0}", command);
            st.close();
            con.commit();
            con.close();
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Error in DB: {0}",command);
        }
    }
    
    @Override
    protected void initialise() {        
        String url = getConfiguration().getProperty("hibernate.connection.url");
        originalUrl = url;
        // Example: "jdbc:db:file:data/proj" with prefix "jdbc:db:" gives dbUrl "file:data/proj"
        // and dbName "proj". Without a '/', lastIndexOf returns -1 and the whole rest becomes the
        // name.
        dbUrl = url.substring(jdbcPrefix.length());

        //extract dbName from dbUrl
        int slashIdx = dbUrl.lastIndexOf('/');
        dbName = dbUrl.substring(slashIdx + 1);
        
        // Only file URLs are redirected; with connectDbServerOption the example URL becomes
        // "jdbc:db:" + localServerUrl + "/proj".
        if(url.startsWith(jdbcFilePrefix)){
            // change jdbc URL if necessary
            if(connectDbServerOption){
                String newUrl = jdbcPrefix + localServerUrl + "/" + dbName;
                LOGGER.log(Level.INFO, "Mofifying DB JDBC URL from <{0}> to <{1}>", new Object[]{originalUrl, newUrl});
                getConfiguration().setProperty("hibernate.connection.url", newUrl);
            }
        }
    }
    
    /**
     * For URLs that are not file URLs, mustCreateDb is left as it was, so no schema is created on
     * their account.
     */
    private void checkDbExists() {
        LOGGER.log(Level.INFO, "Checking DB-Directory for {0}", originalUrl);
        String dbDir;
        if(originalUrl.startsWith(jdbcFilePrefix)){
            dbDir = originalUrl.substring(jdbcFilePrefix.length());
            // Keeps the directory part, so "data/proj" becomes "data"; a path without '/' is taken
            // as the directory itself.
            int slashIdx = dbDir.lastIndexOf('/');
            if(slashIdx >= 0){
                dbDir = dbDir.substring(0, slashIdx);
            }
            
            File f = new File(dbDir);
            mustCreateDb = !f.exists();
            if(mustCreateDb)
                LOGGER.log(Level.INFO, "DB-Directory {0} does not exist", dbDir);
            else
                LOGGER.log(Level.INFO, "DB-Directory {0} exists", dbDir);
        }
    }
    
    /**
     * Returns the directory holding the database files, or null when the current URL is neither a
     * file URL nor the local-server URL; it also overwrites dbUrl with the full current URL. A
     * redirected URL falls back to originalUrl, which still holds the file path.
     */
    private String getPathForDb() {
        dbUrl = getConfiguration().getProperty("hibernate.connection.url");
        String dbPath = null;
        LOGGER.log(Level.INFO, "url: {0}", dbUrl);
        if(dbUrl.startsWith(jdbcFilePrefix)){
            dbPath = dbUrl.substring(jdbcFilePrefix.length());
            dbPath = dbPath.substring(0, dbPath.lastIndexOf("/"));
        }else if(dbUrl.startsWith(jdbcLocalServerPrefix)){
            String dbFilePath = originalUrl.substring(jdbcFilePrefix.length());
            LOGGER.log(Level.INFO, "dbPath: {0}", dbFilePath);
            if(dbFilePath == null){
                LOGGER.log(Level.SEVERE, "dbPath: {0}", dbFilePath);
                return null;
            }
            dbPath = dbFilePath.substring(0, dbFilePath.lastIndexOf("/"));
        }

        return dbPath;
    }
    
    @Override
    public void saveAs(String filePath, List<String> moduleFiles) throws IOException {
        // The checkpoint is issued before any file is read, so the copies reflect the database
        // state at that point.
        checkpoint();
        LOGGER.log(Level.INFO, "saveAs: filePath: {0}, DbName: {1}, url: {2}", new Object[]{filePath, dbName, getConfiguration().getProperty("hibernate.connection.url")});
        String dbPath = getPathForDb();
        
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(new Attributes.Name(DB_VERSION_MANIFEST_KEY), String.valueOf(IndHiVisionConstants.DB_SCHEMA_VERSION));
        manifest.getMainAttributes().put(new Attributes.Name(DB_VENDOR_MANIFEST_KEY), String.valueOf(IndHiVisionConstants.IHV_VENDOR));
        StringBuilder psms = new StringBuilder(); 
        for(String module: moduleFiles){
            // Spaces become underscores because load splits this list on spaces; ["a b.psm",
            // "c.psm"] is stored as " a_b.psm c.psm", and load trims the leading space.
            module = module.replace(' ', '_');
            psms.append(" ").append(module);
        }
        manifest.getMainAttributes().put(new Attributes.Name(PSMS_MANIFEST_KEY), psms.toString());
           
        JarOutputStream out = new JarOutputStream(new FileOutputStream(filePath));
        JarEntry ze = new JarEntry(JarFile.MANIFEST_NAME);
        out.putNextEntry(ze);
        manifest.write(out);
        
        // Adds one entry per extension, for the file dbName.ext; extensions with no file are
        // skipped. Entries use the bare file name, which matches the flat layout load accepts.
        for (String filename : dbFilenameExtensions) {
            File archiveFile = new File(dbPath + "/" + dbName + "." + filename);

            if(!archiveFile.exists()){
                LOGGER.log(Level.INFO, "File does not exist: {0}", archiveFile.getPath());
                continue;
            }
            JarEntry entry = new JarEntry(archiveFile.getName());
            out.putNextEntry(entry);
            
            FileInputStream in = new FileInputStream(archiveFile);
            int bytesRead;
            int size = 0;
            byte[] readData = new byte[512];
            while((bytesRead = in.read(readData)) != -1){
                out.write(readData, 0, bytesRead);
                size = size + bytesRead;
            }
            in.close();
            entry.setSize(size);
        }
        out.close();
    }
    
    @Override
    public boolean load(String fpath, Runnable afterLoadFct, List<String> installedModules, List<String> missingModules, boolean checkCompatibilityOnly) throws IOException {
        String dbPath = getPathForDb();
              
        JarFile jarFile = new JarFile(fpath);
        
        //Version check
        try {
            String importDBVersion = jarFile.getManifest().getMainAttributes().getValue(DB_VERSION_MANIFEST_KEY);
            String importDBVendor = jarFile.getManifest().getMainAttributes().getValue(DB_VENDOR_MANIFEST_KEY);
            String importPsms = jarFile.getManifest().getMainAttributes().getValue(PSMS_MANIFEST_KEY);
            // A manifest without a vendor attribute is treated as coming from a fixed default
            // vendor before the comparison.
            if (importDBVendor == null) {
                importDBVendor = "Renvaza";
            }
            if (!importDBVendor.equals(IndHiVisionConstants.IHV_VENDOR.getString())) {
                LOGGER.log(Level.SEVERE, "Cannot import project of vendor: {0}", importDBVendor);
                return false;
            } else if (!DbUpdateSchema.canImportDatabase(Integer.valueOf(importDBVersion))) {
                return false;
            }
            
            if(importPsms != null){
                // Each token is parsed like a stored module entry; modules whose identifier is not
                // installed are appended to the caller's missingModules list.
                for (String psmf : importPsms.trim().split(" ")) {
                    ModuleManifestInfo mmi = new ModuleManifestInfo(psmf);
                    if(!mmi.isContainedIn(installedModules)){
                        missingModules.add(mmi.fileName);
                    }
                }
            }
            
            // Missing modules only block the call when checkCompatibilityOnly is set; an actual
            // import goes ahead despite them.
            if(!missingModules.isEmpty() && checkCompatibilityOnly)
                return false;
        } catch (Exception e) {e.printStackTrace(); return false;}
        
        // With checkCompatibilityOnly, nothing is written, and true means vendor, version and
        // modules all passed.
        if(checkCompatibilityOnly)
            return true;
        
        Enumeration<JarEntry> jarEntries = jarFile.entries();
        while(jarEntries.hasMoreElements()){
            JarEntry entry = jarEntries.nextElement();
            if(entry.getName().equals(JarFile.MANIFEST_NAME))
                continue;
            // only plain file names may be written into the DB directory
            if(!entry.getName().equals(new File(entry.getName()).getName()))
                continue;
            
            InputStream in = jarFile.getInputStream(entry);
            // A file of the same name already in the database directory is overwritten.
            FileOutputStream out = new FileOutputStream(dbPath + "/" + entry.getName());
            
            int bytesRead;
            byte[] readData = new byte[512];
            while((bytesRead = in.read(readData)) != -1){
                out.write(readData, 0, bytesRead);
            }
            in.close();
            out.close();
        }
        
        jarFile.close();
        
        try{
            // Exceptions from the callback are ignored so that the exit below still happens.
            afterLoadFct.run();
        }
        catch (Exception e){}
        // The JVM ends here, so a full import never returns to its caller and the following return
        // is not reached.
        System.exit(0);
        return true;
    }

    @Override
    public void deleteDB() {
        LOGGER.info("Preparing to delete database files");
        // The path is resolved before the shutdown, and a null path is only reported after the
        // database has already been stopped.
        String dbPath = getPathForDb();
        shutdownfast();
        if(dbPath == null)
            throw new IllegalArgumentException("DB path cannot be determined");
        LOGGER.info("Deleting database files");
        File dbDir = new File(dbPath);
        FileUtilities.deleteFilesInDir(dbDir);
        
        // File.delete returns false while the directory still has entries, and that becomes an
        // IllegalArgumentException here.
        if(!dbDir.delete())
            throw new IllegalArgumentException("Cannot delete DB directory");
        LOGGER.info("Database files deleted");
    }
    
    /**
     * Parses a module entry of the form "fileName/identifier", and toString writes the same form
     * back; any parts after a second '/' are ignored.
     */
    static class ModuleManifestInfo{
        static final String splitExpr = "/";
        
        ModuleManifestInfo(String dbEntryString){
            String[] splitValues = dbEntryString.split(splitExpr);
            fileName = splitValues[0];
            try{
                identifier = splitValues[1];
            }
            catch(ArrayIndexOutOfBoundsException ex){
                // entry without identifier: derive it from the file name
                String baseName = fileName.substring(0, fileName.lastIndexOf("."));
                String hidiscoveryNameLow = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_HIDISCOVERY_NAME_LOWER");
                // Example: "tool.psm" without an identifier gives the base name "tool" and the
                // identifier "cmf.tool". Only the base name "psm-v1_" plus the lowercase OEM
                // discovery name maps to the predefined discovery module identifier.
                if(baseName.equals("psm-v1_" + hidiscoveryNameLow)){
                    identifier = Psm.DefinedTypes.hidiscovery.getModuleIdentifier();
                }
                else{
                    identifier = "cmf." + baseName;
                }
            }

        }
        
        ModuleManifestInfo(String fileName, String identifier){
            this.fileName = fileName;
            this.identifier = identifier;
        }
        
        /**
         * Compares identifiers only, parsing each installed entry with the same rules, so a module
         * counts as present even under a different file name.
         */
        boolean isContainedIn(List<String> installedModules){
            for (String module : installedModules) {
                ModuleManifestInfo mmf = new ModuleManifestInfo(module);
                if(identifier.equals(mmf.identifier))
                    return true;
            }
            return false;
        }
        
        @Override
        public String toString() {
            return fileName + "/" + identifier;
        }
        
        String fileName;
        String identifier;
    }
}
