/*
 * Server-side base for client objects: incoming requests reach _invoke, and _this turns the
 * activated servant into a typed client reference.
 */
package com.renvaza.ihivision.service.ihvservice.corba.idlsource;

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

public abstract class IhvServiceCorbaClientPOA
    extends Servant
    implements IhvServiceCorbaClientOperations, InvokeHandler {

    /**
     * Maps operation names to indices; nothing is ever put in it, so every request reaching
     * _invoke ends in BAD_OPERATION.
     */
    private static Hashtable _methods = new Hashtable();

    public OutputStream
    _invoke(String method, InputStream in, ResponseHandler handler) {
        OutputStream out = null;

        Integer method_index = (Integer) _methods.get(method);
        if (method_index == null) {
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }

        return out;
    }

    private static String[] __ids = {
        "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"
    };

    /**
     * Returns a copy so callers cannot change the shared repository id array.
     */
    public String[]
    _all_interfaces(POA poa, byte[] objectId) {
        return (String[]) __ids.clone();
    }

    /**
     * Gets the object reference for this servant and narrows it through the helper.
     */
    public IhvServiceCorbaClient
    _this() {
        return IhvServiceCorbaClientHelper.narrow(super._this_object());
    }

    public IhvServiceCorbaClient
    _this(ORB orb) {
        return IhvServiceCorbaClientHelper.narrow(super._this_object(orb));
    }
}
