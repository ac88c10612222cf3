/*
 * Dispatches remote calls on the kernel control interface to a subclass that implements the
 * KernelControlOperations methods. A request reaches _invoke with an operation name, which is
 * looked up in a static name-to-index table. The matching case then reads the arguments from the
 * input stream in order, calls the abstract operation, and writes any result into a reply created
 * by the response handler. _all_interfaces and the two _this methods supply the repository id and
 * a typed object reference for the servant.
 */
package com.renvaza.ihivision.model.corba.kernel;

public abstract class KernelControlPOA extends org.omg.PortableServer.Servant
 implements com.renvaza.ihivision.model.corba.kernel.KernelControlOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Maps each operation name, matched exactly and case-sensitively, to its case number in _invoke.
   * It is filled once in the static block and only read afterwards. The numbers do not follow the
   * interface's declaration order; for example, checkpointDB is 3 while load is 4. Adding an
   * operation needs both an entry here and a case with the same number in the switch.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("test", new java.lang.Integer (0));
    _methods.put ("exit", new java.lang.Integer (1));
    _methods.put ("saveAs", new java.lang.Integer (2));
    _methods.put ("checkpointDB", new java.lang.Integer (3));
    _methods.put ("load", new java.lang.Integer (4));
    _methods.put ("getProjectFileName", new java.lang.Integer (5));
    _methods.put ("setProjectFileName", new java.lang.Integer (6));
    _methods.put ("getStatusMessage", new java.lang.Integer (7));
    _methods.put ("kernelIsReady", new java.lang.Integer (8));
    _methods.put ("getKernelStatus", new java.lang.Integer (9));
    _methods.put ("getKernelInfo", new java.lang.Integer (10));
    _methods.put ("getOsInfo", new java.lang.Integer (11));
    _methods.put ("getFileSeparator", new java.lang.Integer (12));
    _methods.put ("getRoot", new java.lang.Integer (13));
    _methods.put ("getFiles", new java.lang.Integer (14));
    _methods.put ("getParent", new java.lang.Integer (15));
    _methods.put ("getFile", new java.lang.Integer (16));
    // getInstallationDirName is numbered 17, so its case sits after the filesystem cases even
    // though it is a kernel information call.
    _methods.put ("getInstallationDirName", new java.lang.Integer (17));
    _methods.put ("getServiceParameterInfos", new java.lang.Integer (18));
    _methods.put ("setServiceParameter", new java.lang.Integer (19));
    _methods.put ("checkWebAccess", new java.lang.Integer (20));
    _methods.put ("checkFileReadAccess", new java.lang.Integer (21));
    _methods.put ("checkFileWriteAccess", new java.lang.Integer (22));
    _methods.put ("getPsmInfoList", new java.lang.Integer (23));
    _methods.put ("updatePsmList", new java.lang.Integer (24));
    _methods.put ("undoPsmActions", new java.lang.Integer (25));
    _methods.put ("removePsm", new java.lang.Integer (26));
    _methods.put ("loadPsmList", new java.lang.Integer (27));
    _methods.put ("backupIhv", new java.lang.Integer (28));
    _methods.put ("prepareRestoreIhv", new java.lang.Integer (29));
    _methods.put ("createFile", new java.lang.Integer (30));
    _methods.put ("exportPreferences", new java.lang.Integer (31));
    _methods.put ("importPreferences", new java.lang.Integer (32));
    // The two fingerprint operations use the last indices, 33 and 34, and their cases come after
    // importPreferences.
    _methods.put ("getAcceptFingerprintInfo", new java.lang.Integer (33));
    _methods.put ("getSHA256Fingerprint", new java.lang.Integer (34));
  }

  /**
   * $method is the operation name taken from the request, in holds the marshalled arguments, and
   * $rh creates the stream that carries the answer back. The stream returned here is the reply.
   */
  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // An unknown name gives null from the table and is rejected with BAD_OPERATION before any
    // argument is read. COMPLETED_MAYBE tells the caller it cannot be sure the call had no effect.
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    // Each case must read arguments in exactly the order and types the client wrote them. Reading
    // a field out of order or as the wrong type would misalign every later field in the stream.
    switch (__method.intValue ())
    {

       // Control

       case 0:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/test
       {
         // Every case calls the operation before createReply. An exception thrown by the
         // implementation therefore leaves _invoke before any normal reply has been started.
         this.test ();
         // Void operations still create a reply, so the caller receives an empty normal response
         // rather than nothing.
         out = $rh.createReply();
         break;
       }

       case 1:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/exit
       {
         // The IDL long type maps to a Java int, so this reads a 32-bit value.
         int returnCode = in.read_long ();
         this.exit (returnCode);
         out = $rh.createReply();
         break;
       }

       // Project management

       case 2:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/saveAs
       {
         // All strings in this interface travel as wide strings. Every string argument and result
         // here uses read_wstring or write_wstring to match.
         String projectFileName = in.read_wstring ();
         boolean bVerifyUniqueFilename = in.read_boolean ();
         com.renvaza.ihivision.model.corba.kernel.ActionStatus $result = null;
         $result = this.saveAs (projectFileName, bVerifyUniqueFilename);
         out = $rh.createReply();
         // The helper writes the structure's fields in the layout the client side expects, after
         // the reply header created just above.
         com.renvaza.ihivision.model.corba.kernel.ActionStatusHelper.write (out, $result);
         break;
       }

       case 3:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/checkpointDB
       {
         this.checkpointDB ();
         out = $rh.createReply();
         break;
       }

       case 4:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/load
       {
         // The path is read before the reinitialization flag, matching the parameter order of
         // load.
         String projectFileName = in.read_wstring ();
         boolean bPerformStartReinitialization = in.read_boolean ();
         com.renvaza.ihivision.model.corba.kernel.LoadStatus $result = null;
         $result = this.load (projectFileName, bPerformStartReinitialization);
         out = $rh.createReply();
         com.renvaza.ihivision.model.corba.kernel.LoadStatusHelper.write (out, $result);
         break;
       }

       case 5:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getProjectFileName
       {
         String $result = null;
         $result = this.getProjectFileName ();
         out = $rh.createReply();
         // The string result is written only after the reply is created, because the reply stream
         // does not exist until then.
         out.write_wstring ($result);
         break;
       }

       case 6:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/setProjectFileName
       {
         String projectFileName = in.read_wstring ();
         this.setProjectFileName (projectFileName);
         out = $rh.createReply();
         break;
       }

       // Kernel information

       case 7:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getStatusMessage
       {
         String $result = null;
         $result = this.getStatusMessage ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }

       case 8:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/kernelIsReady
       {
         boolean $result = false;
         $result = this.kernelIsReady ();
         out = $rh.createReply();
         out.write_boolean ($result);
         break;
       }

       case 9:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getKernelStatus
       {
         com.renvaza.ihivision.model.corba.kernel.KernelStatus $result = null;
         $result = this.getKernelStatus ();
         out = $rh.createReply();
         com.renvaza.ihivision.model.corba.kernel.KernelStatusHelper.write (out, $result);
         break;
       }

       case 10:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getKernelInfo
       {
         com.renvaza.ihivision.model.corba.kernel.KernelInfo $result = null;
         $result = this.getKernelInfo ();
         out = $rh.createReply();
         com.renvaza.ihivision.model.corba.kernel.KernelInfoHelper.write (out, $result);
         break;
       }

       case 11:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getOsInfo
       {
         com.renvaza.ihivision.model.corba.kernel.KernelOsInfo $result = null;
         $result = this.getOsInfo ();
         out = $rh.createReply();
         com.renvaza.ihivision.model.corba.kernel.KernelOsInfoHelper.write (out, $result);
         break;
       }

       // Virtual filesystem management

       case 12:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getFileSeparator
       {
         String $result = null;
         $result = this.getFileSeparator ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }

       case 13:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getRoot
       {
         com.renvaza.ihivision.model.corba.kernel.RemoteFile $result = null;
         $result = this.getRoot ();
         out = $rh.createReply();
         com.renvaza.ihivision.model.corba.kernel.RemoteFileHelper.write (out, $result);
         break;
       }

       case 14:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getFiles
       {
         // The directory comes first, then the extension list, then the folders-only flag,
         // mirroring the getFiles parameter order.
         com.renvaza.ihivision.model.corba.kernel.RemoteFile directory = com.renvaza.ihivision.model.corba.kernel.RemoteFileHelper.read (in);
         // The whole extension list is read as one array by its helper before the flag that
         // follows it.
         String acceptedExtensions[] = com.renvaza.ihivision.model.corba.kernel.StringListHelper.read (in);
         boolean bFoldersOnly = in.read_boolean ();
         com.renvaza.ihivision.model.corba.kernel.RemoteFile $result[] = null;
         $result = this.getFiles (directory, acceptedExtensions, bFoldersOnly);
         out = $rh.createReply();
         // The list helper writes the returned array as one sequence in a single call.
         com.renvaza.ihivision.model.corba.kernel.RemoteFileListHelper.write (out, $result);
         break;
       }

       case 15:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getParent
       {
         com.renvaza.ihivision.model.corba.kernel.RemoteFile file = com.renvaza.ihivision.model.corba.kernel.RemoteFileHelper.read (in);
         com.renvaza.ihivision.model.corba.kernel.RemoteFile $result = null;
         $result = this.getParent (file);
         out = $rh.createReply();
         com.renvaza.ihivision.model.corba.kernel.RemoteFileHelper.write (out, $result);
         break;
       }

       case 16:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getFile
       {
         String absolutePath = in.read_wstring ();
         com.renvaza.ihivision.model.corba.kernel.RemoteFile $result = null;
         $result = this.getFile (absolutePath);
         out = $rh.createReply();
         com.renvaza.ihivision.model.corba.kernel.RemoteFileHelper.write (out, $result);
         break;
       }

       // Kernel information

       case 17:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getInstallationDirName
       {
         String $result = null;
         $result = this.getInstallationDirName ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }

       // Administration management

       case 18:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getServiceParameterInfos
       {
         com.renvaza.ihivision.model.corba.kernel.ServiceParameterInfo $result[] = null;
         $result = this.getServiceParameterInfos ();
         out = $rh.createReply();
         com.renvaza.ihivision.model.corba.kernel.ServiceParameterInfoListHelper.write (out, $result);
         break;
       }

       case 19:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/setServiceParameter
       {
         // setServiceParameter is the only operation here that declares user exceptions, so only
         // this case catches any. Each caught exception becomes an exception reply instead of a
         // normal one. Any other exception is not caught and leaves _invoke.
         try {
           String serviceName = in.read_wstring ();
           String serviceParameterName = in.read_wstring ();
           String serviceParameterValue = in.read_wstring ();
           this.setServiceParameter (serviceName, serviceParameterName, serviceParameterValue);
           out = $rh.createReply();
         } catch (com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterException ex) {
           // createExceptionReply starts a reply marked as a user exception. The helper then
           // writes the exception so the client can raise the matching type.
           out = $rh.createExceptionReply ();
           com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterExceptionHelper.write (out, ex);
         } catch (com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatException ex) {
           out = $rh.createExceptionReply ();
           // A format error is reported the same way, through its own helper, so the client can
           // tell it apart from a missing parameter.
           com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatExceptionHelper.write (out, ex);
         } 
         break;
       }

       // Security Management

       case 20:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/checkWebAccess
       {
         // The four strings are read in the order address, realm, login, password, matching the
         // checkWebAccess parameters.
         String remoteSiteAddress = in.read_wstring ();
         String realm = in.read_wstring ();
         String login = in.read_wstring ();
         String password = in.read_wstring ();
         com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResult $result = null;
         $result = this.checkWebAccess (remoteSiteAddress, realm, login, password);
         out = $rh.createReply();
         com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResultHelper.write (out, $result);
         break;
       }

       case 21:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/checkFileReadAccess
       {
         String filePath = in.read_wstring ();
         boolean $result = false;
         $result = this.checkFileReadAccess (filePath);
         out = $rh.createReply();
         out.write_boolean ($result);
         break;
       }

       case 22:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/checkFileWriteAccess
       {
         String filePath = in.read_wstring ();
         boolean $result = false;
         $result = this.checkFileWriteAccess (filePath);
         out = $rh.createReply();
         out.write_boolean ($result);
         break;
       }

       // Upgrade Agent related functions

       case 23:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getPsmInfoList
       {
         com.renvaza.ihivision.model.corba.kernel.PsmInfo $result[] = null;
         $result = this.getPsmInfoList ();
         out = $rh.createReply();
         com.renvaza.ihivision.model.corba.kernel.PsmInfoListHelper.write (out, $result);
         break;
       }

       case 24:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/updatePsmList
       {
         // The whole PSM list is read before the call, so updatePsmList receives the complete
         // array at once.
         com.renvaza.ihivision.model.corba.kernel.PsmInfo psmInfoList[] = com.renvaza.ihivision.model.corba.kernel.PsmInfoListHelper.read (in);
         this.updatePsmList (psmInfoList);
         out = $rh.createReply();
         break;
       }

       case 25:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/undoPsmActions
       {
         com.renvaza.ihivision.model.corba.kernel.PsmInfo psmInfoList[] = com.renvaza.ihivision.model.corba.kernel.PsmInfoListHelper.read (in);
         this.undoPsmActions (psmInfoList);
         out = $rh.createReply();
         break;
       }

       case 26:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/removePsm
       {
         com.renvaza.ihivision.model.corba.kernel.PsmInfo psmInfoList[] = com.renvaza.ihivision.model.corba.kernel.PsmInfoListHelper.read (in);
         this.removePsm (psmInfoList);
         out = $rh.createReply();
         break;
       }

       case 27:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/loadPsmList
       {
         // This operation reads a list of resources but answers with a list of PSM infos, so it
         // uses two different list helpers.
         com.renvaza.ihivision.model.corba.kernel.PsmResource psmResourceList[] = com.renvaza.ihivision.model.corba.kernel.PsmResourceListHelper.read (in);
         com.renvaza.ihivision.model.corba.kernel.PsmInfo $result[] = null;
         $result = this.loadPsmList (psmResourceList);
         out = $rh.createReply();
         com.renvaza.ihivision.model.corba.kernel.PsmInfoListHelper.write (out, $result);
         break;
       }

       // Project backup and restore

       case 28:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/backupIhv
       {
         String ihvOutputFilePath = in.read_wstring ();
         com.renvaza.ihivision.model.corba.kernel.BackupOperationResult $result = null;
         $result = this.backupIhv (ihvOutputFilePath);
         out = $rh.createReply();
         // The result is written by its helper. BackupOperationResult defines the codes 0 to 4
         // that this outcome can take.
         com.renvaza.ihivision.model.corba.kernel.BackupOperationResultHelper.write (out, $result);
         break;
       }

       case 29:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/prepareRestoreIhv
       {
         String ihvInputFilePath = in.read_wstring ();
         com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult $result = null;
         $result = this.prepareRestoreIhv (ihvInputFilePath);
         out = $rh.createReply();
         // RestorePrepOperationResult also has five codes, 0 to 4, and this helper writes the
         // chosen one.
         com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResultHelper.write (out, $result);
         break;
       }

       case 30:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/createFile
       {
         String codeName = in.read_wstring ();
         // sourceData is read as a string list, one element per line of file content, and is
         // followed by the unique-name flag.
         String sourceData[] = com.renvaza.ihivision.model.corba.kernel.StringListHelper.read (in);
         boolean sic = in.read_boolean ();
         String $result = null;
         $result = this.createFile (codeName, sourceData, sic);
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }

       case 31:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/exportPreferences
       {
         String filePath = in.read_wstring ();
         com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult $result = null;
         $result = this.exportPreferences (filePath);
         out = $rh.createReply();
         // Export and import share one result type and helper, so both cases write their outcome
         // the same way.
         com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResultHelper.write (out, $result);
         break;
       }

       case 32:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/importPreferences
       {
         String filePath = in.read_wstring ();
         com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult $result = null;
         $result = this.importPreferences (filePath);
         out = $rh.createReply();
         com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResultHelper.write (out, $result);
         break;
       }

       case 33:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getAcceptFingerprintInfo
       {
         String $result = null;
         $result = this.getAcceptFingerprintInfo ();
         out = $rh.createReply ();
         out.write_wstring ($result);
         break;
       }
       
       case 34:  // com/renvaza/ihivision/model/corba/kernel/KernelControl/getSHA256Fingerprint
       {
         String $result = null;
         $result = this.getSHA256Fingerprint();
         out = $rh.createReply ();
         out.write_wstring ($result);
         break;
       }
       // This cannot be reached while every table index has a case. An index added to _methods
       // without a case would end here and be rejected with BAD_OPERATION.
       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    // out is never null here: each case either assigns a reply stream, in the normal or exception
    // branch, or throws.
    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/model/corba/kernel/KernelControl:1.0"};

  /**
   * Returns a copy of the repository id array so callers cannot alter the shared one. The poa and
   * objectId arguments are ignored, so every instance reports the same single id.
   */
  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    return (String[])__ids.clone ();
  }

  public KernelControl _this() 
  {
    // Gets a reference for this servant from the inherited _this_object and narrows it, so callers
    // receive the typed KernelControl interface instead of a generic object.
    return KernelControlHelper.narrow(
    super._this_object());
  }

  public KernelControl _this(org.omg.CORBA.ORB orb) 
  {
    // Same as _this(), but passes an explicit ORB to _this_object so the reference is made through
    // that ORB.
    return KernelControlHelper.narrow(
    super._this_object(orb));
  }


} // class KernelControlPOA
