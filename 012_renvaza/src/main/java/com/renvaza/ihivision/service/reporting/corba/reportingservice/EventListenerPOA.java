/*
 * Receives reporting events over CORBA through a single operation, fireEvent. _invoke checks the
 * operation name against methodNumbers and reads the event type and two wide strings from the
 * request. It passes them to the subclass's fireEvent and returns an empty reply. _this narrows
 * the servant reference to EventListener.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;

import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.Servant;

public abstract class EventListenerPOA
	extends Servant
	implements EventListenerOperations, InvokeHandler
{

	/**
	 * Holds only "fireEvent", mapped to 0, so every other name fails the lookup in _invoke.
	 */
	private static Map<String, Integer> methodNumbers = new HashMap<String, Integer>();
	static {
		methodNumbers.put("fireEvent", 0);
	}

	// Type strings for this class and its superclases
	private static final String[] _type_ids = {
	    "IDL:com/renvaza/ihivision/service/reporting/corba/reportingservice/EventListener:1.0",
	    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"
	};

	@Override
	public java.lang.String[] _all_interfaces( org.omg.PortableServer.POA poa, byte[] obj_id)
	{
		// Returns a copy so the shared static array stays unchanged.
		return (String[])_type_ids.clone ();
	}

	@Override
	public org.omg.CORBA.portable.OutputStream _invoke( String method, InputStream in, ResponseHandler handler)
	{
		//check if the method id exist. If no throw BAD_OPERATION
		Integer methodNumberTmp = methodNumbers.get(method);
		if(methodNumberTmp == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		//can call switch with int because of auto unboxing
		int methodNumber = methodNumberTmp;

		OutputStream out = null;
		switch (methodNumber)
		{
		case 0:
		{
			// fireEvent 
			ReportingEventType eventType = ReportingEventTypeHelper.read (in);
			// Both strings are IDL wide strings. They are read after the event type, in
			// fireEvent's parameter order, and the order must match the sender's.
			String reportName = in.read_wstring();
			String additionalInformation = in.read_wstring();

			fireEvent(eventType, reportName, additionalInformation);
			// fireEvent returns nothing, so the reply carries no result.
			out = handler.createReply();
			break;
		}

		default:
			// Reachable only if the map and the switch disagree.
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	}

	public EventListener _this()
	{
		return EventListenerHelper.narrow(super._this_object());
	}

	public EventListener _this(ORB orb)
	{
		return EventListenerHelper.narrow(super._this_object(orb));
	}
}
