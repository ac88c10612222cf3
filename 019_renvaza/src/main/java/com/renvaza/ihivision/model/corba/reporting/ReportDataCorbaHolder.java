/*
 * Holds one ReportDataCorba for CORBA out and inout parameters, with ReportDataCorbaHelper
 * handling encoding and the TypeCode.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ReportDataCorbaHolder implements Streamable
{
  public ReportDataCorba value = null;

  public ReportDataCorbaHolder ()
  {
  }

  public ReportDataCorbaHolder (ReportDataCorba initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (InputStream i)
  {
    // Each read swaps in a new decoded object, and references to the previous one keep the old
    // data.
    value = ReportDataCorbaHelper.read (i);
  }

  @Override
  public void _write (OutputStream o)
  {
    ReportDataCorbaHelper.write (o, value);
  }

  @Override
  public TypeCode _type ()
  {
    return ReportDataCorbaHelper.type ();
  }

}
