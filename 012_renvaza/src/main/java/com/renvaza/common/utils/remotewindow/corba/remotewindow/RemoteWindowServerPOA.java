/*
 * Dispatches CORBA requests for the remote window server interface to abstract operations
 * implemented by a subclass. _invoke maps the operation name to an index, unmarshals the arguments
 * from the request stream in their declared order, calls the operation, and writes any result into
 * the reply it creates. Clients arrive as object references read through the client helper. String
 * arrays and byte arrays travel through their own helper classes.
 */
package com.renvaza.common.utils.remotewindow.corba.remotewindow;

public abstract class RemoteWindowServerPOA extends org.omg.PortableServer.Servant
 implements com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowServerOperations, org.omg.CORBA.portable.InvokeHandler
{
  /**
   * Operation names and their case numbers must stay in step, since a mapped number without a case
   * reaches the default branch.
   */
  private static java.util.Map<String, Integer>  _methods = new java.util.HashMap<String, Integer>();
  static
  {
    _methods.put ("addRemoteWindow", 0);
    _methods.put ("removeRemoteWindow", 1);
    _methods.put ("ready", 2);
    _methods.put ("callGetStringCommand", 3);
    _methods.put ("callGetStringArrayCommand", 4);
    _methods.put ("getImageAsStream", 5);
    _methods.put ("getTranslation", 6);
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
  
      case 0:  // remotewindow/RemoteWindowServer/addRemoteWindow
      {
        // The client reference must be read before the class name, the order in which the caller
        // writes them. Reversing the reads would misparse the request.
        com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClient client = com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClientHelper.read (in);
        String className = in.read_wstring ();
        this.addRemoteWindow (client, className);
        out = responseHandler.createReply();
        break;
      }

      case 1:  // remotewindow/RemoteWindowServer/removeRemoteWindow
      {
        com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClient client = com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClientHelper.read (in);
        this.removeRemoteWindow (client);
        out = responseHandler.createReply();
        break;
      }

      case 2:  // remotewindow/RemoteWindowServer/ready
      {
        this.ready ();
        out = responseHandler.createReply();
        break;
      }

      case 3:  // remotewindow/RemoteWindowServer/callGetStringCommand
      {
        String pars[] = com.renvaza.common.utils.remotewindow.corba.remotewindow.StringArrayHelper.read (in);
        String $result = null;
        // The reply is created only after the operation returns, so the result is marshalled into
        // a fresh reply stream. An exception from the operation propagates out of _invoke with no
        // reply built here.
        $result = this.callGetStringCommand (pars);
        out = responseHandler.createReply();
        out.write_wstring ($result);
        break;
      }

      case 4:  // remotewindow/RemoteWindowServer/callGetStringArrayCommand
      {
        String pars[] = com.renvaza.common.utils.remotewindow.corba.remotewindow.StringArrayHelper.read (in);
        String $result[] = null;
        $result = this.callGetStringArrayCommand (pars);
        out = responseHandler.createReply();
        com.renvaza.common.utils.remotewindow.corba.remotewindow.StringArrayHelper.write (out, $result);
        break;
      }

      case 5:  // remotewindow/RemoteWindowServer/getImageAsStream
      {
        String name = in.read_wstring ();
        byte $result[] = null;
        $result = this.getImageAsStream (name);
        out = responseHandler.createReply();
        // Image bytes go back as a byte sequence through the byte array helper, not as a string.
        com.renvaza.common.utils.remotewindow.corba.remotewindow.ByteArrayHelper.write (out, $result);
        break;
      }

      case 6:  // remotewindow/RemoteWindowServer/getTranslation
      {
        // Both arguments are wide strings read in declared order, key first and then language. The
        // translated string is written back as one wide string.
        String key = in.read_wstring ();
        String language = in.read_wstring ();
        String $result = null;
        $result = this.getTranslation (key, language);
        out = responseHandler.createReply();
        out.write_wstring ($result);
        break;
      }

      default:
        throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/common/utils/remotewindow/corba/remotewindow/RemoteWindowServer:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] 
    objectId)
  {
    // Returns a copy so callers cannot change the shared id array.
    return (String[])__ids.clone ();
  }

  public RemoteWindowServer _this() 
  {
    return RemoteWindowServerHelper.narrow(
    super._this_object());
  }

  /**
   * Narrows the reference obtained through the given ORB to the server interface type.
   */
  public RemoteWindowServer _this(org.omg.CORBA.ORB orb) 
  {
    return RemoteWindowServerHelper.narrow(
    super._this_object(orb));
  }


} // class RemoteWindowServerPOA
