/*
 * Carries an Event struct as an out or inout parameter, leaving reading, writing and the TypeCode
 * to EventHelper; value starts as null.
 */
package com.renvaza.ihivision.model.corba.events;

/**
 * Holder class for : Event
 * 
 */
public final class EventHolder implements org.omg.CORBA.portable.Streamable {
	public Event value =null;

	public EventHolder()
	{
	}

	public EventHolder(Event initial)
	{
		value = initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = EventHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		EventHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return EventHelper.type();
	}

}
