/*
 * Marshals the backup result enum as its integer value and describes it with an enum TypeCode.
 * insert and extract go through write and read as the other helpers do. type() builds the TypeCode
 * once and caches it.
 */
package com.renvaza.ihivision.model.corba.kernel;

public abstract class BackupOperationResultHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/kernel/BackupOperationResult:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.kernel.BackupOperationResult that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.kernel.BackupOperationResult extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Labels are listed in wire order, so under CORBA's enum encoding BOR_OK is 0 and
      // BOR_IOERROR is 2. Adding or moving a label changes which integer means which result.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (com.renvaza.ihivision.model.corba.kernel.BackupOperationResultHelper.id (), "BackupOperationResult", new String[] { "BOR_OK", "BOR_OPP_NOT_ALLOWED", "BOR_IOERROR", "BOR_OPERATION_FAILURE", "BOR_UNKNOWN", "BOR_PSM_MODULE_NOT_READY"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.kernel.BackupOperationResult read (org.omg.CORBA.portable.InputStream istream)
  {
    // Reads a CORBA long and maps it back through from_int.
    return com.renvaza.ihivision.model.corba.kernel.BackupOperationResult.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.kernel.BackupOperationResult value)
  {
    // Sends only the integer from value(), with no label text.
    ostream.write_long (value.value ());
  }

}
