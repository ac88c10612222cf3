/*
 * Marshals the test result enum as an integer on CORBA streams and Any values, and describes it
 * with an enum TypeCode that is built once and cached. write sends value() and read maps the
 * integer back through from_int, so both sides must share this label order.
 */
package com.renvaza.ihivision.model.corba.kernel;

public abstract class InfluxDbTestOperationResultHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/InfluxDbTestOperationResult:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The nine labels are in wire order: ITOR_OK is 0 and ITOR_SSL_ERROR is 3 under CORBA's enum
      // encoding. Inserting a label anywhere but the end renumbers every label after it.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResultHelper.id (), "InfluxDbTestOperationResult", new String[] { "ITOR_OK", "ITOR_OPP_NOT_ALLOWED", "ITOR_OPP_ERROR", "ITOR_SSL_ERROR", "ITOR_CONNECTION_NOT_ESTABLISHED", "ITOR_CCERTIFICATE_NEEDS_CONFIRMATION", "ITOR_AUTHENTICATION_FAILED", "ITOR_WRONG_PROTOCOL", "ITOR_NO_WRITE_PERMISSION"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult read (org.omg.CORBA.portable.InputStream istream)
  {
    // Reads one CORBA long and converts it with from_int.
    return com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult value)
  {
    // The enum goes on the wire as its integer only.
    ostream.write_long (value.value ());
  }

}
