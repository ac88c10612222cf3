/*
 * Server skeleton that receives executableFinished requests and passes the decoded arguments to
 * the subclass servant, such as the forwarder used by the alarm client. _invoke has a single case;
 * any other operation name throws BAD_OPERATION.
 */
package com.renvaza.ihivision.service.alarm.corba.alarmservice;

/**
* Server side skeleton of the ExecutableListener CORBA interface.
*/

public abstract class ExecutableListenerPOA extends
		org.omg.PortableServer.Servant implements
		com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerOperations,
		org.omg.CORBA.portable.InvokeHandler {

	private static java.util.Hashtable _methods = new java.util.Hashtable();

	static {
		_methods
				.put(
						"executableFinished",
						new java.lang.Integer(0));
	}

	public org.omg.CORBA.portable.OutputStream _invoke(String $method,
			org.omg.CORBA.portable.InputStream in,
			org.omg.CORBA.portable.ResponseHandler $rh) {
		org.omg.CORBA.portable.OutputStream out = null;
		java.lang.Integer __method = (java.lang.Integer) _methods.get($method);
		if (__method == null)
			throw new org.omg.CORBA.BAD_OPERATION(0,
					org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

		switch (__method.intValue()) {

		// IDL operations

		case 0: // alarmservice/ExecutableListener/executableFinished
		{
			// Read order must match the sender: id, name, status, exit code, trigger name. The
			// status is read through CompletionStatusHelper, so a value outside 0 to 5 throws
			// BAD_PARAM before the servant is called.
			int id = in.read_long();
			String name = in.read_wstring();
			com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus status = com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatusHelper
						.read(in);
			int exitcode = in.read_long();
			String triggerName = in.read_wstring();
			this.executableFinished(id, name, status, exitcode, triggerName);
			// The reply goes back only after the servant method returns, so a slow listener delays
			// the sender's call.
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
			"IDL:alarmservice/ExecutableListener:1.0",
			"IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"};

	/**
	 * The second id lets this servant be passed where an IhvServiceCorbaClient is expected, as in
	 * the registration call to the alarm service.
	 */
	public String[] _all_interfaces(org.omg.PortableServer.POA poa,
			byte[] objectId) {
		return (String[]) __ids.clone();
	}

	public com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListener _this() {
		return ExecutableListenerHelper.narrow(super._this_object());
	}

	public com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListener _this(
			org.omg.CORBA.ORB orb) {
		return ExecutableListenerHelper.narrow(super._this_object(orb));
	}

} // class ExecutableListenerPOA
