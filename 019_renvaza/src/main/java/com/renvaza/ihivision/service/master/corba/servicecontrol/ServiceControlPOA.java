/*
 * Server-side base for ServiceControl. The ORB calls _invoke with an operation name, which a
 * static table maps to an index; the arguments are then read in declaration order and the matching
 * abstract operation runs on the subclass. An empty reply is created after each call, since none
 * of the three operations returns a value. _this narrows the servant's reference through
 * ServiceControlHelper.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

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

/**
 * Interface Definition: ServiceControl
 */
public abstract class ServiceControlPOA extends Servant implements ServiceControlOperations, InvokeHandler {
    /**
     * Maps each operation name to a switch index, and the numbers must match the case labels in
     * _invoke; for example, "test" maps to 2.
     */
    private static Hashtable _methods = new Hashtable();

    static {
        _methods.put("servicecontrol_register", new Integer(0));
        _methods.put("servicecontrol_testCallback", new Integer(1));
        _methods.put("test", new Integer(2));
    }

    public OutputStream _invoke(String method,
                                InputStream input,
                                ResponseHandler handler) {
        OutputStream out = null;
        Integer methodObj = (Integer)_methods.get(method);
        
        // An unknown operation name throws BAD_OPERATION before anything is read from the input.
        if (methodObj == null) {
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }
        
        switch (methodObj.intValue()) {
            case 0: // servicecontrol/ServiceControl/servicecontrol_register
                {
                    // The read order must match the caller's write order: first the name string,
                    // then the callback reference.
                    String serviceName = (String)input.read_string();
                    ExitCallback exitCallback = ExitCallbackHelper.read(input);
                    servicecontrol_register(serviceName, exitCallback);
                    // The reply is created only after the operation returns, so an exception from
                    // the implementation leaves _invoke before any reply exists.
                    out = handler.createReply();
                    break;
                }
                
            case 1: // servicecontrol/ServiceControl/servicecontrol_testCallback
                {
                    TestCallback testCallback = TestCallbackHelper.read(input);
                    // The IDL long long arrives as a 64-bit Java long.
                    long interval = (long)input.read_longlong();
                    servicecontrol_testCallback(testCallback, interval);
                    out = handler.createReply();
                    break;
                }
                
            case 2: // servicecontrol/ServiceControl/test
                {
                    test();
                    out = handler.createReply();
                    break;
                }

            // Reached only if the table holds an index that has no case here.
            default:
                {
                    throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
                }
        }

        return out;
    }

    // Type-specific CORBA::Object operations
    private static String[] __ids = {
        "IDL:servicecontrol/ServiceControl:1.0"};

    public String[] _all_interfaces(POA poa, byte[] objectId) {
        // Returns a copy so that callers cannot change the shared id array.
        return (String[])__ids.clone();
    }

    public ServiceControl _this() {
        return ServiceControlHelper.narrow(super._this_object());
    }

    public ServiceControl _this(ORB orb) {
        return ServiceControlHelper.narrow(super._this_object(orb));
    }
}
