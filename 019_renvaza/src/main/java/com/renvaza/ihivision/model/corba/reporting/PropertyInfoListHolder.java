/*
 * Holds an array of PropertyInfo for CORBA out and inout parameters, with PropertyInfoListHelper
 * handling encoding and the TypeCode.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PropertyInfoListHolder implements Streamable
{
  public PropertyInfo value[] = null;

  public PropertyInfoListHolder ()
  {
  }

  /**
   * Keeps the caller's array reference, so any later change to that array shows through this
   * holder.
   */
  public PropertyInfoListHolder (PropertyInfo[] initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (InputStream i)
  {
    value = PropertyInfoListHelper.read (i);
  }

  @Override
  public void _write (OutputStream o)
  {
    PropertyInfoListHelper.write (o, value);
  }

  @Override
  public TypeCode _type ()
  {
    return PropertyInfoListHelper.type ();
  }

}
