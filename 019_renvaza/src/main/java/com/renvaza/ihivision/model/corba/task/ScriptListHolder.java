/*
 * Carries a ScriptCorba array for CORBA out and inout parameters; _read swaps in the array
 * ScriptListHelper decodes, and _write and _type delegate to that helper.
 */
package com.renvaza.ihivision.model.corba.task;

public final class ScriptListHolder	implements org.omg.CORBA.portable.Streamable
{
	public ScriptCorba[] value = null;

	public ScriptListHolder ()
	{
	}

	public ScriptListHolder (ScriptCorba[] initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = ScriptListHelper.read (i);
	  }

	  public void _write (org.omg.CORBA.portable.OutputStream o)
	  {
		ScriptListHelper.write (o, value);
	  }

	  public org.omg.CORBA.TypeCode _type ()
	  {
		return ScriptListHelper.type ();
	  }

}
