/*
 * Boxes a ConnectionElsewhereInfo for a CORBA out or inout argument, with reading, writing and the
 * type code all delegated to ConnectionElsewhereInfoHelper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ConnectionElsewhereInfoHolder
	implements Streamable
{

	// instance variables
	public ConnectionElsewhereInfo value = null;

	// constructors
	public ConnectionElsewhereInfoHolder()
	{
	}

	public ConnectionElsewhereInfoHolder(ConnectionElsewhereInfo initial)
	{
		value = initial;
	}

	// Streamable methods
	public void _read(InputStream input)
	{
		// Replaces value with a newly built instance instead of updating the old one.
		value = ConnectionElsewhereInfoHelper.read(input);
	}

	public void _write(OutputStream output)
	{
		ConnectionElsewhereInfoHelper.write(output, value);
	}

	public TypeCode _type()
	{
		return ConnectionElsewhereInfoHelper.type();
	}
}
