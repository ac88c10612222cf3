/*
 * Wraps one time unit so it can be passed as an out or inout argument. Reading, writing and the
 * TypeCode are all delegated to the unit's helper class.
 */
package com.renvaza.ihivision.model.corba.scheduler;

final public class TimeUnitHolder implements org.omg.CORBA.portable.Streamable
{
	  public TimeUnit value = null;

	public TimeUnitHolder ()
	{
	}

	public TimeUnitHolder (TimeUnit initialValue)
	{
		this.value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		this.value = TimeUnitHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		TimeUnitHelper.write (o,this.value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return TimeUnitHelper.type ();
	}

}
