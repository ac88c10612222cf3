/*
 * Connects the program to the alarm service over CORBA by filling in the service-specific hooks of
 * IndHiVisionServiceClient: name and event tokens, the naming-service name, the narrow helpers and
 * the callback servant. configureAndStartService links an EventAlarmFilter to the EventManager
 * event list, and the filter fires alarms through a DefaultAlarmLauncher built on the current
 * service stub. The inner ExecutableListenerImpl servant receives executableFinished callbacks
 * from the service and records each one as an alarm-category event. testEventAction relies on
 * configureAndStartService having run first, because only that method creates the filter.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.model.DefaultAlarmLauncher;
import com.renvaza.ihivision.model.EventAlarmFilter;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.LabelUtils;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.DummyEventAction;
import com.renvaza.ihivision.service.alarm.AlarmClient;
import com.renvaza.ihivision.service.alarm.AlarmServiceImpl;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmServiceHelper;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerHelper;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerPOA;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public class AlarmServiceClient extends IndHiVisionServiceClient<AlarmService> {
 
    // servants
    private final ExecutableListenerImpl exeListener;
    
    /**
     * Created by the first configureAndStartService call and reused after that, so the filter is
     * registered with the EventManager only once.
     */
    private EventAlarmFilter alarmFilter;
 
    
    
    /**
     * No client listener is given to the superclass. The servant is built once here and
     * getServiceClientServant hands back this same instance every time.
     */
    public AlarmServiceClient(POA rootPoa, ORB orb, HiVisionModel model) {
        super(rootPoa, orb, null, model);
        exeListener = new ExecutableListenerImpl();
        
    }
    
    
    @Override
    public void configureAndStartService() {
        // The first call builds the filter for the model's project and registers it as an event
        // list listener. Later calls only swap in a new launcher wrapping the stub held at that
        // moment, which avoids a second registration.
        if (alarmFilter == null) {
            alarmFilter = new EventAlarmFilter(new DefaultAlarmLauncher(ihvServiceStub), model.getProject());
            alarmFilter.setLicModeProvider(this);
            EventManager.instance().addEventListListener(alarmFilter);
        }
        else {
            alarmFilter.setLauncher(new DefaultAlarmLauncher(ihvServiceStub));
        }
    } 

    @Override
    protected String getNameToken() {
        return "ALARMSERVICE_NAME";
    }

    @Override
    protected String getEventToken() {
        return "EVENT_ALARMSERVICE";
    }

    @Override
    protected Servant getServiceClientServant() {
        return exeListener;
    }

    @Override
    protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object serviceClientReference) {
        // Narrows the callback reference to the ExecutableListener type, which is the client stub
        // type the superclass works with.
        return ExecutableListenerHelper.narrow(serviceClientReference);
    }

    @Override
    protected AlarmService toIhvServiceStub(org.omg.CORBA.Object serviceStub) {
        return AlarmServiceHelper.narrow(serviceStub);
    }

    @Override
    protected String getIhvServiceCosname() {
        return AlarmServiceImpl.COSNAME_ALARMSERVICE;
    }

    
    /**
     * alarmFilter is still null until configureAndStartService has run, so this call is only valid
     * after it.
     */
    public void testEventAction(DummyEventAction tEventAction) {
        alarmFilter.launchTestEventAction(tEventAction);
    }

    
    
    
    
    /**
     * Servant that the alarm service calls back when an executable it launched has finished.
     */
    class ExecutableListenerImpl extends ExecutableListenerPOA {
        
        @Override
        public void executableFinished(int id, String name, CompletionStatus status, int returnCode, String triggerName) {
            
            // set severity
            Severity es = Severity.ES_INFO;
            // Status value 3 maps to a warning and 4 or 5 map to an error; any other value keeps
            // ES_INFO. For example, a status value of 5 yields ES_ERROR. The event text is the
            // translatable completion label followed by ": " and the executable name, and
            // triggerName is passed along as the last event argument.
            switch (status.value()) {
                case 3:
                    es = Severity.ES_WARNING;
                    break;
                    
                case 4:
                case 5:
                    es = Severity.ES_ERROR;
                    break;
                    
                default:
                    break;
            }
            
            // get message
            String msg = AlarmClient.getCompletionStatusString(status.value());
            
            // create report
            EventManager.instance().addEvent(es, Category.EC_ALARM, 
                    System.getProperty("user.name"), "EVENT_KERNEL", "", LabelUtils.getTranslatableLabel(msg) + ": " + name, triggerName);
        }
        
    }
    
    
    
}
