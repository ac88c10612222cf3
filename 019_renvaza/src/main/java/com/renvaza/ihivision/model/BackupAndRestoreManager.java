package com.renvaza.ihivision.model;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.kernel.BackupOperationResult;
import com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult;
import com.renvaza.ihivision.psm.PsmLoader;
import com.renvaza.ihivision.service.kernel.OPCServiceCallsForwarder;
import com.renvaza.ihivision.utils.ServiceFileHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class acts as a railway coordinating backup and restore procedure calls.
 */
public class BackupAndRestoreManager {

	// Fields common to the entire backup/restore procedure
	private static final String LIC_DIR_NAME = "licenses";
	public static final String BACKUP_INFO_FILE_NAME = "info.txt";
	public static final String BACKUP_ROOT_DIR_NAME = "backup";
	public static final String LIB_DIR_NAME = "lib";
	public static final String PSM_CLP_DIR_NAME = "psm_clp";
	public static final String RESTORE_TEMP_DIR_NAME = "restore_temp";
	public static final String RESTORE_TEMP_TMP_DIR_NAME = "tmp";
	public static final String CLEAR_FILE_NAME = "clear";
	// Backup structure dirs names
	public static final String CONFIG_DIR_NAME = "config";
	public static final String DB_BUNDLE_DIR_NAME = "database";
	public static final String DB_DEVEL_DIR_NAME = "db";
	public static final String REPORTING_DB_DIR_NAME = "report_db";
	public static final String VAR_DIR_NAME = "var";
	public static final String LOG_DIR_NAME = "log";
	public static final String PRJ_FILE_NAME = "Project." + IndHiVisionConstants.IHV_DATABASE_SUFFIX;
	//
	public static final String LOCK_FILE_PATTERN = ".+?\\.lck";
	// Logger
	public static final String BACKUP_AND_RESTORE_LOG_NAME = "Backup & Restore-Logger";
	// Static common fields
	// Excluded configuration dir files that should not be backuped
	private static final String[] BACKUP_EXCLUDED_CONFIG_CONTENT = { "orb.ior", LIC_DIR_NAME };
	// Excluded configuration dir files that should not be restored
	private static final String[] RESTORE_EXCLUDED_CONFIG_CONTENT = { "corbas.jks", "ios_push.p12" };
	// Known psm operation folder names
	public static final String[] PSM_OPER_DIR_NAMES = { "psm_add", "psm_remove", "psm_update" };
	// Supported oses
	public static final String[] SUPPORTED_OS = { "windows", "linux", "unknown" };
	// ATTENTION - this pattern cannot be changed
	public static final String BACKUP_INFO_FILE_PATH_PATTERN = BACKUP_ROOT_DIR_NAME + ".{1}" + BACKUP_INFO_FILE_NAME;
	//
	public static final MajorMinorBugfixVersion VARIANT_V1_V2_LIMIT_IHV = new MajorMinorBugfixVersion(8, 0, 0); // Variant
																													// V2
																													// is
																													// greater
																													// than
																													// this
																													// version
	public static final MajorMinorBugfixVersion VARIANT_V1_V2_LIMIT_CNM = new MajorMinorBugfixVersion(4, 0, 0); // Variant
																													// V2
																													// is
																													// greater
																													// than
																													// this
	// version
	// The version of the current running HiVision
	private final MajorMinorBugfixVersion runningVersion = IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber();

	// Initialization on demand
	private static BackupAndRestoreManager instance;
	/**
	 * This lock guards both the lazy creation of the instance and the inProgress flag.
	 */
	private static final Object SYNC_OBJ = new Object();

	private String projectUuid;

	// Backup or restore can work sequentially & asynchronously but this instance
	// of the class can process only one operation at once.
	private boolean inProgress;
	/**
	 * This is set by handleFailure and reset to "" by clearExecutionEnvironment, so it is always
	 * empty again once backup or prepareRestore returns.
	 */
	String failureMessage = "";
	private String path = "";
	private File tempDir = null;
	private File rootFolderRef = null;
	private BackupStructure backupStruct = null;
	private BackupInfo backupInfo = null;
	private String sourceJarSigner;

	private static final Logger LOGGER = Logger.getLogger(BACKUP_AND_RESTORE_LOG_NAME);

	private OPCServiceCallsForwarder logSwitchCallsForwarder;

	private BackupInfo.Variant backupVariant;

	private List<String> applRunningPsms;

	private List<String> removableCustomPsmPaths = new ArrayList<>();

	// Ensure single instance
	private BackupAndRestoreManager() {
	}

	// Provide access to the instance (create or return)
	public static BackupAndRestoreManager instance() {
		// The second null check inside the lock stops two racing callers from each creating an
		// instance.
		if (instance == null) {
			synchronized (SYNC_OBJ) {
				if (instance == null) {
					instance = new BackupAndRestoreManager();
				}
			}
		}
		return instance;
	}

	// Operations flow control state
	public boolean isInProgress() {
		return inProgress;
	}

