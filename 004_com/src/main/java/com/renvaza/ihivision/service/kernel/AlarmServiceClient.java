/*
 * Client for the alarm service: it narrows references to AlarmService and to the
 * ExecutableListener callback, and exposes a listener servant. On configureAndStartService it
 * wires an event alarm filter to the current service stub. The filter is created and registered
 * with the event manager only once; later calls just give it a launcher over the current stub, so
 * repeated starts never add the filter twice. The listener turns reports of finished executables
 * into kernel alarm events.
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

public class AlarmServiceClient extends IndHiVisionServiceClient<AlarmService>
{
   private final ExecutableListenerImpl exeListener = new ExecutableListenerImpl();
   private EventAlarmFilter alarmFilter;

   public AlarmServiceClient(POA poa, ORB orb, HiVisionModel model)
   {
      // No client listener is passed; the model supplies the project that the filter is built
      // with.
      super(poa, orb, null, model);
   }

   @Override
   public void configureAndStartService()
   {
      if (alarmFilter == null)
      {
         alarmFilter = new EventAlarmFilter(new DefaultAlarmLauncher(ihvServiceStub), model.getProject());
         // This client is the filter's license mode provider, set only when the filter is first
         // built.
         alarmFilter.setLicModeProvider(this);
         EventManager.instance().addEventListListener(alarmFilter);
      }
      else
      {
         alarmFilter.setLauncher(new DefaultAlarmLauncher(ihvServiceStub));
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
      // The same listener instance is returned each time, so one servant receives all executable
      // callbacks.
      return exeListener;
   }

   @Override
   protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object obj)
   {
      return ExecutableListenerHelper.narrow(obj);
   }

   @Override
   protected AlarmService toIhvServiceStub(org.omg.CORBA.Object obj)
   {
      return AlarmServiceHelper.narrow(obj);
   }

   @Override
   protected String getIhvServiceCosname()
   {
      return AlarmServiceImpl.COSNAME_ALARMSERVICE;
   }

   class ExecutableListenerImpl extends ExecutableListenerPOA
   {
      @Override
      public void executableFinished(int interruptId, String path, CompletionStatus status, int exitCode, String arguments)
      {
         Severity s = Severity.ES_INFO;

         // Status value 3 gives a warning, 4 and 5 give an error, and any other value stays info;
         // for example, a report with value 4 becomes an ES_ERROR event.
         switch (status.value())
         {
            case 3:
               s = Severity.ES_WARNING;
               break;
            case 4:
            case 5:
               s = Severity.ES_ERROR;
               break;
            default:
               break;
         }

         String completion = AlarmClient.getCompletionStatusString(status.value());
         // The event text is the translated completion label, then ": " and the path, with the
         // arguments passed after it; the event is tagged with the current user name.
         EventManager.instance().addEvent(s, Category.EC_ALARM, System.getProperty("user.name"), "EVENT_KERNEL", "",
                 LabelUtils.getTranslatableLabel(completion) + ": " + path, arguments);
      }
   }

}
