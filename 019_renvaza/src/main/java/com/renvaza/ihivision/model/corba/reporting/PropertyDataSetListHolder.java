/*
 * Holds an array of PropertyDataSet for CORBA out and inout parameters, with
 * PropertyDataSetListHelper handling encoding and the TypeCode.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PropertyDataSetListHolder implements Streamable
{
  public PropertyDataSet value[] = null;

  public PropertyDataSetListHolder ()
  {
  }

  /**
   * Stores the given array reference directly, so the caller and this holder share the same array.
   */
  public PropertyDataSetListHolder (PropertyDataSet[] initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (InputStream i)
  {
    value = PropertyDataSetListHelper.read (i);
  }

  @Override
  public void _write (OutputStream o)
  {
    PropertyDataSetListHelper.write (o, value);
  }

  @Override
  public TypeCode _type ()
  {
    return PropertyDataSetListHelper.type ();
  }

}
