/*
 * Holds a string array for out or inout use, the list type used for resource names. Reading,
 * writing and the TypeCode are delegated to the string-list helper.
 */
package com.renvaza.ihivision.model.corba.resource;

final public class StringListHolder implements org.omg.CORBA.portable.Streamable
{
	  public String[] value = null;

	public StringListHolder ()
	{
	}

	public StringListHolder (String[] initialValue)
	{
		this.value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		this.value = StringListHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		StringListHelper.write (o,this.value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return StringListHelper.type ();
	}

}
