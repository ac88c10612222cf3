/*
 * Converts ObjectInfo to and from the CORBA wire format and builds its struct TypeCode. The two
 * int arrays travel as unbounded sequences of long, each sent as a length followed by the
 * elements, and the two text fields travel as wide strings. write and read walk the seven fields
 * in the same order as the member list in type(), so any field change must be made in all three
 * places. type() builds the TypeCode once, caches it, and uses __active to answer a re-entrant
 * call with a recursive TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class ObjectInfoHelper
{

    /**
     * Encodes that into a scratch stream from the Any, then reloads the Any from those bytes under
     * the ObjectInfo TypeCode.
     */
    public static void insert (Any a, ObjectInfo that)
    {
        OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static ObjectInfo extract (Any a)
    {
        return read (a.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    static private boolean __active = false;
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    if (__active)
                    {
                        return org.omg.CORBA.ORB.init ().create_recursive_tc ( id () );
                    }
                    __active = true;
                    // Seven members in wire order: guiContainer, path, status, statusReason,
                    // statusChanged, name, gcs.
                    StructMember[] _members0 = new StructMember [7];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[0] = new StructMember (
                        "guiContainer",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (TCKind.tk_long);
                    // Bound 0 means unbounded. The long TypeCode from the line above is wrapped,
                    // giving sequence of long for path.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
                    _members0[1] = new StructMember (
                        "path",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[2] = new StructMember (
                        "status",
                        _tcOf_members0,
                        null);
                    // Bound 0 makes statusReason an unbounded wide string, matching write_wstring
                    // and read_wstring.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[3] = new StructMember (
                        "statusReason",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (TCKind.tk_boolean);
                    _members0[4] = new StructMember (
                        "statusChanged",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[5] = new StructMember (
                        "name",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (TCKind.tk_long);
                    // gcs gets the same unbounded sequence-of-long shape as path.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
                    _members0[6] = new StructMember (
                        "gcs",
                        _tcOf_members0,
                        null);
                    // Builds the struct TypeCode from the repository id, the IDL name and the
                    // seven members, and caches it.
                    __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (ObjectInfoHelper.id (), "ObjectInfo", _members0);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id ()
    {
        return __id;
    }

    private static String __id = "IDL:com/renvaza/ihivision/model/corba/project/ObjectInfo:1.0";

    public static ObjectInfo read (InputStream istream)
    {
        ObjectInfo value = new ObjectInfo ();
        value.guiContainer = istream.read_long ();
        // Sequence length prefix. The array is sized from it before the elements are read, so a
        // prefix of 3 followed by 4, 9, 2 yields path {4, 9, 2}. A negative length makes the
        // allocation throw NegativeArraySizeException.
        int _len0 = istream.read_long ();
        value.path = new int[_len0];
        istream.read_long_array (value.path, 0, _len0);
        value.status = istream.read_long ();
        value.statusReason = istream.read_wstring ();
        value.statusChanged = istream.read_boolean ();
        value.name = istream.read_wstring ();
        // _len0 is reused for the second sequence, gcs, which comes after name on the wire.
        _len0 = istream.read_long ();
        value.gcs = new int[_len0];
        istream.read_long_array (value.gcs, 0, _len0);
        return value;
    }

    /**
     * path and gcs must be non-null. A null array throws NullPointerException partway through,
     * after the fields before it have already been written to the stream.
     */
    public static void write (OutputStream ostream, ObjectInfo value)
    {
        ostream.write_long (value.guiContainer);
        // Length prefix first, then the elements. For path {4, 9}, this writes the long 2 followed
        // by 4 and 9.
        ostream.write_long (value.path.length);
        ostream.write_long_array (value.path, 0, value.path.length);
        ostream.write_long (value.status);
        ostream.write_wstring (value.statusReason);
        ostream.write_boolean (value.statusChanged);
        ostream.write_wstring (value.name);
        ostream.write_long (value.gcs.length);
        ostream.write_long_array (value.gcs, 0, value.gcs.length);
    }

}
