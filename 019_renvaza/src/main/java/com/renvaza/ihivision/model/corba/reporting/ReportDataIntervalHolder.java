/*
 * Holds one ReportDataInterval for CORBA out and inout parameters, passing reading, writing and
 * the TypeCode to ReportDataIntervalHelper.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ReportDataIntervalHolder implements Streamable
{
  public ReportDataInterval value = null;

  public ReportDataIntervalHolder ()
  {
  }

  public ReportDataIntervalHolder (ReportDataInterval initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (InputStream i)
  {
    // Reading replaces the held reference with a new decoded interval and does not update the old
    // object in place.
    value = ReportDataIntervalHelper.read (i);
  }

  @Override
  public void _write (OutputStream o)
  {
    ReportDataIntervalHelper.write (o, value);
  }

  @Override
  public TypeCode _type ()
  {
    return ReportDataIntervalHelper.type ();
  }

}
