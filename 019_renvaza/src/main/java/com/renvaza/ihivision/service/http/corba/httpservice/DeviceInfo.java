package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 * device info structure holding all the device data used to display the device
 * in the browser
 */
public final class DeviceInfo implements org.omg.CORBA.portable.IDLEntity {

    /** device type name (hios/pc/...) */
    public String type = null;

    /** picture name for the device */
    public String psm = null;

    /** device status (see iHiVision states) */
    public int status = 0;

    /** device label */
    public String label = null;

    /** device id (mac address) */
    public String device = null;

    /** device name (product name) */
    public String product = null;

    /** chassistype (contained into REL) */
    public String chassistype = null;

    /** device name */
    public String name = null;

    /** device location */
    public String location = null;

    /** device contact data */
    public String contact = null;

    /** device's software version */
    public String swversion = null;

    /** device serial number */
    public String serialnumber = null;

    /** chassis type name */
    public String chassisname = null;

    /** rebuild flag */
    public boolean rebuild = false;

    /**
     * default constructor
     */
    public DeviceInfo() {
    };

    /**
     * constructor
     * 
     * @param _type
     *            see type
     * @param _psm
     *            see psm
     * @param _status
     *            see status
     * @param _label
     *            see label
     * @param _device
     *            see device
     * @param _product
     *            see product
     * @param _chassistype
     *            see chassistype
     * @param _name
     *            see name
     * @param _location
     *            see location
     * @param _contact
     *            see contact
     * @param _swversion
     *            see swversion
     * @param _serialnumber
     *            see serialnumber
     * @param _chassisname
     *            see chassisname
     * @param _rebuild
     *            see rebuild
     */
    public DeviceInfo(String _type, String _psm, int _status, String _label, String _device,
            String _product, String _chassistype, String _name, String _location,
            String _contact, String _swversion, String _serialnumber, String _chassisname,
            boolean _rebuild) {
        // Plain field copy with no checks. Strings may stay null here, but the IDL mapping does
        // not allow null strings to be marshalled, so each string field needs a value before
        // DeviceInfoHelper.write.
        type = _type;
        psm = _psm;
        // status travels as an IDL long, which is 32 bits and matches the Java int.
        status = _status;
        label = _label;
        device = _device;
        product = _product;
        chassistype = _chassistype;
        name = _name;
        location = _location;
        contact = _contact;
        swversion = _swversion;
        serialnumber = _serialnumber;
        chassisname = _chassisname;
        // A new field also has to be added to DeviceInfoHelper's type, read and write, in the same
        // position in all three.
        rebuild = _rebuild;
    }
}
