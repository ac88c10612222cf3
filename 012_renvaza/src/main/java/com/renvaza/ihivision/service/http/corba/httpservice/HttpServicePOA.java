/*
 * Server-side skeleton for the HttpService CORBA interface. _invoke maps the incoming operation
 * name to a number, decodes any argument, calls the method a subclass implements, and returns an
 * empty reply. _all_interfaces reports the repository ids this servant answers to. The _this
 * methods narrow the servant's reference to HttpService.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

import org.omg.CORBA.ORB;

public abstract class HttpServicePOA extends org.omg.PortableServer.Servant
 implements com.renvaza.ihivision.service.http.corba.httpservice.HttpServiceOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Maps operation names to switch case numbers; names must match the IDL spelling exactly.
   */
  private static java.util.Map<String, Integer> _methods = new java.util.HashMap<String, Integer>();
  static {
  	_methods.put("test", 0);
  	_methods.put("addIhvServiceClient", 1);
  }

  private static String [] ids = {
    "IDL:httpservice/HttpService:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"
  };

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    Integer methodId = _methods.get($method);
    // Unknown operation names get BAD_OPERATION before anything is read from the stream.
    if (methodId == null) {
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }
    switch (methodId.intValue()) {
      // test
      case 0: {
        this.test ();
        out = $rh.createReply();
        break;
      }
    	 // addIhvServiceClient
      case 1: {
        // The only argument, a client reference, is decoded from the request stream before the
        // call.
        com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient serviceClient = com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper.read (in);
        this.addIhvServiceClient (serviceClient);
        out = $rh.createReply();
        break;
      }
      default: throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }
    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // Returns a copy, so callers cannot change the shared static array.
    return ids.clone();
  }

	public HttpService _this() {
    return HttpServiceHelper.narrow(super._this_object());
	}

	public HttpService _this(ORB orb) {
    return HttpServiceHelper.narrow(super._this_object(orb));
	}


} // class HttpServicePOA
