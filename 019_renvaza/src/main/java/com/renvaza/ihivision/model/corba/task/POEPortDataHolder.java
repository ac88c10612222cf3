/*
 * Carries one POEPortData for CORBA out and inout parameters; _read replaces value with what
 * POEPortDataHelper decodes, while _write and _type delegate to that same helper.
 */
package com.renvaza.ihivision.model.corba.task;

public final class POEPortDataHolder	implements org.omg.CORBA.portable.Streamable
{
	public POEPortData value = null;

	public POEPortDataHolder ()
	{
	}

	public POEPortDataHolder (POEPortData initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = POEPortDataHelper.read (i);
	  }

	  public void _write (org.omg.CORBA.portable.OutputStream o)
	  {
		POEPortDataHelper.write (o, value);
	  }

	  public org.omg.CORBA.TypeCode _type ()
	  {
		return POEPortDataHelper.type ();
	  }

}
