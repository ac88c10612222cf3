/*
 * Skeleton servant base for the kernel control CORBA interface; the ORB passes each request to
 * _invoke with the operation name, an argument stream and a response handler. _invoke maps the
 * name to a case number through the static _methods table and reads the arguments in declared
 * order. It then calls the matching KernelControlOperations method, which a concrete subclass
 * implements, and finally creates a reply stream and writes the result. The table and the switch
 * share the numbering 0 to 40, so a new operation needs both an entry and a case. _all_interfaces
 * and the _this methods give the repository id and a narrowed reference.
 */
package com.renvaza.ihivision.model.corba.kernel;

public abstract class KernelControlPOA extends org.omg.PortableServer.Servant
 implements KernelControlOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Maps each operation name to its switch case number; it is filled once when the class
   * initializes and afterwards only read by _invoke, so requests on several threads share it
   * without any writes.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  /**
   * Each name must be spelled exactly as the operation name the client sends, and each number
   * needs a matching case in _invoke; a name missing here is rejected with BAD_OPERATION even if
   * the method exists.
   */
  static
  {
    _methods.put ("test", new java.lang.Integer (0));
    _methods.put ("exit", new java.lang.Integer (1));
    _methods.put ("saveAs", new java.lang.Integer (2));
    _methods.put ("saveProjectByEditMode", new java.lang.Integer (3));
    _methods.put ("checkpointDB", new java.lang.Integer (4));
    _methods.put ("load", new java.lang.Integer (5));
    _methods.put ("getProjectFileName", new java.lang.Integer (6));
    _methods.put ("setProjectFileName", new java.lang.Integer (7));
    _methods.put ("getStatusMessage", new java.lang.Integer (8));
    _methods.put ("kernelIsReady", new java.lang.Integer (9));
    _methods.put ("getKernelStatus", new java.lang.Integer (10));
    _methods.put ("getKernelInfo", new java.lang.Integer (11));
    _methods.put ("getOsInfo", new java.lang.Integer (12));
    _methods.put ("getFileSeparator", new java.lang.Integer (13));
    _methods.put ("getRoot", new java.lang.Integer (14));
    _methods.put ("getFiles", new java.lang.Integer (15));
    _methods.put ("getParent", new java.lang.Integer (16));
    _methods.put ("getFile", new java.lang.Integer (17));
    _methods.put ("getInstallationDirName", new java.lang.Integer (18));
    _methods.put ("getProjectFilesDirName", new java.lang.Integer (19));
    _methods.put ("getServiceParameterInfos", new java.lang.Integer (20));
    _methods.put ("setServiceParameter", new java.lang.Integer (21));
    _methods.put ("checkWebAccess", new java.lang.Integer (22));
    _methods.put ("checkFileReadAccess", new java.lang.Integer (23));
    _methods.put ("checkFileWriteAccess", new java.lang.Integer (24));
    _methods.put ("getPsmInfoList", new java.lang.Integer (25));
    _methods.put ("updatePsmList", new java.lang.Integer (26));
    _methods.put ("undoPsmActions", new java.lang.Integer (27));
    _methods.put ("removePsm", new java.lang.Integer (28));
    _methods.put ("loadPsmList", new java.lang.Integer (29));
    _methods.put ("backupIhv", new java.lang.Integer (30));
    _methods.put ("prepareRestoreIhv", new java.lang.Integer (31));
    _methods.put ("createFile", new java.lang.Integer (32));
    _methods.put ("exportPreferences", new java.lang.Integer (33));
    _methods.put ("importPreferences", new java.lang.Integer (34));
    _methods.put ("getAcceptFingerprintInfo", new java.lang.Integer (35));
    _methods.put ("getSHA256Fingerprint", new java.lang.Integer (36));
    _methods.put ("testConnection", new java.lang.Integer (37));
    _methods.put ("confirmCertificates", new java.lang.Integer (38));
    _methods.put ("receiveInfluxdbConnectionTestEvents", new java.lang.Integer (39));
    _methods.put ("stopInfluxdbConnectionTestEvents", new java.lang.Integer (40));
  }

  /**
   * Called by the ORB for every request on this servant. Whenever a case reaches its break, out
   * has been assigned, either by createReply or, for the two operations with declared exceptions,
   * by createExceptionReply.
   */
  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // Lookup is exact and case sensitive: "saveas" finds nothing, while "saveAs" yields 2 and
    // selects the case below that reads a wstring and a boolean.
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    // BAD_OPERATION with minor code 0 and COMPLETED_MAYBE is raised before any argument is read,
    // so the request stream is left untouched.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    // Each case keeps the same order: unmarshal the arguments, call the implementation, create the
    // reply, write the result. Because the reply is created only after the call returns, an
    // unchecked exception from the implementation leaves out unset and propagates out of _invoke.
    switch (__method.intValue ())
    {
       case 0:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/test
       {
         this.test ();
         out = $rh.createReply();
         break;
       }

       case 1:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/exit
       {
         // An IDL long is 32 bits and maps to Java int, so read_long is the matching read for
         // exitCode.
         int exitCode = in.read_long ();
         // The reply is created only after exit returns, so the client gets no reply until the
         // implementation comes back.
         this.exit (exitCode);
         out = $rh.createReply();
         break;
       }

       case 2:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/saveAs
       {
         // Every plain string argument and result in this dispatcher is an IDL wstring, so the
         // client must send wide strings. Arguments are read in the order the client wrote them:
         // here the file name first, then the force flag.
         String f = in.read_wstring ();
         boolean force = in.read_boolean ();
         ActionStatus $result = null;
         $result = this.saveAs (f, force);
         out = $rh.createReply();
         // Structured results are marshaled by the helper class generated for their type, here
         // ActionStatusHelper.
         ActionStatusHelper.write (out, $result);
         break;
       }

       case 3:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/saveProjectByEditMode
       {
         // Operations without arguments or results, like this one, read nothing from in and send
         // an empty reply.
         this.saveProjectByEditMode ();
         out = $rh.createReply();
         break;
       }

       case 4:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/checkpointDB
       {
         this.checkpointDB ();
         out = $rh.createReply();
         break;
       }

       case 5:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/load
       {
         String f = in.read_wstring ();
         boolean force = in.read_boolean ();
         LoadStatus $result = null;
         $result = this.load (f, force);
         out = $rh.createReply();
         LoadStatusHelper.write (out, $result);
         break;
       }

       case 6:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getProjectFileName
       {
         String $result = null;
         $result = this.getProjectFileName ();
         out = $rh.createReply();
         // Returned strings are likewise written as wstring, matching how the client reads them.
         out.write_wstring ($result);
         break;
       }

       case 7:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/setProjectFileName
       {
         String f = in.read_wstring ();
         this.setProjectFileName (f);
         out = $rh.createReply();
         break;
       }

       case 8:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getStatusMessage
       {
         String $result = null;
         $result = this.getStatusMessage ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }

       case 9:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/kernelIsReady
       {
         boolean $result = false;
         // A boolean result goes out as a single IDL boolean after the reply is created.
         $result = this.kernelIsReady ();
         out = $rh.createReply();
         out.write_boolean ($result);
         break;
       }

       case 10:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getKernelStatus
       {
         KernelStatus $result = null;
         $result = this.getKernelStatus ();
         out = $rh.createReply();
         KernelStatusHelper.write (out, $result);
         break;
       }

       case 11:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getKernelInfo
       {
         KernelInfo $result = null;
         $result = this.getKernelInfo ();
         out = $rh.createReply();
         KernelInfoHelper.write (out, $result);
         break;
       }

       case 12:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getOsInfo
       {
         KernelOsInfo $result = null;
         $result = this.getOsInfo ();
         out = $rh.createReply();
         KernelOsInfoHelper.write (out, $result);
         break;
       }

       case 13:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getFileSeparator
       {
         String $result = null;
         $result = this.getFileSeparator ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }

       case 14:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getRoot
       {
         RemoteFile $result = null;
         $result = this.getRoot ();
         out = $rh.createReply();
         RemoteFileHelper.write (out, $result);
         break;
       }

       case 15:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getFiles
       {
         // Three arguments arrive in fixed order: the directory as a RemoteFile struct, the
         // extension filter as a string sequence, then the directories-only flag. Reading them in
         // any other order would misparse the stream.
         RemoteFile f = RemoteFileHelper.read (in);
         String extensions[] = StringListHelper.read (in);
         boolean dirOnly = in.read_boolean ();
         RemoteFile $result[] = null;
         $result = this.getFiles (f, extensions, dirOnly);
         out = $rh.createReply();
         RemoteFileListHelper.write (out, $result);
         break;
       }

       case 16:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getParent
       {
         // getParent reads one RemoteFile struct and answers with another, both through
         // RemoteFileHelper.
         RemoteFile f = RemoteFileHelper.read (in);
         RemoteFile $result = null;
         $result = this.getParent (f);
         out = $rh.createReply();
         RemoteFileHelper.write (out, $result);
         break;
       }

       case 17:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getFile
       {
         String fn = in.read_wstring ();
         RemoteFile $result = null;
         $result = this.getFile (fn);
         out = $rh.createReply();
         RemoteFileHelper.write (out, $result);
         break;
       }

       case 18:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getInstallationDirName
       {
         String $result = null;
         $result = this.getInstallationDirName ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }

       case 19:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getProjectFilesDirName
       {
         String $result = null;
         $result = this.getProjectFilesDirName ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }

       case 20:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getServiceParameterInfos
       {
         ServiceParameterInfo $result[] = null;
         $result = this.getServiceParameterInfos ();
         out = $rh.createReply();
         ServiceParameterInfoListHelper.write (out, $result);
         break;
       }

       case 21:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/setServiceParameter
       {
         // The argument reads and the call share one try block. Only the two declared user
         // exceptions are caught, and each is answered with an exception reply carrying the
         // exception, marshaled by its helper, in place of a normal reply.
         try {
           String serviceName = in.read_wstring ();
           String paramName = in.read_wstring ();
           String valueString = in.read_wstring ();
           this.setServiceParameter (serviceName, paramName, valueString);
           // Reached only when setServiceParameter returns normally; the operation has no return
           // value, so the reply carries no body.
           out = $rh.createReply();
         } catch (com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterException $ex) {
           // createExceptionReply takes the place of the normal reply, so the client sees
           // NoSuchParameterException raised on its side.
           out = $rh.createExceptionReply ();
           com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterExceptionHelper.write (out, $ex);
         } catch (com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatException $ex) {
           out = $rh.createExceptionReply ();
           com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 22:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/checkWebAccess
       {
         // Four wstrings are read in fixed order: client IP address, file name, user name, then
         // password. Because all four have the same type, swapping any two on either side would
         // pass the wrong value without an error.
         String clientIpAddress = in.read_wstring ();
         String filename = in.read_wstring ();
         String username = in.read_wstring ();
         String password = in.read_wstring ();
         CheckWebAccessResult $result = null;
         $result = this.checkWebAccess (clientIpAddress, filename, username, password);
         out = $rh.createReply();
         CheckWebAccessResultHelper.write (out, $result);
         break;
       }

       case 23:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/checkFileReadAccess
       {
         String filename = in.read_wstring ();
         boolean $result = false;
         $result = this.checkFileReadAccess (filename);
         out = $rh.createReply();
         out.write_boolean ($result);
         break;
       }

       case 24:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/checkFileWriteAccess
       {
         String filename = in.read_wstring ();
         boolean $result = false;
         $result = this.checkFileWriteAccess (filename);
         out = $rh.createReply();
         out.write_boolean ($result);
         break;
       }

       case 25:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getPsmInfoList
       {
         PsmInfo $result[] = null;
         $result = this.getPsmInfoList ();
         out = $rh.createReply();
         PsmInfoListHelper.write (out, $result);
         break;
       }

       case 26:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/updatePsmList
       {
         // The incoming PSM list is unmarshaled as one sequence; updatePsmList, undoPsmActions and
         // removePsm all take this same shape and return nothing.
         PsmInfo psmInfos[] = PsmInfoListHelper.read (in);
         this.updatePsmList (psmInfos);
         out = $rh.createReply();
         break;
       }

       case 27:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/undoPsmActions
       {
         PsmInfo psmInfos[] = PsmInfoListHelper.read (in);
         this.undoPsmActions (psmInfos);
         out = $rh.createReply();
         break;
       }

       case 28:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/removePsm
       {
         PsmInfo psmInfos[] = PsmInfoListHelper.read (in);
         this.removePsm (psmInfos);
         out = $rh.createReply();
         break;
       }

       case 29:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/loadPsmList
       {
         // loadPsmList takes a sequence of resources and answers with PsmInfo entries, using the
         // same list helper as getPsmInfoList for the reply.
         PsmResource resourceInfos[] = PsmResourceListHelper.read (in);
         PsmInfo $result[] = null;
         $result = this.loadPsmList (resourceInfos);
         out = $rh.createReply();
         PsmInfoListHelper.write (out, $result);
         break;
       }

       case 30:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/backupIhv
       {
         String filename = in.read_wstring ();
         BackupOperationResult $result = null;
         $result = this.backupIhv (filename);
         out = $rh.createReply();
         BackupOperationResultHelper.write (out, $result);
         break;
       }

       case 31:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/prepareRestoreIhv
       {
         String filename = in.read_wstring ();
         RestorePrepOperationResult $result = null;
         $result = this.prepareRestoreIhv (filename);
         out = $rh.createReply();
         RestorePrepOperationResultHelper.write (out, $result);
         break;
       }

       case 32:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/createFile
       {
         // The content is a sequence of strings, read after the destination and before the
         // forceUnique flag; the returned string is written back as a wstring.
         String destination = in.read_wstring ();
         String content[] = StringListHelper.read (in);
         boolean forceUnique = in.read_boolean ();
         String $result = null;
         $result = this.createFile (destination, content, forceUnique);
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }

       case 33:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/exportPreferences
       {
         String filename = in.read_wstring ();
         PreferencesOperationResult $result = null;
         $result = this.exportPreferences (filename);
         out = $rh.createReply();
         PreferencesOperationResultHelper.write (out, $result);
         break;
       }

       case 34:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/importPreferences
       {
         String filename = in.read_wstring ();
         PreferencesOperationResult $result = null;
         $result = this.importPreferences (filename);
         out = $rh.createReply();
         PreferencesOperationResultHelper.write (out, $result);
         break;
       }

       case 35:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getAcceptFingerprintInfo
       {
         String $result = null;
         $result = this.getAcceptFingerprintInfo ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }

       case 36:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getSHA256Fingerprint
       {
         String $result = null;
         $result = this.getSHA256Fingerprint ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }

       case 37:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/testConnection
       {
         // The connection settings arrive as one struct; the call returns nothing, so the reply is
         // empty.
         InfluxdbConnectionInfo connectionInfo = InfluxdbConnectionInfoHelper.read (in);
         this.testConnection (connectionInfo);
         out = $rh.createReply();
         break;
       }

       case 38:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/confirmCertificates
       {
         boolean isTrustedInfluxDbServerCertificate = in.read_boolean ();
         this.confirmCertificates (isTrustedInfluxDbServerCertificate);
         out = $rh.createReply();
         break;
       }

       case 39:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/receiveInfluxdbConnectionTestEvents
       {
         // Same pattern as setServiceParameter: the two callback exceptions for an aged-out or
         // unregistered receiver become exception replies, while a normal return sends the events
         // as a sequence.
         try {
           String registrationId = in.read_wstring ();
           InfluxdbConnectionTestEvent $result[] = null;
           $result = this.receiveInfluxdbConnectionTestEvents (registrationId);
           out = $rh.createReply();
           InfluxdbConnectionTestEventListHelper.write (out, $result);
         } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException $ex) {
           out = $rh.createExceptionReply ();
           com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.write (out, $ex);
         } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException $ex) {
           out = $rh.createExceptionReply ();
           com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 40:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/stopInfluxdbConnectionTestEvents
       {
         String registrationId = in.read_wstring ();
         this.stopInfluxdbConnectionTestEvents (registrationId);
         out = $rh.createReply();
         break;
       }

       // Every number in _methods has a case above, so this branch is reached only if the table
       // and the switch fall out of step, for example when an entry is added without a case.
       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    // Handed back to the ORB, which sends the reply stream to the client.
    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/model/corba/kernel/KernelControl:1.0"};

  /**
   * Reports the single repository id of this interface whatever POA or object id is passed in; a
   * clone is returned so callers cannot change the shared static array.
   */
  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    return (String[])__ids.clone ();
  }

  public KernelControl _this() 
  {
    // _this_object yields the generic object reference for this servant;
    // KernelControlHelper.narrow turns it into a typed KernelControl reference.
    return KernelControlHelper.narrow(
    super._this_object());
  }

  public KernelControl _this(org.omg.CORBA.ORB orb) 
  {
    // Same narrowing, with the object reference obtained through the ORB passed in.
    return KernelControlHelper.narrow(
    super._this_object(orb));
  }

} // class KernelControlPOA