	private void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}

	public void setSourceJarSigner(String sourceJarSigner) {
		this.sourceJarSigner = sourceJarSigner;
	}

	/**
	 * Launch backup procedure. The method should run in own new thread.
	 * 
	 * @param path
	 *            The absolute path of the backup archive should that be created as
	 *            backup holder. If such file exist at that path, it will be
	 *            overwritten.
	 * @return Backup operation result.
	 */
	public BackupOperationResult backup(String path) {
		BackupOperationResult result = BackupOperationResult.from_int(0);
		boolean started = false;
		try {
			long t0 = System.nanoTime();
			// First set a flag that preventing concurrent operations of the same type
			checkPermisionAndSwitchState();
			started = true;
			this.path = path;
			// Gather and check components
			configureBackup(); // Determine the backup structure variant
			checkDestination(); // Check that the destination folder exists and is writable
			getAndCheckTempFolder(); // Create and configure temporary folder of this instance where to hold
			// intermediate structure
			getApplicationRootFolder();
			// Backup structure creation and back-up each component separately
			createBackupStructure();
			backupConfigDir();
			backupPsmClpDir();
			backupApplDatabase();
			backupReportingDatabase();
			backupLogFolder();
			// The backup info is written after var so it describes the finished structure,
			// including the variant.
			backupVarFolder(); // keep this method invocation last (except "injectBackupInfo") in order all
			// previous operations to not interfere with "var" folder content
			injectBackupInfo();
			// Finally on- the fly archive of the backup structure directory
			archiveBackup();
			long t1 = System.nanoTime();
			// Integer division truncates; for example, 2_900_000_000 ns is logged as 2 seconds.
			long seconds = (t1 - t0) / 1_000_000_000L;
			LOGGER.log(Level.INFO, "Backup completed in {0} seconds", seconds);
		} catch (BackupAndRestoreException ex) {
			LOGGER.log(Level.SEVERE, "Backup aborted!");
			// Map the failure type to the operation result
			switch (ex.getType()) {
			// Failure types map to result codes as 0→3, 1→2, 2→1 and 3→5. Any other exception
			// gives 4, and success leaves 0.
			case 0:
				result = BackupOperationResult.from_int(3);
				break;
			case 1:
				result = BackupOperationResult.from_int(2);
				break;
			case 2:
				result = BackupOperationResult.from_int(1);
				break;
			case 3:
				result = BackupOperationResult.from_int(5);
				break;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Backup aborted!");
			result = BackupOperationResult.from_int(4);
		} finally {
			// This cleanup runs on every outcome of a started operation. It deletes the temp
			// folder and resets path, failureMessage, backupStruct and rootFolderRef.
			if (started) {
				clearExecutionEnvironment();
				synchronized (SYNC_OBJ) {
					setInProgress(false);
				}
			}
		}
		return result;
	}

	/**
	 * Launch restore preparation procedure. The method should run in own new
	 * thread.
	 * 
	 * @param path
	 *            The absolute path of the backup archive to restore.
	 * @return Restore preparation operation result.
	 */
	RestorePrepOperationResult prepareRestore(String path) {
		RestorePrepOperationResult result = RestorePrepOperationResult.from_int(0);
		boolean started = false;
		try {
			// First set a flag that preventing concurrent operations of the same type
			checkPermisionAndSwitchState();
			started = true;
			this.path = path;
			checkRestoreValidity();
			unpackRestore();
			MarkerFileHandler.generateMarkerFile(MarkerFileHandler.MarkerFileType.NEW_DB, MarkerFileHandler.PATH_TO_VAR_DIRECTORY);
			// Exiting happens on a separate thread after a delay, so this method can still return
			// its result to the caller before the process ends.
			new Thread("Force restart because restore preparation is completed") {

				@Override
				public void run() {
					try {
						// Wait a little before restarting kernel
						sleep(IndHiVisionConstants.DELAY_BEFORE_RESTARTING_KERNEL_WHEN_FALLING_IN_FREE_VERSION.getInt());
					} catch (InterruptedException ex) {
						// Ignore
					}
					// Force checkpoint
					HiVisionModel.instance().getDbConnection().checkpoint();
					LOGGER.info("Kernel restart");
					// On the next start restore_temp exists without a clear file, so
					// getRestoreAction returns Restore.
					System.exit(0);
				}
			}.start();
		} catch (BackupAndRestoreException ex) {
			LOGGER.log(Level.SEVERE, "Restore preparation aborted!");
			// Map the failure type to the operation result
			switch (ex.getType()) {
			case 0:
				result = RestorePrepOperationResult.from_int(3);
				break;
			case 1:
				result = RestorePrepOperationResult.from_int(2);
				break;
			case 2:
				result = RestorePrepOperationResult.from_int(1);
				break;
			case 3:
				result = RestorePrepOperationResult.from_int(5);
				break;
			}
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Restore preparation aborted!");
			result = RestorePrepOperationResult.from_int(4);
		} finally {
			if (started) {
				clearExecutionEnvironment();
				synchronized (SYNC_OBJ) {
					setInProgress(false);
				}
			}
		}
		return result;
	}

	/**
	 * Retrieve the restore marker to act accordingly during boot process.
	 * 
	 * @return Restore action tag according to the restore folder content.
	 */
	public RestoreAction getRestoreAction() {
		// The boot-time restore runs as a file-driven cycle. With no restore_temp folder the
		// answer is NoAction. When prepareRestore has filled restore_temp and exited, the answer
		// is Restore. When restore() has then added the clear file and exited, the answer is
		// ClearRestore. clearRestore() deletes the folder, which brings the cycle back to
		// NoAction.
		LOGGER.log(Level.INFO, "Check for pending restore.");
		try {
			// This call sets rootFolderRef, and restore() and clearRestore() do not set it
			// themselves. At boot, this method must run before either of them.
			getApplicationRootFolder();
			File tempRestoreDir = new File(rootFolderRef, RESTORE_TEMP_DIR_NAME);
			if ((tempRestoreDir.exists()) && (tempRestoreDir.isDirectory())) {
				File clearFile = new File(tempRestoreDir, CLEAR_FILE_NAME);
				if ((clearFile.exists()) && (clearFile.isFile())) {
					return RestoreAction.ClearRestore;
				}
				return RestoreAction.Restore;
			}
			return RestoreAction.NoAction;
		} catch (BackupAndRestoreException e) {
			LOGGER.log(Level.SEVERE, "Cannot determine any action for restore. Ignoring restore...");
			return RestoreAction.NoAction;
		}
	}

	/**
	 * Perform restore procedure in boot order.
	 */
	public void restore() {
		try {
			LOGGER.log(Level.INFO, "Perform Restore operation.");
			// rootFolderRef must already have been resolved by getRestoreAction(). Otherwise this
			// path and every path below are built against a null parent.
			tempDir = new File(rootFolderRef, RESTORE_TEMP_DIR_NAME);
			// buildRestoreStructure must run first. It reads info.txt and sets backupVariant,
			// which decides how the application database is restored below.
			buildRestoreStructure();
			restoreApplicationDatabase();
			restoreReportingDatabase();
			restoreVarDir();
			restoreConfigDir();
			restorePsmClpDir();
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Restore failed", e);
		} finally {
			// The clear marker is written in finally, so a restore that failed part way is not
			// tried again on the next boot. That boot sees ClearRestore and only deletes
			// restore_temp.
			prepareClearPhase();
			LOGGER.info("kernel will restart now");
			System.exit(0);
		}
	}

	/**
	 * Clean-up after restore procedure.
	 */
	public void clearRestore() {
		LOGGER.log(Level.INFO, "Perform Restore Clear operation.");
		File restoreTempDir = new File(rootFolderRef, RESTORE_TEMP_DIR_NAME);
		// deleteDir removes restore_temp itself, so the next boot sees NoAction.
		boolean result = FileSystemHelper.deleteDir(restoreTempDir);
		if (result) {
			LOGGER.info("Restore folder cleared");
		} else {
			LOGGER.severe("Restore folder could not be cleared");
		}
	}

	private void prepareClearPhase() {
		LOGGER.log(Level.INFO, "Preparing Restore Clear phase.");
		try {
			File restoreTempDir = new File(rootFolderRef, RESTORE_TEMP_DIR_NAME);
			File clearFile = new File(restoreTempDir, CLEAR_FILE_NAME);
			clearFile.createNewFile();
		} catch (IOException ex) {
			LOGGER.log(Level.SEVERE, "Preparing Restore Clear phase failed", ex);
		}
	}

	// region FAILURE HANDLE
	private void handleFailure(String cause) throws BackupAndRestoreException {
		handleFailure(cause, null);
	}

	private void handleFailure(String cause, int type) throws BackupAndRestoreException {
		handleFailure(cause, null, type);
	}

	private void handleFailure(String cause, Throwable throwable) throws BackupAndRestoreException {
		handleFailure(cause, throwable, 0);
	}

	/**
	 * This method always throws, so no caller continues past a handleFailure call. Without an
	 * explicit type, the failure type is 0.
	 */
	private void handleFailure(String cause, Throwable throwable, int type) throws BackupAndRestoreException {
		failureMessage = cause;
		LOGGER.log(Level.SEVERE, failureMessage);
		if (throwable != null) {
			LOGGER.log(Level.SEVERE, throwable.getMessage(), throwable);
		}
		throw new BackupAndRestoreException(failureMessage, type);
	}

	// endregion

	// region BACKUP
	/**
	 * Check if the backup procedure has allowance for execution.
	 * 
	 * @throws BackupAndRestoreException
	 *             If backup procedure cannot start due to permanent conditions (PSM
	 *             folder is in inconsistent state) or backup or restore procedure
	 *             is in progress.
	 */
	private void checkPermisionAndSwitchState() throws BackupAndRestoreException {
		// Read and check psm consistency status
		checkPsmStuffConsistency();
		// Now check the mutex
		synchronized (SYNC_OBJ) {
			// The check and the set happen under one lock, so only one backup or restore
			// preparation runs at a time.
			if (!isInProgress()) {
				// Capture UUID
				projectUuid = HiVisionModel.instance().getProject().getUuid();
				setInProgress(true);
			} else {
				handleFailure("Another backup or restore procedure is already in progress.", 2);
			}
		}
		LOGGER.log(Level.INFO, "Backup/Restore operation allowed!");
	}

	/**
	 * PSM files still waiting in psm_add, psm_remove or psm_update block the operation with type
	 * 3. A missing PSM folder or operation folder gives type 1.
	 */
	private void checkPsmStuffConsistency() throws BackupAndRestoreException {
		getApplicationRootFolder(); // Ensure the field is initialized - check is done during this method invocation
		PsmFileService psmFileService = new PsmFileServiceImpl();
		File psmFilesDir = psmFileService.getPsmFilesDir();
		if ((psmFilesDir.exists()) && (!psmFilesDir.isFile())) {
			for (String fileName : PSM_OPER_DIR_NAMES) {
				File psmOperationFolder = new File(psmFilesDir, fileName);
				if (isAnyPsmInFolder(psmOperationFolder)) {
					handleFailure("Operation not allowed. Psm Manager requires restart.", 3);
				}
			}
		} else {
			throw new BackupAndRestoreException("Cannot access psm folder", 1);
		}
	}

	/**
	 * Check if a directory contains any PSM file.
	 * 
	 * @param folder
	 *            The directory
	 * @return True if any PSM file exists directly in the specified directory;
	 *         false otherwise.
	 * @throws BackupAndRestoreException
	 */
	private boolean isAnyPsmInFolder(File folder) throws BackupAndRestoreException {
		if ((folder.exists()) && (!folder.isFile())) {
			String[] fileNames = folder.list();
			for (String fName : fileNames) {
				// Only the file name is lowercased, so the suffix constant must be lower case for
				// a match.
				if (fName.toLowerCase().endsWith(IndHiVisionConstants.OEM_PSM_FILE_SUFFIX.toString())) {
					return true;
				}
			}
			return false;
		} else {
			throw new BackupAndRestoreException("Cannot access operation psm folder", 1);
		}
	}

	// Capture existence and write rights on File output.
	private void checkDestination() throws BackupAndRestoreException {
		File file = new File(path);
		File parentFolder = file.getParentFile();
		// Only the parent folder is checked. An existing file at path is overwritten by the
		// packer.
		if ((!parentFolder.exists()) || (!parentFolder.canWrite())) {
			handleFailure("Don't have access or write rights to destination folder.", 1);
		}
		LOGGER.log(Level.INFO, "Destination Folder OK");
	}

	// Create sub-folder in default temp folder (with capture SUCCESS status)
	private void getAndCheckTempFolder() throws BackupAndRestoreException {
		// A random UUID gives each run its own temp folder, so leftovers from earlier runs never
		// collide with it.
		tempDir = new File(System.getProperty("java.io.tmpdir") + File.separator + "backup" + " - " + UUID.randomUUID());
		// The mkdir result is not checked; the existence and write check below covers a failed
		// creation.
		tempDir.mkdir();
		if ((!tempDir.exists()) || (!tempDir.canWrite())) {
			handleFailure("Don't have access to temp folder.");
		}
		LOGGER.log(Level.INFO, "Temp Folder OK");
	}

	// Create the empty subfolders where different parts of the backup are
	// transferred
	private void createBackupStructure() throws BackupAndRestoreException {
		try {
			backupStruct = new BackupStructure();
			File backup = new File(tempDir, BACKUP_ROOT_DIR_NAME);
			backup.mkdir();
			backupStruct.setBackupRootDir(backup);
			File folder = new File(backup, PSM_CLP_DIR_NAME);
			folder.mkdir();
			backupStruct.setPsmsDir(folder);
			folder = new File(backup, CONFIG_DIR_NAME);
			folder.mkdir();
			backupStruct.setConfigDir(folder);
			// V2 keeps no database folder. Its application database is saved as the Project file
			// at the backup root.
			if (backupVariant == BackupInfo.Variant.V1) {
				folder = new File(backup, DB_BUNDLE_DIR_NAME);
				folder.mkdir();
				backupStruct.setApplDbDir(folder);
			}
			folder = new File(backup, REPORTING_DB_DIR_NAME);
			folder.mkdir();
			backupStruct.setReportingDbDir(folder);
			folder = new File(backup, LOG_DIR_NAME);
			folder.mkdir();
			backupStruct.setLogDir(folder);
			folder = new File(backup, VAR_DIR_NAME);
			folder.mkdir();
			backupStruct.setVarDir(folder);
		} catch (Exception e) {
			handleFailure("Cannot create backup structure", e, 1);
		}
		LOGGER.log(Level.INFO, "Backup Structure Successfully created");
	}

	// Map the subfolders of the unpacked backup to the backup structure
	private void buildRestoreStructure() throws BackupAndRestoreException {
		try {
			backupStruct = new BackupStructure();
			File restoreTempDir = new File(rootFolderRef, RESTORE_TEMP_DIR_NAME);
			File backupRootDir = new File(restoreTempDir, BACKUP_ROOT_DIR_NAME);
			backupStruct.setBackupRootDir(backupRootDir);
			configureRestore(backupRootDir);
			File folder = new File(backupRootDir, PSM_CLP_DIR_NAME);
			backupStruct.setPsmsDir(folder);
			folder = new File(backupRootDir, CONFIG_DIR_NAME);
			backupStruct.setConfigDir(folder);
			if (backupVariant == BackupInfo.Variant.V1) {
				folder = new File(backupRootDir, DB_BUNDLE_DIR_NAME);
				backupStruct.setApplDbDir(folder);
			}
			folder = new File(backupRootDir, REPORTING_DB_DIR_NAME);
			backupStruct.setReportingDbDir(folder);
			folder = new File(backupRootDir, LOG_DIR_NAME);
			backupStruct.setLogDir(folder);
			folder = new File(backupRootDir, VAR_DIR_NAME);
			backupStruct.setVarDir(folder);
		} catch (BackupAndRestoreException e) {
			// Any failure while mapping the structure is raised again as type 1.
			handleFailure("Cannot access backup structure", e, 1);
		}
	}

	private void backupConfigDir() throws BackupAndRestoreException {
		File configDir = new File(rootFolderRef, CONFIG_DIR_NAME);
		if (!configDir.exists()) {
			handleFailure("Config dir not found.");
		}
		try {
			// Backup content except licenses and orb.ior
			FileSystemHelper.copyFile(configDir, backupStruct.getConfigDir(), Arrays.asList(BACKUP_EXCLUDED_CONFIG_CONTENT));
			// Backup licenses dir in some variants
			if (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() != IndHiVisionConstants.OemInstance.ConneXiumNetMgr) {
				// Search for license dir
				File licenseSrc = new File(configDir, LIC_DIR_NAME);
				// When licenses is not under config, it is searched for elsewhere. If none is
				// found, the backup goes on without licenses.
				if (!licenseSrc.exists()) {
					licenseSrc = FileSystemHelper.findFile(LIC_DIR_NAME);
					if (licenseSrc == null) {
						return;
					}
				}
				// Transfer licenses
				File licenseDest = new File(backupStruct.getConfigDir(), LIC_DIR_NAME);
				licenseDest.mkdir();
				FileSystemHelper.copyFile(licenseSrc, licenseDest);
			}
			LOGGER.log(Level.INFO, "Config dir successfully saved");
		} catch (IOException ex) {
			handleFailure("Cannot copy config folder", ex, 1);
		}
	}

	private void backupPsmClpDir() throws BackupAndRestoreException {
		try {
			PsmFileService psmFileService = new PsmFileServiceImpl();
			File psmFilesDir = psmFileService.getPsmFilesDir();
			FileSystemHelper.copyFile(psmFilesDir, backupStruct.getPsmsDir());
		} catch (IOException ex) {
			handleFailure("Cannot copy psms folder", ex, 1);
		}
		LOGGER.log(Level.INFO, "PSMs succesfully saved");
	}

	private void backupApplDatabase() throws BackupAndRestoreException {
		if (backupVariant == BackupInfo.Variant.V1) {
			backupApplDatabaseToFolder();
		} else {
			backupApplDatabaseToProjectFile();
		}
	}

	private void backupApplDatabaseToFolder() throws BackupAndRestoreException {
		LOGGER.log(Level.INFO, "Saving application database to folder");
		File dbDir = new File(rootFolderRef, DB_BUNDLE_DIR_NAME);
		if (!dbDir.exists()) {
			// switch on 'database' or 'db' folder name for development usage
			dbDir = new File(rootFolderRef, DB_DEVEL_DIR_NAME);
			if (!dbDir.exists()) {
				handleFailure("Database dir not found.");
			}
		}
		// Block any write access to the application database !
		Lock lock = null;
		try {
			Project p = HiVisionModel.instance().getProject();
			if (p != null) {
				lock = p.getLock().writeLock();
			} else {
				handleFailure("Null project not allowed");
			}
		} catch (BackupAndRestoreException ex) {
			handleFailure("Write lock cannot be obtained.", ex);
		}
		try {
			HiVisionModel.instance().getDbConnection().checkpoint();
			// Files matching LOCK_FILE_PATTERN, for example "project.lck", are left out of the
			// copy.
			FileSystemHelper.copyFile(dbDir, backupStruct.getApplDbDir(), Arrays.asList(LOCK_FILE_PATTERN));
			LOGGER.log(Level.INFO, "Application database succesfully saved to folder");
		} catch (IOException ex) {
			handleFailure("Cannot copy database folder", ex, 1);
		} finally {
			if (lock != null) {
				lock.unlock();
			}
		}
	}

	private void backupApplDatabaseToProjectFile() throws BackupAndRestoreException {
		LOGGER.log(Level.INFO, "Saving application database to project file");
		KernelControlImpl kernelControlRef = KernelControlImpl.instance();
		String projectFileName = kernelControlRef.getProjectFileName();
		// saveAs changes the kernel's current project file name. The name captured just before is
		// set back right after, so the running project keeps pointing at its own file.
		kernelControlRef.saveAs(backupStruct.getBackupRootDir() + File.separator + PRJ_FILE_NAME, false);
		kernelControlRef.setProjectFileName(projectFileName);
		LOGGER.log(Level.INFO, "Application database succesfully saved to project file");
	}

	private void backupReportingDatabase() throws BackupAndRestoreException {
		File repDBDir = new File(rootFolderRef, REPORTING_DB_DIR_NAME);
		if (!repDBDir.exists()) {
			handleFailure("Reporting db dir not found.");
		}
		try {
			// Only the current project's subfolder, named by its UUID, is copied from the
			// reporting database folder.
			File databaseDir = new File(repDBDir, projectUuid);
			File databaseDestDir = new File(backupStruct.getReportingDbDir(), projectUuid);
			databaseDestDir.mkdir();
			FileSystemHelper.copyFile(databaseDir, databaseDestDir);
			LOGGER.log(Level.INFO, "Reporting database succesfully saved");
		} catch (IOException ex) {
			handleFailure("Cannot save reporting database", ex, 1);
		}
	}

	private void backupLogFolder() throws BackupAndRestoreException {
		Throwable packException = null;
		boolean skipped = false;
		try {
			File eventDir = new File(IndHiVisionConstants.EVENT_LOG_DIR());
			if (eventDir.exists()) {
				// Real backup
				File logDir = eventDir.getParentFile();
				// The kernel loggers are switched off while the log folder is archived
				LOGGER.log(Level.WARNING, "All HiVision Kernel loggers go down during archiving log folder.");
				// Kernel logging is switched off while the log folder is packed. Exceptions are
				// held in packException so that the finally block switches logging back on before
				// the failure is raised.
				logSwitchCallsForwarder.setLoggingState(false);
				BackupV1Packer packer = new BackupV1Packer();
				String destinationZip = new File(backupStruct.getLogDir(), LOG_DIR_NAME + ".zip").getAbsolutePath();
				packer.pack(logDir.getAbsolutePath(), destinationZip);
				LOGGER.log(Level.INFO, "Log folder succesfully archived and backuped");
			} else {
				skipped = true;
				LOGGER.log(Level.INFO, "Skip log folder backup in development env.");
			}
		} catch (Exception ex) {
			packException = ex;
		} finally {
			// When the event folder is missing, logging was never switched off, so it is not
			// switched on again.
			if (!skipped) {
				logSwitchCallsForwarder.setLoggingState(true);
				LOGGER.log(Level.INFO, "All HiVision Kernel loggers wake up after archiving log folder");
			}
			if (packException != null) {
				handleFailure("Cannot backup log folder ", packException, 1);
			}
		}
	}

	private void backupVarFolder() throws BackupAndRestoreException {
		File varDir = new File(rootFolderRef, VAR_DIR_NAME);
		if (!varDir.exists()) {
			handleFailure("/var dir not found.");
		}
		try {
			// Backup and restore must stay in step. scripts is skipped, the two result folders are
			// zipped as "<name>.zip", and everything else is copied as is. restoreVarDir unpacks
			// exactly "task_result_files.zip" and "report_files.zip".
			String[] firstLevelContent = varDir.list();
			for (String fileName : firstLevelContent) {
				// *** For future reference ***
				// Add file names to be skipped and those will be backed-up as folders or zips
				// to this switch statement
				switch (fileName) {
				case "scripts":
					// Skipped
					break;
				case "task_result_files":
				case "report_files":
					BackupV1Packer packer = new BackupV1Packer();
					String destinationZip = new File(backupStruct.getVarDir(), fileName + ".zip").getAbsolutePath();
					packer.pack(new File(varDir, fileName).getAbsolutePath(), destinationZip);
					LOGGER.log(Level.INFO, "Folder {0} successfully archived and transferred", fileName);
					break;
				default:
					// Other folders and files are passed literally ...
					File file = new File(varDir, fileName);
					if (file.isDirectory()) {
						File internal = new File(backupStruct.getVarDir(), fileName);
						internal.mkdir();
						FileSystemHelper.copyFile(file, internal);
					} else {
						FileSystemHelper.copySingleFile(file, new File(backupStruct.getVarDir(), fileName));
					}
				}
			}
			LOGGER.log(Level.INFO, "/var dir succesfully backuped");
		} catch (IOException ex) {
			handleFailure("Cannot copy /var dir", ex, 1);
		}
	}

	/**
	 * Create the backup definition file and hook to the overall backup structure.
	 * 
	 * @throws BackupAndRestoreException
	 */
	private void injectBackupInfo() throws BackupAndRestoreException {
		try {
			File infoFile = new File(backupStruct.getBackupRootDir(), BACKUP_INFO_FILE_NAME);
			BackupInfo info = new BackupInfo();
			info.setProductName(IndHiVisionConstants.IHV_PRODUCT.toString());
			info.setVersion(IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion());
			info.setVendor(IndHiVisionConstants.IHV_VENDOR.toString());
			info.setDbVersion(IndHiVisionConstants.DB_SCHEMA_VERSION.toString());
			info.setBackupVariant(backupVariant);
			// The order of SUPPORTED_OS matters: index 0 is windows, 1 is linux and 2 is unknown.
			if (OSHelper.isWindows()) {
				info.setOs(SUPPORTED_OS[0]);
			} else if (OSHelper.isLinux()) {
				info.setOs(SUPPORTED_OS[1]);
			} else {
				info.setOs(SUPPORTED_OS[2]);
			}
			info.setInstallInfo(rootFolderRef.getAbsolutePath());
			info.setBackupTime(BackupInfo.getCrtTimeVal());
			BackupInfoHandler.saveBackupInfo(info, infoFile, LOGGER);
			LOGGER.log(Level.INFO, "Backup info succssfully injected");
		} catch (IOException ex) {
			handleFailure("Cannot inject backup info", ex, 1);
		}
	}

	/**
	 * Set the backup variant according to the running version.
	 */
	private void configureBackup() {
		// The default is V1. V2 is chosen only when the running version is strictly greater than
		// the limit: 8.0.0 for IndHiVision and AfsFinder, 4.0.0 otherwise. A version equal to the
		// limit stays V1.
		backupVariant = BackupInfo.Variant.V1;
		MajorMinorBugfixVersion limitVersion;
		if ((IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.IndHiVision)
				|| (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.AfsFinder)) {
			limitVersion = VARIANT_V1_V2_LIMIT_IHV;
		} else {
			limitVersion = VARIANT_V1_V2_LIMIT_CNM;
		}
		int versionComparison = runningVersion.compareTo(limitVersion);
		if (versionComparison > 0) {
			backupVariant = BackupInfo.Variant.V2;
		}
		LOGGER.log(Level.INFO, "Backup variant: {0}", backupVariant);
	}

	private void archiveBackup() throws BackupAndRestoreException {
		try {
			BackupV1Packer packer = new BackupV1Packer();
			packer.pack(tempDir.getAbsolutePath(), path);
			LOGGER.log(Level.INFO, "Backup successfully archived");
		} catch (IOException ex) {
			handleFailure("Cannot create backup archive", ex, 1);
		}
	}

	/**
	 * Clear private state phases (no failureMessage, nullify fields) and clean-up
	 * temporary file system structure.
	 */
	private void clearExecutionEnvironment() {
		failureMessage = "";
		path = "";
		try {
			if (tempDir != null) {
				// Recursive delete the entire temp folder
				FileSystemHelper.deleteDir(tempDir);
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "temp dir cannot be deleted");
		}
		tempDir = null;
		backupStruct = null;
		// rootFolderRef is nulled here, so every operation resolves it again through
		// getApplicationRootFolder.
		rootFolderRef = null;
	}

	// endregion

	// region RESTORE
	private String getBackupInfoDataFromBackupArchive(String path) throws BackupAndRestoreException {
		String result = "";
		try {
			result = BackupV1Packer.getBackupInfoData(path);
		} catch (IOException ex) {
			handleFailure("Cannot retrieve backup info data from backup archive", ex, 1);
		}
		return result;
	}

	private String getBackupInfoDataFromInfoFile(String filePath) throws BackupAndRestoreException {
		StringBuilder content = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(filePath));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined with "\n" whatever their original ending, so CRLF input becomes
				// LF.
				content.append(line).append("\n");
			}
			reader.close();
		} catch (IOException ex) {
			handleFailure("Cannot retrieve backup info data from info file", ex, 1);
		}
		return content.toString();
	}

	private BackupInfo getBackupInfo(String backupInfoData) throws BackupAndRestoreException {
		BackupInfo result = null;
		try {
			result = BackupInfoHandler.getBackupInfoFromData(backupInfoData);
			BackupInfo.checkBackupInfo(result);
		} catch (Exception ex) {
			handleFailure("Cannot retrieve or backup info or info not usable", ex);
		} finally {
			// The logged result is "null" when parsing failed.
			LOGGER.log(Level.INFO, String.valueOf(result));
		}
		return result;
	}

	/**
	 * Check the restore preparation validity. Capture existence and read rights on
	 * File input. Capture product, version and possible compatibility problems.
	 * 
	 * @throws BackupAndRestoreException
	 */
	private void checkRestoreValidity() throws BackupAndRestoreException {
		// Start work with the file, if valid
		String backupInfoData = getBackupInfoDataFromBackupArchive(path);
		backupInfo = getBackupInfo(backupInfoData);
		// Compare with current product
		if (!backupInfo.getProductName().equals(IndHiVisionConstants.IHV_PRODUCT.toString())) {
			handleFailure("Backup cannot be applied; product doesn't match");
		}
		// Validate version
		String[] digits = backupInfo.getVersion().split("\\."); // needs escaping of metacharacters (the dot)
		// Use only major and minor components of the version field
		int major = Integer.parseInt(digits[0]);
		int minor = Integer.parseInt(digits[1]);
		if (!runningVersion.equalsMajorMinor(major, minor)) {
			handleFailure("Backup cannot be applied; version doesn't match");
		}
	}

	/**
	 * Unpack the file system structure
	 * 
	 * @throws BackupAndRestoreException
	 */
	private void unpackRestore() throws BackupAndRestoreException {
		// Remove pre-existing restore structure
		getApplicationRootFolder();
		File restoreTempDir = new File(rootFolderRef, RESTORE_TEMP_DIR_NAME);
		// An existing restore_temp is emptied rather than deleted, and a missing one is created.
		if (restoreTempDir.exists()) {
			boolean success = FileSystemHelper.clearDirContent(restoreTempDir);
			if (!success) {
				handleFailure("Cannot clear previous restore content. Please close application and delete it manually", 1);
			}
		} else {
			restoreTempDir.mkdir();
		}
		// Unpack and transfer
		try {
			BackupV1Packer.unpack(path, restoreTempDir.getAbsolutePath());
		} catch (IOException ex) {
			handleFailure("Cannot unpack backup to restore it ", ex, 1);
		}
	}

	/**
	 * Set the backup variant and reflect changes in the restore backup info
	 * structure.
	 * 
	 * @param backupRootDir
	 *            The root directory of the unpacked backup.
	 */
	private void configureRestore(File backupRootDir) throws BackupAndRestoreException {
		// V1 is only a default. The variant recorded in the unpacked info.txt always replaces it.
		backupVariant = BackupInfo.Variant.V1;
		if (!backupRootDir.exists()) {
			handleFailure("Backup folder not found. Invalid restore content.");
		}
		{
			backupInfo = getBackupInfo(getBackupInfoDataFromInfoFile(new File(backupRootDir, BACKUP_INFO_FILE_NAME).getAbsolutePath()));
			backupVariant = backupInfo.getBackupVariant();
		}
		LOGGER.log(Level.INFO, "Backup variant: {0}", backupVariant);
		// The list of currently running PSMs is read here, before the PSM restore that receives
		// it.
		loadPsmsListFileContent();
	}

	private void loadPsmsListFileContent() {
		applRunningPsms = PsmLoader.getPsmsFromFileList();
	}

	// Ensure that the application root folder has captured such during backup
	// procedure.
	private void getApplicationRootFolder() throws BackupAndRestoreException {
		String applicationRootFolderPath = getApplicationRootFolderPath();
		LOGGER.log(Level.FINE, "Application root folder used by B&R procedures: {0}", applicationRootFolderPath);
		// If the usual fallback is invoked, the installation directory name must not
		// contain subdirectory services! The next clause removes services and .. from
		// the path.
		if (applicationRootFolderPath.endsWith(File.separator + "services" + File.separator + "..")) {
			int index = applicationRootFolderPath.indexOf("services");
			applicationRootFolderPath = applicationRootFolderPath.substring(0, index - 1);
		}
		// Assumes that the application root folder exist.
		rootFolderRef = new File(applicationRootFolderPath);
	}

	/**
	 * The root is taken from the kernel's install directory first, then from ServiceFileHandler,
	 * and last from h2.properties.
	 */
	private String getApplicationRootFolderPath() throws BackupAndRestoreException {
		KernelControlImpl kci = KernelControlImpl.instance();
		if (kci != null) {
			LOGGER.fine("Retrieve Application Root Folder from kernel");
			String installDirName = kci.getInstallationDirName();
			if ((installDirName == null) || (installDirName.isEmpty())) {
				LOGGER.warning("Application Root Folder cannot be retrieved from kernel");
			} else {
				return installDirName;
			}
		}
		// Extended solution
		try {
			LOGGER.fine("Retrieve Application Root Folder from constants");
			return ServiceFileHandler.getApplicationInstallDir().getAbsolutePath();
		} catch (IOException e) {
			LOGGER.warning("Application Root Folder cannot be retrieved from constants");
			return getApplicationRootFolderPathExtended();
		}
	}

	private String getApplicationRootFolderPathExtended() throws BackupAndRestoreException {
		LOGGER.fine("Find Application Root Folder from reporting db configuration");
		String result = "";
		FileInputStream is = null;
		try {
			File propsFile = FileSystemHelper.findFile("h2.properties");
			if (propsFile == null) {
				handleFailure("Cannot find reporting database properties. Root Folder cannot be determined");
			}
			is = new FileInputStream(propsFile);
			Properties dbProps = new Properties();
			dbProps.load(is);
			// Example: url "jdbc:h2:/opt/app/report_db" gives the database path
			// "/opt/app/report_db". Its parent, "/opt/app", is taken as the root folder.
			String url = dbProps.getProperty("url");
			String suffix = "jdbc:h2:";
			String databasePath = url.substring(suffix.length());
			File file = new File(databasePath);
			// Assumes that the application root folder exist.
			if (file.exists()) {
				result = file.getParentFile().getAbsolutePath();
			} else {
				handleFailure("Cannot find reporting database. Root Folder cannot be determined");
			}
		} catch (IOException ex) {
			handleFailure("Cannot read reporting database properties. Root Folder cannot be determined", ex, 1);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ex) {
				LOGGER.warning("Stream to \"h2.properties\" was not successfully closed");
			}
		}
		LOGGER.fine("Application Root Folder found");
		return result;
	}

	private void restoreConfigDir() throws BackupAndRestoreException {
		// Preserve certificates
		preserveCertificates();
		// *** Clean-up application config directory content
		File applConfigDir = new File(rootFolderRef, CONFIG_DIR_NAME);
		if (!applConfigDir.exists()) {
			handleFailure("/config folder not found.");
		}
		// Purge but config subfolders
		File[] content = applConfigDir.listFiles();
		// Only top-level files are deleted, and subfolders stay. The licenses folder is emptied
		// separately below.
		for (File file : content) {
			if (!file.isDirectory()) {
				if (!file.delete()) {
					LOGGER.log(Level.WARNING, "Cannot delete {0}", file.getAbsolutePath());
				}
			}
		}
		// Clear licenses folder if exists in such variant
		if (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() != IndHiVisionConstants.OemInstance.ConneXiumNetMgr) {
			File applLicFolder = new File(applConfigDir, LIC_DIR_NAME);
			if (applLicFolder.exists()) {
				FileSystemHelper.clearDirContent(applLicFolder);
			}
		}
		// *** Restore files and license dir content
		try {
			// The exclusion list keeps the certificate files stored in the backup from being
			// copied in. The preserved local copies are put back by restoreCertificates.
			FileSystemHelper.copyFile(backupStruct.getConfigDir(), applConfigDir, Arrays.asList(RESTORE_EXCLUDED_CONFIG_CONTENT));
			File restoreLicFolder = new File(backupStruct.getConfigDir(), LIC_DIR_NAME);
			File applLicFolder = new File(applConfigDir, LIC_DIR_NAME);
			if (restoreLicFolder.exists()) {
				FileSystemHelper.copyFile(restoreLicFolder, applLicFolder);
			}
		} catch (IOException ex) {
			handleFailure("Cannot copy /config folder", 1);
		}
		// Restore certificates
		restoreCertificates();
		LOGGER.info("/config folder restored");
	}

	private void preserveCertificates() {
		try {
			File applConfigDir = new File(rootFolderRef, CONFIG_DIR_NAME);
			File restoreTempDir = new File(rootFolderRef, RESTORE_TEMP_DIR_NAME);
			File restoreTempTmpDir = new File(restoreTempDir, RESTORE_TEMP_TMP_DIR_NAME);
			restoreTempTmpDir.mkdir();
			File corbaCertifFile = new File(applConfigDir, RESTORE_EXCLUDED_CONFIG_CONTENT[0]);
			if (corbaCertifFile.exists()) {
				File corbaCertifFileDest = new File(restoreTempTmpDir, RESTORE_EXCLUDED_CONFIG_CONTENT[0]);
				FileSystemHelper.copyFile(corbaCertifFile, corbaCertifFileDest);
			}
			File iosCertifFile = new File(applConfigDir, RESTORE_EXCLUDED_CONFIG_CONTENT[1]);
			if (iosCertifFile.exists()) {
				File iosCertifFileDest = new File(restoreTempTmpDir, RESTORE_EXCLUDED_CONFIG_CONTENT[1]);
				FileSystemHelper.copyFile(iosCertifFile, iosCertifFileDest);
			}
		} catch (IOException ex) {
			LOGGER.log(Level.WARNING, "Could not preserve certificates; they will not be restored later", ex);
		}
	}

	private void restoreCertificates() {
		try {
			File applConfigDir = new File(rootFolderRef, CONFIG_DIR_NAME);
			File restoreTempDir = new File(rootFolderRef, RESTORE_TEMP_DIR_NAME);
			File restoreTempTmpDir = new File(restoreTempDir, RESTORE_TEMP_TMP_DIR_NAME);
			FileSystemHelper.copyFile(restoreTempTmpDir, applConfigDir);
		} catch (IOException ex) {
			LOGGER.log(Level.WARNING, "Certificates could not be restored", ex);
		}
	}

	private void restorePsmClpDir() throws BackupAndRestoreException {
		// *** Clean-up application psm_clp directory content
		LOGGER.info("Restoring /psm_clp folder");
		File libDir = new File(rootFolderRef, LIB_DIR_NAME);
		File psmClpDir = new File(libDir, PSM_CLP_DIR_NAME);
		// A missing lib/psm_clp folder skips the PSM restore without failing it.
		if (!psmClpDir.exists()) {
			LOGGER.warning("Skiping /psm_clp folder restore in development");
			return;
		}
		boolean newImpl = true;
		if (newImpl) {
			BackupAndRestorePsmHandler bkrPsmHandler = new BackupAndRestorePsmHandler(rootFolderRef, backupStruct, sourceJarSigner, applRunningPsms);
			bkrPsmHandler.restorePsms();
			removableCustomPsmPaths = bkrPsmHandler.getRemovableCustomPsmPaths();
		} else {
			// Recursive clean-up of folder's content preserving the parent, namely
			// /psm_clp
			FileSystemHelper.clearDirContent(psmClpDir);
			// *** Restore /psm_clp folder content
			try {
				FileSystemHelper.copyFile(backupStruct.getPsmsDir(), psmClpDir);
				LOGGER.info("/psm_clp folder restored");
			} catch (IOException ex) {
				handleFailure("Cannot restore /psm_clp folder ", 1);
			}
		}
	}

	private void restoreApplicationDatabase() throws BackupAndRestoreException {
		// switch on 'database' / 'db' folder name for dev usage
		File dbDir = new File(rootFolderRef, DB_BUNDLE_DIR_NAME);
		if (!dbDir.exists()) {
			dbDir = new File(rootFolderRef, DB_DEVEL_DIR_NAME);
			if (!dbDir.exists()) {
				handleFailure("/database folder not found.");
			}
		}
		// The database folder is emptied before the variant-specific fill, so no files from the
		// current database remain.
		FileSystemHelper.clearDirContent(dbDir);
		if (backupVariant == BackupInfo.Variant.V1) {
			restoreFromDbFolder(dbDir);
		} else {
			restoreFromIhpFile(dbDir);
		}
		LOGGER.info("/database dir restored");
	}

	private void restoreFromDbFolder(File toDir) throws BackupAndRestoreException {
		try {
			FileSystemHelper.copyFile(backupStruct.getApplDbDir(), toDir);
		} catch (IOException ex) {
			handleFailure("Cannot copy /database folder", 1);
		}
	}

	private void restoreFromIhpFile(File toDir) throws BackupAndRestoreException {
		// In V2 the Project file is an archive that is unpacked into the database folder.
		String projectFilePath = backupStruct.backupRootDir + File.separator + PRJ_FILE_NAME;
		File projectArchive = new File(projectFilePath);
		if ((!projectArchive.exists()) || (!projectArchive.canRead())) {
			handleFailure("Project file does not exist", 1);
		}
		try {
			BackupV1Packer.unpack(projectFilePath, toDir.getAbsolutePath());
		} catch (IOException ex) {
			handleFailure("Cannot unpack Project file", ex, 1);
		}
	}

	private void restoreReportingDatabase() throws BackupAndRestoreException {
		File dbDir = new File(rootFolderRef, REPORTING_DB_DIR_NAME);
		if (!dbDir.exists()) {
			handleFailure("/report_db folder not found.");
		}
		FileSystemHelper.clearDirContent(dbDir);
		try {
			FileSystemHelper.copyFile(backupStruct.getReportingDbDir(), dbDir);
		} catch (IOException ex) {
			handleFailure("Cannot copy /report_db folder", 1);
		}
		LOGGER.info("/report_db folder restored");
	}

	private void restoreVarDir() throws BackupAndRestoreException {
		boolean markerFileExists = false;
		File varDir = new File(rootFolderRef, VAR_DIR_NAME);
		if (!varDir.exists()) {
			handleFailure("/var folder not found.");
		}
		// Check if new_db marker file exists before clean dir
		if (MarkerFileHandler.isMarkerFile(MarkerFileHandler.MarkerFileType.NEW_DB, MarkerFileHandler.PATH_TO_VAR_DIRECTORY)) {
			markerFileExists = true;
		}
		// Clean
		FileSystemHelper.clearDirContent(varDir);
		// Restore
		try {
			String[] firstLevelContent = backupStruct.getVarDir().list();
			for (String fileName : firstLevelContent) {
				switch (fileName) {
				// *** For future reference ***
				// Add file names to be skipped and those will be backed-up as folders or zips
				// to this switch statement
				case "task_result_files.zip":
				case "report_files.zip":
					// Example: "report_files.zip" gives the folder name "report_files".
					String dirName = stripExtension(fileName);
					File resultDir = new File(varDir, dirName);
					resultDir.mkdir();
					String archName = new File(backupStruct.getVarDir(), fileName).getAbsolutePath();
					BackupV1Packer.unpack(archName, resultDir.getAbsolutePath());
					break;
				default:
					// Other folders and files are passed literally ...
					File file = new File(backupStruct.getVarDir(), fileName);
					if (file.isDirectory()) {
						File internal = new File(varDir, fileName);
						internal.mkdir();
						FileSystemHelper.copyFile(file, internal);
					} else {
						FileSystemHelper.copySingleFile(file, new File(varDir, fileName));
					}
				}
			}
			if (markerFileExists) {
				MarkerFileHandler.generateMarkerFile(MarkerFileHandler.MarkerFileType.NEW_DB, MarkerFileHandler.PATH_TO_VAR_DIRECTORY);
			}
		} catch (IOException ex) {
			handleFailure("Cannot copy /var folder", ex, 1);
		}
		LOGGER.info("/var folder restored");
	}

	// endregion

	public static String stripExtension(String s) {
		// Names whose only dot is at index 0, such as ".hidden", and names without a dot are
		// returned unchanged. "a.b.zip" gives "a.b", and null gives null.
		return s != null && s.lastIndexOf(".") > 0 ? s.substring(0, s.lastIndexOf(".")) : s;
	}

	// region OPC bridge
	public OPCServiceCallsForwarder getLogSwitchCallsForwarder() {
		return logSwitchCallsForwarder;
	}

	public void setLogSwitchCallsForwarder(OPCServiceCallsForwarder logSwitchCallsForwarder) {
		// This must be set before backup() whenever the event log folder exists, because
		// backupLogFolder calls it.
		this.logSwitchCallsForwarder = logSwitchCallsForwarder;
	}

	// endregion

}
