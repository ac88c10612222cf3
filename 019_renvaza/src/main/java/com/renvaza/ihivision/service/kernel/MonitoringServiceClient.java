/*
 * Connects to the monitoring service twice through the shared attach loop: once with an event
 * listener servant, and once through ValueProviderAttacher with a servant that supplies current
 * property values. When the service calls the listener, event value 0 pushes the project's UUID
 * and monitored properties, and values 1 and 2 become reporting events on the project. The value
 * provider attacher starts when the main connection first configures the service and stops
 * together with it on disconnect. The remaining public methods forward straight to the current
 * service stub.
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
	 * Passed to the base class as the callback servant, so the service reaches fireEvent through
	 * it.
	 */
	private final MonitoringListenerImpl monitoringListener = new MonitoringListenerImpl();
    private final ValueProviderAttacher valueProviderAttacher;
	
	
	/**
	 * Passing a null listener makes the base class use its no-op listener.
	 */
	public MonitoringServiceClient(POA rootPoa,ORB orb,HiVisionModel model) {
        super(rootPoa,orb,null,model);
        valueProviderAttacher=new ValueProviderAttacher(rootPoa, orb, model);
	}
	
	/**
	 * Runs when the service requests it, not on connect. The identifier is set before the property
	 * list. An OperationFailedException from either call is logged and turned into a malfunction
	 * reporting event instead of going back to the service.
	 */
	private void lazyConfigureService() {
		try {
			String projectIdentifier = model.getProject().getUuid();
            setProjectIdentifier(projectIdentifier);
			MonitoredPropertyCorba[] monitored = Model2CorbaTranslator.monitoredPropertyModel2Corba(model.getProject(), model.getProject().getMonitoredPropertyArray());
            setProperties(monitored);
            logger.info("Monitoring Service configured.");	
		} catch (OperationFailedException ex) {
			logger.log(Level.SEVERE, "Error while configuring Monitoring Service: {0}", ex.reason);
            logger.log(Level.SEVERE, "Monitoring Service not properly configured");
            model.getProject().raiseReportingKernelEvent(KernelReportingEventSelector.MonitoringEventType.MonitoringServiceMalfunction, "EVENT_MONITORINGSERVICE_NOT_PROOPERLY_CONFIGURED");
		}
	}
	
	/**
	 * Called by the base loop on every successful connection. The null check keeps reconnects from
	 * starting a second attacher thread while one is tracked; after disconnect, the attacher
	 * starts again on the next connection.
	 */
	synchronized public void configureAndStartService() {
        if (valueProviderAttacher.attachThread == null) {
            valueProviderAttacher.connect();
        }
    }

    /**
     * Stops both loops; release in the base class reaches this override as well.
     */
    public void disconnect() {
        super.disconnect();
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

    protected Servant getServiceClientServant() {
        return monitoringListener;
    }

    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object serviceClientReference) {
    	return EventListenerHelper.narrow(serviceClientReference);
    }

    protected MonitoringService toIhvServiceStub(org.omg.CORBA.Object serviceStub) {
    	return MonitoringServiceHelper.narrow(serviceStub);
    }

    protected String getIhvServiceCosname() {
        return MonitoringServiceImpl.COSNAME_MONITORINGSERVICE;
    }
    
    /**
     * These forwarders use ihvServiceStub directly. It is null before the first lookup and
     * whenever the last lookup or test failed, so the forwarders only work while connected.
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
	 * Property ids and the time range go to the service unchanged; nothing here checks that start
	 * precedes end.
	 */
	public PropertyDataSet[] getPropertyData(long[] properties, long dataStartTimestamp, long dataEndTimestamp) throws OperationFailedException {
		return ihvServiceStub.getPropertyData(properties, dataStartTimestamp, dataEndTimestamp);
	}
	
    public String[] getClosestValue(ClosestPropertyValueInfo[] infos, boolean marked) throws OperationFailedException {
    	return ihvServiceStub.getClosestValue(infos, marked);
    }
  
	

    class MonitoringListenerImpl extends EventListenerPOA {

        public void fireEvent(MonitoringEventType eventType, long propertyID, String additionalInformation) {
            // Values other than 0, 1 and 2 are ignored.
            switch(eventType.value()) {
                case 0:
                    lazyConfigureService();
                    break;
                case 1:
                	model.getProject().raiseReportingKernelEvent(KernelReportingEventSelector.MonitoringEventType.MonitoringFailed, additionalInformation);    
                    break;
                
                case 2:
                	model.getProject().raiseReportingKernelEvent(KernelReportingEventSelector.MonitoringEventType.MonitoringServiceMalfunction, additionalInformation);
                    break;
           }
        }
    }

    class MonitoringValueProviderImpl extends ValueProviderPOA {

		/**
		 * Answers the service's value requests from the in-memory project, passing the ids through
		 * unchanged.
		 */
		public PropertyValue[] requestValues(long[] propertiesIds) throws OperationFailedException {
			return model.getProject().getMonitoredPropertiesValues(propertiesIds);
		}
	}
    
    /**
     * Second attach loop against the same naming-service name with its own event token, so its
     * failures appear as EVENT_MONITORINGSERVICE_VALUE_PROVIDER_FAILED or _LOST. As an inner class
     * it shares the outer model. Its configure step does nothing, so connecting only registers the
     * value provider.
     */
    class ValueProviderAttacher extends IndHiVisionServiceClient<MonitoringService> {
        private final MonitoringValueProviderImpl valueProvider=new MonitoringValueProviderImpl(); 
    	
    	
    	public ValueProviderAttacher(POA rootPoa, ORB orb, HiVisionModel model) {
            super(rootPoa,orb,null, model);
        }

        @Override
        public void configureAndStartService() {
        	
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

	    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object serviceClientReference) {
	    	return ValueProviderHelper.narrow(serviceClientReference);
	    }

	    protected MonitoringService toIhvServiceStub(org.omg.CORBA.Object serviceStub) {
	    	return MonitoringServiceHelper.narrow(serviceStub);
	    }

		@Override
		protected String getIhvServiceCosname() {
			return MonitoringServiceImpl.COSNAME_MONITORINGSERVICE;
		}
    	
    }

}
