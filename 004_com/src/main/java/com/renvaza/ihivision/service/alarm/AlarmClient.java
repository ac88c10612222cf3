package com.renvaza.ihivision.service.alarm;

import com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmServiceHelper;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListener;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerHelper;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerOperations;
import com.renvaza.ihivision.utils.CosNamingHelper;

import org.omg.CORBA.ORB;

/**
 * Client side access to the alarm service.
 */
public class AlarmClient {

	//
	// Public functions
	//

	/**
	 * Initialize corba connection including adding listener
	 * 
	 * @param args ORB initialization parameters
	 * @param listener listener which will be called for each message
	 * @return the alarm service
	 * @throws Exception .
	 */
	public static AlarmService initCorba(String[] args, ExecutableListenerOperations listener)
			throws Exception {
		ORB orb = CosNamingHelper.createLocalORBOrGet(args);

		ExecutableListenerImpl exeListener = new ExecutableListenerImpl(listener);
		ExecutableListener exeListener2 = ExecutableListenerHelper.narrow(CosNamingHelper
				.getRootPOA(orb).servant_to_reference(exeListener));

		AlarmService alarmService = AlarmServiceHelper.narrow(CosNamingHelper.resolveObject(orb,
				AlarmServiceImpl.COSNAME_ALARMSERVICE));

		// The service keeps this call for as long as the listener is registered, so it runs on a
		// thread of its own, as the ping client's registration does.
		new Thread(() -> alarmService.addIhvServiceClient(exeListener2), "AlarmClient.listener").start();
		return alarmService;
	}

	/**
	 * Retrurn string for CompletionStatus
	 * 
	 * @param status stauts
	 * @return completion status string
	 */
	public static String getCompletionStatusString(int status) {
		switch (status) {

		case CompletionStatus._CS_NEW:
			return "CS_NEW";
		case CompletionStatus._CS_STARTED:
			return "CS_STARTED";
		case CompletionStatus._CS_FINISHED_OK:
			return "CS_FINISHED_OK";
		case CompletionStatus._CS_RETRYING:
			return "CS_RETRYING";
		case CompletionStatus._CS_FINISHED_ERROR:
			return "CS_FINISHED_ERROR";
		case CompletionStatus._CS_UNSTARTABLE:
			return "CS_UNSTARTABLE";
		}

		return "Huh?";
	}
}
