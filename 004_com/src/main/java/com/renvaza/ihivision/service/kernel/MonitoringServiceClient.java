/*
 * Connects to the monitoring service through two attach loops that use the same naming-service
 * name. This client registers an event listener servant, and the inner ValueProviderAttacher
 * registers a servant that answers value requests from the project model. Each time this client
 * attaches, configureAndStartService starts the attacher's loop if it is not running, and
 * disconnect stops both loops. Configuration waits until the service fires event value 0; then the
 * project identifier and the monitored properties are pushed to the service.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.KernelReportingEventSelector;
import com.renvaza.ihivision.model.Model2CorbaTranslator;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSet;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.monitoring.MonitoringServiceImpl;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListenerHelper;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListenerPOA;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringService;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringServiceHelper;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.PropertyValue;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.ValueProviderHelper;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.ValueProviderPOA;

import java.util.logging.Level;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public class MonitoringServiceClient extends IndHiVisionServiceClient<MonitoringService> {
    /**
     * The service's events arriving on this servant drive configuration and error reporting.
     */
    private final MonitoringListenerImpl monitoringListener = new MonitoringListenerImpl();
    /**
     * Second client on the same service; it is started through configureAndStartService and
     * stopped through disconnect.
     */
    private final ValueProviderAttacher valueProviderAttacher;

    public MonitoringServiceClient(POA rootPoa, ORB orb, HiVisionModel model) {
        super(rootPoa, orb, null, model); // no listener    
        valueProviderAttacher = new ValueProviderAttacher(rootPoa, orb, model); // no listener
    }
    
    /**
     * Runs on a service callback rather than at attach time. It sends the project uuid first, then
     * the full monitored property set translated to CORBA form. If either call is rejected, the
     * reason is logged and a MonitoringServiceMalfunction event is raised; a failed identifier
     * call skips the properties call.
     */
    private void lazyConfigureService() {
        try {
            setProjectIdentifier(model.getProject().getUuid());
            setProperties(Model2CorbaTranslator.monitoredPropertyModel2Corba(model.getProject(), model.getProject().getMonitoredPropertyArray()));
            logger.info("Monitoring Service configured.");
        } catch (OperationFailedException ex) {
            logger.log(Level.SEVERE, "Error while configuring Monitoring Service: {0}", ex.reason);
            logger.log(Level.SEVERE, "Monitoring Service not properly configured");
            model.getProject().raiseReportingKernelEvent(KernelReportingEventSelector.MonitoringEventType.MonitoringServiceMalfunction, "EVENT_MONITORINGSERVICE_NOT_PROOPERLY_CONFIGURED");
        }
    }
  
    @Override
    public synchronized void configureAndStartService() {
       // The attacher's own thread re-attaches after a lost session, so it is started only when
       // not running (first attach, or after disconnect).
       if (valueProviderAttacher.attachThread == null) {
           valueProviderAttacher.connect();
       }
    }

    
    @Override
    public void disconnect() {      
       super.disconnect();
       // Stopping the attacher sets its attachThread back to null, so the next
       // configureAndStartService starts it again.
       valueProviderAttacher.disconnect();
    }

    @Override
    protected String getNameToken() {
        return "MONITORINGSERVICE_NAME";
    }

    @Override
    protected String getEventToken() {
       return "EVENT_MONITORINGSERVICE";
    }

    @Override
    protected Servant getServiceClientServant() {
        return monitoringListener;
    }

    @Override
    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object object) {
        return EventListenerHelper.narrow(object);
    }

    @Override
    protected MonitoringService toIhvServiceStub(org.omg.CORBA.Object object) {
        return MonitoringServiceHelper.narrow(object);
    }

    @Override
    protected String getIhvServiceCosname() {
        return MonitoringServiceImpl.COSNAME_MONITORINGSERVICE;
    }

    
    /**
     * These calls use ihvServiceStub directly, so they need an attach that produced a stub. The
     * attach thread may replace or clear that field at any time.
     */
    private void setProjectIdentifier(String identifier) throws OperationFailedException {
        ihvServiceStub.setProjectIdentifier(identifier);
    }
    
    public void addPropertiesToMonitoring(MonitoredPropertyCorba[] properties) throws OperationFailedException {
        ihvServiceStub.addProperties(properties);
    }
    
    public void setProperties(MonitoredPropertyCorba[] properties) throws OperationFailedException {
        ihvServiceStub.setProperties(properties);        
    }
    
    /**
     * Passes the ids and the date range unchanged to the service and rethrows its
     * OperationFailedException.
     */
    public PropertyDataSet[] getPropertyData(long[] ids, long fromDate, long toDate) throws OperationFailedException {
         return ihvServiceStub.getPropertyData(ids, fromDate, toDate);      
    }

    public String[] getClosestValue(ClosestPropertyValueInfo[] closests, boolean adjacent) throws OperationFailedException {
        return ihvServiceStub.getClosestValue(closests, adjacent);
    }



        /**
         * Maps the numeric event value: 0 configures the service, 1 raises MonitoringFailed and 2
         * raises MonitoringServiceMalfunction, both with the revision text. Other values are
         * ignored, and pid is not used.
         */
        class MonitoringListenerImpl extends EventListenerPOA {
        
        @Override
        public void fireEvent(MonitoringEventType event, long pid, String revision) {

            switch (event.value()) {
                case 0:
                    lazyConfigureService();
                    break;
                case 1:
                    model.getProject().raiseReportingKernelEvent(KernelReportingEventSelector.MonitoringEventType.MonitoringFailed,revision);
                    break;
                case 2:
                    model.getProject().raiseReportingKernelEvent(KernelReportingEventSelector.MonitoringEventType.MonitoringServiceMalfunction,revision);
                    break;
                    
            }
        }
    }

    /**
     * Answers each value request by asking the current project, so replies reflect the model at
     * the time of the request.
     */
    class MonitoringValueProviderImpl extends ValueProviderPOA {
        @Override
        public PropertyValue[] requestValues(long []ids) throws OperationFailedException {
            return model.getProject().getMonitoredPropertiesValues(ids);
        }
    }

    /**
     * Attaches the value provider servant to the same monitoring service and needs no
     * configuration, so only its tokens, servant and narrowing differ. It has its own firstTry and
     * attachThread, so its ready, failed and lost events carry the
     * EVENT_MONITORINGSERVICE_VALUE_PROVIDER prefix independently.
     */
    class ValueProviderAttacher extends IndHiVisionServiceClient<MonitoringService> {
        private final MonitoringValueProviderImpl valueProvider = new MonitoringValueProviderImpl();
 
        
        public ValueProviderAttacher(POA rootPoa, ORB orb, HiVisionModel model) {
            super(rootPoa, orb, null, model);           
        }

        @Override
        public void configureAndStartService() {
            // nothing
        }
        

        @Override
        protected String getNameToken() {
            return "MONITORINGSERVICE_VALUE_PROVIDER_NAME";
        }

        @Override
        protected String getEventToken() {
           return "EVENT_MONITORINGSERVICE_VALUE_PROVIDER";
        }

        @Override
        protected Servant getServiceClientServant() {
            return valueProvider;
        }

        @Override
        protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object object) {
            return ValueProviderHelper.narrow(object);
        }

        @Override
        protected MonitoringService toIhvServiceStub(org.omg.CORBA.Object object) {
            return MonitoringServiceHelper.narrow(object);
        }

        @Override
        protected String getIhvServiceCosname() {
            return MonitoringServiceImpl.COSNAME_MONITORINGSERVICE;
        }
    }
 
}
