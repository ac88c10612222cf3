package com.renvaza.ihivision.model.corba.task;

/**
 * Data of a PoE port.
 */
public final class POEPortData
    implements org.omg.CORBA.portable.IDLEntity
{        
    /** The port. */
	public String portToken = null;

    /** The port instance. */
	public String portInstance = null;

    /**
     * Leaves portToken and portInstance null until they are assigned.
     */
    public POEPortData ()
    {
    } 

    /**
     * Stores both strings as given, including null.
     */
    public POEPortData (String _portToken, String _portInstance)
    {
        portToken = _portToken;
        portInstance = _portInstance;
    }

}
