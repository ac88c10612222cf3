/*
 * Server-side skeleton for the Model interface. The ORB passes each incoming request to _invoke
 * with the operation name, a stream of marshalled arguments and a reply handler. _invoke turns the
 * name into a case index through a static table, reads the arguments in the order the client stub
 * writes them, and calls the matching operation, which a concrete subclass must supply. It then
 * writes any result into the stream returned by createReply. The table and the repository-id array
 * are static, so every servant instance shares them, and they are only read once class
 * initialisation has filled them.
 */
package com.renvaza.ihivision.model.corba.model;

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
 * Abstract because the operations declared by ModelOperations are not implemented here. A subclass
 * supplies them and inherits the dispatch, so an instance of it can be registered as a servant.
 */
public abstract class ModelPOA extends Servant
	implements InvokeHandler, ModelOperations
{

    /**
     * Maps each IDL operation name to the case number used by the switch in _invoke. Keys are
     * exact and case-sensitive, so a request for "IsStatic" finds nothing. Being a raw Hashtable,
     * lookups need a cast to Integer.
     */
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static
    {
        // Each index must match the case label that handles that name. For example, "isStatic"
        // maps to 13, and case 13 calls isStatic and writes one boolean.
        _methods.put("test", new java.lang.Integer(0));
        _methods.put("reloadDevice", new java.lang.Integer(1));
        _methods.put("checkPsmForDevice", new java.lang.Integer(2));
        _methods.put("hidiscoverySendHello", new java.lang.Integer(3));
        _methods.put("isHiDiscoveryScanning", new java.lang.Integer(4));
        _methods.put("startNetworkScan", new java.lang.Integer(5));
        _methods.put("startNetworkRangeScan", new java.lang.Integer(6));
        _methods.put("interruptCurrentScan", new java.lang.Integer(7));
        _methods.put("configureNetworkScan", new java.lang.Integer(8));
        _methods.put("startWizardBackEnd", new java.lang.Integer(9));
        _methods.put("startWizardScan", new java.lang.Integer(10));
        _methods.put("stopWizardBackEnd", new java.lang.Integer(11));
        _methods.put("isPersistent", new java.lang.Integer(12));
        _methods.put("isStatic", new java.lang.Integer(13));
        _methods.put("hasDbError", new java.lang.Integer(14));
        _methods.put("getTrapInfo", new java.lang.Integer(15));
        _methods.put("getPollingInfo", new java.lang.Integer(16));
        _methods.put("getProjectInfo", new java.lang.Integer(17));
        _methods.put("getPropertyTypeInfos", new java.lang.Integer(18));
        _methods.put("getNumberOfDevicesToRescan", new java.lang.Integer(19));
        _methods.put("getNetworkScanProgress", new java.lang.Integer(20));
        _methods.put("getWizardBackEndProgress", new java.lang.Integer(21));
        _methods.put("getDeviceIdentificationProgress", new java.lang.Integer(22));
        _methods.put("getDeviceIdentificationMaximum", new java.lang.Integer(23));
        _methods.put("getProtocolStatistics", new java.lang.Integer(24));
        _methods.put("resetProtocolStatistics", new java.lang.Integer(25));
    }

    public ModelPOA()
    {
    }

    /**
     * Called by the ORB for every request on this servant and returns the reply stream. Nothing
     * here catches exceptions, so anything thrown by an operation or by argument unmarshalling
     * propagates to the ORB unchanged.
     */
    public OutputStream _invoke(String s, InputStream inputstream, ResponseHandler responsehandler)
    {
        // Every case assigns this from createReply. The only path that leaves it null is the
        // default, which throws instead of returning.
        org.omg.CORBA.portable.OutputStream    out    = null;
        Object                                 cursor = null;
        //////////////////////////////////////////
        //                                      //
        // Methoden-Stra√üe                      //
        //                                      //
        //////////////////////////////////////////
        java.lang.Integer __method = (java.lang.Integer)_methods.get(s);
        // A name missing from the table, such as a misspelt operation, is rejected with
        // BAD_OPERATION and COMPLETED_MAYBE before any argument is read.
        if (__method == null)
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);

            // Each case reads its arguments and calls the operation before creating the reply. If
            // the operation throws, createReply has not been called yet.
            switch (__method.intValue())
            {
            case 0: // test
            {
                test();
                out = responsehandler.createReply();
            }
            break;


            // Reads a wide string, a 32-bit IDL long and a boolean, in the same order
            // _ModelStub.reloadDevice writes them. Changing the order on only one side would
            // misread every field.
            case 1: // reloadDevice
            {
                String deviceId = inputstream.read_wstring();
                int propertyTypeIndex = inputstream.read_long();
                boolean inRecursive = inputstream.read_boolean();
                reloadDevice(deviceId, propertyTypeIndex, inRecursive);
                out = responsehandler.createReply();
            }
            break;


            case 2: // checkPsmForDevice
            {
                String deviceId = inputstream.read_wstring();
                int propertyTypeIndex = inputstream.read_long();
                boolean inRecursive = inputstream.read_boolean();
                checkPsmForDevice(deviceId, propertyTypeIndex, inRecursive);
                out = responsehandler.createReply();
            }
            break;


            // Boolean-result operations write exactly one boolean after createReply. The preset
            // false is always overwritten by the call.
            case 3: // hidiscoverySendHello
            {
                boolean theResult = false;
                theResult = hidiscoverySendHello();
                out = responsehandler.createReply();
                out.write_boolean(theResult);
            }
            break;


            case 4: // isHiDiscoveryScanning
            {
                boolean theResult = false;
                theResult = isHiDiscoveryScanning();
                out = responsehandler.createReply();
                out.write_boolean(theResult);
            }
            break;


            case 5: // startNetworkScan
            {
                boolean theResult = false;
                theResult = startNetworkScan();
                out = responsehandler.createReply();
                out.write_boolean(theResult);
            }
            break;


            case 6: // startNetworkRangeScan
            {
                // The ranges arrive as one sequence argument and are unmarshalled by the list
                // helper, the counterpart of IpRangeListHelper.write in the stub.
                IpRange ipRangeList[] = IpRangeListHelper.read(inputstream);
                boolean theResult = false;
                theResult = startNetworkRangeScan(ipRangeList);
                out = responsehandler.createReply();
                out.write_boolean(theResult);
            }
            break;


            case 7: // interruptCurrentScan
            {
                boolean theResult = false;
                theResult = interruptCurrentScan();
                out = responsehandler.createReply();
                out.write_boolean(theResult);
            }
            break;


            case 8: // configureNetworkScan
            {
                boolean theResult = false;
                theResult = configureNetworkScan();
                out = responsehandler.createReply();
                out.write_boolean(theResult);
            }
            break;


            // Reads clearWizardDialogDevices then readProperties. The reply carries no result.
            case 9: // startWizardBackEnd
            {
                boolean clearWizardDialogDevices = inputstream.read_boolean();
                boolean readProperties = inputstream.read_boolean();
                startWizardBackEnd(clearWizardDialogDevices, readProperties);
                out = responsehandler.createReply();
            }
            break;


            case 10: // startWizardScan
            {
                startWizardScan();
                out = responsehandler.createReply();
            }
            break;


            case 11: // stopWizardBackEnd
            {
                stopWizardBackEnd();
                out = responsehandler.createReply();
            }
            break;


            case 12: // isPersistent
            {
                boolean theResult = false;
                theResult = isPersistent();
                out = responsehandler.createReply();
                out.write_boolean(theResult);
            }
            break;


            case 13: // isStatic
            {
                boolean theResult = false;
                theResult = isStatic();
                out = responsehandler.createReply();
                out.write_boolean(theResult);
            }
            break;


            case 14: // hasDbError
            {
                boolean theResult = false;
                theResult = hasDbError();
                out = responsehandler.createReply();
                out.write_boolean(theResult);
            }
            break;


            // Struct results are written by their helper rather than a primitive write, so this
            // layout must stay in step with TrapInfoHelper.read on the client.
            case 15: // getTrapInfo
            {

                TrapInfo theResult = null;
                theResult = getTrapInfo();
                out = responsehandler.createReply();
                TrapInfoHelper.write(out, theResult);
            }
            break;


            case 16: // getPollingInfo
            {

                PollingInfo theResult = null;
                theResult = getPollingInfo();
                out = responsehandler.createReply();
                PollingInfoHelper.write(out, theResult);
            }
            break;


            case 17: // getProjectInfo
            {

                ProjectInfo theResult = null;
                theResult = getProjectInfo();
                out = responsehandler.createReply();
                ProjectInfoHelper.write(out, theResult);
            }
            break;


            // Reads two booleans, then writes the returned array as a sequence through its list
            // helper.
            case 18: // getPropertyTypeInfos
            {
                boolean isPicoDevice = inputstream.read_boolean();
                boolean isProduct = inputstream.read_boolean();

                PropertyTypeInfo theResult[] = null;
                theResult = getPropertyTypeInfos(isPicoDevice, isProduct);
                out = responsehandler.createReply();
                PropertyTypeInfoListHelper.write(out, theResult);
            }
            break;


            // An IDL long is 32 bits, so the int count goes out with write_long and the stub reads
            // it back with read_long.
            case 19: // getNumberOfDevicesToRescan
            {
                int theResult = 0;
                theResult = getNumberOfDevicesToRescan();
                out = responsehandler.createReply();
                out.write_long(theResult);
            }
            break;


            // Progress travels as an IDL double, keeping full Java double precision.
            case 20: // getNetworkScanProgress
            {
                double theResult = 0.0D;
                theResult = getNetworkScanProgress();
                out = responsehandler.createReply();
                out.write_double(theResult);
            }
            break;


            case 21: // getWizardBackEndProgress
            {

                WizardBackEndProgress theResult = null;
                theResult = getWizardBackEndProgress();
                out = responsehandler.createReply();
                WizardBackEndProgressHelper.write(out, theResult);
            }
            break;


            case 22: // getDeviceIdentificationProgress
            {
                int theResult = 0;
                theResult = getDeviceIdentificationProgress();
                out = responsehandler.createReply();
                out.write_long(theResult);
            }
            break;


            case 23: // getDeviceIdentificationMaximum
            {
                int theResult = 0;
                theResult = getDeviceIdentificationMaximum();
                out = responsehandler.createReply();
                out.write_long(theResult);
            }
            break;


            case 24: // getProtocolStatistics
            {

                ProtocolStatisticsInfo theResult[] = null;
                theResult = getProtocolStatistics();
                out = responsehandler.createReply();
                ProtocolStatisticsInfoListHelper.write(out, theResult);
            }
            break;


            case 25: // resetProtocolStatistics
            {
                resetProtocolStatistics();
                out = responsehandler.createReply();
            }
            break;


            // Reached only when the table holds an index with no case here, for instance a new
            // entry 26 added without its case. The caller then gets the same BAD_OPERATION as for
            // an unknown name.
            default:
                throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
            }

        // The ORB sends this stream as the reply. For void operations it holds nothing beyond what
        // createReply wrote.
        return out;
    }

    /**
     * Returns a copy so a caller cannot alter the shared static array. The POA and object id are
     * ignored, so every object served by this servant reports the same interface.
     */
    public String[] _all_interfaces(POA poa, byte objectId[])
    {
        return (String[])__ids.clone();
    }

    public Model _this()
    {
        // Narrows the servant's object reference to the typed Model interface through the helper.
        return ModelHelper.narrow(_this_object());
    }

    public Model _this(ORB orb)
    {
        return ModelHelper.narrow(_this_object(orb));
    }

    /**
     * The single repository id of Model version 1.0. It must equal the id listed in _ModelStub so
     * that client and server agree on the interface.
     */
    private static String __ids[] = {
        "IDL:com/renvaza/ihivision/model/corba/model/Model:1.0"
    };

}
