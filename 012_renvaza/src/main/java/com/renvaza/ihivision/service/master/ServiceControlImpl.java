/*
 * Supervises a set of configured services over CORBA. Remote clients register exit callbacks, and
 * local callers start, stop and list services by name through the ServiceConfig taken from the
 * master service. Every change notifies the registered InfoCallbacks. Started services report back
 * through actionPerformed, which queues finished keep-running services for a background starter
 * thread. On the first testCallback call, a tester thread begins echoing a string to a client
 * callback, while a dead-man timer interrupts it when calls stop heartbeating.
 */
package com.renvaza.ihivision.service.master;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.threadstuff.DeadManThread;
import com.renvaza.common.utils.threadstuff.ThreadActivityChecker;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;
import com.renvaza.common.utils.threadstuff.ThreadWithInterruptFlag;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ExitCallback;
import com.renvaza.ihivision.service.master.corba.servicecontrol.InfoCallback;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceControlPOA;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceInfo;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceStatus;
import com.renvaza.ihivision.service.master.corba.servicecontrol.TestCallback;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.SystemException;

public class ServiceControlImpl extends ServiceControlPOA implements ActionListener {

    private static final Logger LOGGER = LogHelper.getMyLogger(ServiceControlImpl.class);

    //
    // data
    //
    private ServiceConfig serviceConfig;
    /**
     * Clients told about each service change; fireInfoListeners removes any whose call throws.
     */
    private final List<InfoCallback> infoCBs = new ArrayList<>();
    /**
     * Restart queue filled by actionPerformed and taken from the front by the starter thread, so
     * both threads use this list.
     */
    private final List<Service> servicesToStart = new ArrayList<Service>();
    private ServiceStarterThread startThread;
    /**
     * Null until the first servicecontrol_testCallback call, and set back to null when that thread
     * is found dead or ends by interrupt.
     */
    private Thread testCallbackThread;
    private DeadManThread deadManTrigger;

    //
    // construction
    //
    /**
     * This constructor does not initialize the object; no service
     * configuration is set and no starter thread is running.
     */
    public ServiceControlImpl() {
    }

    /**
     * Takes the configuration from the master service and starts the starter thread at once, so
     * restarts queued by actionPerformed are handled from construction on.
     */
    public ServiceControlImpl(MasterService masterService) {
        serviceConfig = masterService.getServiceConfig();
        startThread = new ServiceStarterThread();
        startThread.start();
    }

    /**
     * Does nothing, so a remote call that returns without error only shows the servant can be
     * reached.
     */
    @Override
    public void test() {
    }

