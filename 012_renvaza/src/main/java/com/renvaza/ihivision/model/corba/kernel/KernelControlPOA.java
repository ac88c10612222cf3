/*
 * Serves the KernelControl CORBA interface on the server side. The ORB calls _invoke with an
 * operation name, the request stream and a response handler; _invoke unmarshals the arguments,
 * calls the matching abstract operation that a subclass implements, and marshals the result into
 * the reply. The static _methods table turns each of 41 operation names into a case number for the
 * switch. Within each case the order is fixed: read all arguments, call the operation, then create
 * the reply and write the result, so a failing operation leaves no normal reply half-written.
 * _all_interfaces and _this expose the interface id and a typed reference for the servant.
 */
package com.renvaza.ihivision.model.corba.kernel;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterExceptionHelper;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatExceptionHelper;

/**
* 
* @brief Servant skeleton that dispatches incoming KernelControl requests.
*/
public abstract class KernelControlPOA extends org.omg.PortableServer.Servant
        implements com.renvaza.ihivision.model.corba.kernel.KernelControlOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Filled once in the static block with names and case numbers 0 to 40. Each number must match a
   * case label in _invoke, and a name missing here makes that operation unreachable, since it
   * fails with BAD_OPERATION.
   */
  private static java.util.Map<String, Integer> _methods = new java.util.HashMap<String, Integer>();
  static
  {
    _methods.put("test", 0);
    _methods.put("exit", 1);
    _methods.put("saveAs", 2);
    _methods.put("saveProjectByEditMode", 3);
    _methods.put("checkpointDB", 4);
    _methods.put("load", 5);
    _methods.put("getProjectFileName", 6);
    _methods.put("setProjectFileName", 7);
    _methods.put("getStatusMessage", 8);
    _methods.put("kernelIsReady", 9);
    _methods.put("getKernelStatus", 10);
    _methods.put("getKernelInfo", 11);
    _methods.put("getOsInfo", 12);
    _methods.put("getFileSeparator", 13);
    _methods.put("getRoot", 14);
    _methods.put("getFiles", 15);
    _methods.put("getParent", 16);
    _methods.put("getFile", 17);
    _methods.put("getInstallationDirName", 18);
    _methods.put("getProjectFilesDirName", 19);
    _methods.put("getServiceParameterInfos", 20);
    _methods.put("setServiceParameter", 21);
    _methods.put("checkWebAccess", 22);
    _methods.put("checkFileReadAccess", 23);
    _methods.put("checkFileWriteAccess", 24);
    _methods.put("getPsmInfoList", 25);
    _methods.put("updatePsmList", 26);
    _methods.put("undoPsmActions", 27);
    _methods.put("removePsm", 28);
    _methods.put("loadPsmList", 29);
    _methods.put("backupIhv", 30);
    _methods.put("prepareRestoreIhv", 31);
    _methods.put("createFile", 32);
    _methods.put("exportPreferences", 33);
    _methods.put("importPreferences", 34);
    _methods.put("getAcceptFingerprintInfo", 35);
    _methods.put("getSHA256Fingerprint", 36);
    _methods.put("testConnection", 37);
    _methods.put("confirmCertificates", 38);
    _methods.put("receiveInfluxdbConnectionTestEvents", 39);
    _methods.put("stopInfluxdbConnectionTestEvents", 40);
  }

  /**
   * Returns the reply stream built by the response handler. Exceptions thrown by an operation,
   * other than those caught in cases 21 and 39, leave this method and propagate to its caller.
   */
  public org.omg.CORBA.portable.OutputStream _invoke(String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // Lookup is by exact operation name, and HashMap.get returns null for any name not registered.
    java.lang.Integer __method = _methods.get ($method);
    // Unknown names fail here, before any argument is read from the stream.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method)
    {

       // Operations with no arguments and no result, such as test, only create an empty reply
       // after the call returns.
       case 0:
       {
         this.test ();
         out = $rh.createReply();
         break;
       }

       // Kernel shutdown
       case 1:
       {
         // Arguments are read in the order the interface declares them, here one IDL long. The
         // request stream is sequential, so reading fields out of order or skipping one would
         // misplace every following value.
         int returnCode = in.read_long ();
         this.exit (returnCode);
         out = $rh.createReply();
         break;
       }
       
       // Save as functionality
       case 2:
       {
         // saveAs reads the path, then the force flag, and answers with an ActionStatus; load in
         // case 5 follows the same shape with LoadStatus.
         String filePath = in.read_wstring ();
         boolean forceOverwrite = in.read_boolean ();
         ActionStatus $result = null;
         $result = this.saveAs (filePath, forceOverwrite);
         out = $rh.createReply();
         // Structured results are marshaled by their helper's write, and only after the reply
         // stream exists.
         ActionStatusHelper.write (out, $result);
         break;
       }
       case 3:
       {
         this.saveProjectByEditMode ();
         out = $rh.createReply();
         break;
       }
       case 4:
       {
         this.checkpointDB ();
         out = $rh.createReply();
         break;
       }

       // Project loading functionality
       case 5:
       {
         String filePath = in.read_wstring ();
         boolean forceLoad = in.read_boolean ();
         LoadStatus $result = null;
         $result = this.load (filePath, forceLoad);
         out = $rh.createReply();
         LoadStatusHelper.write (out, $result);
         break;
       }
       case 6:
       {
         // Strings in this interface travel as wide strings, both as arguments and as results.
         String $result = null;
         $result = this.getProjectFileName ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }
       case 7:
       {
         String filePath = in.read_wstring ();
         this.setProjectFileName (filePath);
         out = $rh.createReply();
         break;
       }
       
       // Kernel status
       case 8:
       {
         String $result = null;
         $result = this.getStatusMessage ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }
       case 9:
       {
         boolean $result = false;
         // Primitive results such as this boolean are written directly to the reply stream,
         // without a helper.
         $result = this.kernelIsReady ();
         out = $rh.createReply();
         out.write_boolean ($result);
         break;
       }
       case 10:
       {
         KernelStatus $result = null;
         $result = this.getKernelStatus ();
         out = $rh.createReply();
         KernelStatusHelper.write (out, $result);
         break;
       }

       // Kernel and OS information
       case 11:
       {
         KernelInfo $result = null;
         $result = this.getKernelInfo ();
         out = $rh.createReply();
         KernelInfoHelper.write (out, $result);
         break;
       }
       case 12:
       {
         KernelOsInfo $result = null;
         $result = this.getOsInfo ();
         out = $rh.createReply();
         KernelOsInfoHelper.write (out, $result);
         break;
       }

       // Remote file browsing
       case 13:
       {
         String $result = null;
         $result = this.getFileSeparator ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }
       case 14:
       {
         RemoteFile $result = null;
         $result = this.getRoot ();
         out = $rh.createReply();
         RemoteFileHelper.write (out, $result);
         break;
       }
       case 15:
       {
         // Each helper read leaves the stream at the next argument, so the struct, then the
         // extension list, then the boolean must be read in exactly the declared sequence.
         RemoteFile directory = RemoteFileHelper.read (in);
         String[] acceptedExtensions = StringListHelper.read (in);
         boolean showOnlyFolders = in.read_boolean ();
         RemoteFile[] $result = null;
         $result = this.getFiles (directory, acceptedExtensions, showOnlyFolders);
         out = $rh.createReply();
         RemoteFileListHelper.write (out, $result);
         break;
       }
       case 16:
       {
         RemoteFile file = RemoteFileHelper.read (in);
         RemoteFile $result = null;
         $result = this.getParent (file);
         out = $rh.createReply();
         RemoteFileHelper.write (out, $result);
         break;
       }
       case 17:
       {
         String path = in.read_wstring ();
         RemoteFile $result = null;
         $result = this.getFile (path);
         out = $rh.createReply();
         RemoteFileHelper.write (out, $result);
         break;
       }
       case 18:
       {
         String $result = null;
         $result = this.getInstallationDirName ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }
       case 19:
       {
         String $result = null;
         $result = this.getProjectFilesDirName ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }

       // Service parameters
       case 20:
       {
         ServiceParameterInfo[] $result = null;
         $result = this.getServiceParameterInfos ();
         out = $rh.createReply();
         ServiceParameterInfoListHelper.write (out, $result);
         break;
       }
       case 21:
       {
         // The try covers the argument reads and the call, but only the two declared parameter
         // exceptions are caught. Each becomes an exception reply carrying that exception,
         // marshaled by its helper, and no normal reply is created because createReply comes after
         // the call.
         try
         {
           String serviceName = in.read_wstring ();
           String parameterName = in.read_wstring ();
           String value = in.read_wstring ();
           this.setServiceParameter (serviceName, parameterName, value);
           out = $rh.createReply();
         }
         catch (com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterException $ex)
         {
           out = $rh.createExceptionReply ();
           NoSuchParameterExceptionHelper.write (out, $ex);
         }
         catch (com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatException $ex)
         {
           out = $rh.createExceptionReply ();
           ParameterFormatExceptionHelper.write (out, $ex);
         }
         break;
       }

       // Web functionality
       case 22:
       {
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

       // File access checks
       case 23:
       {
         String path = in.read_wstring ();
         boolean $result = false;
         $result = this.checkFileReadAccess (path);
         out = $rh.createReply();
         out.write_boolean ($result);
         break;
       }
       case 24:
       {
         String path = in.read_wstring ();
         boolean $result = false;
         $result = this.checkFileWriteAccess (path);
         out = $rh.createReply();
         out.write_boolean ($result);
         break;
       }
       
       // PSM functionality
       case 25:
       {
         PsmInfo[] $result = null;
         $result = this.getPsmInfoList ();
         out = $rh.createReply();
         PsmInfoListHelper.write (out, $result);
         break;
       }
       case 26:
       {
         // Cases 26 to 28 take a PsmInfo sequence and return nothing; loadPsmList in case 29
         // instead reads PsmResource entries and answers with PsmInfo entries.
         PsmInfo[] psmInfoList = PsmInfoListHelper.read (in);
         this.updatePsmList (psmInfoList);
         out = $rh.createReply();
         break;
       }
       case 27:
       {
         PsmInfo[] psmInfoList = PsmInfoListHelper.read (in);
         this.undoPsmActions (psmInfoList);
         out = $rh.createReply();
         break;
       }
       case 28:
       {
         PsmInfo[] psmInfoList = PsmInfoListHelper.read (in);
         this.removePsm (psmInfoList);
         out = $rh.createReply();
         break;
       }
       case 29:
       {
         PsmResource[] psmResourceList = PsmResourceListHelper.read (in);
         PsmInfo[] $result = null;
         $result = this.loadPsmList (psmResourceList);
         out = $rh.createReply();
         PsmInfoListHelper.write (out, $result);
         break;
       }

        // IHV backup functionality
       case 30:
       {
         // Backup, restore preparation, export and import each take one path string and answer
         // with their own result struct, written by its helper.
         String path = in.read_wstring ();
         BackupOperationResult $result = null;
         $result = this.backupIhv (path);
         out = $rh.createReply();
         BackupOperationResultHelper.write (out, $result);
         break;
       }

        // IHV restore functionality
       case 31:
       {
         String path = in.read_wstring ();
         RestorePrepOperationResult $result = null;
         $result = this.prepareRestoreIhv (path);
         out = $rh.createReply();
         RestorePrepOperationResultHelper.write (out, $result);
         break;
       }

       // Create file functionality
       case 32:
       {
         String destination = in.read_wstring ();
         // The file content is read as a string sequence between the destination path and the
         // forceUnique flag, matching the declared argument order.
         String[] content = StringListHelper.read (in);
         boolean forceUnique = in.read_boolean ();
         String $result = null;
         $result = this.createFile (destination, content, forceUnique);
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }

       // Preferences functionality
       case 33:
       {
         String path = in.read_wstring ();
         PreferencesOperationResult $result = null;
         $result = this.exportPreferences (path);
         out = $rh.createReply();
         PreferencesOperationResultHelper.write (out, $result);
         break;
       }

       case 34:
       {
         String path = in.read_wstring ();
         PreferencesOperationResult $result = null;
         $result = this.importPreferences (path);
         out = $rh.createReply();
         PreferencesOperationResultHelper.write (out, $result);
         break;
       }

       // InfluxDB connection test
       case 35:
       {
         String $result = null;
         $result = this.getAcceptFingerprintInfo ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }
       case 36:
       {
         String $result = null;
         $result = this.getSHA256Fingerprint ();
         out = $rh.createReply();
         out.write_wstring ($result);
         break;
       }
       case 37:
       {
         // The whole connection struct is unmarshaled by its helper, version first and then the
         // five strings, before testConnection runs; the reply carries no result value.
         InfluxdbConnectionInfo info = InfluxdbConnectionInfoHelper.read (in);
         this.testConnection (info);
         out = $rh.createReply();
         break;
       }
       case 38:
       {
         // Only the boolean decision is sent; the call has no result, so the reply is empty.
         boolean confirmed = in.read_boolean ();
         this.confirmCertificates (confirmed);
         out = $rh.createReply();
         break;
       }
       case 39:
       {
         // As in case 21, only the exceptions named here, for an aged-out or unregistered
         // receiver, are turned into exception replies written by their helpers; anything else
         // thrown leaves _invoke.
         try
         {
           String registrationId = in.read_wstring ();
           InfluxdbConnectionTestEvent[] $result = null;
           $result = this.receiveInfluxdbConnectionTestEvents (registrationId);
           out = $rh.createReply();
           InfluxdbConnectionTestEventListHelper.write (out, $result);
         }
         catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException $ex)
         {
           out = $rh.createExceptionReply ();
           CbReceiverAgedOutCorbaExceptionHelper.write (out, $ex);
         }
         catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException $ex)
         {
           out = $rh.createExceptionReply ();
           CbReceiverUnregisteredCorbaExceptionHelper.write (out, $ex);
         }
         break;
       }
       case 40:
       {
         // Stopping takes the same kind of registration id string that case 39 reads and returns
         // an empty reply.
         String registrationId = in.read_wstring ();
         this.stopInfluxdbConnectionTestEvents (registrationId);
         out = $rh.createReply();
         break;
       }

       // Every number in _methods has a case above, so this is reached only if the table gains a
       // number without a matching case.
       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  }

  /**
   * Repository ids of the interfaces this servant supports; here only KernelControl.
   */
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/model/corba/kernel/KernelControl:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // A clone is returned so callers cannot change the shared static array.
    return (String[])__ids.clone ();
  }

  /**
   * Gets the object reference for this servant through _this_object and narrows it to
   * KernelControl; the overload below does the same with the given ORB.
   */
  public KernelControl _this() 
  {
    return KernelControlHelper.narrow(
    super._this_object());
  }

  public KernelControl _this(org.omg.CORBA.ORB orb) 
  {
    return KernelControlHelper.narrow(
    super._this_object(orb));
  }

} // class KernelControlPOA
