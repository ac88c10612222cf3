/*
 * Carries one ScriptCorba for CORBA out and inout parameters; _read replaces value with what
 * ScriptCorbaHelper decodes, while _write and _type delegate to that same helper.
 */
package com.renvaza.ihivision.model.corba.task;

public final class ScriptCorbaHolder	implements org.omg.CORBA.portable.Streamable
{
	public ScriptCorba value = null;

	public ScriptCorbaHolder ()
	{
	}

	public ScriptCorbaHolder (ScriptCorba initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = ScriptCorbaHelper.read (i);
	  }

	  public void _write (org.omg.CORBA.portable.OutputStream o)
	  {
		ScriptCorbaHelper.write (o, value);
	  }

	  public org.omg.CORBA.TypeCode _type ()
	  {
		return ScriptCorbaHelper.type ();
	  }

}
