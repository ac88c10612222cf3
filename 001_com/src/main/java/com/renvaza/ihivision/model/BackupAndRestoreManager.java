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
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * This class contains implementation of backup and restore procedures. All the necessary data which define a
 * hiVision installation are archived. 
 * This archive can be re-applied to the application to restore its state. 
 * The main application functionality consists in two operations: backup and restore.
 * backup( String path ): this procedure collects the vital data which define the system and packs it into a zip archive.
 * prepareRestore( String path ): this procedure validates the given backup zip archive and unpacks it
 * into a fixed location.
 * restore(): this procedure restores the hiVision system from the unpacked backup
 */
public class BackupAndRestoreManager {

	// Directory names
	private static final String LIC_DIR_NAME = "licenses";

	//directory struct of the zip file which represents backup
	public static final String BACKUP_INFO_FILE_NAME = "info.txt";
	/**
	 * These names define the layout inside the backup archive. The backup and restore steps both
	 * build paths from them, so renaming one stops older archives from restoring that part.
	 */
	public static final String BACKUP_ROOT_DIR_NAME = "backup";
	public static final String LIB_DIR_NAME = "lib";
	public static final String PSM_CLP_DIR_NAME = "psm_clp"; //subfolder of LIB_DIR_NAME
	public static final String RESTORE_TEMP_DIR_NAME = "restore_temp";
	public static final String RESTORE_LOG_DIR_NAME = "restorelog";
	public static final String CONFIG_DIR_NAME = "config";
	public static final String DB_BUNDLE_DIR_NAME = "database";
	public static final String DB_DEVEL_DIR_NAME = "db";
	public static final String REPORTING_DB_DIR_NAME = "report_db";
	public static final String VAR_DIR_NAME = "var";
	public static final String LOG_DIR_NAME = "log";
	/**
	 * Regex for names ending in ".lck" with at least one character before it. "db.lck" matches;
	 * ".lck" alone does not.
	 */
	public static final String LOCK_FILE_PATTERN = ".+?\\.lck"; 
	private static final String[] EXCLUDED_CONFIG_SUBFOLDERS = { "orb.ior", "licenses" };

	/**
	 * The ".{1}" matches any single character, so both "backup/info.txt" and "backup\info.txt"
	 * match. The unescaped dot in "info.txt" also matches any character.
	 */
	public static final String BACKUP_INFO_FILE_PATH_PATTERN = 
		BACKUP_ROOT_DIR_NAME + ".{1}" + BACKUP_INFO_FILE_NAME;

	private static BackupAndRestoreManager instance;
	private static final Object syncObject = new Object();
	private String projectUuid;//used under lock
	private boolean inProgress;
	/**
	 * Holds the text of the latest failure until clearExecutionEnvironment resets it.
	 */
	String failureMessage = "";
	private String path = "";
	private File tempDir = null;    
	private File rootFolderRef = null;
	private BackupStructure backupStruct = null;
	private static final Logger LOGGER = Logger.getLogger(BackupAndRestoreManager.class.getName());


	/**
	 * OPC service which allows to swith on/off all loggers in Kernel
	 */
	private OPCServiceCallsForwarder logSwitchCallsForwarder;



	private BackupAndRestoreManager() {
		super();
	}

	/**
	 * Lazily created singleton; creation is guarded by syncObject.
	 */
	public static BackupAndRestoreManager instance() {
		if (instance == null) {
			synchronized (syncObject) {
				if (instance == null) {
					instance = new BackupAndRestoreManager();
				}
			}
		}
		return instance;
	}

