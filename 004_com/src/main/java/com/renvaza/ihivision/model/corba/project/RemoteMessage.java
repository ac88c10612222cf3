/*
 * Plain data holder for a message: a device name, a severity, a context name and the message text.
 * All fields start null, and RemoteMessageHelper marshals them field by field.
 */
package com.renvaza.ihivision.model.corba.project;

public final class RemoteMessage
	implements org.omg.CORBA.portable.IDLEntity
{
	public String device = null;
	public RemoteMessageSeverity severity = null;
	public String contextName = null;
	public String message = null;

	public RemoteMessage ()
	{
	}

	public RemoteMessage (
		String __device,
		RemoteMessageSeverity __severity,
		String __contextName,
		String __message)
	{
		device = __device;
		severity = __severity;
		contextName = __contextName;
		message = __message;
	}

}
