/*
 * Wraps one InfluxdbConnectionTestEvent as a CORBA Streamable for out and inout arguments, with
 * _read, _write and _type handing off to InfluxdbConnectionTestEventHelper, which encodes the
 * result followed by the counted string list.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 *	Generated from IDL struct "InfluxdbConnectionTestEvent".
 */

public final class InfluxdbConnectionTestEventHolder
	implements Streamable
{
	public InfluxdbConnectionTestEvent value = null;

	public InfluxdbConnectionTestEventHolder ()
	{
	}

	public InfluxdbConnectionTestEventHolder (final InfluxdbConnectionTestEvent initialValue)
	{
		value = initialValue;
	}

	public void _read (final InputStream istream)
	{
		value = InfluxdbConnectionTestEventHelper.read (istream);
	}

	public void _write (final OutputStream ostream)
	{
		// The held event and its additionalInfo array must be non-null, since the helper reads
		// that array's length.
		InfluxdbConnectionTestEventHelper.write (ostream, value);
	}

	public TypeCode _type ()
	{
		return InfluxdbConnectionTestEventHelper.type ();
	}

}
