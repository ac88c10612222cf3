package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Represents a SyslogMessageCorba.
 */
public final class SyslogMessageCorba
    implements IDLEntity
{

    /**
     * the Syslog message
     */
    public String message = null;

    /**
     * the Syslog event type. Values represent logging levels (0 info, 1 warning, 2 error)
     */
    public int evType = 0;


    /** Default constructor. */
    public SyslogMessageCorba()
    {
        // do nothing
    }


    /** Constructor */
    public SyslogMessageCorba(final String aMessage, final int aEvType)
    {
        // The message may be null. The type should be 0 for info, 1 for warning or 2 for error.
        // forwardMessage sends nothing for other values.
        message = aMessage;
        evType = aEvType;
    }
}
