package com.renvaza.ihivision.service.http.corba.httpservice;

/**
* Snmp V3 Credentials class.
*/
public final class SnmpV3Credentials implements org.omg.CORBA.portable.IDLEntity
{
    /**
    * User account.
    */
    public String user = null;
    /**
    * User password.
    */
    public String password = null;
    /**
    * Snmp port.
    */
    public int port = 0;
    /**
    * NO - Args constructor.
    */
    public SnmpV3Credentials() { }
    /**
    * SnmpV3Credentials constructor.
    * @param _user user
    * @param _password password
    * @param _port snmp port 
    */
    public SnmpV3Credentials(String _user, String _password, int _port)
    {
        // No checks are made here. port keeps any int, including 0 or a negative value.
        user = _user;
        password = _password;
        port = _port;
    }
}
