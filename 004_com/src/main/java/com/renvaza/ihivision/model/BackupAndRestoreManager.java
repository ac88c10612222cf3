/*
 * Backs up an installation's config, PSM files, application and reporting databases, and log and
 * var folders into a single archive, and restores them later in two phases. backup() runs a fixed
 * chain of private steps. These build a folder tree in a fresh temp directory, copy or zip each
 * source into it, add an info file and pack the whole tree to the caller's path. prepareRestore()
 * checks an archive's info against the running product and version, unpacks it into restore_temp
 * under the root folder and then exits the process after a delay; isPendingRestore() detects that
 * folder, and restore() copies its content back over the installation and exits again. The steps
 * share state through instance fields and report errors only by throwing BackupException through
 * handleFailure, whose type the entry points turn into a result code. An inProgress flag guarded
 * by syncObject lets only one backup or restore preparation run at a time.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.kernel.BackupOperationResult;
import com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult;
import com.renvaza.ihivision.service.kernel.OPCServiceCallsForwarder;
import com.renvaza.ihivision.utils.DateTimeFormatter;
import com.renvaza.ihivision.utils.ServiceFileHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class BackupAndRestoreManager {

	/**
	 * Name of the license folder; it is excluded from the general config copy and handled in its
	 * own step in backupConfigDir and restoreConfigDir.
	 */
	private static final String LIC_DIR_NAME = "licenses";

	public static final String BACKUP_INFO_FILE_NAME = "info.txt";

	public static final String BACKUP_ROOT_DIR_NAME = "backup";

	public static final String LIB_DIR_NAME = "lib";

	public static final String PSM_CLP_DIR_NAME = "psm_clp";

	public static final String RESTORE_TEMP_DIR_NAME = "restore_temp";

	public static final String RESTORE_LOG_DIR_NAME = "restorelog";

	public static final String CONFIG_DIR_NAME = "config";

	public static final String DB_BUNDLE_DIR_NAME = "database";

	public static final String DB_DEVEL_DIR_NAME = "db";

	public static final String REPORTING_DB_DIR_NAME = "report_db";

	public static final String VAR_DIR_NAME = "var";

	public static final String LOG_DIR_NAME = "log";

	/**
	 * A regex rather than a plain name: it matches any name of at least one character followed by
	 * ".lck", and is passed as an exclusion entry when the application database is copied.
	 */
	public static final String LOCK_FILE_PATTERN = ".+?\\.lck";

    /**
     * Entries left out when the config folder is copied; the license folder is then copied
     * separately.
     */
    private static final String[] EXCLUDED_CONFIG_SUBFOLDERS = new String[]{"orb.ior", LIC_DIR_NAME};

	/**
	 * As a regex, "{1}" makes the lone '.' match exactly one character of any kind, so both
	 * "backup/info.txt" and "backup\info.txt" match.
	 */
	public static final String BACKUP_INFO_FILE_PATH_PATTERN = "backup.{1}info.txt";

	/**
	 * Lazily created by instance().
	 */
	private static BackupAndRestoreManager instance;

	/**
	 * Shared monitor for creating the singleton and for every read-and-set or clear of inProgress
	 * done by the operations.
	 */
	private static final Object syncObject = new Object();

	/**
	 * Fetched from the current project on the first check and never reset by
	 * clearExecutionEnvironment, so later operations reuse the first value; it names the reporting
	 * database subfolder that gets copied.
	 */
	private String projectUuid;

	/**
	 * Set by checkAndSwitchExecutionState and cleared in the finally blocks of backup and
	 * prepareRestore.
	 */
	private boolean inProgress;

	/**
	 * Last message given to handleFailure; clearExecutionEnvironment resets it to empty.
	 */
	String failureMessage = "";

	/**
	 * Archive path of the running operation: the output file for backup, the input archive for
	 * prepareRestore.
	 */
	private String path = "";

	/**
	 * During backup, a uniquely named folder under java.io.tmpdir; restore() points it at
	 * restore_temp. clearExecutionEnvironment deletes it when not null.
	 */
	private File tempDir = null;

	/**
	 * Installation root resolved by getApplicationRootFolder; every live source and target folder
	 * is built relative to it.
	 */
	private File rootFolderRef = null;

	/**
	 * Paths of the subfolders inside the backup tree, filled by createBackupStructure for a backup
	 * or connectToRestoreStructure for a restore.
	 */
	private BackupStructure backupStruct = null;

	private static final Logger LOGGER = Logger.getLogger(BackupAndRestoreManager.class.getName());
	/**
	 * backupLogFolder calls this whenever the event log folder exists, so it must be set through
	 * setLogSwitchCallsForwarder first; if it is null, the resulting exception makes backup return
	 * from_int(4).
	 */
	private OPCServiceCallsForwarder logSwitchCallsForwarder;

	/*
	 * Only one instance is allowed at any time.
	 */
	public static BackupAndRestoreManager instance() {
		// Double-checked locking: the outer test avoids taking the lock once the instance exists,
		// and the inner test stops two threads that both saw null from each creating one.
		if (instance == null) {
			synchronized (syncObject) {
				if (instance == null) {
					instance = new BackupAndRestoreManager();
				}
			}
		}
		return instance;
	}

	/**
	 * @return whether a backup or restore operation is running
	 */
	public boolean isInProgress() {
		return this.inProgress;
	}

	/**
	 * @param inProgress
	 *            whether a backup or restore operation is running
	 */
	private void setInProgress(final boolean inProgress) {
		this.inProgress = inProgress;
	}

	/** Singleton pattern. */
	private BackupAndRestoreManager() {
		// Nothing to do
	}

	/**
	 * Runs each backup step in order and returns a result code instead of throwing.
	 * BackupException type 0 gives from_int(3), type 1 gives from_int(2), type 2 gives
	 * from_int(1), any other exception gives from_int(4), and success keeps from_int(0).
	 */
	public BackupOperationResult backup(final String path) {

		BackupOperationResult returnValue = BackupOperationResult.from_int(0);
		long startTime;
		boolean rejected = false;
		try {
			startTime = System.nanoTime();
			// Must run first because it claims the in-progress flag; a type 2 failure here means
			// another operation already holds it.
			checkAndSwitchExecutionState();
			this.path = path;
			checkDestination();
			// The temp folder has to exist before createBackupStructure builds the backup tree
			// inside it.
			getAndCheckTempFolder();
			// Sets rootFolderRef, which every following step reads.
			getApplicationRootFolder();
			createBackupStructure();
			backupConfigDir();
			backupPsmClpDir();
			backupApplDatabase();
			backupReportingDatabase();
			backupLogFolder();
			backupVarFolder();
			injectBackupInfo();
			archiveBackup();
			// Integer division truncates, for example 2,900,000,000 ns logs as 2 seconds.
			long elapsedTime = (System.nanoTime() - startTime) / 1000000000;
			LOGGER.log(Level.INFO, "Backup completed in {0} seconds", elapsedTime);

		} catch (BackupException be) {
			LOGGER.log(Level.SEVERE, "Backup aborted!");
			switch (be.getType()) {
			case 0:
				returnValue = BackupOperationResult.from_int(3);
				break;
			case 1:
				returnValue = BackupOperationResult.from_int(2);
				break;
			case 2:
				// A rejected call never claimed the flag, so the finally block must leave the
				// running operation's fields and flag alone.
				rejected = true;
				returnValue = BackupOperationResult.from_int(1);
				break;
			default:
				break;
			}
		} catch (Exception exc) {
			LOGGER.log(Level.SEVERE, "Backup aborted!");
			returnValue = BackupOperationResult.from_int(4);
		} finally {
			// For every outcome except rejection, including failures, the temp folder is removed
			// and the flag released.
			if (!rejected) {
				clearExecutionEnvironment();
				synchronized (syncObject) {
					setInProgress(false);
				}
			}
		}
		return returnValue;
	}

	/**
	 * Package-private. It maps failures to result codes the same way backup does. On success it
	 * starts a thread that sleeps for the configured delay, checkpoints the application database
	 * and calls System.exit(0), so the result is returned before the process ends.
	 */
	RestorePrepOperationResult prepareRestore(final String path) {

		RestorePrepOperationResult returnValue = RestorePrepOperationResult
				.from_int(0);
		boolean rejected = false;
		try {
			checkAndSwitchExecutionState();
			this.path = path;
			// Reads the info entry from the archive at path and fails unless its product name and
			// version match the running ones.
			checkRestoreValidity();
			unpackRestore();

			// This thread outlives the finally block below, which releases the flag. restore_temp
			// survives because prepareRestore never assigns tempDir, so clearExecutionEnvironment
			// has no folder to delete.
			new Thread("Force restart because restore preparation is completed") {
				@Override
				public void run() {
					try {
						sleep(IndHiVisionConstants.DELAY_BEFORE_RESTARTING_KERNEL_WHEN_FALLING_IN_FREE_VERSION
								.getInt());
					} catch (InterruptedException e) {
					}
					HiVisionModel.instance().getDbConnection().checkpoint();

					LOGGER.info("Kernel restart");
					System.exit(0);
				}
			}.start();

		} catch (BackupException be) {
			LOGGER.log(Level.SEVERE, "Restore preparation aborted!");
			switch (be.getType()) {
			case 0:
				returnValue = RestorePrepOperationResult.from_int(3);
				break;
			case 1:
				returnValue = RestorePrepOperationResult.from_int(2);
				break;
			case 2:
				rejected = true;
				returnValue = RestorePrepOperationResult.from_int(1);
				break;
			default:
				break;
			}
		} catch (Exception exc) {
			LOGGER.log(Level.SEVERE, "Restore preparation aborted!");
			returnValue = RestorePrepOperationResult.from_int(4);
		} finally {
			if (!rejected) {
				clearExecutionEnvironment();
				synchronized (syncObject) {
					setInProgress(false);
				}
			}
		}
		return returnValue;
	}

	/**
	 * Answers whether a readable restore_temp directory exists under the root folder, which is
	 * what prepareRestore leaves behind for restore(). Any failure, such as an unresolvable root,
	 * is logged and yields false.
	 */
	public boolean isPendingRestore() {

		LOGGER.log(Level.INFO, "Check for pending restore.");

		boolean pendingRestore = false;
		File restore;

		try {
			getApplicationRootFolder();
			// list() returns null when the root is not a readable directory; iterating it then
			// throws, the catch logs the error and the method returns false.
			for (String s : rootFolderRef.list()) {
				if (s.equals(RESTORE_TEMP_DIR_NAME)) {
					restore = new File(this.rootFolderRef, s);
					if (restore.isDirectory() && (restore.canRead())) {
						pendingRestore = true;
						return pendingRestore;
					}
				}
			}
		} catch (Exception exc) {
			LOGGER.log(Level.SEVERE, "Cannot determine if any Restore is pending");
		}
		return pendingRestore;
	}

	/**
	 * Copies restore_temp back over the installation and always ends with System.exit(0) from the
	 * finally block, whether it succeeds or not. Errors are only logged, and the in-progress flag
	 * is not used here.
	 */
	public void restore() {
		try {

			getApplicationRootFolder();
			this.tempDir = new File(this.rootFolderRef, RESTORE_TEMP_DIR_NAME);

			// Runs before any copying so that every restore step also logs to a timestamped file
			// under restorelog and to the console.
			initAlternateHandlers();
			connectToRestoreStructure();
			restoreConfigDir();
			restorePsmClpDir();
			restoreApplicationdataBase();
			restoreReportingDatabase();
			restoreVarDir();
			restoreLogDir();

			// Reached only when every restore step succeeded; after a failure restore_temp
			// remains, and isPendingRestore keeps reporting it.
			clearRestoreDir();

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Restore failed", e);
		} finally {
			LOGGER.info("kernel will restart now");
			System.exit(0);
		}
	}

	/**
	 * Overload with no cause and type 0.
	 */
	private void handleFailure(final String failureMessage) throws BackupException {
		handleFailure(failureMessage, null);
	}

	/**
	 * Overload with no cause and an explicit type.
	 */
	private void handleFailure(final String failureMessage, final int type) throws BackupException {
		handleFailure(failureMessage, null, type);
	}

	/**
	 * Overload with a cause and type 0.
	 */
	private void handleFailure(final String failureMessage, final Throwable cause) throws BackupException {
		handleFailure(failureMessage, cause, 0);
	}

	/**
	 * Stores and logs the message, logs the cause with its stack trace when there is one, and
	 * always throws. Code after a call therefore runs only if no failure was raised. In the shown
	 * calls, type 1 marks copy and I/O failures, type 2 marks a busy rejection, and type 0 is used
	 * for everything else.
	 */
	private void handleFailure(final String failureMessage, final Throwable cause, final int type)
			throws BackupException {

		this.failureMessage = failureMessage;
		LOGGER.log(Level.SEVERE, this.failureMessage);
		if (cause != null) {
			LOGGER.log(Level.SEVERE, cause.getMessage(), cause);

		}
		throw new BackupException(this.failureMessage, type);
	}

	/**
	 * The test-and-set of the flag happens under syncObject, so two callers cannot both get
	 * through; the project uuid is fetched afterwards.
	 */
	private void checkAndSwitchExecutionState() throws BackupException {

		synchronized (syncObject) {
			if (!isInProgress()) {
				setInProgress(true);
			} else {
				handleFailure("Another backup or restore procedure is already in progress.", 2);
			}
		}

		if (this.projectUuid == null) {

			this.projectUuid = HiVisionModel.instance().getProject().getUuid();

		}
		LOGGER.log(Level.INFO, "Backup/Restore operation allowed!");
	}

	private void checkDestination() throws BackupException {

		// Only the parent folder is checked: for "/data/bk.zip" it tests that "/data" exists and
		// is writable. A path with no parent yields null and an exception that backup maps to
		// from_int(4).
		File destinationFolder = new File(this.path).getParentFile();
		if (!(destinationFolder.exists()) || !(destinationFolder.canWrite())) {
			handleFailure("Don't have access or write rights to destination folder.", 1);
		}
		LOGGER.log(Level.INFO, "Destination Folder OK");
	}

	private void getAndCheckTempFolder() throws BackupException {

		// A random UUID in the folder name keeps each run's folder apart from any left behind; the
		// mkdir result is ignored and the check below decides.
		this.tempDir = new File(System.getProperty("java.io.tmpdir") + File.separator + "backup - " + UUID.randomUUID());
		this.tempDir.mkdir();

		if (!(this.tempDir.exists()) || !(this.tempDir.canWrite())) {
			handleFailure("Don't have access to temp folder.");
		}
		LOGGER.log(Level.INFO, "Temp Folder OK");
	}

	/**
	 * Creates backup/ and its six subfolders under tempDir and records each one in backupStruct.
	 * The mkdir results are not checked.
	 */
	private void createBackupStructure() throws BackupException {

		try {

			this.backupStruct = new BackupStructure();

			File backupDir = new File(this.tempDir, BACKUP_ROOT_DIR_NAME);
			backupDir.mkdir();
			this.backupStruct.setBackupDir(backupDir);

			File psmDir = new File(backupDir, PSM_CLP_DIR_NAME);
			psmDir.mkdir();
			this.backupStruct.setPsmsDir(psmDir);

			File configDir = new File(backupDir, CONFIG_DIR_NAME);
			configDir.mkdir();
			this.backupStruct.setConfigDir(configDir);

			File dbDir = new File(backupDir, DB_BUNDLE_DIR_NAME);
			dbDir.mkdir();
			this.backupStruct.setApplDbDir(dbDir);

			File reportingDbDir = new File(backupDir, REPORTING_DB_DIR_NAME);
			reportingDbDir.mkdir();
			this.backupStruct.setReportingDbDir(reportingDbDir);

			File logDir = new File(backupDir, LOG_DIR_NAME);
			logDir.mkdir();
			this.backupStruct.setLogDir(logDir);

			File varDir = new File(backupDir, VAR_DIR_NAME);
			varDir.mkdir();
			this.backupStruct.setVarDir(varDir);

		} catch (Exception exc) {
			handleFailure("Cannot create backup structure", exc, 1);
		}
		LOGGER.log(Level.INFO, "Backup Structure Successfully created");
	}

	/**
	 * Mirrors createBackupStructure's layout under restore_temp without creating anything, because
	 * these folders come from the unpacked archive.
	 */
	private void connectToRestoreStructure() throws BackupException {

		try {

			this.backupStruct = new BackupStructure();

			File tempFolder = new File(this.rootFolderRef, RESTORE_TEMP_DIR_NAME);

			File backupDir = new File(tempFolder, BACKUP_ROOT_DIR_NAME);
			this.backupStruct.setBackupDir(backupDir);

			File psmDir = new File(backupDir, PSM_CLP_DIR_NAME);
			this.backupStruct.setPsmsDir(psmDir);

			File configDir = new File(backupDir, CONFIG_DIR_NAME);
			this.backupStruct.setConfigDir(configDir);

			File dbDir = new File(backupDir, DB_BUNDLE_DIR_NAME);
			this.backupStruct.setApplDbDir(dbDir);

			File reportinDbDir = new File(backupDir, REPORTING_DB_DIR_NAME);
			this.backupStruct.setReportingDbDir(reportinDbDir);

			File logDir = new File(backupDir, LOG_DIR_NAME);
			this.backupStruct.setLogDir(logDir);

			File varDir = new File(backupDir, VAR_DIR_NAME);
			this.backupStruct.setVarDir(varDir);

		} catch (Exception exc) {
			handleFailure("Cannot create backup structure", exc, 1);
		}

	}

	/**
	 * Copies config without the excluded entries, then copies the license folder on its own. If
	 * config has no license folder, FileSystemHelper.findFile looks for one; if that finds
	 * nothing, the method returns without copying licenses.
	 */
	private void backupConfigDir() throws BackupException {

		File configDir = new File(this.rootFolderRef, CONFIG_DIR_NAME);
		if (!configDir.exists()) {
			handleFailure("Config dir not found.");
		}
		try {
			FileSystemHelper.copyFile(configDir, this.backupStruct.getConfigDir(), Arrays.asList(EXCLUDED_CONFIG_SUBFOLDERS));
            // The license step is skipped for one particular OEM instance.
            if (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() != IndHiVisionConstants.OemInstance.ConneXiumNetMgr) {
                File licenseDir = new File(configDir, LIC_DIR_NAME);
                if (!licenseDir.exists()) {
                    licenseDir = FileSystemHelper.findFile(LIC_DIR_NAME);
                    if (licenseDir == null) {
                        return;
                    }
                }
                File destLicenseDir = new File(this.backupStruct.getConfigDir(), LIC_DIR_NAME);
                destLicenseDir.mkdir();
                FileSystemHelper.copyFile(licenseDir, destLicenseDir);
            }
			LOGGER.log(Level.INFO, "Config dir successfully backuped");
		} catch (IOException ex) {
			handleFailure("Cannot copy config folder", ex, 1);
		}

	}

	private void backupPsmClpDir() throws BackupException {

		try {
			// The source folder comes from PsmFileServiceImpl; restorePsmClpDir later writes the
			// copy back into lib/psm_clp.
			FileSystemHelper.copyFile((new PsmFileServiceImpl()).getPsmFilesDir(), this.backupStruct.getPsmsDir());
		} catch (IOException ex) {
			handleFailure("Cannot copy psms folder", ex, 1);
		}
		LOGGER.log(Level.INFO, "PSMs succesfully backuped");
	}

	/**
	 * Uses the "database" folder, falls back to "db", and fails if neither exists. It checkpoints
	 * the database connection before copying the files.
	 */
	private void backupApplDatabase() throws BackupException {

		File applDb = new File(this.rootFolderRef, DB_BUNDLE_DIR_NAME);

		if (!applDb.exists()) {
			applDb = new File(this.rootFolderRef, DB_DEVEL_DIR_NAME);
			if (!applDb.exists()) {
				handleFailure("Database dir not found.");
			}
		}
		Lock writeLock = null;
		try {
			Project project = HiVisionModel.instance().getProject();
			if (project != null) {
				writeLock = project.getLock().writeLock();
			} else {
				handleFailure("Null project not allowed");
			}
		} catch (Exception e) {
			handleFailure("Write lock cannot be obtained.", e);
		}

		try {

			HiVisionModel.instance().getDbConnection().checkpoint();

			// Files matching LOCK_FILE_PATTERN are left out of the copy.
			FileSystemHelper.copyFile(applDb, this.backupStruct.getApplDbDir(), Arrays.asList(LOCK_FILE_PATTERN));

			LOGGER.log(Level.INFO, "Application database succesfully backuped");

		} catch (IOException ex) {
			handleFailure("Cannot copy database folder", ex, 1);
		} finally {
			if (writeLock != null) {
				writeLock.unlock();
			}
		}
	}

	/**
	 * Copies only the current project's subfolder, named by projectUuid; no other folders under
	 * report_db are backed up.
	 */
	private void backupReportingDatabase() throws BackupException {

		File reportingDb = new File(this.rootFolderRef, REPORTING_DB_DIR_NAME);
		if (!reportingDb.exists()) {
			handleFailure("Reporting db dir not found.");
		}
		try {

			File sourceDbBundle = new File(reportingDb, this.projectUuid);
			File destinationDbBundle = new File(this.backupStruct.getReportingDbDir(), this.projectUuid);
			destinationDbBundle.mkdir();
			FileSystemHelper.copyFile(sourceDbBundle, destinationDbBundle);

			LOGGER.log(Level.INFO, "Reporting database succesfully backuped");

		} catch (IOException ex) {
			handleFailure("Cannot copy reporting database folder", ex, 1);
		}

	}

	private void backupLogFolder() throws BackupException {

		File logFolder;
		File logParentFolder;

		try {
			// A missing event log folder is treated as a development setup and skipped rather than
			// reported as a failure.
			logFolder = new File(IndHiVisionConstants.EVENT_LOG_DIR());
			if (!logFolder.exists()) {

				LOGGER.log(Level.INFO, "Skip log folder backup in development env.");
				return;
			}

			// The whole parent of the event log folder is zipped, not only the event folder
			// itself.
			logParentFolder = logFolder.getParentFile();

			LOGGER.log(Level.WARNING, "All HiVision Kernel loggers go down during archiving log folder.");
			// Kernel logging is switched off while zipping and switched back on in the finally
			// block, even when packing fails.
			this.logSwitchCallsForwarder.setLoggingState(false);

			BackupPacker pack = new BackupPacker();

			// Stored as log/log.zip, the name restoreLogDir unpacks.
			File logFolderArchive = new File(this.backupStruct.getLogDir(), LOG_DIR_NAME + ".zip");
			pack.pack(logParentFolder.getAbsolutePath(), logFolderArchive.getAbsolutePath());
		} catch (IOException ex) {
			handleFailure("Cannot backup log folder ", ex, 1);
		} finally {
			this.logSwitchCallsForwarder.setLoggingState(true);
			LOGGER.log(Level.INFO, "All HiVision Kernel loggers wake up after archiving log folder");
			LOGGER.log(Level.INFO, "Log folder succesfully archived and backuped");
		}

	}

	private void backupVarFolder() throws BackupException {

		File varFolder = new File(this.rootFolderRef, VAR_DIR_NAME);
		if (!varFolder.exists()) {
			handleFailure("/var dir not found.");
		}

		try {
			// Rules per entry: "scripts" is skipped, report_files and task_result_files are zipped
			// as <name>.zip, any other directory is copied recursively and any other file is
			// copied as is. restoreVarDir reverses this by matching the two .zip names.
			for (String var : varFolder.list()) {

				switch (var) {
				case "scripts":

					break;

				case "report_files":
				case "task_result_files":
					BackupPacker packer = new BackupPacker();
					File archive = new File(this.backupStruct.getVarDir(), var + ".zip");
					packer.pack(new File(varFolder, var).getAbsolutePath(), archive.getAbsolutePath());
					LOGGER.log(Level.INFO, "Folder {0} successfully archived and transferred", var);

					break;

				default:
					File varFile = new File(varFolder, var);
					if (varFile.isDirectory()) {
						File varFileBackup = new File(this.backupStruct.getVarDir(), var);
						varFileBackup.mkdir();
						FileSystemHelper.copyFile(varFile, varFileBackup);
					} else {
						FileSystemHelper.copySingleFile(varFile, new File(this.backupStruct.getVarDir(), var));
					}
				}
			}
			LOGGER.log(Level.INFO, "/var dir succesfully backuped");

		} catch (IOException ex) {
			handleFailure("Cannot copy /var dir", ex, 1);
		}
	}

	/**
	 * Writes info.txt into backup/ with product, version, vendor, database schema version and
	 * backup time; checkRestoreValidity later compares the product and version.
	 */
	private void injectBackupInfo() throws BackupException {

		try {
			File infoFile = new File(this.backupStruct.getBackupDir(), BACKUP_INFO_FILE_NAME);
			BackupInfo bInfo = new BackupInfo();
			bInfo.setProductName(IndHiVisionConstants.IHV_PRODUCT.toString());
			bInfo.setVersion(IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion());
			bInfo.setVendor(IndHiVisionConstants.IHV_VENDOR.toString());
			bInfo.setDbVersion(IndHiVisionConstants.DB_SCHEMA_VERSION.toString());
			bInfo.setBackupTime(BackupInfo.getCrtTimeVal());
			BackupInfoHandler.saveBackupInfo(bInfo, infoFile);
			LOGGER.log(Level.INFO, "Backup info succssfully injected");
		} catch (IOException ex) {
			handleFailure("Cannot inject backup info", ex, 1);
		}

	}

	private void archiveBackup() throws BackupException {

		try {

			BackupPacker packer = new BackupPacker();
			// Packs the entire temp folder, so the archive's top-level entry is backup/.
			packer.pack(this.tempDir.getAbsolutePath(), this.path);
			LOGGER.log(Level.INFO, "Backup successfully archived");

		} catch (IOException ex) {
			handleFailure("Cannot create backup archive", ex, 1);
		}

	}

	/**
	 * Resets the per-operation fields. A failure to delete the temp folder is only logged, so the
	 * flag release that follows in the callers still happens. Clearing rootFolderRef makes the
	 * next operation resolve the root again.
	 */
	private void clearExecutionEnvironment() {

		this.failureMessage = "";
		this.path = "";
		try {
			if (this.tempDir != null) {
				FileSystemHelper.deleteDir(this.tempDir);
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "temp dir cannot be deleted");
		}
		this.tempDir = null;
		this.backupStruct = null;
		this.rootFolderRef = null;

	}

	/**
	 * Reads the info data from the archive through BackupPacker; I/O errors become type 1
	 * failures.
	 */
	private String getBackupInfoData(final String backupPath) throws BackupException {

		String data = "";
		try {
			data = BackupPacker.getBackupInfoData(backupPath);
		} catch (IOException ex) {
			handleFailure("Cannot retrieve backup info data", ex, 1);
		}
		return data;
	}

	/**
	 * Any parse error becomes a type 0 failure.
	 */
	private BackupInfo getBackupInfo(final String backupInfoData) throws BackupException {

		BackupInfo bInfo = null;
		try {
			bInfo = BackupInfoHandler.getBackupInfoFromData(backupInfoData);
		} catch (Exception e) {
			handleFailure("Cannot retrieve backup info", e);
		}
		return bInfo;
	}

	/**
	 * Only the product name and display version must match; vendor and database version are not
	 * compared.
	 */
	private void checkRestoreValidity() throws BackupException {

		BackupInfo bInfo = getBackupInfo(getBackupInfoData(this.path));

		// Check if current product is the same as the one
		// that was used for backup
		if (!bInfo.getProductName().equals(IndHiVisionConstants.IHV_PRODUCT.toString())) {
			handleFailure("Backup cannot be applied; product not matches.");
		}

		// Check if current version is the same as the one
		// that was used for backup
		if (!bInfo.getVersion().equals(IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion())) {
			handleFailure("Backup cannot be applied; version not matches.");
		}
	}

	/**
	 * Reuses restore_temp and empties it first. If it cannot be emptied, the call fails rather
	 * than mixing old and new content.
	 */
	private void unpackRestore() throws BackupException {

		getApplicationRootFolder();
		File restoreFolder = new File(this.rootFolderRef, RESTORE_TEMP_DIR_NAME);
		if (restoreFolder.exists()) {
			if (!(FileSystemHelper.clearDirContent(restoreFolder))) {
				handleFailure("Cannot clear previos restore content. Please close application and delete it manually");
			}
		} else {
			restoreFolder.mkdir();
		}
		BackupPacker.unPack(this.path, restoreFolder.getAbsolutePath());

	}

	/**
	 * Adds two handlers using SimpleFormatter to this class's logger: a file handler writing to
	 * restorelog and a console handler.
	 */
	private void initAlternateHandlers() throws BackupException {

		try {
			File bckLogFolder = new File(this.rootFolderRef, RESTORE_LOG_DIR_NAME);
			if (!bckLogFolder.exists()) {
				bckLogFolder.mkdir();
			}

			// The file name is "restorelog" with the current time appended by
			// buildTimeAppendedName, plus ".log".
			File logFile = new File(bckLogFolder, buildTimeAppendedName(RESTORE_LOG_DIR_NAME) + ".log");
			logFile.createNewFile();
			Handler fh = new FileHandler(logFile.getAbsolutePath());
			SimpleFormatter sf = new SimpleFormatter();
			fh.setFormatter(sf);
			Handler ch = new ConsoleHandler();
			ch.setFormatter(sf);
			LOGGER.addHandler(fh);
			LOGGER.addHandler(ch);
			LOGGER.info("Alternate handlers instantiated");

		} catch (IOException iox) {
			handleFailure("cannot instantiate alterante logger file handler", iox);
		}

	}

	/**
	 * Last fallback for finding the root. It finds h2.properties, strips "jdbc:h2:" from its url
	 * property and takes the parent of that path. For example, "jdbc:h2:/opt/app/report_db" gives
	 * the root "/opt/app".
	 */
	private void findApplicationRootFolder() throws BackupException {

		LOGGER.info("Finf Application Root Folder from configuration");
		FileInputStream in = null;

		try {
			File folderNamesFile = FileSystemHelper.findFile("h2.properties");

			// handleFailure always throws, so the stream below is never opened on a null file.
			if (folderNamesFile == null) {
				handleFailure("Cannot find reporting database properties. Root Folder cannot be determined");
			}
			in = new FileInputStream(folderNamesFile);
			Properties names = new Properties();
			names.load(in);

			// The reporting database lives directly below the application root folder
			String reportingDbUrl = names.getProperty("url").substring("jdbc:h2:".length());

			File reportingDbFile = new File(reportingDbUrl);
			if (reportingDbFile.exists()) {

				this.rootFolderRef = reportingDbFile.getParentFile();

			} else {

				handleFailure("Cannot find reporting database. Root Folder cannot be determined");

			}

		} catch (IOException e) {
			handleFailure("Cannot read reporting database properties. Root Folder cannot be determined", e,
					1);

		} finally {

			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				LOGGER.warning("Stream to \"h2.properties\" was not successfully closed");
			}
		}
		LOGGER.info("Application Root Folder found");
	}

	/**
	 * Tries three sources in order and stops at the first success: the kernel's installation
	 * directory name when a kernel instance exists and the name is not empty, then
	 * ServiceFileHandler's install dir, then findApplicationRootFolder.
	 */
	private void getApplicationRootFolder() throws BackupException {

		KernelControlImpl kernel = KernelControlImpl.instance();
		String kernelroot;

		if (kernel != null) {
			LOGGER.info("Retrieve Application Root Folder from kernel");
			kernelroot = kernel.getInstallationDirName();
			if ((kernelroot == null) || (kernelroot.isEmpty())) {
				LOGGER.warning("Application Root Folder cannot be retrieved from kernel");
			} else {
				this.rootFolderRef = new File(kernelroot);
				return;
			}
		}
		try {
			LOGGER.info("Retrieve Application Root Folder from constants");
			this.rootFolderRef = ServiceFileHandler.getApplicationInstallDir();
			return;

		} catch (IOException e) {
			LOGGER.warning("Application Root Folder cannot be retrieved from constants");
		}

		findApplicationRootFolder();
	}

	/**
	 * Deletes the top-level files in config but keeps its subfolders. For all but one OEM instance
	 * it also empties the license folder. It then copies the backed-up config and, when one was
	 * backed up, its license folder back in.
	 */
	private void restoreConfigDir() throws BackupException {
		File applConfig = new File(this.rootFolderRef, CONFIG_DIR_NAME);

		if (!applConfig.exists()) {
			handleFailure("Config dir not found.");
		}

		for (File file : applConfig.listFiles()) {
			if (!file.isDirectory()) {
				if (!file.delete()) {
					LOGGER.log(Level.WARNING, "cannot delete {0}", file.getAbsolutePath());
				}
			}
		}

        if (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() != IndHiVisionConstants.OemInstance.ConneXiumNetMgr) {

            File destLicenseDir = new File(applConfig, LIC_DIR_NAME);
            if (destLicenseDir.exists()) {
                FileSystemHelper.clearDirContent(destLicenseDir);
            }
        }
		try {

			FileSystemHelper.copyFile(this.backupStruct.getConfigDir(), applConfig);
			File licDir = new File(this.backupStruct.getConfigDir(), LIC_DIR_NAME);
			File dest = new File(applConfig, LIC_DIR_NAME);

			if (licDir.exists()) {
				FileSystemHelper.copyFile(licDir, dest);
			}

		} catch (IOException ex) {
			// The IOException is not passed on, so only the message is logged.
			handleFailure("cannot copy config folder", 1);
		}
		LOGGER.info("/config dir restored");
	}

	/**
	 * A missing lib/psm_clp is treated as a development setup and skipped.
	 */
	private void restorePsmClpDir() throws BackupException {

		File appLib = new File(this.rootFolderRef, LIB_DIR_NAME);
		File clpDir = new File(appLib, PSM_CLP_DIR_NAME);
		if (!clpDir.exists()) {
			LOGGER.warning("Skiping psm clp folder in development");
			return;
		}

		FileSystemHelper.clearDirContent(clpDir);
		try {
			FileSystemHelper.copyFile(this.backupStruct.getPsmsDir(), clpDir);
		} catch (IOException ex) {
			handleFailure("cannot copy config folder", 1);
		}
		LOGGER.info(" /psm_clp dir restored");
	}

	/**
	 * The live database folder is emptied before copying, so files that are absent from the backup
	 * do not remain.
	 */
	private void restoreApplicationdataBase() throws BackupException {

		File applDb = new File(this.rootFolderRef, DB_BUNDLE_DIR_NAME);
		if (!applDb.exists()) {
			applDb = new File(this.rootFolderRef, DB_DEVEL_DIR_NAME);
			if (!applDb.exists()) {
				handleFailure("Database dir not found.");
			}
		}
		FileSystemHelper.clearDirContent(applDb);

		try {
			FileSystemHelper.copyFile(this.backupStruct.getApplDbDir(), applDb);
		} catch (IOException e) {
			handleFailure("cannot copy config folder", 1);
		}
		LOGGER.info(" /database dir restored");

	}

	/**
	 * The whole report_db folder is emptied, then the backed-up project folders are copied into
	 * it.
	 */
	private void restoreReportingDatabase() throws BackupException {

		File reportingDb = new File(this.rootFolderRef, REPORTING_DB_DIR_NAME);
		if (!reportingDb.exists()) {
			handleFailure("Reporting Database dir not found.");
		}
		FileSystemHelper.clearDirContent(reportingDb);

		try {
			FileSystemHelper.copyFile(this.backupStruct.getReportingDbDir(), reportingDb);
		} catch (IOException e) {

			handleFailure("cannot copy config folder", 1);
		}
		LOGGER.info(" /report_db dir restored");
	}

	private void restoreVarDir() throws BackupException {

		File varDir = new File(this.rootFolderRef, VAR_DIR_NAME);
		if (!varDir.exists()) {
			handleFailure("Var dir not found.");
		}

		// Everything in var is removed first; only the entries present in the backup come back.
		FileSystemHelper.clearDirContent(varDir);

		try {

			for (String var : this.backupStruct.getVarDir().list()) {

				switch (var) {
				case "report_files.zip":
				case "task_result_files.zip":
					// For example, "report_files.zip" becomes the folder "report_files", and the
					// archive is unpacked into it.
					String archiveContent = stripExtension(var);
					File destination = new File(varDir, archiveContent);
					destination.mkdir();
					BackupPacker.unPack(new File(this.backupStruct.getVarDir(), var).getAbsolutePath(),
							destination.getAbsolutePath());
					break;
				default:
					File restoreVarFile = new File(this.backupStruct.getVarDir(), var);
					if (restoreVarFile.isDirectory()) {
						File varFile = new File(varDir, var);
						varFile.mkdir();
						FileSystemHelper.copyFile(restoreVarFile, varFile);
					} else {
						FileSystemHelper.copySingleFile(restoreVarFile, new File(varDir, var));
					}
				}
			}

		} catch (IOException ex) {

			handleFailure("Cannot copy /var folder", ex, 1);
		}
		LOGGER.info(" /var dir restored");
	}

	/**
	 * Removes everything from the last '.' onward, so "a.tar.gz" gives "a.tar". A name with no
	 * dot, or whose only dot is at position 0 such as ".zip", is returned unchanged; null gives
	 * null.
	 */
	public static String stripExtension(String str) {
		// Handle null case specially.

		if (str == null)
			return null;

		// Get position of last '.'.

		int pos = str.lastIndexOf(".");

		// If there wasn't any '.' just return the string as is.

		if (pos <= 0)
			return str;

		// Otherwise return the string, up to the dot.

		return str.substring(0, pos);
	}

	/**
	 * Empties the availability, events and services folders under log, then unpacks log.zip into
	 * log. If one of those folders is missing, listFiles returns null and the resulting exception
	 * becomes a type 0 failure.
	 */
	private void restoreLogDir() throws BackupException {

		File logDir = new File(this.rootFolderRef, LOG_DIR_NAME);
		if (!logDir.exists()) {
			LOGGER.warning("Skiping log dir in development");
			return;
		}

		try {
			String[] folders = new String[] { "availability", "events", "services" };
			for (String f : folders) {
				File toClear = new File(logDir, f);
				for (File s : toClear.listFiles()) {
					if (!s.delete()) {
						LOGGER.log(Level.WARNING, " clearing old log file {0} not succeeded", s.getAbsolutePath());
					}
				}
			}

			BackupPacker.unPack(new File(this.backupStruct.getLogDir(), "log.zip").getAbsolutePath(),
					logDir.getAbsolutePath());
		} catch (Exception e) {

			handleFailure("Exception while restoring log dir", e);
		}
		LOGGER.info(" /log dir restored");

	}

	/**
	 * Removing restore_temp makes isPendingRestore return false afterwards.
	 */
	private void clearRestoreDir() throws BackupException {
		try {
			File restoreDir = new File(this.rootFolderRef, RESTORE_TEMP_DIR_NAME);
			FileSystemHelper.deleteDir(restoreDir);
			LOGGER.info(" restore dir cleared");
		} catch (Exception exc) {

			handleFailure("Cannot delete restore dir after restore", exc, 1);
		}
	}

	/**
	 * DateFormat.format with a StringBuffer appends the formatted current time to the buffer that
	 * already holds the pattern, so the result is the pattern followed by the timestamp.
	 */
	private String buildTimeAppendedName(final String pattern) {

		DateFormat df = DateTimeFormatter.getFileNameTimeFormatter();
		StringBuffer buff = new StringBuffer(pattern);
		return df.format(new Date(System.currentTimeMillis()), buff, new FieldPosition(0)).toString();
	}

	public OPCServiceCallsForwarder getLogSwitchCallsForwarder() {
		return logSwitchCallsForwarder;
	}

	public void setLogSwitchCallsForwarder(OPCServiceCallsForwarder logSwitchCallsForwarder) {
		this.logSwitchCallsForwarder = logSwitchCallsForwarder;
	}

}
