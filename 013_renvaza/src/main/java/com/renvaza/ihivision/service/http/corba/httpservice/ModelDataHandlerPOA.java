/*
 * Adapts a ModelDataHandler implementation to the portable object adapter: a subclass supplies the
 * operations, and the ORB calls _invoke with the operation name, the request stream and a reply
 * handler. _invoke looks the name up in a static table, reads the arguments in their IDL order,
 * and calls the matching method on this servant. It then creates the reply and writes the result
 * with the helper for its type. _all_interfaces reports the repository ids that this servant
 * answers to, and _this returns the servant's reference narrowed to ModelDataHandler.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 * Interface definition: ModelDataHandler
 */
public abstract class ModelDataHandlerPOA
    extends org.omg.PortableServer.Servant
    implements ModelDataHandlerOperations, org.omg.CORBA.portable.InvokeHandler
{
    /**
     * Gets the CORBA reference for this servant through _this_object and narrows it with
     * ModelDataHandlerHelper into a typed ModelDataHandler.
     */
    public ModelDataHandler _this ()
    {
        return ModelDataHandlerHelper.narrow (super._this_object ());
    }

    /**
     * Same as the no-argument form, but ties the servant to the given ORB first, for use when it
     * has not yet been associated with one.
     */
    public ModelDataHandler _this (org.omg.CORBA.ORB orb)
    {
        return ModelDataHandlerHelper.narrow (super._this_object (orb));
    }

    /**
     * Maps each IDL operation name to its case number in _invoke. A name must match the requested
     * operation exactly, and adding an operation needs both an entry here and a case below with
     * the same number.
     */
    private static java.util.Map<String, Integer> _methods = new java.util.HashMap<String, Integer>();
    static {
        _methods.put ("getEventData", 0);
        _methods.put ("acknowledgeEvent", 1);
        _methods.put ("acknowledgeAllEvents", 2);
        _methods.put ("getImage", 3);
        _methods.put ("getUserPref", 4);
        _methods.put ("getDeviceInfoList", 5);
        _methods.put ("getDeviceInfo", 6);
        _methods.put ("getLinkInfoList", 7);
        _methods.put ("getLinkInfo", 8);
        _methods.put ("getProjectInfo", 9);
        _methods.put ("getEventInfoList", 10);
        _methods.put ("getEventInfo", 11);
        _methods.put ("getTopology", 12);
        _methods.put ("scanHiDiscovery", 13);
    }

    /**
     * Repository ids returned by _all_interfaces, most derived first; the second is the inherited
     * client interface.
     */
    private static String[] __ids = {
        "IDL:httpservice/ModelDataHandler:1.0",
        "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"
    };

    public org.omg.CORBA.portable.OutputStream _invoke (
        String opName,
        org.omg.CORBA.portable.InputStream in,
        org.omg.CORBA.portable.ResponseHandler handler)
    {
        org.omg.CORBA.portable.OutputStream out = null;
        // An unknown name raises BAD_OPERATION with COMPLETED_MAYBE before any argument is read.
        Integer method = _methods.get (opName);
        if (method == null)
            throw new org.omg.CORBA.BAD_OPERATION( 0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        switch (method.intValue ())
        {
            case 0: // getEventData
            {
                // An IDL long is 32 bits, which matches the int parameter; arguments must be read
                // in the order the client wrote them.
                int daysIncluded = in.read_long ();
                com.renvaza.ihivision.model.corba.events.Event[] __result = null;
                __result = this.getEventData (daysIncluded);
                // createReply runs only after the servant method returns, so an exception thrown
                // by that method leaves _invoke before any reply stream is made.
                out = handler.createReply();
                com.renvaza.ihivision.model.corba.events.EventListHelper.write (out, __result);
                break;
            }

            case 1: // acknowledgeEvent
            {
                int eventId = in.read_long ();
                String ihiUser = in.read_wstring ();
                this.acknowledgeEvent (eventId, ihiUser);
                out = handler.createReply();
                break;
            }

            case 2: // acknowledgeAllEvents
            {
                String ihiUser = in.read_wstring ();
                this.acknowledgeAllEvents (ihiUser);
                out = handler.createReply();
                break;
            }

            case 3: // getImage
            {
                // The requested path arrives as a wide string, and the image bytes go back through
                // bytesHelper.
                String image = in.read_wstring ();
                byte [] __result = null;
                __result = this.getImage (image);
                out = handler.createReply();
                com.renvaza.ihivision.service.http.corba.httpservice.bytesHelper.write (out, __result);
                break;
            }

            case 4: // getUserPref
            {
                String key = in.read_wstring ();
                String __result = null;
                __result = this.getUserPref (key);
                out = handler.createReply();
                out.write_wstring (__result);
                break;
            }

            case 5: // getDeviceInfoList
            {
                com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo[] __result = null;
                __result = this.getDeviceInfoList ();
                out = handler.createReply();
                com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfoListHelper.write (out, __result);
                break;
            }

            case 6: // getDeviceInfo
            {
                // Device, link and event ids are read with read_longlong as 64-bit values, unlike
                // the int event id in acknowledgeEvent.
                long uid = in.read_longlong ();
                com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo __result = null;
                __result = this.getDeviceInfo (uid);
                out = handler.createReply();
                com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfoHelper.write (out, __result);
                break;
            }

            case 7: // getLinkInfoList
            {
                com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo[] __result = null;
                __result = this.getLinkInfoList ();
                out = handler.createReply();
                com.renvaza.ihivision.service.http.corba.httpservice.LinkInfoListHelper.write (out, __result);
                break;
            }

            case 8: // getLinkInfo
            {
                long uid = in.read_longlong ();
                com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo __result = null;
                __result = this.getLinkInfo (uid);
                out = handler.createReply();
                com.renvaza.ihivision.service.http.corba.httpservice.LinkInfoHelper.write (out, __result);
                break;
            }

            case 9: // getProjectInfo
            {
                com.renvaza.ihivision.service.http.corba.httpservice.ProjectInfo __result = null;
                __result = this.getProjectInfo ();
                out = handler.createReply();
                com.renvaza.ihivision.service.http.corba.httpservice.ProjectInfoHelper.write (out, __result);
                break;
            }

            case 10: // getEventInfoList
            {
                com.renvaza.ihivision.service.http.corba.httpservice.EventInfo[] __result = null;
                __result = this.getEventInfoList ();
                out = handler.createReply();
                com.renvaza.ihivision.service.http.corba.httpservice.EventInfoListHelper.write (out, __result);
                break;
            }

            case 11: // getEventInfo
            {
                long uid = in.read_longlong ();
                com.renvaza.ihivision.service.http.corba.httpservice.EventInfo __result = null;
                __result = this.getEventInfo (uid);
                out = handler.createReply();
                // EventInfoHelper.write fixes the field order of this reply, so the client must
                // decode it with the matching read.
                com.renvaza.ihivision.service.http.corba.httpservice.EventInfoHelper.write (out, __result);
                break;
            }

            case 12: // getTopology
            {
                com.renvaza.ihivision.service.http.corba.httpservice.Topology __result = null;
                __result = this.getTopology ();
                out = handler.createReply();
                com.renvaza.ihivision.service.http.corba.httpservice.TopologyHelper.write (out, __result);
                break;
            }

            case 13: // scanHiDiscovery
            {
                // Even with no arguments and no result, createReply is still needed so that the
                // caller receives a normal, empty reply.
                this.scanHiDiscovery ();
                out = handler.createReply();
                break;
            }

            // Reached only if the table holds a number that has no case here, for example after a
            // name is added to _methods without a matching case.
            default:
                throw new org.omg.CORBA.BAD_OPERATION( 0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }

        // out is non-null on every normal return, because each case sets it before its break.
        return out;
    }

    /**
     * Returns a clone so that callers cannot alter the shared id array; the POA and object id
     * arguments are not used.
     */
    public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
    {
        return __ids.clone ();
    }

} // class ModelDataHandlerPOA
