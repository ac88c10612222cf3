/*
 * Server-side skeleton for ModelDataHandler. _invoke turns an operation name into a case number,
 * reads that operation's arguments from the request stream in declared order, and calls the
 * subclass's implementation. It then creates the reply and writes any result into it with the
 * matching helper or stream call. The name table and the switch must change together when an
 * operation is added.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

import org.omg.CORBA.ORB;

public abstract class ModelDataHandlerPOA extends org.omg.PortableServer.Servant
 implements com.renvaza.ihivision.service.http.corba.httpservice.ModelDataHandlerOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Maps each operation name to its case in _invoke: eleven entries, numbered 0 to 10 with no
   * gaps.
   */
  private static java.util.Map<String, Integer> _methods = new java.util.HashMap<String, Integer>();
  static {
  	_methods.put("getEventData", 0);
  	_methods.put("acknowledgeEvent", 1);
  	_methods.put("acknowledgeAllEvents", 2);
  	_methods.put("getImage", 3);
  	_methods.put("getUserPref", 4);
  	_methods.put("getDeviceInfoList", 5);
  	_methods.put("getDeviceInfo", 6);
  	_methods.put("getLinkInfoList", 7);
  	_methods.put("getLinkInfo", 8);
  	_methods.put("getTopology", 9);
  	_methods.put("scanHiDiscovery", 10);
  }

  /**
   * The most-derived id comes first, followed by the id of the inherited IhvServiceCorbaClient
   * interface.
   */
  private static String [] ids = {
    "IDL:httpservice/ModelDataHandler:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"
  };

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    Integer methodId = _methods.get($method);
    // Names not in the table get BAD_OPERATION before any argument is read.
    if (methodId == null) {
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }
    switch (methodId.intValue()) {
      // getEventData
      case 0: {
        // The day count arrives as an IDL long, a 32-bit value matching the Java int.
        int daysIncluded = in.read_long ();
        com.renvaza.ihivision.model.corba.events.Event[] $result = null;
        $result = this.getEventData (daysIncluded);
        // The reply is created only after the method returns, so an exception from the
        // implementation propagates out of _invoke before any reply exists.
        out = $rh.createReply();
        // The whole event array is written as one sequence by EventListHelper.
        com.renvaza.ihivision.model.corba.events.EventListHelper.write (out, $result);
        break;
      }
      // acknowledgeEvent
      case 1: {
        int eventId = in.read_long ();
        // Arguments are read in declaration order: the event id first, then the user name as a
        // wide string.
        String username = in.read_wstring ();
        this.acknowledgeEvent (eventId, username);
        out = $rh.createReply();
        break;
      }
      // acknowledgeAllEvents
      case 2: {
        String username = in.read_wstring ();
        this.acknowledgeAllEvents (username);
        out = $rh.createReply();
        break;
      }
      // getImage
      case 3: {
        String path = in.read_wstring ();
        byte $result[] = null;
        $result = this.getImage (path);
        out = $rh.createReply();
        // Image bytes go back as a sequence written by bytesHelper.
        com.renvaza.ihivision.service.http.corba.httpservice.bytesHelper.write (out, $result);
        break;
      }
      // getUserPref
      case 4: {
        String property = in.read_wstring ();
        String $result = null;
        $result = this.getUserPref (property);
        out = $rh.createReply();
        // The preference value is written straight into the reply as a wide string.
        out.write_wstring ($result);
        break;
      }
      // getDeviceInfoList
      case 5: {
        com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo[] $result = null;
        $result = this.getDeviceInfoList ();
        out = $rh.createReply();
        com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfoListHelper.write (out, $result);
        break;
      }
      // getDeviceInfo
      case 6: {
        // Device and link ids are read as IDL long long, the 64-bit type matching the Java long.
        long id = in.read_longlong ();
        com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo $result = null;
        $result = this.getDeviceInfo (id);
        out = $rh.createReply();
        // A single DeviceInfo is written field by field through DeviceInfoHelper.
        com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfoHelper.write (out, $result);
        break;
      }
      // getLinkInfoList
      case 7: {
        com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo[] $result = null;
        $result = this.getLinkInfoList ();
        out = $rh.createReply();
        com.renvaza.ihivision.service.http.corba.httpservice.LinkInfoListHelper.write (out, $result);
        break;
      }
      // getLinkInfo
      case 8: {
        long id = in.read_longlong ();
        com.renvaza.ihivision.service.http.corba.httpservice.LinkInfo $result = null;
        $result = this.getLinkInfo (id);
        out = $rh.createReply();
        com.renvaza.ihivision.service.http.corba.httpservice.LinkInfoHelper.write (out, $result);
        break;
      }
      // getTopology
      case 9: {
        com.renvaza.ihivision.service.http.corba.httpservice.Topology $result = null;
        $result = this.getTopology ();
        out = $rh.createReply();
        com.renvaza.ihivision.service.http.corba.httpservice.TopologyHelper.write (out, $result);
        break;
      }
      // scanHiDiscovery
      case 10: {
        // No arguments and no result: the reply only signals that the call returned.
        this.scanHiDiscovery ();
        out = $rh.createReply();
        break;
      }
      // Reached only if the table holds a number that has no case.
      default: throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }
    return out;
  }

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // Returns a copy, so callers cannot change the shared static array.
    return ids.clone();
  }

	/**
	 * Narrows the servant's object reference to ModelDataHandler; the overload below does the same
	 * using the given ORB.
	 */
	public ModelDataHandler _this() {
    return ModelDataHandlerHelper.narrow(super._this_object());
	}

	public ModelDataHandler _this(ORB orb) {
    return ModelDataHandlerHelper.narrow(super._this_object(orb));
	}

} // class ModelDataHandlerPOA
