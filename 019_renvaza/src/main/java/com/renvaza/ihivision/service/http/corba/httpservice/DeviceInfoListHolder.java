package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 *  static holder class for device info structure lists
 * 
 * 
 */
public final class DeviceInfoListHolder implements org.omg.CORBA.portable.Streamable {
    /** the holded data object */
    public DeviceInfo value[] = null;

    /**
     * constructor
     */
    public DeviceInfoListHolder() {
    }

    /**
     * constructor
     * @param initialValue the object to hold
     */
    public DeviceInfoListHolder(DeviceInfo[] initialValue) {
        // Stores the array reference as given, for use as an out or inout parameter.
        value = initialValue;
    }

    /* (non-Javadoc)
     * @see org.omg.CORBA.portable.Streamable#_read(org.omg.CORBA.portable.InputStream)
     */
    public void _read(org.omg.CORBA.portable.InputStream input) {
        // The whole sequence is read through DeviceInfoListHelper and replaces value.
        value = DeviceInfoListHelper.read(input);
    }

    /* (non-Javadoc)
     * @see org.omg.CORBA.portable.Streamable#_write(org.omg.CORBA.portable.OutputStream)
     */
    public void _write(org.omg.CORBA.portable.OutputStream output) {
        // value must be set before writing the sequence.
        DeviceInfoListHelper.write(output, value);
    }

    /* (non-Javadoc)
     * @see org.omg.CORBA.portable.Streamable#_type()
     */
    public org.omg.CORBA.TypeCode _type() {
        return DeviceInfoListHelper.type();
    }
}
