/*
 * Maps the RestorePrepOperationResult enum to and from CORBA streams and Any values, encoding each
 * constant as a single 32-bit integer. insert and extract wrap write and read around an Any. type
 * lazily builds one shared enum TypeCode under the repository id returned by id().
 */
package com.renvaza.ihivision.model.corba.kernel;

abstract public class RestorePrepOperationResultHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/RestorePrepOperationResult:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The member names are listed by position, so index n here should name the constant that
      // from_int returns for n.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResultHelper.id (), "RestorePrepOperationResult", new String[] { "BVR_OK", "BVR_OPP_NOT_ALLOWED", "BVR_IOERROR", "BVR_NOT_SUPPORTED", "BVR_UNKNOWN", "BVR_PSM_MODULE_NOT_READY"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult read (org.omg.CORBA.portable.InputStream istream)
  {
    // Any integer read from the stream is passed straight to from_int, and range handling is left
    // to it.
    return com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult value)
  {
    // value() is the integer sent on the wire, and it is the same integer that read hands back to
    // from_int.
    ostream.write_long (value.value ());
  }

}
