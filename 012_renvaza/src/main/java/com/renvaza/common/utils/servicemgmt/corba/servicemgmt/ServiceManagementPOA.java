/*
 * Dispatches CORBA requests for the service management interface to abstract operations that a
 * subclass implements. _invoke looks up the operation name, reads any wide-string arguments, calls
 * the operation and builds the reply. getParameters returns a parameter list written through its
 * helper. setParameter is the only operation here whose declared exceptions are turned into
 * exception replies rather than propagating.
 */
package com.renvaza.common.utils.servicemgmt.corba.servicemgmt;

public abstract class ServiceManagementPOA extends org.omg.PortableServer.Servant
 implements com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceManagementOperations, org.omg.CORBA.portable.InvokeHandler
{
  private static java.util.Map<String, Integer>  _methods = new java.util.HashMap<String, Integer>();
  static
  {
    _methods.put ("getParameters", 0);
    _methods.put ("setParameter", 1);
    _methods.put ("test", 2);
    _methods.put ("run", 3);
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
  
      case 0:  // servicemgmt/ServiceManagement/getParameters
      {
        // The whole parameter array is marshalled as one sequence through the list helper after
        // the call returns.
        com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceParameter $result[] = null;
        $result = this.getParameters ();
        out = responseHandler.createReply();
        com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceParameterListHelper.write (out, $result);
        break;
      }

      case 1:  // servicemgmt/ServiceManagement/setParameter
      {
        // The reads sit inside the try, but only the two declared exception types are caught, so
        // any other exception still leaves _invoke.
        try {
          String priName = in.read_wstring ();
          String newValue = in.read_wstring ();
          this.setParameter (priName, newValue);
          out = responseHandler.createReply();
        }
        catch (com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterException $ex)
        {
          // An exception reply replaces the normal reply, and the helper writes the exception into
          // it so the caller can rethrow the same type.
          out = responseHandler.createExceptionReply ();
          com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterExceptionHelper.write (out, $ex);
        }
        catch (com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatException $ex)
        {
          // A format error on the new value is reported the same way, with its own helper.
          out = responseHandler.createExceptionReply ();
          com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatExceptionHelper.write (out, $ex);
        }
        break;
      }

      case 2:  // servicemgmt/ServiceManagement/test
      {
        this.test ();
        out = responseHandler.createReply();
        break;
      }

      case 3:  // servicemgmt/ServiceManagement/run
      {
        this.run ();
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
    "IDL:com/renvaza/common/utils/servicemgmt/corba/servicemgmt/ServiceManagement:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] 
    objectId)
  {
    // A copy is returned so callers cannot change the shared static id array.
    return (String[])__ids.clone ();
  }

  public ServiceManagement _this() 
  {
    return ServiceManagementHelper.narrow(
    super._this_object());
  }

  public ServiceManagement _this(org.omg.CORBA.ORB orb) 
  {
    return ServiceManagementHelper.narrow(
    super._this_object(orb));
  }


} // class ServiceManagementPOA
