/*
 * Holds an array of GuiContainerConnectionInfo as a Streamable for CORBA out or inout parameters.
 * Encoding, decoding and the TypeCode come from GuiContainerConnectionInfoListHelper, and _read
 * replaces the array reference instead of filling the existing array.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class GuiContainerConnectionInfoListHolder implements Streamable
{
  public GuiContainerConnectionInfo value[] = null;

  public GuiContainerConnectionInfoListHolder ()
  {
  }

  public GuiContainerConnectionInfoListHolder (GuiContainerConnectionInfo[] initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    value = GuiContainerConnectionInfoListHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    GuiContainerConnectionInfoListHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return GuiContainerConnectionInfoListHelper.type ();
  }

}
