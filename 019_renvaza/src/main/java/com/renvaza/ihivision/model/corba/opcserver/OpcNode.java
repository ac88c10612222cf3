/*
 * Carries one node description as public fields that start as null: data type, name, path and
 * access mode. OpcNodeHelper writes and reads them in this same order.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.portable.IDLEntity;

public final class OpcNode
    implements IDLEntity
{
    public OpcDataType dataType = null;
    public String name = null;
    public String path = null;
    public OpcAccess access = null;
    public OpcNode() {} // ctor
    public OpcNode( OpcDataType _dataType, String _name, String _path, OpcAccess _access ) {
        dataType = _dataType;
        name = _name;
        path = _path;
        access = _access;
    } // ctor
} // class OpcNode
