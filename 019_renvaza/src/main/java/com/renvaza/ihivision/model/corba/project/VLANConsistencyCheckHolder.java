/*
 * Wraps a VLANConsistencyCheck for CORBA out and inout parameters, with reading, writing and the
 * type code all going through VLANConsistencyCheckHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class VLANConsistencyCheckHolder
	implements org.omg.CORBA.portable.Streamable
{
	public VLANConsistencyCheck value = null;

	public VLANConsistencyCheckHolder ()
	{
	}

	public VLANConsistencyCheckHolder (final VLANConsistencyCheck initialValue)
	{
		value = initialValue;
	}

	public void _read (final org.omg.CORBA.portable.InputStream istream)
	{
		// Replaces the held reference with the instance the helper reads.
		value = VLANConsistencyCheckHelper.read (istream);
	}

	public void _write (final org.omg.CORBA.portable.OutputStream ostream)
	{
		VLANConsistencyCheckHelper.write (ostream, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return VLANConsistencyCheckHelper.type ();
	}
}
