package com.renvaza.common.layout.util;

/** Gives you a stopwatch you can simply call start() and stop() repeatedly to get the time between delays in 
  milliseconds. Or press the click function which automatically stops and restarts the watch.  */
public class Stopwatch implements DebugConstants {

    /**
     * The no-argument constructor leaves debug null. The misuse branches of start and stop call
     * debug.log and need it.
     */
    private Debug debug  = null;
    public String owner = null;
    public long startTime = 0, stopTime = 0;
    public boolean running = false, active = true;

    public Stopwatch() {
    }

    public Stopwatch(Object owner, String method, Debug debug) {
        this.owner = owner.getClass().getName() + "." + method;
        this.debug = debug;
    }

    /** Record the start of the stopwatch. It is left running until stop() is called for it.
     *  Note: The stop method must be called before this method is called again.
     */
    synchronized public void start() {
        // An inactive stopwatch ignores every call and reports 0.
        if (!active) return;
        if (running) {
            debug.log(0, owner + ": Attempted to start stopwatch without stopping it first");
            return;
        }
        if (owner != null)
            debug.log(4, owner + ": START");
        running = true;
        startTime = System.currentTimeMillis();
    }
    
    /**
     * Returns the elapsed milliseconds since start, or 0 if it was not running.
     */
    synchronized public long stop() {
		if (!active) return 0;
        if (!running) {
            debug.log(0, owner + ": Attempted to stop stopwatch without starting it first");
            return 0;
        }
        stopTime = System.currentTimeMillis();
        running = false;
        if (owner != null)
            debug.log(4, owner + ": STOP after " + (stopTime - startTime) + " msec");
        return stopTime - startTime;
    }

    /** If the stopwatch is running, it is stopped and restarted. If it is not running, it is just started. */
    synchronized public long click() {
		// Returns the time since the last start, or 0 on the first click, and keeps the watch
		// running.
		if (!active) return 0;
		long result = 0;
        if (running) {
            result = stop();
        }
        start();
        return result;
    }

	synchronized public boolean isRunning() {
		return running;
	}

}
