/*
 * Server-side dispatcher for EventListener servants; a subclass supplies fireEvent. For each
 * incoming call the ORB passes the operation name to _invoke. _invoke maps the name through
 * _methods to a case, unmarshals the arguments in declared order, calls fireEvent and returns an
 * empty reply. _this turns the servant into a typed EventListener reference.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

/**
	 *  Server-side skeleton of the listener interface.
	 */


public abstract class EventListenerPOA extends org.omg.PortableServer.Servant
 implements com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListenerOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Maps operation names to the case numbers used in the switch below. An added operation needs
   * both an entry here and a matching case.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("fireEvent", new java.lang.Integer (0));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    // A name missing from the table is rejected with BAD_OPERATION marked COMPLETED_MAYBE.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {

       case 0:  // monitoringService/EventListener/fireEvent
       {
         // Arguments are read in the order the caller wrote them: event type, property ID, then a
         // wide string. Any other order would misparse the stream.
         com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType eventType = com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventTypeHelper.read (in);
         long propertyID = com.renvaza.ihivision.model.corba.reporting.PropertyIDHelper.read (in);
         String additionalInformation = in.read_wstring ();
         this.fireEvent (eventType, propertyID, additionalInformation);
         // The reply carries no result. It is created only after fireEvent returns, so an
         // exception from fireEvent leaves it unbuilt.
         out = $rh.createReply();
         break;
       }

       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/EventListener:1.0", 
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // Returns a copy so that callers cannot alter the shared repository id array.
    return (String[])__ids.clone ();
  }

  /**
   * Narrows the object reference the POA machinery yields for this servant into an EventListener.
   */
  public EventListener _this() 
  {
    return EventListenerHelper.narrow(
    super._this_object());
  }

  public EventListener _this(org.omg.CORBA.ORB orb) 
  {
    return EventListenerHelper.narrow(
    super._this_object(orb));
  }

} // class EventListenerPOA
