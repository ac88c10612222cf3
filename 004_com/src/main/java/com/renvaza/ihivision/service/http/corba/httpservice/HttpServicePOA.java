/*
 * Server-side skeleton for HttpService. The ORB calls _invoke with an operation name, which
 * _methods maps to an index. The switch then unmarshals any argument, calls the abstract operation
 * that a subclass implements and creates an empty reply. _this narrows this servant's reference to
 * HttpService, and _all_interfaces reports the repository ids the servant supports.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

abstract public class HttpServicePOA extends org.omg.PortableServer.Servant
        implements
        com.renvaza.ihivision.service.http.corba.httpservice.HttpServiceOperations,
        org.omg.CORBA.portable.InvokeHandler {
    public HttpService _this() {
        return HttpServiceHelper.narrow(super._this_object());
    }

    public HttpService _this(org.omg.CORBA.ORB orb) {
        return HttpServiceHelper.narrow(super._this_object(orb));
    }

    /**
     * Maps each operation name as sent on the wire to the case number used in _invoke's switch;
     * the static block fills the table once, and it is only read afterwards.
     */
    private static java.util.Hashtable<String, Integer> _methods =
            new java.util.Hashtable<>();

    static {
        _methods.put("test", new java.lang.Integer(0));
        _methods.put("addIhvServiceClient", new java.lang.Integer(1));
    }

    public org.omg.CORBA.portable.OutputStream _invoke(String method,
                                                       org.omg.CORBA.portable.InputStream _in, org.omg.CORBA.portable.ResponseHandler rh) {
        org.omg.CORBA.portable.OutputStream _out = null;
        java.lang.Integer __method = _methods.get(method);
        // A name not in the table gets BAD_OPERATION with completion status maybe.
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION(0,
                    org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        switch (__method) {

            case 0:
                // HttpService/test
                test();
                _out = rh.createReply();
                break;

            case 1:
                // HttpService/addIhvServiceClient
                addIhvServiceClient(com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper.read(_in));
                // The reply stream is created after the call returns, and nothing is written into
                // it.
                _out = rh.createReply();
                break;

            default:
                throw new org.omg.CORBA.BAD_OPERATION(0,
                        org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        return _out;
    }

    /**
     * Two repository ids: the HttpService interface and the IhvServiceCorba interface.
     */
    private static String[] __ids =
            {"IDL:httpservice/HttpService:1.0", "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"};

    public String[] _all_interfaces(org.omg.PortableServer.POA poa,
                                    byte[] objectId) {
        // A copy is returned so callers cannot change the shared static array.
        return __ids.clone();
    }


}
