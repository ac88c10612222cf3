package com.renvaza.common.utils.concentrator;

import com.renvaza.common.utils.EventConcentrateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Class TimedEventConcentrator.
 */
public class TimedEventConcentrator extends AbstractEventConcentrator {

    /** The timeout. */
    private long timeout;

    /** The next batch. */
    private List nextBatch = new ArrayList(1000);

    /** The fire timer. */
    private final Timer fireTimer = new Timer("TimedEventConcentrator");

    /** The fire task. */
    private TimerTask fireTask;

    /**
     * Instantiates a new timed event concentrator.
     * 
     * @param theListener
     *            the the listener
     */
    public TimedEventConcentrator(final EventConcentrateListener theListener) {
        this(theListener, 200L);
    }

    /**
     * Instantiates a new timed event concentrator.
     * 
     * @param listener
     *            the listener
     * @param theTimeOut
     *            the the time out
     */
    public TimedEventConcentrator(final EventConcentrateListener listener, final long theTimeOut) {
        super(listener);
        timeout = theTimeOut;
    }

    /**
     * Adds the events.
     * 
     * @param newEvents
     *            the new events
     */
    @Override
    public synchronized void addEvents(final Object[] newEvents) {
        // After shutdown the timer is cancelled and events are dropped.
        if (threadPool.isShutdown()) {
            return;
        }
        nextBatch.addAll(Arrays.asList(newEvents));
        // Only the first add after a fire schedules a task. Later adds join the pending batch, so
        // a batch fires about timeout ms after its first event (200 ms by default), however many
        // events arrive in between.
        if (fireTask == null) {
            fireTask = new TimerTask() {

                @Override
                public void run() {
                    fireBatch();
                }
            };
            fireTimer.schedule(fireTask, timeout);
        }
    }

    /**
     * Shuts down the executor and cancels the timer, so its thread ends.
     */
    @Override
    public synchronized void shutdown() {
        super.shutdown();
        fireTimer.cancel();
    }

    /**
     * Fire batch.
     */
    private synchronized void fireBatch() {
        // fireBatch runs on the timer thread; being synchronized keeps it from interleaving with
        // addEvents.
        if (!nextBatch.isEmpty()) {
            // After shutdown, pending events are dropped instead of being submitted to a stopped
            // executor.
            if (!threadPool.isShutdown()) {
                threadPool.execute(new EventCharge(nextBatch));
            }
        }
        // Clearing fireTask lets the next addEvents schedule a new timer task.
        nextBatch = new ArrayList();
        fireTask = null;
    }
}
