/*
 * Pairs a path string with an OpcValue; both public fields start as null and are set directly or
 * through the two-argument constructor.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.portable.IDLEntity;

public final class OpcEvent
    implements IDLEntity
{
    public String path = null;
    public OpcValue value = null;
    public OpcEvent() {} // ctor
    public OpcEvent( String _path, OpcValue _value ) {
        path = _path;
        value = _value;
    } // ctor
} // class OpcEvent
