/*
 * Client-side proxy that turns each KernelControl call into a remote CORBA request. Each method
 * opens a request named after the operation, writes its arguments in parameter order, invokes it,
 * and decodes the reply with a matching helper or primitive read. Every method releases the reply
 * stream in its finally block, including when the server raised a user exception. Server user
 * exceptions become MARSHAL carrying the repository id, except in the two methods that declare
 * typed exceptions. A RemarshalException makes the method call itself again with the same
 * arguments, while serialization stores and rebuilds the remote reference as a stringified object
 * reference.
 */
package com.renvaza.ihivision.model.corba.kernel;

import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterExceptionHelper;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatExceptionHelper;

import org.omg.CORBA.MARSHAL;

/**
 * Client-side stub for KernelControl.
 */
public class _KernelControlStub
    extends org.omg.CORBA.portable.ObjectImpl
    implements KernelControl {

  /**
   * Sends the argument-free "test" request with a reply expected and reads nothing from the reply,
   * so a normal return only means the invocation finished without an exception.
   */
  public void test()
  {
    // Starts as null so the finally block releases a stream only if a reply or exception stream
    // was actually obtained.
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      // The second argument true makes the invocation wait for a reply, so server-side exceptions
      // reach this stub.
      org.omg.CORBA.portable.OutputStream _os = _request("test", true);
      _is = _invoke(_os);
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      // The exception's stream is stored in _is so the finally block releases it even though this
      // branch rethrows.
      _is = _e.getInputStream();
      String _id = _e.getId();
      // The interface declares no user exceptions here, so any exception the server raises becomes
      // MARSHAL, with the repository id as its message to show which one arrived.
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      // RemarshalException asks the stub to send the request again. Recursion repeats the whole
      // call and has no retry limit, so each retry adds a stack frame.
      test();
      // Returns explicitly after the retry. The finally block still runs for this frame, with _is
      // still null.
      return;
    } finally {
      _releaseReply(_is);
    }
   }

  // Methods from KernelControl API

  public void exit(int timeout)
  {
    // Same layout as the other stubs, though with no reply expected this method never reads from
    // _is.
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      // responseExpected is false, so the request is sent one-way: no result is decoded and the
      // caller gets no confirmation that the server acted.
      org.omg.CORBA.portable.OutputStream _os = _request("exit", false);
      // The Java int is sent as a 32-bit CORBA long, which has the same width.
      _os.write_long(timeout);
      _is = _invoke(_os);
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      // Resends with the same timeout. Because the call is one-way, a retry can deliver the
      // request again without the client knowing whether the first attempt arrived.
      exit(timeout);
      return;
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends the file name as a wide string followed by the overwrite flag, then decodes the reply
   * with ActionStatusHelper. For saveAs("a", true) the body is the wide string "a" and then the
   * boolean true.
   */
  public ActionStatus saveAs(String file, boolean overwrite)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("saveAs", true);
      // Arguments must be written in exactly the order the server reads them; swapping these two
      // writes would misalign the request body.
      _os.write_wstring(file);
      _os.write_boolean(overwrite);
      _is = _invoke(_os);
      // Decoding happens inside the try block, so a failure while reading still reaches the
      // finally block that releases the reply.
      ActionStatus _r = ActionStatusHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      // The retry's result is returned directly, so the caller receives the value from whichever
      // attempt succeeded.
      return saveAs(file, overwrite);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Argument-free request with a reply expected and no result decoded. It differs from test only
   * in the operation name.
   */
  public void checkpointDB()
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("checkpointDB", true);
      _is = _invoke(_os);
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      checkpointDB();
      return;
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Writes the same pair of arguments as saveAs, a wide string and then a boolean, but decodes the
   * reply with LoadStatusHelper instead.
   */
  public LoadStatus load(String file, boolean overwrite)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("load", true);
      _os.write_wstring(file);
      _os.write_boolean(overwrite);
      _is = _invoke(_os);
      LoadStatus _r = LoadStatusHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      // Resends with the original file and overwrite values.
      return load(file, overwrite);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends no arguments and reads a single wide string from the reply.
   */
  public String getProjectFileName()
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getProjectFileName", true);
      _is = _invoke(_os);
      // read_wstring decodes a CORBA wide string, which matches the write_wstring used on the
      // request side of this interface.
      String _r = _is.read_wstring();
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getProjectFileName();
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Writes a single wide string and expects a reply that carries no value. Waiting for the reply
   * lets a server-side exception surface here as MARSHAL.
   */
  public void setProjectFileName(String fileName)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("setProjectFileName", true);
      _os.write_wstring(fileName);
      _is = _invoke(_os);
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      setProjectFileName(fileName);
      return;
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends no arguments and returns the single wide string read from the reply.
   */
  public String getStatusMessage()
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getStatusMessage", true);
      _is = _invoke(_os);
      String _r = _is.read_wstring();
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getStatusMessage();
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends no arguments and reads a single CORBA boolean as the result.
   */
  public boolean kernelIsReady()
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("kernelIsReady", true);
      _is = _invoke(_os);
      boolean _r = _is.read_boolean();
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return kernelIsReady();
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends no arguments and decodes a KernelStatus value from the reply through its helper.
   */
  public KernelStatus getKernelStatus()
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getKernelStatus", true);
      _is = _invoke(_os);
      KernelStatus _r = KernelStatusHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getKernelStatus();
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends no arguments and decodes a KernelInfo value through KernelInfoHelper.
   */
  public KernelInfo getKernelInfo()
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getKernelInfo", true);
      _is = _invoke(_os);
      KernelInfo _r = KernelInfoHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getKernelInfo();
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends no arguments and decodes a KernelOsInfo value through its helper.
   */
  public KernelOsInfo getOsInfo()
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getOsInfo", true);
      _is = _invoke(_os);
      KernelOsInfo _r = KernelOsInfoHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getOsInfo();
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends no arguments and returns the wide string read from the reply.
   */
  public String getFileSeparator()
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getFileSeparator", true);
      _is = _invoke(_os);
      String _r = _is.read_wstring();
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getFileSeparator();
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends no arguments and decodes a single RemoteFile from the reply.
   */
  public RemoteFile getRoot()
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getRoot", true);
      _is = _invoke(_os);
      RemoteFile _r = RemoteFileHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getRoot();
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Marshals three arguments: the location through RemoteFileHelper, the filters through
   * StringListHelper, and then the boolean. The reply is decoded as an array through
   * RemoteFileListHelper.
   */
  public RemoteFile[] getFiles(RemoteFile loc, String[] filters, boolean showHidden)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getFiles", true);
      // Struct and sequence arguments go through their generated helpers, and those helpers fix
      // the wire layout of each value.
      RemoteFileHelper.write(_os, loc);
      StringListHelper.write(_os, filters);
      _os.write_boolean(showHidden);
      _is = _invoke(_os);
      // The array's length comes from the sequence length in the reply, not from any of the
      // arguments.
      RemoteFile[] _r = RemoteFileListHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getFiles(loc, filters, showHidden);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Writes one RemoteFile and reads one RemoteFile back, using the same helper in both directions.
   */
  public RemoteFile getParent(RemoteFile loc)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getParent", true);
      RemoteFileHelper.write(_os, loc);
      _is = _invoke(_os);
      RemoteFile _r = RemoteFileHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getParent(loc);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends the path as a wide string and decodes a RemoteFile from the reply.
   */
  public RemoteFile getFile(String path)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getFile", true);
      _os.write_wstring(path);
      _is = _invoke(_os);
      RemoteFile _r = RemoteFileHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getFile(path);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends no arguments and returns one wide string from the reply.
   */
  public String getInstallationDirName()
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getInstallationDirName", true);
      _is = _invoke(_os);
      String _r = _is.read_wstring();
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getInstallationDirName();
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends no arguments and decodes an array of ServiceParameterInfo through the list helper.
   */
  public ServiceParameterInfo[] getServiceParameterInfos()
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getServiceParameterInfos", true);
      _is = _invoke(_os);
      ServiceParameterInfo[] _r = ServiceParameterInfoListHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getServiceParameterInfos();
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends three wide strings in the order serviceName, parameterName, parameterValue. It is one of
   * two methods here that turn specific server exceptions into declared Java exceptions instead of
   * MARSHAL.
   */
  public void setServiceParameter(String serviceName, String parameterName, String parameterValue)
    throws com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterException, com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatException
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("setServiceParameter", true);
      _os.write_wstring(serviceName);
      _os.write_wstring(parameterName);
      _os.write_wstring(parameterValue);
      _is = _invoke(_os);
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      // The repository id selects the exception type. If it matches NoSuchParameterException, that
      // helper reads the exception from the stream and it is thrown; a ParameterFormatException id
      // is handled the same way; any other id becomes MARSHAL.
      if (_id.equals("IDL:com/renvaza/common/utils/servicemgmt/corba/servicemgmt/NoSuchParameterException:1.0"))
        throw NoSuchParameterExceptionHelper.read(_is);
      else if (_id.equals("IDL:com/renvaza/common/utils/servicemgmt/corba/servicemgmt/ParameterFormatException:1.0"))
        throw ParameterFormatExceptionHelper.read(_is);
      else
        throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      // A retry can throw either declared exception, which passes straight through to the caller.
      setServiceParameter(serviceName, parameterName, parameterValue);
      return;
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Writes four wide strings in parameter order and decodes the reply as a CheckWebAccessResult.
   */
  public CheckWebAccessResult checkWebAccess(String protocol, String host, String fileToCheckOnEa, String serialOfTargetEa)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("checkWebAccess", true);
      _os.write_wstring(protocol);
      _os.write_wstring(host);
      _os.write_wstring(fileToCheckOnEa);
      _os.write_wstring(serialOfTargetEa);
      _is = _invoke(_os);
      CheckWebAccessResult _r = CheckWebAccessResultHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      // Resends all four strings unchanged.
      return checkWebAccess(protocol, host, fileToCheckOnEa, serialOfTargetEa);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends the file name as a wide string and returns the boolean from the reply.
   */
  public boolean checkFileReadAccess(String filename)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("checkFileReadAccess", true);
      _os.write_wstring(filename);
      _is = _invoke(_os);
      boolean _r = _is.read_boolean();
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return checkFileReadAccess(filename);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Same layout as checkFileReadAccess, apart from the operation name.
   */
  public boolean checkFileWriteAccess(String filename)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("checkFileWriteAccess", true);
      _os.write_wstring(filename);
      _is = _invoke(_os);
      boolean _r = _is.read_boolean();
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return checkFileWriteAccess(filename);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends no arguments and decodes an array of PsmInfo through PsmInfoListHelper.
   */
  public PsmInfo[] getPsmInfoList()
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getPsmInfoList", true);
      _is = _invoke(_os);
      PsmInfo[] _r = PsmInfoListHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getPsmInfoList();
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Writes the PsmInfo array as a sequence and waits for a reply that carries no value.
   */
  public void updatePsmList(PsmInfo[] infoList)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("updatePsmList", true);
      PsmInfoListHelper.write(_os, infoList);
      _is = _invoke(_os);
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      updatePsmList(infoList);
      return;
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Same wire layout as updatePsmList: one PsmInfo sequence in, nothing decoded out.
   */
  public void undoPsmActions(PsmInfo[] infoList)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("undoPsmActions", true);
      PsmInfoListHelper.write(_os, infoList);
      _is = _invoke(_os);
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      undoPsmActions(infoList);
      return;
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Also writes a single PsmInfo sequence and decodes nothing from the reply; only the operation
   * name differs from the two methods above.
   */
  public void removePsm(PsmInfo[] infoList)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("removePsm", true);
      PsmInfoListHelper.write(_os, infoList);
      _is = _invoke(_os);
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      removePsm(infoList);
      return;
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Writes a PsmResource sequence and decodes the reply as a PsmInfo sequence, using different
   * list helpers for the request and the reply.
   */
  public PsmInfo[] loadPsmList(PsmResource[] resourceList)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("loadPsmList", true);
      PsmResourceListHelper.write(_os, resourceList);
      _is = _invoke(_os);
      PsmInfo[] _r = PsmInfoListHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return loadPsmList(resourceList);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends the file name as a wide string and decodes a BackupOperationResult from the reply.
   */
  public BackupOperationResult backupIhv(String filename)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("backupIhv", true);
      _os.write_wstring(filename);
      _is = _invoke(_os);
      BackupOperationResult _r = BackupOperationResultHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return backupIhv(filename);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends the file name and decodes a RestorePrepOperationResult through its helper.
   */
  public RestorePrepOperationResult prepareRestoreIhv(String filename)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("prepareRestoreIhv", true);
      _os.write_wstring(filename);
      _is = _invoke(_os);
      RestorePrepOperationResult _r = RestorePrepOperationResultHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return prepareRestoreIhv(filename);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Writes the name as a wide string, the content lines as a string sequence, and then the
   * boolean, and returns a wide string from the reply.
   */
  public String createFile(String name, String[] content, boolean askOverwrite)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("createFile", true);
      _os.write_wstring(name);
      StringListHelper.write(_os, content);
      _os.write_boolean(askOverwrite);
      _is = _invoke(_os);
      String _r = _is.read_wstring();
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return createFile(name, content, askOverwrite);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends one wide string and decodes a PreferencesOperationResult.
   */
  public PreferencesOperationResult exportPreferences(String filename)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("exportPreferences", true);
      _os.write_wstring(filename);
      _is = _invoke(_os);
      PreferencesOperationResult _r = PreferencesOperationResultHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return exportPreferences(filename);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Uses the same argument and result types as exportPreferences; only the operation name sent to
   * the server differs.
   */
  public PreferencesOperationResult importPreferences(String filename)
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("importPreferences", true);
      _os.write_wstring(filename);
      _is = _invoke(_os);
      PreferencesOperationResult _r = PreferencesOperationResultHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return importPreferences(filename);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends no arguments and returns the wide string in the reply.
   */
  public String getAcceptFingerprintInfo()
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getAcceptFingerprintInfo", true);
      _is = _invoke(_os);
      String _r = _is.read_wstring();
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getAcceptFingerprintInfo();
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends no arguments and returns the wide string read from the reply.
   */
  public String getSHA256Fingerprint()
  {
    org.omg.CORBA.portable.InputStream _is = null;
  
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getSHA256Fingerprint", true);
      _is = _invoke(_os);
      String _r = _is.read_wstring();
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getSHA256Fingerprint();
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Argument-free request with a reply expected and nothing decoded. The return sits inside the
   * try block, and the finally block still releases the reply stream.
   */
  public void saveProjectByEditMode()
  {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("saveProjectByEditMode", true);
      _is = _invoke(_os);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      // Unlike the other void methods, no return follows the retry; control leaves the method once
      // the finally block has run.
      saveProjectByEditMode();
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends no arguments and returns one wide string from the reply.
   */
  public String getProjectFilesDirName()
  {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getProjectFilesDirName", true);
      _is = _invoke(_os);
      String _r = _is.read_wstring();
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return getProjectFilesDirName();
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Writes the connection info through InfluxdbConnectionInfoHelper and decodes nothing from the
   * reply, so any server error shows up only as an exception.
   */
  public void testConnection(InfluxdbConnectionInfo info)
  {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("testConnection", true);
      com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfoHelper.write(_os, info);
      _is = _invoke(_os);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      testConnection(info);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends one boolean and waits for a reply that carries no value.
   */
  public void confirmCertificates(boolean confirmed)
  {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("confirmCertificates", true);
      _os.write_boolean(confirmed);
      _is = _invoke(_os);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      confirmCertificates(confirmed);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends the registration id and decodes an array of InfluxdbConnectionTestEvent. It is the
   * second method here with declared exceptions.
   */
  public InfluxdbConnectionTestEvent[] receiveInfluxdbConnectionTestEvents(String registrationId) throws com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException, com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException
  {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("receiveInfluxdbConnectionTestEvents", true);
      _os.write_wstring(registrationId);
      _is = _invoke(_os);
      InfluxdbConnectionTestEvent[] _r = com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEventListHelper.read(_is);
      return _r;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      // Each of the two known repository ids is read back through its own helper and rethrown as
      // the declared Java exception; any other id becomes MARSHAL.
      if (_id.equals("IDL:com/renvaza/common/utils/callback/corba/callback/CbReceiverAgedOutCorbaException:1.0"))
          throw com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.read(_is);
      else if (_id.equals("IDL:com/renvaza/common/utils/callback/corba/callback/CbReceiverUnregisteredCorbaException:1.0"))
          throw com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.read(_is);
      else
          throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      return receiveInfluxdbConnectionTestEvents(registrationId);
    } finally {
      _releaseReply(_is);
    }
   }

  /**
   * Sends the registration id as a wide string, and the reply carries no value.
   */
  public void stopInfluxdbConnectionTestEvents(String registrationId)
  {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("stopInfluxdbConnectionTestEvents", true);
      _os.write_wstring(registrationId);
      _is = _invoke(_os);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException _e) {
      _is = _e.getInputStream();
      String _id = _e.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _e) {
      stopInfluxdbConnectionTestEvents(registrationId);
    } finally {
      _releaseReply(_is);
    }
   }

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/model/corba/kernel/KernelControl:1.0"};

  /**
   * Returns a copy of the static repository-id array, so callers cannot change the ids shared by
   * every instance of this stub.
   */
  public String[] _ids()
  {
    return (String[])__ids.clone();
  }

  /**
   * Restores the remote reference from serialized form by reading the stringified reference
   * written by writeObject and converting it back into an object reference.
   */
  private void readObject(java.io.ObjectInputStream s)
    throws java.io.IOException
   {
     String str = s.readUTF();
     // A temporary ORB is created with no arguments and no properties just for this conversion,
     // and it is destroyed in the finally block.
     org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[])null, (java.util.Properties)null);
     try {
       org.omg.CORBA.Object obj = orb.string_to_object(str);
       // Only the delegate is taken from the resolved object; installing it on this instance makes
       // this stub refer to the same remote object.
       org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
       _set_delegate(delegate);
     } finally {
       orb.destroy();
     }
   }

  /**
   * Serializes this stub as its stringified object reference instead of its fields, and readObject
   * reverses the process.
   */
  private void writeObject(java.io.ObjectOutputStream s)
    throws java.io.IOException
   {
     String[] args = null;
     java.util.Properties props = null;
     org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, props);
     try {
       // object_to_string works from this stub's delegate, so the stub must already refer to a
       // remote object before it is serialized.
       String str = orb.object_to_string(this);
       s.writeUTF(str);
     } finally {
       orb.destroy();
     }
   }
} // class _KernelControlStub
