/*
 * Server skeleton that decodes incoming AlarmService requests and calls the matching operation on
 * the subclass servant. The ORB passes the operation name to _invoke, which looks up its index in
 * _methods, reads the arguments in IDL order, calls the method and then creates the reply.
 */
package com.renvaza.ihivision.service.alarm.corba.alarmservice;

/**
* Server side skeleton of the AlarmService CORBA interface.
*/

public abstract class AlarmServicePOA extends org.omg.PortableServer.Servant
implements
com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmServiceOperations,
org.omg.CORBA.portable.InvokeHandler {

	/**
	 * Maps operation names to the case numbers in _invoke; the two must stay in step.
	 */
	private static java.util.Hashtable _methods = new java.util.Hashtable();
	static {
		_methods
				.put(
						"startExecutable",
						new java.lang.Integer(0));
		_methods.put("test", new java.lang.Integer(1));
		_methods
				.put(
						"addIhvServiceClient",
						new java.lang.Integer(2));
	}

	public org.omg.CORBA.portable.OutputStream _invoke(String $method,
			org.omg.CORBA.portable.InputStream in,
			org.omg.CORBA.portable.ResponseHandler $rh) {
		org.omg.CORBA.portable.OutputStream out = null;
		java.lang.Integer __method = (java.lang.Integer) _methods.get($method);
		// Unknown names throw BAD_OPERATION before any argument is read.
		if (__method == null)
			throw new org.omg.CORBA.BAD_OPERATION(0,
					org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

		switch (__method.intValue()) {

		// IDL operations

		case 0: // alarmservice/AlarmService/startExecutable
		{
			// Arguments are read in the order the caller wrote them: id, name, command list,
			// retries, timeout, trigger name; reading them in another order would misparse the
			// request.
			int id = in.read_long();
			String name = in.read_wstring();
			String cmd[] = com.renvaza.ihivision.service.alarm.corba.alarmservice.StringListHelper
						.read(in);
			int retries = in.read_long();
			int timeout = in.read_long();
			String triggerName = in.read_wstring();
			this.startExecutable(id, name, cmd, retries, timeout, triggerName);
			out = $rh.createReply();
			break;
		}

		case 1: // alarmservice/AlarmService/test
		{
			this.test();
			out = $rh.createReply();
			break;
		}

		case 2: // alarmservice/AlarmService/addIhvServiceClient
		{
			com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient cl = com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper
						.read(in);
			// The reply is created only after addIhvServiceClient returns, which for the alarm
			// servant happens when the listener leaves its list.
			this.addIhvServiceClient(cl);
			out = $rh.createReply();
			break;
		}

		default:
			throw new org.omg.CORBA.BAD_OPERATION(0,
					org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	} // _invoke

	// Type-specific CORBA::Object operations
	private static String[] __ids = {
			"IDL:alarmservice/AlarmService:1.0",
			"IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"};

	/**
	 * Returns a copy so callers cannot alter the shared id list; the second id lets this servant
	 * also be treated as an IhvServiceCorba.
	 */
	public String[] _all_interfaces(org.omg.PortableServer.POA poa,
			byte[] objectId) {
		return (String[]) __ids.clone();
	}

	public com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService _this() {
		return AlarmServiceHelper.narrow(super._this_object());
	}

	public com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService _this(
			org.omg.CORBA.ORB orb) {
		return AlarmServiceHelper.narrow(super._this_object(orb));
	}

} // class AlarmServicePOA
