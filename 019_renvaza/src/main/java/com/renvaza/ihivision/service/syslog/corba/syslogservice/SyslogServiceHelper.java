/*
 * Moves SyslogService references to and from CORBA streams and Any values, and narrows generic
 * references to SyslogService. read and write carry the reference itself. insert and extract wrap
 * it in an Any tagged with the interface type code, which type builds once from the repository id.
 * narrow checks the remote type before wrapping its delegate in a stub; unchecked_narrow wraps
 * without checking.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

/**
 * Helper class for : SyslogService
 * <br>
 *
 */
public abstract class SyslogServiceHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/service/syslog/corba/syslogservice/SyslogService:1.0";

    public static void insert (org.omg.CORBA.Any a, SyslogService that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        // The type is set before the value is written and read back, so the Any holds the
        // reference tagged as SyslogService.
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static SyslogService extract(org.omg.CORBA.Any a)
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
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(SyslogServiceHelper.id(), "SyslogService");
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    public static SyslogService read(org.omg.CORBA.portable.InputStream istream)
    {
        // Reading with the stub class lets the ORB build a _SyslogServiceStub, which narrow then
        // returns as it is.
        return narrow(istream.read_Object(_SyslogServiceStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, SyslogService value)
    {
        ostream.write_Object(value);
    }

    public static SyslogService narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof SyslogService)
            return (SyslogService)obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _SyslogServiceStub stub = new _SyslogServiceStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    public static SyslogService unchecked_narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof SyslogService)
            return (SyslogService)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _SyslogServiceStub stub = new _SyslogServiceStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
