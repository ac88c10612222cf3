/*
 * Reloads the IP/MAC address list of each device in the project by passing every device to
 * project.solveDeviceIpMacAddrList. With reloadType 0 the calling thread walks the devices itself.
 * Any other type hands the work to low-priority threads, and the caller blocks on this object's
 * monitor until triggerReloadMethodExit sets the exit flag and notifies it. In parallel mode a
 * pool runs one worker per device, while an IpMacReloaderMonitor thread polls for pool termination
 * and then triggers that exit.
 */
package com.renvaza.ihivision.model;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IpMacReloader {
    private final Project project;
    private final int reloadType;
    /**
     * Guarded by this object's monitor; it is set only by triggerReloadMethodExit and never reset
     * in this class.
     */
    private boolean exitFromThreadedReloading = false;
    public static final int EXECUTION_CHECK_DELAY = 2;
    public static final int RELOAD_EXECUTORS_NO = 5;
    public static final int SERIAL_NO_THREADED = 0;
    public static final int SERIAL_LOW_PRIORITY_THREAD = 1;
    public static final int PARALEL_LOW_PRIORITY_THREADS = 2;

    protected IpMacReloader(Project projectRef, int reloadType) {
        this.project = projectRef;
        this.reloadType = reloadType;
    }

    /**
     * Update ip mac address list of all project devices and put it in the device instance
     */
    public void reloadIpMacAddrList() {
        // Only SERIAL_NO_THREADED stays on the caller's thread; any other value, such as 1 or 2,
        // takes the threaded path.
        if (reloadType == SERIAL_NO_THREADED) {
            serialBlockingNoThreadedReloadIpMacAddrList();
        } else {
            threadedBlockingReloadIpMacAddrList();
        }
    }

    /**
     * Update ip mac address list of all project devices and put it in the
     * device instance
     */
    protected void serialBlockingNoThreadedReloadIpMacAddrList() {
        List<Device> devices = project.getDeviceList();
        Iterator<Device> li = devices.iterator();
        while (li.hasNext()) {
            project.solveDeviceIpMacAddrList(li.next());
            try {
                // Pauses 500 ms between devices, so reloading 10 devices adds about 5 seconds.
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                Logger.getLogger(Project.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void threadedBlockingReloadIpMacAddrList() {
        if (reloadType == PARALEL_LOW_PRIORITY_THREADS) {
            startParalelReloadersAndMonitor();
        } else {
            startSerialReloader();
        }
        //Install the method end waiting procedure:
        synchronized (this) {
            // Rechecking the flag in a loop keeps a spurious wakeup from ending the wait early.
            while (!exitFromThreadedReloading) {
                try {
                    // wait() releases the monitor, so triggerReloadMethodExit can take it to set
                    // the flag and notify.
                    wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    protected void triggerReloadMethodExit() {
        synchronized (this) {
            exitFromThreadedReloading = true;
            notify();
        }
    }

    private void startSerialReloader() {
        Thread reloadThread = new Thread(new SerialReloaderWorker(this));
        reloadThread.setPriority(Thread.MIN_PRIORITY);
        reloadThread.setName("SerialReloaderThread");
        reloadThread.start();
    }

    private void startParalelReloadersAndMonitor() {
        // With 5 threads and 12 devices, 5 devices resolve at once and the other 7 wait in the
        // queue.
        ExecutorService executorPool = Executors.newFixedThreadPool(RELOAD_EXECUTORS_NO,
                new LowPriorityNamedThreadFactory(Thread.MIN_PRIORITY, true));
        //start monitor that exits the termination waiting at the end:
        IpMacReloaderMonitor monitor = new IpMacReloaderMonitor(executorPool, this);
        Thread monitorThread = new Thread(monitor);
        monitorThread.setName("IpMacReloaderMonitorThread");
        monitorThread.start();

        //start parallel reloaders:
        List<Device> devices = project.getDeviceList();
        Iterator<Device> dit = devices.iterator();
        while (dit.hasNext()) {
            Device device = dit.next();
            executorPool.execute(new IpMacReloaderWorker(project, device));
        }

        // Without shutdown the pool would never report terminated, and the monitor would never
        // release the waiting caller.
        executorPool.shutdown(); //no new tasks are accepted; isTerminated() returns true once all queued tasks have finished
    }
}
