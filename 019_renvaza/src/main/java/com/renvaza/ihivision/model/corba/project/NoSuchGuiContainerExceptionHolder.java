/*
 * Holds a NoSuchGuiContainerException in a Streamable so it can travel through CORBA streams, with
 * read, write and TypeCode lookups passed on to NoSuchGuiContainerExceptionHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class NoSuchGuiContainerExceptionHolder
    implements org.omg.CORBA.portable.Streamable
{
    /**
     * Null until it is assigned or filled by _read.
     */
    public NoSuchGuiContainerException value = null;

    public NoSuchGuiContainerExceptionHolder()
    {
    }

    public NoSuchGuiContainerExceptionHolder(NoSuchGuiContainerException initialValue)
    {
        value = initialValue;
    }

    /**
     * Overwrites value with whatever the helper decodes from the stream.
     */
    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        value = com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.type();
    }
}
