/*
 * Holds one device's description as a plain CORBA struct value with public mutable fields: strings
 * for type, names and versions, an int status and a boolean rebuild flag. DeviceInfoHelper reads
 * and writes the fields in the order declared here, and its TypeCode records the same order.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

import org.omg.CORBA.portable.IDLEntity;

public final class DeviceInfo implements IDLEntity {
    public String type = null;
    public String psm = null;
    public int status = 0;
    public String label = null;
    public String device = null;
    public String product = null;
    public String chassistype = null;
    public String name = null;
    public String location = null;
    public String contact = null;
    public String swversion = null;
    public String serialnumber = null;
    public String chassisname = null;
    public boolean rebuild = false;

    /**
     * Leaves every field at its default of null, 0 or false; DeviceInfoHelper.read starts from
     * this and fills each field from the stream.
     */
    public DeviceInfo() {
    }

    public DeviceInfo(String _type, String _psm, int _status, String _label, String _device, String _product, String _chassistype, String _name, String _location, String _contact, String _swversion, String _serialnumber, String _chassisname, boolean _rebuild) {
        type = _type;
        psm = _psm;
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
        rebuild = _rebuild;
    }
}
