/*
 * Holder that lets an LdapServerConfigCorba pass as an out or inout argument. _read overwrites
 * value with a struct decoded by LdapServerConfigCorbaHelper, and _write needs value and its
 * rolesConfig to be non-null.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL definition of struct "LdapServerConfigCorba"
 */

public final class LdapServerConfigCorbaHolder	
	implements Streamable
{
	public LdapServerConfigCorba value;

	public LdapServerConfigCorbaHolder ()
	{
	}
	public LdapServerConfigCorbaHolder (final LdapServerConfigCorba initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = LdapServerConfigCorbaHelper.read (in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		LdapServerConfigCorbaHelper.write (out,value);
	}
	public TypeCode _type ()
	{
		return LdapServerConfigCorbaHelper.type ();
	}
}
