/*
 * Server-side skeleton that turns incoming requests into calls on the resource operations a
 * subclass implements. _invoke looks the operation name up in a static table and reads the
 * arguments from the request stream in parameter order. It then calls the matching method and
 * writes any result into the reply the handler creates. _this returns a typed reference for this
 * servant.
 */
package com.renvaza.ihivision.model.corba.resource;

public abstract class RemoteResourcekitPOA extends org.omg.PortableServer.Servant
		implements RemoteResourcekitOperations, org.omg.CORBA.portable.InvokeHandler {
	/**
	 * Maps each operation name to the case number _invoke switches on; each number must keep a
	 * matching case below.
	 */
	private static java.util.Hashtable _methods = new java.util.Hashtable();
	static {
		_methods.put("test", new java.lang.Integer(0));
		_methods.put("getResource", new java.lang.Integer(1));
		_methods.put("getResources", new java.lang.Integer(2));
		_methods.put("removeResource", new java.lang.Integer(3));
		_methods.put("getAllResourceNames", new java.lang.Integer(4));
		_methods.put("addResource", new java.lang.Integer(5));
	}

	public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream _input,
			org.omg.CORBA.portable.ResponseHandler handler) {
		org.omg.CORBA.portable.OutputStream _output = null;
		java.lang.Integer __method = (java.lang.Integer) _methods.get(method);
		// An unknown operation name is rejected with BAD_OPERATION before any argument is read.
		if (__method == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

		switch (__method.intValue()) {
		case 0:
		{
			this.test();
			// The reply is created only after the servant method returns; void operations send it
			// with no body.
			_output = handler.createReply();
			break;
		}

		case 1:
		{
			// Names travel as wide strings, so the caller must write them with write_wstring for
			// this read to line up.
			String name = (String) _input.read_wstring();
			byte[] _result = null;
			_result = this.getResource(name);
			_output = handler.createReply();
			com.renvaza.ihivision.model.corba.resource.ResourceHelper.write(_output, _result);
			break;
		}

		case 2:
		{
			String[] names = com.renvaza.ihivision.model.corba.resource.StringListHelper.read(_input);
			com.renvaza.ihivision.model.corba.resource.ResourceStruct[] _result = null;
			_result = this.getResources(names);
			_output = handler.createReply();
			com.renvaza.ihivision.model.corba.resource.ResourceStructListHelper.write(_output, _result);
			break;
		}

		case 3:
		{
			String name = (String) _input.read_wstring();
			this.removeResource(name);
			_output = handler.createReply();
			break;
		}

		case 4:
		{
			String[] _result = null;
			_result = this.getAllResourceNames();
			_output = handler.createReply();
			com.renvaza.ihivision.model.corba.resource.StringListHelper.write(_output, _result);
			break;
		}

		case 5:
		{
			String name = (String) _input.read_wstring();
			// The name comes before the data on the wire, matching the parameter order of
			// addResource.
			byte[] data = com.renvaza.ihivision.model.corba.resource.ResourceHelper.read(_input);
			this.addResource(name, data);
			_output = handler.createReply();
			break;
		}

		default:
			// Reached only if the table holds a number that has no case here.
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		return _output;
	}

	// Methods
	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
		// Returns a copy, so callers cannot change the shared id array.
		return (String[]) __ids.clone();
	}

	public RemoteResourcekit _this() {
		// Gets an object reference for this servant from the base class and narrows it to the
		// typed interface.
		return RemoteResourcekitHelper.narrow(super._this_object());
	}

	public RemoteResourcekit _this(org.omg.CORBA.ORB orb) {
		return RemoteResourcekitHelper.narrow(super._this_object(orb));
	}

	/**
	 * Single repository id this servant claims; it equals the id the helper's narrow checks
	 * against.
	 */
	private static String[] __ids = { "IDL:com/renvaza/ihivision/model/corba/resource/RemoteResourcekit:1.0" };

} // class RemoteResourcekitPOA
