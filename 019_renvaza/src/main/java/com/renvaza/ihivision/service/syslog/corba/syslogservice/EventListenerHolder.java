/*
 * Carries an EventListener reference for CORBA out and inout parameters. _read, _write and _type
 * all delegate to EventListenerHelper, and value stays null until set.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

/**
 * Reference to: EventListener
 * <br>
 *
 */
public final class EventListenerHolder implements org.omg.CORBA.portable.Streamable
{
    public EventListener value = null;

    public EventListenerHolder()
    {
        // do nothing
    }

    public EventListenerHolder (EventListener initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = EventListenerHelper.read(i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        EventListenerHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return EventListenerHelper.type();
    }

}
