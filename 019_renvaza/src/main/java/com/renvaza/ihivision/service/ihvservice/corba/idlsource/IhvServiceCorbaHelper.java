/*
 * Moves IhvServiceCorba references through CORBA streams and Any values and turns generic object
 * references into typed ones. Both read and extract end in narrow, and insert writes the reference
 * and then loads it back into the Any under the TypeCode from type.
 */
package com.renvaza.ihivision.service.ihvservice.corba.idlsource;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public abstract class IhvServiceCorbaHelper {

    private static String _id = "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0";

    /**
     * Writes the reference to a new stream taken from the Any and reads that stream back as the
     * Any's value.
     */
    public static void
    insert(Any any, IhvServiceCorba that) {
        OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    public static IhvServiceCorba
    extract(Any any) {
        return read(any.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    /**
     * Builds the interface TypeCode from the repository id on first use and keeps it; synchronized
     * so only one is created.
     */
    public static synchronized TypeCode
    type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(id(),
                                                        "IhvServiceCorba");
        }
        return __typeCode;
    }

    public static String
    id() {
        return _id;
    }

    /**
     * The stub class passed to read_Object names the class to build for the unmarshalled
     * reference; narrow then checks and types the result.
     */
    public static IhvServiceCorba
    read(InputStream istream) {
        return (IhvServiceCorba) narrow(istream.read_Object(
            _IhvServiceCorbaStub.class));
    }

    public static void
    write(OutputStream ostream, IhvServiceCorba value) {
        ostream.write_Object((org.omg.CORBA.Object) value);
    }

    /**
     * Null gives null, and an object already of this type is returned unchanged; any other must
     * pass _is_a with the repository id, else BAD_PARAM is thrown, and is then wrapped in a new
     * stub sharing its delegate.
     */
    public static IhvServiceCorba
    narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IhvServiceCorba) {
            return (IhvServiceCorba) obj;
        } else if (!obj._is_a(id())) {
            throw new BAD_PARAM();
        } else {
            Delegate delegate =
                ((ObjectImpl) obj)._get_delegate();
            _IhvServiceCorbaStub stub =
                new _IhvServiceCorbaStub();
            stub._set_delegate(delegate);
            return (IhvServiceCorba) stub;
        }
    }

    public static IhvServiceCorba
    unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IhvServiceCorba) {
            return (IhvServiceCorba) obj;
        } else {
            Delegate delegate =
                ((ObjectImpl) obj)._get_delegate();
            _IhvServiceCorbaStub stub =
                new _IhvServiceCorbaStub();
            stub._set_delegate(delegate);
            return (IhvServiceCorba) stub;
        }
    }
}
