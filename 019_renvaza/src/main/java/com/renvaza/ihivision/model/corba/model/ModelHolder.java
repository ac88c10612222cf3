/*
 * Holds a Model reference for CORBA out or inout parameters; reading, writing and the TypeCode go
 * through ModelHelper, so _read yields a narrowed reference.
 */
package com.renvaza.ihivision.model.corba.model;

public final class ModelHolder
    implements org.omg.CORBA.portable.Streamable
{
    public Model value = null;

    public ModelHolder ()
    {
    }

    public ModelHolder (Model initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = ModelHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        ModelHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return ModelHelper.type ();
    }

}
