package com.renvaza.ihivision.model;

import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

/**
 * Implementation for a device discovery queue.
 * The device discovery is handled from a central queue. It can use multithreading for discovering multiple
 * devices at once.
 * 
 * 
 */
public class HiVisionDeviceDiscoveryQueue {

    private static final Logger LOGGER = Logger.getLogger(HiVisionDeviceDiscoveryQueue.class.getName());
    /**
     * Read on every executor lookup, so a changed value takes effect at the next triggerTask. If
     * the value is unset or not an integer, the default size is used.
     */
    public static ApplicationProperty MAX_THREADPOOL_SIZE;

    // for thread pool management
    private int maxThreadPoolSize;
    
    /**
     * Counts executor generations; the count appears in thread names.
     */
    private final AtomicInteger atomicInteger = new AtomicInteger(0);
    /**
     * Running thread number, used only in thread names.
     */
    private final AtomicLong atomicLong = new AtomicLong(0);
    private ExecutorService threadPoolExecutor;
    private final Object threadPoolExecutorMutex = new Object();
    
    
    //for device discovery queue
    private final List<QueueData> queue = Collections.synchronizedList(new ArrayList<QueueData>());
    /**
     * Index of the next entry to hand out. Entries before it are being processed, and entries from
     * it onward are waiting.
     */
    private int queuePosition = 0;
    private final HiVisionModel model;
    private final List<HiVisionDevDiscQueueListener> queueListeners =
            Collections.synchronizedList(new ArrayList<HiVisionDevDiscQueueListener>());
    private final HivisionDiscoveryQueueProgress discoveryProgress;

    
    HiVisionDeviceDiscoveryQueue(HiVisionModel model) {
        this.model = model;
        discoveryProgress = new HivisionDiscoveryQueueProgress();
    }

    
    /**
     * Adds a HiVisionDevDiscQueueListener
     * 
     * @param listener the listener to add
     */
    public void addHiVisionDevDiscQueueListener(HiVisionDevDiscQueueListener listener) {
        synchronized (queueListeners) {
            queueListeners.add(listener);
        }
    }

    /**
     * Removes a HiVisionDevDiscQueueListener
     * 
     * @param listener the listener to remove
     */
    public void removeHiVisionDevDiscQueueListener(HiVisionDevDiscQueueListener listener) {
        synchronized (queueListeners) {
            queueListeners.remove(listener);
        }
    }
    
    /**
     * Notify change from the current device information to all HiVisionDevDiscQueueListener.
     * 
     * @param evt The event object that keeps the change in device data and notify to the listeners.
     */
    public void notifyHiVisionDevDiscQueueListeners(HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEvent evt) {
        synchronized (queueListeners) {
            for (HiVisionDevDiscQueueListener l : queueListeners) {
                l.processDeviceDiscoveryQueueEvent(evt);
            }
        }
    }

    /**
     * Add a device to the queue. The device will be discovered as soon as
     * possible. The method returns immediately. If the device is already
     * in the queue it can also be moved to the first position for faster
     * processing.
     * 
     * @param dev the device to discover
     * @param eventName the name of the event to generate when device was discovered
     * @param ms delay in ms before the discovery for the given device begins
     * @param firstPosition move the device to the first position if it is already in the queue
     */
    public synchronized void addToQueue(Device dev, String eventName, long ms, boolean firstPosition) {
        // A device already in the queue is never added twice. It can optionally be moved to the
        // front of the waiting part.
        if (findInQueue(dev) != null) {
            if (firstPosition) {
                toFirstPositionInQueue(dev);
            }
            return;
        }

        // Set the initializing state
        dev.setInitializingState(Device.InitState.QUEUED);

        dev.setNeedsRebuild(true);

        // write the current state of the elements to the database
        model.getDbConnection().writeDbDeviceOnly(dev);

        QueueData qd = new QueueData(dev, ms);
        addQueueEntry(qd);
        notifyHiVisionDevDiscQueueListeners(new HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEvent(HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEventType.DEVICE_ADDED, dev));

        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_DISCOVERY, System.getProperty("user.name"), "EVENT_KERNEL", "",
            eventName + " " + dev.getDescriptionString());

