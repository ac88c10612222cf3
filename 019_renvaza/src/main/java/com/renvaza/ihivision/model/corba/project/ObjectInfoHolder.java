/*
 * Boxes an ObjectInfo in a Streamable for out and inout CORBA arguments, with each stream and
 * TypeCode call delegated to ObjectInfoHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class ObjectInfoHolder
    implements org.omg.CORBA.portable.Streamable
{
    public ObjectInfo value = null;

    public ObjectInfoHolder()
    {
    }

    public ObjectInfoHolder(ObjectInfo initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        value = com.renvaza.ihivision.model.corba.project.ObjectInfoHelper.read(i);
    }

    /**
     * value and its two arrays must be set first, since ObjectInfoHelper.write reads the array
     * lengths.
     */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        com.renvaza.ihivision.model.corba.project.ObjectInfoHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return com.renvaza.ihivision.model.corba.project.ObjectInfoHelper.type();
    }

}
