/*
 * Carries an Event array of type EventList as an out or inout parameter; reading, writing and the
 * TypeCode go to EventListHelper, and value stays null until assigned.
 */
package com.renvaza.ihivision.model.corba.events;

/**
 * Holder class for : EventList
 * 
 */
public final class EventListHolder implements org.omg.CORBA.portable.Streamable {
	public Event[] value = null;

	public EventListHolder()
	{
	}

	public EventListHolder(Event[] initial)
	{
		value = initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = EventListHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		EventListHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return EventListHelper.type();
	}

}
