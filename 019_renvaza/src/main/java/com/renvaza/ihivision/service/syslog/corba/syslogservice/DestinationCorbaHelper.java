/*
 * Converts DestinationCorba structs to and from CORBA streams and Any values, and describes them
 * with a struct TypeCode. The write and read methods handle the fields in one fixed order (port,
 * ip, transport). insert marshals the value into an output stream, then loads the Any from that
 * stream's input, and extract unmarshals it again. type() builds the TypeCode once and caches it
 * in a static field.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

abstract public class DestinationCorbaHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/service/syslog/corba/syslogservice/DestinationCorba:1.0";

  public static void insert (org.omg.CORBA.Any a, DestinationCorba that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    // The Any's type is set first, so read_value decodes the stream as this struct.
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static DestinationCorba extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // __active is true while the TypeCode is being built, so a reentrant call gets a
          // recursive TypeCode naming _id instead of looping.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new org.omg.CORBA.StructMember (
            "port",
            _tcOf_members0,
            null);
          // A bound of 0 means an unbounded wide string.
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "ip",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "transport",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (DestinationCorbaHelper.id (),"DestinationCorba",_members0);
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

  public static DestinationCorba read (org.omg.CORBA.portable.InputStream istream)
  {
    DestinationCorba value = new DestinationCorba ();
    // Fields must be read in the same order write emits them and type() lists them, or the values
    // shift.
    value.port = istream.read_long ();
    value.ip = istream.read_wstring ();
    value.transport = istream.read_long ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, DestinationCorba value)
  {
    ostream.write_long (value.port);
    ostream.write_wstring (value.ip);
    ostream.write_long (value.transport);
  }

}
