/*
 * Server-side CORBA skeleton for EventListener. _invoke looks up the requested operation name in a
 * static name-to-index map, reads the arguments from the request stream, calls the servant's
 * fireEvent and returns an empty reply. Any name other than "fireEvent" raises BAD_OPERATION with
 * COMPLETED_MAYBE.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import java.util.HashMap;
import java.util.Map;

public abstract class EventListenerPOA extends org.omg.PortableServer.Servant
        implements EventListenerOperations, org.omg.CORBA.portable.InvokeHandler {
    public EventListener _this() {
        return (EventListener) EventListenerHelper.narrow(super._this_object());
    }

    public EventListener _this(org.omg.CORBA.ORB orb) {
        return (EventListener) EventListenerHelper.narrow(super._this_object(orb));
    }

    private static Map<String, Integer> _methods = new HashMap<>();

    static {
        _methods.put("fireEvent", 0);
    }

    @Override
    public org.omg.CORBA.portable.OutputStream _invoke(String $method, org.omg.CORBA.portable.InputStream in,
            org.omg.CORBA.portable.ResponseHandler $rh) {
        org.omg.CORBA.portable.OutputStream out = null;
        // A missing map entry means the operation is unknown, and the null check turns that into
        // BAD_OPERATION before the switch.
        java.lang.Integer __method = (java.lang.Integer) _methods.get($method);
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

        switch (__method.intValue()) {
            case 0:
                // Arguments are read in declaration order, the event type and then a wide string,
                // which must match how the client wrote them.
                SyslogEventType eventType = SyslogEventTypeHelper.read(in);
                String additionalInformation = in.read_wstring();
                fireEvent(eventType, additionalInformation);
                out = $rh.createReply();
                break;

            default:
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }

        return out;
    }

    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
        // Returns a copy so callers cannot alter the shared static id list.
        return (String[]) __ids.clone();
    }

    private static String[] __ids = {
            "IDL:com/renvaza/ihivision/service/syslog/corba/syslogservice/EventListener:1.0",
            "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0" };
}
