/*
 * Connects to the alarm service over CORBA and feeds alarm activity into the application's event
 * log. Starting the service installs an alarm filter that launches alarms through the current
 * service stub. The inner servant receives callbacks when an executable finishes and records each
 * one as an alarm event. The base class uses the token, narrowing and servant methods to look up
 * and bind the service.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.model.DefaultAlarmLauncher;
import com.renvaza.ihivision.model.EventAlarmFilter;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.LabelUtils;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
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

    /**
     * Created once and handed to the base class as this client's servant, so all callbacks reach
     * the same object.
     */
    private final ExecutableListenerImpl exeListener;

    private EventAlarmFilter alarmFilter;

    public AlarmServiceClient(POA rootPoa, ORB orb, HiVisionModel model)
    {
        super(rootPoa, orb, null, model);
        this.exeListener = new ExecutableListenerImpl();
    }

    @Override
    public void configureAndStartService()
    {

        // The first call creates the filter and registers it with EventManager. Later calls only
        // swap in a launcher on the current stub, so the filter is never registered twice.
        if (alarmFilter == null)
        {
            alarmFilter = new EventAlarmFilter(new DefaultAlarmLauncher(this.ihvServiceStub), model.getProject());
            // This client itself answers the filter's license-mode queries.
            alarmFilter.setLicModeProvider(this);
            EventManager.instance().addEventListListener(alarmFilter);
        }
        else {
            alarmFilter.setLauncher(new DefaultAlarmLauncher(this.ihvServiceStub));
        }
    }

    @Override
    protected String getNameToken()
    {
        return "ALARMSERVICE_NAME";
    }

    @Override
    protected String getEventToken()
    {
        return "EVENT_ALARMSERVICE";
    }

    @Override
    protected Servant getServiceClientServant()
    {
        return this.exeListener;
    }

    @Override
    protected IhvServiceCorbaClient toIhvServiceClientStub(final org.omg.CORBA.Object serviceClientReference)
    {
        // narrow converts the generic reference to the typed interface and throws BAD_PARAM if the
        // object is not of that type.
        return ExecutableListenerHelper.narrow(serviceClientReference);
    }

    @Override
    protected AlarmService toIhvServiceStub(final org.omg.CORBA.Object serviceStub)
    {
        return AlarmServiceHelper.narrow(serviceStub);
    }

    @Override
    protected String getIhvServiceCosname()
    {
        return AlarmServiceImpl.COSNAME_ALARMSERVICE;
    }


    /**
     * An inner class, so it can reach the enclosing client if needed.
     */
    class ExecutableListenerImpl extends ExecutableListenerPOA
    {
        @Override
        public void executableFinished(final int id, final String name, final CompletionStatus status, final int returnCode, final String triggerName)
        {
            // map the completion status value to the severity of the event
            Severity es = Severity.ES_INFO;
            // Value 3 gives a warning, 4 or 5 an error, and any other value stays info. Cases 4
            // and 5 fall into default, which only breaks, so ES_ERROR is kept.
            switch (status.value()) {
                case 3:
                    es = Severity.ES_WARNING;
                    break;
                case 4:
                case 5:
                    es = Severity.ES_ERROR;
                default:
                    break;
            }

            String msg = AlarmClient.getCompletionStatusString(status.value());

            // The JVM's user.name is recorded as the user. The message is the translatable status
            // label, then ": " and the executable name, followed by the trigger name.
            EventManager.instance().addEvent(es, Category.EC_ALARM,
                                             System.getProperty("user.name"),
                                             "EVENT_KERNEL", "",
                                             LabelUtils.getTranslatableLabel(msg) + ": "+ name, triggerName);
        }
    }

}
