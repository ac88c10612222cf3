/*
 * Converts ConfigurationCategoryProperty values to and from the CORBA wire format and describes
 * their layout as a struct TypeCode. write emits the fifteen members in a fixed order. It hands
 * the two ObjectInfo members, the DeviceInfo member and each element of the three
 * ConfigurationCategoryInfo lists to their own helpers, and read consumes them in that same order.
 * The member list built in type() must therefore stay aligned with read and write. insert and
 * extract use write and read to move a value into and out of an Any, and the TypeCode is built
 * once and cached in static fields shared by all callers.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL definition of struct "ConfigurationCategoryProperty"
 */
public abstract class ConfigurationCategoryPropertyHelper {
    /**
     * Repository ID that type() passes to create_struct_tc, and to create_recursive_tc during a
     * nested call; id() returns it unchanged.
     */
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/ConfigurationCategoryProperty:1.0";

    public static void insert(Any a, ConfigurationCategoryProperty that) {
        // Marshals the value into a scratch stream created by the Any, then has the Any read that
        // stream back under this struct's TypeCode, so the Any ends up holding both the type and
        // the contents.
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static ConfigurationCategoryProperty extract(Any a) {
        // Reads straight from the Any's stream in the member order write uses; the TypeCode stored
        // in the Any is not compared here.
        return read(a.create_input_stream());
    }

    /**
     * Cached struct TypeCode, null until type() first completes; from then on every call returns
     * this same object.
     */
    private static TypeCode __typeCode = null;

    /**
     * True only while type() is building the member list, so a call back into type() from a member
     * helper gets a recursive TypeCode instead of starting the build again.
     */
    private static boolean __active = false;

    /**
     * Builds the TypeCode lazily; the method lock and the inner lock on TypeCode.class both
     * serialize construction, and the second null check stops a thread that waited from building
     * it a second time.
     */
    public synchronized static TypeCode type() {
        if (__typeCode == null) {
            synchronized (TypeCode.class) {
                if (__typeCode == null) {
                    if (__active) {
                        // Reached only when type() is re-entered during construction, for example
                        // if a member helper's type() calls back here; a recursive reference by
                        // repository ID stands in for the unfinished struct.
                        return ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    // Fifteen members whose index is their wire position, so this order must match
                    // read and write exactly.
                    StructMember[] _members0 = new StructMember[15];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = ObjectInfoHelper.type();
                    _members0[0] = new StructMember("objectInfo", _tcOf_members0, null);
                    _tcOf_members0 = ObjectInfoHelper.type();
                    _members0[1] = new StructMember("parentObjectInfo", _tcOf_members0, null);
                    // tk_long is the 32-bit CORBA long, which matches the Java int field category
                    // and read_long/write_long.
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
                    _members0[2] = new StructMember("category", _tcOf_members0, null);
                    // A bound of 0 means an unbounded wide string; every String member here uses
                    // the same form.
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[3] = new StructMember("device", _tcOf_members0, null);
                    _tcOf_members0 = DeviceInfoHelper.type();
                    _members0[4] = new StructMember("deviceInfo", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[5] = new StructMember("propertyname", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[6] = new StructMember("propertylabel", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[7] = new StructMember("description", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[8] = new StructMember("value", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_boolean);
                    _members0[9] = new StructMember("pollingActive", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[10] = new StructMember("portId", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[11] = new StructMember("moduleId", _tcOf_members0, null);
                    TypeCode _tcOf_ConfigurationCategoryInfo_1 = ConfigurationCategoryInfoHelper.type();
                    // A bound of 0 makes each of the three lists an unbounded sequence of
                    // ConfigurationCategoryInfo; the three sequence codes are built separately but
                    // describe the same element type.
                    _tcOf_members0 = ORB.init().create_sequence_tc(0, _tcOf_ConfigurationCategoryInfo_1);
                    _members0[12] = new StructMember("portPropertyList", _tcOf_members0, null);
                    TypeCode _tcOf_ConfigurationCategoryInfo_2 = ConfigurationCategoryInfoHelper.type();
                    _tcOf_members0 = ORB.init().create_sequence_tc(0, _tcOf_ConfigurationCategoryInfo_2);
                    _members0[13] = new StructMember("modulePropertyList", _tcOf_members0, null);
                    TypeCode _tcOf_ConfigurationCategoryInfo_3 = ConfigurationCategoryInfoHelper.type();
                    _tcOf_members0 = ORB.init().create_sequence_tc(0, _tcOf_ConfigurationCategoryInfo_3);
                    _members0[14] = new StructMember("devicePropertyList", _tcOf_members0, null);
                    __typeCode = ORB.init().create_struct_tc(ConfigurationCategoryPropertyHelper.id(),
                            "ConfigurationCategoryProperty", _members0);
                    // Reset only after __typeCode has been assigned; an exception thrown while
                    // building the members leaves this flag true.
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
     * Rebuilds a value by consuming fields in exactly the order write produced them; a shift in
     * either method misreads every field after it.
     */
    public static ConfigurationCategoryProperty read(InputStream istream) {
        ConfigurationCategoryProperty value = new ConfigurationCategoryProperty();
        value.objectInfo = ObjectInfoHelper.read(istream);
        value.parentObjectInfo = ObjectInfoHelper.read(istream);
        value.category = istream.read_long();
        value.device = istream.read_wstring();
        value.deviceInfo = DeviceInfoHelper.read(istream);
        value.propertyname = istream.read_wstring();
        value.propertylabel = istream.read_wstring();
        value.description = istream.read_wstring();
        value.value = istream.read_wstring();
        value.pollingActive = istream.read_boolean();
        value.portId = istream.read_wstring();
        value.moduleId = istream.read_wstring();
        {
            // Each list starts with its element count as a CORBA long. A count of 2 allocates a
            // two-slot array and calls ConfigurationCategoryInfoHelper.read twice, while 0 gives
            // an empty array and consumes nothing more. A negative count makes the allocation
            // throw NegativeArraySizeException.
            int _len0 = istream.read_long();
            value.portPropertyList = new ConfigurationCategoryInfo[_len0];
            for (int _o1 = 0; _o1 < value.portPropertyList.length; ++_o1) {
                value.portPropertyList[_o1] = ConfigurationCategoryInfoHelper.read(istream);
            }
        }
        {
            // The module list uses the same count-then-elements layout and begins right after the
            // last port element.
            int _len0 = istream.read_long();
            value.modulePropertyList = new ConfigurationCategoryInfo[_len0];
            for (int _o1 = 0; _o1 < value.modulePropertyList.length; ++_o1) {
                value.modulePropertyList[_o1] = ConfigurationCategoryInfoHelper.read(istream);
            }
        }
        {
            int _len0 = istream.read_long();
            value.devicePropertyList = new ConfigurationCategoryInfo[_len0];
            for (int _o1 = 0; _o1 < value.devicePropertyList.length; ++_o1) {
                value.devicePropertyList[_o1] = ConfigurationCategoryInfoHelper.read(istream);
            }
        }
        return value;
    }

    /**
     * Emits the members in type() order. Each of the three arrays must be non-null, because its
     * length is taken before its elements are written; a null array throws NullPointerException
     * after the earlier fields are already in the stream.
     */
    public static void write(OutputStream ostream, ConfigurationCategoryProperty value) {
        ObjectInfoHelper.write(ostream, value.objectInfo);
        ObjectInfoHelper.write(ostream, value.parentObjectInfo);
        ostream.write_long(value.category);
        ostream.write_wstring(value.device);
        DeviceInfoHelper.write(ostream, value.deviceInfo);
        ostream.write_wstring(value.propertyname);
        ostream.write_wstring(value.propertylabel);
        ostream.write_wstring(value.description);
        ostream.write_wstring(value.value);
        ostream.write_boolean(value.pollingActive);
        ostream.write_wstring(value.portId);
        ostream.write_wstring(value.moduleId);
        // The count goes first so that read can size its array; an empty list writes only the
        // value 0.
        ostream.write_long(value.portPropertyList.length);
        for (int _i0 = 0; _i0 < value.portPropertyList.length; ++_i0) {
            ConfigurationCategoryInfoHelper.write(ostream, value.portPropertyList[_i0]);
        }
        ostream.write_long(value.modulePropertyList.length);
        for (int _i0 = 0; _i0 < value.modulePropertyList.length; ++_i0) {
            ConfigurationCategoryInfoHelper.write(ostream, value.modulePropertyList[_i0]);
        }
        ostream.write_long(value.devicePropertyList.length);
        for (int _i0 = 0; _i0 < value.devicePropertyList.length; ++_i0) {
            ConfigurationCategoryInfoHelper.write(ostream, value.devicePropertyList[_i0]);
        }
    }
}
