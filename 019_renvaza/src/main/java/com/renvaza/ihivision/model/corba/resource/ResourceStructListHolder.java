/*
 * Holds an array of name-and-bytes records for out or inout use, the same list type that
 * getResources returns. Marshalling and the TypeCode are delegated to the list helper.
 */
package com.renvaza.ihivision.model.corba.resource;

final public class ResourceStructListHolder implements org.omg.CORBA.portable.Streamable
{
	  public ResourceStruct[] value = null;

	public ResourceStructListHolder ()
	{
	}

	public ResourceStructListHolder (ResourceStruct[] initialValue)
	{
		this.value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		this.value = ResourceStructListHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		ResourceStructListHelper.write (o,this.value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return ResourceStructListHelper.type ();
	}

}
