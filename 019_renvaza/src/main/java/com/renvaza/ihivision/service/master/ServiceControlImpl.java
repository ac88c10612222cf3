/*
 * Serves the CORBA service-control interface for the master. It looks up configured services by
 * file name in the ServiceConfig taken from the MasterService, starts and stops them, reports
 * their state as ServiceInfo entries, and notifies registered InfoCallback clients after each
 * change. Starting a service makes this object its action listener. On each event, actionPerformed
 * queues finished keep-running services, and the ServiceStarterThread started in the constructor
 * restarts them one per pass. shutdown stops that thread before stopping services, so nothing is
 * restarted afterwards. A TestCallbackThread, watched by a DeadManThread, tests a client callback
 * for as long as the client keeps calling servicecontrol_testCallback.
 */
package com.renvaza.ihivision.service.master;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.threadstuff.DeadManThread;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ExitCallback;
import com.renvaza.ihivision.service.master.corba.servicecontrol.InfoCallback;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceControlPOA;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceInfo;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceStatus;
import com.renvaza.ihivision.service.master.corba.servicecontrol.TestCallback;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.COMM_FAILURE;

public class ServiceControlImpl extends ServiceControlPOA implements ActionListener { 

	/**
	 * Package-visible so TestCallbackThread can log through the same logger.
	 */
	static final Logger LOGGER = LogHelper.getMyLogger(ServiceControlImpl.class); 

    //----------------------------------------------------------------------------------------------------------------
    // Datamember
    //----------------------------------------------------------------------------------------------------------------
    
	private MasterService masterService;
	/**
	 * Taken from the master service at construction. Every lookup by file name goes through it,
	 * and its service order decides the start and stop order.
	 */
	private ServiceConfig serviceConfig;
    
    /**
     * Clients notified by fireInfoListeners after each status change. A callback whose call throws
     * is dropped from the list, so a client that has gone away is not called again.
     */
    private Vector<InfoCallback> infoCBs = new Vector<InfoCallback>();

    /**
     * Liste mit dienstleistern, die gestartet werden müssen.
     */
    private Vector<Service> servicesToStart = new Vector<Service>();
    
    /**
     * Thread zum Starten von Diensten mit Keep-Running - Option.
     */
    private ServiceStarterThread startThread;
    
    /**
     * Thread which periodically calls the test method of the callback passed to
     * {@link #servicecontrol_testCallback(TestCallback, long)}.
     */
    Thread testCallbackThread;

    /**
     * Trigger to interrupt the test callback thread on timeout. Timeout of this trigger is derived from the interval passed to
     * {@link #servicecontrol_testCallback(TestCallback, long)}.
     */
    private DeadManThread deadManTrigger;
    
	//----------------------------------------------------------------------------------------------------------------
    // Constructors
    //----------------------------------------------------------------------------------------------------------------
	
	public ServiceControlImpl() {
	}
	
	/**
	 * Starts the restart thread at once, so keep-running services queued later by actionPerformed
	 * are picked up without a further call.
	 */
	public ServiceControlImpl(MasterService masterService) {
		
		this.masterService = masterService;
		this.serviceConfig = masterService.getServiceConfig();

		this.startThread = new ServiceStarterThread();
        this.startThread.start();
	}
	
	//----------------------------------------------------------------------------------------------------------------
    // Overridden and implemented methods
    //----------------------------------------------------------------------------------------------------------------

	@Override
	public void test() {
  }
	
