/*
 * Holds a project's uuid, name and hardware key as three public, mutable strings; the no-argument
 * constructor leaves all three null, and the other stores its arguments as given.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 * Struct definition: ProjectInfo
 */
public final class ProjectInfo implements org.omg.CORBA.portable.IDLEntity
{
    public ProjectInfo ()
    {
        uuid = null;
        name = null;
        hardwareKey = null;
    } // ctor

    public ProjectInfo (String _uuid, String _name, String _hardwareKey)
    {
        uuid = _uuid;
        name = _name;
        hardwareKey = _hardwareKey;
    } // ctor

    public String uuid;
    public String name;
    public String hardwareKey;
} // class ProjectInfo
