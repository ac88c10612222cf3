/*
 * Wraps a remote service-management object so it fits the IhvServiceCorba-typed hooks of
 * IndHiVisionServiceClient, while callers read and change that service's parameters. The CORBA
 * name, service name, name token and event token all come from the constructor, so one class can
 * serve any managed service. toIhvServiceStub narrows the resolved object, keeps the
 * ServiceManagement reference in serviceMgmt and returns an adapter whose test() forwards to it.
 * setServiceParameter and getServiceParameters call that same reference. serviceMgmt is assigned
 * only in toIhvServiceStub, so those two methods need it to have run first.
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
     * Null until toIhvServiceStub narrows an object; each later call of that method replaces it.
     */
    private ServiceManagement serviceMgmt;
    private final String cosName, eventToken, serviceName, nameToken;

    public ServiceManagementClient(POA poa, ORB orb,
            String cosName,
            String serviceName,
            String nameToken,
            String eventToken) {
        // Both trailing base-class arguments are null; the fourth, which the other clients fill
        // with the HiVisionModel, is not used by this client.
        super(poa, orb, null, null);
        this.cosName = cosName;
        this.serviceName = serviceName;
        this.nameToken = nameToken;
        this.eventToken = eventToken;
    }

    public void setServiceParameter(String name, String value)
            throws NoSuchParameterException, ParameterFormatException {
        // Forwards straight to the remote object, so NoSuchParameterException and
        // ParameterFormatException from the service reach the caller unchanged; if
        // toIhvServiceStub has not run yet, this fails with NullPointerException.
        serviceMgmt.setParameter(name, value);
    }

    public ServiceParameter[] getServiceParameters() {
        // Returns the array just as the remote call delivers it, with no filtering or copying
        // here.
        return serviceMgmt.getParameters();
    }

    @Override
    public void configureAndStartService() {
    }

    @Override
    public String getNameToken() {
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
        // This client offers no callback servant, and in step with that toIhvServiceClientStub
        // returns null.
        return null;
    }

    @Override
    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object obj) {
        return null;
    }

    @Override
    protected IhvServiceCorba toIhvServiceStub(org.omg.CORBA.Object obj) {

        // The parameter methods depend on this side effect: the narrowed reference is kept in the
        // field, and the adapter below reads the field at call time instead of holding its own
        // copy.
        serviceMgmt = ServiceManagementHelper.narrow(obj);

        // Only test() is forwarded to the service management stub
        return new IhvServiceCorba() {

            @Override
            public void test() {
                serviceMgmt.test();
            }

            @Override
            public void addIhvServiceClient(IhvServiceCorbaClient client) {
                // Every member other than test() throws UnsupportedOperationException, the
                // standard CORBA object operations included, so code holding this adapter may call
                // only test().
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public boolean _is_a(String repositoryId) {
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
            public Request _create_request(Context context, String operation, NVList arguments, NamedValue result) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public Request _create_request(Context context, String operation, NVList arguments, NamedValue result, ExceptionList exceptions, ContextList contexts) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public Policy _get_policy(int policyType) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public DomainManager[] _get_domain_managers() {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public org.omg.CORBA.Object _set_policy_override(Policy[] policies, SetOverrideType overrideType) {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        };
    }

    @Override
    protected String getIhvServiceCosname() {
        // Returns the injected CORBA name, which lets the same class point at any management
        // service.
        return cosName;
    }

}
