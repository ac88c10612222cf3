/*
 * Server-side skeleton that turns incoming requests into calls on a HiDiscoveryDevice
 * implementation. A static table maps each of seven operation names to a number. _invoke looks up
 * that number, decodes the arguments from the request stream, calls the abstract operation, and
 * builds either a normal reply or an exception reply. A subclass supplies the operations.
 * _all_interfaces and _this let the POA report the supported repository ids and hand out a typed
 * reference.
 */
package com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Interface definition: HiDiscoveryDevice.
 */
public abstract class HiDiscoveryDevicePOA
	extends Servant
	implements HiDiscoveryDeviceOperations, InvokeHandler
{
	/**
	 * Keys must match the wire operation names exactly, and each number selects a case in _invoke,
	 * so adding an operation means extending both the table and the switch.
	 */
	private static Hashtable _methods = new Hashtable();
	static
	{
		_methods.put("setHiDiscoveryServiceClientExtender",new Integer(0));
		_methods.put("getCaptureDeviceList",new Integer(1));
		_methods.put("start",new Integer(2));
		_methods.put("stop",new Integer(3));
		_methods.put("sendHello",new Integer(4));
		_methods.put("test",new Integer(5));
		_methods.put("addIhvServiceClient",new Integer(6));
	}
	public OutputStream _invoke(String method, InputStream _in, ResponseHandler handler)
	{
		OutputStream out = null;
		Integer __method = (Integer)_methods.get(method);
		// An unknown operation name raises BAD_OPERATION marked COMPLETED_MAYBE before any
		// argument is read.
		if (__method == null)
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
			switch (__method.intValue())
			{
			case 0: // setHiDiscoveryServiceClientExtender
				  {
				           com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryServiceClientExtender serviceClient = com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.HiDiscoveryServiceClientExtenderHelper.read(_in);
				
				   this.setHiDiscoveryServiceClientExtender(serviceClient);
				                        out = handler.createReply();
				  }
				break;

			case 1: // getCaptureDeviceList
				{
					try {
				
							com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.CaptureDevice[] _result = null;
							// The reply is created only after the call returns, so a
							// DeviceException thrown by the implementation produces an exception
							// reply carrying just the encoded exception and no partial result.
							_result = this.getCaptureDeviceList();
						out = handler.createReply();
						com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.CaptureDeviceListHelper.write(out,_result);
					}
					catch(com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceException ex)
					{
						out = handler.createExceptionReply();
						com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceExceptionHelper.write(out,ex);
					}
				}
				break;

			case 2: // start
				{
					try {
				
						long
							pollCycleWaittime = _in.read_longlong();
							this.start(pollCycleWaittime);
						out = handler.createReply();
					}
					catch(com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceException ex)
					{
						out = handler.createExceptionReply();
						com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceExceptionHelper.write(out,ex);
					}
				}
				break;

			case 3: // stop
				{
							this.stop();
						out = handler.createReply();
				}
				break;

			case 4: // sendHello
				{
					try {
				
						String
							deviceName = _in.read_string();
							this.sendHello(deviceName);
						out = handler.createReply();
					}
					catch(com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceException ex)
					{
						out = handler.createExceptionReply();
						com.renvaza.ihivision.service.hidiscovery.corba.hidiscoveryservice.DeviceExceptionHelper.write(out,ex);
					}
				}
				break;

			case 5: // test
				{
							this.test();
						out = handler.createReply();
				}
				break;

			case 6: // addIhvServiceClient
				{
				           IhvServiceCorbaClient serviceClient = IhvServiceCorbaClientHelper.read(_in);
				
				   this.addIhvServiceClient(serviceClient);
				                        out = handler.createReply();
				  }
				break;

			// Signals an invalid method name.
			default:
				// This is unreachable while every table value has a matching case; it guards
				// against the table and the switch drifting apart.
				throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}
		return out;
	}

	private static String[] ids = {
	"IDL:hidiscoveryservice/HiDiscoveryDevice:1.0","IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"	};
	public String[] _all_interfaces(POA poa, byte[] objectId)
	{
		// A clone is returned so that callers cannot alter the shared static id array.
		return (String[])ids.clone();
	}

	public HiDiscoveryDevice _this()
	{
		// The servant's own reference is converted through HiDiscoveryDeviceHelper.narrow into a
		// typed HiDiscoveryDevice.
		return HiDiscoveryDeviceHelper.narrow(super._this_object());
	}
	public HiDiscoveryDevice _this(ORB orb)
	{
		return HiDiscoveryDeviceHelper.narrow(super._this_object(orb));
	}
}
