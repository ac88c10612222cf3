/*
 * Wraps one interval record so it can be passed as an out or inout argument. Reading, writing and
 * the TypeCode are all delegated to the interval's helper class.
 */
package com.renvaza.ihivision.model.corba.scheduler;

final public class TimeIntervalHolder implements org.omg.CORBA.portable.Streamable
{
	  public TimeInterval value = null;

	public TimeIntervalHolder ()
	{
	}

	public TimeIntervalHolder (TimeInterval initialValue)
	{
		this.value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		this.value = TimeIntervalHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		TimeIntervalHelper.write (o,this.value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return TimeIntervalHelper.type ();
	}

}
