/*
 * Public-field holder for one object's container id, path, status code and reason, change flag,
 * name and an int list called gcs. ObjectInfoHelper marshals the fields in declaration order.
 */
package com.renvaza.ihivision.model.corba.project;

public final class ObjectInfo implements org.omg.CORBA.portable.IDLEntity
{
    public int guiContainer = (int) 0;
    /**
     * Both arrays default to null, but ObjectInfoHelper.write reads their length, so they must be
     * set, even if only to empty arrays, before a value is written.
     */
    public int[] path = null;
    public int status = (int) 0;
    public String statusReason = null;
    public boolean statusChanged = false;
    public String name = null;
    public int[] gcs = null;

    public ObjectInfo ()
    {
    } // ctor

    public ObjectInfo (int _guiContainer, int[] _path, int _status, String _statusReason, boolean _statusChanged, String _name, int[] _gcs)
    {
        guiContainer = _guiContainer;
        path = _path;
        status = _status;
        statusReason = _statusReason;
        statusChanged = _statusChanged;
        name = _name;
        gcs = _gcs;
    } // ctor

} // class ObjectInfo
