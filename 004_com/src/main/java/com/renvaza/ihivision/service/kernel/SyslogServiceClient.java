/*
 * Connects to the syslog service over CORBA so the application can forward syslog messages to
 * remote destinations and check whether the service answers. The stub is the inherited
 * ihvServiceStub, narrowed in toIhvServiceStub. The inner SyslogListenerImpl servant is handed to
 * the base class as the receiver of the service's events. Calls on the stub are serialized by
 * locking this instance.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.syslog.SyslogServiceImpl;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.DestinationCorba;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.EventListenerHelper;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.EventListenerPOA;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogEventType;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogMessageCorba;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogService;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogServiceHelper;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public class SyslogServiceClient extends IndHiVisionServiceClient<SyslogService> {
    
    // Servant receiving the events of the syslog service
    private final SyslogListenerImpl syslogListener = new SyslogListenerImpl();
    
    public SyslogServiceClient(POA poa, ORB orb, HiVisionModel model) {
        super(poa, orb, null, model);        
    }

    public void forwardMessage(SyslogMessageCorba message, DestinationCorba[] destinations) {
        // Uses the same monitor as isSyslogServiceON, so a forward and a test never run on the
        // stub at the same time.
        synchronized(this) {
            ihvServiceStub.forwardMessage(message, destinations);
        }
    }
    
    public boolean isSyslogServiceON(){
        boolean retVal;
        // Any exception from the remote test means the service is off, whether it is a CORBA
        // communication failure or a NullPointerException from a stub not yet set; it is never
        // passed on.
        try {
            synchronized(this) {
                ihvServiceStub.test();
            }
            retVal = true;
        } catch (Exception ex) {
            retVal = false;
        }
        return retVal;
    }
    
    @Override
    public void configureAndStartService() {}

    @Override
    protected String getNameToken() {
        // These tokens are fixed here, whereas ServiceManagementClient takes its tokens from the
        // constructor.
        return "SYSLOGSERVICE_NAME";
    }

    @Override
    protected String getEventToken() {
        return "EVENT_SYSLOGSERVICE";
    }

    @Override
    protected Servant getServiceClientServant() {
        return syslogListener;
    }

    @Override
    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object obj) {
        // Turns the servant's object reference into the syslog EventListener type for the service
        // side.
        return EventListenerHelper.narrow(obj);
    }

    @Override
    protected SyslogService toIhvServiceStub(org.omg.CORBA.Object obj) {
        return SyslogServiceHelper.narrow(obj);
    }

    @Override
    protected String getIhvServiceCosname() {
        return SyslogServiceImpl.COSNAME_SYSLOGSERVICE;
    }

    /**
     * Listener for events coming from the syslog service
     */
    class SyslogListenerImpl extends EventListenerPOA {

        @Override
        public void fireEvent(SyslogEventType eventType, String param1) {
            
            // Every event type falls into the default branch, so events are received but trigger
            // no action.
            switch (eventType.value()) {
                default:
                    // do Nothing
                    break;
            }
        }
    }
}
