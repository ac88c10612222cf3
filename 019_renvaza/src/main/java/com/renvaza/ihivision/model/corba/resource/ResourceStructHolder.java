/*
 * Mutable container for one name-and-bytes record, so it can travel as an out or inout argument.
 * Reading, writing and the TypeCode all come from the struct's helper.
 */
package com.renvaza.ihivision.model.corba.resource;

final public class ResourceStructHolder implements org.omg.CORBA.portable.Streamable
{
	  public ResourceStruct value = null;

	public ResourceStructHolder ()
	{
	}

	public ResourceStructHolder (ResourceStruct initialValue)
	{
		this.value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		this.value = ResourceStructHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		ResourceStructHelper.write (o,this.value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return ResourceStructHelper.type ();
	}

}
