package com.renvaza.ihivision.model.corba.task;

/**
 * Data of an admin port.
 */
public final class AdminPortData
    implements org.omg.CORBA.portable.IDLEntity
{        
    /** The port. */
	public String portToken = null;

    /** The port instance. */
	public String portInstance = null;

    /**
     * Leaves portToken and portInstance null until they are assigned.
     */
    public AdminPortData ()
    {
    } 

    /**
     * Stores both strings as given, including null.
     */
    public AdminPortData (String _portToken, String _portInstance)
    {
        portToken = _portToken;
        portInstance = _portInstance;
    }

}
