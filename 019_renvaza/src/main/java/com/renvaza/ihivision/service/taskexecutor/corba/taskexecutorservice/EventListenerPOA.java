/*
 * Server-side skeleton for EventListener. The ORB passes each incoming request to _invoke, which
 * looks up the operation name, reads its arguments from the stream, calls the matching method a
 * subclass implements, and then creates an empty reply. _all_interfaces reports the repository ids
 * this servant supports. The _this methods get the servant's object reference and narrow it to
 * EventListener.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.events.SeverityHelper;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.model.corba.task.TaskResultCorbaHelper;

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

public abstract class EventListenerPOA extends Servant implements InvokeHandler,
        EventListenerOperations {

    /**
     * Maps each operation name to its case number in _invoke; it is filled once in the static
     * block and only read afterwards.
     */
    private static Hashtable _methods = new Hashtable();
    
    /**
     * The most derived id comes first; _all_interfaces hands out a clone, so callers cannot change
     * this array.
     */
    private static String[] __ids = { 
            "IDL:com/renvaza/ihivision/service/taskexecutor/corba/taskexecutorservice/EventListener:1.0",
            "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0" };

    static {
        _methods.put("fireServiceEvent", Integer.valueOf(0));
        _methods.put("fireTaskEvent", Integer.valueOf(1));
    }

    @Override
    public OutputStream _invoke(String method, InputStream _in, ResponseHandler handler) {
        org.omg.CORBA.portable.OutputStream out = null;
        // An unknown operation name gives null here and is rejected before any argument is read.
        Integer meth = (Integer) _methods.get(method);
        if (meth == null) {
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }

        switch (meth.intValue()) {
        
        case 0:
            // Arguments must be read in the order the caller wrote them: the severity first, then
            // the information as a wide string.
            Severity severity = SeverityHelper.read(_in);
            String information = _in.read_wstring();
            fireServiceEvent(severity, information);
            // The reply carries no return value and is created only after fireServiceEvent returns
            // normally.
            out = handler.createReply();
        break;
            
        case 1:
            // The whole task result is unmarshalled before the listener is called.
            TaskResultCorba taskResultCorba = TaskResultCorbaHelper.read(_in);
            fireTaskEvent(taskResultCorba);
            out = handler.createReply();
        break;

        default:
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }
        return out;
    }

    @Override
    public String[] _all_interfaces(POA poa, byte[] objectId) {
        return (String[]) __ids.clone();
    }
    
    public EventListener _this() {
        return EventListenerHelper.narrow(super._this_object());
    }

    public EventListener _this(ORB orb) {
        return EventListenerHelper.narrow(super._this_object(orb));
    }

}
