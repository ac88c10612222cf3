/*
 * Server-side skeleton for RemoteEventManager. The ORB calls _invoke with an operation name, the
 * name is looked up in a static table to get a case number, and the switch unmarshals the
 * arguments, calls the abstract operation the subclass implements, and marshals the reply. Only
 * receiveEvents turns declared exceptions into exception replies. _this narrows the activated
 * servant into a typed reference.
 */
package com.renvaza.ihivision.model.corba.events;

public abstract class RemoteEventManagerPOA extends org.omg.PortableServer.Servant
  implements com.renvaza.ihivision.model.corba.events.RemoteEventManagerOperations, org.omg.CORBA.portable.InvokeHandler
{
  /**
   * Maps each operation name to its case number in _invoke's switch. Adding an operation needs
   * both an entry here and a matching case, or the call fails with BAD_OPERATION.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("test", new java.lang.Integer (0));
    _methods.put ("getAllEvents", new java.lang.Integer (1));
    _methods.put ("addEvent", new java.lang.Integer (2));
    _methods.put ("addEventEvent", new java.lang.Integer (3));
    _methods.put ("removeEvent", new java.lang.Integer (4));
    _methods.put ("removeEvents", new java.lang.Integer (5));
    _methods.put ("acknowledgeEvent", new java.lang.Integer (6));
    _methods.put ("acknowledgeEvents", new java.lang.Integer (7));
    _methods.put ("receiveEvents", new java.lang.Integer (8));
    _methods.put ("stopEvents", new java.lang.Integer (9));
    _methods.put ("addAuditTrailEvent", new java.lang.Integer (10));
    _methods.put ("addAuditTrailEventEvent", new java.lang.Integer (11));
  }

  private static String[] ids = { "IDL:com/renvaza/ihivision/model/corba/events/RemoteEventManager:1.0"};

  public org.omg.CORBA.portable.OutputStream _invoke (String method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    java.lang.Integer __method = (java.lang.Integer)_methods.get (method);
    // An unknown operation name is rejected before any arguments are read. COMPLETED_MAYBE reports
    // that it is not known whether anything ran.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       // test
       case 0:  {
         // test takes no arguments and returns nothing, so the reply is empty.
         this.test ();
         out = rh.createReply();
         break;
       }

       // getAllEvents
       case 1:  {
         Event[] __result = null;
         __result = this.getAllEvents ();
         out = rh.createReply();
         com.renvaza.ihivision.model.corba.events.EventListHelper.write (out, __result);
         break;
       }

       // addEvent
       case 2:  {
         // The arguments must be read in the order the client wrote them: severity, category, then
         // four wide strings (user, source, componentname, message).
         com.renvaza.ihivision.model.corba.events.Severity severity = com.renvaza.ihivision.model.corba.events.SeverityHelper.read (in);
         com.renvaza.ihivision.model.corba.events.Category category = com.renvaza.ihivision.model.corba.events.CategoryHelper.read (in);
         String user = in.read_wstring ();
         String source = in.read_wstring ();
         String componentname = in.read_wstring ();
         String message = in.read_wstring ();
         this.addEvent (severity, category, user, source, componentname, message);
         out = rh.createReply();
         break;
       }

       // addEventEvent
       case 3:  {
         Event event = com.renvaza.ihivision.model.corba.events.EventHelper.read (in);
         this.addEventEvent (event);
         out = rh.createReply();
         break;
       }

       // removeEvent
       case 4:  {
         // A single key arrives as a CORBA long, which is 32 bits wide, hence int.
         int key = in.read_long ();
         this.removeEvent (key);
         out = rh.createReply();
         break;
       }

       // removeEvents
       case 5:  {
         int keys[] = com.renvaza.ihivision.model.corba.events.LongListHelper.read (in);
         this.removeEvents (keys);
         out = rh.createReply();
         break;
       }

       // acknowledgeEvent
       case 6:  {
         int key = in.read_long ();
         String user = in.read_wstring ();
         this.acknowledgeEvent (key, user);
         out = rh.createReply();
         break;
       }

       // acknowledgeEvents
       case 7:  {
         // The key list is read before the user string, matching how the client sends them.
         int eventKeys[] = com.renvaza.ihivision.model.corba.events.LongListHelper.read (in);
         String user = in.read_wstring ();
         this.acknowledgeEvents (eventKeys, user);
         out = rh.createReply();
         break;
       }

       // receiveEvents
       case 8:  {
         // Only the two callback exceptions below become exception replies, each written with its
         // own helper. Any other exception propagates out of _invoke.
         try
         {
           String stream = in.read_wstring ();
           EventResponse[] __result = null;
           __result = this.receiveEvents (stream);
           out = rh.createReply();
           com.renvaza.ihivision.model.corba.events.EventResponseListHelper.write (out, __result);
         }
         catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException ex)
         {
           // createExceptionReply marks the reply as a user exception, so the client unmarshals it
           // as an exception rather than a result.
           out = rh.createExceptionReply();
           com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.write (out, ex);
         }
         catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException ex)
         {
           out = rh.createExceptionReply();
           com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.write (out, ex);
         }
         break;
       }

       // stopEvents
       case 9:  {
         String streamRegisterId = in.read_wstring ();
         this.stopEvents (streamRegisterId);
         out = rh.createReply();
         break;
       }

       // addAuditTrailEvent
       case 10:  {
         // This reads the same arguments in the same order as addEvent, but calls
         // addAuditTrailEvent.
         com.renvaza.ihivision.model.corba.events.Severity severity = com.renvaza.ihivision.model.corba.events.SeverityHelper.read (in);
         com.renvaza.ihivision.model.corba.events.Category category = com.renvaza.ihivision.model.corba.events.CategoryHelper.read (in);
         String user = in.read_wstring ();
         String source = in.read_wstring ();
         String componentname = in.read_wstring ();
         String message = in.read_wstring ();
         this.addAuditTrailEvent (severity, category, user, source, componentname, message);
         out = rh.createReply();
         break;
       }

       // addAuditTrailEventEvent
       case 11:  {
         Event event = com.renvaza.ihivision.model.corba.events.EventHelper.read (in);
         this.addAuditTrailEventEvent (event);
         out = rh.createReply();
         break;
       }

       // This can only be reached if a name in _methods has no matching case.
       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // The array is cloned so that callers cannot change the shared static list of ids.
    return (String[])ids.clone ();
  }

  public RemoteEventManager _this() 
  {
    // The activated servant's object reference is narrowed so that callers get a typed
    // RemoteEventManager.
    return RemoteEventManagerHelper.narrow(super._this_object());
  }

  public RemoteEventManager _this(org.omg.CORBA.ORB orb) 
  {
    return RemoteEventManagerHelper.narrow(super._this_object(orb));
  }

}
