/*
 * Streamable box for an array of GuiContainerConnectionsElsewhereInfo, used for CORBA out or inout
 * parameters. Reading, writing and the TypeCode all come from
 * GuiContainerConnectionsElsewhereInfoListHelper, and _read swaps in a newly decoded array in
 * place of the old reference.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class GuiContainerConnectionsElsewhereInfoListHolder implements Streamable
{
  public GuiContainerConnectionsElsewhereInfo value[] = null;

  public GuiContainerConnectionsElsewhereInfoListHolder ()
  {
  }

  public GuiContainerConnectionsElsewhereInfoListHolder (GuiContainerConnectionsElsewhereInfo[] initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    value = GuiContainerConnectionsElsewhereInfoListHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    GuiContainerConnectionsElsewhereInfoListHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return GuiContainerConnectionsElsewhereInfoListHelper.type ();
  }

}
