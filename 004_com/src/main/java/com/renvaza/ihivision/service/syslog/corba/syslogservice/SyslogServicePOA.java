/*
 * Server-side skeleton for SyslogService, which SyslogServiceImpl's servant extends. _invoke maps
 * the operation name through a static table to forwardMessage, test or addIhvServiceClient, reads
 * the arguments in declared order, and creates an empty reply after the call returns.
 * _all_interfaces reports the SyslogService id and its IhvServiceCorba base.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogServicePackage.DestinationsHelper;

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

public abstract class SyslogServicePOA
        extends Servant
        implements SyslogServiceOperations, InvokeHandler {
    /**
     * Operation name to switch index. Names not in this table are rejected in _invoke.
     */
    static private Hashtable _methods = new Hashtable();
    static {
        _methods.put("forwardMessage", new Integer(0));
        _methods.put("test", new Integer(1));
        _methods.put("addIhvServiceClient", new Integer(2));
    }
    /**
     * Repository ids this servant reports, most derived first.
     */
    private static String[] __ids = {
            "IDL:com/renvaza/ihivision/service/syslog/corba/syslogservice/SyslogService:1.0",
            "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"};

    /**
     * Unknown names, or a table index with no case, throw BAD_OPERATION with COMPLETED_MAYBE.
     */
    public OutputStream _invoke(String method,
                                InputStream _in,
                                ResponseHandler handler) {
        OutputStream _out = null;
        Integer __method = (Integer)_methods.get(method);
        if (__method == null)
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        switch (__method.intValue()) {
            case 0:
                // Reads the message struct first and then the destinations sequence, matching the
                // order the operation's parameters are written.
                forwardMessage(
                        SyslogMessageCorbaHelper.read(_in),
                        DestinationsHelper.read(_in));
                _out = handler.createReply();
                break;
            case 1:
                test();
                _out = handler.createReply();
                break;
            case 2:
                // The reply is created only when addIhvServiceClient returns. Since that call
                // blocks while the listener stays registered, the client's request stays open for
                // as long as it is registered.
                addIhvServiceClient(IhvServiceCorbaClientHelper.read(_in));
                _out = handler.createReply();
                break;
            default:
                throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }
        return _out;
    }

    /**
     * Returns a copy so the shared static array stays unchanged.
     */
    public String[] _all_interfaces(POA poa, byte[] objectId) {
        return __ids.clone();
    }

    /**
     * Narrows the activated object reference through SyslogServiceHelper.
     */
    public com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogService _this() {
        return SyslogServiceHelper.narrow(super._this_object());
    }

    public com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogService _this(ORB orb) {
        return SyslogServiceHelper.narrow(super._this_object(orb));
    }
}
