/*
 * Server-side dispatch skeleton for the ModelDataHandler CORBA interface. The ORB hands each
 * incoming request to _invoke with the operation name. That name is mapped through a static table
 * to a case number. The arguments are then read from the request stream in the order the client
 * stub wrote them, the matching abstract operation implemented by a subclass is called, and its
 * result is written into a reply created from the response handler. _all_interfaces reports the
 * two repository ids this servant answers to, and _this narrows the activated object reference to
 * the typed interface.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.EventListHelper;

import java.util.Hashtable;

import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class ModelDataHandlerPOA extends Servant implements
		ModelDataHandlerOperations, InvokeHandler {

	/**
	 * Maps each operation name this skeleton serves to the case number used in the switch in
	 * _invoke; a name absent from the table is rejected with BAD_OPERATION before any argument is
	 * read.
	 */
	private static Hashtable methods = new Hashtable();
	static {
		methods.put("getEventData", new Integer(0));
		methods.put("acknowledgeEvent", new Integer(1));
		methods.put("acknowledgeAllEvents", new Integer(2));
		methods.put("getImage", new Integer(3));
		methods.put("getUserPref", new Integer(4));
		methods.put("getDeviceInfoList", new Integer(5));
	}

	public OutputStream _invoke(String method, InputStream _input,
			ResponseHandler handler) {
		OutputStream _out = null;
		// quick lookup of operation
		Integer methodObj = (Integer) methods.get(method);
		if (methodObj == null) {
			throw new org.omg.CORBA.BAD_OPERATION(0,
					CompletionStatus.COMPLETED_MAYBE);
		}
		switch (methodObj.intValue()) {
		case 0: // httpservice/ModelDataHandler/getEventData
		{
			// Arguments must be read in exactly the order and types the stub marshalled them; a
			// CORBA long is a 32-bit Java int.
			int eventID = _input.read_long();
			Event[] events = null;
			events = this.getEventData(eventID);
			// The reply is created only after the operation returns, so an exception thrown by the
			// subclass reaches the ORB before anything has been written to a reply.
			_out = handler.createReply();
			EventListHelper.write(_out, events);
			break;
		}

		case 1: // httpservice/ModelDataHandler/acknowledgeEvent
		{
			int _ackFrom = _input.read_long();
			String _userId = _input.read_wstring();
			this.acknowledgeEvent(_ackFrom, _userId);
			// Void operations still create an empty reply, so the caller's synchronous request
			// completes.
			_out = handler.createReply();
			break;
		}

		case 2: // httpservice/ModelDataHandler/acknowledgeAllEvents
		{
			String _userId = _input.read_wstring();
			this.acknowledgeAllEvents(_userId);
			_out = handler.createReply();
			break;
		}

		case 3: // httpservice/ModelDataHandler/getImage
		{
			String _imageId = _input.read_wstring();
			byte[] image = null;
			image = this.getImage(_imageId);
			_out = handler.createReply();
			bytesHelper.write(_out, image);
			break;
		}

		case 4: // httpservice/ModelDataHandler/getUserPref
		{
			String _userID = _input.read_wstring();
			String _userPref = null;
			_userPref = this.getUserPref(_userID);
			_out = handler.createReply();
			_out.write_wstring(_userPref);
			break;
		}

		case 5: // httpservice/ModelDataHandler/getDeviceInfoList
		{
			DeviceInfo[] deviceInfoList = null;
			deviceInfoList = this.getDeviceInfoList();
			_out = handler.createReply();
			DeviceInfoListHelper.write(_out, deviceInfoList);
			break;
		}

		default:
			throw new org.omg.CORBA.BAD_OPERATION(0,
					CompletionStatus.COMPLETED_MAYBE);
		}
		return _out;
	}

	private static String[] repositoryIds = {
			"IDL:httpservice/ModelDataHandler:1.0",
			"IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0" };

	/**
	 * Returns a copy, so a caller cannot alter the shared static id array.
	 */
	public String[] _all_interfaces(POA poa, byte[] objectId) {
		return (String[]) repositoryIds.clone();
	}

	// Type-specific CORBA::Object operations
	
	  public ModelDataHandler _this() { return ModelDataHandlerHelper.narrow(super._this_object()); }
	
	  public ModelDataHandler _this(org.omg.CORBA.ORB orb) { return ModelDataHandlerHelper.narrow(super._this_object(orb)); }
}
