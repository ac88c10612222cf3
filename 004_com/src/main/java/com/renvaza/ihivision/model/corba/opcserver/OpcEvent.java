/*
 * Holds one change notification: a path and its OpcValue, both null until set by the two-argument
 * constructor or by OpcEventHelper.read.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.portable.IDLEntity;

final public class OpcEvent implements IDLEntity
{
    public String  path = null;
    public OpcValue  value = null;

    public OpcEvent ()
    {
    } // ctor

    public OpcEvent (String _path, OpcValue _value)
    {
        path = _path;
        value = _value;
    } // ctor
}
