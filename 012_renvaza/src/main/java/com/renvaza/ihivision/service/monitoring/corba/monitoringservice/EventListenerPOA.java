/*
 * Serves the event-listener interface over CORBA: _invoke reads the event type, property ID and
 * wide-string information from the request, passes them to the subclass's fireEvent and sends back
 * an empty reply. The _this overloads return this servant as an EventListener reference.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

import com.renvaza.ihivision.model.corba.reporting.PropertyIDHelper;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Listener interface for monitoring events 
 */
public abstract class EventListenerPOA extends Servant
  implements EventListenerOperations, InvokeHandler
{

  // Numeric method identifiers
  private static java.util.Map<String,Integer> _methods =
    new java.util.HashMap<String,Integer> ();
  /**
   * Filled once when the class is initialised and only read afterwards; "fireEvent" is the only
   * entry, so any other name is rejected with BAD_OPERATION.
   */
  static
  {
    _methods.put ("fireEvent", Integer.valueOf(0));
  }
  private static String [] __ids = {
    "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/EventListener:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"
    };

  @Override
  public OutputStream _invoke (String method, InputStream _in, ResponseHandler rh)
  {
       OutputStream _out = null;
    // Use numeric discriminator to avoid long string operation call
    Integer discriminator = _methods.get(method);
    if ( discriminator == null )
     throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
    switch (discriminator.intValue())
    {
      case 0: // monitoringservice/EventListener/fireEvent
      {
        // The reads must follow the order the caller wrote the arguments (event type, property ID,
        // then the wide string), or later values would be misread.
        MonitoringEventType eventType = MonitoringEventTypeHelper.read (_in);
        long propertyID = PropertyIDHelper.read (_in);
        String additionalInformation = _in.read_wstring ();
        this.fireEvent (eventType, propertyID, additionalInformation);
        _out = rh.createReply();
        break;
      }
      default:
        throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
    }
    return _out;
  }

  @Override
  public String[] _all_interfaces (POA poa, byte[] objectId)
  {
    // Returns a copy so callers cannot change the shared static array.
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
