/*
 * Server-side skeleton for ValueProvider, with a subclass supplying requestValues. The ORB calls
 * _invoke with an operation name and an argument stream. _invoke maps the name to a case number
 * through a static table and decodes the property id list. It then calls requestValues and writes
 * either the result list or an OperationFailedException into a reply obtained from the response
 * handler. _this turns the servant into an object reference and narrows it through
 * ValueProviderHelper.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper;
import com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper;

abstract public class ValueProviderPOA extends org.omg.PortableServer.Servant implements ValueProviderOperations, org.omg.CORBA.portable.InvokeHandler
{
  public ValueProvider _this()
  {
    return ValueProviderHelper.narrow(super._this_object());
  }

  public ValueProvider _this(org.omg.CORBA.ORB orb)
  {
    return ValueProviderHelper.narrow(super._this_object(orb));
  }

  /**
   * Maps each accepted operation name to the case number used by the switch in _invoke. Only
   * requestValues is listed.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable();
  static
  {
    _methods.put("requestValues", new Integer(0));
  }

  public org.omg.CORBA.portable.OutputStream _invoke(final String method, final org.omg.CORBA.portable.InputStream istream, final org.omg.CORBA.portable.ResponseHandler rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    Integer __method = (Integer)_methods.get(method);
    // Unknown operation names are rejected with BAD_OPERATION before any argument is read.
    if (__method == null)
    {
      throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    switch (__method.intValue())
    {
      case 0: // requestValues
        try
        {
          long[] propertyIds = PropertyIDListHelper.read(istream);
          PropertyValue[] __result = null;
          __result = this.requestValues(propertyIds);
          // The normal reply is created only after requestValues returns. If requestValues throws,
          // an exception reply is built instead.
          out = rh.createReply();
          PropertyValueListHelper.write(out, __result);
        }
        catch (OperationFailedException ofe)
        {
          // Only OperationFailedException becomes a user exception reply. Any other exception from
          // requestValues propagates to the ORB.
          out = rh.createExceptionReply();
          OperationFailedExceptionHelper.write(out,ofe);
        }
      break;

    default:
      throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  }

  private static String[] __ids =
  {
    "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/ValueProvider:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"
  };

  public String[] _all_interfaces(final org.omg.PortableServer.POA poa, final byte[] objectId)
  {
    // A copy is returned so callers cannot change the shared static array.
    return(String[])__ids.clone();
  }

} // class ValueProviderPOA
