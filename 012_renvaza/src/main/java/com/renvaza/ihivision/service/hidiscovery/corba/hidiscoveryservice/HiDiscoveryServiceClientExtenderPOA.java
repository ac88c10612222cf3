/*
 * Server-side skeleton for the client extender callback interface. _invoke maps each operation
 * name to a case through a static table, calls the matching abstract method a subclass implements,
 * and builds the reply. None of the three operations takes arguments or catches exceptions, so
 * anything an implementation throws propagates to the ORB rather than becoming an exception reply.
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

public abstract class HiDiscoveryServiceClientExtenderPOA extends Servant implements HiDiscoveryServiceClientExtenderOperations, InvokeHandler
{
	private static Map<String, Integer> _methods = new HashMap<>();
	static
	{
		_methods.put("determineManagementNetworkCard", 0);
		_methods.put("scanStarted", 1);
		_methods.put("scanFinished", 2);
	}
	@Override
	public OutputStream _invoke(String method, InputStream in, ResponseHandler responseHandler)
	{
		OutputStream out = null;
		Integer methodIndex = _methods.get(method);
		if(methodIndex == null)
		{
			// Unknown operation names fail here, before the implementation is touched.
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}
		switch(methodIndex)
		{
		case 0:
		{
			String result = null;
			result = determineManagementNetworkCard();
			out = responseHandler.createReply();
			// The returned string is written as an IDL wstring (wide string) after the reply is
			// created.
			out.write_wstring(result);
			break;
		}
		case 1:
		{
			scanStarted();
			out = responseHandler.createReply();
			break;
		}
		case 2:
		{
			scanFinished();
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

	private static String[] __ids = { "IDL:hidiscoveryservice/HiDiscoveryServiceClientExtender:1.0" };
	public String[] _all_interfaces(POA poa, byte[] objectId)
	{
		// The copy keeps the shared static ID array safe from changes by callers.
		return (String[])__ids.clone();
	}

	public HiDiscoveryServiceClientExtender _this()
	{
		return HiDiscoveryServiceClientExtenderHelper.narrow(super._this_object());
	}

	public HiDiscoveryServiceClientExtender _this(ORB orb)
	{
		return HiDiscoveryServiceClientExtenderHelper.narrow(super._this_object(orb));
	}
}
