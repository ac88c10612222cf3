/*
 * Streamable holder for an InfluxDBVersion that lets it travel as a CORBA holder value.
 * Marshalling and the type code come from InfluxDBVersionHelper; the holder only keeps the value.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holder for the InfluxDB version.
 */

public final class InfluxDBVersionHolder implements Streamable
{
	//  Instance variables
	public InfluxDBVersion value = null;

	//  Constructors
	public InfluxDBVersionHolder ()
	{
	}

	public InfluxDBVersionHolder (final InfluxDBVersion initialValue)
	{
		value = initialValue;
	}

	public void _read (final InputStream i)
	{
		// Overwrites the held value with the version read from the stream.
		value = InfluxDBVersionHelper.read (i);
	}

	public void _write (final OutputStream o)
	{
		InfluxDBVersionHelper.write (o,value);
	}

	public TypeCode _type ()
	{
		return InfluxDBVersionHelper.type ();
	}
}
