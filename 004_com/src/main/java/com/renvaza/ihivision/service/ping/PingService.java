/*
 * Builds the ping service process. Four application properties are declared and resolved from the
 * ping-service properties file and the command line, then wrapped in a service management servant.
 * A PingDeviceImpl built with the scan-rate and timeout properties becomes the service
 * implementation. main hands IndHiVisionServiceMain.main a factory that creates this instance.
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

/**
 * Creates instance of {@link PingDeviceImpl}
 */
public class PingService extends IndHiVisionServiceMain {

	/**
	 * Pings per minute. The servant waits 60000 / value ms between pings, so the default 600 gives
	 * 100 ms.
	 */
	private final ApplicationProperty netScanRate = new ApplicationProperty(
			"PingServiceNetScanRate",
			ApplicationPropertyValidatorFactory.getCardinalPositiveValidator(),
			"PING_SERVICE_NET_SCAN_RATE", "600", false, true);

	/**
	 * Per-ping timeout in milliseconds. The default 1500 matches the servant's fallback when no
	 * property is passed.
	 */
	private final ApplicationProperty pingTimeout = new ApplicationProperty(
			"PingServiceTimeout",
			ApplicationPropertyValidatorFactory.getCardinalPositiveValidator(),
			"PING_SERVICE_TIMEOUT", "1500", false, true);

	/**
	 * Registered with the application properties here but not passed to PingDeviceImpl.
	 */
	private final ApplicationProperty discoveryQueueThreadpoolSize = new ApplicationProperty(
			"DeviceDiscoveryThreadpoolSize",
			ApplicationPropertyValidatorFactory
					.getCardinalPositiveMax50Validator(),
			"DISCOVERY_QUEUE_THREADPOOL_SIZE",
			"" + HiVisionDeviceDiscoveryQueue.getDefaultThreadPoolSize(), false,
			true);

	private final ApplicationProperty snmpGuessRate = new ApplicationProperty(
			"SnmpGuessRate",
			ApplicationPropertyValidatorFactory.getNaturalMax1000Validator(),
			"SNMP_GUESS_PACKET_RATE",
			String.valueOf(IndHiVisionConstants.SNMP_GUESS_RATE_LIMITER
					.getInt()), false, true);

	/**
	 * Runs Ping-Service.
	 * 
	 * @param args
	 *            The command line args.
	 * @throws Exception
	 *             The error.
	 */
	public static void main(final String[] args) throws Exception {
		// start Ping-Service
		IndHiVisionServiceMain.main(args, new ServiceMainFactory() {
			@Override
			public IndHiVisionServiceMain createServiceMain() throws Exception {
				// The factory builds the service from the same args that main received.
				return new PingService(args);
			}; // createServiceMain()
		}); // new ServiceMainFactory()
	} // main()

	/**
	 * Creates new instance of {@link PingDeviceImpl}
	 * 
	 * @param args
	 *            Arguments for service process (passed by command line)
	 * @exception Exception
	 *                If the service cannot be initialized.
	 */
	public PingService(String[] args) throws Exception {
		super();

		// set properties
		ApplicationProperty[] properties = new ApplicationProperty[] {
				netScanRate, pingTimeout, discoveryQueueThreadpoolSize, snmpGuessRate };
		// These are the same property objects later given to PingDeviceImpl, so values resolved
		// here and values written back by startEx are shared.
		ApplicationProperties applicationProperties = new ApplicationProperties(
				properties, IndHiVisionConstants
						.PROPERTIES_FILE_PINGSERVICE(), args);

		// create new service management servant
		ServiceManagementImpl serviceManagementImpl = new ServiceManagementImpl(
				applicationProperties);
		// Building the servant opens the AsyncPingPool, which throws SocketException if its socket
		// cannot be created.
		try {
			// set implementation
			initServiceImpl(new PingDeviceImpl(args, serviceManagementImpl,
					netScanRate, pingTimeout));
		} catch (SocketException e) {
			logger.severe("Can't open RawSocket");
			// Rethrown so that the service start fails instead of running without a ping pool.
			throw e;
		}
	} // PingService()

} // class PingService
