/*
 * Handles references to OpcServiceListener objects: write emits the reference, read obtains it
 * with _OpcServiceListenerStub as the stub class and narrows it, and insert and extract move it
 * through an Any tagged with an interface TypeCode built once. narrow and unchecked_narrow turn a
 * generic CORBA object into a listener by reusing its delegate.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

abstract public class OpcServiceListenerHelper
{
    private static String  _id = "IDL:opcserver/OpcServiceListener:1.0";

    public static void insert (Any any, OpcServiceListener that)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, that);
        any.read_value (out.create_input_stream (), type ());
    }

    public static OpcServiceListener extract (Any any)
    {
        return read (any.create_input_stream ());
    }

    private static TypeCode __typeCode = null;
    synchronized public static TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = ORB.init ().create_interface_tc (OpcServiceListenerHelper.id (), "OpcServiceListener");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static OpcServiceListener read (org.omg.CORBA.portable.InputStream istream)
    {
        return OpcServiceListenerHelper.narrow (istream.read_Object (_OpcServiceListenerStub.class));
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, OpcServiceListener value)
    {
        ostream.write_Object (value);
    }

    /**
     * Order of checks: null passes through as null, an object already implementing the listener
     * interface is cast directly, and only other objects get the _is_a query against the
     * repository id, failing with BAD_PARAM when it answers false.
     */
    public static OpcServiceListener narrow (org.omg.CORBA.Object value)
    {
        if (value == null)
            return null;
        if (value instanceof com.renvaza.ihivision.model.corba.opcserver.OpcServiceListener)
            return (OpcServiceListener)value;
        if (!value._is_a (id ()))
            throw new org.omg.CORBA.BAD_PARAM ();
        // The new stub shares the original object's delegate, so both refer to the same target.
        org.omg.CORBA.portable.Delegate _d = ((org.omg.CORBA.portable.ObjectImpl)value)._get_delegate ();
        org.omg.CORBA.portable.ObjectImpl _impl = new _OpcServiceListenerStub ();
        ((org.omg.CORBA.portable.ObjectImpl)_impl)._set_delegate (_d);
        return (OpcServiceListener)_impl;
    }

    public static OpcServiceListener unchecked_narrow (org.omg.CORBA.Object value)
    {
        // Skips the _is_a query and wraps the delegate directly, relying on the caller to know the
        // object's type.
        if (value == null)
            return null;
        if (value instanceof com.renvaza.ihivision.model.corba.opcserver.OpcServiceListener)
            return (OpcServiceListener)value;
        org.omg.CORBA.portable.Delegate _d = ((org.omg.CORBA.portable.ObjectImpl)value)._get_delegate ();
        org.omg.CORBA.portable.ObjectImpl _impl = new _OpcServiceListenerStub ();
        ((org.omg.CORBA.portable.ObjectImpl)_impl)._set_delegate (_d);
        return (OpcServiceListener)_impl;
    }
}
