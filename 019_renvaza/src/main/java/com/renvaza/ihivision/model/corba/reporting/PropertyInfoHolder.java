/*
 * Holds one PropertyInfo for CORBA out and inout parameters, passing streaming and the TypeCode to
 * PropertyInfoHelper.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PropertyInfoHolder implements Streamable
{
  public PropertyInfo value = null;

  public PropertyInfoHolder ()
  {
  }

  public PropertyInfoHolder (PropertyInfo initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (InputStream i)
  {
    // Replaces the field with the object the helper decodes and does not merge it into the
    // previous value.
    value = PropertyInfoHelper.read (i);
  }

  @Override
  public void _write (OutputStream o)
  {
    PropertyInfoHelper.write (o, value);
  }

  @Override
  public TypeCode _type ()
  {
    return PropertyInfoHelper.type ();
  }

}
