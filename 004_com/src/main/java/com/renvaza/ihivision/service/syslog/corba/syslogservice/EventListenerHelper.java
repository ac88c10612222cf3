/*
 * Type support for EventListener object references. It provides a cached interface TypeCode,
 * stream and Any marshalling, and narrowing of a generic CORBA object to EventListener. read
 * unmarshals the reference as an _EventListenerStub and passes it through narrow.
 * SyslogServiceImpl relies on narrow to turn an incoming client reference into a listener it can
 * call back.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

abstract public class EventListenerHelper {
    private static String  _id = "IDL:com/renvaza/ihivision/service/syslog/corba/syslogservice/EventListener:1.0";

    public static void insert(Any a, EventListener that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static EventListener extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode __typeCode = null;
    /**
     * Creates the interface TypeCode on first use. The method is synchronized, so concurrent first
     * calls build it once.
     */
    synchronized public static TypeCode type() {
        if (__typeCode == null) {
            __typeCode = ORB.init().create_interface_tc(EventListenerHelper.id(), "EventListener");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    /**
     * Asks the stream for a reference of the _EventListenerStub class and then applies the usual
     * narrow checks.
     */
    public static EventListener read(InputStream istream) {
        return(narrow(istream.read_Object(_EventListenerStub.class)));
    }

    public static void write(OutputStream ostream, EventListener value) {
        ostream.write_Object(value);
    }

    /**
     * A null reference gives null, and a local EventListener is cast directly. Otherwise the
     * object is asked whether it supports the EventListener id, and BAD_PARAM is thrown if it does
     * not. A match is wrapped in a new stub that shares the object's delegate.
     */
    public static EventListener narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof EventListener)
            return (EventListener)obj;
        else if (!obj._is_a(id()))
            throw new BAD_PARAM();
        else {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _EventListenerStub stub = new _EventListenerStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Same as narrow but skips the _is_a query, so no type check is made before wrapping the
     * delegate in a stub.
     */
    public static EventListener unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof EventListener)
            return (EventListener)obj;
        else {
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _EventListenerStub stub = new _EventListenerStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
