package com.renvaza.ihivision.model.corba.task;

/**
 * Definition for one device task.
 */
public final class SchedulerDeviceTaskCorba
    implements org.omg.CORBA.portable.IDLEntity
{        
    /** ID of the device. */
	public long deviceId = (long)0;

    /** IP address of the device as string. */
	public String ipAddress = null;

    /** Admin port data for the device. */
	public AdminPortData[] adminPortData = null;

    /** PoE port data for the device. */
	public POEPortData[] poePortData = null;

    /** Flag if the device supports to save the configuration. */
	public boolean saveConfigSupport = false;

    /**
     * Starts with deviceId 0, null ipAddress and arrays, and saveConfigSupport false.
     */
    public SchedulerDeviceTaskCorba ()
    {
    } 

    /**
     * Keeps the array references it is given, so later changes to those arrays also show here.
     */
    public SchedulerDeviceTaskCorba (long _deviceId, String _ipAddress, AdminPortData[] _adminPortData, POEPortData[] _poePortData, boolean _saveConfigSupport)
    {
        deviceId = _deviceId;
        ipAddress = _ipAddress;
        adminPortData = _adminPortData;
        poePortData = _poePortData;
        saveConfigSupport = _saveConfigSupport;
    }

}
