/*
 * Server-side base for EventListener objects: the ORB calls _invoke with an operation name, and
 * the matching case unmarshals the arguments, calls the subclass's fireEvent and builds the reply.
 * _all_interfaces reports the repository IDs this servant supports, and _this turns the servant
 * into a narrowed EventListener reference.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;


/**
 * Callback interface for reporting events
 */
public abstract class EventListenerPOA extends org.omg.PortableServer.Servant
 implements com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListenerOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Maps operation names to the case numbers used in _invoke's switch; a new operation needs both
   * an entry here and a matching case.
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
    // An operation name that is not in the table is rejected with BAD_OPERATION before any
    // argument is read.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {


  /**
  * EventListener callback
  */
       case 0:  // reporting/corba/reportingservice/EventListener/fireEvent
       {
         // Arguments must be read in the same order the caller wrote them: event type, then report
         // UUID and project checksum as wide strings.
         com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType eventType = com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventTypeHelper.read (in);
         String reportUUID = in.read_wstring ();
         String project_checksum = in.read_wstring ();
         this.fireEvent (eventType, reportUUID, project_checksum);
         // fireEvent returns nothing, so the reply is empty; it is created only after fireEvent
         // returns, so an exception from it never reaches this line.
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
    "IDL:com/renvaza/ihivision/service/reporting/corba/reportingservice/EventListener:1.0", 
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // Returns a copy so that callers cannot change the shared list of IDs.
    return (String[])__ids.clone ();
  }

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
