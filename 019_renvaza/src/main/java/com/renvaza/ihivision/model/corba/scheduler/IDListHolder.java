/*
 * Holds an array of long ids for out or inout use. Marshalling and the TypeCode are delegated to
 * the id-list helper.
 */
package com.renvaza.ihivision.model.corba.scheduler;

final public class IDListHolder implements org.omg.CORBA.portable.Streamable
{
	  public long[] value = null;

	public IDListHolder ()
	{
	}

	public IDListHolder (long[] initialValue)
	{
		this.value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		this.value = IDListHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		IDListHelper.write (o,this.value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return IDListHelper.type ();
	}

}
