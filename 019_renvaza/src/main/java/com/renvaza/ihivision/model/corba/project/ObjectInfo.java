/*
 * Describes one object as a struct: its GUI container id, an int path, a status code with a reason
 * and a change flag, a name, and an int array named gcs.
 */
package com.renvaza.ihivision.model.corba.project;

public final class ObjectInfo
    implements org.omg.CORBA.portable.IDLEntity
{
    //  Instance variables

    public int guiContainer = 0; 

    public int[] path = null; 

    public int status = 0; 

    public String statusReason = null; 

    public boolean statusChanged = false; 

    public String name = null; 

    public int[] gcs = null; 

    //  Constructors

    public ObjectInfo()
    {
    } // ctor

    /**
     * Stores both arrays by reference, so later changes the caller makes to them show through.
     */
    public ObjectInfo(int _guiContainer, int[] _path, int _status,
            String _statusReason, boolean _statusChanged, String _name,
            int[] _gcs)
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
