/*
 * Wraps a ReportDefinitionCorba array as a CORBA out or inout parameter; reading, writing and the
 * reported TypeCode are all delegated to ReportDefinitionListHelper, which defines the sequence
 * encoding.
 */
package com.renvaza.ihivision.model.corba.reporting;

public final class ReportDefinitionListHolder implements org.omg.CORBA.portable.Streamable{
  public ReportDefinitionCorba[] value = null;

  public ReportDefinitionListHolder () {}

  public ReportDefinitionListHolder (ReportDefinitionCorba[] initialValue) {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i) {
    value = ReportDefinitionListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o) {
    ReportDefinitionListHelper.write (o,value);
  }

  public org.omg.CORBA.TypeCode _type () {
    return ReportDefinitionListHelper.type ();
  }

}
