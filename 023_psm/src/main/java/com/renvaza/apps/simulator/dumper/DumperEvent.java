package com.renvaza.apps.simulator.dumper;

import com.renvaza.apps.simulator.common.SimulatorEvent;

/** An event of a dump, with how far the dump has come. */
public class DumperEvent extends SimulatorEvent {

    /** How far a dump has come. */
    public static class Stat {

        private final int receivedOidsNo;

        public Stat(int receivedOidsNo) {
            this.receivedOidsNo = receivedOidsNo;
        }

        /** The number of values received so far. */
        public int getReceivedOidsNo() {
            return receivedOidsNo;
        }
    }

    private final Stat stat;

    public DumperEvent(int type, String message, Throwable cause, Stat stat) {
        super(type, message, cause);
        this.stat = stat;
    }

    public Stat getStat() {
        return stat;
    }
}
