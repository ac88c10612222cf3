package com.renvaza.ihivision.model.corba.kernel;

public interface KernelControlOperations 
{

  ///////////////////////////////////////////////////////////////////////////
  // Control

  /**
   * Method used to test the kernel control connection.
   */
  void test ();

  /**
   * Request to exit the kernel application.
   * @param returnCode  Code for the process return value.
   */
  void exit (int returnCode);

  ///////////////////////////////////////////////////////////////////////////
  // Project management

  /**
   * Request to save the project that is currently opened by the kernel.
   * @param projectFileName  Path in which the project shall be saved; 
   *                         may be a path relative to the virtual filesystem root.
   * @param bVerifyUniqueFilename  Flag to specify if the filename needs to be verified.
   * @return  Information wrapped into an action status structure.
   */
  com.renvaza.ihivision.model.corba.kernel.ActionStatus saveAs (String projectFileName, boolean bVerifyUniqueFilename);

  /**
   * Request to load the given project file into the kernel.
   * @param projectFileName  Path from which the project shall be loaded; 
   *                         may be a path relative to the virtual filesystem root.
   * @param bPerformStartReinitialization  Flag to specify if a start reinitialization
   *                                       is needed after a successful load; if set to 
   *                                       true the reinitialization is expected.
   */
  com.renvaza.ihivision.model.corba.kernel.LoadStatus load (String projectFileName, boolean bPerformStartReinitialization);

  /**
   * Request to checkpoint the local database.
   */
  void checkpointDB ();

  /**
   * Request the project filename.
   * @return  Full path of the currently opened project file.
   */
  String getProjectFileName ();

  /**
   * Set the project filename.
   * @param projectFileName   Full path of the currently opened project file.
   */
  void setProjectFileName (String projectFileName);

  ///////////////////////////////////////////////////////////////////////////
  // Kernel information

  /**
   * Request the current kernel status message.
   * @return  Status message string.
   */
  String getStatusMessage ();

  /**
   * Query whether kernel is fully loaded and ready to accept requests.
   * @return  True, if all kernel parts are loaded.
   */
  boolean kernelIsReady ();

  /**
   * Request current kernel status.
   * @return  The current kernel status.
   */
  com.renvaza.ihivision.model.corba.kernel.KernelStatus getKernelStatus ();

  /**
   * Request kernel version information, project and runtime information.
   * @return  Kernel, project and runtime information wrapped into a KernelInfo 
   *          structure. 
   */
  com.renvaza.ihivision.model.corba.kernel.KernelInfo getKernelInfo ();

  /**
   * Request the Operating System information.
   * @return  Information wrapped into a KernelOsInfo structure. 
   */
  com.renvaza.ihivision.model.corba.kernel.KernelOsInfo getOsInfo ();

  /**
   * Request the name of the installation directory.
   * @return Name of the installation directory.
   */
  String getInstallationDirName ();
  
  /**
   * Request the accept fingerprint info string.
   * @return Accept fingerprint info.
   */
  String getAcceptFingerprintInfo ();
  
/**
 * @return SHA256-Fingerprint of this Connection
 */
String getSHA256Fingerprint ();

  ///////////////////////////////////////////////////////////////////////////
  // Virtual filesystem management

  /**
   * Request the platform specific file separator.
   * @return  The file separator.
   */
  String getFileSeparator ();

  /**
   * Request the root file of the virtual filesystem.
   * @return Root folder of the virtual filesystem.
   */
  com.renvaza.ihivision.model.corba.kernel.RemoteFile getRoot ();

  /**
   * Request all files contained in the given directory.
   * @param directory           Directory to return children for.
   * @param acceptedExtensions  File extensions to accept in the returned list.
   * @param bFoldersOnly        Flag indicating to only accept folders,
   *                            no files.
   * @return Filtered list of files in the directory.
   */
  com.renvaza.ihivision.model.corba.kernel.RemoteFile[] getFiles (com.renvaza.ihivision.model.corba.kernel.RemoteFile directory, String[] acceptedExtensions, boolean bFoldersOnly);

  /**
   * get the parent of the given file.
   * @param file               File to return the parent of.
   * @return  The parent of the given file.
   */
  com.renvaza.ihivision.model.corba.kernel.RemoteFile getParent (com.renvaza.ihivision.model.corba.kernel.RemoteFile file);

  /**
   * Request a file by its absolute path.
   * @param absolutePath  Absolute path of the requested file.
   * @return  The requested file.
   */
  com.renvaza.ihivision.model.corba.kernel.RemoteFile getFile (String absolutePath);