        // With rogue device detection on, a second event is logged. The four known names are
        // switched to their rogue variants, and any other name is logged again unchanged.
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED)) {
            switch (eventName) {
                case "${EVENT_NEW_DEVICE_TRAP}":
                    eventName = "${EVENT_NEW_ROGUE_DEVICE_TRAP}";
                    break;

                case "${EVENT_NEW_DEVICE_HIDISCOVERY}":
                    eventName = "${EVENT_NEW_ROGUE_DEVICE_HIDISCOVERY}";
                    break;

                case "${EVENT_NEW_DEVICE_PING}":
                    eventName = "${EVENT_NEW_ROGUE_DEVICE_PING}";
                    break;

                case "${EVENT_NEW_DEVICE_ARP}":
                    eventName = "${EVENT_NEW_ROGUE_DEVICE_ARP}";
                    break;

                default:
                    break;
            }
            EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_DISCOVERY, System.getProperty("user.name"), "EVENT_KERNEL", "",
                eventName + " " + dev.getDescriptionString());
        }
        // One task is scheduled per added entry. Each task takes whichever waiting entry comes
        // next, which need not be the one just added. When the last running reload ends, the
        // trigger count is reset, so the next trigger logs EVENT_DEVICE_RELOAD_START again.
        triggerTask(new Runnable() {
            @Override
            public void run() {
                try {
                    processQueue();
                } finally {
                    discoveryProgress.decreaseDevicesReloading();
                    if(discoveryProgress.getDevicesReloading() == 0) {
                        discoveryProgress.setDevicesReloadTriggered(0);
                    }
                }
            }
        }, "ProcessQueque");
        
    }

    /**
     * Remove a device from the queue.
     * 
     * @param dev the device to remove
     */
    public synchronized void removeFromQueue(Device dev) {
        QueueData qd = findInQueue(dev);
        if (qd != null) {
            // Removal also adjusts queuePosition, so no waiting entry is skipped.
            queueEntryProcessed(qd);
        }
    }

    /**
     * Determine the size of the queue.
     * 
     * @return queue size
     */
    public synchronized int getQueueSize() {
        return queue.size();
    }

    /**
     * Returns the maximal Threadpoolsize. Should correspond to the maximal
     * number of devices that can be discoverede in parallel.
     * 
     * Default value is Number of CPU's * 5.
     * 
     * If MAX_THREADPOOL_SIZE holds a valid number, this value will be returned.
     * 
     * @return maximal ThreadpoolSize  
     */    
    public int getThreadPoolSize() {
        int max = getDefaultThreadPoolSize();
        try {
            max = Integer.parseInt(MAX_THREADPOOL_SIZE.getValue());
        } catch(Exception e) {
            
        }
        return max;
    }

    public static int getDefaultThreadPoolSize() {
        // For example, 4 processors give 20 threads.
        int defaultMaxThreadsCount = Runtime.getRuntime().availableProcessors() * 5;
        return defaultMaxThreadsCount;
    }
    /*
     * The task that processes the queue, triggered from addToQueue via triggerTask
     */
    private void processQueue() {

        QueueData qd;
        // The entry moves from queued to reloading. The task wrapper in addToQueue decrements
        // reloading afterwards.
        discoveryProgress.increaseDevicesReloading();
        discoveryProgress.decreaseDevicesQueued();
        qd = getQueueEntryToProcess();
        // The result is null when no entry is waiting, for example after removeFromQueue dropped
        // one. The task then does nothing.
        if (qd != null) {

            // if we have a delay we do it here, so that the method returns
            // immediately

            String debugString = "Scan Device " + qd.device.getIpAddr() + " ";
            Thread.currentThread().setName(debugString + "wait");
            try {
                // The delay runs on the pool thread, so addToQueue never blocks. The entry stays
                // in the queue while waiting, so findInQueue still reports the device.
                if (qd.delay > 0) {
                    Thread.sleep(qd.delay);
                }
            }
            catch (InterruptedException e) {
            }

            // An interrupt only cuts the delay short; scanning goes ahead.
            Thread.currentThread().setName(debugString + "scan");
            try {
                model.getDeviceDiscovery().scanDevice(qd.device);

            }
            catch (RuntimeException e) {
                // On a runtime failure, listeners get DEVICE_ERROR, the entry is removed from the
                // queue and the exception propagates to the pool thread.
                e.printStackTrace();
                notifyHiVisionDevDiscQueueListeners(new HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEvent(HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEventType.DEVICE_ERROR, qd.device));
                queueEntryProcessed(qd);
                throw e;
            }
            // remove it from the queue
            queueEntryProcessed(qd);
            // remove device Reference just in case
            qd.device = null;

            // The DEVICE_REMOVED event was sent before the reference was cleared, so listeners
            // still received the device.
            Thread.currentThread().setName(debugString + "done");
        }
    }

    /*
     * Find an entry to process in the queue and step the current position
     */
    private synchronized QueueData getQueueEntryToProcess() {
        // Every entry has already been handed out.
        if (queue.size() < queuePosition + 1) {
            return null;
        }

        QueueData qd = queue.get(queuePosition);
        queuePosition++;
        return qd;
    }

    /*
     * Remove the item from the queue and step back the current position
     */
    private synchronized void queueEntryProcessed(QueueData qd) {
        // Finds the entry's index; if the entry is absent, i ends up equal to the queue size.
        int i = 0;
        for (QueueData qd1 : queue) {
            if (qd1 == qd) {
                break;
            }
            i++;
        }
        // Removing an entry before queuePosition shifts later entries left, so the position steps
        // back with them. For example, [A,B,C] at position 2 becomes [B,C] at position 1, still
        // pointing at C. Removing a waiting entry leaves the position unchanged.
        if ((queuePosition > i) && (queuePosition > 0)) {
            queuePosition--;
        }
        queue.remove(qd);
        notifyHiVisionDevDiscQueueListeners(new HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEvent(HiVisionDevDiscQueueListener.HiVisionDeviceDiscoveryQueueEventType.DEVICE_REMOVED, qd.device));

    }

    private synchronized void addQueueEntry(QueueData qd) {
        queue.add(qd);
    }

    /*
     * Find the device to process in the list
     */
    private synchronized QueueData findInQueue(Device dev) {
        for (QueueData qd : queue) {
            if (HiVisionModel.isEqual(dev, qd.device)) {
                return qd;
            }
        }
        return null;
    }

    /*
     * Move an item to the first position in the list
     */
    private synchronized void toFirstPositionInQueue(Device dev) {
        System.err.println("toFirstPositionInQueue(): 1: IpAddr: " + dev.getIpAddr());
        QueueData qd = findInQueue(dev);
        if (qd != null && queue.indexOf(qd) >= queuePosition) {
            queue.remove(qd);
            // The entry is reinserted at queuePosition, the next slot to be handed out. The
            // position is pulled back only when it would point past the end of the shortened list.
            if ((queuePosition > queue.size()) && (queuePosition > 0)) {
                queuePosition--;
            }
            queue.add(queuePosition, qd);
        }
    }

    /**
     * triggers a task to be run asynchronously with the defined thread pool.
     * 
     * @param task the task to run
     * @param debugString appended to the name of the executing thread
     */
    public void triggerTask(final Runnable task, final String debugString) {
        final ExecutorService executor;
        // The counters are raised before submission, and processQueue lowers queued when the task
        // runs.
        discoveryProgress.increaseDevicesReloadTriggered();
        discoveryProgress.increaseDevicesQueued();
        
        synchronized (threadPoolExecutorMutex) {
            executor = getExecutor();
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    //if executor recently has been changed, resubmit the task
                    if (executor != getExecutor()) {
                        triggerTask(task, debugString);
                    }
                    else {
                        Thread.currentThread().setName(
                            "DeviceDiscoveryExe_" + atomicInteger.get() + "-Th_" + atomicLong.incrementAndGet() + "_" + debugString);
                        task.run();
                    }
                }
            });
        }
    }

    private ExecutorService getExecutor() {
        synchronized (threadPoolExecutorMutex) {
            // check if ThreadPool config has changed
            if (threadPoolExecutor != null && !(maxThreadPoolSize == getThreadPoolSize())) {
                //shutdown old instance
                shutdownExecutor();
            }

            //create new threadpool if necessary
            if (threadPoolExecutor == null) {
                
                maxThreadPoolSize = getThreadPoolSize();
                LOGGER.info("Creating new FixedThreadPool with max. threads: " + maxThreadPoolSize);
                atomicInteger.getAndIncrement();

                // Core and maximum sizes are equal and the queue is unbounded, so at most
                // maxThreadPoolSize tasks run at once and the rest wait. Because core timeout is
                // allowed, idle threads end after 60 seconds.
                ThreadPoolExecutor executor =
                        new ThreadPoolExecutor(maxThreadPoolSize, maxThreadPoolSize, 60L, TimeUnit.SECONDS
                                                                                                      , new LinkedBlockingQueue());
                executor.allowCoreThreadTimeOut(true);
                threadPoolExecutor = executor;

                LOGGER.info("Scheduling threadPoolCheckTask");
            }
            return threadPoolExecutor;
        }
    }

    /**
     * Shuts down the old threadpool; already scheduled tasks are still executed.
     */
    private void shutdownExecutor() {
        synchronized (threadPoolExecutorMutex) {
            LOGGER.info("Shutting down threadpool (all sceduled tasks will be executed normally)");
            // shutdown rejects new tasks but finishes queued ones. Clearing the field makes the
            // next getExecutor build a fresh pool.
            threadPoolExecutor.shutdown();
            threadPoolExecutor = null;
            LOGGER.info("Stopping threadPoolCheckTask");
        }
    }
    
    public HivisionDiscoveryQueueProgress getDiscoveryProgress() {
        return this.discoveryProgress;
    }

    /**
     * A little class to hold data for the queue
     * 
     */
    class QueueData {

        QueueData(Device dev, long ms) {
            this.device = dev;
            this.delay = ms;
        }

        Device device;
        long delay;
    };
    
    class HivisionDiscoveryQueueProgress {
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

        public synchronized void increaseDevicesReloadTriggered() {
            this.devicesReloadTriggered = this.devicesReloadTriggered+1;
            // The start event is logged only on the step from 0 to 1, which is the first trigger
            // of a batch.
            if(this.devicesReloadTriggered == 1){
                EventManager.instance().addEvent(
                                Severity.ES_INFO,
                                Category.EC_APP_INFO,
                                System.getProperty("user.name"),
                                "EVENT_KERNEL",
                                //parameters
                                "",
                                "${EVENT_DEVICE_RELOAD_START}");   
            }
        }

        public synchronized void decreaseDevicesReloadTriggered() {
            this.devicesReloadTriggered = this.devicesReloadTriggered-1;
        }

        public synchronized void increaseDevicesReloading() {
            this.devicesReloading = this.devicesReloading+1;
        }
        
        public synchronized void decreaseDevicesReloading() {
            this.devicesReloading = this.devicesReloading-1;
        }
        
        public synchronized void increaseDevicesQueued() {
            this.devicesQueued = this.devicesQueued+1;
        }
        
        public synchronized void decreaseDevicesQueued() {
            this.devicesQueued = this.devicesQueued-1;
        }

        /**
         * Returns the numbers of devices which are reloaded.
         * 
         * @return
         */
        public synchronized int getReloadedDevices() {
            // Triggered entries that are neither waiting nor running are finished. For example, 10
            // triggered, 3 queued and 2 reloading give 5.
            return this.devicesReloadTriggered - this.devicesQueued - this.devicesReloading;
        }
    }
}
