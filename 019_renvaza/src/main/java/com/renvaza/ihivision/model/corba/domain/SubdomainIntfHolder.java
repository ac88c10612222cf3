/*
 * Carries a SubdomainIntf reference as an out or inout parameter, leaving stream reading, writing
 * and TypeCode lookup to SubdomainIntfHelper.
 */
package com.renvaza.ihivision.model.corba.domain;

/**
 * Holder class for : SubdomainIntf
 * 
 */
public final class SubdomainIntfHolder implements org.omg.CORBA.portable.Streamable {
	/**
	 * Null until it is set by the constructor or by _read.
	 */
	public SubdomainIntf value =null;

	public SubdomainIntfHolder()
	{
	}

	public SubdomainIntfHolder(SubdomainIntf initial)
	{
		value = initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = SubdomainIntfHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		SubdomainIntfHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return SubdomainIntfHelper.type();
	}

}
