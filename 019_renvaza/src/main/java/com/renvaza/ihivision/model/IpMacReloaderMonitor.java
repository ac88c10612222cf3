package com.renvaza.ihivision.model;

import java.util.concurrent.ExecutorService;

/**
 * Reuses isRun() and shutdown() from SerialReloaderWorker to end its polling loop.
 */
class IpMacReloaderMonitor extends SerialReloaderWorker {
    private final ExecutorService executor;
    private final int delay;

    public IpMacReloaderMonitor(ExecutorService executor, IpMacReloader reloader) {
        super(reloader);
        this.executor = executor;
        delay = IpMacReloader.EXECUTION_CHECK_DELAY;
    }

    /**
     * Only schedules repeatedly the executor pool status requesting method,
     * until the executor pool is terminated. Then the exit from thread method
     * reloader.triggerReloadMethodExit() is called. Then the thread exits itself.
     */
    @Override
    public void run() {
        while (isRun()) {
            if (executor.isTerminated()) //No thread is executing anymore and no task is queued.
            {
                shutdown();
            }
            try {
                // The delay is 2 s × 1000 = 2000 ms, so the exit can come up to about 2 s after
                // the last device finishes.
                Thread.sleep(delay * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // This runs once the loop ends and releases the caller blocked in reloadIpMacAddrList.
        reloader.triggerReloadMethodExit();
    }
}
