package com.renvaza.ihivision.service.syslog.corba.syslogdata;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Represents a SyslogCorba infoComponent.
 */
public final class SyslogCorba
    implements IDLEntity
{

    /**
     * The name of the SyslogCorba.
     */
    public String name = null;


    /** Default constructor. */
    public SyslogCorba()
    {
        // do nothing
    }


    /** Constructor */
    public SyslogCorba(final String aName)
    {
        // A null name is allowed and is also the default.
        name = aName;
    }
}
