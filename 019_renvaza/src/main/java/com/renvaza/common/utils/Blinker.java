package com.renvaza.common.utils;

import java.awt.EventQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper class to blink {@link Blinkable}.
 *
 */
public class Blinker {

	private static final Logger LOGGER = Logger.getLogger(Blinker.class.getName());

	private static int DEFAULT_BLINKER_INTERVAL = 1000;

	// Use WeakReference to make Blinkables garbage collectible
	private final List<WeakReference<Blinkable>> blinker = new ArrayList<>();

	private int blinkInterval;
	private Thread blinkerThread;
	private boolean blinkingEnabled = true;

	private Blinker() {
		this(DEFAULT_BLINKER_INTERVAL);
	}

	private Blinker(final int interval) {
		blinkInterval = interval;
		LOGGER.log(Level.FINE, "Create Blinker with Interval <{0}>", interval);
	}

	private synchronized boolean contains(final Blinkable blinkable) {
		for (final WeakReference<Blinkable> weakBlinkable : blinker) {
			if (blinkable == weakBlinkable.get()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Add a Blinkable to list of listening Blinkables.
	 *
	 * @param blinkListener
	 */
	public synchronized void addBlinkListener(final Blinkable blinkListener) {
		LOGGER.finer("");
		// The duplicate check runs only when FINE logging is on, and it only warns. The listener
		// is added again anyway, so it gets two calls per tick, and one removeBlinkListener
		// removes only one of its entries.
		if (LOGGER.isLoggable(Level.FINE) && contains(blinkListener)) {
			LOGGER.warning("List contains Blinkable!");
		}
		blinker.add(new WeakReference<>(blinkListener));
		checkBlinkerThread();
	}

	/**
	 * Remove a Blinkable from list of listening Blinkables.
	 *
	 * @param blinkListener
	 */
	public synchronized void removeBlinkListener(final Blinkable blinkListener) {
		LOGGER.finer("");
		boolean removed = false;
		final Iterator<WeakReference<Blinkable>> i = blinker.iterator();

		while (i.hasNext()) {
			if (blinkListener == i.next().get()) {
				i.remove();
				removed = true;
				break;
			}
		}

		if (!removed) {
			LOGGER.fine("Cannot remove Blinkable, element not found");
		}

		checkBlinkerThread();
	}

	/**
	 * The thread runs only while blinking is enabled and the list holds at least one reference,
	 * even one whose target has already been collected.
	 */
	private void checkBlinkerThread() {
		if (!blinkingEnabled) {
			stopBlinkerThread();
		} else if (blinker.isEmpty()) {
			stopBlinkerThread();
		} else {
			startBlinkerThread();
		}
	}

	public void setBlinkingEnabled(final boolean blinkingEnable) {
		blinkingEnabled = blinkingEnable;
		checkBlinkerThread();
	}

	private static Blinker defaultBlinker = null;

	/**
	 * Use this method to obtain access to the default Blinker.
	 *
	 * @return default blinker
	 */
	public static Blinker instance() {
		if (defaultBlinker == null) {
			defaultBlinker = new Blinker();
		}
		return defaultBlinker;
	}

	private void stopBlinkerThread() {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("Blinkerthread is " + (blinkerThread == null ? "" : "not NULL"));
		}
		if (blinkerThread != null) {
			LOGGER.log(Level.FINE, "BlinkerThread is {0} alive and will be interrupted",
					(blinkerThread.isAlive() ? "" : "not"));
			blinkerThread.interrupt();
		}
		// Cleared even while the old thread is still finishing, so the next start creates a new
		// thread.
		blinkerThread = null;
	}

	/**
	 * Helper function to call setBlinkState in the EventQueue, as long as the
	 * Blinkable is still registered.
	 *
	 * @param blinkable to change the blink state
	 * @param alt state
	 */
	private void sendSetBlinkStateInEventQueue(final Blinkable blinkable, final boolean alt) {
		EventQueue.invokeLater(() -> {
			// The check runs on the event thread when the call is delivered, so a listener removed
			// after the task was queued is not called.
			if (contains(blinkable)) {
				blinkable.setBlinkState(alt);
			}
		});
	}

	private void startBlinkerThread() {
		LOGGER.fine("");
		if (blinkerThread == null) {
			LOGGER.fine("Initialize new Thread");
			blinkerThread = new BlinkerThread();
			blinkerThread.start();
		}
	}

	class BlinkerThread extends Thread {

		public BlinkerThread() {
			super("Blinker");
		}

		private void dispatchState(final boolean alt) throws InterruptedException {
			synchronized (Blinker.this) {
				final Iterator<WeakReference<Blinkable>> i = blinker.iterator();

				while (i.hasNext()) {
					final Blinkable blink = i.next().get();
					// Entries whose target was garbage-collected are dropped here, not in
					// removeBlinkListener.
					if (blink == null) {
						// the listener has been collected by the GC so no need for a reference
						i.remove();
					} else {
						sendSetBlinkStateInEventQueue(blink, alt);
					}
				}
				if (blinker.isEmpty()) {
					if (blinkerThread == this) {
						blinkerThread = null;
					}
					throw new InterruptedException("All listeners collected by GC, shutting down");
				}
			}
		}

		@Override
		public void run() {
			try {
				boolean alternation = true;
				for (;;) {
					LOGGER.log(Level.FINE, "call setBlinkState from <{0}> Listeners", blinker.size());
					dispatchState(alternation);
					alternation = !alternation;
					// The state flips on each tick, so a full on/off cycle takes two intervals:
					// 2000 ms with the default of 1000.
					Thread.sleep(blinkInterval);
				}
			} catch (final InterruptedException ignore) {
				LOGGER.fine("Blinkerthread interrupted");
				// reset all objects to the initial blink state
				try {
					// On stop, the listeners still registered are set back to true, the state of
					// the first tick.
					dispatchState(true);
				} catch (final Exception ie) {
					ie.printStackTrace();
				}
			}
		}
	}
}