	public boolean isInProgress() {
		return inProgress;
	}
	private void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}



	//******REGION: BACKUP METHODS


	/**
	 * This method allows to backup all the necessary files in order to allow a full restore of application in case of serious system damage.
	 * A backup zip archive will be generated and stored in the indicated path. The backup includes:
	 *  - the config directory (with the licenses)
	 *  - the psm_clp directory
	 *  - the application database directory
	 *  - the reporting database of the current project
	 *  - the log directory
	 *  - the content of the /var directory
	 *  - a backup info file
	 *  
	 * The method also checks if the application is already performing operations of the same kind.
	 * After the backup is completed the temporary data and references are released.
	 * 
	 * @param path: the path in which the zip archive of the backup has to be stored 
	 * @return the result code
	 */
	public BackupOperationResult backup( final String path ) {
		
		BackupOperationResult result = BackupOperationResult.from_int(0);
		boolean started = false;
		

		try {
			final long t0 = System.nanoTime();

			//check if another instance or concurrence
			checkAndSwitchExecutionState();
			started = true;
			this.path = path;

			//check destination path
			checkDestination();

			//check temp folder and create unique zip dir inside this folder
			getAndCheckTempFolder();

			//get application reference folder
			getApplicationRootFolder();

			//create all file system structure for backup operation
			createBackupStructure();

			//process backup on each application element
			backupConfigDir();
			backupPsmClpDir();
			backupApplDatabase();
			backupReportingDatabase();
			backupLogFolder();
			backupVarFolder();

			//inject backup info file
			injectBackupInfo();

			//archive backup to external zip file
			archiveBackup();

			final long t1 = System.nanoTime();
			// Integer division truncates, so a run of 2.9 seconds is logged as 2.
			final long seconds = (t1 - t0) / 1000000000;
			LOGGER.log(Level.INFO, "Backup completed in {0} seconds", seconds);

		} catch (BackupException ex) {

			LOGGER.log( Level.SEVERE, "Backup aborted!" );	
			final int failureType = ex.getType();
			switch ( failureType ) {
			
			// The failure type from handleFailure is 0 unless given, 1 for copy, structure and I/O
			// errors, and 2 for a concurrent run. These map to result codes 0→3, 1→2 and 2→1; any
			// other type leaves the code at 0.
			case 0:
				result = BackupOperationResult.from_int( 3 );
				break;			
			case 1:
				result = BackupOperationResult.from_int( 2 );
				break;			
			case 2:
				result = BackupOperationResult.from_int( 1 );	
				break;

			default:
				break;
			}

		}  catch (Exception e) {

			LOGGER.log( Level.SEVERE, "Backup aborted!" );
			result = BackupOperationResult.from_int( 4 );
			
		} finally {

			if ( started ) {
				clearExecutionEnvironment();
				// inProgress is cleared under the same lock used to set it in
				// checkAndSwitchExecutionState.
				synchronized (syncObject) {
					this.setInProgress(false);
				}
			}

		}

				
		return result;
	}

	/**
	 * This method prepares the restore of the system to the state represented by the given backup:
	 * the backup is validated and unpacked into a fixed location, then the kernel is restarted.
	 * 
	 * @param path: the path in which the zip archive of the backup is placed
	 * @return the result code
	 */
	RestorePrepOperationResult prepareRestore( final String path ) {
		
		RestorePrepOperationResult result = RestorePrepOperationResult.from_int(0);
		boolean started = false;

		try {

			//check if another instance or concurrence
			checkAndSwitchExecutionState();
			started = true;
			this.path = path;
			//check backup validity
			checkRestoreValidity();
			
			//save backup into a fixed location
			unpackRestore();

			// The process exits after the configured delay. The unpacked RESTORE_TEMP_DIR_NAME
			// folder is left in place, and isPendingRestore reports true for as long as it exists.
			new Thread("Force restart because restore preparation is completed") {
				@Override
				public void run() {
					try {
						sleep( IndHiVisionConstants.DELAY_BEFORE_RESTARTING_KERNEL_WHEN_FALLING_IN_FREE_VERSION.getInt() );
					} catch (InterruptedException e) {
					}
					// Checkpoint before exiting, so the database files on disk hold the current
					// state when the process ends.
					HiVisionModel.instance().getDbConnection().checkpoint();
					LOGGER.info("Kernel restart");
					System.exit(0);
				}
			}.start();


		} catch (BackupException ex) {

			LOGGER.log( Level.SEVERE, "Restore preparation aborted!" );
			final int failureType = ex.getType();
			switch ( failureType ) {

			case 0:
				result = RestorePrepOperationResult.from_int( 3 );
				break;			
			case 1:
				result = RestorePrepOperationResult.from_int( 2 );
				break;			
			case 2:
				result = RestorePrepOperationResult.from_int( 1 );			
				break;

			default:
				break;
			}

		} catch (Exception e) {

			LOGGER.log( Level.SEVERE, "Restore preparation aborted!" );
			result = RestorePrepOperationResult.from_int( 4 );
			
		} finally {		
	
			if ( started ) {
				clearExecutionEnvironment();
				// inProgress is cleared under the same lock used to set it in
				// checkAndSwitchExecutionState.
				synchronized (syncObject) {
					this.setInProgress(false);
				}
			}
	
		}		

		return result;
	}

	/**
	 * Determines if a restore operation is pending on the system, if the restore procedure to the application was interrupted before its complete application
	 * @return: true: if restore has not been finished; false otherwise
	 */
	public boolean isPendingRestore(){

		LOGGER.log( Level.INFO, "Check for pending restore." );
		boolean result = false;		

		try {
			getApplicationRootFolder();

			final String[] files = rootFolderRef.list();
			// list() gives null if the root is not a readable directory. The exception is caught
			// below, and the result stays false.
			for(String fileName : files) {
				if ( fileName.equals( RESTORE_TEMP_DIR_NAME ) ) {
					File temp_restore_dir = new File( rootFolderRef, fileName );
					if ( temp_restore_dir.isDirectory() && temp_restore_dir.canRead() ){
						result = true;
						break;
					}
				}
			}
		}catch (Exception e) {
			LOGGER.log( Level.SEVERE, "Cannot determine if any Restore is pending");
		}
		
		return result;
	}


	public void restore(){

		try {

			getApplicationRootFolder();

			// During restore, tempDir points to the unpacked restore folder rather than a system
			// temp folder.
			tempDir = new File( rootFolderRef,  RESTORE_TEMP_DIR_NAME );

			//create log file
			initAlternateHandlers();

			//create restore directory structure
			connectToRestoreStructure();

			//processing the restore (each part of branch of tree)
			restoreConfigDir();
			restorePsmClpDir();
			restoreApplicationdataBase();
			restoreReportingDatabase();
			restoreVarDir();
			restoreLogDir();

			//clean 
			clearRestoreDir();


		} catch (Exception e){

			LOGGER.log(Level.SEVERE, "Restore failed", e);

		}finally{			
			LOGGER.info("kernel will restart now");
			// The process always ends here, on success and on failure. If clearRestoreDir was not
			// reached, the restore folder stays and isPendingRestore keeps returning true.
			System.exit( 0 );
		}

	}

	//******BACKUP PROCEDURES

	private void handleFailure(final String type) throws BackupException {
		handleFailure(type, null);
	}
	
	private void handleFailure(final String type, int failureType ) throws BackupException {
		handleFailure(type, null, failureType );
	}


	private void handleFailure(final String type, final Throwable t) throws BackupException {
		
		 handleFailure(type, t, 0 );
		 
	}
	
	/**
	 * Every overload ends here and always throws, so callers rely on code after a handleFailure
	 * call never running; for example a null propsFile never reaches the FileInputStream below.
	 */
	private void handleFailure(final String type, final Throwable t, int failureType ) throws BackupException {
		
		failureMessage = type;
		LOGGER.log( Level.SEVERE, failureMessage );
		if ( t != null){
			LOGGER.log( Level.SEVERE, t.getMessage(), t );
		}		
		throw new BackupException( failureMessage, failureType );
		
	}



	private void checkAndSwitchExecutionState() throws BackupException {

		synchronized (syncObject) {
			// The check and the set happen under one lock, so only one backup or restore
			// preparation at a time gets past here.
			if ( ! isInProgress() ) {
				//store reference to actual project
				projectUuid = HiVisionModel.instance().getProject().getUuid();
				setInProgress(true);
			} else {				
				handleFailure("Another backup or restore procedure is already in progress.", 2 );			
			}
		}
		
		LOGGER.log( Level.INFO, "Backup/Restore operation allowed!" );

	}	


	private void checkDestination() throws BackupException {

		final File file = new File( path );
		final File parentFolder = file.getParentFile();
		// For a path with no parent part, parentFolder is null. The resulting exception is caught
		// as a generic one and gives result code 4.
		if ( ! parentFolder.exists() ||
				! parentFolder.canWrite() ) {
			handleFailure("Don't have access or write rights to destination folder.", 1 );
		}
		LOGGER.log( Level.INFO, "Destination Folder OK" );

	}	


	private void getAndCheckTempFolder() throws BackupException {

		//create temp directory path
		tempDir = new File( System.getProperty( "java.io.tmpdir" ) + File.separator + "backup - " + UUID.randomUUID() );
		tempDir.mkdir();
		if ( ! tempDir.exists() || ! tempDir.canWrite() ) {
			handleFailure("Don't have access to temp folder.");
		}
		LOGGER.log( Level.INFO, "Temp Folder OK" );

	}

	//define dir structure 
	//create all necessary system directories for zip backup
	private void createBackupStructure() throws BackupException {

		try {
			backupStruct = new BackupStructure();
			//main root dir
			File backup = new File( tempDir, BACKUP_ROOT_DIR_NAME );
			backup.mkdir();
			backupStruct.setBackupDir( backup );

			//collect psm plugins
			File folder = new File(  backup, PSM_CLP_DIR_NAME );
			folder.mkdir();
			backupStruct.setPsmsDir( folder );

			//config dir inside backup root dir
			folder = new File( backup, CONFIG_DIR_NAME );
			folder.mkdir();
			backupStruct.setConfigDir( folder );

			//extract application data dir ( default name: database )
			folder = new File( backup, DB_BUNDLE_DIR_NAME );
			folder.mkdir();
			backupStruct.setApplDbDir( folder );

			//extract reporting db dir ( default name: report_db )
			folder = new File( backup, REPORTING_DB_DIR_NAME );
			folder.mkdir();
			backupStruct.setReportingDbDir( folder );

			//extract log files ( default name: log )
			folder = new File( backup, LOG_DIR_NAME );
			folder.mkdir();
			backupStruct.setLogDir( folder );

			//collect all writing processes
			folder = new File( backup, VAR_DIR_NAME );
			folder.mkdir();
			backupStruct.setVarDir( folder );

		} catch (Exception e) {
			handleFailure("Cannot create backup structure", e, 1 );
		}

		LOGGER.log( Level.INFO, "Backup Structure Successfully created" );

	}

	//this method is called in restore
	//connect last part of the backupStructure together
	private void connectToRestoreStructure() throws BackupException {

		try {
			// Same layout as createBackupStructure, but without mkdir. The folders are expected to
			// exist already from unpackRestore.
			backupStruct = new BackupStructure();
			//main root dir
			final File restoreTempDir = new File( rootFolderRef, RESTORE_TEMP_DIR_NAME );
			final File backup = new File( restoreTempDir, BACKUP_ROOT_DIR_NAME );
			backupStruct.setBackupDir( backup );

			//collect psm plugins
			File folder = new File(  backup, PSM_CLP_DIR_NAME );
			backupStruct.setPsmsDir( folder );

			//config dir inside backup root dir
			folder = new File( backup, CONFIG_DIR_NAME );		
			backupStruct.setConfigDir( folder );

			//extract application data dir ( default name: database )
			folder = new File( backup, DB_BUNDLE_DIR_NAME );			
			backupStruct.setApplDbDir( folder );

			//extract reporting db dir ( default name: report_db )
			folder = new File( backup, REPORTING_DB_DIR_NAME );			
			backupStruct.setReportingDbDir( folder );

			//extract log files ( default name: log )
			folder = new File( backup, LOG_DIR_NAME );			
			backupStruct.setLogDir( folder );

			//collect all writing processes
			folder = new File( backup, VAR_DIR_NAME );			
			backupStruct.setVarDir( folder );

		} catch (Exception e) {
			handleFailure("Cannot create backup structure", e, 1 );
		}
	}

	private void backupConfigDir() throws BackupException {

		final File configDir = new File( rootFolderRef, CONFIG_DIR_NAME );

		if ( ! configDir.exists() ) {
			handleFailure("Config dir not found.");
		}

		try {
			FileSystemHelper.copyFile( configDir, backupStruct.getConfigDir(), Arrays.asList( EXCLUDED_CONFIG_SUBFOLDERS ) );

			//licenses are copied separately, except in cxnm
			if ( IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() != IndHiVisionConstants.OemInstance.ConneXiumNetMgr ) {
				//if license dir is not under config, search it elsewhere
				File licenseSrc = new File( configDir, LIC_DIR_NAME );
				// If no licenses folder is found under config or elsewhere, the method returns
				// without the success log.
				if ( ! licenseSrc.exists() ) {
					licenseSrc = FileSystemHelper.findFile( LIC_DIR_NAME );
					if ( licenseSrc == null ) {
						return;
					}
				}
				final File licenseDest = new File( backupStruct.getConfigDir(), LIC_DIR_NAME );
				licenseDest.mkdir();
				FileSystemHelper.copyFile( licenseSrc, licenseDest );
			}

			LOGGER.log( Level.INFO, "Config dir successfully backuped" );
		} catch (IOException ex) {
			handleFailure("Cannot copy config folder", ex, 1 );
		}
	}


	private void backupPsmClpDir() throws BackupException {

		try {
			final PsmFileService psmFileService = new PsmFileServiceImpl();
			final File psmFilesDir = psmFileService.getPsmFilesDir();
			FileSystemHelper.copyFile( psmFilesDir, backupStruct.getPsmsDir() );
		} catch (IOException ex) {
			handleFailure("Cannot copy psms folder", ex, 1 );
		}

		LOGGER.log( Level.INFO, "PSMs succesfully backuped" );

	}



	private void backupApplDatabase() throws BackupException {

		File dbDir = new File( rootFolderRef, DB_BUNDLE_DIR_NAME );
		if ( ! dbDir.exists() ) {
			//fall back to the development db dir
			dbDir = new File( rootFolderRef, DB_DEVEL_DIR_NAME );
			if ( ! dbDir.exists() ) {
				handleFailure("Database dir not found.");
			}
		}
		
		Lock lock = null;
		try {
			final Project p = HiVisionModel.instance().getProject();
			if ( p != null ) {
				lock = p.getLock().writeLock();
			}else{
				handleFailure( "Null project not allowed");
			}
		}catch(Exception ex) {
			handleFailure( "Write lock cannot be obtained.", ex );
		}

		try {
			
			// Checkpoint first, so the copied database files carry the current state. Files
			// matching LOCK_FILE_PATTERN are left out of the copy.
			HiVisionModel.instance().getDbConnection().checkpoint();
			
			FileSystemHelper.copyFile( dbDir, backupStruct.getApplDbDir(), Arrays.asList( new String[] { LOCK_FILE_PATTERN } ) );
			LOGGER.log( Level.INFO, "Application database succesfully backuped" );
			
		} catch (IOException ex) {
			handleFailure("Cannot copy database folder", ex, 1 );
		} finally {
			if ( lock != null ) {
				lock.unlock();
			}
		}
	}

	private void backupReportingDatabase() throws BackupException {

		File repDBDir = new File( rootFolderRef, REPORTING_DB_DIR_NAME );
		if ( ! repDBDir.exists() ) {
			handleFailure("Reporting db dir not found.");
		}
		try {					
			// Only the reporting database folder named after projectUuid is backed up.
			final File databaseDir = new File( repDBDir, this.projectUuid );
			final File databaseDestDir = new File( backupStruct.getReportingDbDir(), this.projectUuid );

			databaseDestDir.mkdir();
			FileSystemHelper.copyFile( databaseDir, databaseDestDir );
			LOGGER.log( Level.INFO, "Reporting database succesfully backuped" );

		} catch (IOException ex) {
			handleFailure("Cannot copy reporting database folder", ex, 1 );
		}

	}

	private void backupLogFolder() throws BackupException {

		try {
			final File eventDir = new File( IndHiVisionConstants.EVENT_LOG_DIR() );
			if ( eventDir.exists() ) {
				// The archived folder is the parent of the event log directory, not the event
				// directory itself.
				final File logDir = eventDir.getParentFile();  
				LOGGER.log( Level.WARNING, "All HiVision Kernel loggers go down during archiving log folder." );		
				// Kernel loggers are switched off while the log folder is zipped. The finally
				// block switches them back on whenever this try was entered, including on failure
				// and when the folder is skipped.
				this.logSwitchCallsForwarder.setLoggingState( false );
				final BackupPacker packer = new BackupPacker();
				final String destinationZip = new File( backupStruct.getLogDir(), "log.zip" ).getAbsolutePath();
				packer.pack( logDir.getAbsolutePath(), destinationZip );
			} else {
				LOGGER.log( Level.INFO, "Skip log folder backup in development env." );
			}
		} catch (IOException ex) {
			handleFailure("Cannot backup log folder ", ex, 1 );
		} finally {
			this.logSwitchCallsForwarder.setLoggingState( true );
			LOGGER.log( Level.INFO, "All HiVision Kernel loggers wake up after archiving log folder" );
			LOGGER.log( Level.INFO, "Log folder succesfully archived and backuped" );		
		}
	}

	@SuppressWarnings ( "resource" )
	private void backupVarFolder() throws BackupException {

		//backup also variable data
		final File varDir = new File( rootFolderRef, VAR_DIR_NAME );
		if ( ! varDir.exists() ) {
			handleFailure("/var dir not found.");
		}

		try {
			final String[] firstLevelContent = varDir.list();
			for(String fileName : firstLevelContent) {

				// "scripts" is not backed up at all, and the two result folders are zipped.
				// Everything else is copied as it is. restoreVarDir expects exactly these ".zip"
				// names.
				switch (fileName) {
				case "scripts":
					//drop
					break;

				case "report_files":
				case "task_result_files":

					//zip all files
					final BackupPacker packer = new BackupPacker();
					final String destinationZip = new File( backupStruct.getVarDir(), fileName + ".zip" ).getAbsolutePath();
					packer.pack( new File( varDir, fileName ).getAbsolutePath(), destinationZip );
					LOGGER.log( Level.INFO, "Folder {0} successfully archived and transferred", fileName );
					break;

				default:
					//copy in a tree
					final File file = new File( varDir, fileName );
					if ( file.isDirectory() ) {
						File internal = new File( backupStruct.getVarDir(), fileName );
						internal.mkdir();
						FileSystemHelper.copyFile( file, internal );
					} else {
						FileSystemHelper.copySingleFile( file, new File( backupStruct.getVarDir(), fileName ) );
					}					
					break;
				}
			}
			LOGGER.log( Level.INFO, "/var dir succesfully backuped" );
		} catch (IOException ex) {
			handleFailure("Cannot copy /var dir", ex, 1 );
		}

	}

	private void injectBackupInfo() throws BackupException {

		try {
			final File infoFile = new File( backupStruct.getBackupDir(), BACKUP_INFO_FILE_NAME );
			final BackupInfo info = new BackupInfo();
			info.setProductName( IndHiVisionConstants.IHV_PRODUCT.toString() );
			info.setVersion( IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion() );
			info.setVendor( IndHiVisionConstants.IHV_VENDOR.toString() );
			info.setDbVersion( IndHiVisionConstants.DB_SCHEMA_VERSION.toString() );
			info.setBackupTime( BackupInfo.getCrtTimeVal() );
			BackupInfoHandler.saveBackupInfo( info, infoFile );
			LOGGER.log( Level.INFO, "Backup info succssfully injected");	
		} catch (IOException ex) {
			handleFailure("Cannot inject backup info", ex, 1 );
		}

	}

	private void archiveBackup() throws BackupException {

		try {
			final BackupPacker packer = new BackupPacker();
			// tempDir holds only the BACKUP_ROOT_DIR_NAME folder, so the archive at path is built
			// from that single root.
			packer.pack( tempDir.getAbsolutePath(), path );
			LOGGER.log( Level.INFO, "Backup successfully archived");
		} catch (IOException ex) {
			handleFailure("Cannot create backup archive", ex, 1 );
		}

	}

	/**
	 * Resets the per-run state to its initial values and deletes the temp folder. A failed delete
	 * is only logged and does not change the result.
	 */
	private void clearExecutionEnvironment() {

		failureMessage = "";
		path = "";

		//erase temp dir
		try {
			if ( tempDir != null ) {
				FileSystemHelper.deleteDir( tempDir );
			}
		} catch (Exception e) {
			LOGGER.log( Level.WARNING, "temp dir cannot be deleted");
		}
		tempDir = null;

		//free backup references
		backupStruct = null;

		//free app reference
		rootFolderRef = null;

	}





	//******RESTORE METHODS

	private String getBackupInfoData( String path ) throws BackupException {
		String result = "";
		try {
			result = BackupPacker.getBackupInfoData( path );
		} catch (IOException ex) {
			handleFailure("Cannot retrieve backup info data", ex, 1 );
		}
		return result;
	}

	private BackupInfo getBackupInfo(String backupInfoData) throws BackupException {
		BackupInfo result = null;
		try {
			result = BackupInfoHandler.getBackupInfoFromData( backupInfoData );
		} catch (Exception ex) {
			handleFailure("Cannot retrieve backup info", ex);
		}
		return result;
	}

	private void checkRestoreValidity() throws BackupException {

		String backupInfoData = getBackupInfoData( this.path );
		BackupInfo info = getBackupInfo(backupInfoData);

		// Only product name and display version must match exactly. Vendor, dbVersion and backup
		// time are not checked.
		if( ! info.getProductName().equals( IndHiVisionConstants.IHV_PRODUCT.toString() ) ){
			handleFailure("Backup cannot be applied; product not matches.");
		}
		if( ! info.getVersion().equals( IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion() ) ){
			handleFailure("Backup cannot be applied; version not matches.");
		}

	}

	private void unpackRestore() throws BackupException {

		getApplicationRootFolder();

		File restoreTempDir = new File( rootFolderRef, RESTORE_TEMP_DIR_NAME );
		if ( restoreTempDir.exists() ) {
			// Leftovers from an earlier preparation must be removed. Otherwise the unpacked tree
			// would mix two backups.
			boolean success = FileSystemHelper.clearDirContent( restoreTempDir );
			if ( ! success ) {
				handleFailure("Cannot clear previos restore content. Please close application and delete it manually");
			}
		} else {
			restoreTempDir.mkdir();
		}

		// The unpacked tree must be restore_temp/backup/..., since connectToRestoreStructure reads
		// from that layout.
		BackupPacker.unPack( path, restoreTempDir.getAbsolutePath() );		
	}

	private void initAlternateHandlers() throws BackupException {

		try {
			File restoreLogDir = new File( rootFolderRef, RESTORE_LOG_DIR_NAME );
			if ( ! restoreLogDir.exists() ) {
				restoreLogDir.mkdir();
			}

			// The log file name is RESTORE_LOG_DIR_NAME plus the current time plus ".log", giving
			// a new file for each restore.
			File logFile = new File( restoreLogDir, buildTimeAppendedName(RESTORE_LOG_DIR_NAME) +".log" );							
			logFile.createNewFile();
			Handler handler = new FileHandler( logFile.getAbsolutePath() );			
			Formatter formatter = new SimpleFormatter();
			handler.setFormatter(formatter);
			Handler consoleH = new ConsoleHandler();
			consoleH.setFormatter(formatter);

			// The handlers are added to the static logger and never removed; the process exits at
			// the end of restore.
			LOGGER.addHandler( handler );	
			LOGGER.addHandler( consoleH );	

			LOGGER.info("Alternate handlers instantiated");

		} catch (IOException ex) {
			handleFailure("cannot instantiate alterante logger file handler", ex);
		}

	}

	private void findApplicationRootFolder() throws BackupException {

		LOGGER.info("Finf Application Root Folder from configuration");
		
		FileInputStream is = null;
		try {
			//get root folder from reporting db
			final File propsFile = FileSystemHelper.findFile("h2.properties");
			if ( propsFile == null ) {
				handleFailure("Cannot find reporting database properties. Root Folder cannot be determined");
			}
			is = new FileInputStream( propsFile );
			final Properties dbProps = new Properties();
			dbProps.load(is);
			final String url = dbProps.getProperty("url");
			final String suffix = "jdbc:h2:";
			// The text after the "jdbc:h2:" prefix is taken as a file path. For
			// "jdbc:h2:/app/report_db" this gives "/app/report_db", and its parent "/app" becomes
			// the root folder.
			final String databasePath = url.substring(suffix.length() );
			final File file = new File( databasePath );
			if ( file.exists() ) {
				rootFolderRef = file.getParentFile();			
			} else {
				handleFailure("Cannot find reporting database. Root Folder cannot be determined");
			}		

		} catch (IOException ex) {
			handleFailure("Cannot read reporting database properties. Root Folder cannot be determined", ex, 1 );
		} finally {
			try { 
				if ( is != null ) {
					is.close();
				}
			} catch (IOException ex) {
				LOGGER.warning("Stream to \"h2.properties\" was not successfully closed");
			}
		}

		LOGGER.info("Application Root Folder found");

	}

	/**
	 * The root folder is looked up in this order: the kernel's installation dir if it is
	 * non-empty, then ServiceFileHandler, then the h2.properties lookup.
	 */
	private void getApplicationRootFolder() throws BackupException {

		final KernelControlImpl kci = KernelControlImpl.instance();
		if( kci != null ) {
			LOGGER.info("Retrieve Application Root Folder from kernel");
			String installDirName = kci.getInstallationDirName();
			if( installDirName!= null && ! installDirName.isEmpty() ) {				
				rootFolderRef = new File( installDirName );
				return;
			}else{
				LOGGER.warning("Application Root Folder cannot be retrieved from kernel");
			}
		}

		try {
			LOGGER.info("Retrieve Application Root Folder from constants");
			rootFolderRef = ServiceFileHandler.getApplicationInstallDir();
		} catch (IOException e) {
			LOGGER.warning("Application Root Folder cannot be retrieved from constants");
			findApplicationRootFolder();
		}

	}



	private void restoreConfigDir() throws BackupException {

		File applConfigDir = new File( rootFolderRef, CONFIG_DIR_NAME );

		if ( ! applConfigDir.exists() ) {
			handleFailure("Config dir not found.");
		}

		//erase config files
		//do not erase folders
		File[] content = applConfigDir.listFiles();
		//delete only files

		for ( File file : content ) {
			if ( ! file.isDirectory() ) {
				boolean deleted = file.delete(); //delete
				if ( !deleted ) {
					LOGGER.log( Level.WARNING, "cannot delete {0}", file.getAbsolutePath() );
				}
			}								
		}

		//in cxnm the licences are not backuped 
		if( IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() != IndHiVisionConstants.OemInstance.ConneXiumNetMgr ) {
			//clean old license folder 
			File applLicFolder = new File( applConfigDir, LIC_DIR_NAME );
			// Old licenses are cleared so that none remain which the backup does not contain.
			if ( applLicFolder.exists() ) {
				FileSystemHelper.clearDirContent( applLicFolder );
			}
		}

		try {
			
			FileSystemHelper.copyFile( backupStruct.getConfigDir(), applConfigDir );
			File restoreLicFolder = new File( backupStruct.getConfigDir(), LIC_DIR_NAME );
			File applLicFolder = new File( applConfigDir, LIC_DIR_NAME );	
			if ( restoreLicFolder.exists() ) {
				FileSystemHelper.copyFile( restoreLicFolder, applLicFolder );
			}
		
		} catch (IOException ex) {
			handleFailure("cannot copy config folder", 1 );
		}

		LOGGER.info("/config dir restored");

	}

	private void restorePsmClpDir() throws BackupException {

		File libDir = new File( rootFolderRef, LIB_DIR_NAME );
		File psmClpDir = new File( libDir, PSM_CLP_DIR_NAME );
		// Without a psm_clp folder this step is skipped, not reported as a failure.
		if ( ! psmClpDir.exists() ) {
			LOGGER.warning("Skiping psm clp folder in development");
			return;
		}

		FileSystemHelper.clearDirContent( psmClpDir );
		try {
			FileSystemHelper.copyFile( backupStruct.getPsmsDir(), psmClpDir );
		} catch (IOException ex) {
			handleFailure("cannot copy config folder", 1 );
		}
		LOGGER.info(" /psm_clp dir restored");
	}




	private void restoreApplicationdataBase() throws BackupException {

		File dbDir = new File( rootFolderRef, DB_BUNDLE_DIR_NAME );
		if ( ! dbDir.exists() ) {
			dbDir = new File( rootFolderRef, DB_DEVEL_DIR_NAME );
			if ( ! dbDir.exists() ) {
				handleFailure("Database dir not found.");
			}
		}

		// The existing database folder is emptied first, so the result holds only the backed-up
		// files.
		FileSystemHelper.clearDirContent( dbDir );
		try {
			FileSystemHelper.copyFile( backupStruct.getApplDbDir() , dbDir );
		} catch (IOException ex) {
			handleFailure("cannot copy config folder", 1 );
		}

		LOGGER.info(" /database dir restored");
	}

	private void restoreReportingDatabase() throws BackupException {

		File dbDir = new File( rootFolderRef, REPORTING_DB_DIR_NAME );
		if ( ! dbDir.exists() ) {
			handleFailure("Reporting Database dir not found.");
		}

		// The whole reporting database folder is cleared, then only what the backup holds is
		// copied back.
		FileSystemHelper.clearDirContent( dbDir );
		try {
			FileSystemHelper.copyFile( backupStruct.getReportingDbDir() , dbDir );
		} catch (IOException ex) {
			handleFailure("cannot copy config folder", 1 );
		}

		LOGGER.info(" /report_db dir restored");
	}

	private void restoreVarDir() throws BackupException {

		File varDir = new File( rootFolderRef, VAR_DIR_NAME );

		if ( ! varDir.exists() ) {
			handleFailure("Var dir not found.");			
		}		

		FileSystemHelper.clearDirContent( varDir );

		try {
			// Each entry is restored in the same way backupVarFolder stored it: the two archives
			// are unpacked into folders, and everything else is copied back.
			final String[] firstLevelContent = backupStruct.getVarDir().list();
			for(String fileName : firstLevelContent) {				
				switch (fileName) {
				case "report_files.zip":
				case "task_result_files.zip":

					//create dir report_files in /var and unpack the zip here
					String dirName = stripExtension( fileName );
					// The folder name comes from the archive name without ".zip", so
					// "report_files.zip" goes to var/report_files.
					File resultDir = new File( varDir, dirName );
					resultDir.mkdir();
					String archName = new File( backupStruct.getVarDir(), fileName ).getAbsolutePath();
					BackupPacker.unPack( archName, resultDir.getAbsolutePath() );
					break;

				default:
					//copy directories as a tree, single files directly
					final File file = new File( backupStruct.getVarDir(), fileName );
					if ( file.isDirectory() ) {
						File internal = new File( varDir, fileName );
						internal.mkdir();
						FileSystemHelper.copyFile( file, internal );
					} else {
						FileSystemHelper.copySingleFile( file, new File( varDir, fileName ) );
					}

					break;
				}
			}
		} catch (IOException ex) {
			handleFailure("Cannot copy /var folder", ex, 1 );
		}


		LOGGER.info(" /var dir restored");
	}

	/**
	 * removes the FILETYPE (suffix) from the given FILENAME
	 * @param s filename
	 * @return String filename less suffix
	 */
	public static String stripExtension (String s) {
		// Cuts at the last dot: "report_files.zip" becomes "report_files" and "a.b.zip" becomes
		// "a.b". A leading dot, as in ".zip", a name with no dot, and null are returned unchanged.
		return s != null && s.lastIndexOf(".") > 0 ? s.substring(0, s.lastIndexOf(".")) : s;
	}


	private void restoreLogDir() throws BackupException {

		File logDir = new File( rootFolderRef, LOG_DIR_NAME );

		// Without a log folder this step is skipped, not reported as a failure.
		if ( ! logDir.exists() ) {
			LOGGER.warning("Skiping log dir in development");
			return;
		}

		try {
			
			// Only these three log subfolders are emptied before the archive is unpacked over the
			// log dir. If one of them is missing, listFiles returns null, and the failure is
			// reported as an exception.
			final String[] subfolderNames = { "availability", "events", "services" };
			for(String subfolderName : subfolderNames) {				
				final File subfolder = new File( logDir, subfolderName );
				final File[] content = subfolder.listFiles();
				for ( File current : content ) {
					if ( ! current.delete() ) {
						LOGGER.log( Level.WARNING, " clearing old log file {0} not succeeded", current.getAbsolutePath() );
					}					
				}		
			}

			String archName = new File( backupStruct.getLogDir(), "log.zip" ).getAbsolutePath();
			BackupPacker.unPack( archName, logDir.getAbsolutePath() );

		}catch (Exception ex) {			
			handleFailure("Exception while restoring log dir", ex);	
		}



		LOGGER.info(" /log dir restored");
	}

	private void clearRestoreDir() throws BackupException {

		try {
			File restoreTempDir = new File( rootFolderRef, RESTORE_TEMP_DIR_NAME );	
			FileSystemHelper.deleteDir( restoreTempDir );
			LOGGER.info(" restore dir cleared");
		} catch (Exception e) {
			handleFailure("Cannot delete restore dir after restore", e, 1 );
		}

	}

	private String buildTimeAppendedName(String name) {
		DateFormat format = DateTimeFormatter.getFileNameTimeFormatter();
		Date date = new Date(System.currentTimeMillis());
		StringBuffer sb = new StringBuffer(name);
		// The formatted time is appended to the StringBuffer that already holds name, so the
		// result starts with name followed by the time.
		StringBuffer result =  format.format(date, sb, new FieldPosition(0));
		return result.toString();
	}

	public OPCServiceCallsForwarder getLogSwitchCallsForwarder() {
		return logSwitchCallsForwarder;
	}

	public void setLogSwitchCallsForwarder(OPCServiceCallsForwarder logSwitchCallsForwarder) {
		this.logSwitchCallsForwarder = logSwitchCallsForwarder;
	}



}
