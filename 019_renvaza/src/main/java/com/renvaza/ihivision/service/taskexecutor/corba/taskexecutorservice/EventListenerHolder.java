/*
 * Stores one EventListener reference for CORBA streaming. _read, _write and _type all come from
 * EventListenerHelper.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

public final class EventListenerHolder implements
        org.omg.CORBA.portable.Streamable {
    /**
     * Null until assigned; _read overwrites it with the narrowed reference read from the stream.
     */
    public EventListener value = null;

    public EventListenerHolder() {
    }

    public EventListenerHolder(EventListener initial) {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = EventListenerHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
        EventListenerHelper.write(o, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return EventListenerHelper.type();
    }

}
