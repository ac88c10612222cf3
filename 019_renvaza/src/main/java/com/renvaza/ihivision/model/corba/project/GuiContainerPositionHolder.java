/*
 * Streamable box for one GuiContainerPosition, used for CORBA out or inout parameters. Every
 * operation delegates to GuiContainerPositionHelper, and value stays null until the constructor
 * argument, _read or an assignment sets it.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class GuiContainerPositionHolder implements Streamable
{
  public GuiContainerPosition value = null;

  public GuiContainerPositionHolder ()
  {
  }

  public GuiContainerPositionHolder (GuiContainerPosition initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    value = GuiContainerPositionHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    GuiContainerPositionHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return GuiContainerPositionHelper.type ();
  }

}
