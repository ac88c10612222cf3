/*
 * Streamable box for one GuiContainerConnectionsElsewhereInfo, used to pass the struct as a CORBA
 * out or inout parameter. Every operation delegates to GuiContainerConnectionsElsewhereInfoHelper,
 * and the no-argument constructor leaves value null until _read or an assignment sets it.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class GuiContainerConnectionsElsewhereInfoHolder implements Streamable
{
  public GuiContainerConnectionsElsewhereInfo value = null;

  public GuiContainerConnectionsElsewhereInfoHolder ()
  {
  }

  public GuiContainerConnectionsElsewhereInfoHolder (GuiContainerConnectionsElsewhereInfo initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    value = GuiContainerConnectionsElsewhereInfoHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    GuiContainerConnectionsElsewhereInfoHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return GuiContainerConnectionsElsewhereInfoHelper.type ();
  }

}
