package com.renvaza.common.utils.concentrator;

import com.renvaza.common.utils.EventConcentrateListener;
import com.renvaza.common.utils.locks.GenericReadWriteLock;
import com.renvaza.common.utils.locks.GenericReadWriteLockListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class LockTriggeredEventConcentrator.
 */
public class LockTriggeredEventConcentrator extends AbstractEventConcentrator implements GenericReadWriteLockListener {

    /** The events by thread. */
    Map<Thread, List> eventsByThread = new HashMap<Thread, List>();

    /**
     * Instantiates a new lock triggered event concentrator.
     * 
     * @param lock
     *            the lock
     */
    public LockTriggeredEventConcentrator(final GenericReadWriteLock lock) {
        // Without a listener, batches released before setConcentrateListener is called are
        // discarded when they run.
        super(null);

        // Registers for fullyUnlocked callbacks; events are only released through them.
        lock.setLockListener(this);
    }

    /**
     * Instantiates a new lock triggered event concentrator.
     * 
     * @param lock
     *            the lock
     * @param listener
     *            the listener
     */
    public LockTriggeredEventConcentrator(final GenericReadWriteLock lock, final EventConcentrateListener listener) {
        super(listener);

        lock.setLockListener(this);
    }

    /**
     * Adds the events.
     * 
     * @param newEvents
     *            the new events
     */
    @Override
    public synchronized void addEvents(final Object[] newEvents) {
        // Events are grouped by the adding thread, so each thread's batch is released only when
        // that same thread fully releases the lock.
        final Thread thread = Thread.currentThread();
        List events = eventsByThread.get(thread);
        if (events == null) {
            events = new ArrayList();
            eventsByThread.put(thread, events);
        }

        events.addAll(Arrays.asList(newEvents));
    }

    /**
     * Fully unlocked.
     * 
     * @param owner
     *            the owner
     */
    @Override
    public synchronized void fullyUnlocked(final Thread owner) {
        final List events = eventsByThread.get(owner);
        // Null when the owner added no events while it held the lock; nothing is submitted then.
        if (events != null) {
            // EventCharge copies the list on construction, so removing the entry afterwards is
            // safe, and the owner's next addEvents starts a fresh list.
            threadPool.execute(new EventCharge(events));
            eventsByThread.remove(owner);
        }
    }
}
