package com.renvaza.ihivision.service.http.corba.httpservice;

/**
* Functions holder.
*/
public final class FunctionsHolder implements org.omg.CORBA.portable.Streamable
{
    /**
    * Networkfunction array value.
    */
    public com.renvaza.ihivision.service.http.corba.httpservice.NetworkFunction[] value = null;
    /**
    * No-args constructor Functions holder class.
    */
    public FunctionsHolder() {}
    /**
    * Functions holder class constructor.
    * @param initial Networkfunction array 
    */
    public FunctionsHolder(com.renvaza.ihivision.service.http.corba.httpservice.NetworkFunction[] initial)
    {
        // The array is kept by reference, not copied, so later changes the caller makes to its
        // elements show through in value.
        value = initial;
    }
    /**
    * Read input stream.
    * @param i the cdr data
    */
    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // Replaces value with whatever FunctionsHelper decodes from the stream, and drops the
        // previous reference.
        value = FunctionsHelper.read(i);
    }
    /**
    * Write networkfunction array value to output stream.
    * @param o the cdr data
    */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
      // value is passed as it stands, so any null handling is left to FunctionsHelper.
      FunctionsHelper.write(o,value);
    }
    /**
    * Type networkfunction helper.
    * @return typecode set 
    */
    public org.omg.CORBA.TypeCode _type()
    {
        return FunctionsHelper.type();
    }
}
