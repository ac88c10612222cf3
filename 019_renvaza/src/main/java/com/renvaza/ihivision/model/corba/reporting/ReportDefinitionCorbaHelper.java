/*
 * Marshals ReportDefinitionCorba structs field by field and builds the matching struct TypeCode.
 * read and write must follow the order of the seven TypeCode members: a 64-bit ID, two wide
 * strings, a property ID sequence, another wide string, and then ReportType and ChartType through
 * their helpers. insert and extract move values into and out of an Any through these same
 * routines.
 */
package com.renvaza.ihivision.model.corba.reporting;

public abstract class ReportDefinitionCorbaHelper {
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ReportDefinitionCorba:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba that) {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba extract (org.omg.CORBA.Any a) {
    // Reads straight from the Any's stream without comparing the Any's TypeCode against type().
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type () {
    if (__typeCode == null) {
      synchronized (org.omg.CORBA.TypeCode.class) {
        if (__typeCode == null) {
          // __active is true only while this thread is building the TypeCode. A re-entrant call
          // from a member's type() during that build gets a recursive TypeCode that refers to this
          // id, rather than recursing without end.
          if (__active) {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember _members0[] = new org.omg.CORBA.StructMember [7];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          // reportID is a longlong wrapped in the scheduler ID alias, so the TypeCode names the
          // member ID rather than a bare 64-bit integer.
          _tcOf_members0 = org.omg.CORBA.ORB.init () .create_alias_tc (com.renvaza.ihivision.model.corba.scheduler.IDHelper.id (), "ID", _tcOf_members0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "reportID",
            _tcOf_members0,
            null);
          // A bound of 0 makes the wide string unbounded.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "reportName",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "title",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
          _tcOf_members0 = org.omg.CORBA.ORB.init () .create_alias_tc (com.renvaza.ihivision.model.corba.scheduler.IDHelper.id (), "ID", _tcOf_members0);
          // Builds the property list type from the inside out: longlong, aliased as ID, wrapped in
          // an unbounded sequence, then aliased as PropertyIDList.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init () .create_alias_tc (com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper.id (), "PropertyIDList", _tcOf_members0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "propertyList",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "layoutName",
            _tcOf_members0,
            null);
          _tcOf_members0 = com.renvaza.ihivision.model.corba.reporting.ReportTypeHelper.type ();
          _members0[5] = new org.omg.CORBA.StructMember (
            "reportType",
            _tcOf_members0,
            null);
          _tcOf_members0 = com.renvaza.ihivision.model.corba.reporting.ChartTypeHelper.type ();
          _members0[6] = new org.omg.CORBA.StructMember (
            "chartType",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (id (), "ReportDefinitionCorba", _members0);
          __active = false;
        }
      }
    }
    return __typeCode;
  }

  public static String id () {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba read (org.omg.CORBA.portable.InputStream istream) {
    com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba value = new com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba ();
    // Reads follow the TypeCode member order; reordering read or write without the other misreads
    // every field after the change.
    value.reportID = istream.read_longlong ();
    value.reportName = istream.read_wstring ();
    value.title = istream.read_wstring ();
    value.propertyList = com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper.read (istream);
    value.layoutName = istream.read_wstring ();
    value.reportType = com.renvaza.ihivision.model.corba.reporting.ReportTypeHelper.read (istream);
    value.chartType = com.renvaza.ihivision.model.corba.reporting.ChartTypeHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba value) {
    ostream.write_longlong (value.reportID);
    // Strings go through write_wstring, matching the wstring TypeCode members and the read_wstring
    // calls in read.
    ostream.write_wstring (value.reportName);
    ostream.write_wstring (value.title);
    com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper.write (ostream, value.propertyList);
    ostream.write_wstring (value.layoutName);
    com.renvaza.ihivision.model.corba.reporting.ReportTypeHelper.write (ostream, value.reportType);
    com.renvaza.ihivision.model.corba.reporting.ChartTypeHelper.write (ostream, value.chartType);
  }

}
