package com.renvaza.multiconfig.corba.idlsource;


abstract public class ObjectValuesCorbaHelper
{
  private static String  _id = "IDL:com/renvaza/multiconfig/corba/idlsource/ObjectValuesCorba:1.0";

  public static void insert (org.omg.CORBA.Any a, com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba extract (org.omg.CORBA.Any a)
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
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_octet));
          _members0[0] = new org.omg.CORBA.StructMember (
            "configIdentity",
            _tcOf_members0,
            null);
          _tcOf_members0 = com.renvaza.multiconfig.corba.idlsource.ConfigValueTableCorbaHelper.type ();
          _members0[1] = new org.omg.CORBA.StructMember (
            "valueTable",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (ObjectValuesCorbaHelper.id (), "ObjectValuesCorba", _members0);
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

  public static com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba read (org.omg.CORBA.portable.InputStream istream)
  {
    com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba value = new com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba ();
    int configIdentity_len = istream.read_long ();
    value.configIdentity = new byte[configIdentity_len];
    istream.read_octet_array (value.configIdentity, 0, configIdentity_len);
    value.valueTable = com.renvaza.multiconfig.corba.idlsource.ConfigValueTableCorbaHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba value)
  {
    ostream.write_long (value.configIdentity.length);
    ostream.write_octet_array (value.configIdentity, 0, value.configIdentity.length);
    com.renvaza.multiconfig.corba.idlsource.ConfigValueTableCorbaHelper.write (ostream, value.valueTable);
  }

}
