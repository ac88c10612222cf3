/*
 * Connects a client to the alarm service over CORBA. A local status listener is wrapped in a
 * servant, and that servant's reference is registered with the service found in the naming
 * service. Completion status numbers are also turned into names for display.
 */
package com.renvaza.ihivision.service.alarm;

import com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmServiceHelper;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListener;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerHelper;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerOperations;
import com.renvaza.ihivision.utils.CosNamingHelper;

import org.omg.CORBA.ORB;

/* Helfermethoden fuer Alarmservicetest */
public class AlarmClient {
    /* Muss vom Client gerufen werden, um den Dienst zu finden etc. */
    public static AlarmService initCorba(String []args, ExecutableListenerOperations listener) throws Exception {
        ORB orb = CosNamingHelper.createLocalORBOrGet(args);

        // den Alarmservice holen
        ExecutableListenerImpl exeListener = new ExecutableListenerImpl(listener);
        // Activating the wrapper on the root POA yields the object reference the service will call
        // back.
        ExecutableListener     exeListenerRef = ExecutableListenerHelper.narrow(CosNamingHelper.getRootPOA(orb).servant_to_reference(exeListener));

        // The service is looked up under the same name that AlarmServiceImpl registers it with.
        AlarmService service = AlarmServiceHelper.narrow(CosNamingHelper.resolveObject(orb, AlarmServiceImpl.COSNAME_ALARMSERVICE));

        // Und die rueckruffunktion uebertragen
        service.addIhvServiceClient(exeListenerRef);

        // Naming war wohl ok, melden
        return service;
    }

    /**
     * Values 0 to 5 map to the CompletionStatus names in that order, so 3 gives CS_RETRYING; any
     * other value gives Huh?.
     */
    public static String getCompletionStatusString(int completionStatus) {
        switch(completionStatus) {
            case 0: return "CS_NEW";
            case 1: return "CS_STARTED";
            case 2: return "CS_FINISHED_OK";
            case 3: return "CS_RETRYING";
            case 4: return "CS_FINISHED_ERROR";
            case 5: return "CS_UNSTARTABLE";
        }
        return "Huh?";
    }
}
