/*
 * Converts references to the remote ModelDataHandler interface to and from CORBA streams and Any
 * values, in the same way as HttpServiceHelper. read decodes a reference with
 * _ModelDataHandlerStub as the stub class and narrows it. narrow casts local implementations
 * directly; any other object has its id checked, and its delegate is then wrapped in a new stub.
 * type() creates an interface TypeCode for _id on first use and caches it.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

abstract public class ModelDataHandlerHelper {
    private static String _id =
            "IDL:httpservice/ModelDataHandler:1.0";

    public static void insert(org.omg.CORBA.Any a, ModelDataHandler that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static ModelDataHandler
    extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Synchronized so that concurrent first callers build and store the TypeCode only once.
     */
    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(),
                    "ModelDataHandler");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static ModelDataHandler read(org.omg.CORBA.portable.InputStream istream) {
        return narrow(istream.read_Object(_ModelDataHandlerStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, ModelDataHandler value) {
        ostream.write_Object(value);
    }

    /**
     * Returns null for null and casts an object that already is a ModelDataHandler. Any other
     * object is asked through _is_a about this helper's id, and BAD_PARAM is thrown on a mismatch.
     */
    public static ModelDataHandler narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof ModelDataHandler)
            return (ModelDataHandler) obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _ModelDataHandlerStub stub = new _ModelDataHandlerStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Skips the _is_a query, so any non-null reference that is not already a ModelDataHandler is
     * wrapped in a stub that shares its delegate.
     */
    public static ModelDataHandler unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof ModelDataHandler)
            return (ModelDataHandler) obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _ModelDataHandlerStub stub = new _ModelDataHandlerStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
