/*
 * Encodes ObjectInfo to and from CORBA streams and Any values, and builds its struct TypeCode. The
 * two int arrays travel as unbounded sequences of IDL long, and the two strings travel as
 * unbounded wide strings. write, read and type() all list the seven members in the same order. The
 * TypeCode is built once under a lock and cached for later calls.
 */
package com.renvaza.ihivision.model.corba.project;

public abstract class ObjectInfoHelper
{
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/ObjectInfo:1.0";

    /**
     * Writes into a detached stream first, then loads those bytes into the Any with this TypeCode.
     */
    public static void insert(org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.ObjectInfo that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * Reads from the Any's stream without checking its TypeCode.
     */
    public static com.renvaza.ihivision.model.corba.project.ObjectInfo extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Set during the build, so a re-entrant call returns a recursive TypeCode for this id rather
     * than looping.
     */
    private static boolean __active = false;
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    if (__active)
                    {
                        return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    // Seven members in wire order. The two sequence members wrap tk_long, and the
                    // two text members are wide strings.
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [7];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members0[0] = new org.omg.CORBA.StructMember(
                            "guiContainer",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    // A bound of 0 in create_sequence_tc means the sequence has no length limit.
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
                    _members0[1] = new org.omg.CORBA.StructMember(
                            "path",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members0[2] = new org.omg.CORBA.StructMember(
                            "status",
                            _tcOf_members0,
                            null);
                    // A bound of 0 makes the wide string unbounded.
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members0[3] = new org.omg.CORBA.StructMember(
                            "statusReason",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
                    _members0[4] = new org.omg.CORBA.StructMember(
                            "statusChanged",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members0[5] = new org.omg.CORBA.StructMember(
                            "name",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
                    _members0[6] = new org.omg.CORBA.StructMember(
                            "gcs",
                            _tcOf_members0,
                            null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(id(),
                            "ObjectInfo",
                            _members0);
                    // Reset once the cached TypeCode exists.
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    /**
     * Fields are read in the exact order that write emits them.
     */
    public static com.renvaza.ihivision.model.corba.project.ObjectInfo read(org.omg.CORBA.portable.InputStream istream)
    {
        com.renvaza.ihivision.model.corba.project.ObjectInfo value = new com.renvaza.ihivision.model.corba.project.ObjectInfo();
        value.guiContainer = istream.read_long();
        // A sequence arrives as its element count followed by that many longs, so the array is
        // sized from that count before the bulk read.
        int _len0 = istream.read_long();
        value.path = new int[_len0];
        istream.read_long_array(value.path, 0, _len0);
        value.status = istream.read_long();
        value.statusReason = istream.read_wstring();
        value.statusChanged = istream.read_boolean();
        value.name = istream.read_wstring();
        // gcs uses the same count-then-elements layout as path.
        int _len1 = istream.read_long();
        value.gcs = new int[_len1];
        istream.read_long_array(value.gcs, 0, _len1);
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.ObjectInfo value)
    {
        ostream.write_long(value.guiContainer);
        // Example: path {3, 7} goes out as 2, 3, 7, and an empty path goes out as the single value
        // 0. path and gcs must be non-null, since their lengths are read.
        ostream.write_long(value.path.length);
        ostream.write_long_array(value.path, 0, value.path.length);
        ostream.write_long(value.status);
        // Both text fields use wide strings, matching the tk_wstring members in type() and the
        // read_wstring calls in read.
        ostream.write_wstring(value.statusReason);
        ostream.write_boolean(value.statusChanged);
        ostream.write_wstring(value.name);
        ostream.write_long(value.gcs.length);
        ostream.write_long_array(value.gcs, 0, value.gcs.length);
    }

}
