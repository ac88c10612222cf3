/*
 * Server-side CORBA skeleton that turns incoming requests into calls on the operations a subclass
 * implements. _invoke looks up the operation name in a static table to get a case number. It then
 * reads the arguments from the request stream, calls the matching method and returns an empty
 * reply. _this narrows the servant's object reference to OpcServiceListener.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class OpcServiceListenerPOA extends Servant implements OpcServiceListenerOperations, InvokeHandler
{
	/**
	 * Each number here must match a case label in _invoke's switch.
	 */
	private static Map<String,Integer> methods = new HashMap<String,Integer>();
	static
	{
		methods.put("processOpcEvents",new Integer(0));
		methods.put("setLoggingState",new Integer(1));
		methods.put("terminate",new Integer(2));
	}
	private static String[] ids = {"IDL:opcserver/OpcServiceListener:1.0"};
	public OutputStream _invoke(String method, InputStream _in,
		ResponseHandler rh)
	{
		OutputStream out = null;
		Integer methodId = methods.get(method);
		if( null == methodId )
		{
			// An operation name that is not in the table is rejected before any argument is read.
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}
		switch( methodId.intValue() )
		{
			case 0: // opcserver/OpcServiceListener/processOpcEvents
			{
				// Arguments must be read in the order the caller wrote them: the event list first,
				// then the request id.
				OpcEvent[] _events = OpcEventListHelper.read(_in);
				int _requestID = _in.read_long();
				processOpcEvents(_events, _requestID);
				out = rh.createReply();
				break;
			}

			case 1: // opcserver/OpcServiceListener/setLoggingState
			{
				boolean enable = _in.read_boolean();
				setLoggingState(enable);
				out = rh.createReply();
				break;
			}

			case 2: // opcserver/OpcServiceListener/terminate
			{
				terminate();
				out = rh.createReply();
				break;
			}

			default:
				throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}
		return out;
	}
	public String[] _all_interfaces(POA poa,
		byte[] objId)
	{
		// Returns a copy, so a caller cannot change the shared static array.
		return (String[])ids.clone();
	}

	public OpcServiceListener _this()
	{
		return OpcServiceListenerHelper.narrow(super._this_object());
	}
	public OpcServiceListener _this(ORB orb)
	{
		return OpcServiceListenerHelper.narrow(super._this_object(orb));
	}
}
