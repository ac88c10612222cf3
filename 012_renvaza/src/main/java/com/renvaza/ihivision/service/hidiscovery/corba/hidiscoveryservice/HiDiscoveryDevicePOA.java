/*
 * Server-side skeleton that turns incoming CORBA requests into calls on the abstract operations a
 * subclass implements. For each request, _invoke looks up the operation name in a static table to
 * get a case index, reads the arguments from the request stream, calls the operation, and only
 * then builds the reply. A DeviceException from getCaptureDeviceList, start or sendHello becomes
 * an exception reply, and any other exception propagates to the ORB.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;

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

public abstract class HiDiscoveryDevicePOA extends Servant implements HiDiscoveryDeviceOperations, InvokeHandler
{
	/**
	 * Shared by all instances and filled once in the static block; each number must match a case
	 * label in _invoke.
	 */
	private static Map<String, Integer> _methods = new HashMap<>();
	static
	{
		_methods.put("setHiDiscoveryServiceClientExtender", 0);
		_methods.put("getCaptureDeviceList", 1);
		_methods.put("start", 2);
		_methods.put("stop", 3);
		_methods.put("sendHello", 4);
		_methods.put("test", 5);
		_methods.put("addIhvServiceClient", 6);
	}
	@Override
	public OutputStream _invoke(String method, InputStream in, ResponseHandler responseHandler)
	{
		OutputStream out = null;
		Integer methodIndex = _methods.get(method);
		if(methodIndex == null)
		{
			// An operation name missing from the table is rejected with minor code 0 before any
			// argument is read.
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}
		switch(methodIndex)
		{
		case 0:
		{
			HiDiscoveryServiceClientExtender serviceClient = HiDiscoveryServiceClientExtenderHelper.read(in);
			setHiDiscoveryServiceClientExtender(serviceClient);
			out = responseHandler.createReply();
			break;
		}
		case 1:
		{
			try
			{
				// The reply stream is created only after the call returns, so a DeviceException
				// never leaves a half-written normal reply, and the catch builds the exception
				// reply instead.
				CaptureDevice[] result = null;
				result = getCaptureDeviceList();
				out = responseHandler.createReply();
				CaptureDeviceListHelper.write(out, result);
			}
			catch (DeviceException ex)
			{
				out = responseHandler.createExceptionReply();
				DeviceExceptionHelper.write(out, ex);
			}
			break;
		}
		case 2:
		{
			try
			{
				// The IDL long long is read as a 64-bit Java long before start is called.
				long pollCycleWaittime = in.read_longlong();
				start(pollCycleWaittime);
				out = responseHandler.createReply();
			}
			catch (DeviceException ex)
			{
				out = responseHandler.createExceptionReply();
				DeviceExceptionHelper.write(out, ex);
			}
			break;
		}
		case 3:
		{
			stop();
			out = responseHandler.createReply();
			break;
		}
		case 4:
		{
			try
			{
				String deviceName = in.read_string();
				sendHello(deviceName);
				out = responseHandler.createReply();
			}
			catch (DeviceException ex)
			{
				out = responseHandler.createExceptionReply();
				DeviceExceptionHelper.write(out, ex);
			}
			break;
		}
		case 5:
		{
			test();
			out = responseHandler.createReply();
			break;
		}
		case 6:
		{
			IhvServiceCorbaClient serviceClient = IhvServiceCorbaClientHelper.read(in);
			addIhvServiceClient(serviceClient);
			out = responseHandler.createReply();
			break;
		}
		default:
		{
			// Reached only if _methods holds an index that has no case here.
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}
		}

		return out;
	}

	/**
	 * Repository IDs this servant reports, its own first; it also claims the IhvServiceCorba
	 * interface.
	 */
	private static String[] __ids = { "IDL:hidiscoveryservice/HiDiscoveryDevice:1.0", "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0" };
	public String[] _all_interfaces(POA poa, byte[] objectId)
	{
		// Returns a copy so callers cannot change the shared static array.
		return (String[])__ids.clone();
	}

	public HiDiscoveryDevice _this()
	{
		return HiDiscoveryDeviceHelper.narrow(super._this_object());
	}

	public HiDiscoveryDevice _this(ORB orb)
	{
		return HiDiscoveryDeviceHelper.narrow(super._this_object(orb));
	}
}
