package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 * static holder of the model data http interface
 * 
 *
 */
public final class ModelDataHandlerHolder implements org.omg.CORBA.portable.Streamable {

    /** model data handler object holded */
    public ModelDataHandler value = null;

    /**
     * constructor
     */
    public ModelDataHandlerHolder() {
    }
    
    /**
     * constuctor
     * @param initialValue object to hold
     */
    public ModelDataHandlerHolder(ModelDataHandler initialValue) {
        // Stores the reference as given, for use as an out or inout parameter.
        value = initialValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.omg.CORBA.portable.Streamable#_read(org.omg.CORBA.portable.InputStream)
     */
    public void _read(org.omg.CORBA.portable.InputStream input) {
        // Replaces value with the narrowed reference read from the stream.
        value = ModelDataHandlerHelper.read(input);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.omg.CORBA.portable.Streamable#_write(org.omg.CORBA.portable.OutputStream)
     */
    public void _write(org.omg.CORBA.portable.OutputStream output) {
        ModelDataHandlerHelper.write(output, value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.omg.CORBA.portable.Streamable#_type()
     */
    public org.omg.CORBA.TypeCode _type() {
        // Reports the interface type code from ModelDataHandlerHelper, built on first use.
        return ModelDataHandlerHelper.type();
    }
}
