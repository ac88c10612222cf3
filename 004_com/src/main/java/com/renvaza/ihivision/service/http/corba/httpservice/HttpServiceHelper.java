/*
 * Converts references to the remote HttpService interface to and from CORBA streams and Any
 * values. Objects are written and read as references. read passes each result through narrow,
 * which returns a local HttpService as it is or wraps the remote delegate in an _HttpServiceStub.
 * type() builds an interface TypeCode for the id in _id on first use and caches it.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

abstract public class HttpServiceHelper {
    private static String _id = "IDL:httpservice/HttpService:1.0";

    public static void insert(org.omg.CORBA.Any a, com.renvaza.ihivision.service.http.corba.httpservice.HttpService that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static com.renvaza.ihivision.service.http.corba.httpservice.HttpService extract(
            org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(),
                    "HttpService");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static com.renvaza.ihivision.service.http.corba.httpservice.HttpService read(org.omg.CORBA.portable.InputStream istream) {
        // The stream is given _HttpServiceStub as the class for the reference it decodes; narrow
        // then checks the result and returns it as an HttpService.
        return narrow(istream.read_Object(_HttpServiceStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,
                             com.renvaza.ihivision.service.http.corba.httpservice.HttpService value) {
        ostream.write_Object(value);
    }

    /**
     * null gives null, and an object that already implements HttpService is returned by cast. Any
     * other object is asked through _is_a whether it supports this id, and BAD_PARAM is thrown if
     * it does not.
     */
    public static com.renvaza.ihivision.service.http.corba.httpservice.HttpService narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof com.renvaza.ihivision.service.http.corba.httpservice.HttpService)
            return (com.renvaza.ihivision.service.http.corba.httpservice.HttpService) obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            // The new stub shares the delegate of the given object, so calls made through it go to
            // the same remote target.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _HttpServiceStub stub = new _HttpServiceStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Same as narrow but without the _is_a check, so no type query goes to the object and any
     * non-null reference is wrapped in a stub without complaint.
     */
    public static com.renvaza.ihivision.service.http.corba.httpservice.HttpService unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof com.renvaza.ihivision.service.http.corba.httpservice.HttpService)
            return (com.renvaza.ihivision.service.http.corba.httpservice.HttpService) obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _HttpServiceStub stub = new _HttpServiceStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
