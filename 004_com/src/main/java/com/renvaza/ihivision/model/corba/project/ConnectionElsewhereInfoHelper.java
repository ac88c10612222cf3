/*
 * Converts ConnectionElsewhereInfo values to and from the CORBA wire format and describes them as
 * a struct TypeCode of two 32-bit longs, connection followed by endPoint. write and read must keep
 * the same order as the member list in type(). insert and extract route values through an Any
 * using them, and the TypeCode is built once and cached in static fields shared by all callers.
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
 *	Generated from IDL definition of struct "ConnectionElsewhereInfo"
 */
public abstract class ConnectionElsewhereInfoHelper {
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/ConnectionElsewhereInfo:1.0";

    /**
     * Writes into a stream created by the Any, then has the Any load that stream under this
     * struct's TypeCode.
     */
    public static void insert(Any a, ConnectionElsewhereInfo that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static ConnectionElsewhereInfo extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    private static boolean __active = false;

    public synchronized static TypeCode type() {
        if (__typeCode == null) {
            synchronized (TypeCode.class) {
                if (__typeCode == null) {
                    // Both members are primitive codes obtained from the ORB, so no helper call
                    // inside this method re-enters it during the build.
                    if (__active) {
                        return ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    StructMember[] _members0 = new StructMember[2];
                    TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
                    _members0[0] = new StructMember("connection", _tcOf_members0, null);
                    _tcOf_members0 = ORB.init().get_primitive_tc(TCKind.tk_long);
                    _members0[1] = new StructMember("endPoint", _tcOf_members0, null);
                    __typeCode = ORB.init().create_struct_tc(ConnectionElsewhereInfoHelper.id(),
                            "ConnectionElsewhereInfo", _members0);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static ConnectionElsewhereInfo read(InputStream istream) {
        ConnectionElsewhereInfo value = new ConnectionElsewhereInfo();
        // The first long read is connection and the second is endPoint, mirroring write; swapping
        // the order on either side would silently exchange the two values.
        value.connection = istream.read_long();
        value.endPoint = istream.read_long();
        return value;
    }

    public static void write(OutputStream ostream, ConnectionElsewhereInfo value) {
        ostream.write_long(value.connection);
        ostream.write_long(value.endPoint);
    }
}
