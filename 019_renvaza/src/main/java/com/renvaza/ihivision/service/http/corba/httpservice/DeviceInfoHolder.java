package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 *  static holder class for the device info structure
 * 
 */
public final class DeviceInfoHolder implements org.omg.CORBA.portable.Streamable {
    
    /** the actual data object */
    public DeviceInfo value = null;

    /**
     * default constructor
     */
    public DeviceInfoHolder() {
    }

    /**
     * constructor
     * @param initialValue the object to hold
     */
    public DeviceInfoHolder(DeviceInfo initialValue) {
        value = initialValue;
    }

    /* (non-Javadoc)
     * @see org.omg.CORBA.portable.Streamable#_read(org.omg.CORBA.portable.InputStream)
     */
    public void _read(org.omg.CORBA.portable.InputStream input) {
        // Replaces value with a newly read struct; the previous object is not updated.
        value = DeviceInfoHelper.read(input);
    }

    /* (non-Javadoc)
     * @see org.omg.CORBA.portable.Streamable#_write(org.omg.CORBA.portable.OutputStream)
     */
    public void _write(org.omg.CORBA.portable.OutputStream output) {
        // value must be set before writing, since each of its fields is read.
        DeviceInfoHelper.write(output, value);
    }

    /* (non-Javadoc)
     * @see org.omg.CORBA.portable.Streamable#_type()
     */
    public org.omg.CORBA.TypeCode _type() {
        return DeviceInfoHelper.type();
    }
}
