package com.renvaza.ihivision.model.corba.project;

/**
 * this structure contains all the necessary data to
 * create a copy of a specified device
 **/
public final class CopyDeviceInfo implements org.omg.CORBA.portable.IDLEntity{
	
    /**
     * guiId from the device in the GUI structure
     **/
    public int guiId = 0;

    /**
     * the database ID of the device which gets copied
     **/
    public long deviceDbId = (long)0;

    /**
     * the IP address of the source device (original one!)
     **/
    public String sourceIpAddress = null;

    /**
     * the source device name
     **/
    public String sourceName = null;

    /**
     * the source device folder
     **/
    public String sourceFolder = null;

    /**
     * the new IP address of the copied device
     **/
    public String destinationIpAddress = null;

    /**
     * the newly calculated IP address of the copied device
     **/
    public String destinationIpAddressCalculated = null;
    
    /**
     * true if the destinationIpAddress is already used
     */
    public boolean destIpAddrAlreadyUsed = false;

    /**
     * Leaves both ids at 0, the flag false and every string null.
     */
    public CopyDeviceInfo(){
    	
    }

    /**
     * Arguments follow field declaration order, which is also the wire order in
     * CopyDeviceInfoHelper. A new field belongs in the same place in all of them. The ids are
     * stored as given, with no range check.
     */
    public CopyDeviceInfo (int _guiId, long _deviceDbId, String _sourceIpAddress, String _sourceName, String _sourceFolder, String _destinationIpAddress, String _destinationIpAddressCalculated, boolean _destIpAddrAlreadyUsed)
    {
        guiId = _guiId;
        deviceDbId = _deviceDbId;
        sourceIpAddress = _sourceIpAddress;
        sourceName = _sourceName;
        sourceFolder = _sourceFolder;
        destinationIpAddress = _destinationIpAddress;
        destinationIpAddressCalculated = _destinationIpAddressCalculated;
        destIpAddrAlreadyUsed = _destIpAddrAlreadyUsed;
    }

}