    /**
     * An unknown name is ignored and nobody is notified; a known one keeps the client's exit
     * callback and listeners are told.
     */
    @Override
    public void servicecontrol_register(String name, ExitCallback cb) {
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, "Masterservice register: {0}", name);
        }
        Service service = serviceConfig.getService(name);
        if (service != null) {
            service.setExitCB(cb);
            fireInfoListeners();
        }
    }

    /**
     * Calls each InfoCallback in turn; one that throws any exception is removed through the
     * iterator, so the loop keeps going without a ConcurrentModificationException.
     */
    private void fireInfoListeners() {
        Iterator<InfoCallback> e = infoCBs.iterator();
        while (e.hasNext()) {
            InfoCallback cb = e.next();
            try {
                cb.infoCB();
            } catch (Exception ex) {
                e.remove();
            }
        }
    }

    public void stopService(String name) {
        stopService(name, false);
    }

    /**
     * With forceKill false, a missing or non-stoppable service is left alone; with forceKill true
     * those checks are skipped. Any exception is logged, not thrown.
     */
    private void stopService(String name, boolean forceKill) {
        try {
            Service service = serviceConfig.getService(name);
            if (!forceKill) {
                if (service == null || !service.isStoppable()) {
                    return;
                }
            }
            service.stopService();
            fireInfoListeners();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Stopping service failed", e);
        }
    }

    /**
     * Blocks the caller: after starting, it polls once a second while the status is SS_STARTING,
     * for at most 5 * 60 * 1000 = 300000 ms, then notifies listeners whatever the final status. A
     * missing or already running service is skipped.
     */
    public void startService(String name) {
        try {
            Service service = serviceConfig.getService(name);
            if (service == null) {
                return;
            }
            if (service.getStatus().equals(ServiceStatus.SS_RUNNING)) {
                return;
            }
            // Routes the service's later events to actionPerformed, which may queue a restart.
            service.setActionListener(this);
            service.startService();
            Date timeout = new Date(System.currentTimeMillis() + 5 * 60 * 1000L);
            while (service.getStatus().equals(ServiceStatus.SS_STARTING)
                    && (System.currentTimeMillis() <= timeout.getTime())) {
                try {
                    Thread.sleep(1000); // poll until the service has left the starting state
                } catch (java.lang.InterruptedException e) {
                }
            }
            fireInfoListeners();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Starting service failed", e);
        }
    }

    /**
     * Returns one entry per configured service, or null if anything throws. The index i++ is
     * evaluated before the constructor arguments, so slot 0 gets number 1, slot 1 gets 2, and so
     * on.
     */
    public ServiceInfo[] getServiceInfoList() {
        try {
            ServiceInfo infos[] = new ServiceInfo[serviceConfig.getNumServices()];
            int i = 0;
            for (String name : serviceConfig.getServiceList()) {
                Service service = serviceConfig.getService(name);
                if (service == null) {
                    continue;
                }
                infos[i++] = new ServiceInfo(i, service.getName(),
                        service.isActive(), service.getStatus(),
                        service.getExitCode(), service.isStoppable());
            }
            return infos;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Getting service info failed", e);
        }
        return null;
    }

    /**
     * Starts services in list order, one at a time, and each start can wait up to five minutes.
     */
    public void startServices() {
        try {
            for (String name : serviceConfig.getServiceList()) {
                startService(name);
            }
            fireInfoListeners();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Starting services failed", e);
        }
    }

    public void stopServices() {
        stopServices(false);
    }

    /**
     * Walks the list backwards, so the last service started by startServices is stopped first.
     */
    private void stopServices(boolean forceKill) {
        try {
            List<String> sl = serviceConfig.getServiceList();
            for (int i = sl.size() - 1; i >= 0; --i) {
                String name = sl.get(i);
                stopService(name, forceKill);
            }
            fireInfoListeners();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Stopping services failed", e);
        }
    }

    /**
     * Stops and joins the starter thread first, so no queued restart begins during shutdown. A
     * normal pass then stops the stoppable services, and a forced pass calls stopService on the
     * rest.
     */
    public void shutdown() {
        startThread.exit();
        try {
            startThread.join();
        } catch (InterruptedException e) {
        }
        stopServices(false);
        stopServices(true);
    }

    /**
     * Runs on each event from a started service. After notifying listeners, it queues every
     * keep-running service that has run before and is now SS_FINISHED. A service is queued only
     * once, since one already in servicesToStart is not added again.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        fireInfoListeners();
        for (String name : serviceConfig.getServiceList()) {
            Service service = serviceConfig.getService(name);
            if (service.getKeepRunning()
                    && service.hasBeenRunning()
                    && service.getStatus() == ServiceStatus.SS_FINISHED
                    && !servicesToStart.contains(service)) {
                LOGGER.log(Level.INFO, "Force restart for service: {0}", name);
                servicesToStart.add(service);
            }
        }
    }

    //
    // Info Callback
    //
    public void addInfoCallback(InfoCallback cb) {
        try {
            infoCBs.add(cb);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Adding info callback failed", e);
        }
    }

    //
    // ServiceStarter class
    //
    class ServiceStarterThread extends Thread {

        /**
         * Set by exit(); run checks it before and after each pass.
         */
        private boolean exit;

        public void exit() {
            exit = true;
        }

        @Override
        public void run() {
            while (!exit) {
                // check if other service needs to be started
                // if so, start the first element of the list
                if (!servicesToStart.isEmpty()) {
                    // Only the front entry is started per pass, about one per second, and it is
                    // removed once startService returns.
                    Service s = servicesToStart.get(0);
                    try {
                        startService(s.getName());
                        servicesToStart.remove(s);
                    } catch (Exception e) {
                    }
                }

                if (exit) {
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * The first call builds a tester thread and a dead-man thread, then waits until the tester
     * runs. Each call then checks the tester is alive. If it is not, the call clears both fields
     * so the next call builds new ones and throws COMM_FAILURE. Otherwise it heartbeats the timer.
     */
    @Override
    public void servicecontrol_testCallback(final TestCallback cb, final long testInterval) {

        if (testCallbackThread == null) {
            final ThreadSemaphore cbThreadStarted = new ThreadSemaphore();
            testCallbackThread = new ThreadWithInterruptFlag("ServiceControlImpl.TestCallback.test") {
                @Override
                public void run() {
                    LOGGER.log(Level.INFO, "Thread {0} started, now testing TestCallback periodically with interval {1} s", new Object[]{getName(), testInterval / 1000});
                    cbThreadStarted.notifyAllWaiters();
                    try {
                        new ThreadActivityChecker() {

                            @Override
                            public long getTimeout() {
                                // Allows 10% over the interval: a testInterval of 10000 ms gives
                                // 10000 + 1000 = 11000 ms.
                                return testInterval + testInterval / 10;
                            }

                            @Override
                            public void runActivity() throws Exception {
                                // The callback must echo the string back unchanged; any other
                                // reply is treated as a communication failure.
                                final String s = "test";
                                if (!s.equals(cb.test(s))) {
                                    throw new COMM_FAILURE();
                                }
                                checkInterrupted();
                                Thread.sleep(testInterval);
                            }
                            
                        }.checkActivity();
                        
                    } catch (InterruptedException ex) {
                        // An interrupt, as the dead-man timer sends, ends this thread normally and
                        // clears the field so a later call starts a new one.
                        LOGGER.log(Level.INFO, "Thread {0} interrupted, thread ends normally", getName());
                        testCallbackThread = null;
                    } catch (SystemException | TimeoutException ex) {
                        LOGGER.log(Level.SEVERE, "{0} (while testing ORB)", ex);
                    } catch (Exception ex) {
                        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                    }
                }
            };
            // Same 10% margin; if servicecontrol_testCallback stops being called, no heartBeat
            // arrives and runOnTimeout interrupts the tester.
            deadManTrigger = new DeadManThread("ServiceControlImpl.DeadManTriggerThread", new DeadManThread.TriggerAdapter() {
                @Override
                public long getTimeout() {
                    return testInterval + testInterval / 10;
                }

                @Override
                public void runOnTimeout() {
                    LOGGER.log(Level.INFO, "{0} not heartbeated since ms: {1}. Now interrupting thread {2}",
                            new Object[]{deadManTrigger.getName(), getTimeout(), testCallbackThread.getName()});
                    testCallbackThread.interrupt();
                }
            });

            testCallbackThread.start();
            deadManTrigger.start();

            try {
                // Ensures the tester has begun run before the isAlive check below.
                cbThreadStarted.waitForNotify();
            } catch (InterruptedException ex) {
            }
        }

        if (!testCallbackThread.isAlive()) {
            LOGGER.log(Level.SEVERE, "Thread {0} no longer alive. Now interrupting thread {1}", new Object[]{testCallbackThread.getName(), deadManTrigger.getName()});
            deadManTrigger.interrupt();
            testCallbackThread = null;
            deadManTrigger = null;
            throw new COMM_FAILURE();
        }

        deadManTrigger.heartBeat();
    }
}
