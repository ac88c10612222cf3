/*
 * Server-side dispatch skeleton for RemoteEventManager. The ORB hands each incoming request to
 * _invoke with the operation name, which is turned into a case index through the static _methods
 * table. Each case unmarshals the arguments from the request stream in declaration order and calls
 * the matching abstract operation that a subclass implements. It then creates the reply stream and
 * marshals any result into it. _all_interfaces and the two _this methods give the ORB the
 * repository ID and a typed reference for the servant.
 */
package com.renvaza.ihivision.model.corba.events;


public abstract class RemoteEventManagerPOA extends org.omg.PortableServer.Servant
 implements com.renvaza.ihivision.model.corba.events.RemoteEventManagerOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Maps each operation name to a case index. It is filled once in the static block and only read
   * afterwards, so a name added here needs a case with the same number in _invoke.
   */
  private static java.util.Map<String, Integer> _methods = new java.util.HashMap<String,Integer>();
  static
  {
    _methods.put ("test", 0);
    _methods.put ("getAllEvents", 1);
    _methods.put ("addEvent", 2);
    _methods.put ("addEventEvent", 3);
    _methods.put ("removeEvent", 4);
    _methods.put ("removeEvents", 5);
    _methods.put ("acknowledgeEvent", 6);
    _methods.put ("acknowledgeEvents", 7);
    _methods.put ("receiveEvents", 8);
    _methods.put ("stopEvents", 9);
    _methods.put ("addAuditTrailEvent", 10);
    _methods.put ("addAuditTrailEventEvent", 11);
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // Names are matched exactly, not by prefix. An unknown name ends in BAD_OPERATION with
    // COMPLETED_MAYBE before any argument is read.
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {

       case 0:  // com/renvaza/ihivision/model/corba/events/RemoteEventManager/test
       {
         this.test ();
         // The reply stream is created only after the operation returns, so an exception thrown by
         // the operation leaves no normal reply to send.
         out = $rh.createReply();
         break;
       }


        case 1:  // com/renvaza/ihivision/model/corba/events/RemoteEventManager/getAllEvents
       {

                com.renvaza.ihivision.model.corba.events.Event[] $result = null;
                $result = this.getAllEvents ();
                out = $rh.createReply();
                // The Event array is written as an EventList sequence; EventHelper defines each
                // element's layout.
                com.renvaza.ihivision.model.corba.events.EventListHelper.write (out, $result);
       break;
       }

       case 2:  // com/renvaza/ihivision/model/corba/events/RemoteEventManager/addEvent
       {
         // Arguments must be read in the order the client wrote them: severity, category, then the
         // four wide strings.
         com.renvaza.ihivision.model.corba.events.Severity severity = com.renvaza.ihivision.model.corba.events.SeverityHelper.read (in);
         com.renvaza.ihivision.model.corba.events.Category category = com.renvaza.ihivision.model.corba.events.CategoryHelper.read (in);
         String user = in.read_wstring ();
         String sourceType = in.read_wstring ();
         String locationObjectName = in.read_wstring ();
         String message = in.read_wstring ();
         this.addEvent (severity, category, user, sourceType, locationObjectName, message);
         out = $rh.createReply();
         break;
       }

       case 3:  // com/renvaza/ihivision/model/corba/events/RemoteEventManager/addEventEvent
       {
         com.renvaza.ihivision.model.corba.events.Event newEvent = com.renvaza.ihivision.model.corba.events.EventHelper.read (in);
         this.addEventEvent (newEvent);
         out = $rh.createReply();
         break;
       }

       case 4:  // com/renvaza/ihivision/model/corba/events/RemoteEventManager/removeEvent
       {
         // An IDL long arrives as a 32-bit int, so event IDs here are int while Event.eventId is a
         // 64-bit long.
         int eventId = in.read_long ();
         this.removeEvent (eventId);
         out = $rh.createReply();
         break;
       }

       case 5:  // com/renvaza/ihivision/model/corba/events/RemoteEventManager/removeEvents
       {
         // LongListHelper reads a sequence of 32-bit values into an int array.
         int[] eventIds = com.renvaza.ihivision.model.corba.events.LongListHelper.read (in);
         this.removeEvents (eventIds);
         out = $rh.createReply();
         break;
       }

       case 6:  // com/renvaza/ihivision/model/corba/events/RemoteEventManager/acknowledgeEvent
       {
         int eventId = in.read_long ();
         String user = in.read_wstring ();
         this.acknowledgeEvent (eventId, user);
         out = $rh.createReply();
         break;
       }

       case 7:  // com/renvaza/ihivision/model/corba/events/RemoteEventManager/acknowledgeEvents
       {
         int[] eventIds = com.renvaza.ihivision.model.corba.events.LongListHelper.read (in);
         String user = in.read_wstring ();
         this.acknowledgeEvents (eventIds, user);
         out = $rh.createReply();
         break;
       }

       case 8:  // com/renvaza/ihivision/model/corba/events/RemoteEventManager/receiveEvents
       {
// Only the two callback exceptions below become exception replies; any other exception from
// receiveEvents propagates out of _invoke.
try {
         String registrationId = in.read_wstring ();
         com.renvaza.ihivision.model.corba.events.EventResponse[] $result = null;
         $result = this.receiveEvents (registrationId);
         out = $rh.createReply();
         com.renvaza.ihivision.model.corba.events.EventResponseListHelper.write (out, $result);
}
catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException $ex)
{
  // Switches to an exception reply and marshals the exception with its helper so the client can
  // rethrow the same type; the normal reply is never created on this path.
  out = $rh.createExceptionReply ();
  com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.write (out, $ex);
}
catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException $ex)
{
  out = $rh.createExceptionReply ();
  com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.write (out, $ex);
}
         break;
       }

       case 9:  // com/renvaza/ihivision/model/corba/events/RemoteEventManager/stopEvents
       {
         String registrationId = in.read_wstring ();
         this.stopEvents (registrationId);
         out = $rh.createReply();
         break;
       }

       case 10:  // com/renvaza/ihivision/model/corba/events/RemoteEventManager/addAuditTrailEvent
       {
         // Same argument layout as addEvent in case 2; only the called operation differs.
         com.renvaza.ihivision.model.corba.events.Severity severity = com.renvaza.ihivision.model.corba.events.SeverityHelper.read (in);
         com.renvaza.ihivision.model.corba.events.Category category = com.renvaza.ihivision.model.corba.events.CategoryHelper.read (in);
         String user = in.read_wstring ();
         String sourceType = in.read_wstring ();
         String locationObjectName = in.read_wstring ();
         String message = in.read_wstring ();
         this.addAuditTrailEvent (severity, category, user, sourceType, locationObjectName, message);
         out = $rh.createReply();
         break;
       }

       case 11:  // com/renvaza/ihivision/model/corba/events/RemoteEventManager/addAuditTrailEventEvent
       {
         com.renvaza.ihivision.model.corba.events.Event newEvent = com.renvaza.ihivision.model.corba.events.EventHelper.read (in);
         this.addAuditTrailEventEvent (newEvent);
         out = $rh.createReply();
         break;
       }

       // Reached only if _methods holds an index that has no case here.
       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/model/corba/events/RemoteEventManager:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // A copy of the static array is returned so callers cannot change the stored repository IDs.
    return (String[])__ids.clone ();
  }

  public RemoteEventManager _this() 
  {
    // Narrowing turns the servant's generic object reference into a RemoteEventManager reference.
    return RemoteEventManagerHelper.narrow(
    super._this_object());
  }

  public RemoteEventManager _this(org.omg.CORBA.ORB orb) 
  {
    // Same as _this(), but obtains the reference through the given ORB.
    return RemoteEventManagerHelper.narrow(
    super._this_object(orb));
  }


} // class RemoteEventManagerPOA
