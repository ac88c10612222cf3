/*
 * Wraps one GuiContainerConnectionInfo in a mutable Streamable box so it can be passed as a CORBA
 * out or inout parameter. _read, _write and _type all delegate to
 * GuiContainerConnectionInfoHelper, and _read replaces value with a newly decoded struct.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class GuiContainerConnectionInfoHolder implements Streamable
{
  public GuiContainerConnectionInfo value = null;

  public GuiContainerConnectionInfoHolder ()
  {
  }

  public GuiContainerConnectionInfoHolder (GuiContainerConnectionInfo initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    value = GuiContainerConnectionInfoHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    GuiContainerConnectionInfoHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return GuiContainerConnectionInfoHelper.type ();
  }

}
