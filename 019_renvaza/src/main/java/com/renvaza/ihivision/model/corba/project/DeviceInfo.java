/*
 * CORBA struct describing one device: a nested ObjectInfo, then device, product, chassis and
 * system strings, an SNMP port, a rebuild flag and more. DeviceInfoHelper encodes and decodes it
 * field by field.
 */
package com.renvaza.ihivision.model.corba.project;

/**
 * DeviceInfo container
 **/
public final class DeviceInfo implements org.omg.CORBA.portable.IDLEntity{
	
    /**
     * Null by default; DeviceInfoHelper.read fills it with a decoded ObjectInfo when it builds
     * this struct.
     */
    public ObjectInfo objectInfo = null;
    public String device = null;
    /**
     * Sent on the wire as a 32-bit CORBA long.
     */
    public int snmpPort = 0;
    public String product = null;
    public String chassis = null;
    public String sysContact = null;
    public String sysName = null;
    public String sysLocation = null;
    public String swVersion = null;
    public String chassisName = null;
    public String serialNumber = null;
    public String image = null;
    public String symbol = null;
    public String macAddressString = null;
    public String configSignature = null;
    /**
     * The only boolean field; in the encoded form it sits between configSignature and eipRevision.
     */
    public boolean needsRebuild = false;
    public String eipRevision = null;

    public DeviceInfo(){
    	
    }

    public DeviceInfo (ObjectInfo _objectInfo, String _device, 
    					int _snmpPort, String _product, 
    					String _chassis, String _sysContact, 
    					String _sysName, String _sysLocation, 
    					String _swVersion, String _chassisName, 
    					String _serialNumber, String _image, 
    					String _symbol, String _macAddressString, 
    					String _configSignature, boolean _needsRebuild, 
    					String _eipRevision){
    	
        // Only copies references; no argument is checked or copied.
        objectInfo = _objectInfo;
        device = _device;
        snmpPort = _snmpPort;
        product = _product;
        chassis = _chassis;
        sysContact = _sysContact;
        sysName = _sysName;
        sysLocation = _sysLocation;
        swVersion = _swVersion;
        chassisName = _chassisName;
        serialNumber = _serialNumber;
        image = _image;
        symbol = _symbol;
        macAddressString = _macAddressString;
        configSignature = _configSignature;
        needsRebuild = _needsRebuild;
        eipRevision = _eipRevision;
    }

}
