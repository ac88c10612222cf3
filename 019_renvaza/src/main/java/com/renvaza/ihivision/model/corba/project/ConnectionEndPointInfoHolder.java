/*
 * Boxes a ConnectionEndPointInfo for a CORBA out or inout argument; _read, _write and _type all go
 * through ConnectionEndPointInfoHelper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ConnectionEndPointInfoHolder
	implements Streamable
{

	// instance variables
	public ConnectionEndPointInfo value = null;

	// constructors
	public ConnectionEndPointInfoHolder()
	{
	}

	public ConnectionEndPointInfoHolder(ConnectionEndPointInfo initial)
	{
		value = initial;
	}

	// Streamable methods
	public void _read(InputStream input)
	{
		// Replaces value with a freshly decoded instance.
		value = ConnectionEndPointInfoHelper.read(input);
	}

	public void _write(OutputStream output)
	{
		ConnectionEndPointInfoHelper.write(output, value);
	}

	public TypeCode _type()
	{
		return ConnectionEndPointInfoHelper.type();
	}
}
