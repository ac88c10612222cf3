/*
 * Carries a POEPortData array for CORBA out and inout parameters; _read swaps in the array
 * POEPortListHelper decodes, and _write and _type delegate to that helper.
 */
package com.renvaza.ihivision.model.corba.task;

public final class POEPortListHolder	implements org.omg.CORBA.portable.Streamable
{
	public POEPortData[] value = null;

	public POEPortListHolder ()
	{
	}

	public POEPortListHolder (POEPortData[] initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = POEPortListHelper.read (i);
	  }

	  public void _write (org.omg.CORBA.portable.OutputStream o)
	  {
		POEPortListHelper.write (o, value);
	  }

	  public org.omg.CORBA.TypeCode _type ()
	  {
		return POEPortListHelper.type ();
	  }

}
