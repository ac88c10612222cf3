/*
 * Wraps a WaypointData for CORBA out and inout parameters; _read replaces the held reference, and
 * marshalling and the type code come from WaypointDataHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class WaypointDataHolder
	implements org.omg.CORBA.portable.Streamable
{
	public WaypointData value = null;

	public WaypointDataHolder ()
	{
	}

	public WaypointDataHolder (final WaypointData initialValue)
	{
		value = initialValue;
	}

	public void _read (final org.omg.CORBA.portable.InputStream istream)
	{
		value = WaypointDataHelper.read (istream);
	}

	public void _write (final org.omg.CORBA.portable.OutputStream ostream)
	{
		WaypointDataHelper.write (ostream, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return WaypointDataHelper.type ();
	}
}
