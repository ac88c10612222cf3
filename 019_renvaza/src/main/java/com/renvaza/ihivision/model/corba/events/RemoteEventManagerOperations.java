/*
 * Declares the event manager's remote operations. It covers reading all events, adding events
 * either from separate fields or from a full Event, and removing or acknowledging events by id,
 * singly or in batches. A receive/stop pair is keyed by a registration id.
 */
package com.renvaza.ihivision.model.corba.events;


public interface RemoteEventManagerOperations
{
  void test ();
  com.renvaza.ihivision.model.corba.events.Event[] getAllEvents ();
  void addEvent (com.renvaza.ihivision.model.corba.events.Severity severity, com.renvaza.ihivision.model.corba.events.Category category, String user, String sourceType, String locationObjectName, String message);
  /**
   * Takes a prebuilt Event, whereas addEvent takes its parts separately. The audit-trail pair
   * below follows the same split.
   */
  void addEventEvent (com.renvaza.ihivision.model.corba.events.Event newEvent);
  void removeEvent (int eventId);
  void removeEvents (int[] eventIds);
  void acknowledgeEvent (int eventId, String user);
  void acknowledgeEvents (int[] eventIds, String user);
  /**
   * This is the only operation here with checked exceptions. They report a registration that has
   * aged out or is unregistered.
   */
  com.renvaza.ihivision.model.corba.events.EventResponse[] receiveEvents (String registrationId) throws com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException, com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
  void stopEvents (String registrationId);
  void addAuditTrailEvent (com.renvaza.ihivision.model.corba.events.Severity severity, com.renvaza.ihivision.model.corba.events.Category category, String user, String sourceType, String locationObjectName, String message);
  void addAuditTrailEventEvent (com.renvaza.ihivision.model.corba.events.Event newEvent);
} // interface RemoteEventManagerOperations
