/*
 * Server-side contract of the kernel control remote interface, listing every operation a
 * KernelControl servant must implement: project save and load, kernel status and info queries,
 * remote file browsing, service parameters, access checks, PSM list handling, backup and
 * preferences files, certificate fingerprints and InfluxDB connection tests. KernelControlPOA
 * implements this interface abstractly, and its _invoke unmarshals each request and calls the
 * matching method here. Signatures and parameter order must therefore stay in step with that
 * dispatcher.
 */
package com.renvaza.ihivision.model.corba.kernel;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterException;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatException;

public interface KernelControlOperations 
{
  void test ();

  void exit (int exitCode);

  /**
   * Projekt xy speichern
   */
  ActionStatus saveAs (String f, boolean force);

  void saveProjectByEditMode ();

  void checkpointDB ();

  /**
   * Projekt xy laden
   */
  LoadStatus load (String f, boolean force);

  /**
   * Dateiname für Speichern/Laden
   */
  String getProjectFileName ();

  /**
   * Dateiname für Speichern/Laden
   */
  void setProjectFileName (String f);

  String getStatusMessage ();

  boolean kernelIsReady ();

  KernelStatus getKernelStatus ();

  KernelInfo getKernelInfo ();

  KernelOsInfo getOsInfo ();

  String getFileSeparator ();

  RemoteFile getRoot ();

  RemoteFile[] getFiles (RemoteFile f, String[] extensions, boolean dirOnly);

  RemoteFile getParent (RemoteFile f);

  RemoteFile getFile (String fn);

  /**
   * Wo ist meine Installation
   */
  String getInstallationDirName ();

  /**
   * Where to store the projects
   */
  String getProjectFilesDirName ();

  ServiceParameterInfo[] getServiceParameterInfos ();

  /**
   * Both declared exceptions are caught by the dispatcher and sent back as CORBA exception
   * replies; any other exception is not caught in _invoke.
   */
  void setServiceParameter (String serviceName, String paramName, String valueString) throws NoSuchParameterException, ParameterFormatException;

  CheckWebAccessResult checkWebAccess (String clientIpAddress, String filename, String username, String password);

  boolean checkFileReadAccess (String filename);

  boolean checkFileWriteAccess (String filename);

  PsmInfo[] getPsmInfoList ();

  void updatePsmList (PsmInfo[] psmInfos);

  void undoPsmActions (PsmInfo[] psmInfos);

  void removePsm (PsmInfo[] psmInfos);

  PsmInfo[] loadPsmList (PsmResource[] resourceInfos);

  BackupOperationResult backupIhv (String filename);

  RestorePrepOperationResult prepareRestoreIhv (String filename);

  String createFile (String destination, String[] content, boolean forceUnique);

  PreferencesOperationResult exportPreferences (String filename);

  PreferencesOperationResult importPreferences (String filename);

  String getAcceptFingerprintInfo ();

  String getSHA256Fingerprint ();

  void testConnection (InfluxdbConnectionInfo connectionInfo);

  void confirmCertificates (boolean isTrustedInfluxDbServerCertificate);

  /**
   * Returns the events for the given registration id; the two callback exceptions are marshaled
   * back as exception replies, and no other failure is.
   */
  InfluxdbConnectionTestEvent[] receiveInfluxdbConnectionTestEvents (String registrationId) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException;

  /**
   * Keyed by a registration id string, like receiveInfluxdbConnectionTestEvents.
   */
  void stopInfluxdbConnectionTestEvents (String registrationId);
} // interface KernelControlOperations
