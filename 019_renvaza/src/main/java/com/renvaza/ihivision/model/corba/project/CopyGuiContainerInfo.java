/*
 * Plain CORBA struct pairing guiId with guiIdCopy and the device's deviceDbId; all fields are
 * public and start at zero.
 */
package com.renvaza.ihivision.model.corba.project;

public final class CopyGuiContainerInfo implements org.omg.CORBA.portable.IDLEntity{
	
    public int guiId = 0;
    public int guiIdCopy = 0;
    public long deviceDbId = (long)0;

    public CopyGuiContainerInfo(){
    	
    }

    public CopyGuiContainerInfo(int _guiId, int _guiIdCopy, long _deviceDbId)
    {
        guiId = _guiId;
        guiIdCopy = _guiIdCopy;
        deviceDbId = _deviceDbId;
    }

}
