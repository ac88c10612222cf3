package com.renvaza.common.utils;

/**
 * Hooks for memory diagnostics; they are disabled.<br>
 */
public class MemoryHelper {
    //switch on or off
    public static final boolean MEMORY_DUMP_THREAD_ENABLED = false;

    public static final int SLEEP_TIME = 30000;

    /**
     * Both hooks have empty bodies, so calling them does nothing whatever
     * MEMORY_DUMP_THREAD_ENABLED says.
     */
    public static void installGCThread() {
    }

    public static void startMemoryDumpThread(String memoryDumpName) {
    }

}
