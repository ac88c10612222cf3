/*
 * Wraps a VLANCheck for CORBA out and inout parameters, with reading, writing and the type code
 * all going through VLANCheckHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class VLANCheckHolder
	implements org.omg.CORBA.portable.Streamable
{
	public VLANCheck value = null;

	public VLANCheckHolder ()
	{
	}

	public VLANCheckHolder (final VLANCheck initialValue)
	{
		value = initialValue;
	}

	public void _read (final org.omg.CORBA.portable.InputStream istream)
	{
		// Replaces the held reference with the instance the helper reads.
		value = VLANCheckHelper.read (istream);
	}

	public void _write (final org.omg.CORBA.portable.OutputStream ostream)
	{
		VLANCheckHelper.write (ostream, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return VLANCheckHelper.type ();
	}
}
