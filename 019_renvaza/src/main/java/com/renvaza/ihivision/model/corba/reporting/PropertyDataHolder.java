/*
 * Holds one PropertyData for CORBA out and inout parameters, passing streaming and TypeCode lookup
 * to PropertyDataHelper.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PropertyDataHolder implements Streamable
{
  public PropertyData value = null;

  public PropertyDataHolder ()
  {
  }

  public PropertyDataHolder (PropertyData initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (InputStream i)
  {
    value = PropertyDataHelper.read (i);
  }

  @Override
  public void _write (OutputStream o)
  {
    // The value goes to the helper as it is, so a null left by the no-argument constructor reaches
    // the helper unchanged.
    PropertyDataHelper.write (o, value);
  }

  @Override
  public TypeCode _type ()
  {
    return PropertyDataHelper.type ();
  }

}
