/*
 * Struct pairing an Action with the events it concerns, plus two int arrays, indices and
 * eventKeys. RemoteEventManagerOperations.receiveEvents returns these in arrays. All fields are
 * public and default to null.
 */
package com.renvaza.ihivision.model.corba.events;


public final class EventResponse implements org.omg.CORBA.portable.IDLEntity
{
  public com.renvaza.ihivision.model.corba.events.Action action = null;
  public com.renvaza.ihivision.model.corba.events.Event[] events = null;
  public int[] indices = null;
  public int[] eventKeys = null;

  public EventResponse ()
  {
  } // ctor

  public EventResponse (com.renvaza.ihivision.model.corba.events.Action _action, com.renvaza.ihivision.model.corba.events.Event[] _events, int[] _indices, int[] _eventKeys)
  {
    action = _action;
    events = _events;
    indices = _indices;
    eventKeys = _eventKeys;
  } // ctor

} // class EventResponse
