/*
 * Converts DeviceInfo structs to and from CORBA streams and Any values, and builds the CORBA
 * struct type code that describes them. write and read handle the fourteen fields in one fixed
 * order: wide strings, a long status placed third, and a boolean rebuild flag last. type() builds
 * the matching type code with the same member order and caches it, and insert and extract are
 * built on type, write and read. Any change to the field order must be made in write, read and
 * type together, or the stream and the type code stop agreeing.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 * device info helper/stub class
 * 
 * 
 */
public abstract class DeviceInfoHelper {
    /**
     * Repository id used both as the struct type code's id and as the value returned by id().
     */
    private static String _id = "IDL:httpservice/DeviceInfo:1.0";

    /**
     * @param a in-any object
     * @param that the object to insert
     */
    public static void insert(org.omg.CORBA.Any a, DeviceInfo that) {
        // The value is marshalled into a fresh stream and then read back into the Any together
        // with its type code, so the Any holds the encoded struct rather than a reference to the
        // Java object.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * @param a the used any object
     * @return the object of type DeviceInfo
     */
    public static DeviceInfo extract(org.omg.CORBA.Any a) {
        // Decodes from the Any's own stream; the Any's type is not checked here, so it must
        // already hold a DeviceInfo.
        return read(a.create_input_stream());
    }

    /**
     * Cached type code, built on the first call to type() and reused after that.
     */
    private static org.omg.CORBA.TypeCode typeCode = null;
    /**
     * Set while the type code is being built, so a nested call to type() during construction gets
     * a recursive type code for the same id instead of starting the build again.
     */
    private static boolean active = false;

    /**
     * @return the type of the DeviceInfo object
     */
    public static synchronized org.omg.CORBA.TypeCode type() {
        // The method is already synchronized on this class; the second check under the
        // TypeCode.class lock lets only one thread build the cached value.
        if (typeCode == null) {
            synchronized (org.omg.CORBA.TypeCode.class) {
                if (typeCode == null) {
                    if (active) {
                        return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    }
                    active = true;
                    // Fourteen members, one for each DeviceInfo field, in the order write and read
                    // use.
                    org.omg.CORBA.StructMember[] fields = new org.omg.CORBA.StructMember[14];
                    org.omg.CORBA.TypeCode tcOfMembers = null;
                    // A bound of 0 makes this an unbounded wide string, matching write_wstring and
                    // read_wstring.
                    tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    fields[0] = new org.omg.CORBA.StructMember("type", tcOfMembers, null);
                    tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    fields[1] = new org.omg.CORBA.StructMember("psm", tcOfMembers, null);
                    // A CORBA long is 32 bits, which matches the Java int status field.
                    tcOfMembers = org.omg.CORBA.ORB.init().get_primitive_tc(
                            org.omg.CORBA.TCKind.tk_long);
                    fields[2] = new org.omg.CORBA.StructMember("status", tcOfMembers, null);
                    tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    fields[3] = new org.omg.CORBA.StructMember("label", tcOfMembers, null);
                    tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    fields[4] = new org.omg.CORBA.StructMember("device", tcOfMembers, null);
                    tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    fields[5] = new org.omg.CORBA.StructMember("product", tcOfMembers, null);
                    tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    fields[6] = new org.omg.CORBA.StructMember("chassistype", tcOfMembers, null);
                    tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    fields[7] = new org.omg.CORBA.StructMember("name", tcOfMembers, null);
                    tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    fields[8] = new org.omg.CORBA.StructMember("location", tcOfMembers, null);
                    tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    fields[9] = new org.omg.CORBA.StructMember("contact", tcOfMembers, null);
                    tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    fields[10] = new org.omg.CORBA.StructMember("swversion", tcOfMembers, null);
                    tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    fields[11] = new org.omg.CORBA.StructMember("serialnumber", tcOfMembers, null);
                    tcOfMembers = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    fields[12] = new org.omg.CORBA.StructMember("chassisname", tcOfMembers, null);
                    tcOfMembers = org.omg.CORBA.ORB.init().get_primitive_tc(
                            org.omg.CORBA.TCKind.tk_boolean);
                    fields[13] = new org.omg.CORBA.StructMember("rebuild", tcOfMembers, null);
                    

                    // The struct type code is stored before active is cleared, so later calls
                    // return the cached value.
                    typeCode = org.omg.CORBA.ORB.init().create_struct_tc(id(), "DeviceInfo", fields);
                    active = false;
                }
            }
        }
        return typeCode;
    }

    /**
     * @return the corba interface id used here
     */
    public static String id() {
        return _id;
    }

    /**
     * @param istream the inoming stream
     * @return the retreived object
     */
    public static DeviceInfo read(org.omg.CORBA.portable.InputStream istream) {
        // Fields are read in exactly the order write puts them; reading them in any other order
        // would shift every later value into the wrong field.
        DeviceInfo value = new DeviceInfo();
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
     * @param ostream the outgoing stream
     * @param value the object to write to the stream
     */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, DeviceInfo value) {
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
