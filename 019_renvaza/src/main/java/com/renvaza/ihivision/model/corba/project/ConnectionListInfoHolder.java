/*
 * Wraps one ConnectionListInfo so it can travel as a CORBA out or inout parameter, passing
 * marshalling, unmarshalling and type lookup to ConnectionListInfoHelper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;

public final class ConnectionListInfoHolder implements org.omg.CORBA.portable.Streamable{
    public ConnectionListInfo value = null;

    public ConnectionListInfoHolder ()
    {
    }

    public ConnectionListInfoHolder (ConnectionListInfo initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        // Replaces value with the helper's result rather than filling the previous object in
        // place.
        value = ConnectionListInfoHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        ConnectionListInfoHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return ConnectionListInfoHelper.type ();
    }

}
