/*
 * Boxes a MonitoredState in a Streamable so the ORB can fill or send it as an out or inout
 * argument. Reading, writing and the TypeCode are all handed to MonitoredStateHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class MonitoredStateHolder
    implements org.omg.CORBA.portable.Streamable
{
    /**
     * Stays null until it is set or filled by _read.
     */
    public MonitoredState value = null;

    public MonitoredStateHolder()
    {
    }

    public MonitoredStateHolder(MonitoredState initialValue)
    {
        value = initialValue;
    }

    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        value = com.renvaza.ihivision.model.corba.project.MonitoredStateHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        com.renvaza.ihivision.model.corba.project.MonitoredStateHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return com.renvaza.ihivision.model.corba.project.MonitoredStateHelper.type();
    }

}
