/*
 * Carries a ConnectionState as a CORBA out or inout parameter, passing reads, writes and type
 * requests to ConnectionStateHelper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;

public final class ConnectionStateHolder implements org.omg.CORBA.portable.Streamable{
    /**
     * Stays null until it is set through the constructor or filled by _read.
     */
    public ConnectionState value = null;

    public ConnectionStateHolder ()
    {
    }

    public ConnectionStateHolder (ConnectionState initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = ConnectionStateHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        ConnectionStateHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return ConnectionStateHelper.type ();
    }

}
