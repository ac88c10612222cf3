/*
 * Moves Model object references through CORBA streams and Any values, and turns generic references
 * into Model stubs. read decodes a reference and passes it through narrow; write sends the
 * reference unchanged.
 */
package com.renvaza.ihivision.model.corba.model;

abstract public class ModelHelper
{
    private static String  _id = "IDL:com/renvaza/ihivision/model/corba/model/Model:1.0";

    public static void insert (org.omg.CORBA.Any a, Model that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    public static Model extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Builds the interface TypeCode once under the class lock and caches it.
     */
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (ModelHelper.id (), "Model");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static Model read (org.omg.CORBA.portable.InputStream istream)
    {
        return narrow (istream.read_Object (_ModelStub.class));
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, Model value)
    {
        ostream.write_Object (value);
    }

    /**
     * Null gives null, and an object already implementing Model is returned as is. Otherwise an
     * _is_a check must pass or BAD_PARAM is thrown; on success a new _ModelStub is made that
     * shares the original's delegate.
     */
    public static Model narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof Model)
            return (Model)obj;
        else if (!obj._is_a (id ()))
            throw new org.omg.CORBA.BAD_PARAM ();
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _ModelStub stub = new _ModelStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

    /**
     * Same as narrow but skips the _is_a check, so any non-null reference that is not already a
     * Model becomes a stub.
     */
    public static Model unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof Model)
            return (Model)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _ModelStub stub = new _ModelStub ();
            stub._set_delegate (delegate);
            return stub;
        }
    }

}
