/*
 * Holds an array of property IDs as longs for CORBA out and inout parameters, with
 * PropertyIDListHelper doing all encoding.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PropertyIDListHolder implements Streamable
{
  /**
   * Stays null until a constructor argument or a call to _read supplies an array.
   */
  public long value[] = null;

  public PropertyIDListHolder ()
  {
  }

  public PropertyIDListHolder (long[] initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (InputStream i)
  {
    value = PropertyIDListHelper.read (i);
  }

  @Override
  public void _write (OutputStream o)
  {
    PropertyIDListHelper.write (o, value);
  }

  @Override
  public TypeCode _type ()
  {
    return PropertyIDListHelper.type ();
  }

}
