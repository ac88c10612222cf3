/*
 * Wraps one MonitoredPropertyDataType in a mutable Streamable container so an ORB can fill or send
 * it as an out or inout parameter, with all encoding and type lookup passed to
 * MonitoredPropertyDataTypeHelper.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class MonitoredPropertyDataTypeHolder implements Streamable
{
  public MonitoredPropertyDataType value = null;

  public MonitoredPropertyDataTypeHolder ()
  {
  }

  public MonitoredPropertyDataTypeHolder (MonitoredPropertyDataType initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (InputStream i)
  {
    // Replaces the held reference with a freshly decoded instance instead of changing the old one
    // in place.
    value = MonitoredPropertyDataTypeHelper.read (i);
  }

  @Override
  public void _write (OutputStream o)
  {
    MonitoredPropertyDataTypeHelper.write (o, value);
  }

  @Override
  public TypeCode _type ()
  {
    return MonitoredPropertyDataTypeHelper.type ();
  }

}
