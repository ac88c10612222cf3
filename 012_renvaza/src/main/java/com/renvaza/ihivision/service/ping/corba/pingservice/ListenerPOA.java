/*
 * Receives listener callbacks over CORBA. The ORB passes _invoke an operation name and a request
 * stream, and the name is looked up in methodNumbers. The switch then calls the matching abstract
 * operation, which a subclass implements, and returns an empty reply. _all_interfaces reports the
 * repository IDs this servant answers to, and _this gives a typed Listener reference for it.
 */
package com.renvaza.ihivision.service.ping.corba.pingservice;

import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.Servant;

/**
 * Interface for receiving ping results.
*/

public abstract class ListenerPOA
	extends Servant
	implements ListenerOperations, InvokeHandler
{

	/**
	 * Filled once in the static initializer and only read after that. Each number needs a case in
	 * _invoke; for example "scanEnd" maps to 2 and reaches case 2.
	 */
	private static Map<String, Integer> methodNumbers = new HashMap<String, Integer>();
	static {
		methodNumbers.put("pingResult", 0);
		methodNumbers.put("scanStart", 1);
		methodNumbers.put("scanEnd", 2);
	}

	// Type strings for this class and its superclases
	private static final String[] _type_ids = {
	    "IDL:pingservice/Listener:1.0",
	    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"
	};

	@Override
	public java.lang.String[] _all_interfaces( org.omg.PortableServer.POA poa, byte[] obj_id)
	{
		// Returns a copy, so no caller can change the shared static array.
		return (String[])_type_ids.clone ();
	}

	@Override
	public org.omg.CORBA.portable.OutputStream _invoke( String method, InputStream in, ResponseHandler handler)
	{
		//check if the method id exist. If no throw BAD_OPERATION
		Integer methodNumberTmp = methodNumbers.get(method);
		// The lookup is exact and case-sensitive, so a name such as "ScanStart" gets no number and
		// is refused before any argument is read.
		if(methodNumberTmp == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		//can call switch with int because of auto unboxing
		int methodNumber = methodNumberTmp;

		OutputStream out = null;
		switch (methodNumber)
		{
		case 0:
		{
			// pingResult 
			PingInfo pingInfo = PingInfoHelper.read (in);

			pingResult(pingInfo);
			// None of the three callbacks returns a value, so nothing is written after
			// createReply.
			out = handler.createReply();
			break;
		}

		case 1:
		{
			// scanStart 
			scanStart();
			out = handler.createReply();
			break;
		}

		case 2:
		{
			// scanEnd 
			scanEnd();
			out = handler.createReply();
			break;
		}

		default:
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	}

	public Listener _this()
	{
		return ListenerHelper.narrow(super._this_object());
	}

	public Listener _this(ORB orb)
	{
		return ListenerHelper.narrow(super._this_object(orb));
	}
}
