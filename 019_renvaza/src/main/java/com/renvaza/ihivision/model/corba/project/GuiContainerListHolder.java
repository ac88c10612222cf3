/*
 * Streamable box for an int array, used to pass it as a CORBA out or inout parameter. Reading,
 * writing and the TypeCode all come from GuiContainerListHelper, and _read replaces the array
 * reference.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class GuiContainerListHolder implements Streamable
{
  public int value[] = null;

  public GuiContainerListHolder ()
  {
  }

  public GuiContainerListHolder (int[] initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    value = GuiContainerListHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    GuiContainerListHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return GuiContainerListHelper.type ();
  }

}
