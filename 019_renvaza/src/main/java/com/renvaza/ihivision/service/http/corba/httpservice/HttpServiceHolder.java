package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 * http service holder class
 * 
 * 
 */
public final class HttpServiceHolder implements org.omg.CORBA.portable.Streamable {
    /** the http service registry object */
    public HttpService value = null;

    /**
     * constructor
     */
    public HttpServiceHolder() {
    }

    /**
     * constructor
     * @param initialValue the object to hold
     */
    public HttpServiceHolder(HttpService initialValue) {
        value = initialValue;
    }

    /**
     * Replaces value with a reference read from the stream and narrowed to HttpService.
     */
    public void _read(org.omg.CORBA.portable.InputStream input) {
        value = HttpServiceHelper.read(input);
    }

    /**
     * Writes value as an object reference; the servant itself is not copied.
     */
    public void _write(org.omg.CORBA.portable.OutputStream output) {
        HttpServiceHelper.write(output, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return HttpServiceHelper.type();
    }
}
