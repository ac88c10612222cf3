/*
 * Holds a resource-kit reference so it can be passed as an out or inout argument, reading, writing
 * and typing it through the helper.
 */
package com.renvaza.ihivision.model.corba.resource;

final public class RemoteResourcekitHolder implements org.omg.CORBA.portable.Streamable
{
	  /**
	   * Public and mutable, because the ORB replaces it on _read after the call returns.
	   */
	  public RemoteResourcekit value = null;

	public RemoteResourcekitHolder ()
	{
	}

	public RemoteResourcekitHolder (RemoteResourcekit initialValue)
	{
		this.value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		this.value = RemoteResourcekitHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		RemoteResourcekitHelper.write (o,this.value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return RemoteResourcekitHelper.type ();
	}

}
