/*
 * Server-side dispatch base for ValueProvider. The ORB passes each request's operation name and
 * argument stream to _invoke, which finds the case in a one-entry table and decodes the ID list.
 * It then calls requestValues, which a subclass implements, and writes either the returned records
 * or an OperationFailedException reply.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper;
import com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper;

/**
 * Generated from IDL interface "ValueProvider".
 */
public abstract class ValueProviderPOA extends org.omg.PortableServer.Servant
    implements ValueProviderOperations, org.omg.CORBA.portable.InvokeHandler
{
  private static java.util.Hashtable methods = new java.util.Hashtable();
  static
  {
		methods.put("requestValues", new java.lang.Integer(0));
  }

    public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream _in,
			org.omg.CORBA.portable.ResponseHandler _rh)
    {
		org.omg.CORBA.portable.OutputStream _out = null;
		// Any name other than requestValues, including the inherited client operations, gets null
		// from the table and is rejected with BAD_OPERATION.
		java.lang.Integer __method = (java.lang.Integer) methods.get(method);
		if (__method == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		switch (__method.intValue())
		{
			case 0:  // requestValues
			{
  try
  {
				long[] propertyIDs = PropertyIDListHelper.read(_in);
				PropertyValue[] _result = null;
				_result = requestValues(propertyIDs);
				// The normal reply is created only after requestValues returns, so a thrown
				// OperationFailedException leads to the exception reply below instead.
				_out = _rh.createReply();
				PropertyValueListHelper.write(_out, _result);
			}
			catch (OperationFailedException ofe)
			{
				_out = _rh.createExceptionReply();
				OperationFailedExceptionHelper.write(_out, ofe);
			}
				break;
      }

			default:
				throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}
		return _out;
	} // _invoke

	// Type strings for this class and its superclases
  private static final String _type_ids[] = {
   	"IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/ValueProvider:1.0"
,
	"IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"
  };

  public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectID)
  {
    // Returns a copy, so callers cannot alter the shared ID array.
    return (String[])_type_ids.clone();
  } // _all_interfaces

  public ValueProvider _this()
  {
    // Narrows this servant's reference to the typed ValueProvider interface through
    // ValueProviderHelper.
    return ValueProviderHelper.narrow(super._this_object());
  }

  public ValueProvider _this(org.omg.CORBA.ORB orb)
  {
    return ValueProviderHelper.narrow(super._this_object(orb));
  }
} // class ValueProviderPOA
