/*
 * Boxes a ConnectionEndPointPollInfo for a CORBA out or inout argument, delegating reading,
 * writing and the type code to ConnectionEndPointPollInfoHelper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ConnectionEndPointPollInfoHolder
	implements Streamable
{

	// instance variables
	public ConnectionEndPointPollInfo value = null;

	// constructors
	public ConnectionEndPointPollInfoHolder()
	{
	}

	public ConnectionEndPointPollInfoHolder(ConnectionEndPointPollInfo initial)
	{
		value = initial;
	}

	// Streamable methods
	public void _read(InputStream input)
	{
		// Replaces value with a newly decoded instance instead of updating the existing one.
		value = ConnectionEndPointPollInfoHelper.read(input);
	}

	public void _write(OutputStream output)
	{
		ConnectionEndPointPollInfoHelper.write(output, value);
	}

	public TypeCode _type()
	{
		return ConnectionEndPointPollInfoHelper.type();
	}
}
