/*
 * Carries an AdminPortData array for CORBA out and inout parameters; _read swaps in the array
 * AdminPortListHelper decodes, and _write and _type delegate to that helper.
 */
package com.renvaza.ihivision.model.corba.task;

public final class AdminPortListHolder	implements org.omg.CORBA.portable.Streamable
{
	public AdminPortData[] value = null;

	public AdminPortListHolder ()
	{
	}

	public AdminPortListHolder (AdminPortData[] initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = AdminPortListHelper.read (i);
	  }

	  public void _write (org.omg.CORBA.portable.OutputStream o)
	  {
		AdminPortListHelper.write (o, value);
	  }

	  public org.omg.CORBA.TypeCode _type ()
	  {
		return AdminPortListHelper.type ();
	  }

}
