/*
 * Server-side CORBA skeleton for the ModelDataHandler interface, with the operations themselves
 * left to a subclass. The ORB calls _invoke with an operation name, and a static table maps that
 * name to a case index. Each case unmarshals the arguments from the input stream, calls the
 * matching abstract operation, and marshals any result into a reply stream obtained from the
 * response handler. _this narrows the servant's object reference to ModelDataHandler, and
 * _all_interfaces reports the repository IDs the servant answers to.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

public abstract class ModelDataHandlerPOA
	extends org.omg.PortableServer.Servant
	implements ModelDataHandlerOperations, org.omg.CORBA.portable.InvokeHandler
{
	public ModelDataHandler _this()
	{
		return ModelDataHandlerHelper.narrow(super._this_object());
	}

	public ModelDataHandler _this(org.omg.CORBA.ORB orb)
	{
		return ModelDataHandlerHelper.narrow(super._this_object(orb));
	}

	/**
	 * Maps operation names to the case indices used in _invoke; it is filled once in the static
	 * block below, and a name not in it yields null.
	 */
	private static java.util.Hashtable methods = new java.util.Hashtable();
	static
	{
		methods.put("getEventData",new java.lang.Integer(0));
		methods.put("acknowledgeEvent",new java.lang.Integer(1));
		methods.put("acknowledgeAllEvents",new java.lang.Integer(2));
		methods.put("getImage",new java.lang.Integer(3));
		methods.put("getUserPref",new java.lang.Integer(4));
		methods.put("getDeviceInfoList",new java.lang.Integer(5));
	}

	public org.omg.CORBA.portable.OutputStream _invoke(
		String opName,
		org.omg.CORBA.portable.InputStream _input,
		org.omg.CORBA.portable.ResponseHandler handler
	)
	{
		org.omg.CORBA.portable.OutputStream _out = null;
		java.lang.Integer opsIndex = (java.lang.Integer)methods.get(opName);
		// A name missing from the table is rejected with BAD_OPERATION before any argument is
		// read.
		if( null == opsIndex )
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		switch( opsIndex.intValue() )
		{
			case 0: // getEventData
			{
				// An IDL long is 32 bits and is read straight into a Java int.
				int daysIncluded = _input.read_long();
				com.renvaza.ihivision.model.corba.events.Event[] _arg_result=null;
				_arg_result = getEventData(daysIncluded);
				// The reply stream is created only after the operation has returned, so an
				// exception from the implementation leaves no reply stream behind.
				_out = handler.createReply();
				com.renvaza.ihivision.model.corba.events.EventListHelper.write(_out,_arg_result);
				break;
			}

			case 1: // acknowledgeEvent
			{
				int eventId = _input.read_long();
				String username = _input.read_wstring();
				acknowledgeEvent(eventId,username);
				_out = handler.createReply();
				// Void operations still return an empty reply stream instead of null.
				break;
			}

			case 2: // acknowledgeAllEvents
			{
				String username = _input.read_wstring();
				acknowledgeAllEvents(username);
				_out = handler.createReply();
				break;
			}

			case 3: // getImage
			{
				String path = _input.read_wstring();
				byte[] _arg_result=null;
				_arg_result = getImage(path);
				_out = handler.createReply();
				// The byte sequence is marshalled through bytesHelper, which bytesHolder also
				// uses.
				bytesHelper.write(_out,_arg_result);
				break;
			}

			case 4: // getUserPref
			{
				String property = _input.read_wstring();
				String _arg_result=null;
				_arg_result = getUserPref(property);
				_out = handler.createReply();
				_out.write_wstring(_arg_result);
				break;
			}

			case 5: // getDeviceInfoList
			{
				com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo[] _arg_result=null;
				_arg_result = getDeviceInfoList();
				_out = handler.createReply();
				com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfoListHelper.write(_out,_arg_result);
				break;
			}

			// Reached only if the table holds an index with no case here.
			default:
				throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		return _out;
	}

	private static String[] _ids_list =
	{
		"IDL:httpservice/ModelDataHandler:1.0",
		"IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0",
	};

	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
	{
		// A copy is returned, so callers that change the array cannot alter the shared static
		// list.
		return (String[])_ids_list.clone();
	}

}
