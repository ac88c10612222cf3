package com.renvaza.ihivision.model;

/**
 * Reloads the ip mac address lists of all project devices one after the other in its own thread,
 * then lets the waiting reloader return.
 */
class SerialReloaderWorker implements Runnable {
    protected final IpMacReloader reloader;
    private volatile boolean run = true;

    public SerialReloaderWorker(IpMacReloader reloader) {
        this.reloader = reloader;
    }

    protected boolean isRun() {
        return run;
    }

    /** Ends the work loop of this worker. */
    protected void shutdown() {
        run = false;
    }

    @Override
    public void run() {
        if (isRun()) {
            reloader.serialBlockingNoThreadedReloadIpMacAddrList();
            shutdown();
        }
        reloader.triggerReloadMethodExit();
    }
}