    /**
     * Attaches the client's exit callback to the service with this file name and then tells
     * listeners. An unknown name is ignored without any notification.
     */
    @Override
    public void servicecontrol_register(String fileName, ExitCallback cb) {
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, "Masterservice register: {0}", fileName);

        }
        Service strv;

        strv = serviceConfig.getService(fileName);
        if (strv != null) {
            strv.setExitCB(cb);
            fireInfoListeners();
        }
    }

    /**
     * Calls infoCB on each registered client in list order. Any exception, including a CORBA
     * communication failure, removes that client.
     */
    private void fireInfoListeners() {

        Enumeration<InfoCallback> e = infoCBs.elements();
        
        while(e.hasMoreElements()) {
        	InfoCallback cb;
        	
        	cb = e.nextElement();
        	try {
            	cb.infoCB();
        	} catch (Exception ex) {
        		infoCBs.removeElement(cb);
        	}
        }
    }
    
    public void stopService(String fileName) {
        stopService(fileName, false);
    }
    
    /**
     * With forceKill false, a missing or non-stoppable service is left alone. With forceKill true
     * the stoppable check is skipped, so services marked not stoppable are stopped too. Exceptions
     * are printed and swallowed, so a batch stop goes on with the next name.
     */
    private void stopService(String fileName, boolean forceKill) {
        try {
        	Service service;
        	
        	service = serviceConfig.getService(fileName);
        	if (!forceKill && ((service == null) || !service.isStoppable())) {
        		return;
        	}
        	service.stopService();
            fireInfoListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for an unknown or already running service. Otherwise it registers this object
     * as listener, starts the service and blocks while the status stays SS_STARTING, checking once
     * a second for at most Service.START_TIMEOUT ms. Listeners are told afterwards, whatever the
     * final status is.
     */
    public void startService(String fileName) {
        try {
        	Service service;
            
        	service = serviceConfig.getService(fileName);
            if (service == null) {
                return;
            }
            if (service.getStatus().equals(ServiceStatus.SS_RUNNING)) {
                return;
            }
            
            // Registered before the start so events raised while the service starts already reach
            // actionPerformed.
            service.setActionListener(this);
            service.startService();
            // Because the loop sleeps 1000 ms between checks, the wait can run up to about one
            // second past this deadline.
            Date timeout = new Date(System.currentTimeMillis() + Service.START_TIMEOUT);
            while (service.getStatus().equals(ServiceStatus.SS_STARTING)) {
                if (System.currentTimeMillis() > timeout.getTime()) {
                    break;
                }
                else {
                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e) {
                    }
                }
            }
            fireInfoListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Builds one entry per configured name in getServices order. The entry at index k gets id k+1,
     * because infos[i++] uses the old i as the index and the constructor then sees the incremented
     * i. Names with no Service leave the trailing slots null. Returns null on any exception.
     */
    public ServiceInfo[] getServiceInfoList() {
        try {
            ServiceInfo[] infos;
        	
            infos = new ServiceInfo[serviceConfig.getNumServices()];
            int i = 0;
            Enumeration e = serviceConfig.getServices();
            while(e.hasMoreElements()) {
                String name = (String)e.nextElement();
                Service service = serviceConfig.getService(name);
                if (service == null) {
                    continue;
                }
                // Example: the first service found goes to infos[0] with id 1, the second to
                // infos[1] with id 2.
                infos[i++] = new ServiceInfo(i, service.getName(), service.isActive(), service.getStatus(), service.getExitCode(), service.isStoppable());
            }
            return infos;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Starts the configured services one after another, each call blocking up to its start
     * timeout, then notifies listeners once more.
     */
    public void startServices() {
        try {
        	Enumeration e;
            
        	e = serviceConfig.getServices();
            // a shutdown during the start (Ctrl-C) leaves the services after the one it stopped unstarted
            while(e.hasMoreElements() && !startThread.exit) {
                String name = (String)e.nextElement();
                startService(name);
            }
            fireInfoListeners();
        } catch (Exception e) {
            LOGGER.warning(e.toString());
            e.printStackTrace();
        }
    }
    
    public void stopServices() {
        stopServices(false);
    }
    
    /**
     * Walks the configured list from its end, so services started last are stopped first.
     */
    private void stopServices(boolean forceKill) {
        try {
        	Vector sl;
            
        	sl = serviceConfig.getServiceList();
            for(int i=sl.size()-1; i>=0; i--) {
                String name = (String)sl.elementAt(i);
                stopService(name, forceKill);
            }

            fireInfoListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Order matters. The starter thread is told to exit and joined first, so it cannot restart
     * anything. Then a normal pass stops the stoppable services, and a forced pass also stops
     * those marked not stoppable.
     */
    public void shutdown() {
        this.startThread.exit();
        try {
            this.startThread.join();
        }
        catch (InterruptedException e1) {
        }
        stopServices(false);
        stopServices(true);
    }
    
    /**
     * Methode die aufgerufen wird, wenn ein Service beendet wird.
     * @param actionEvent
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
    
    	
        // Listeners are told first. Then every configured service is checked, not only the one
        // that raised the event.
        fireInfoListeners();

        Enumeration e = serviceConfig.getServices();
        while(e.hasMoreElements()) {
            String name = (String)e.nextElement();
            Service service = serviceConfig.getService(name);
            if (service == null) {
                continue;
            }
            // Only services with the keep-running option that report hasBeenRunning and are now
            // SS_FINISHED are queued. The contains check keeps a service from being queued twice
            // before the starter thread takes it.
            if (service.getKeepRunning() && service.hasBeenRunning()) {
                if (service.getStatus() == ServiceStatus.SS_FINISHED) {
                   if (!servicesToStart.contains(service)) {
                        LOGGER.log(Level.INFO,"Force restart for service: {0}", name); //$NON-NLS-1$
                        this.servicesToStart.add(service);
                    }
                }
            }
        }
    }

    /**
     * Methode die von Clients aufgerufen wird, um bei Statusänderungen von Diensten benachrichtigt zu werden.
     * @param cb
     */
    public void addInfoCallback(InfoCallback cb) {
        try {
            // No duplicate check: a client that registers twice gets infoCB twice per change.
            infoCBs.addElement(cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	//----------------------------------------------------------------------------------------------------------------
    // Interfaces and inner-classes
    //----------------------------------------------------------------------------------------------------------------

    /**
     * Thread zum Starten von Diensten mit Keep-Running - Option.
     */
    class ServiceStarterThread extends Thread {
        
        /**
         * Volatile so the flag set by shutdown from another thread is seen here and by the loop in
         * startServices.
         */
        private volatile boolean exit;
        
        public void exit() {
            this.exit = true;
        }
        
        @Override
        public void run() {
            // Polls the queue once a second. Each pass starts at most one service, taken from the
            // head, and startService blocks during that start.
            while((!exit)) {
                if (servicesToStart.size() > 0) {
                    Service s = servicesToStart.firstElement();
                    // The entry is removed before the start, so a service that ends while it is
                    // being started is queued again; a start that throws puts it back at the head
                    // to be retried on the next pass.
                    servicesToStart.remove(s);
                    try {
                        startService(s.getName());
                    }
                    catch (Exception e) {
                        if (!servicesToStart.contains(s)) {
                            servicesToStart.insertElementAt(s, 0);
                        }
                    }
                }
                // Checked again after a start so shutdown does not wait through one more second of
                // sleep.
                if (exit) {
                    return;
                }
                try {
                    sleep(1000);
                }
                catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * The client must call this more often than the interval plus ten percent. The first call
     * creates the test thread and the dead-man trigger and waits until the thread signals that it
     * runs. Each call then heartbeats the trigger, and if the trigger expires it interrupts the
     * test thread.
     */
    @Override
    public void servicecontrol_testCallback(final TestCallback cb, final long testInterval) {
        if(testCallbackThread==null) {
            ThreadSemaphore cbThreadStarted= new ThreadSemaphore();
            testCallbackThread= new TestCallbackThread(this, "ServiceControlImpl.TestCallback.test", testInterval, cbThreadStarted, cb);

            deadManTrigger= new DeadManThread("ServiceControlImpl.DeadManTriggerThread", new DeadManThread.TriggerAdapter() {
                @Override
                public long getTimeout() {
                    // Example: an interval of 10000 ms gives a timeout of 11000 ms.
                    return testInterval+testInterval/10;
                }
                @Override
                public void runOnTimeout() {
                    LOGGER.info(deadManTrigger.getName()+ " not heartbeated since ms: "+getTimeout()+". Now interrupting thread "+testCallbackThread.getName());
                    testCallbackThread.interrupt();
                }
            });
            
            testCallbackThread.start();
            deadManTrigger.start();
            
            // Wait for the TestCallback thread to be started
            try {
                // Waiting here means the isAlive check below sees a started thread, not one that
                // has not begun running yet.
                cbThreadStarted.waitForNotify();
            }
            catch(InterruptedException e) {
            }
        }
        
        // Once the test thread has ended, both fields are cleared and COMM_FAILURE is thrown to
        // the client. The next call then starts a new thread and trigger.
        if(!testCallbackThread.isAlive()) {
            LOGGER.severe("Thread "+testCallbackThread.getName()+" no longer alive. Now interrupting thread "+deadManTrigger.getName());
            deadManTrigger.interrupt();
            testCallbackThread= null;
            deadManTrigger= null;
            throw new COMM_FAILURE();
        }
        
        deadManTrigger.heartBeat();
    }
}
