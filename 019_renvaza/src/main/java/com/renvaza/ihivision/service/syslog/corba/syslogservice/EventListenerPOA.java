/*
 * Server-side dispatch for EventListener: the ORB passes each incoming request to _invoke, which
 * looks the operation name up in _methods, reads the arguments, calls the subclass's fireEvent and
 * creates an empty reply. _all_interfaces reports the EventListener and IhvServiceCorbaClient
 * repository ids. The _this methods return a narrowed reference to the activated servant.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

/**
 * Interface definition : EventListener
 * <br>
 * Used for callback to fire an event to the thread.
 *
 */
public abstract class EventListenerPOA extends org.omg.PortableServer.Servant
    implements EventListenerOperations, org.omg.CORBA.portable.InvokeHandler
{
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static
    {
        _methods.put("fireEvent", new java.lang.Integer(0));
    }
    private static String [] __ids = {
        "IDL:com/renvaza/ihivision/service/syslog/corba/syslogservice/EventListener:1.0", "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"};
    public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.ResponseHandler handler)
    {
        org.omg.CORBA.portable.OutputStream _out = null;
        java.lang.Integer __method = (java.lang.Integer)_methods.get(method);
        // Only "fireEvent" is in the table, so any other name fails with BAD_OPERATION marked
        // COMPLETED_MAYBE.
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        switch (__method.intValue())
        {
           case 0: // syslogservice/EventListener/fireEvent
            {
               // Arguments are read in the order the caller wrote them: the event enum first, then
               // the message as a wide string.
               SyslogEventType event = SyslogEventTypeHelper.read(_input);
               String additionalInformation = _input.read_wstring();
               this.fireEvent(event, additionalInformation);
               _out = handler.createReply();
               break;
            }
            default:
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        return _out;
    }
    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
    {
        // Returns a copy, so callers cannot change the shared id array.
        return (String[])__ids.clone();
    }
    public EventListener _this()
    {
        return EventListenerHelper.narrow(super._this_object());
    }
    public EventListener _this(org.omg.CORBA.ORB orb)
    {
        return EventListenerHelper.narrow(super._this_object(orb));
    }
}
