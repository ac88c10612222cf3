package com.renvaza.ihivision.service.alarm;

import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;

/**
 * Main class of the alarm service.
 */
public class AlarmServiceMain extends IndHiVisionServiceMain {

	/**
	 * Main for alarm service
	 * 
	 * @param args
	 *            The command line arguments
	 * @throws Exception
	 *             Error
	 */
	public static void main(String[] args) throws Exception {
		IndHiVisionServiceMain.main(args, new IndHiVisionServiceMain.ServiceMainFactory() {

			@Override
			public IndHiVisionServiceMain createServiceMain() throws Exception {
				return new AlarmServiceMain(args);
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	public AlarmServiceMain(String[] args) throws Exception {
		super();

		initServiceImpl(new AlarmServiceImpl(args));
	}

}
