package com.renvaza.common.utils.concentrator;

import com.renvaza.common.utils.EventConcentrateListener;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The Class AbstractEventConcentrator.
 */
public abstract class AbstractEventConcentrator implements EventConcentrator {

    /** The listener. */
    private EventConcentrateListener listener;

    /** The thread pool. */
    protected ExecutorService threadPool;

    /**
     * Instantiates a new abstract event concentrator.
     * 
     * @param theListener
     *            the the listener
     */
    public AbstractEventConcentrator(final EventConcentrateListener theListener) {
        setConcentrateListener(theListener);
        // A single worker thread runs every EventCharge in submission order, so listener calls
        // never overlap and batches reach the listener in the order they were queued.
        threadPool = Executors.newFixedThreadPool(1, new ThreadFactory() {

            @Override
            public Thread newThread(final Runnable r) {
                return new Thread(r, "EventConcentrator");
            }

        });
    }

    /**
     * Sets the concentrate listener.
     * 
     * @param theListener
     *            the new concentrate listener
     */
    @Override
    public final void setConcentrateListener(final EventConcentrateListener theListener) {
        listener = theListener;
    }

    /**
     * Shutdown.
     */
    @Override
    public void shutdown() {
        threadPool.shutdown();
    }

    /**
     * Adds the event.
     * 
     * @param event
     *            the event
     */
    @Override
    public void addEvent(final Object event) {
        // A single event is handled as a batch of one.
        addEvents(new Object[] { event });
    }

    /**
     * The Class EventCharge.
     */
    protected class EventCharge implements Runnable {

        /** The events. */
        private final Object[] events;

        /**
         * Instantiates a new event charge.
         * 
         * @param theEvents
         *            the events
         */
        protected EventCharge(final List theEvents) {
            // The batch is copied into an array here, so the caller may clear, reuse or drop the
            // list once this charge is constructed.
            events = theEvents.toArray();
        }

        /**
         * Run.
         */
        @Override
        public void run() {
            try {
                // An empty batch never reaches the listener.
                if (events.length > 0) {
                    // The listener is read once into a local so a concurrent
                    // setConcentrateListener cannot change it between the null check and the call;
                    // with no listener set, the batch is discarded.
                    final EventConcentrateListener listener = AbstractEventConcentrator.this.listener;
                    if (listener != null) {
                        listener.processConcentratedEvents(events);
                    }
                }
            } catch (final Throwable thr) {
                // Any Throwable from the listener is caught so the single worker thread survives
                // for later batches.
                thr.printStackTrace();
            }
        }
    }
}
