/*
 * Marshals OpcService object references and converts plain CORBA objects into OpcService. write
 * emits the reference itself; read takes it back with _OpcServiceStub as the stub class and passes
 * it through narrow. The interface TypeCode is created on first use and cached.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

abstract public class OpcServiceHelper
{
    private static String  _id = "IDL:opcserver/OpcService:1.0";

    public static void insert (Any any, OpcService that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, that);
        any.read_value (out.create_input_stream (), type ());
    }

    public static OpcService extract (Any any)
    {
        return read (any.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = ORB.init ().create_interface_tc (OpcServiceHelper.id (), "OpcService");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static OpcService read (org.omg.CORBA.portable.InputStream istream)
    {
        return OpcServiceHelper.narrow (istream.read_Object (_OpcServiceStub.class));
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, OpcService value)
    {
        ostream.write_Object (value);
    }

    /**
     * Returns null for null and casts anything already implementing OpcService; otherwise it asks
     * the object via _is_a whether it supports this repository id, throws BAD_PARAM if not, and
     * wraps the object's delegate in a new _OpcServiceStub so calls go through that same delegate.
     */
    public static OpcService narrow (org.omg.CORBA.Object value)
    {
        if (value == null)
            return null;
        if (value instanceof com.renvaza.ihivision.model.corba.opcserver.OpcService)
            return (OpcService)value;
        if (!value._is_a (id ()))
            throw new org.omg.CORBA.BAD_PARAM ();
        org.omg.CORBA.portable.Delegate _d = ((org.omg.CORBA.portable.ObjectImpl)value)._get_delegate ();
        org.omg.CORBA.portable.ObjectImpl _impl = new _OpcServiceStub ();
        ((org.omg.CORBA.portable.ObjectImpl)_impl)._set_delegate (_d);
        return (OpcService)_impl;
    }

    /**
     * Same wrapping as narrow but with no _is_a query before it; an argument that is not an
     * ObjectImpl makes the cast throw ClassCastException.
     */
    public static OpcService unchecked_narrow (org.omg.CORBA.Object value)
    {
        if (value == null)
            return null;
        if (value instanceof com.renvaza.ihivision.model.corba.opcserver.OpcService)
            return (OpcService)value;
        org.omg.CORBA.portable.Delegate _d = ((org.omg.CORBA.portable.ObjectImpl)value)._get_delegate ();
        org.omg.CORBA.portable.ObjectImpl _impl = new _OpcServiceStub ();
        ((org.omg.CORBA.portable.ObjectImpl)_impl)._set_delegate (_d);
        return (OpcService)_impl;
    }
}
