/*
 * Server-side CORBA skeleton for SyslogService. _invoke maps the operation name through a static
 * table to an index, reads that operation's arguments from the request stream, calls the matching
 * operation on the subclass and creates an empty reply. Only forwardMessage, test and
 * addIhvServiceClient are accepted, and any other name raises BAD_OPERATION.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogServicePackage.DestinationsHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class SyslogServicePOA extends org.omg.PortableServer.Servant
        implements SyslogServiceOperations, org.omg.CORBA.portable.InvokeHandler {
    public SyslogService _this() {
        return (SyslogService) SyslogServiceHelper.narrow(super._this_object());
    }

    public SyslogService _this(org.omg.CORBA.ORB orb) {
        return (SyslogService) SyslogServiceHelper.narrow(super._this_object(orb));
    }

    private static Map<String, Integer> _methods = new HashMap<>();

    static {
        // The indices must match the switch cases in _invoke; a name mapped to an index without a
        // case falls into the default and raises BAD_OPERATION.
        _methods.put("forwardMessage", 0);
        _methods.put("test", 1);
        _methods.put("addIhvServiceClient", 2);
    }

    @Override
    public org.omg.CORBA.portable.OutputStream _invoke(String $method, org.omg.CORBA.portable.InputStream in,
            org.omg.CORBA.portable.ResponseHandler $rh) {
        org.omg.CORBA.portable.OutputStream out = null;
        java.lang.Integer __method = (java.lang.Integer) _methods.get($method);
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

        switch (__method.intValue()) {
            case 0:
                // The message struct is read before the destination sequence, in the order the
                // caller marshalled them.
                SyslogMessageCorba data = SyslogMessageCorbaHelper.read(in);
                DestinationCorba[] dest = DestinationsHelper.read(in);
                forwardMessage(data, dest);
                out = $rh.createReply();
                break;
            case 1:
                test();
                out = $rh.createReply();
                break;
            case 2:
                IhvServiceCorbaClient serviceClient = IhvServiceCorbaClientHelper.read(in);
                // In SyslogServiceImpl this call blocks until the listener is removed or the
                // thread is interrupted, so the reply for this request is created only after that.
                addIhvServiceClient(serviceClient);
                out = $rh.createReply();
                break;
            default:
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        return out;
    }

    @Override
    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
        // Returns a copy so callers cannot alter the shared static id list.
        return (String[]) __ids.clone();
    }

    private static String[] __ids = {
            "IDL:com/renvaza/ihivision/service/syslog/corba/syslogservice/SyslogService:1.0",
            "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0" };
}
