/*
 * Client for the syslog CORBA service: it forwards syslog messages to destinations, checks whether
 * the service answers, and offers a servant the service can call back with events. The base class
 * receives fixed name and event tokens, the syslog COS name, this servant, and narrowing helpers
 * that turn CORBA references into typed SyslogService and EventListener stubs. Calls through the
 * inherited ihvServiceStub hold this object's monitor, so forwardMessage and isSyslogServiceON
 * never run at the same time on one client.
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

    /**
     * Created once in the constructor and returned on each getServiceClientServant call.
     */
    private final SyslogListenerImpl syslogListener;

    public SyslogServiceClient(POA rootPoa, ORB orb, HiVisionModel model) {
        super(rootPoa, orb, null, model);
        syslogListener = new SyslogListenerImpl();
    }

    /**
     * service dedicated methods
     */
    public void forwardMessage(SyslogMessageCorba data, DestinationCorba[] dest) {
        // Holds the same lock as isSyslogServiceON, so a liveness probe cannot overlap a forward.
        synchronized (this) {
            ihvServiceStub.forwardMessage(data, dest);
        }
    }

    /**
     * Probes the service with a remote test() call. Any exception thrown during the call, such as
     * a CORBA communication failure, counts as the service being down.
     */
    public boolean isSyslogServiceON() {// everytime a servic call should be made it is good to check to see if service is up (not just the link service -syslog service)

        try {
            synchronized (this) {
                ihvServiceStub.test();
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /*
     * general service client methods
     */
    @Override
    public void configureAndStartService() {
    }

    @Override
    protected String getNameToken() {
        // A fixed token, unlike ServiceManagementClient, which takes its tokens from the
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
    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object serviceClientReference) {
        // The callback reference is narrowed as a syslog EventListener.
        return EventListenerHelper.narrow(serviceClientReference);
    }

    @Override
    protected SyslogService toIhvServiceStub(org.omg.CORBA.Object serviceStub) {
        return SyslogServiceHelper.narrow(serviceStub);
    }

    @Override
    protected String getIhvServiceCosname() {
        return SyslogServiceImpl.COSNAME_SYSLOGSERVICE;
    }

    class SyslogListenerImpl extends EventListenerPOA {

        @Override
        public void fireEvent(SyslogEventType eventType, String additionalInformation) {
            // The switch has no cases, so every event type received is ignored.
            switch (eventType.value()) {
            }
        }
    }
}
