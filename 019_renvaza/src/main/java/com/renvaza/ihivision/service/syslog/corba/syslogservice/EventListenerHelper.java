/*
 * Moves EventListener references to and from CORBA streams and Any values, and narrows generic
 * references to EventListener. read and write carry the reference itself. insert and extract wrap
 * it in an Any tagged with the interface type code, which type builds once from the repository id.
 * narrow checks the remote type before wrapping its delegate in a stub; unchecked_narrow wraps
 * without checking.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

/**
 * Helper class for : EventListener
 * <br>
 *
 */
public abstract class EventListenerHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/service/syslog/corba/syslogservice/EventListener:1.0";

    public static void insert (org.omg.CORBA.Any a, EventListener that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        // The type is set before the value is written and read back, so the Any holds the
        // reference tagged as EventListener.
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static EventListener extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Synchronized, so concurrent first calls build the type code only once; every later call
     * returns the cached one.
     */
    public static synchronized org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(EventListenerHelper.id(), "EventListener");
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    public static EventListener read(org.omg.CORBA.portable.InputStream istream)
    {
        // Reading with the stub class lets the ORB build an _EventListenerStub, which narrow then
        // returns as it is.
        return narrow(istream.read_Object(_EventListenerStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, EventListener value)
    {
        ostream.write_Object(value);
    }

    public static EventListener narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof EventListener)
            return (EventListener)obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _EventListenerStub stub = new _EventListenerStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static EventListener unchecked_narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof EventListener)
            return (EventListener)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _EventListenerStub stub = new _EventListenerStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
