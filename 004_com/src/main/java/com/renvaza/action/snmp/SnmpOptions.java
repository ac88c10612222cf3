package com.renvaza.action.snmp;

/**
 * Possible options that might be a command line argument for SNMP.
 */
public interface SnmpOptions {
	
	/**
	 * Command line option for extra SNMP trap listener ports.
	 */
	public final static String EXTRA_TRAP_PORTS = "-extraTrapPorts";

}
