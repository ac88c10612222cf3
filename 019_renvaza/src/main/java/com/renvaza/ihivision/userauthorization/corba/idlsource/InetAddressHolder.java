/*
 * Carries an InetAddress value, a byte array, as an out or inout argument, and reads, writes and
 * types it through InetAddressHelper so that holder and helper share one wire format.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL definition of alias "InetAddress"
 */

public final class InetAddressHolder	
	implements Streamable
{
	public byte[] value;

	public InetAddressHolder ()
	{
	}
	public InetAddressHolder (final byte[] initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = InetAddressHelper.read (in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		InetAddressHelper.write (out,value);
	}
	public TypeCode _type ()
	{
		return InetAddressHelper.type ();
	}
}
