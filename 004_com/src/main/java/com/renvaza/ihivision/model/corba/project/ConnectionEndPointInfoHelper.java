/*
 * Converts ConnectionEndPointInfo values to and from the CORBA wire format and describes them as a
 * struct TypeCode of five members: guiContainer, isRepresentative, endPoint, label and status.
 * read and write walk these members in the same order that type() lists them. insert and extract
 * carry a value into and out of an Any through them. The struct TypeCode is created on first
 * request and cached in static fields shared by all callers.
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
 *	Generated from IDL definition of struct "ConnectionEndPointInfo"
 */
public abstract class ConnectionEndPointInfoHelper {
    /**
     * Repository ID used both for the struct TypeCode and for the recursive placeholder returned
     * during a nested build.
     */
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/ConnectionEndPointInfo:1.0";

    /**
     * Marshals the value into the Any's own output stream, then has the Any read it back with this
     * TypeCode attached.
     */
    public static void insert(Any a, ConnectionEndPointInfo that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static ConnectionEndPointInfo extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    private static boolean __active = false;

    /**
     * Double-checked lazy build: the synchronized method and the lock on TypeCode.class keep
     * threads from creating separate TypeCodes, and __active marks a build in progress.
     */
    public synchronized static TypeCode type() {
        if (__typeCode == null) {
            synchronized (TypeCode.class) {
                if (__typeCode == null) {
                    if (__active) {
                        return ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    StructMember[] _members0 = new StructMember[5];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
                    _members0[0] = new StructMember("guiContainer", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_boolean);
                    _members0[1] = new StructMember("isRepresentative", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
                    _members0[2] = new StructMember("endPoint", _tcOf_members0, null);
                    // A bound of 0 declares label an unbounded wide string, matching read_wstring
                    // and write_wstring.
                    _tcOf_members0 = ORB.init().create_wstring_tc(0);
                    _members0[3] = new StructMember("label", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
                    _members0[4] = new StructMember("status", _tcOf_members0, null);
                    __typeCode = ORB.init().create_struct_tc(ConnectionEndPointInfoHelper.id(),
                            "ConnectionEndPointInfo", _members0);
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
     * The member types differ, with a boolean between two longs and a wide string before the last
     * long, so reading in any other order than write would misalign every field that follows.
     */
    public static ConnectionEndPointInfo read(InputStream istream) {
        ConnectionEndPointInfo value = new ConnectionEndPointInfo();
        value.guiContainer = istream.read_long();
        value.isRepresentative = istream.read_boolean();
        value.endPoint = istream.read_long();
        value.label = istream.read_wstring();
        value.status = istream.read_long();
        return value;
    }

    /**
     * Writes the five fields in type() order; label goes out as a wide string.
     */
    public static void write(OutputStream ostream, ConnectionEndPointInfo value) {
        ostream.write_long(value.guiContainer);
        ostream.write_boolean(value.isRepresentative);
        ostream.write_long(value.endPoint);
        ostream.write_wstring(value.label);
        ostream.write_long(value.status);
    }
}
