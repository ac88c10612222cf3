/*
 * Encodes and decodes PropertyValue records on CORBA streams and in Any values, and describes
 * their layout as a type code. read and write handle the four fields in a fixed order, and insert
 * and extract route through them. type builds the struct type code once and caches it for later
 * calls.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

/**
 * Generated from IDL struct "PropertyValue".
 */
public abstract class PropertyValueHelper
{
    private static String _id = "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/PropertyValue:1.0";

    public static void insert(org.omg.CORBA.Any any,
            PropertyValue s)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        // The Any gets its type code first. Its contents are then replaced by reading back the
        // freshly written bytes with that same type.
        any.type(type());
        write(out, s);
        any.read_value(out.create_input_stream(), type());
    }

    public static PropertyValue extract(org.omg.CORBA.Any a)
    {
        // Decodes directly from the Any's stream using the same field order as write.
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    private static boolean __active = false;

    /**
     * Builds the type code on first use while holding a lock on the TypeCode class, then caches it
     * so later calls return the same object.
     */
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    // If building the struct calls back into type on the same thread, a recursive
                    // type code referring to this ID is returned instead of looping.
                    if (__active)
                        return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    __active = true;
                    org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[4];
                    org.omg.CORBA.TypeCode _tcOfMembers = null;
                    _tcOfMembers = org.omg.CORBA.ORB.init().get_primitive_tc(
                            org.omg.CORBA.TCKind.tk_longlong);
                    // propertyID is described as an alias named PropertyID over a 64-bit integer,
                    // using the ID from PropertyIDHelper.
                    _tcOfMembers = org.omg.CORBA.ORB.init().create_alias_tc(
                            com.renvaza.ihivision.model.corba.reporting.PropertyIDHelper.id(),
                            "PropertyID", _tcOfMembers);
                    members[0] = new org.omg.CORBA.StructMember("propertyID",
                            _tcOfMembers, null);
                    // A bound of 0 means an unbounded wide string.
                    _tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    members[1] = new org.omg.CORBA.StructMember("value",
                            _tcOfMembers, null);
                    _tcOfMembers = org.omg.CORBA.ORB.init().get_primitive_tc(
                            org.omg.CORBA.TCKind.tk_longlong);
                    members[2] = new org.omg.CORBA.StructMember("lastValueUpdate",
                            _tcOfMembers, null);
                    _tcOfMembers = org.omg.CORBA.ORB.init().get_primitive_tc(
                            org.omg.CORBA.TCKind.tk_boolean);
                    members[3] = new org.omg.CORBA.StructMember("trustworthy",
                            _tcOfMembers, null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(
                            PropertyValueHelper.id(), "PropertyValue", members);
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

    public static PropertyValue read(org.omg.CORBA.portable.InputStream _in)
    {
        PropertyValue tmp = new PropertyValue();
        // Field order here must mirror write exactly: ID, text, timestamp, flag.
        tmp.propertyID = _in.read_longlong();
        tmp.value = _in.read_wstring();
        tmp.lastValueUpdate = _in.read_longlong();
        tmp.trustworthy = _in.read_boolean();

        return tmp;
    }

    public static void write(org.omg.CORBA.portable.OutputStream _out,
            PropertyValue s)
    {
        _out.write_longlong(s.propertyID);
        _out.write_wstring(s.value);
        _out.write_longlong(s.lastValueUpdate);
        _out.write_boolean(s.trustworthy);
    }
}
