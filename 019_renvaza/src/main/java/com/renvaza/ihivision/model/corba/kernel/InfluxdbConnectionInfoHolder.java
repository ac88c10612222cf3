/*
 * Holds one InfluxdbConnectionInfo as a CORBA Streamable so it can be passed as an out or inout
 * argument; the stream and type code methods all forward to InfluxdbConnectionInfoHelper.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 *	Generated from IDL struct "InfluxdbConnectionInfo".
 */

public final class InfluxdbConnectionInfoHolder
	implements Streamable
{
	public InfluxdbConnectionInfo value = null;

	public InfluxdbConnectionInfoHolder ()
	{
	}

	public InfluxdbConnectionInfoHolder (final InfluxdbConnectionInfo initialValue)
	{
		value = initialValue;
	}

	public void _read (final InputStream istream)
	{
		// Replaces value with a new record unmarshalled by the helper.
		value = InfluxdbConnectionInfoHelper.read (istream);
	}

	public void _write (final OutputStream ostream)
	{
		InfluxdbConnectionInfoHelper.write (ostream, value);
	}

	public TypeCode _type ()
	{
		return InfluxdbConnectionInfoHelper.type ();
	}

}
