/*
 * Starts the ping service process. It declares four configurable properties and loads them from
 * the service's properties file and the command line. It then creates service management from
 * those properties and builds PingDeviceImpl with the scan-rate and timeout properties. main hands
 * a factory to the shared IndHiVisionServiceMain.main, which creates this object.
 */
package com.renvaza.ihivision.service.ping;

import com.renvaza.common.utils.applicationproperties.ApplicationProperties;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidatorFactory;
import com.renvaza.common.utils.servicemgmt.ServiceManagementImpl;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.HiVisionDeviceDiscoveryQueue;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;

import java.net.SocketException;

public class PingService extends IndHiVisionServiceMain {
	/**
	 * The scan rate in pings per minute; the default 600 gives 100 ms between pings.
	 */
	private final ApplicationProperty netScanRate = new ApplicationProperty(
			"PingServiceNetScanRate", ApplicationPropertyValidatorFactory
					.getCardinalPositiveValidator(),
			"PING_SERVICE_NET_SCAN_RATE",
			"600", false,
			true);

	/**
	 * The ping timeout in ms, read by the servant before each ping.
	 */
	private final ApplicationProperty pingTimeout = new ApplicationProperty(
			"PingServiceTimeout", ApplicationPropertyValidatorFactory
					.getCardinalPositiveValidator(),
			"PING_SERVICE_TIMEOUT",
			"1500", false, true);

	/**
	 * This property and the SNMP guess rate are loaded with the others but are not passed to
	 * PingDeviceImpl.
	 */
	private final ApplicationProperty discoveryQueueThreadpoolSize = new ApplicationProperty(
			"DeviceDiscoveryThreadpoolSize", ApplicationPropertyValidatorFactory
					.getCardinalPositiveMax50Validator(),
			"DISCOVERY_QUEUE_THREADPOOL_SIZE", ""
					+ HiVisionDeviceDiscoveryQueue.getDefaultThreadPoolSize(),
			false, true);

   private final ApplicationProperty snmpGuessRate = new ApplicationProperty(
            "SnmpGuessRate", ApplicationPropertyValidatorFactory
                    .getNaturalMax1000Validator(),
            "SNMP_GUESS_PACKET_RATE",
            String.valueOf(IndHiVisionConstants.SNMP_GUESS_RATE_LIMITER.getInt()),
            false, true);

	public static void main(String[] args) throws Exception {
		IndHiVisionServiceMain.main(args, new ServiceMainFactory() {
			@Override
			public IndHiVisionServiceMain createServiceMain() throws Exception {
				return new PingService(args);
			}
		});
	}

	public PingService(String[] args) throws Exception {
		ApplicationProperties appProperties = new ApplicationProperties(
				new ApplicationProperty[] { netScanRate, pingTimeout,
						discoveryQueueThreadpoolSize, snmpGuessRate},
				IndHiVisionConstants.PROPERTIES_FILE_PINGSERVICE(), args);

		/*
		 * initialise service management
		 */

		ServiceManagementImpl serviceMgmt = new ServiceManagementImpl(
				appProperties);

		/*
		 * create actual service servant
		 */
		try {
			// The SocketException can come from the ping pool the servant creates; it is logged
			// and rethrown so construction fails.
			initServiceImpl(new PingDeviceImpl(args, serviceMgmt, netScanRate,
					pingTimeout));
		} catch (SocketException e) {
			logger.severe("Can't open RawSocket");
		    throw e;
		}
	}
}
