package com.renvaza.ihivision.service.http.corba.httpservice;

/**
* Snmp v3 Credentials holder.
*/
public final class SnmpV3CredentialsHolder implements org.omg.CORBA.portable.Streamable
{
    /**
    * SnmpV3Credentials value.
    */
    public com.renvaza.ihivision.service.http.corba.httpservice.SnmpV3Credentials value = null;
    /**
    * no-args constructor SnmPV3 holder.
    */
    public SnmpV3CredentialsHolder() {}
    /**
    * Constructor for snmp holder class.
    * @param initial Startvalue of snmp V3 Credentials
    */
    public SnmpV3CredentialsHolder(com.renvaza.ihivision.service.http.corba.httpservice.SnmpV3Credentials initial)
    {
        // The credentials object is kept by reference, not copied.
        value = initial;
    }
    /**
    * Read snmpV3 credentials in.
    * @param i cdr input stream
    */
    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // value is replaced by what SnmpV3CredentialsHelper decodes, and the earlier object is
        // dropped.
        value = SnmpV3CredentialsHelper.read(i);
    }
    /**
    * Write snmpV3 credentials out.
    * @param o cdr output stream
    */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
      // value is passed unchanged, so null handling is left to SnmpV3CredentialsHelper.
      SnmpV3CredentialsHelper.write(o,value);
    }
    /**
    * Type of snmpv3.
    * @return typecode snmpv3credentials
    */
    public org.omg.CORBA.TypeCode _type()
    {
        // Delegates to SnmpV3CredentialsHelper for the struct type code.
        return SnmpV3CredentialsHelper.type();
    }
}
