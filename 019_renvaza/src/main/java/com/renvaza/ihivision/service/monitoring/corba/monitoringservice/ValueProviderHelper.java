/*
 * Converts between generic CORBA object references and typed ValueProvider references, and moves
 * them through streams and Any values. read decodes a reference and passes it through narrow, and
 * write encodes it. type creates an interface type code on first use and caches it.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

/**
 * Generated from IDL interface "ValueProvider".
 */
public abstract class ValueProviderHelper
{
    private static String _id = "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/ValueProvider:1.0";

    public static void insert(org.omg.CORBA.Any any, ValueProvider val)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, val);
        any.read_value(out.create_input_stream(), type());
    }

    public static ValueProvider extract(org.omg.CORBA.Any any)
    {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(
                    ValueProviderHelper.id(), "ValueProvider");
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    public static ValueProvider read(org.omg.CORBA.portable.InputStream istream)
    {
        // The stub class is given to read_Object so the decoded reference can be built as a
        // ValueProvider proxy before narrowing.
        return narrow(istream.read_Object(_ValueProviderStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,
            ValueProvider value)
    {
        ostream.write_Object(value);
    }

    public static ValueProvider narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof ValueProvider)
            return (ValueProvider) obj;

        // A reference that is neither null nor already a ValueProvider must report support for
        // this interface ID, otherwise BAD_PARAM is thrown.
        if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();

        // A new stub shares the original reference's delegate, so calls on the stub go to the same
        // remote object.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
        _ValueProviderStub stub = new _ValueProviderStub();
        stub._set_delegate(delegate);
        return stub;
    }

    /**
     * Same as narrow, but without the _is_a check, so no type check is made before the stub is
     * built.
     */
    public static ValueProvider unchecked_narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof ValueProvider)
            return (ValueProvider) obj;

        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
        _ValueProviderStub stub = new _ValueProviderStub();
        stub._set_delegate(delegate);
        return stub;
    }
}
