package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Streamable box for an array of GuiContainerSearchResult, used for CORBA out or inout parameters.
 * All encoding, decoding and the TypeCode come from GuiContainerSearchResultListHelper, and _read
 * replaces the array reference.
 */
public final class GuiContainerSearchResultListHolder implements Streamable
{
  public GuiContainerSearchResult value[] = null;

  public GuiContainerSearchResultListHolder ()
  {
  }

  public GuiContainerSearchResultListHolder (GuiContainerSearchResult[] initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    value = GuiContainerSearchResultListHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    GuiContainerSearchResultListHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return GuiContainerSearchResultListHelper.type ();
  }

}
