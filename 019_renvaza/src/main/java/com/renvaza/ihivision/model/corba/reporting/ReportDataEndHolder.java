/*
 * Holds one ReportDataEnd union for CORBA out and inout parameters, with ReportDataEndHelper doing
 * all encoding and supplying the TypeCode.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ReportDataEndHolder implements Streamable
{
  public ReportDataEnd value = null;

  public ReportDataEndHolder ()
  {
  }

  public ReportDataEndHolder (ReportDataEnd initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (InputStream i)
  {
    value = ReportDataEndHelper.read (i);
  }

  @Override
  public void _write (OutputStream o)
  {
    // The helper asks the union for its discriminator, so a union never set through a setter or
    // _default makes this call throw BAD_OPERATION.
    ReportDataEndHelper.write (o, value);
  }

  @Override
  public TypeCode _type ()
  {
    return ReportDataEndHelper.type ();
  }

}
