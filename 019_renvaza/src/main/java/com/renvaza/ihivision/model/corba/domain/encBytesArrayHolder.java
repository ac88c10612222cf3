/*
 * Carries a two-dimensional byte array of type encBytesArray, the argument and result type of the
 * skeleton's operations, as an out or inout parameter; encBytesArrayHelper supplies all
 * marshalling and the TypeCode.
 */
package com.renvaza.ihivision.model.corba.domain;

/**
 * Holder class for : encBytesArray
 * 
 */
public final class encBytesArrayHolder implements org.omg.CORBA.portable.Streamable {
	public byte[][] value = (byte[][])null;

	public encBytesArrayHolder()
	{
	}

	public encBytesArrayHolder(byte[][] initial)
	{
		value = initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = encBytesArrayHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		encBytesArrayHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return encBytesArrayHelper.type();
	}

}
