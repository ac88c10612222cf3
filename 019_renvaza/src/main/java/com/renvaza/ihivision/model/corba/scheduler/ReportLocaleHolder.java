/*
 * Wraps one locale record so it can be passed as an out or inout argument. Reading, writing and
 * the TypeCode are all delegated to the locale's helper class.
 */
package com.renvaza.ihivision.model.corba.scheduler;

final public class ReportLocaleHolder implements org.omg.CORBA.portable.Streamable
{
	  public ReportLocale value = null;

	public ReportLocaleHolder ()
	{
	}

	public ReportLocaleHolder (ReportLocale initialValue)
	{
		this.value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		this.value = ReportLocaleHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		ReportLocaleHelper.write (o,this.value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return ReportLocaleHelper.type ();
	}

}
