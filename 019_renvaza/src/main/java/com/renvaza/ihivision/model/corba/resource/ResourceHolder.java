/*
 * Wraps a resource byte array so it can be passed as an out or inout argument. Reading, writing
 * and the TypeCode all go through the resource helper.
 */
package com.renvaza.ihivision.model.corba.resource;

final public class ResourceHolder implements org.omg.CORBA.portable.Streamable
{
	  public byte[] value = null;

	public ResourceHolder ()
	{
	}

	public ResourceHolder (byte[] initialValue)
	{
		this.value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		this.value = ResourceHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		ResourceHelper.write (o,this.value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return ResourceHelper.type ();
	}

}
