/*
 * Streamable box for an array of GuiContainerPosition, used for CORBA out or inout parameters.
 * Encoding, decoding and the TypeCode come from GuiContainerPositionListHelper, and _read replaces
 * the array reference with a newly decoded one.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class GuiContainerPositionListHolder implements Streamable
{
  public GuiContainerPosition value[] = null;

  public GuiContainerPositionListHolder ()
  {
  }

  public GuiContainerPositionListHolder (GuiContainerPosition[] initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    value = GuiContainerPositionListHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    GuiContainerPositionListHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return GuiContainerPositionListHelper.type ();
  }

}
