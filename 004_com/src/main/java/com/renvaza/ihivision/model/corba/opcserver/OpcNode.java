/*
 * Describes one browsable item by its data type, name, path and access mode; all four fields stay
 * null until the four-argument constructor or OpcNodeHelper.read sets them.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.portable.IDLEntity;

final public class OpcNode implements IDLEntity
{
    public OpcDataType  dataType = null;
    public String  name = null;
    public String  path = null;
    public OpcAccess  access = null;

    public OpcNode ()
    {
    } // ctor

    public OpcNode (OpcDataType _dataType, String _name, String _path, OpcAccess _access)
    {
        dataType = _dataType;
        name = _name;
        path = _path;
        access = _access;
    } // ctor
}
