/*
 * Converts PsmPropertyInfo values to and from the CORBA wire format and Any containers, and builds
 * the TypeCode that describes them. write and read handle the nine fields in one fixed order: two
 * 64-bit ids, five wide strings, a 32-bit type, then one more wide string. insert and extract pass
 * an Any through those same two methods, and type() lazily builds and caches the struct TypeCode
 * that insert puts on the Any. The stream carries no field names, so the field order in read,
 * write and the TypeCode member list must stay identical.
 */
package com.renvaza.ihivision.model.corba.project;

abstract public class PsmPropertyInfoHelper
{
  /**
   * Repository id returned by id() and embedded in the struct TypeCode; both ends must use exactly
   * this text for the TypeCodes to match.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/PsmPropertyInfo:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.PsmPropertyInfo that)
  {
    // Encodes the value into a scratch stream from the Any, then has the Any read it back under
    // the struct TypeCode, so the Any holds its own encoded form of the fields.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.ihivision.model.corba.project.PsmPropertyInfo extract (org.omg.CORBA.Any a)
  {
    // Decodes straight from the Any's stream without checking the Any's TypeCode, so the caller
    // must know the Any holds a PsmPropertyInfo.
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * True only while the TypeCode is being assembled; a re-entrant call to type() in that window
   * gets a recursive TypeCode that refers to _id, instead of starting the build again.
   */
  private static boolean __active = false;
  /**
   * Synchronized on the helper class and also locking TypeCode.class, so concurrent first calls
   * build the TypeCode once; once it is cached, later calls skip both checks and return the same
   * instance.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0monitor = new org.omg.CORBA.StructMember [9];
          org.omg.CORBA.TypeCode _tcOf_members0monitor = null;
          _tcOf_members0monitor = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);        
          _members0monitor [0] = new org.omg.CORBA.StructMember (
            "psmId",
            _tcOf_members0monitor,
            null);
          _tcOf_members0monitor = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);        
          _members0monitor [1] = new org.omg.CORBA.StructMember (
            "propertyId",
            _tcOf_members0monitor,
            null);
          // Bound 0 means an unbounded wide string, which matches the read_wstring and
          // write_wstring calls for this and the other string members.
          _tcOf_members0monitor = org.omg.CORBA.ORB.init ().create_wstring_tc (0);        
          _members0monitor [2] = new org.omg.CORBA.StructMember (
            "psmLabel",
            _tcOf_members0monitor,
            null);
          _tcOf_members0monitor = org.omg.CORBA.ORB.init ().create_wstring_tc (0);        
          _members0monitor [3] = new org.omg.CORBA.StructMember (
            "psmModuleId",
            _tcOf_members0monitor,
            null);
          _tcOf_members0monitor = org.omg.CORBA.ORB.init ().create_wstring_tc (0);        
          _members0monitor [4] = new org.omg.CORBA.StructMember (
            "propertyLabel",
            _tcOf_members0monitor,
            null);
          _tcOf_members0monitor = org.omg.CORBA.ORB.init ().create_wstring_tc (0);        
          _members0monitor [5] = new org.omg.CORBA.StructMember (
            "parentPropertyLabel",
            _tcOf_members0monitor,
            null);
          _tcOf_members0monitor = org.omg.CORBA.ORB.init ().create_wstring_tc (0);        
          _members0monitor [6] = new org.omg.CORBA.StructMember (
            "propertyName",
            _tcOf_members0monitor,
            null);
          // tk_long is the 32-bit kind, matching the int propertyType handled by read_long and
          // write_long, while the two ids above use the 64-bit tk_longlong.
          _tcOf_members0monitor = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);        
          _members0monitor [7] = new org.omg.CORBA.StructMember (
            "propertyType",
            _tcOf_members0monitor,
            null);
          _tcOf_members0monitor = org.omg.CORBA.ORB.init ().create_wstring_tc (0);        
          _members0monitor [8] = new org.omg.CORBA.StructMember (
            "statusConfigString",
            _tcOf_members0monitor,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (PsmPropertyInfoHelper.id (),"PsmPropertyInfo",_members0monitor);
          // Cleared only after __typeCode is set, so any later call finds the cached TypeCode and
          // never sees the flag.
          __active = false;
        }
      }
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.renvaza.ihivision.model.corba.project.PsmPropertyInfo read (org.omg.CORBA.portable.InputStream istream)
  {
    // Fields are consumed in the same order that write produces them; reading one out of place
    // would shift every later field.
    com.renvaza.ihivision.model.corba.project.PsmPropertyInfo value = new com.renvaza.ihivision.model.corba.project.PsmPropertyInfo ();
    value.psmId = istream.read_longlong ();
    value.propertyId = istream.read_longlong ();
    value.psmLabel = istream.read_wstring ();
    value.psmModuleId = istream.read_wstring ();
    value.propertyLabel = istream.read_wstring ();
    value.parentPropertyLabel = istream.read_wstring ();
    value.propertyName = istream.read_wstring ();
    value.propertyType = istream.read_long ();
    value.statusConfigString = istream.read_wstring ();
    return value;
  }

  /**
   * Writes the fields in the order of the TypeCode members, with no length or name markers between
   * them.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.PsmPropertyInfo value)
  {
    ostream.write_longlong (value.psmId);
    ostream.write_longlong (value.propertyId);
    ostream.write_wstring (value.psmLabel);
    ostream.write_wstring (value.psmModuleId);
    ostream.write_wstring (value.propertyLabel);
    ostream.write_wstring (value.parentPropertyLabel);
    ostream.write_wstring (value.propertyName);
    ostream.write_long (value.propertyType);
    ostream.write_wstring (value.statusConfigString);
  }

}