  ///////////////////////////////////////////////////////////////////////////
  // Administration management

  /**
   * Get the service parameter infos as currently existing in the kernel.
   * @return  List of service parameters.
   */
  com.renvaza.ihivision.model.corba.kernel.ServiceParameterInfo[] getServiceParameterInfos ();

  /**
   * Set a service parameter to given value.
   * @param serviceName      Name of the service.
   * @param parameterName    Name of the parameter in the service.
   * @param parameterValue   Value the parameter.
   */
  void setServiceParameter (String serviceName, String parameterName, String parameterValue) throws com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterException, com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatException;

  ///////////////////////////////////////////////////////////////////////////
  // Security Management

  /**
   * Request an authorization check.
   * 
   * This method is used to check whether a certain remote site may access the
   * kernel using the provided credentials.
   * 
   * @param remoteSiteAddress  Address of the remote site that wants to connect.
   * @param realm  Realm in which login must be authenticated.
   * @param login  Login to be used for the remote connection to the kernel.
   * @param password  Password to be used along with the login for the remote
   *                  connection to the kernel.
   * 
   * @return  A CheckWebAccessResult containing information about the remote 
   *          users access status.
   */
  com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResult checkWebAccess (String remoteSiteAddress, String realm, String login, String password);

  /**
   * Check if read access to file is possible for current user.
   * @param filePath  Pathname of the file.
   * @return  Whether file can be read by current user.
   */
  boolean checkFileReadAccess (String filePath);

  /**
   * Check if write access to file is possible for current user.
   * @param filePath  Pathname of the file.
   * @return  Whether file can be modified by current user.
   */
  boolean checkFileWriteAccess (String filePath);

  ///////////////////////////////////////////////////////////////////////////
  // Upgrade Agent related functions

  /**
   * Gets the list of upgradeable service modules (PSM).
   * @return the psm informations
   */
  com.renvaza.ihivision.model.corba.kernel.PsmInfo[] getPsmInfoList ();

  /**
   * Updates a list of psm entries.
   * @param psmInfoList list with psm informations to update
   */
  void updatePsmList (com.renvaza.ihivision.model.corba.kernel.PsmInfo[] psmInfoList);

  /**
   * Undoes the actions of the provided psms to their original status.
   * @param psmInfoList  list with psm informations to undo
   */
  void undoPsmActions (com.renvaza.ihivision.model.corba.kernel.PsmInfo[] psmInfoList);

  /**
   * Removes a list of psm.
   * @param psmInfoList list with psm informations to remove
   */
  void removePsm (com.renvaza.ihivision.model.corba.kernel.PsmInfo[] psmInfoList);

  /**
   * Loads a list of selected upgrade package files (PSM) into the kernel for upgrade purposes.
   * @param psmResourceList list of upgradeable service packages (PSM)
   * @return list of loaded service packages (PSM)
   */
  com.renvaza.ihivision.model.corba.kernel.PsmInfo[] loadPsmList (com.renvaza.ihivision.model.corba.kernel.PsmResource[] psmResourceList);

  ///////////////////////////////////////////////////////////////////////////
  // Project backup and restore

  /**
   * Request to create a backup of the IHiVision Project Runtime database in
   * *.ihv format.
   * 
   * @param  ihvOutputFilePath   The destination path for the created ihv
   *                             file.
   * 
   * @return  Backup operation result. 
   */
  com.renvaza.ihivision.model.corba.kernel.BackupOperationResult backupIhv (String ihvOutputFilePath);

  /**
   * Request to validate and extract a *.ihv backup file containing a IHiVision 
   * Project Runtime environment for a later restore.
   * 
   * @param  ihvInputFilePath   The source path to the ihv input file.
   * 
   * @return  Status of the operation.
   */
  com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult prepareRestoreIhv (String ihvInputFilePath);

  /**
   * Creates a file
   * @param codeName Destination of the requested file.
   * @param sourceData Content of the file, one element per line.
   * @param sic Flag requesting a unique file name.
   *
   * @return The name of the created file.
   */
  String createFile (String codeName, String[] sourceData, boolean sic);

  /**
   * Request to export complete system preferences to a *.system file.
   * 
   * @return  Export operation result.
   * @param filePath Destination path for the file
   */
  com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult exportPreferences (String filePath);

  /**
   * Request to import complete system preferences from a *.system file.
   * 
   * @return  Import operation result. 
   * @param filePath Source path of the file
   */
  com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult importPreferences (String filePath);

} // interface KernelControlOperations
