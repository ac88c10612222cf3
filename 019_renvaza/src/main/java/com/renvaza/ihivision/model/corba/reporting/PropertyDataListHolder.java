/*
 * Holds an array of PropertyData for CORBA out and inout parameters, with PropertyDataListHelper
 * doing all encoding and supplying the TypeCode.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PropertyDataListHolder implements Streamable
{
  public PropertyData value[] = null;

  public PropertyDataListHolder ()
  {
  }

  /**
   * Keeps the caller's array reference itself, so later changes to that array are visible through
   * this holder.
   */
  public PropertyDataListHolder (PropertyData[] initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (InputStream i)
  {
    value = PropertyDataListHelper.read (i);
  }

  @Override
  public void _write (OutputStream o)
  {
    PropertyDataListHelper.write (o, value);
  }

  @Override
  public TypeCode _type ()
  {
    return PropertyDataListHelper.type ();
  }

}
