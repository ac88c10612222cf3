/*
 * Holder carrying one RadiusRoleConfigCorba as an out or inout argument. Reading, writing and the
 * TypeCode all come from RadiusRoleConfigCorbaHelper, so the holder keeps no format of its own.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL definition of struct "RadiusRoleConfigCorba"
 */

public final class RadiusRoleConfigCorbaHolder	
	implements Streamable
{
	/**
	 * Public, and unset until a constructor argument or _read supplies it.
	 */
	public RadiusRoleConfigCorba value;

	public RadiusRoleConfigCorbaHolder ()
	{
	}
	public RadiusRoleConfigCorbaHolder (final RadiusRoleConfigCorba initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = RadiusRoleConfigCorbaHelper.read (in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		RadiusRoleConfigCorbaHelper.write (out,value);
	}
	public TypeCode _type ()
	{
		return RadiusRoleConfigCorbaHelper.type ();
	}
}
