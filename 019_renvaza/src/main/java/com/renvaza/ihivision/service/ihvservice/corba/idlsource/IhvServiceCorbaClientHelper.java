/*
 * Converts IhvServiceCorbaClient references to and from CORBA streams and Any values, and casts
 * plain object references to that type. Both read and extract end in narrow, and all methods share
 * one repository id and one TypeCode.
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

public abstract class IhvServiceCorbaClientHelper {

    private static String _id = "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0";

    /**
     * Marshals the reference into a new output stream taken from the Any, then loads those bytes
     * back into the Any as its value under the interface TypeCode.
     */
    public static void
    insert(Any any, IhvServiceCorbaClient that) {
        OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    public static IhvServiceCorbaClient
    extract(Any any) {
        return read(any.create_input_stream());
    }

    private static TypeCode __typeCode = null;

    /**
     * Built on the first call from the repository id and kept afterwards; synchronized so
     * concurrent first callers do not each create one.
     */
    public static synchronized TypeCode
    type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(id(),
                                                        "IhvServiceCorbaClient");
        }
        return __typeCode;
    }

    public static String
    id() {
        return _id;
    }

    public static IhvServiceCorbaClient
    read(InputStream istream) {
        return (IhvServiceCorbaClient) narrow(istream.read_Object(
            _IhvServiceCorbaClientStub.class));
    }

    public static void
    write(OutputStream ostream, IhvServiceCorbaClient value) {
        ostream.write_Object((org.omg.CORBA.Object) value);
    }

    /**
     * Null gives null and an object already implementing the interface is returned as is; any
     * other object is asked through _is_a whether it supports the repository id, BAD_PARAM is
     * thrown if not, and otherwise its delegate is wrapped in a new stub.
     */
    public static IhvServiceCorbaClient
    narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IhvServiceCorbaClient) {
            return (IhvServiceCorbaClient) obj;
        } else if (!obj._is_a(id())) {
            throw new BAD_PARAM();
        } else {
            Delegate delegate =
                ((ObjectImpl) obj)._get_delegate();
            _IhvServiceCorbaClientStub stub =
                new _IhvServiceCorbaClientStub();
            stub._set_delegate(delegate);
            return (IhvServiceCorbaClient) stub;
        }
    }

    /**
     * Like narrow but without the _is_a query, so the returned stub's type is not checked.
     */
    public static IhvServiceCorbaClient
    unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof IhvServiceCorbaClient) {
            return (IhvServiceCorbaClient) obj;
        } else {
            Delegate delegate =
                ((ObjectImpl) obj)._get_delegate();
            _IhvServiceCorbaClientStub stub =
                new _IhvServiceCorbaClientStub();
            stub._set_delegate(delegate);
            return (IhvServiceCorbaClient) stub;
        }
    }
}
