package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 * Networks function holder for different types of networking.
 */
public final class NetworkFunctionHolder implements org.omg.CORBA.portable.Streamable
{
    /**
     * Type of network function.
     */
    public com.renvaza.ihivision.service.http.corba.httpservice.NetworkFunction value = null;

    /**
     * Simple no-args constructor set.
     */
    public NetworkFunctionHolder() {}
    /**
     * Constructor of networks function holder.
     * @param initial network function value
     */
    public NetworkFunctionHolder(com.renvaza.ihivision.service.http.corba.httpservice.NetworkFunction initial)
    {
        // The constant is kept by reference. null is allowed here.
        value = initial;
    }
    /**
     * Function to read in all stream.
     * @param i cdr input
     */
    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // value is replaced by what NetworkFunctionHelper decodes, so the old reference is
        // dropped.
        value = NetworkFunctionHelper.read(i);
    }
    /**
     * Function to write out all stream.
     * @param o cdr output
     */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
      // value is passed unchanged, so the encoding and null handling are left to
      // NetworkFunctionHelper.
      NetworkFunctionHelper.write(o,value);
    }
    /**
     * Type of function.
     * @return typecode network functions
     */
    public org.omg.CORBA.TypeCode _type()
    {
        // Delegates to NetworkFunctionHelper for the enum type code.
        return NetworkFunctionHelper.type();
    }
}
