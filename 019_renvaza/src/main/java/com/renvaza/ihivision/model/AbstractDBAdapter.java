/*
 * Base adapter for a JDBC database that runs either from files or through a local server, driven
 * by the Hibernate connection properties of the configuration. initialise must run before setup:
 * it records the original URL, derives the database name and, when connectDbServerOption is set,
 * rewrites a file URL to point at the local server; setup then checks whether the database
 * directory exists, optionally starts the server and creates the schema once. saveAs checkpoints
 * and packs the database files with a manifest (schema version, vendor, module list) into a JAR,
 * and load checks such an archive against the running modules, extracts it into the database
 * directory and ends the JVM. The static server flags are shared by all instances and are read by
 * initialise and setup, so parseArgs has to run before them. The shutdown methods send SQL
 * shutdown commands and then stop the server through the subclass hooks.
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

	// constants
	private final String jdbcPrefix;
	/**
	 * jdbcPrefix followed by "file:"; URLs with this prefix name a file-based database whose
	 * directory can be checked and archived.
	 */
	private final String jdbcFilePrefix;
	private final String localServerUrl;
	/**
	 * Prefix of URLs after initialise has redirected them to the local server; getPathForDb uses
	 * it to recognise that case.
	 */
	private final String jdbcLocalServerPrefix;

	// DB dump file constants
	private static final String DB_VERSION_MANIFEST_KEY = "DB-Version";
	/**
	 * Manifest attribute names written by saveAs and read back by load, so both sides must use the
	 * same keys.
	 */
	private static final String DB_VENDOR_MANIFEST_KEY = "Vendor";
	private static final String PSMS_MANIFEST_KEY = "Psms";

	// file extensions of the database files
	private final String[] dbFilenameExtensions;

	// static fields containing flags for special database options
	protected static boolean startDbServerOption = false;
	/**
	 * Shared by every adapter. startDbServerOption makes setup call startDbServer, and
	 * connectDbServerOption makes initialise redirect file URLs to the local server.
	 */
	protected static boolean connectDbServerOption = false;

	// fields to be set during initialisation
	protected String originalUrl;

	// fields to be set at first usage
	protected String dbUrl;
	/**
	 * Last path segment of the URL, used as the base name of the database files that saveAs
	 * archives.
	 */
	protected String dbName;
	/**
	 * Set by checkDbExists when the database directory is absent, and cleared once setup has
	 * created the schema.
	 */
	protected boolean mustCreateDb;
	/**
	 * Guards setup against running twice and lets the shutdown methods skip their commands when
	 * the database was never started.
	 */
	protected boolean isRunning;

	/**
	 * With jdbcPrefix "jdbc:db:", the file prefix becomes "jdbc:db:file:" and the server prefix
	 * becomes "jdbc:db:" plus localServerUrl.
	 */
	public AbstractDBAdapter(final String jdbcPrefix, final String localServerUrl,
	        final String[] fileExtensions) {
		this.jdbcPrefix = jdbcPrefix;
		this.localServerUrl = localServerUrl;
		this.dbFilenameExtensions = fileExtensions;
		this.jdbcFilePrefix = jdbcPrefix + "file:";
		this.jdbcLocalServerPrefix = jdbcPrefix + localServerUrl;
	}

	/**
	 * parses the command line arguments to set the database options.
	 * 
	 * @param args
	 *            the command line arguments to parse
	 */
	public static void parseArgs(final String[] args) {
		// A null array leaves both flags unchanged.
		if (args == null) {
			return;
		}
		for (String arg : args) {
			// Matching ignores case. "-dbserver" implies connecting as well, "-dbexternal" only
			// connects to an already running server, and flags are only ever set here, never
			// cleared.
			if (arg.toLowerCase().equals("-dbserver")) {
				startDbServerOption = true;
				connectDbServerOption = true;
			} else if (arg.toLowerCase().equals("-dbexternal")) {
				connectDbServerOption = true;
			}
		}
	}

	@Override
	public synchronized void setup() {

		// Returns early when already running; the method is synchronized, so concurrent callers
		// cannot both create the schema.
		if (isRunning) {
			return;
		}

		// Reads originalUrl, which only initialise sets.
		checkDbExists();

		// The server is started before schema creation because, after initialise's rewrite, the
		// configured URL names the local server.
		if (startDbServerOption) {
			startDbServer();
		}

		if (mustCreateDb) {
			LOGGER.info("Creating new schema");
			new DbCreateSchema(false);
			// Cleared so that a later setup does not create the schema again.
			mustCreateDb = false;
		}

		isRunning = true;
	}

	protected abstract void shutdownServer(boolean immediately);

	protected abstract void startDbServer();

	@Override
	public void checkpoint() {
		execute("checkpoint");
	}

	@Override
	protected void shutdown() {
		// The SQL shutdown runs before the server hook stops the server; isRunning is reset even
		// when nothing was running.
		if (isRunning) {
			execute("shutdown compact");
			shutdownServer(false);
		}

		isRunning = false;
	}

	@Override
	protected void shutdownfast() {
		LOGGER.log(Level.INFO, "DB: request for fast shutdown. Database running={0}", isRunning);
		if (isRunning) {
			execute("shutdown");

			shutdownServer(true);
		}

		isRunning = false;
	}

	/**
	 * Opens a fresh connection from the current configuration properties on each call, so after
	 * initialise's rewrite it targets the local server. Any exception is logged and swallowed, so
	 * callers such as shutdown carry on regardless.
	 */
	protected void execute(final String cmd) {
		LOGGER.log(Level.INFO, "DB performing: {0}", cmd);

		try {
			// get connection to db
			String username = getConfiguration().getProperty("hibernate.connection.username");
			String password = getConfiguration().getProperty("hibernate.connection.password");
			String jdbcUrl = getConfiguration().getProperty("hibernate.connection.url");

			Connection connection = DriverManager.getConnection(jdbcUrl, username, password);
			Statement statement = connection.createStatement();
			statement.execute(cmd);
			LOGGER.log(Level.INFO, "DB complete: {0}", cmd);
			statement.close();
			connection.commit();
			connection.close();

		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Error in DB: {0}", cmd);
		}
	}

	@Override
	protected void initialise() {
		String jdbcUrl = getConfiguration().getProperty("hibernate.connection.url");
		originalUrl = jdbcUrl;
		// With prefix "jdbc:db:" and URL "jdbc:db:file:data/proj", dbUrl becomes "file:data/proj"
		// and dbName becomes "proj". Without a '/', the index is -1 and dbName is all of dbUrl.
		dbUrl = jdbcUrl.substring(jdbcPrefix.length());
		final int idx = dbUrl.lastIndexOf('/');
		dbName = dbUrl.substring(idx + 1);

		// modify configuration, so that local server is used
		// if only the in-process server should be used, there's nothing to be
		// modified
		if (jdbcUrl.startsWith(jdbcFilePrefix) && connectDbServerOption) {
			// For the example above this gives "jdbc:db:" + localServerUrl + "/proj". originalUrl
			// keeps the file URL, which checkDbExists and getPathForDb still need.
			String toDbUrl = jdbcPrefix + localServerUrl + '/' + dbName;
			LOGGER.log(Level.INFO, "Mofifying DB JDBC URL from <{0}> to <{1}>", new Object[] {
			        originalUrl, toDbUrl });
			getConfiguration().setProperty("hibernate.connection.url", toDbUrl);
		}
	}

	private void checkDbExists() {
		LOGGER.log(Level.INFO, "Checking DB-Directory for {0}", originalUrl);
		// Only file URLs are checked; for any other URL mustCreateDb keeps its previous value,
		// false by default.
		if (originalUrl.startsWith(jdbcFilePrefix)) {
			String path = originalUrl.substring(jdbcFilePrefix.length());
			// Strips the database name to leave its directory: "data/proj" becomes "data". With no
			// '/', the whole remainder is taken as the directory.
			final int idx = path.lastIndexOf('/');
			if (idx >= 0) {
				path = path.substring(0, idx);
			}

			mustCreateDb = !new File(path).exists();
			if (mustCreateDb) {
				LOGGER.log(Level.INFO, "DB-Directory {0} does not exist", path);
			} else {
				LOGGER.log(Level.INFO, "DB-Directory {0} exists", path);
			}
		}
	}

	/**
	 * Derives the directory of the database files. For a file URL it comes from the current URL;
	 * for a redirected URL it comes from originalUrl, since the server URL no longer holds the
	 * path; any other URL yields null. This also overwrites dbUrl with the full configured URL.
	 */
	private String getPathForDb() {
		dbUrl = getConfiguration().getProperty("hibernate.connection.url");
		String dbPath = null;
		LOGGER.log(Level.INFO, "url: {0}", dbUrl);

		if (dbUrl.startsWith(jdbcFilePrefix)) {
			dbPath = dbUrl.substring(jdbcFilePrefix.length());
			if (dbPath.lastIndexOf("/") >= 0) {
				dbPath = dbPath.substring(0, dbPath.lastIndexOf("/"));
			}
		} else if (dbUrl.startsWith(jdbcLocalServerPrefix)) {
			// Assumes originalUrl starts with the file prefix, which holds when initialise did the
			// redirect.
			dbPath = originalUrl.substring(jdbcFilePrefix.length());
			LOGGER.log(Level.INFO, "dbPath: {0}", dbPath);
			if (dbPath == null) {
				LOGGER.log(Level.SEVERE, "dbPath: {0}", dbPath);
				return null;
			}
			if (dbPath.lastIndexOf("/") >= 0) {
				dbPath = dbPath.substring(0, dbPath.lastIndexOf("/"));
			}
		}

		return dbPath;
	}

	@Override
	public void saveAs(final String filePath, final List<String> psmFiles) throws IOException {
		// Flushes the database so the files copied below are up to date.
		checkpoint();

		LOGGER.log(Level.INFO, "saveAs: filePath: {0}, DbName: {1}, url: {2}", new Object[] {
		        filePath, dbName, getConfiguration().getProperty("hibernate.connection.url") });

		String dbPath = getPathForDb();
		Attributes.Name keyDbVersion = new Attributes.Name(DB_VERSION_MANIFEST_KEY);
		Attributes.Name keyVendor = new Attributes.Name(DB_VENDOR_MANIFEST_KEY);
		Attributes.Name keyPsms = new Attributes.Name(PSMS_MANIFEST_KEY);

		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(keyDbVersion,
		        String.valueOf(IndHiVisionConstants.DB_SCHEMA_VERSION));
		manifest.getMainAttributes().put(keyVendor,
				String.valueOf(IndHiVisionConstants.IHV_VENDOR));
		StringBuilder psms = new StringBuilder();
		// Spaces become underscores because load splits the list on spaces; each entry is preceded
		// by a space, so ["a b.jar/x"] gives " a_b.jar/x", and load trims that leading space.
		for (String psm : psmFiles) {
			psm = psm.replace(' ', '_');
			psms.append(" ").append(psm);
		}
		manifest.getMainAttributes().put(keyPsms, psms.toString());

		JarOutputStream outStream = new JarOutputStream(new FileOutputStream(filePath));
		JarEntry entry;

		// The manifest is written by hand as the first entry.
		outStream.putNextEntry(new JarEntry("META-INF/MANIFEST.MF"));
		manifest.write(outStream);

		for (String filenameExtension : this.dbFilenameExtensions) {
			// With dbPath "data", dbName "proj" and extension "ext", this gives "data/proj.ext".
			File fileToSave = new File(dbPath + "/" + dbName + "." + filenameExtension);
			if (!fileToSave.exists()) {
				LOGGER.log(Level.INFO, "File does not exist: {0}", fileToSave.getPath());
				continue;
			}

			// Entries are stored flat under the bare file name; load extracts them straight into
			// the database directory.
			entry = new JarEntry(fileToSave.getName());
			outStream.putNextEntry(entry);
			FileInputStream fis = new FileInputStream(fileToSave);
			int length;
			int size = 0;
			byte[] array = new byte[512];

			while ((length = fis.read(array)) != -1) {
				outStream.write(array, 0, length);
				size += length;
			}
			fis.close();
			entry.setSize(size);
		}

		outStream.close();

	}

	/**
	 * Returns false when the manifest cannot be read, the vendor differs, the schema version
	 * cannot be imported, or checkOnly is set and modules are missing. missingPsms is filled as a
	 * side effect. With checkOnly and nothing missing it returns true without extracting;
	 * otherwise missing modules do not stop the import, the files are extracted and the JVM exits,
	 * so the final return is never reached.
	 */
	@Override
	public boolean load(final String filePath, final Runnable beforeExit,
	        final List<String> runningPsms, final List<String> missingPsms, boolean checkOnly)
	        throws IOException {
		String dbPath = getPathForDb();
		JarFile dbDumpFile = new JarFile(filePath);

		try {
			String dbVersion = dbDumpFile.getManifest().getMainAttributes()
			        .getValue(DB_VERSION_MANIFEST_KEY);
			String dbVendor = dbDumpFile.getManifest().getMainAttributes()
			        .getValue(DB_VENDOR_MANIFEST_KEY);
			String requiredPsms = dbDumpFile.getManifest().getMainAttributes()
			        .getValue(PSMS_MANIFEST_KEY);
			// Archives without a vendor attribute are treated as coming from "ExampleVendor".
			if (dbVendor == null) {
				dbVendor = "ExampleVendor";
			}
			if (!dbVendor.equals(IndHiVisionConstants.IHV_VENDOR.getString())) {
				LOGGER.log(Level.SEVERE, "Cannot import project of vendor: {0}", dbVendor);
				return false;
			}

			// A missing version makes Integer.valueOf throw, and the catch below turns that into
			// false.
			if (!DbUpdateSchema.canImportDatabase(Integer.valueOf(dbVersion))) {
				return false;
			}

			if (requiredPsms != null && !requiredPsms.trim().isEmpty()) {
				requiredPsms = requiredPsms.trim();
				// Each space-separated entry is "file/identifier" or just "file";
				// ModuleManifestInfo parses both forms.
				for (String reqInfo : requiredPsms.split(" ")) {
					ModuleManifestInfo reqModuleInfo = new ModuleManifestInfo(reqInfo);
					if (!reqModuleInfo.isContainedIn(runningPsms)) {
						missingPsms.add(reqModuleInfo.fileName);
					}
				}
			}
			if (!missingPsms.isEmpty() && checkOnly) {
				return false;
			}

		} catch (Exception ex) {
			// Any failure during validation, including a missing manifest, rejects the archive.
			ex.printStackTrace();
			return false;
		}
		if (checkOnly) {
			return true;
		}

		Enumeration<? extends JarEntry> e = dbDumpFile.entries();

		while (e.hasMoreElements()) {
			JarEntry entry = e.nextElement();
			// The manifest is metadata, not a database file, so it is not extracted.
			if (entry.getName().equals("META-INF/MANIFEST.MF")) {
				continue;
			}
			// Entries whose canonical path falls outside the database directory abort the load
			// before any bytes of them are written.
			File target = resolveInDbDir(dbPath, entry.getName());
			if (target == null) {
				dbDumpFile.close();
				throw new IOException("Archive entry outside of DB directory: " + entry.getName());
			}
			InputStream is = dbDumpFile.getInputStream(entry);
			FileOutputStream os = new FileOutputStream(target);

			int length;
			byte[] array = new byte[512];
			while ((length = is.read(array)) != -1) {
				os.write(array, 0, length);
			}

			is.close();
			os.close();
		}

		dbDumpFile.close();

		try {
			// Exceptions from the callback are ignored, so the exit below always happens.
			beforeExit.run();
		} catch (Exception ex) {
			// Do nothing
		}

		// the JVM is terminated once the new DB files are in place
		System.exit(0);

		return true;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, so an entry such as "../x" lands outside
	 * the base directory and yields null. An entry that resolves to the directory itself is
	 * rejected too.
	 */
	private static File resolveInDbDir(final String dbPath, final String entryName)
	        throws IOException {
		File baseDir = new File(dbPath + "/").getCanonicalFile();
		File target = new File(dbPath + "/" + entryName).getCanonicalFile();
		if (target.equals(baseDir) || !target.toPath().startsWith(baseDir.toPath())) {
			return null;
		}
		return target;
	}

	@Override
	public void deleteDB() {
		LOGGER.info("Preparing to delete database files");
		String dbPath = getPathForDb();
		// The database is stopped before the null check, so it is shut down even when the path
		// cannot be determined.
		shutdownfast();
		if (dbPath == null) {
			throw new IllegalArgumentException("DB path cannot be determined");
		}
		LOGGER.info("Deleting database files");
		File dbDir = new File(dbPath);
		FileUtilities.deleteFilesInDir(dbDir);
		// Fails, with an exception, if the directory cannot be removed after its files were
		// deleted.
		if (!dbDir.delete()) {
			throw new IllegalArgumentException("Cannot delete DB directory");
		}
		LOGGER.info("Database files deleted");
	}

	/**
	 * Structure for module (PSM or CMF) information stored in the manifest
	 * property of the IHV database archive, containing the actual module
	 * identification string and file name
	 * 
	 */
	static class ModuleManifestInfo {

		/**
		 * Separator between file name and identifier in a manifest entry, e.g. "name.jar/id".
		 */
		static final String splitExpr = "/";
		String fileName;
		String identifier;

		/**
		 * When the entry has no '/', the identifier is derived from the file name without its
		 * extension: "foo.jar" gives "cmf.foo", unless the base name equals "psm-v1_" plus the
		 * configured lower-case name, which maps to the hidiscovery identifier. A file name
		 * without a dot makes substring throw.
		 */
		ModuleManifestInfo(final String moduleInfo) {
			String[] moduleInfos = moduleInfo.split(splitExpr);
			this.fileName = moduleInfos[0];
			try {
				this.identifier = moduleInfos[1];
			} catch (ArrayIndexOutOfBoundsException e) {
				String basename = this.fileName.substring(0, this.fileName.lastIndexOf("."));
				String hidiscoveryLower = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_HIDISCOVERY_NAME_LOWER");
				if (basename.equals("psm-v1_" + hidiscoveryLower)) {
					this.identifier = Psm.DefinedTypes.hidiscovery.getModuleIdentifier();
				} else {
					this.identifier = "cmf." + basename;
				}
			}
		}

		ModuleManifestInfo(final String fileName, final String identifier) {
			this.fileName = fileName;
			this.identifier = identifier;
		}

		/**
		 * Only identifiers are compared; each running entry is parsed by the same rules, so file
		 * names may differ.
		 */
		boolean isContainedIn(final List<String> modulesInfo) {
			for (String moduleInfo : modulesInfo) {
				// we create a temporary ModuleManifestInfo just for the
				// comparison
				if (identifier.equals(new ModuleManifestInfo(moduleInfo).identifier)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String toString() {
			// Produces the same "fileName/identifier" form that the single-argument constructor
			// parses.
			return fileName + splitExpr + identifier;
		}
	}
}
