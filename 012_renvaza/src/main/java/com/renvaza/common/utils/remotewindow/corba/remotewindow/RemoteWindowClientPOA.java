/*
 * Dispatches incoming CORBA requests for the remote window client interface to abstract operations
 * that a subclass supplies. The ORB calls _invoke with an operation name. The static table turns
 * that name into an index, and the switch reads any arguments from the request stream, calls the
 * operation and builds a normal reply. The repository id array and the _this methods answer type
 * and object reference queries.
 */
package com.renvaza.common.utils.remotewindow.corba.remotewindow;

public abstract class RemoteWindowClientPOA extends org.omg.PortableServer.Servant
 implements com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClientOperations, org.omg.CORBA.portable.InvokeHandler
{
  /**
   * Maps each operation name to its switch case. A name added here needs a matching case below, or
   * the request falls into the default branch and fails with BAD_OPERATION.
   */
  private static java.util.Map<String, Integer>  _methods = new java.util.HashMap<String, Integer>();
  static
  {
    _methods.put ("exitWindow", 0);
    _methods.put ("popupWindow", 1);
    _methods.put ("processCmdSynchron", 2);
    _methods.put ("processCmdAsynchron", 3);
  }
  public org.omg.CORBA.portable.OutputStream _invoke (String method, org.omg.CORBA.portable.InputStream in,
                                       org.omg.CORBA.portable.ResponseHandler responseHandler)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    Integer __method = _methods.get (method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    switch (__method.intValue ())
    {
  
      case 0:  // remotewindow/RemoteWindowClient/exitWindow
      {
        this.exitWindow ();
        out = responseHandler.createReply();
        break;
      }

      case 1:  // remotewindow/RemoteWindowClient/popupWindow
      {
        this.popupWindow ();
        out = responseHandler.createReply();
        break;
      }

      case 2:  // remotewindow/RemoteWindowClient/processCmdSynchron
      {
        // The command is read as a wide string, matching how the caller marshals it, and the reply
        // carries no result.
        String cmd = in.read_wstring ();
        this.processCmdSynchron (cmd);
        out = responseHandler.createReply();
        break;
      }

      case 3:  // remotewindow/RemoteWindowClient/processCmdAsynchron
      {
        String cmd = in.read_wstring ();
        this.processCmdAsynchron (cmd);
        out = responseHandler.createReply();
        break;
      }

      default:
        throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/common/utils/remotewindow/corba/remotewindow/RemoteWindowClient:1.0"};

  /**
   * Returns a copy so callers cannot alter the shared static id array.
   */
  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] 
    objectId)
  {
    return (String[])__ids.clone ();
  }

  public RemoteWindowClient _this() 
  {
    return RemoteWindowClientHelper.narrow(
    super._this_object());
  }

  public RemoteWindowClient _this(org.omg.CORBA.ORB orb) 
  {
    return RemoteWindowClientHelper.narrow(
    super._this_object(orb));
  }


} // class RemoteWindowClientPOA
