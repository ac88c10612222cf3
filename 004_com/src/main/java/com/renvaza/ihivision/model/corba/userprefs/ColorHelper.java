/*
 * Marshals the Color struct of three CORBA longs (red, green, blue) between Java objects, CDR
 * streams and Any values. read and write handle the stream form in the fixed order red, green,
 * blue, and insert and extract route an Any through those two methods. type() builds the struct
 * TypeCode once and caches it in static state shared by all callers. PrefValueHelper reuses both
 * the TypeCode and read/write for the union's colour branch.
 */
package com.renvaza.ihivision.model.corba.userprefs;

// -*- J2SE -*

/**
 * used to insert(to an any), extract(from an any), read (from
 * a stream), write (to a stream) and get type code for Color class.
 */
public abstract class ColorHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/model/corba/userprefs/Color:1.0";

    /**
     * The value is written into a fresh stream taken from the Any, then read_value loads those
     * bytes back into the Any together with the struct TypeCode, so the Any holds its own encoded
     * form.
     */
    public static void insert (org.omg.CORBA.Any a, Color that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static Color extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * True only while the members are being assembled; a reentrant call on the same thread in that
     * span gets a recursive TypeCode by id instead of looping.
     */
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
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
                    _members0[0] = new org.omg.CORBA.StructMember (
                      "red",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
                    _members0[1] = new org.omg.CORBA.StructMember (
                      "green",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
                    _members0[2] = new org.omg.CORBA.StructMember (
                      "blue",
                      _tcOf_members0,
                      null);
                    __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (ColorHelper.id (), "Color", _members0);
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

    /**
     * Fields are read in the same order write() emits them and the TypeCode lists them; changing
     * one order without the others misreads every following value on the stream.
     */
    public static Color read (org.omg.CORBA.portable.InputStream istream)
    {
        Color value = new Color ();
        value.red = istream.read_long ();
        value.green = istream.read_long ();
        value.blue = istream.read_long ();
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, Color value)
    {
        ostream.write_long (value.red);
        ostream.write_long (value.green);
        ostream.write_long (value.blue);
    }

}
