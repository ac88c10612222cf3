/*
 * Client for a generic service-management CORBA interface. It reuses the IndHiVisionServiceClient
 * contract, with the COS name and the name and event tokens supplied by the caller instead of
 * fixed constants. toIhvServiceStub narrows a service reference to ServiceManagement, keeps it for
 * the parameter methods and wraps it in an IhvServiceCorba adapter. No callback servant or client
 * stub is provided, so this client only calls the service. setServiceParameter and
 * getServiceParameters need toIhvServiceStub to have produced a reference first.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterException;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatException;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceManagement;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceManagementHelper;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceParameter;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;

import org.omg.CORBA.Context;
import org.omg.CORBA.ContextList;
import org.omg.CORBA.DomainManager;
import org.omg.CORBA.ExceptionList;
import org.omg.CORBA.NVList;
import org.omg.CORBA.NamedValue;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.CORBA.Request;
import org.omg.CORBA.SetOverrideType;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public class ServiceManagementClient extends IndHiVisionServiceClient<IhvServiceCorba> {

    /**
     * Null until toIhvServiceStub narrows a reference. Each call overwrites it, including with
     * null when narrowing yields nothing.
     */
    private ServiceManagement serviceMgmt;
    //CORBA service parameters
    private final String cosName;
    private final String eventToken;
    private final String serviceName;
    private final String nameToken;

    public ServiceManagementClient(POA rootPoa, ORB orb, String cosName, String serviceName, String nameToken, String eventToken) {
        // Unlike SyslogServiceClient, no model is handed to the base class.
        super(rootPoa, orb, null, null);
        this.cosName = cosName;
        this.serviceName = serviceName;
        this.nameToken = nameToken;
        this.eventToken = eventToken;
    }

    /**
     * Delegates directly to the remote setParameter; NoSuchParameterException and
     * ParameterFormatException come from the service. Requires serviceMgmt to be set.
     */
    public void setServiceParameter(String paramName, String value) throws NoSuchParameterException, ParameterFormatException {
        serviceMgmt.setParameter(paramName, value);
    }

    public ServiceParameter[] getServiceParameters() {
        // Returns the parameter array exactly as the remote service reports it; requires
        // serviceMgmt to be set.
        return serviceMgmt.getParameters();
    }

    @Override
    public void configureAndStartService() {
    }

    @Override
    public String getNameToken() {
        // Public here, whereas SyslogServiceClient keeps its override protected.
        return nameToken;
    }

    public String getServiceName() {
        return serviceName;
    }

    @Override
    protected String getEventToken() {
        return eventToken;
    }

    @Override
    protected Servant getServiceClientServant() {
        // Null: this client exposes no servant for the service to call back.
        return null;
    }

    @Override
    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object serviceClientReference) {
        // Null because no callback object is offered, so there is no client reference to narrow.
        return null;
    }

    @Override
    protected IhvServiceCorba toIhvServiceStub(org.omg.CORBA.Object serviceStub) {
        serviceMgmt = ServiceManagementHelper.narrow(serviceStub);
        if (serviceMgmt == null) {
            // the service is not bound (yet): no stub, as for the other services
            return null;
        }
        // Only test() reaches the remote service. Every other method, including
        // addIhvServiceClient and the org.omg.CORBA.Object operations, throws
        // UnsupportedOperationException, so callers of this adapter may use test() alone. The
        // anonymous class reads serviceMgmt at call time, so a later narrow changes the reference
        // it uses.
        return new IhvServiceCorba() {

            @Override
            public void test() {
                serviceMgmt.test();
            }

            @Override
            public void addIhvServiceClient(IhvServiceCorbaClient serviceClient) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public boolean _is_a(String repositoryIdentifier) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public boolean _is_equivalent(org.omg.CORBA.Object other) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public boolean _non_existent() {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public int _hash(int maximum) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public org.omg.CORBA.Object _duplicate() {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public void _release() {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public org.omg.CORBA.Object _get_interface_def() {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public Request _request(String operation) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public Request _create_request(Context ctx, String operation, NVList arg_list, NamedValue result) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public Request _create_request(Context ctx, String operation, NVList arg_list, NamedValue result, ExceptionList exclist, ContextList ctxlist) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public Policy _get_policy(int policy_type) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public DomainManager[] _get_domain_managers() {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public org.omg.CORBA.Object _set_policy_override(Policy[] policies, SetOverrideType set_add) {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        };
    }

    @Override
    protected String getIhvServiceCosname() {
        // The COS name comes from the constructor rather than from a service constant.
        return cosName;
    }
}
