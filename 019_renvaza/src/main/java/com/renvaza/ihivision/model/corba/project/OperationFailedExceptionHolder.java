/*
 * Keeps an OperationFailedException in a Streamable so an ORB can stream it. Reading, writing and
 * the TypeCode all come from OperationFailedExceptionHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class OperationFailedExceptionHolder
    implements org.omg.CORBA.portable.Streamable
{
    public OperationFailedException value = null;

    public OperationFailedExceptionHolder()
    {
    }

    public OperationFailedExceptionHolder(OperationFailedException initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        value = com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read(i);
    }

    /**
     * Hands the current value to the helper as is, including null if nothing was assigned.
     */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.type();
    }
}
