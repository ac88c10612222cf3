/*
 * Holds one PropertyDataSet for CORBA out and inout parameters, passing reading, writing and the
 * TypeCode to PropertyDataSetHelper.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PropertyDataSetHolder implements Streamable
{
  public PropertyDataSet value = null;

  public PropertyDataSetHolder ()
  {
  }

  public PropertyDataSetHolder (PropertyDataSet initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (InputStream i)
  {
    // Reading always installs a new decoded object, so earlier references to the old value are not
    // updated.
    value = PropertyDataSetHelper.read (i);
  }

  @Override
  public void _write (OutputStream o)
  {
    PropertyDataSetHelper.write (o, value);
  }

  @Override
  public TypeCode _type ()
  {
    return PropertyDataSetHelper.type ();
  }

}
