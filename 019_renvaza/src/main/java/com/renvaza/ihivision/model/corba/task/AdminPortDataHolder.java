/*
 * Carries one AdminPortData for CORBA out and inout parameters; _read replaces value with what
 * AdminPortDataHelper decodes, while _write and _type delegate to that same helper.
 */
package com.renvaza.ihivision.model.corba.task;

public final class AdminPortDataHolder	implements org.omg.CORBA.portable.Streamable
{
	public AdminPortData value = null;

	public AdminPortDataHolder ()
	{
	}

	public AdminPortDataHolder (AdminPortData initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = AdminPortDataHelper.read (i);
	  }

	  public void _write (org.omg.CORBA.portable.OutputStream o)
	  {
		AdminPortDataHelper.write (o, value);
	  }

	  public org.omg.CORBA.TypeCode _type ()
	  {
		return AdminPortDataHelper.type ();
	  }

}
