/*
 * Server-side skeleton for HttpService. The ORB calls _invoke with an operation name, which is
 * looked up in a static table to get an index. The switch then decodes any arguments and calls the
 * abstract operation, and each reply carries no return value. _all_interfaces reports the
 * repository ids this servant supports, and both _this variants narrow the servant's object
 * reference to HttpService.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;

/**
 * the POA servant class
 * 
 * 
 */
public abstract class HttpServicePOA extends org.omg.PortableServer.Servant implements
        HttpServiceOperations, org.omg.CORBA.portable.InvokeHandler {
    /** method hash of the object */
    private static java.util.Hashtable<String, Integer> methods = new java.util.Hashtable<String, Integer>();

    static {
        // These indexes must match the case labels in _invoke's switch.
        methods.put("test", new Integer(0));
        methods.put("addIhvServiceClient", new Integer(1));
    }

    /**
     * method interface id array
     */
    private static String[] ids = { "IDL:httpservice/HttpService:1.0",
            "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0" };

    public org.omg.CORBA.portable.OutputStream _invoke(String $method,
            org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler $rh) {
        org.omg.CORBA.portable.OutputStream out = null;
        Integer method = (Integer) methods.get($method);
        // Operation names missing from the table are rejected with BAD_OPERATION before anything
        // is read from the request.
        if (method == null)
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

        switch (method.intValue()) {
        case 0: {
            this.test();
            out = $rh.createReply();
            break;
        }

        case 1: {
            // The client object reference is decoded from the request stream before the operation
            // runs.
            IhvServiceCorbaClient serviceClient = IhvServiceCorbaClientHelper.read(in);
            this.addIhvServiceClient(serviceClient);
            out = $rh.createReply();
            break;
        }

        default:
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }

        return out;
    }

    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
        // A clone is returned so callers cannot change the shared static id array.
        return (String[]) ids.clone();
    }

    public HttpService _this() {
        return HttpServiceHelper.narrow(super._this_object());
    }

    public HttpService _this(org.omg.CORBA.ORB orb) {
        return HttpServiceHelper.narrow(super._this_object(orb));
    }
}
