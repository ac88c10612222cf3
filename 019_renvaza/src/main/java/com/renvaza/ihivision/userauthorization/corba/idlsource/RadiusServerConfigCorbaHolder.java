/*
 * Holder for passing a RadiusServerConfigCorba as an out or inout argument. It stores the struct
 * in value and leaves decoding, encoding and the TypeCode to RadiusServerConfigCorbaHelper, whose
 * write needs value and its rolesConfig to be non-null.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL definition of struct "RadiusServerConfigCorba"
 */

public final class RadiusServerConfigCorbaHolder	
	implements Streamable
{
	public RadiusServerConfigCorba value;

	public RadiusServerConfigCorbaHolder ()
	{
	}
	public RadiusServerConfigCorbaHolder (final RadiusServerConfigCorba initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = RadiusServerConfigCorbaHelper.read (in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		RadiusServerConfigCorbaHelper.write (out,value);
	}
	public TypeCode _type ()
	{
		return RadiusServerConfigCorbaHelper.type ();
	}
}
