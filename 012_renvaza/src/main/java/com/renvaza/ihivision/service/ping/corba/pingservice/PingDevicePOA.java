/*
 * Serves the ping device interface over CORBA. _invoke maps the incoming operation name to a case
 * number and reads that operation's parameters from the request stream in signature order. It
 * calls the abstract operation that a subclass implements, then answers with a reply that has no
 * result. Six operations are accepted: two ways to start a scan, stop, interruptCurrentScan, test
 * and addIhvServiceClient. _this narrows the servant's object reference to a typed PingDevice.
 */
package com.renvaza.ihivision.service.ping.corba.pingservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;

import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.Servant;

/**
 * Interface to start and stop ping scans.
*/

public abstract class PingDevicePOA
	extends Servant
	implements PingDeviceOperations, InvokeHandler
{

	/**
	 * Numbers 0 to 5 must match the case labels below; for example "interruptCurrentScan" maps to
	 * 3. A new operation needs both an entry here and a case, or a caller gets BAD_OPERATION.
	 */
	private static Map<String, Integer> methodNumbers = new HashMap<String, Integer>();
	static {
		methodNumbers.put("startEx", 0);
		methodNumbers.put("start", 1);
		methodNumbers.put("stop", 2);
		methodNumbers.put("interruptCurrentScan", 3);
		methodNumbers.put("test", 4);
		methodNumbers.put("addIhvServiceClient", 5);
	}

	// Type strings for this class and its superclases
	private static final String[] _type_ids = {
	    "IDL:pingservice/PingDevice:1.0",
	    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"
	};

	@Override
	public java.lang.String[] _all_interfaces( org.omg.PortableServer.POA poa, byte[] obj_id)
	{
		// Returns a copy so the static type array cannot be altered through the result.
		return (String[])_type_ids.clone ();
	}

	@Override
	public org.omg.CORBA.portable.OutputStream _invoke( String method, InputStream in, ResponseHandler handler)
	{
		//check if the method id exist. If no throw BAD_OPERATION
		Integer methodNumberTmp = methodNumbers.get(method);
		// Unknown names are rejected here, before any bytes are taken from the request stream.
		if(methodNumberTmp == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		//can call switch with int because of auto unboxing
		int methodNumber = methodNumberTmp;

		OutputStream out = null;
		switch (methodNumber)
		{
		case 0:
		{
			// startEx 
			int initialPingWaittime = in.read_long();
			int pingWaittime = in.read_long();
			int pingTimeout = in.read_long();
			int cycleTime = in.read_long();
			AddressRange[] addressRangeList = AddressRangeListHelper.read (in);

			startEx(initialPingWaittime, pingWaittime, pingTimeout, cycleTime, addressRangeList);
			out = handler.createReply();
			break;
		}

		case 1:
		{
			// start 
			int initialPingWaittime = in.read_long();
			int cycleTime = in.read_long();
			AddressRange[] addressRangeList = AddressRangeListHelper.read (in);
			// In start the boolean is read last, after the address list, matching the order of
			// start's parameters; startEx has no such flag.
			boolean arpUsed = in.read_boolean();

			start(initialPingWaittime, cycleTime, addressRangeList, arpUsed);
			out = handler.createReply();
			break;
		}

		case 2:
		{
			// stop 
			stop();
			out = handler.createReply();
			break;
		}

		case 3:
		{
			// interruptCurrentScan 
			interruptCurrentScan();
			out = handler.createReply();
			break;
		}

		case 4:
		{
			// test 
			test();
			out = handler.createReply();
			break;
		}

		case 5:
		{
			// addIhvServiceClient 
			IhvServiceCorbaClient serviceClient = IhvServiceCorbaClientHelper.read (in);

			// The client is decoded by its helper and passed unchanged to addIhvServiceClient.
			addIhvServiceClient(serviceClient);
			out = handler.createReply();
			break;
		}

		default:
			// Reached only if methodNumbers holds a number with no case. It answers with the same
			// BAD_OPERATION as an unknown name.
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	}

	public PingDevice _this()
	{
		// Narrows the generic reference from _this_object to the PingDevice interface type.
		return PingDeviceHelper.narrow(super._this_object());
	}

	public PingDevice _this(ORB orb)
	{
		return PingDeviceHelper.narrow(super._this_object(orb));
	}
}
