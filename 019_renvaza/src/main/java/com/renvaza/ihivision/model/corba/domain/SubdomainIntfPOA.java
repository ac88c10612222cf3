/*
 * Server-side skeleton that routes incoming CORBA requests by operation name to the five
 * SubdomainIntfOperations methods, which a concrete servant implements. _invoke looks the name up
 * in a static table to get a case number. It then unmarshals the byte-array argument with
 * encBytesArrayHelper, calls the method, and writes either a normal reply with any result or an
 * exception reply carrying an OperationFailedException. _all_interfaces reports the single
 * repository id, and _this narrows the servant's activated reference through SubdomainIntfHelper.
 */
package com.renvaza.ihivision.model.corba.domain;

public abstract class SubdomainIntfPOA extends org.omg.PortableServer.Servant implements SubdomainIntfOperations, org.omg.CORBA.portable.InvokeHandler
{
	/**
	 * Maps each operation name to the case number used by the switch in _invoke, so a name and its
	 * number must stay paired whenever operations are added.
	 */
	private static java.util.Hashtable _methods = new java.util.Hashtable();

	static {
		_methods.put("test", new Integer(0));
		_methods.put("openConnection", new Integer(1));
		_methods.put("closeConnection", new Integer(2));
		_methods.put("getSubdomainStatus", new Integer(3));
		_methods.put("leaseLicenseNodes", new Integer(4));
	}

	public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler rh)
	{
		Integer _func = (Integer) _methods.get(method);
		// A name missing from the table raises BAD_OPERATION with COMPLETED_MAYBE before any
		// argument is read.
		if (_func == null) {
			throw new org.omg.CORBA.BAD_OPERATION(
				0,
				org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		org.omg.CORBA.portable.OutputStream out = null;

		switch (_func.intValue()) {
		case 0: { // test
			test();
			out = rh.createReply();
			break;
		}

		case 1: { // openConnection
			try {
				byte[][] encrRequest = encBytesArrayHelper.read(in);
				byte[][] resp = openConnection(encrRequest);
				// The reply stream is created only after openConnection returns, so a thrown
				// OperationFailedException goes straight to createExceptionReply and no normal
				// reply is left half-written.
				out = rh.createReply();
				encBytesArrayHelper.write(out,resp);
			}
			catch (com.renvaza.ihivision.model.corba.project.OperationFailedException e) {
				out = rh.createExceptionReply();
				com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,e);
			}
			break;
		}

		case 2: { // closeConnection
			try {
				byte[][] encrRequest = encBytesArrayHelper.read(in);
				closeConnection(encrRequest);
				out = rh.createReply();
			}
			catch (com.renvaza.ihivision.model.corba.project.OperationFailedException e) {
				out = rh.createExceptionReply();
				com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,e);
			}
			break;
		}

		case 3: { // getSubdomainStatus
			try {
				byte[][] encrRequest = encBytesArrayHelper.read(in);
				byte[][] status = getSubdomainStatus(encrRequest);
				out = rh.createReply();
				encBytesArrayHelper.write(out,status);
			}
			catch (com.renvaza.ihivision.model.corba.project.OperationFailedException e) {
				out = rh.createExceptionReply();
				com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,e);
			}
			break;
		}

		case 4: { // leaseLicenseNodes
			try {
				byte[][] encrRequest = encBytesArrayHelper.read(in);
				leaseLicenseNodes(encrRequest);
				out = rh.createReply();
			}
			catch (com.renvaza.ihivision.model.corba.project.OperationFailedException e) {
				out = rh.createExceptionReply();
				com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,e);
			}
			break;
		}

		// Reached only if the table holds a number that no case handles.
		default:
			throw new org.omg.CORBA.BAD_OPERATION(
				0,
				org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	}

	private static String[] ids = {
		"IDL:com/renvaza/ihivision/model/corba/domain/SubdomainIntf:1.0"
	};

	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
	{
		// Returns a clone so that callers cannot change the shared static ids array.
		return(String[]) ids.clone();
	}

	public SubdomainIntf _this()
	{
		return SubdomainIntfHelper.narrow(super._this_object());
	}

	public SubdomainIntf _this(org.omg.CORBA.ORB orb)
	{
		return SubdomainIntfHelper.narrow(super._this_object(orb));
	}

}
