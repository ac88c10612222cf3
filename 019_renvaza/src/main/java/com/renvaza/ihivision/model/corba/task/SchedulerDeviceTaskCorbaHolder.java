/*
 * Carries one SchedulerDeviceTaskCorba for CORBA out and inout parameters; _read stores a fresh
 * struct from SchedulerDeviceTaskCorbaHelper, and _write and _type delegate to it.
 */
package com.renvaza.ihivision.model.corba.task;

public final class SchedulerDeviceTaskCorbaHolder	implements org.omg.CORBA.portable.Streamable
{
	public SchedulerDeviceTaskCorba value = null;

	public SchedulerDeviceTaskCorbaHolder ()
	{
	}

	public SchedulerDeviceTaskCorbaHolder (SchedulerDeviceTaskCorba initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = SchedulerDeviceTaskCorbaHelper.read (i);
	  }

	  public void _write (org.omg.CORBA.portable.OutputStream o)
	  {
		// Set value first: the helper reads its fields directly, so a null value throws
		// NullPointerException.
		SchedulerDeviceTaskCorbaHelper.write (o, value);
	  }

	  public org.omg.CORBA.TypeCode _type ()
	  {
		return SchedulerDeviceTaskCorbaHelper.type ();
	  }

}
