/*
 * Encodes and decodes DeviceInfo structs on CORBA streams and in Any values, and builds their
 * struct TypeCode once, on first request. The 17 fields appear in one fixed order in type(), read
 * and write, and each of the three calls ObjectInfoHelper for the nested first field. insert and
 * extract are built on write and read, so this one field order defines both the wire layout and
 * what an Any holds. Adding or moving a field needs the same edit in all three methods.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;

public abstract class DeviceInfoHelper
{
    /**
     * Repository ID passed to create_struct_tc and to create_recursive_tc.
     */
    private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/DeviceInfo:1.0";

    public static void insert (org.omg.CORBA.Any a, DeviceInfo that)
    {
        // Encodes into a stream made by the Any itself, then read_value loads those bytes into the
        // Any together with this type's TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static DeviceInfo extract (org.omg.CORBA.Any a)
    {
        // Decodes the Any's current contents with read, in the same field order as write.
        return read (a.create_input_stream ());
    }

    /**
     * Cached after the first complete build and assigned nowhere else afterwards.
     */
    private static TypeCode __typeCode = null;
    /**
     * True while the TypeCode is being built; it guards against re-entry.
     */
    private static boolean __active = false;
    public static synchronized TypeCode type ()
    {
        // Both the method's own lock and the TypeCode.class lock are held while building, so
        // concurrent first calls build the TypeCode once; the outer null test avoids the inner
        // lock once it is cached.
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    if (__active)
                    {
                        // Reached when building re-enters type(); the only call here that can do
                        // so is ObjectInfoHelper.type(). It returns a recursive reference by ID
                        // instead of recursing indefinitely.
                        return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
                    }
                    __active = true;
                    // Seventeen entries, one per DeviceInfo field, in declaration order.
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [17];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    // Runs while this thread holds the TypeCode.class lock, which
                    // CopyDeviceInfoHelper also takes, so the nested build happens under that same
                    // lock.
                    _tcOf_members0 = ObjectInfoHelper.type ();
                    _members0[0] = new org.omg.CORBA.StructMember (
                      "objectInfo",
                      _tcOf_members0,
                      null);
                    // A bound of 0 means an unbounded wide string; every String field of
                    // DeviceInfo uses this.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[1] = new org.omg.CORBA.StructMember (
                      "device",
                      _tcOf_members0,
                      null);
                    // snmpPort uses tk_long, CORBA's 32-bit integer, matching the Java int.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
                    _members0[2] = new org.omg.CORBA.StructMember (
                      "snmpPort",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[3] = new org.omg.CORBA.StructMember (
                      "product",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[4] = new org.omg.CORBA.StructMember (
                      "chassis",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[5] = new org.omg.CORBA.StructMember (
                      "sysContact",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[6] = new org.omg.CORBA.StructMember (
                      "sysName",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[7] = new org.omg.CORBA.StructMember (
                      "sysLocation",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[8] = new org.omg.CORBA.StructMember (
                      "swVersion",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[9] = new org.omg.CORBA.StructMember (
                      "chassisName",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[10] = new org.omg.CORBA.StructMember (
                      "serialNumber",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[11] = new org.omg.CORBA.StructMember (
                      "image",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[12] = new org.omg.CORBA.StructMember (
                      "symbol",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[13] = new org.omg.CORBA.StructMember (
                      "macAddressString",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[14] = new org.omg.CORBA.StructMember (
                      "configSignature",
                      _tcOf_members0,
                      null);
                    // needsRebuild sits at index 15, between configSignature and eipRevision, and
                    // read and write keep it in that same position.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
                    _members0[15] = new org.omg.CORBA.StructMember (
                      "needsRebuild",
                      _tcOf_members0,
                      null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[16] = new org.omg.CORBA.StructMember (
                      "eipRevision",
                      _tcOf_members0,
                      null);
                    // Publishes the finished TypeCode and drops the re-entry flag, so later calls
                    // return the cached object without rebuilding.
                    __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (DeviceInfoHelper.id (), "DeviceInfo", _members0);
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

    public static DeviceInfo read (org.omg.CORBA.portable.InputStream istream)
    {
        // Fills a fresh DeviceInfo in wire order: the nested ObjectInfo first, then the strings,
        // the port and the flag, exactly as write emits them.
        DeviceInfo value = new DeviceInfo ();
        // The nested struct is decoded first, so its bytes must come before all of DeviceInfo's
        // own fields.
        value.objectInfo = ObjectInfoHelper.read (istream);
        value.device = istream.read_wstring ();
        value.snmpPort = istream.read_long ();
        value.product = istream.read_wstring ();
        value.chassis = istream.read_wstring ();
        value.sysContact = istream.read_wstring ();
        value.sysName = istream.read_wstring ();
        value.sysLocation = istream.read_wstring ();
        value.swVersion = istream.read_wstring ();
        value.chassisName = istream.read_wstring ();
        value.serialNumber = istream.read_wstring ();
        value.image = istream.read_wstring ();
        value.symbol = istream.read_wstring ();
        value.macAddressString = istream.read_wstring ();
        value.configSignature = istream.read_wstring ();
        value.needsRebuild = istream.read_boolean ();
        value.eipRevision = istream.read_wstring ();
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, DeviceInfo value)
    {
        // A null value throws NullPointerException here on value.objectInfo, before anything is
        // written.
        ObjectInfoHelper.write (ostream, value.objectInfo);
        ostream.write_wstring (value.device);
        ostream.write_long (value.snmpPort);
        ostream.write_wstring (value.product);
        ostream.write_wstring (value.chassis);
        ostream.write_wstring (value.sysContact);
        ostream.write_wstring (value.sysName);
        ostream.write_wstring (value.sysLocation);
        ostream.write_wstring (value.swVersion);
        ostream.write_wstring (value.chassisName);
        ostream.write_wstring (value.serialNumber);
        ostream.write_wstring (value.image);
        ostream.write_wstring (value.symbol);
        ostream.write_wstring (value.macAddressString);
        ostream.write_wstring (value.configSignature);
        ostream.write_boolean (value.needsRebuild);
        ostream.write_wstring (value.eipRevision);
    }

}
