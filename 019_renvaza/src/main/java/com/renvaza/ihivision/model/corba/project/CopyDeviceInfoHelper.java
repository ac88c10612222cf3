/*
 * Converts CopyDeviceInfo structs to and from CORBA streams and Any values, and builds the
 * matching struct TypeCode once, on first request. read, write and type all list the eight fields
 * in the same order, and that shared order is what keeps the wire layout consistent. insert and
 * extract reuse write and read, so a change to the struct needs the same edit in all three places.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;

public abstract class CopyDeviceInfoHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/CopyDeviceInfo:1.0";

    public static void insert (org.omg.CORBA.Any a, CopyDeviceInfo that)
    {
        // Writes through a stream that the Any creates, then read_value loads those bytes back
        // into the Any, so the Any ends up holding the encoded struct and its TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static CopyDeviceInfo extract (org.omg.CORBA.Any a)
    {
        // Decodes the Any's contents with read, field by field in the order that write uses.
        return read (a.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    /**
     * Set while the TypeCode is being built, so that a nested call to type() can be detected.
     */
    private static boolean __active = false;
    public static synchronized TypeCode type ()
    {
        // The method is synchronized and the block below also locks TypeCode.class; the outer null
        // test skips the inner lock once the TypeCode is cached, and the inner test stops a second
        // build.
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    if (__active)
                    {
                        // Re-entry during construction returns a recursive TypeCode that refers to
                        // this struct by its ID, instead of starting the build again.
                        return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
                    }
                    __active = true;
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [8];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    // tk_long is CORBA's 32-bit integer, matching the Java int guiId; tk_longlong
                    // below is 64-bit, for the long deviceDbId.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
                    _members0[0] = new org.omg.CORBA.StructMember (
                      "guiId",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
                    _members0[1] = new org.omg.CORBA.StructMember (
                      "deviceDbId",
                      _tcOf_members0,
                      null);
                    // A bound of 0 makes an unbounded wide string; all five String fields use
                    // this.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[2] = new org.omg.CORBA.StructMember (
                      "sourceIpAddress",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[3] = new org.omg.CORBA.StructMember (
                      "sourceName",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[4] = new org.omg.CORBA.StructMember (
                      "sourceFolder",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[5] = new org.omg.CORBA.StructMember (
                      "destinationIpAddress",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[6] = new org.omg.CORBA.StructMember (
                      "destinationIpAddressCalculated",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
                    _members0[7] = new org.omg.CORBA.StructMember (
                      "destIpAddrAlreadyUsed",
                      _tcOf_members0,
                      null);
                    // Caches the finished TypeCode and clears the re-entry flag, so later calls
                    // return it without rebuilding.
                    __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (CopyDeviceInfoHelper.id (), "CopyDeviceInfo", _members0);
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

    public static CopyDeviceInfo read (org.omg.CORBA.portable.InputStream istream)
    {
        // Fields are read in exactly the order write emits them; reading them out of order would
        // shift every later field.
        CopyDeviceInfo value = new CopyDeviceInfo ();
        value.guiId = istream.read_long ();
        value.deviceDbId = istream.read_longlong ();
        value.sourceIpAddress = istream.read_wstring ();
        value.sourceName = istream.read_wstring ();
        value.sourceFolder = istream.read_wstring ();
        value.destinationIpAddress = istream.read_wstring ();
        value.destinationIpAddressCalculated = istream.read_wstring ();
        value.destIpAddrAlreadyUsed = istream.read_boolean ();
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, CopyDeviceInfo value)
    {
        // A null value throws NullPointerException here, at the first field access.
        ostream.write_long (value.guiId);
        ostream.write_longlong (value.deviceDbId);
        ostream.write_wstring (value.sourceIpAddress);
        ostream.write_wstring (value.sourceName);
        ostream.write_wstring (value.sourceFolder);
        ostream.write_wstring (value.destinationIpAddress);
        ostream.write_wstring (value.destinationIpAddressCalculated);
        ostream.write_boolean (value.destIpAddrAlreadyUsed);
    }

}
