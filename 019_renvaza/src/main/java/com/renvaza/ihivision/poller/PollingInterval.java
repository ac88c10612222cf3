package com.renvaza.ihivision.poller;

public class PollingInterval {

	/***
	 * Default interval for all pings
	 */
	public static final int DEFAULT_INTERVAL_PING = 30;

	/***
	 * Default interval for all protocol pings
	 */
	public static final int DEFAULT_INTERVAL_SNMP = 7200;

	/***
	 * Default interval for all 'Hauptproperties'
	 */
	public static final int DEFAULT_INTERVAL = 30;


	/***
	 * Default interval for all 'Sonstigen Polledables
	 */
	public static final int DEFAULT_INTERVAL_PROPERTY = 60;



	/***
	 * Interval((seconds rhythmically)), where connection (snmp) is tried to establish.
	 */
	public static final int DEFAULT_INTERVAL_CONNECTION = 30;



	/***
	 * Minimum polling interval
	 */
	public static final int MIN_INTERVAL = 5; //s



	/**
	 * Equal to the maximum, so the default already uses the full history size.
	 */
	public static final int DEFAULT_NUMBER_OF_HISTORY_VALUES = 100;
	public static final int MAX_NUMBER_OF_HISTORY_VALUES = 100;
}
