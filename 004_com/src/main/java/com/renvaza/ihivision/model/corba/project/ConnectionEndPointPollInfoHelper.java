/*
 * Converts ConnectionEndPointPollInfo values to and from the CORBA wire format and describes them
 * as a struct TypeCode of five booleans: hasLink, hasLoad, hasPortRedundancy, hasLAN and hasWLAN.
 * Every member has the same type, so nothing in the stream tells them apart. Only the shared order
 * used by type(), write and read ties each value to its field. insert and extract move a value
 * through an Any with these methods, and the TypeCode is built once and cached in static fields.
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
 *	Generated from IDL definition of struct "ConnectionEndPointPollInfo"
 */
public abstract class ConnectionEndPointPollInfoHelper {
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/ConnectionEndPointPollInfo:1.0";

    /**
     * Writes into a stream created by the Any, then has the Any read it back under this struct's
     * TypeCode so the type and contents are stored together.
     */
    public static void insert(Any a, ConnectionEndPointPollInfo that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static ConnectionEndPointPollInfo extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    private static boolean __active = false;

    /**
     * Builds the TypeCode on first call under both locks and caches it; later calls skip
     * construction and return the cached object.
     */
    public synchronized static TypeCode type() {
        if (__typeCode == null) {
            synchronized (TypeCode.class) {
                if (__typeCode == null) {
                    if (__active) {
                        return ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    // The member order here is the wire order; reordering these entries without
                    // also changing read and write would attach each flag to the wrong name.
                    StructMember[] _members0 = new StructMember[5];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_boolean);
                    _members0[0] = new StructMember("hasLink", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_boolean);
                    _members0[1] = new StructMember("hasLoad", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_boolean);
                    _members0[2] = new StructMember("hasPortRedundancy", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_boolean);
                    _members0[3] = new StructMember("hasLAN", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_boolean);
                    _members0[4] = new StructMember("hasWLAN", _tcOf_members0, null);
                    __typeCode = ORB.init().create_struct_tc(ConnectionEndPointPollInfoHelper.id(),
                            "ConnectionEndPointPollInfo", _members0);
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
     * Five booleans are consumed in the order they were written, hasLink first and hasWLAN last; a
     * mismatch would shift every flag into a neighbouring field.
     */
    public static ConnectionEndPointPollInfo read(InputStream istream) {
        ConnectionEndPointPollInfo value = new ConnectionEndPointPollInfo();
        value.hasLink = istream.read_boolean();
        value.hasLoad = istream.read_boolean();
        value.hasPortRedundancy = istream.read_boolean();
        value.hasLAN = istream.read_boolean();
        value.hasWLAN = istream.read_boolean();
        return value;
    }

    /**
     * Emits the flags in the same sequence that read expects and that type() declares.
     */
    public static void write(OutputStream ostream, ConnectionEndPointPollInfo value) {
        ostream.write_boolean(value.hasLink);
        ostream.write_boolean(value.hasLoad);
        ostream.write_boolean(value.hasPortRedundancy);
        ostream.write_boolean(value.hasLAN);
        ostream.write_boolean(value.hasWLAN);
    }
}
