/*
 * Holder that lets UserCredentialsCorba travel as an out or inout argument. _read replaces value
 * with what UserCredentialsCorbaHelper decodes, and _write and _type delegate to that same helper.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL definition of struct "UserCredentialsCorba"
 */

public final class UserCredentialsCorbaHolder	
	implements Streamable
{
	/**
	 * Null after the no-argument constructor.
	 */
	public UserCredentialsCorba value;

	public UserCredentialsCorbaHolder ()
	{
	}
	public UserCredentialsCorbaHolder (final UserCredentialsCorba initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = UserCredentialsCorbaHelper.read (in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		UserCredentialsCorbaHelper.write (out,value);
	}
	public TypeCode _type ()
	{
		return UserCredentialsCorbaHelper.type ();
	}
}
