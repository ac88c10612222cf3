/*
 * Builds threads named "LowPriorityPool-<pool>-thread-<n>". Each thread gets the priority and
 * daemon flag passed to the constructor.
 */
package com.renvaza.ihivision.model;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates the threads of a pool with the given priority, named after the pool and numbered.
 */
class LowPriorityNamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    /**
     * Evaluated once per instance: the first factory takes pool 1, the next pool 2. For example,
     * the third thread of the second factory is named LowPriorityPool-2-thread-3.
     */
    private final String namePrefix = "LowPriorityPool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
    private final int priority;
    private final boolean daemon;

    public LowPriorityNamedThreadFactory(int priority, boolean daemon) {
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, namePrefix + threadNumber.getAndIncrement());
        thread.setPriority(priority);
        thread.setDaemon(daemon);
        return thread;
    }
}
