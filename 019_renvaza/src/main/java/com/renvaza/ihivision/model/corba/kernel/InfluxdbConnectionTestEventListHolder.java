/*
 * Holds an array of InfluxdbConnectionTestEvent, the Java form of the
 * InfluxdbConnectionTestEventList sequence, as a CORBA Streamable; reading, writing and the type
 * code are delegated to InfluxdbConnectionTestEventListHelper.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 *	Generated from IDL sequence "InfluxdbConnectionTestEventList".
 */

public final class InfluxdbConnectionTestEventListHolder
	implements Streamable
{
	public InfluxdbConnectionTestEvent value[] = null;

	public InfluxdbConnectionTestEventListHolder ()
	{
	}

	public InfluxdbConnectionTestEventListHolder (final InfluxdbConnectionTestEvent[] initialValue)
	{
		// Stores the caller's array reference without copying it.
		value = initialValue;
	}

	public void _read (final InputStream istream)
	{
		// Swaps in the array the helper unmarshals.
		value = InfluxdbConnectionTestEventListHelper.read (istream);
	}

	public void _write (final OutputStream ostream)
	{
		InfluxdbConnectionTestEventListHelper.write (ostream, value);
	}

	public TypeCode _type ()
	{
		return InfluxdbConnectionTestEventListHelper.type ();
	}

}
