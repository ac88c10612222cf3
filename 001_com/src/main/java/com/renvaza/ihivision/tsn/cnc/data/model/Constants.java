/*
 * Holds shared scheduling constants: time units in nanoseconds, eight-character gate-state
 * strings, default delays, VLAN and PCP values, cycle and padding defaults, and the per-speed
 * factor that turns frame bytes into transmit time.
 */
package com.renvaza.ihivision.tsn.cnc.data.model;

public class Constants {
	public final static Integer SECOND = 1000000000;
	public final static Integer MILLI_SECOND = 1000000;
	public final static Integer MICRO_SECOND = 1000;
	
	public final static String LABEL_NANO_SECOND = "ns";
	public final static String LABEL_MICRO_SECOND = "us";
	public final static String LABEL_MILLI_SECOND = "ms";

	public final static String GATE_STATE_BEST_EFFORT = "11011111";
	public final static String GATE_STATE_TIME_SENSITIVE = "00100000";
	public final static String DEFAULT_GATE_STATES = "11111111";
	
	public final static Integer PROPAGATION_DELAY = 100;
	/**
	 * 20 * 1000 gives 20000 ns, that is 20 microseconds.
	 */
	public final static Integer SWITCHING_DELAY = 20 * MICRO_SECOND;
	public final static Integer VLAN_ID = 3000;
	public final static Integer PCP = 5;
	
	/**
	 * 1 * 1000000 gives 1000000 ns, so the default cycle is one millisecond.
	 */
	public final static Integer DEFAULT_CYCLE_TIME = 1 * MILLI_SECOND;
	public static String ADMIN_BASE_TIME;
	public final static String DEFAULT_ADMIN_BASE_TIME = "0.0";
	/**
	 * Ten microseconds (10000 ns), added to every gate-open duration.
	 */
	public final static Integer JITTER_PADDING = 10 * MICRO_SECOND;
	public final static int PREAMBLE = 8;
	public final static int INTERFRAME_GAP = 12;
	
	/**
	 * Nanoseconds per byte: 8 at Gbit1 (eight bits at one ns each), and 80 for any other speed,
	 * which covers Mbit100.
	 */
	public static int LinkSpeedFactor(LinkSpeed linkSpeed) {
		if (linkSpeed == Constants.LinkSpeed.Gbit1)
			return 8;
		return 80;
	}
	
	public final static String MAC_SEPARATOR = "-";
	
	public final static int SNMP_TIMEOUT = 3;
	
	
	public enum LinkSpeed {
		Mbit100,
		Gbit1
	}
	
	public enum LinkStatus {
		UP, 
		DOWN,
		BLOCKING
	}
}
