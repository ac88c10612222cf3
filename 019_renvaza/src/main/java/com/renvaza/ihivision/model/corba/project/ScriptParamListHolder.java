/*
 * A holder for a whole ScriptParam array as a CORBA out or inout argument, delegating marshalling
 * and the type code to ScriptParamListHelper rather than to the single-item helper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ScriptParamListHolder implements Streamable
{
  public ScriptParam[] value = null;

  public ScriptParamListHolder() {}

  public ScriptParamListHolder(ScriptParam[] s)
  {
    value = s;
  }

  public void _read(InputStream in)
  {
    value = ScriptParamListHelper.read(in);
  }

  public void _write(OutputStream out)
  {
	  ScriptParamListHelper.write(out, value);
  }

  public TypeCode _type()
  {
    return ScriptParamListHelper.type();
  }

}
