package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 * http service helper class. Connects data to a stub
 * 
 * 
 */
public abstract class HttpServiceHelper {
    /**
     * Repository id checked by narrow through _is_a and listed first by HttpServicePOA.
     */
    private static String _id = "IDL:httpservice/HttpService:1.0";

    /**
     * @param a the any holder
     * @param that the http service object to add to the any holder
     */
    public static void insert(org.omg.CORBA.Any a, HttpService that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * @param a the any holder
     * @return the extracted  http service object
     */
    public static HttpService extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    /**
     * Cached interface type code, created on the first call to type().
     */
    private static org.omg.CORBA.TypeCode typeCode = null;

    /**
     * @return the type of the object
     */
    public static synchronized org.omg.CORBA.TypeCode type() {
        if (typeCode == null) {
            typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(), "HttpService");
        }
        return typeCode;
    }

    /**
     * @return the corba interface of the object
     */
    public static String id() {
        return _id;
    }

    /**
     * The reference is unmarshalled as a _HttpServiceStub and then narrowed, which may ask the
     * remote object about its type.
     */
    public static HttpService read(org.omg.CORBA.portable.InputStream istream) {
        return narrow(istream.read_Object (_HttpServiceStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, HttpService value) {
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    public static HttpService narrow(org.omg.CORBA.Object obj) {
        // A null reference stays null; a local object that already implements HttpService is
        // returned as is.
        if (obj == null)
            return null;
        else if (obj instanceof HttpService)
            return (HttpService)obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            // A remote reference gets a new stub sharing its delegate, so calls reach the same
            // remote object.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)
                    ._get_delegate();
            _HttpServiceStub stub = new _HttpServiceStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Unlike narrow, no _is_a check is made, so no remote call happens here; a wrong type shows
     * only when an operation is invoked.
     */
    public static HttpService unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof HttpService)
            return (HttpService)obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)
                    ._get_delegate();
            _HttpServiceStub stub = new _HttpServiceStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }
}
