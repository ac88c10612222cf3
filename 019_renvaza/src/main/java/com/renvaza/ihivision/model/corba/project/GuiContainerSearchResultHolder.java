package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Streamable box for one GuiContainerSearchResult, used to pass it as a CORBA out or inout
 * parameter. _read, _write and _type delegate to GuiContainerSearchResultHelper, and _read
 * replaces value with a newly decoded struct.
 */
public final class GuiContainerSearchResultHolder implements Streamable
{
  public GuiContainerSearchResult value = null;

  public GuiContainerSearchResultHolder ()
  {
  }

  public GuiContainerSearchResultHolder (GuiContainerSearchResult initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream i)
  {
    value = GuiContainerSearchResultHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    GuiContainerSearchResultHelper.write (o, value);
  }

  public TypeCode _type ()
  {
    return GuiContainerSearchResultHelper.type ();
  }

}
