/*
 * Server-side base for TestCallback. _invoke maps the operation name to an index, reads the
 * wide-string message, calls the subclass's test and writes its result into the reply as a wide
 * string. _this returns the servant's reference narrowed through TestCallbackHelper.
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
 * Interface Definition: TestCallback
 */
public abstract class TestCallbackPOA extends Servant implements
        TestCallbackOperations, InvokeHandler {
    /**
     * Only "test" is registered, at index 0.
     */
    private static Hashtable _methods = new Hashtable();

    static {
        _methods.put("test", new Integer(0));
    }

    @Override
    public OutputStream _invoke(String method, InputStream input,
            ResponseHandler handler) {
        OutputStream out = null;
        Integer methodObj = (Integer) _methods.get(method);

        // Any other operation name throws BAD_OPERATION without reading any input.
        if (methodObj == null) {
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }

        switch (methodObj.intValue()) {
        case 0: // servicecontrol/TestCallback/test
        {
            // Both the argument and the result use wide strings, so the caller must marshal with
            // wstring as well.
            String message = input.read_wstring();
            String __result = null;
            __result = test(message);
            out = handler.createReply();
            out.write_wstring(__result);
            break;
        }

        default: {
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }
        }

        return out;
    }

    // Type-specific CORBA::Object operations
    private static String[] __ids = { "IDL:servicecontrol/TestCallback:1.0" };

    @Override
    public String[] _all_interfaces(POA poa, byte[] objectId) {
        // Returns a copy so that callers cannot alter the shared id array.
        return (String[]) __ids.clone();
    }

    public TestCallback _this() {
        return TestCallbackHelper.narrow(super._this_object());
    }

    public TestCallback _this(ORB orb) {
        return TestCallbackHelper.narrow(super._this_object(orb));
    }
}
