/*
 * Holds shared scheduler constants; time values count nanoseconds, since SECOND equals
 * 1_000_000_000, and the other durations are built from those units. ADMIN_BASE_TIME is the only
 * field that is not final, so it is shared mutable state that stays null until some code assigns
 * it.
 */
package com.renvaza.ihivision.tsn.cnc.data.model;

public class Constants {

    // ===================
    // Available Values
    // ===================
    public static final Integer SECOND = 1_000_000_000;
    public static final Integer MILLI_SECOND = 1_000_000;
    public static final Integer MICRO_SECOND = 1_000;
    public static final String LABEL_NANO_SECOND = "ns";
    public static final String LABEL_MICRO_SECOND = "us";
    public static final String LABEL_MILLI_SECOND = "ms";

    public static final String GATE_STATE_BEST_EFFORT = "11011111"; // 0 (Future
								    // use),PCP
								    // Mask,7,Best
								    // Effort PCP
								    // 0
    public static final String GATE_STATE_TIME_SENSITIVE = "00100000";
    public static final String DEFAULT_GATE_STATES = "11111111";

    // ===================
    // Defaults
    // ===================
    public static final Integer PROPAGATION_DELAY = 100;
    /**
     * 20 * MICRO_SECOND gives 20_000 nanoseconds, that is 20 microseconds.
     */
    public static final Integer SWITCHING_DELAY = 20 * MICRO_SECOND;

    public static enum LinkSpeed {
	Mbit100, Gbit1
    }

    public static enum LinkStatus {
	UP, DOWN, BLOCKING
    }

    /**
     * Returns 8 only for Gbit1; Mbit100 and a null argument both fall through to the else branch
     * and give 80.
     */
    public static int LinkSpeedFactor(LinkSpeed linkSpeed) {
	if (linkSpeed == LinkSpeed.Gbit1)
	    return 8;
	else
	    return 80;
    }

    // ================
    // Params
    // ================
    public final static Integer MIN_FRAME_SIZE = 68;
    public final static Integer VLAN_ID = 3000;
    public final static Integer PCP = 5;
    
    /**
     * 1 * MILLI_SECOND gives 1_000_000 nanoseconds.
     */
    public final static Integer DEFAULT_CYCLE_TIME = 1 * MILLI_SECOND;

    public static final int SNMP_TIMEOUT = 3;

    public static String ADMIN_BASE_TIME;
	public static final String DEFAULT_ADMIN_BASE_TIME = "0.0"; // TODO check if default is valid
	
	/**
	 * 10 * MICRO_SECOND gives 10_000 nanoseconds.
	 */
	public final static Integer JITTER_PADDING = 10 * MICRO_SECOND;
	
	// Padded bytes in frame
    public final static int PREAMBLE = 8;
    /**
     * PREAMBLE and INTERFRAME_GAP together come to 20 bytes.
     */
    public final static int INTERFRAME_GAP = 12;
	
	public static final String MAC_SEPARATOR = "-";

}
