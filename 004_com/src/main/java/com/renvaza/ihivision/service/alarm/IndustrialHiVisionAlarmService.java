package com.renvaza.ihivision.service.alarm;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;

/**
 * Launcher of the alarm service.
 */
public class IndustrialHiVisionAlarmService {

	/**
	 * Start the alarm service CORBA server
	 * 
	 * @param args cmd line params
	 * @throws Exception error
	 */
	public static void main(String[] args) throws Exception {
		IndustrialHiVisionInitializer.initConstants();

		AlarmServiceMain.main(args);
	}
}
