/*
 * Runs device discovery as a queue of devices scanned by a fixed-size thread pool, with each
 * submitted task handling one queue entry. addToQueue records the device, posts events and submits
 * a task. Each task takes the entry at queuePosition, waits out its delay, scans the device and
 * then removes the entry. Listeners hear of additions, removals and scan errors. The pool is
 * rebuilt when the configured size changes, and a progress object counts submitted, waiting and
 * running tasks.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public class HiVisionDeviceDiscoveryQueue {
	
	private static final Logger LOGGER = Logger.getLogger(HiVisionDeviceDiscoveryQueue.class.getName());

	/**
	 * Re-read by getExecutor on every task submission, so a new value takes effect at the next
	 * call.
	 */
	public static ApplicationProperty MAX_THREADPOOL_SIZE;

	/**
	 * Pool size the current executor was built with, compared against the configured size to
	 * decide whether to rebuild.
	 */
	private int maxThreadPoolSize;
	
	/**
	 * Counts executors created so far; used only to tag worker thread names with the pool
	 * generation.
	 */
	private final AtomicInteger atomicInteger = new AtomicInteger(0); 
	/**
	 * Running count of tasks started, used only in worker thread names.
	 */
	private final AtomicLong atomicLong = new AtomicLong(0l); 
	private ExecutorService threadPoolExecutor;
	private final Object threadPoolExecutorMutex = new Object();
	
	/**
	 * Entries in scan order; indexes below queuePosition are being scanned, the rest are still
	 * waiting.
	 */
	private final List<QueueData> queue = Collections.synchronizedList(new ArrayList<QueueData>());
	/**
	 * Index of the next entry a worker takes; it moves back whenever an entry before it is
	 * removed, so it stays in step with the list.
	 */
	private int queuePosition = 0;
	
	private final HiVisionModel model;
	private final List<HiVisionDevDiscQueueListener> queueListeners = Collections.synchronizedList(new ArrayList<HiVisionDevDiscQueueListener>());

	private final HivisionDiscoveryQueueProgress discoveryProgress;
	
	HiVisionDeviceDiscoveryQueue(final HiVisionModel model) {
		this.model = model;
		this.discoveryProgress = new HivisionDiscoveryQueueProgress();
	}

	public void addHiVisionDevDiscQueueListener(
			final HiVisionDevDiscQueueListener queueListener) {
		synchronized (queueListeners) {
			queueListeners.add(queueListener);
		}
	}

	public void removeHiVisionDevDiscQueueListener(
			final HiVisionDevDiscQueueListener queueListener) {
		synchronized (queueListeners) {
			queueListeners.remove(queueListener);
		}
	}

	/**
	 * Runs listeners on the caller's thread (worker threads during scans) while holding the list
	 * lock, so add and remove calls block until dispatch ends.
	 */
	public void notifyHiVisionDevDiscQueueListeners(
			final HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEvent event) {
		synchronized (queueListeners) {
			for (final HiVisionDevDiscQueueListener listener : queueListeners) {
				listener.processDeviceDiscoveryQueueEvent(event);
			}
		}
	}

	public synchronized void addToQueue(final Device device,
			String message, final long delay, final boolean now) {
		// A device already queued is not added twice; with now set it only jumps ahead of the
		// other waiting entries.
		if (findInQueue(device) != null) {
			if (now) {
				toFirstPositionInQueue(device);
			}
			return;
		}
		device.setInitializingState(Device.InitState.QUEUED);
		device.setNeedsRebuild(true);
		model.getDbConnection().writeDbDeviceOnly(device);
		addQueueEntry(new QueueData(device, delay));
		notifyHiVisionDevDiscQueueListeners(new HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEvent(
				HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEventType.DEVICE_ADDED,
				device));
		// Add event
		EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_DISCOVERY,
				System.getProperty("user.name"), "EVENT_KERNEL", "", message + " "
						+ device.getDescriptionString());
		
		// With rogue detection on, the four known message keys are swapped for their rogue
		// variants and a second event is posted; any other message is posted again unchanged.
		if (UserPrefs.instance().getBoolProperty(
				UserPrefs.PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED)) {
			switch (message) {
			case "${EVENT_NEW_DEVICE_TRAP}":
				message = "${EVENT_NEW_ROGUE_DEVICE_TRAP}";
				break;
			case "${EVENT_NEW_DEVICE_HIDISCOVERY}":
				message = "${EVENT_NEW_ROGUE_DEVICE_HIDISCOVERY}";
				break;
			case "${EVENT_NEW_DEVICE_PING}":
				message = "${EVENT_NEW_ROGUE_DEVICE_PING}";
				break;
			case "${EVENT_NEW_DEVICE_ARP}":
				message = "${EVENT_NEW_ROGUE_DEVICE_ARP}";
				break;
			default:
				break;
			}

			// Add rogue device event
			EventManager.instance().addEvent(
					Severity.ES_INFO,
					Category.EC_DEVICE_DISCOVERY,
					System.getProperty("user.name"),
					"EVENT_KERNEL",
					"",
					message + " "
							+ device.getDescriptionString());
		}

		// Tasks and entries match in count, not identity: each task scans whichever entry is next
		// at the moment it runs.
		triggerTask(new Runnable() {
			@Override
			public void run() {
				try {
					processQueue();
				} finally {
					// Runs even when the scan throws, so the running count added in processQueue
					// is always taken back; when no scan is running any more, the triggered count
					// resets to zero.
					synchronized (discoveryProgress) {
						discoveryProgress.decreaseDevicesReloading();
						if (discoveryProgress.getDevicesReloading() == 0){
							// all devices processed
							discoveryProgress.setDevicesReloadTriggered(0);
						}
					}
				}
			}
		}, "ProcessQueque");
	}

	/**
	 * An entry already being scanned is removed too, and its scan carries on; one still waiting is
	 * dropped, and its task later finds another entry or none.
	 */
	public synchronized void removeFromQueue(final Device device) {
		final QueueData qd = findInQueue(device);
		if (qd != null) {
			queueEntryProcessed(qd);
		}
	}

	public synchronized int getQueueSize() {
		return queue.size();
	}
	
    public int getThreadPoolSize() {
	// Falls back to the default when the property is unset or not a number, for example 4
	// processors give 20 threads; a value below 1 makes the ThreadPoolExecutor constructor throw.
	int _maxThreadPoolSize = getDefaultThreadPoolSize();
	try {
	    _maxThreadPoolSize = Integer.parseInt(MAX_THREADPOOL_SIZE.getValue());
	} catch (Exception e) {}
	return _maxThreadPoolSize;
    }

    public static int getDefaultThreadPoolSize() {
	return Runtime.getRuntime().availableProcessors() * 5;
    }

	private void processQueue() {
		// Marks this task as started before the entry is taken, so the finally block in addToQueue
		// balances it even when no entry is left.
		discoveryProgress.increaseDevicesReloading();
		discoveryProgress.decreaseDevicesQueued();
		final QueueData data = getQueueEntryToProcess();
		if (data != null) {
			// scan device
		    final String name = "Scan Device " + data.device.getIpAddr() + " ";
		    Thread.currentThread().setName(name + "wait");
		    try {
			if (data.delay > 0) {
			    Thread.sleep(data.delay);
			}
		    } catch (final InterruptedException e) {}
		    Thread.currentThread().setName(name + "scan");
		    try {
			model.getDeviceDiscovery().scanDevice(data.device);
			} catch (RuntimeException re) {
				re.printStackTrace();
				notifyHiVisionDevDiscQueueListeners(new HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEvent(
						HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEventType.DEVICE_ERROR,
						data.device));
				queueEntryProcessed(data);
				// The entry is removed and listeners are told before rethrowing, so a failed
				// device never stays stuck before queuePosition.
				throw re;
			}

		    queueEntryProcessed(data);
		    // Cleared only after queueEntryProcessed, because that call still passes entry.device
		    // to the listeners.
		    data.device = null;
		    Thread.currentThread().setName(name + "done");
		}
	}

	private synchronized QueueData getQueueEntryToProcess() {
		// Returns null when every entry is already taken.
		if (queue.size() < queuePosition + 1) {
			return null;
		}
		final QueueData data = queue.get(queuePosition);
		queuePosition++;
		return data;
	}

	private synchronized void queueEntryProcessed(final QueueData entry) {
		// Finds the entry's index by identity; if it is absent, pos ends at the list size.
		int pos = 0;
		for (final Iterator<QueueData> it = queue.iterator(); it.hasNext();) {
			final QueueData data = it.next();
			if (data == entry) {
				break;
			}
			pos++;
		}
		// Example: with [A,B,C] and queuePosition 2, removing B (pos 1) moves queuePosition to 1,
		// so C is still the next entry taken.
		if (queuePosition > pos && queuePosition > 0) {
			queuePosition--;
		}
		queue.remove(entry);
		notifyHiVisionDevDiscQueueListeners(new HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEvent(
				HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEventType.DEVICE_REMOVED,
				entry.device));
	}

	private synchronized void addQueueEntry(final QueueData entry) {
		queue.add(entry);
	}

	private synchronized QueueData findInQueue(final Device device) {
		// check queue
		for (final QueueData data : queue) {
			if (HiVisionModel.isEqual(device, data.device)) {
				return data;
			}
		}
		return null;
	}

	private synchronized void toFirstPositionInQueue(final Device device) {
		System.err.println("toFirstPositionInQueue(): 1: IpAddr: " + device.getIpAddr());
		final QueueData data = findInQueue(device);
		// Only waiting entries move; one already being scanned stays where it is.
		if (data != null && queue.indexOf(data) >= queuePosition) {
			queue.remove(data);
			if (queuePosition > queue.size() && queuePosition > 0) {
				queuePosition--;
			}
			// Inserting at queuePosition makes the device the next one taken; for example, moving
			// C in [A,B,C] at position 1 gives [A,C,B].
			queue.add(queuePosition, data);
		}
	}

	public void triggerTask(final Runnable task, final String taskDetails) {
		// Both counters are raised before submission; processQueue later moves the task from
		// queued to reloading.
		discoveryProgress.increaseDevicesReloadTriggered();
		discoveryProgress.increaseDevicesQueued();
		synchronized (threadPoolExecutorMutex) {
			final ExecutorService executor = getExecutor();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// If the pool was replaced while this task was waiting, shutdown still runs it
					// here, but it is handed to the new pool instead.
					if (executor != getExecutor()) {
						// calling executor has changed, so relaunching runnable in new executor
						triggerTask(task, taskDetails);
						return;
					}
					Thread.currentThread().setName(
							"DeviceDiscoveryExe_" + atomicInteger.get() + "-Th_"
									+ atomicLong.incrementAndGet() + "_" + taskDetails);
					task.run();
				}
			});
		}
	}

	private ExecutorService getExecutor() {
		synchronized (threadPoolExecutorMutex) {
			// A changed configured size shuts the old pool down so that a new one is built below
			// with the new size.
			if (threadPoolExecutor != null && maxThreadPoolSize != getThreadPoolSize()) {
				shutdownExecutor();
			}
			if (threadPoolExecutor == null) {
				// No executor exists yet or the configured pool size has changed
				maxThreadPoolSize = getThreadPoolSize();
				LOGGER.info("Creating new FixedThreadPool with max. threads: "
						+ maxThreadPoolSize);

				atomicInteger.getAndIncrement();

				// Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait
				// instead of adding threads; allowCoreThreadTimeOut lets idle threads end after 60
				// seconds.
				final ThreadPoolExecutor tp = new ThreadPoolExecutor(
						maxThreadPoolSize, maxThreadPoolSize, 60L, TimeUnit.SECONDS,
						new LinkedBlockingQueue<Runnable>());
				tp.allowCoreThreadTimeOut(true);
				threadPoolExecutor = tp;
				
				LOGGER.info("Scheduling threadPoolCheckTask");
				
			}
			
			return threadPoolExecutor;
		}
	}

	private void shutdownExecutor() {
		synchronized (threadPoolExecutorMutex) {
			LOGGER.info("Shutting down threadpool (all sceduled tasks will be executed normally)");
			// shutdown lets already submitted tasks finish but accepts no new ones, so the field
			// is cleared for getExecutor to build a new pool.
			threadPoolExecutor.shutdown();
			threadPoolExecutor = null;
			LOGGER.info("Stopping threadPoolCheckTask");
		}
	}

	public HivisionDiscoveryQueueProgress getDiscoveryProgress() {
		return discoveryProgress;
	}

	/**
	 * Holds a device and how many milliseconds its scan waits before starting.
	 */
	class QueueData {
		Device device;
		long delay;

		QueueData(final Device device, final long delay){
			this.device = device;
			this.delay = delay;
		}
	}
	
	class HivisionDiscoveryQueueProgress{
		private int devicesReloadTriggered = 0;
		private int devicesReloading = 0;
		private int devicesQueued = 0;
		
		public synchronized int getDevicesReloadTriggered() {
			return devicesReloadTriggered;
		}
		
		public synchronized int getDevicesReloading() {
			return devicesReloading;
		}

		public synchronized void setDevicesReloadTriggered(int devicesReloadTriggered) {
			this.devicesReloadTriggered = devicesReloadTriggered;
		}
		
		public synchronized void increaseDevicesReloadTriggered(){
			this.devicesReloadTriggered++;
			// The first task since the last reset posts the reload start event.
			if (this.devicesReloadTriggered == 1){
				EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO,
						System.getProperty("user.name"), "EVENT_KERNEL", "", "${EVENT_DEVICE_RELOAD_START}");
			}
		}
		
		public synchronized void decreaseDevicesReloadTriggered(){
			this.devicesReloadTriggered--;
		}

		public synchronized void increaseDevicesReloading(){
			this.devicesReloading++;
		}
		
		public synchronized void decreaseDevicesReloading(){
			this.devicesReloading--;
		}
		
		public synchronized void increaseDevicesQueued(){
			this.devicesQueued++;
		}
		
		public synchronized void decreaseDevicesQueued(){
			this.devicesQueued--;
		}
		
		public synchronized int getReloadedDevices(){
			// Tasks finished since the last reset, for example 5 triggered, 2 queued and 1
			// reloading give 2.
			return devicesReloadTriggered - devicesQueued - devicesReloading;
		}
		
	}
}
