/*
 * Wraps one LdapRoleConfigCorba so it can travel as an out or inout argument. _read replaces value
 * with a fresh struct decoded from the stream, while _write and _type hand off to
 * LdapRoleConfigCorbaHelper.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL definition of struct "LdapRoleConfigCorba"
 */

public final class LdapRoleConfigCorbaHolder	
	implements Streamable
{
	public LdapRoleConfigCorba value;

	public LdapRoleConfigCorbaHolder ()
	{
	}
	public LdapRoleConfigCorbaHolder (final LdapRoleConfigCorba initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = LdapRoleConfigCorbaHelper.read (in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		LdapRoleConfigCorbaHelper.write (out,value);
	}
	public TypeCode _type ()
	{
		return LdapRoleConfigCorbaHelper.type ();
	}
}
