/*
 * Converts MonitorConnectionData to and from the CORBA wire format and describes it with a struct
 * TypeCode. write emits the six booleans and then the three ints as CORBA longs, and read consumes
 * them in the same order. Those two methods and the member list in type() must change together.
 * insert round-trips a value through a temporary output stream into an Any tagged with type(), and
 * extract decodes straight from the Any's stream. type() builds the TypeCode on first use and
 * caches it in a static field.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class MonitorConnectionDataHelper
{

    /**
     * Encodes that into a scratch stream from the Any, then loads those bytes back into the Any
     * under this struct's TypeCode. A null that fails in write on the first field access.
     */
    public static void insert (Any a, MonitorConnectionData that)
    {
        OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    /**
     * Decodes the Any's contents with read. The Any's TypeCode is not compared before decoding.
     */
    public static MonitorConnectionData extract (Any a)
    {
        return read (a.create_input_stream ());
    }

    /**
     * Cached TypeCode: null until the first call to type() completes, then returned on every later
     * call.
     */
    private static TypeCode __typeCode = null;
    /**
     * True only while type() is building the TypeCode. A re-entrant call during that build gets a
     * recursive TypeCode by repository id instead of starting a second build.
     */
    static private boolean __active = false;
    synchronized public static TypeCode type ()
    {
        // The method lock serialises callers of this helper. The inner lock is on TypeCode.class,
        // and the null check is repeated inside it before anything is built.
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
                    // One StructMember per field, in the order write and read use. Entries 0 to 5
                    // are the booleans.
                    StructMember[] _members0 = new StructMember [9];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (TCKind.tk_boolean);
                    _members0[0] = new StructMember (
                        "monitorConnection",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (TCKind.tk_boolean);
                    _members0[1] = new StructMember (
                        "pollingPortLink",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (TCKind.tk_boolean);
                    _members0[2] = new StructMember (
                        "pollingPortLoad",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (TCKind.tk_boolean);
                    _members0[3] = new StructMember (
                        "pollingPortRedundancy",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (TCKind.tk_boolean);
                    _members0[4] = new StructMember (
                        "pollingPortWlan",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (TCKind.tk_boolean);
                    _members0[5] = new StructMember (
                        "pollingPortWlanSnr",
                        _tcOf_members0,
                        null);
                    // Entries 6 to 8 describe the int fields as CORBA long, matching write_long
                    // and read_long.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[6] = new StructMember (
                        "pollingInterval",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[7] = new StructMember (
                        "recordLoadHistoryBufferSize",
                        _tcOf_members0,
                        null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (TCKind.tk_long);
                    _members0[8] = new StructMember (
                        "recordSnrHistoryBufferSize",
                        _tcOf_members0,
                        null);
                    // The struct TypeCode combines the repository id, the IDL name and the nine
                    // members, and is stored for reuse.
                    __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (MonitorConnectionDataHelper.id (), "MonitorConnectionData", _members0);
                    // Clears the guard once the TypeCode is cached.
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

    private static String __id = "IDL:com/renvaza/ihivision/model/corba/project/MonitorConnectionData:1.0";

    /**
     * Starts from a default-constructed instance and overwrites each field in wire order: six
     * booleans, then pollingInterval and the two buffer sizes.
     */
    public static MonitorConnectionData read (InputStream istream)
    {
        MonitorConnectionData value = new MonitorConnectionData ();
        value.monitorConnection = istream.read_boolean ();
        value.pollingPortLink = istream.read_boolean ();
        value.pollingPortLoad = istream.read_boolean ();
        value.pollingPortRedundancy = istream.read_boolean ();
        value.pollingPortWlan = istream.read_boolean ();
        value.pollingPortWlanSnr = istream.read_boolean ();
        value.pollingInterval = istream.read_long ();
        value.recordLoadHistoryBufferSize = istream.read_long ();
        value.recordSnrHistoryBufferSize = istream.read_long ();
        return value;
    }

    /**
     * For all flags true and ints 30, 100, 50, the stream gets six true booleans and then the
     * longs 30, 100 and 50, which is exactly the sequence read expects.
     */
    public static void write (OutputStream ostream, MonitorConnectionData value)
    {
        ostream.write_boolean (value.monitorConnection);
        ostream.write_boolean (value.pollingPortLink);
        ostream.write_boolean (value.pollingPortLoad);
        ostream.write_boolean (value.pollingPortRedundancy);
        ostream.write_boolean (value.pollingPortWlan);
        ostream.write_boolean (value.pollingPortWlanSnr);
        ostream.write_long (value.pollingInterval);
        ostream.write_long (value.recordLoadHistoryBufferSize);
        ostream.write_long (value.recordSnrHistoryBufferSize);
    }

}
