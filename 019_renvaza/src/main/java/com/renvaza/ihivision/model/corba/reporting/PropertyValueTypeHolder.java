/*
 * Holds one PropertyValueType for CORBA out and inout parameters, passing reading, writing and the
 * TypeCode to PropertyValueTypeHelper.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PropertyValueTypeHolder implements Streamable
{
  public PropertyValueType value = null;

  public PropertyValueTypeHolder ()
  {
  }

  public PropertyValueTypeHolder (PropertyValueType initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (InputStream i)
  {
    value = PropertyValueTypeHelper.read (i);
  }

  @Override
  public void _write (OutputStream o)
  {
    PropertyValueTypeHelper.write (o, value);
  }

  @Override
  public TypeCode _type ()
  {
    // Returns the helper's TypeCode, which tells the ORB how to marshal the held value.
    return PropertyValueTypeHelper.type ();
  }

}
