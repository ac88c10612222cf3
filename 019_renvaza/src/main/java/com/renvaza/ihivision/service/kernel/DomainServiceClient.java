/*
 * Connects to the domain service over CORBA with no callback servant, no client stub and no model.
 * Starting the service does nothing. The client forwards kernel host additions and removals to the
 * service stub, converting the version into its bridge type on each call. isRunning reports
 * whether the superclass has obtained a stub, and the add and remove calls need that stub to be
 * present.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.domain.DomainServiceImpl;
import com.renvaza.ihivision.service.domain.corba.domainservice.DomainService;
import com.renvaza.ihivision.service.domain.corba.domainservice.DomainServiceHelper;
import com.renvaza.ihivision.service.domain.corba.domainservice.RemoteKernelServer;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * IndHiVisionService client of DOMAINSERVICE.
 */
public class DomainServiceClient  extends IndHiVisionServiceClient<DomainService> {

    
    /**
     * Constructor
     */
    public DomainServiceClient(POA rootPoa, ORB orb,
            IndHiVisionServiceClientListener<DomainServiceClient> clientListener) {

        // The model argument is null; this client only forwards calls to the service and does not
        // read the model.
        super(rootPoa, orb, clientListener, null);
    }

    /**
     * There is nothing to configure or publish for this service once its stub has been resolved.
     */
    @Override
    public void configureAndStartService()  {
    }
    
    /**
     * Name Token
     */
    @Override
    protected String getNameToken() {
        return "DOMAINSERVICE_NAME"; 
    }

    
    /**
     * Event Token
     */
    @Override
    protected String getEventToken() {
        return "EVENT_DOMAINSERVICE";
    }

    
    /**
     * Get Service Client Servant
     */
    @Override
    protected Servant getServiceClientServant() {
        return null;
    }

    
    /**
     * @param serviceClientReference
     * @return null, the 'DOMAINSERVICE' client has no client stub.
     */
    @Override
    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object serviceClientReference)  {
        return null;
    }

    
    /**
     * @param obj
     * @return The 'DOMAINSERVICE' specific CORBA stub.
     */
    @Override
    protected DomainService toIhvServiceStub(org.omg.CORBA.Object obj)  {
        return DomainServiceHelper.narrow(obj);
    }


    /**
     * @return DomainServiceImpl.COSNAME_DOMAINSERVICE
     */
    @Override
    protected String getIhvServiceCosname() {
        return DomainServiceImpl.COSNAME_DOMAINSERVICE;
    }

    
    
    /**
     * N.B. ihvServiceStub != null indicates the DOMAINSERVICE is "running" 
     */
    public boolean isRunning() {
        return ihvServiceStub != null;
    }
    
    
    /**
     * A port of 0 selects the default SOCKS port of the given version.
     */
    public RemoteKernelServer addKernelHost(String kernelHost, int port, MajorMinorBugfixVersion versionInternal) {
        
        // The CORBA port always comes from the version. A non-zero port replaces only the SOCKS
        // port, so port 1080 is passed as the SOCKS port while the CORBA port is still looked up
        // from the version. Like removeKernelHost, this call requires ihvServiceStub to be
        // non-null, which isRunning reports.
        if(port == 0) {
            return ihvServiceStub.addKernelHost(
                    kernelHost,
                    SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(versionInternal),
                    IndHiVisionConstants.PortIndex.CORBA.getPort(versionInternal),
                    IndHiVisionConstants.PortIndex.SOCKS.getPort(versionInternal));
        }
        else {
            return ihvServiceStub.addKernelHost(
                    kernelHost,
                    SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(versionInternal),
                    IndHiVisionConstants.PortIndex.CORBA.getPort(versionInternal),
                    port);
        }
    }


    public void removeKernelHost(String kernelHost, MajorMinorBugfixVersion versionInternal) {
        // The host is identified by its name together with the bridge form of the version,
        // converted the same way as in addKernelHost.
        ihvServiceStub.removeKernelHost(
                kernelHost,
                SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(versionInternal));
    }
}
