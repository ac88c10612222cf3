/*
 * CORBA servant that starts, stops, restarts and reports on the services held in the
 * ServiceConfig. After each state change it calls fireInfoListeners, which notifies the
 * InfoCallback clients and drops any client whose call throws. Each started service gets this
 * object as its ActionListener. actionPerformed queues finished keep-running services in
 * servicesToStart, and ServiceStarterThread drains that queue about once a second through
 * startService. servicecontrol_testCallback sets up a thread that periodically tests a client
 * TestCallback, paired with a dead-man thread that interrupts the tester when calls stop arriving.
 * shutdown ends the starter thread before stopping anything, so finished services are no longer
 * restarted during the stop.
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
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.SystemException;

/**
 * CORBA service control: starts, stops and restarts the configured services
 * and notifies the registered info callbacks about changes.
 */
public class ServiceControlImpl extends ServiceControlPOA implements 
																ActionListener 
								
{
	//Logger
	private static final Logger LOGGER = LogHelper.getMyLogger(ServiceControlImpl.class);

	/** 
	 * master service which provides the services configuration
	 */
	private MasterService		masterService = 	null;

	/**
	 * configuration of all the services
	 */
	private ServiceConfig		serviceConfig = 	null;

	/**
	 * container to store and notify all the info callback clients
	 */
	private Vector<InfoCallback>		infoCBs = 		new Vector<InfoCallback>();

	/**
	 * collection of services which should be started
	 */
	private Vector<Service>				servicesToStart	= new Vector<Service>();

	/**
	 * this thread starts all the services automatically
	 */
	private ServiceStarterThread		startThread = 	null;

	/**
	 * Created by the first servicecontrol_testCallback call; cleared when the tester is
	 * interrupted or found dead, so that a later call builds a new one.
	 */
	private Thread testCallbackThread;

	/**
	 * Watchdog that interrupts testCallbackThread when servicecontrol_testCallback is not called
	 * within the test interval plus a tenth.
	 */
	private DeadManThread deadManTrigger;
	
	/**
	 * Leaves serviceConfig and startThread null.
	 */
	public ServiceControlImpl()
	{
		super();
	}

	public ServiceControlImpl(MasterService cIFA) {
		super();
		masterService = cIFA;
		serviceConfig =	cIFA.getServiceConfig();

		//Thread to start the services once they has been triggerd by this class
		startThread = new ServiceStarterThread();
		// The starter thread runs for the servant's whole life and only ends through shutdown.
		startThread.start();
	}








	public void test() {
		//for Testing
	}

	/**
	 * Unknown names are ignored; for a known one the exit callback is stored on the Service and
	 * clients are told about the change.
	 */
	public void servicecontrol_register(String serviceName, ExitCallback exitCb) {

		if (LOGGER.isLoggable(java.util.logging.Level.INFO)) {
            LOGGER.log(Level.INFO, "Masterservice register: {0}", serviceName);
        }

		
		Service		service;

		service = serviceConfig.getService(serviceName);
		if (service != null) 
		{
			service.setExitCB(exitCb);
			fireInfoListeners();
		}
	}

	/**
	 * A callback that throws, for example because the client is gone, is removed from infoCBs so
	 * it is not called again.
	 */
	private void fireInfoListeners() {

		Enumeration<InfoCallback>		enuInfoCBs = null;
		InfoCallback				cb = null;

		for (enuInfoCBs = infoCBs.elements(); enuInfoCBs.hasMoreElements
		() ;) 
		{
			cb = enuInfoCBs.nextElement();
			try {
				cb.infoCB();
			} 
			catch (Exception e) {
				// Remove informationReceiver
				infoCBs.removeElement(cb);
			}
		}
	}

	public void stopService(String name) {
		stopService(name, false);
	}

	/**
	 * When now is true, both the null check and the isStoppable check are skipped. Any exception
	 * is only printed.
	 */
	private void stopService(String name, boolean now) {

		Service service;

		try {
			service = serviceConfig.getService(name);
			if (!now && (service == null || !service.isStoppable())) {
				return;
			}

			service.stopService();
			fireInfoListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startService(String name) {

		Service service;

		try {
			service = serviceConfig.getService(name);
			if (service == null) {
				return;
			}
			// A running service is left alone, and in that case no notification is sent.
			if (service.getStatus().equals(ServiceStatus.SS_RUNNING))
				
			{
				// service already running
				return;
			}
			// Registering this object routes the service's later events to actionPerformed, which
			// drives automatic restarts.
			service.setActionListener(this);
			service.startService();


			// Check if the service has been started:
			// wait at the most 5 minutes.....
			Date endTime = new Date(System.currentTimeMillis()
					+ 300000L);
			while (service.getStatus().equals(ServiceStatus.SS_STARTING)
					&& System.currentTimeMillis() <= endTime.getTime()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// We were sent to wake up....
				}
			}

			fireInfoListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The array is sized from getNumServices and entries are numbered from 1. A name with no
	 * Service is skipped without using a number. For example, with three names where the second is
	 * missing, the result is [info 1, info 2 for the third, null]. Any exception returns null.
	 */
	public ServiceInfo[] getServiceInfoList() {

		ServiceInfo[]	serviceInfo = null;
		Service		service = null;
		Enumeration names = null;
		int			i;
		int			n;

		try {
			serviceInfo = 
				new ServiceInfo[serviceConfig.getNumServices()];
			i = 0;
			for (names = serviceConfig.getServices(); names
					.hasMoreElements();) {

				service = serviceConfig.getService((String) names
						.nextElement());
				if (service == null) {
					continue;
				}
				n = i + 1;
				serviceInfo[i] = 
					new ServiceInfo(
						n, 
						service.getName(), 
						service.isActive(), 
						service.getStatus(), 
						service.getExitCode(), 
						service.isStoppable());
				i = n;

			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			serviceInfo = null;
		}
		return serviceInfo;
	}

	/**
	 * Services are started one after another, and each may block up to five minutes while it is
	 * starting.
	 */
	public void startServices() {

		try {
			for (Enumeration e = serviceConfig.getServices(); e
					.hasMoreElements();) {

				startService((String) e.nextElement());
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



	private void stopServices(boolean now) {

		String name;
		try {
			Vector v = serviceConfig.getServiceList();
			// Walks the list backwards, so later services are stopped before the earlier ones,
			// which may depend on them.
			for (int i = v.size() - 1; i >= 0; i--) {

				name = (String) v.elementAt(i);
				stopService(name, now);
			}
			fireInfoListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	public void shutdown() {
		startThread.exit();
		try {
			// waiting for the thread to exit
			startThread.join();
		} catch (InterruptedException e) {
			// We were sent to wake up....
		}
		// The first pass honours Stoppable; the second pass with now set also stops the services
		// that refused.
		stopServices(false);
		stopServices(true);
	}

	/**
	 * Called on service events: clients are notified first, then a service is queued for restart
	 * only if it keeps running, has been running, is SS_FINISHED and is not queued already.
	 */
	public void actionPerformed(ActionEvent e) {

		
		Service		service = null;
		String		name;
		Enumeration	enuNames = null;

		fireInfoListeners();

		for (enuNames = serviceConfig.getServices(); enuNames
				.hasMoreElements();) 
		{
			name = (String) enuNames.nextElement();
			service = serviceConfig.getService(name);
			// Service has finished but should keep running?
			if (service.getKeepRunning() && service.hasBeenRunning() && service.getStatus() == ServiceStatus.SS_FINISHED
					&& !servicesToStart.contains(service)) 
			{
				// restart if not already in restart vector
				if (LOGGER.isLoggable(java.util.logging.Level.INFO)) {
		            LOGGER.log(Level.INFO, "Force restart for service: {0}", 
		                            name);
		        }
				servicesToStart.add(service);
			}
		}
	}


	public void addInfoCallback(InfoCallback cb) {

		try {
			infoCBs.addElement(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * thread which starts/restarts the services which are marked for start.
	 */
	class ServiceStarterThread extends Thread {
		private boolean exit;

		public void exit() {
			this.exit = true;
		}

		public void run() {
			Service service;
			while (!exit) {

				// The head of the queue is removed only after startService returns, so a start
				// that throws leaves it queued for the next round.
				if (servicesToStart.size() > 0) {
					service = (Service) servicesToStart.firstElement();
					try {
						startService(service.getName());
						servicesToStart.remove(service);
					} 
					catch (Exception e) 
					{
					}
				}

				// check if we have to stop:
				if (exit) {
					return;
				}

				// service started, take a small nap.
				try {
					// Waits one second between rounds; exit is checked before the nap so
					// shutdown's join returns as soon as possible.
					sleep(1000);
				} catch (InterruptedException e) {
					// We were sent to wake up....
				}
			}
		}
	}

	/**
	 * Only the first call builds the threads and tests the cb it was given; later calls check
	 * liveness and send a heartbeat. Calls must arrive within testInterval plus a tenth (10000 ms
	 * gives 11000 ms). When the tester has died, the fields are reset and COMM_FAILURE is thrown,
	 * so the next call starts afresh.
	 */
	@Override
	public void servicecontrol_testCallback(final TestCallback cb, 
	        final long testInterval) {
		
		if (testCallbackThread == null) {
            
			final ThreadSemaphore cbThreadStarted = new ThreadSemaphore();
			
			testCallbackThread = 
				new ThreadWithInterruptFlag("ServiceControlImpl.TestCallback.test") { 
			    
                public void run() {
                    
                    LOGGER.info("Thread " + this.getName() + " started, " +
                            "now testing TestCallback periodically with " +
                            "interval " + (testInterval / 1000L) + " s");
                    
                    // Releases the caller blocked in waitForNotify once the thread is really
                    // running.
                    cbThreadStarted.notifyAllWaiters();
                    
                    try {
                        
                        new ThreadActivityChecker() {
                            public long getTimeout() {
                                return testInterval + (testInterval / 10L);
                            }
                            public void runActivity() throws Exception 
                            {
                                // The client must echo the string back unchanged; any other reply
                                // is turned into a COMM_FAILURE.
                                String input = "test";
                                if (!input.equals(cb.test(input))) {
                                    throw new COMM_FAILURE();
                                }
                                checkInterrupted();
                                Thread.sleep(testInterval);
                            }
                        }.checkActivity();
                    } 
                    catch (InterruptedException e) 
                    {
                        LOGGER.info("Thread " + this.getName() + 
                                " interrupted, thread ends normally");
                        
                        // Only the interrupted path clears the field; after other failures the
                        // dead thread stays referenced so that the next call's isAlive check
                        // reports it and throws.
                        testCallbackThread = null;
                    } 
                    catch (SystemException se) 
                    {
                        LOGGER.severe(se + " (while testing ORB)");
                    } 
                    catch (TimeoutException te) 
                    {
                        LOGGER.severe(te + " (while testing ORB)");
                    }
                    catch (Exception e) {
                        LOGGER.severe(ExceptionUtilities.
                                getStackTraceBranchString(e));
                    }
                }
            };
            
            deadManTrigger = new DeadManThread(
                    "ServiceControlImpl.DeadManTriggerThread", 
                    new DeadManThread.TriggerAdapter() {
                public long getTimeout() {
                    return testInterval + (testInterval / 10L);
                }
                public void runOnTimeout() {
                    LOGGER.info(deadManTrigger.getName() + " not " +
                            "heartbeated since ms: " + getTimeout() + 
                            ". Now interrupting thread " + 
                            testCallbackThread.getName());
                    testCallbackThread.interrupt();
                }
            });
            
            testCallbackThread.start();
            deadManTrigger.start();
            
            try {
                // The call returns only after the tester thread has started; an interrupt here is
                // ignored.
                cbThreadStarted.waitForNotify();
            } catch (InterruptedException e) {
                // ignoring
            }
        }
        
        if (!testCallbackThread.isAlive()) {
            LOGGER.severe("Thread " + testCallbackThread.getName() + " no " +
                    "longer alive. Now interrupting thread " + 
                    deadManTrigger.getName());
            deadManTrigger.interrupt();
            testCallbackThread = null;
            deadManTrigger = null;
            throw new org.omg.CORBA.COMM_FAILURE();
        }
        
        // Each call counts as the client's sign of life for the watchdog, which otherwise
        // interrupts the tester after the timeout.
        deadManTrigger.heartBeat();
        
    }
}
