/*
 * Starts the syslog service process. main gives IndHiVisionServiceMain.main a factory that builds
 * a SyslogServiceMain with the same arguments, and its constructor hands a new SyslogServiceImpl
 * to initServiceImpl.
 */
package com.renvaza.ihivision.service.syslog;

import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;

public class SyslogServiceMain extends IndHiVisionServiceMain {
	
	public static void main(final String[] args) throws Exception {
		IndHiVisionServiceMain.main(args,new ServiceMainFactory(){
			@Override
			public IndHiVisionServiceMain createServiceMain() throws Exception {
				return new SyslogServiceMain(args);
			}
		});
	}

	public SyslogServiceMain(String[] args) throws Exception {
		initServiceImpl(new SyslogServiceImpl(args));
	}
}
