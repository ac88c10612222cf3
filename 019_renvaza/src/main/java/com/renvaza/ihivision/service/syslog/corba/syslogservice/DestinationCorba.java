package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Represents a syslog destination.
 */
public final class DestinationCorba
    implements IDLEntity
{

    /**
     * port of the syslog server
     */
    public int port = 0;
    
    /**
     * ip address of the syslog server
     */
    public String ip = null;
    
    /**
     * transport (UDP or TLS)
     */
    public int transport = 0;


    /** Default constructor. */
    public DestinationCorba()
    {
        // do nothing
    }


    /** Constructor
     * 
     * @param aPort
     * @param aIp
     * @param aTransport
     */
    public DestinationCorba(int aPort, String aIp, int aTransport)
    {
        // The transport should be 0 for UDP or 1 for TLS. forwardMessage treats other values as
        // UDP.
        port = aPort;
        ip = aIp;
        transport = aTransport;
    }
}
