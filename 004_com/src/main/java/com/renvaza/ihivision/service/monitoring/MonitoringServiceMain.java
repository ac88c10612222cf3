/*
 * Entry point of the monitoring service process: passes a factory to the shared service main,
 * which builds this class, and its constructor hands a new MonitoringServiceImpl to the common
 * service setup.
 */
package com.renvaza.ihivision.service.monitoring;

import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;

public class MonitoringServiceMain extends IndHiVisionServiceMain {
	public static void main(String[] args) throws Exception {
		IndHiVisionServiceMain.main(args, new ServiceMainFactory() {
            public IndHiVisionServiceMain createServiceMain() throws Exception {
               return new MonitoringServiceMain(args);
            }
        });
	}

	/**
	 * Constructor for main.
	 */
	public MonitoringServiceMain(String[] args) throws Exception {
		initServiceImpl(new MonitoringServiceImpl(args));
	}
}
