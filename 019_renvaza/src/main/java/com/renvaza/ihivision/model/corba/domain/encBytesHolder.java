/*
 * Carries a single byte array of type encBytes as an out or inout parameter, leaving reading,
 * writing and its TypeCode to encBytesHelper. The value stays null until assigned.
 */
package com.renvaza.ihivision.model.corba.domain;

/**
 * Holder class for : encBytes
 * 
 */
public final class encBytesHolder implements org.omg.CORBA.portable.Streamable {
	public byte[] value = null;

	public encBytesHolder()
	{
	}

	public encBytesHolder(byte[] initial)
	{
		value = initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = encBytesHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		encBytesHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return encBytesHelper.type();
	}

}
