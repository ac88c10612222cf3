/*
 * Holds an array of WaypointData for CORBA out and inout parameters, deferring reading, writing
 * and the type code to WaypointDataListHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class WaypointDataListHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Null until a constructor or _read sets it.
	 */
	public WaypointData value[] = null;

	public WaypointDataListHolder ()
	{
	}

	public WaypointDataListHolder (
		final WaypointData[] initialValue)
	{
		value = initialValue;
	}

	public void _read (final org.omg.CORBA.portable.InputStream istream)
	{
		value = WaypointDataListHelper.read (istream);
	}

	public void _write (final org.omg.CORBA.portable.OutputStream ostream)
	{
		WaypointDataListHelper.write (ostream, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return WaypointDataListHelper.type ();
	}
}
