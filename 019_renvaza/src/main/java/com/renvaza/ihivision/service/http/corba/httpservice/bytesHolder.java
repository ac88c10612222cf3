/*
 * Wraps a byte array as a CORBA Streamable for out and inout parameters, handing reading, writing
 * and type-code lookup to bytesHelper; each _read replaces value.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

public final class bytesHolder
	implements org.omg.CORBA.portable.Streamable
{
	public byte[] value = null;

	public bytesHolder ()
	{
	}
	public bytesHolder (final byte[] _value)
	{
		value = _value;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = bytesHelper.read (in);
	}

	public void _write (final org.omg.CORBA.portable.OutputStream _out)
	{
		bytesHelper.write (_out,value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return bytesHelper.type ();
	}

}
