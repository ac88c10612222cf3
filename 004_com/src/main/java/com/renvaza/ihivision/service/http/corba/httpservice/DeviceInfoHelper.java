/*
 * Converts DeviceInfo values to and from CORBA streams and Any values, and describes them with a
 * struct TypeCode under the repository id held in _id. read and write handle the fourteen fields
 * in one fixed order, which must match both the member list built in type() and the order used by
 * the other side of the connection. insert and extract wrap a value in an Any using the same write
 * and read. type() builds its TypeCode on first use and caches it in a static field for later
 * calls.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

abstract public class DeviceInfoHelper {
    private static String _id = "IDL:httpservice/DeviceInfo:1.0";

    /**
     * Sets the Any's type first and writes the value to the Any's own output stream. It then loads
     * the Any from that stream's input side, so the Any holds the marshalled bytes.
     */
    public static void insert(org.omg.CORBA.Any a, com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * Reads straight from the Any's stream without checking the Any's type against type().
     */
    public static com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo extract(
            org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * True only while type() is building the member list. A call that re-enters type() in that
     * window gets a recursive TypeCode for _id instead of starting the build again.
     */
    private static boolean __active = false;

    /**
     * The method is synchronized on the helper class and the inner block on TypeCode.class, and
     * __typeCode is checked again inside. The struct TypeCode is therefore created at most once,
     * even with concurrent callers.
     */
    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            synchronized (org.omg.CORBA.TypeCode.class) {
                if (__typeCode == null) {
                    if (__active) {
                        return org.omg.CORBA.ORB.init().create_recursive_tc(
                                _id);
                    }
                    __active = true;
                    // Fourteen members, one per DeviceInfo field, in the same order as read and
                    // write.
                    org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[14];
                    org.omg.CORBA.TypeCode _tcOf_members = null;
                    // A bound of 0 makes an unbounded wide string, so the wstring fields carry
                    // text of any length.
                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[0] = new org.omg.CORBA.StructMember(
                            "type", _tcOf_members, null);

                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[1] = new org.omg.CORBA.StructMember(
                            "psm", _tcOf_members, null);

                    // tk_long is the 32-bit CORBA integer that carries the Java int status.
                    _tcOf_members =
                            org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members[2] = new org.omg.CORBA.StructMember(
                            "status", _tcOf_members, null);

                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[3] = new org.omg.CORBA.StructMember(
                            "label", _tcOf_members, null);

                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[4] = new org.omg.CORBA.StructMember(
                            "device", _tcOf_members, null);

                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[5] = new org.omg.CORBA.StructMember(
                            "product", _tcOf_members, null);

                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[6] = new org.omg.CORBA.StructMember(
                            "chassistype", _tcOf_members, null);

                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[7] = new org.omg.CORBA.StructMember(
                            "name", _tcOf_members, null);

                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[8] = new org.omg.CORBA.StructMember(
                            "location", _tcOf_members, null);

                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[9] = new org.omg.CORBA.StructMember(
                            "contact", _tcOf_members, null);

                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[10] = new org.omg.CORBA.StructMember(
                            "swversion", _tcOf_members, null);

                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[11] = new org.omg.CORBA.StructMember(
                            "serialnumber", _tcOf_members, null);

                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[12] = new org.omg.CORBA.StructMember(
                            "chassisname", _tcOf_members, null);

                    _tcOf_members =
                            org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
                    _members[13] = new org.omg.CORBA.StructMember(
                            "rebuild", _tcOf_members, null);

                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(
                            id(), "DeviceInfo", _members);
                    // The guard is cleared only after the TypeCode is stored, and the stored value
                    // skips the whole block, so the recursion branch is not reached after a
                    // successful build.
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    /**
     * Fields are taken from the stream in wire order, one value per field in turn. A stream from a
     * peer with a different member order yields shifted values.
     */
    public static com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo read(org.omg.CORBA.portable.InputStream istream) {
        com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo value = new com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo();
        value.type = istream.read_wstring();
        value.psm = istream.read_wstring();
        value.status = istream.read_long();
        value.label = istream.read_wstring();
        value.device = istream.read_wstring();
        value.product = istream.read_wstring();
        value.chassistype = istream.read_wstring();
        value.name = istream.read_wstring();
        value.location = istream.read_wstring();
        value.contact = istream.read_wstring();
        value.swversion = istream.read_wstring();
        value.serialnumber = istream.read_wstring();
        value.chassisname = istream.read_wstring();
        value.rebuild = istream.read_boolean();
        return value;
    }

    /**
     * Writes each string field as a wide string and status as a 32-bit long, in exactly the order
     * read expects.
     */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo value) {
        ostream.write_wstring(value.type);
        ostream.write_wstring(value.psm);
        ostream.write_long(value.status);
        ostream.write_wstring(value.label);
        ostream.write_wstring(value.device);
        ostream.write_wstring(value.product);
        ostream.write_wstring(value.chassistype);
        ostream.write_wstring(value.name);
        ostream.write_wstring(value.location);
        ostream.write_wstring(value.contact);
        ostream.write_wstring(value.swversion);
        ostream.write_wstring(value.serialnumber);
        ostream.write_wstring(value.chassisname);
        ostream.write_boolean(value.rebuild);
    }

}
