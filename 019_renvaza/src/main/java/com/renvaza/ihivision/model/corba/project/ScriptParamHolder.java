/*
 * A holder that lets a single ScriptParam be passed as a CORBA out or inout argument, with
 * marshalling and the type code delegated to ScriptParamHelper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ScriptParamHolder implements Streamable
{
  public ScriptParam value = null;

  public ScriptParamHolder() {}

  public ScriptParamHolder(ScriptParam s)
  {
    value = s;
  }

  /**
   * Replaces value with whatever the helper reads.
   */
  public void _read(InputStream in)
  {
    value = ScriptParamHelper.read(in);
  }

  public void _write(OutputStream out)
  {
	  ScriptParamHelper.write(out, value);
  }

  public TypeCode _type()
  {
    return ScriptParamHelper.type();
  }

}
