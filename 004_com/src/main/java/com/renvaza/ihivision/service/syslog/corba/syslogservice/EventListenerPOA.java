/*
 * Server-side skeleton for EventListener. _invoke maps the incoming operation name through a
 * static table, unmarshals the arguments, calls the abstract fireEvent, and creates an empty
 * reply. _all_interfaces reports the EventListener id and its IhvServiceCorbaClient base, and
 * _this narrows the activated object through EventListenerHelper.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class EventListenerPOA
        extends Servant
        implements EventListenerOperations, InvokeHandler {
    /**
     * Operation name to switch index. "fireEvent" is the only entry, so any other name fails the
     * lookup.
     */
    static private Hashtable _methods = new Hashtable();
    static  {
        _methods.put("fireEvent", new Integer(0));
    }
    /**
     * Repository ids this servant reports, most derived first.
     */
    private static String[] __ids = {
            "IDL:com/renvaza/ihivision/service/syslog/corba/syslogservice/EventListener:1.0",
            "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"};

    public OutputStream _invoke(String method,
                                InputStream _in,
                                ResponseHandler handler) {
        OutputStream _out = null;
        // An unknown operation name throws BAD_OPERATION with completion status COMPLETED_MAYBE.
        Integer __method = (Integer)_methods.get(method);
        if (__method == null)
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        switch (__method.intValue()) {
            case 0:
                // Arguments are read in declared order, the event type enum and then the
                // wide-string text. The reply is created only after fireEvent returns.
                fireEvent(
                        SyslogEventTypeHelper.read(_in),
                        _in.read_wstring());
                _out = handler.createReply();
                break;
            default:
                throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }

        return _out;
    }

    /**
     * Returns a copy so callers cannot change the shared static array.
     */
    public String[] _all_interfaces(POA poa, byte[] objectId) {
        return __ids.clone();
    }

    public com.renvaza.ihivision.service.syslog.corba.syslogservice.EventListener _this() {
        return EventListenerHelper.narrow(super._this_object());
    }

    public com.renvaza.ihivision.service.syslog.corba.syslogservice.EventListener _this(ORB orb) {
        return EventListenerHelper.narrow(super._this_object(orb));
    }


}
