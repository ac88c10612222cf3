/*
 * Server-side dispatch base for the MonitoringService remote interface. The ORB passes each
 * request's operation name, argument stream and response handler to _invoke. _invoke looks the
 * name up in a static table, decodes the arguments in wire order and calls the abstract operation
 * that a subclass implements. It then writes either the result or an OperationFailedException
 * reply. _all_interfaces and _this supply type identities and a typed reference for a servant.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfoListHelper;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorbaListHelper;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSet;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSetListHelper;
import com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;

import java.util.Hashtable;

import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Generated from IDL interface "MonitoringService".
 */
public abstract class MonitoringServicePOA extends Servant implements
        MonitoringServiceOperations, InvokeHandler
{
    /**
     * Maps each operation name to the case index used by the switch in _invoke. It is filled once
     * in the static block and only read afterwards, so a new operation needs both an entry here
     * and a matching case.
     */
    private static Hashtable methods = new Hashtable();
    static {
        methods.put("setProjectIdentifier", new java.lang.Integer(0));
        methods.put("setProperties", new java.lang.Integer(1));
        methods.put("addProperties", new java.lang.Integer(2));
        methods.put("getPropertyData", new java.lang.Integer(3));
        methods.put("getClosestValue", new java.lang.Integer(4));
        methods.put("test", new java.lang.Integer(5));
        methods.put("addIhvServiceClient", new java.lang.Integer(6));
    }

    public OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream _in,
            ResponseHandler _rh)
    {
        OutputStream _out = null;
        // An unknown name gives null here and is rejected with BAD_OPERATION before the switch, so
        // such a request never reaches an operation method.
        java.lang.Integer __method = (java.lang.Integer) methods.get(method);
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION(0,
                    CompletionStatus.COMPLETED_MAYBE);
        switch (__method.intValue())
        {
            case 0:
                // Each guarded case decodes all arguments, calls the operation and only then
                // creates the normal reply. If the operation throws OperationFailedException, no
                // reply exists yet, so an exception reply carrying the encoded exception is
                // produced instead.
                try
                {
                    String identifier = _in.read_wstring();
                    setProjectIdentifier(identifier);
                    _out = _rh.createReply();
                }
                catch (OperationFailedException ofe)
                {
                    _out = _rh.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ofe);
                }
                break;
            case 1:
                try
                {
                    MonitoredPropertyCorba[] mpcs = MonitoredPropertyCorbaListHelper
                            .read(_in);
                    setProperties(mpcs);
                    _out = _rh.createReply();
                }
                catch (OperationFailedException ofe)
                {
                    _out = _rh.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ofe);
                }
                break;
            case 2:
                try
                {
                    MonitoredPropertyCorba[] mpcs = MonitoredPropertyCorbaListHelper
                            .read(_in);
                    addProperties(mpcs);
                    _out = _rh.createReply();
                }
                catch (OperationFailedException ofe)
                {
                    _out = _rh.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ofe);
                }
                break;
            case 3:
                try
                {
                    // Arguments must be read in the order the caller wrote them: the ID list
                    // first, then the start and end timestamps as 64-bit integers. Reading them in
                    // another order would misread the bytes.
                    long[] propertyIds = PropertyIDListHelper.read(_in);
                    long dataStartTimestamp = _in.read_longlong();
                    long dataEndTimestamp = _in.read_longlong();
                    PropertyDataSet[] _result = null;
                    _result = getPropertyData(propertyIds, dataStartTimestamp,
                            dataEndTimestamp);
                    _out = _rh.createReply();
                    PropertyDataSetListHelper.write(_out, _result);
                }
                catch (OperationFailedException ofe)
                {
                    _out = _rh.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ofe);
                }
                break;
            case 4:
                try
                {
                    ClosestPropertyValueInfo[] propertyInfos = ClosestPropertyValueInfoListHelper
                            .read(_in);
                    // The boolean follows the info list on the wire, and the returned strings are
                    // encoded with StringsListHelper.
                    boolean marked = _in.read_boolean();
                    String[] _result = null;
                    _result = getClosestValue(propertyInfos, marked);
                    _out = _rh.createReply();
                    StringsListHelper.write(_out, _result);
                }
                catch (OperationFailedException ofe)
                {
                    _out = _rh.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ofe);
                }
                break;
            // Cases 5 and 6 have no catch clause, so any exception from test or
            // addIhvServiceClient propagates out of _invoke to the ORB rather than being encoded
            // as an exception reply.
            case 5:
                test();
                _out = _rh.createReply();
                break;
            case 6:
                IhvServiceCorbaClient ihvServiceCorbaClient = IhvServiceCorbaClientHelper
                        .read(_in);
                addIhvServiceClient(ihvServiceCorbaClient);
                _out = _rh.createReply();
                break;
            default:
                // Reached only if the table maps a name to an index without a case. With indices 0
                // to 6 as listed, every entry has a case.
                throw new org.omg.CORBA.BAD_OPERATION(0,
                        CompletionStatus.COMPLETED_MAYBE);
        }
        return _out;
    }

    private static String[] repositoryIds = { "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/MonitoringService:1.0" ,
            "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0" };

    public String[] _all_interfaces(POA poa, byte[] objectID)
    {
        // Returns a copy, so a caller that changes the result cannot alter the shared static list.
        return (String[]) repositoryIds.clone();
    }

    public MonitoringService _this()
    {
        // Gets the reference for this servant from the base class and narrows it to
        // MonitoringService. The overload below does the same with an explicitly supplied ORB.
        return MonitoringServiceHelper.narrow(super._this_object());
    }

    public MonitoringService _this(org.omg.CORBA.ORB orb)
    {
        return MonitoringServiceHelper.narrow(super._this_object(orb));
    }
}
