/*
 * Carries a SchedulerDeviceTaskCorba array for CORBA out and inout parameters; _read swaps in the
 * array SchedulerDeviceTaskListHelper decodes, and _write and _type delegate to that helper.
 */
package com.renvaza.ihivision.model.corba.task;

public final class SchedulerDeviceTaskListHolder	implements org.omg.CORBA.portable.Streamable
{
	public SchedulerDeviceTaskCorba[] value = null;

	public SchedulerDeviceTaskListHolder ()
	{
	}

	public SchedulerDeviceTaskListHolder (SchedulerDeviceTaskCorba[] initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = SchedulerDeviceTaskListHelper.read (i);
	  }

	  public void _write (org.omg.CORBA.portable.OutputStream o)
	  {
		SchedulerDeviceTaskListHelper.write (o, value);
	  }

	  public org.omg.CORBA.TypeCode _type ()
	  {
		return SchedulerDeviceTaskListHelper.type ();
	  }

}
