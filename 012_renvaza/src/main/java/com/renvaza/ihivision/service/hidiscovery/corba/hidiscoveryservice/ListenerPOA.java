/*
 * Server-side skeleton for the single-operation Listener callback. _invoke checks the name against
 * a one-entry table, reads a HiDiscoveryInfo through its helper, passes it to the subclass
 * implementation, and returns a reply with no body.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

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

public abstract class ListenerPOA extends Servant implements ListenerOperations, InvokeHandler
{
	private static Map<String, Integer> _methods = new HashMap<>();
	static
	{
		_methods.put("hidiscoveryResult", 0);
	}
	@Override
	public OutputStream _invoke(String method, InputStream in, ResponseHandler responseHandler)
	{
		OutputStream out = null;
		Integer methodIndex = _methods.get(method);
		if(methodIndex == null)
		{
			// Any other operation name is rejected with minor code 0 before the request body is
			// read.
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}
		switch(methodIndex)
		{
		case 0:
		{
			HiDiscoveryInfo hidiscoveryInfo = HiDiscoveryInfoHelper.read(in);
			hidiscoveryResult(hidiscoveryInfo);
			// The reply is created only after hidiscoveryResult returns, so any exception it
			// throws reaches the ORB instead.
			out = responseHandler.createReply();
			break;
		}
		default:
		{
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}
		}
		return out;
	}

	/**
	 * Besides its own ID, the servant also reports itself as an IhvServiceCorbaClient.
	 */
	private static String[] __ids = { "IDL:hidiscoveryservice/Listener:1.0", "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0" };
	public String[] _all_interfaces(POA poa, byte[] objectId)
	{
		return (String[])__ids.clone();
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
