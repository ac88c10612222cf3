/*
 * Schedules periodic polling of pollables through one singleton: initPoller creates it, check
 * replaces a pollable's repeating timer task or removes it, and removePolling cancels a task and
 * drops it from its map and executor queue. Each scheduled PollTask sits in one of two maps keyed
 * by its pollable, one for normal tasks and one for reachability tasks. addPollTaskToQueue hands a
 * task to one of three executors by its reachability and urgent flags. reachabilityChanged adds a
 * 30-second reachability poll when an agent becomes unreachable, and re-checks the device's
 * polling once it is reachable again. Map changes run under the write lock, and after
 * disablePolling the methods check, pollOnce and addPolling return at once.
 */
package com.renvaza.ihivision.poller;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.locks.GenericReadWriteLock;
import com.renvaza.ihivision.model.AgentList;
import com.renvaza.ihivision.model.ContainerEvent;
import com.renvaza.ihivision.model.ContainerListener;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.HiVisionReadWriteLock;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.psm.Agent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Poller implements ContainerListener {
    
    /**
     * Selects an executor in getExecutorSize, getQueueSize and getPollTasksCompleted; REACHABILITY
     * maps to the executor built with true.
     */
    public enum Queue {
        NORMAL,
        URGENT,
        REACHABILITY
    }

    /**
     * Forces polling of every pollable with an interval of one second
     */
    private final static boolean DEBUG_POWER_POLLING = "true".equals(System.getProperty("ihv.model.debugPowerPolling"));
    
    // Number of consecutive minutes with too many dropped polling operations
    // before an event is raised
    private final static int ALLOWED_DROP_MINUTES = getFromProp("ihv.poller.allowedDropMinutes", 10);
    
    // Allowed percentage of dropped polling operations per minute
    private final static int ALLOWED_DROP_PERCENTAGE = 5;

    /**
     * Set once by initPoller; disablePolling and isDisabled dereference it directly, so initPoller
     * must run before them.
     */
    private static Poller POLLER = null;

    private final static Logger LOGGER = LogHelper.getMyLogger(Poller.class);
    
    /**
     * Thread limits for the three executors, each overridable by a system property read through
     * getFromProp.
     */
    private static final int MAX_POLLING_THREADS_URGENT = getFromProp("ihv.poller.threads.urgent", 10);
    private static final int MAX_POLLING_THREADS_NORMAL = getFromProp("ihv.poller.threads.normal", 30);
    private static final int MAX_POLLING_THREADS_AGAIN = getFromProp("ihv.poller.threads.again", 10);

    /**
     * Shared by the single factory handed to all three executors, so thread names run Executor-0,
     * Executor-1 and so on across every queue.
     */
    private int threadId;
    
    /**
     * One timer thread fires both the repeating poll tasks and the per-minute statistics task;
     * once disablePolling cancels it, Timer rejects new schedules with IllegalStateException.
     */
    private final Timer timer = new Timer("Polling-Thread");
    
    /**
     * Normal repeating tasks keyed by pollable; addPolling's putIfAbsent keeps at most one task
     * per pollable.
     */
    private final HashMap<Pollable, PollTask> pollTaskMap = new HashMap<Pollable, PollTask>();

    /**
     * Reachability tasks keyed by the reachability container they poll, kept apart so
     * removePolling(Pollable) leaves them scheduled.
     */
    private final HashMap<Pollable, PollTask> reachabilityPollMap = new HashMap<Pollable, PollTask>();
    
	private final HiVisionModel model;
	
	private boolean disabled = false;

	/**
	 * The three executors that run due tasks; addPollTaskToQueue chooses among them.
	 */
	private PollQueueExecutor pollQueueNormal = new PollQueueExecutor(false);

	private PollQueueExecutor pollQueueUrgent = new PollQueueExecutor(false);
    
	/**
	 * The only executor constructed with true; it receives reachability tasks.
	 */
	private PollQueueExecutor pollQueueReachableAgain = new PollQueueExecutor(true);

    /**
     * Set by startPolling and read here only by getPollingStarted and the log and debug output.
     */
    private static boolean doPoll = false;
    
    /**
     * Lower bound in seconds for a normal poll interval; a pollable asking for 2 seconds is polled
     * every 5 with a warning.
     */
    private final static int MIN_WTASK_POLL_TIME = 5;
    
    
    private final GenericReadWriteLock lock = new HiVisionReadWriteLock("PollerLock");

    private static final boolean debugOutput = false;
    
    /**
     * Consecutive minutes whose dropped share exceeded ALLOWED_DROP_PERCENTAGE; reset by any good
     * or idle minute and after an event is raised.
     */
    private int minutesWithDroppedPollingOps = 0;

	private Poller(HiVisionModel model) {

		this.model = model;

		ThreadGroup threadGroup = new ThreadGroup("Poller");
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(threadGroup, r, "Executor-" + threadId++);
            }
        };

		this.pollQueueNormal.init(MAX_POLLING_THREADS_NORMAL, factory);
		this.pollQueueUrgent.init(MAX_POLLING_THREADS_URGENT, factory);
        this.pollQueueReachableAgain.init(MAX_POLLING_THREADS_AGAIN, factory);
		
        TimerTask calcStatsTt = new TimerTask() {
            @Override
            public void run() {
                calcPolligOpsLastMin();
            }
        };
        // First statistics run after 30 seconds, then every 60 seconds, matching the per-minute
        // drop accounting in calcPolligOpsLastMin.
        timer.schedule(calcStatsTt, 30 * 1000 ,60 * 1000); 
    }

    /**
     * Reads an integer system property, keeping defValue when it is unset or unparsable; a value
     * such as abc prints a stack trace and yields the default.
     */
    private static int getFromProp(String prop, int defValue) {
        String spt = System.getProperty(prop);
        int pt = defValue;
        if (spt != null) {
            try {
                pt = Integer.parseInt(spt);
            }
            catch (Exception ex) {
                ex.printStackTrace(System.err);
            }
        }
        return pt;
    }

    /**
     * A second call keeps the first instance and only logs, so the model given later is ignored.
     */
    public static void initPoller(HiVisionModel model) {
		PollInfoPrinter.printStatus("initPoller()");

		if (POLLER == null) {
			POLLER = new Poller(model);
		}
		else {
			LOGGER.severe("Poller is not null");
		}
	}

	/**
	 * Logs but still returns null when initPoller has not run, so callers must cope with null.
	 */
	public static Poller getPoller() {
		if (POLLER == null) {
			LOGGER.severe("Poller is null!!!");
		}

		return POLLER;
	}

	/**
	 * Disables the polling, shuts down all poll queues and clears the poll maps.
	 */
	public static void disablePolling() {
		PollInfoPrinter.printStatus("disablePolling()");

		// Set first so that check, pollOnce and addPolling calls made afterwards return at once.
		POLLER.disabled = true;

		Lock lock = POLLER.lock.writeLock();
		try {
			POLLER.pollQueueNormal.shutdown();
			POLLER.pollQueueUrgent.shutdown();
            POLLER.pollQueueReachableAgain.shutdown();
			POLLER.pollTaskMap.clear();
			POLLER.reachabilityPollMap.clear();
			// Cancelling the timer also ends the statistics task scheduled in the constructor.
			POLLER.timer.cancel();
		}
		finally {
			lock.unlock();
		}
	}

    /**
     * Updates the polling of the {@link Pollable} according to
     * {@link Pollable#isPollingEnabled()}.
     * @param pollable
     */
    public void check(Pollable pollable) {
        check(pollable, pollable.isPollingEnabled());
    }

	/**
	 * Runs one poll that is never stored in a map, so removePolling cannot cancel it: an urgent
	 * poll runs on the caller's thread, a normal one is scheduled once on the timer after 1 ms.
	 */
	public void pollOnce(Pollable pollable, boolean urgent) {
        PollInfoPrinter.printStatus("pollOnce(): ID: " + pollable.getId() + ", urgent: " + urgent + ", disabled: " + disabled);

		if (disabled) {
			return;
		}

		// create a shallow task for this value
		// so it will not impact on reachability
		PollTask task = new PollTask(pollable, model, urgent, false);
		if (urgent) {
			// execute here
			task.run();
		}
		else {
			timer.schedule(task, 1l);
		}
	}

	/**
	 * Update the polling for a given Pollable
	 * 
	 * @param pollable the pollable to update the polling for
	 * @param enablePolling whether the pollable is polled afterwards
	 */
	private void check(Pollable pollable, boolean enablePolling) {
        // Debug power polling forces every checked pollable on, whatever its own setting.
        if (DEBUG_POWER_POLLING) {
            enablePolling = true;
        }
        
		PollInfoPrinter.printStatus("check(): ID: " + pollable.getId() + ", enablePolling: " + enablePolling);

		if (disabled) {
			return;
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.log(
					Level.FINER, "Pollable: {0}, EnablePolling: {1}", 
					new Object[]{ pollable.toString(), enablePolling });
        }

		Lock lock = this.lock.writeLock();
		try {
			// Removing first makes check a replace, so a changed interval takes effect; addPolling
			// alone would keep the old task.
			removePolling(pollable);

			if (enablePolling) {
				// The nested removePolling and addPolling calls take the write lock again while
				// this one holds it.
				addPolling(new PollTask(pollable, model, false, false));
			}
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Stores the task in the map for its kind and schedules it to repeat; if the pollable is
	 * already there, the existing task stays and the new one is dropped with a warning.
	 */
	private void addPolling(PollTask pollTask) {
		if (disabled) {
			return;
		}

		HashMap<Pollable, PollTask> pollMap = 
			pollTask.reachability ? reachabilityPollMap : pollTaskMap;

		boolean inPollMap = false; 
		long interval = 0;

		Lock lock = this.lock.writeLock();
		try {
			Pollable pollable = pollTask.pollable;
			// An existing entry means the pollable was already scheduled; the existing task is kept
			// and the new task is neither stored nor scheduled.
			PollTask existing = pollMap.putIfAbsent(pollable, pollTask);
			if (existing != null) {
				inPollMap = true;
			}
			else {
				// add listener so we can remove this container if it is removed
				pollable.addContainerListener(this);

				// Reachability tasks always use 30 seconds; normal tasks use the pollable's
				// interval in seconds, raised to at least MIN_WTASK_POLL_TIME, then converted to
				// milliseconds, so 60 becomes 60000.
				interval = 
					pollTask.reachability ? 30L : pollable.getPollingInterval();
	            if (DEBUG_POWER_POLLING) {
	                interval = 1;
	            }
	            else if (interval < MIN_WTASK_POLL_TIME) {
	                interval = MIN_WTASK_POLL_TIME;
	                LOGGER.log(
	                        Level.WARNING, "{0} interval={1} (<{2})", 
	                        new Object[] { pollTask.name, interval, MIN_WTASK_POLL_TIME });
	            }
	            interval *= 1000;

				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.log(Level.FINER, "Interval: {0}", interval);
				}
			}
		}
		finally {
			lock.unlock();
		}
		
		// check if this pollable already scheduled
		// if so ignore
		if (inPollMap) {
			LOGGER.log(Level.WARNING, "PollableSet contains already this pollable: {0}", pollTask.name);
			return;
		}

		// scheduled this pollable
		// randomize the poll task for avoiding peaks
        timer.schedule(pollTask, (long)(Math.random() * interval), interval);
    }

	/**
	 * Re-checks the polling of all containers of the device of the agent
	 */
    private void enablePollingForAgent(Agent agent) {
    	AgentList alist = model.getProject().getAgentList();
    	Device dev = alist.getDeviceForAgent(agent);
    	// An agent without a device, or a device without a container, is skipped without logging.
    	if (dev != null) {
    		ModelContainer mc = dev.getDevice();
    		if (mc != null) {
    			mc.checkAllModelContainerPolling();
    		}
    	}
    }

	/**
	 * Looks only in pollTaskMap, so a reachability task for the same pollable stays scheduled.
	 */
	private void removePolling(Pollable pollable) {
		PollInfoPrinter.printStatus("removePolling(): ID: " + pollable.getId());

		if (disabled) {
			return;
		}

		Lock lock = this.lock.writeLock();
		try {
			PollTask task = pollTaskMap.get(pollable);
            if (task == null) {
                return;
            }
			removePolling(task);
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Remove all polling for a specific agent from the reachability poll map
	 * @param agent
	 */
	void removeReachabilityPollingForAgent(Agent agent) {
		Lock lock = this.lock.writeLock();
		try {
	        Iterator<Pollable> it = reachabilityPollMap.keySet().iterator();
            while (it.hasNext()) {
                Pollable pollable = it.next();
                PollTask task = reachabilityPollMap.get(pollable);
                if (task != null) {
                	if (task.agent == agent) {
                		// The entry leaves the map through the iterator before removePolling runs,
                		// since that call would otherwise change the map mid-iteration;
                		// removePolling then finds nothing to remove and only logs it.
                		it.remove();
                    	// Marked invalid so that addPollTaskToQueue drops the task if it is handed
                    	// in again.
                    	task.invalid = true;
                    	removePolling(task);	
                	}
                }
            }
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Tears down one task: drops it from its map, takes it out of at most one executor queue,
	 * detaches the container listener and cancels its timer schedule. A task already gone from its
	 * map is still dequeued and cancelled; the miss is only logged at FINEST.
	 */
	void removePolling(PollTask pollTask) {
		Lock lock = this.lock.writeLock();
		try {
			HashMap<Pollable, PollTask> pollMap = 
				pollTask.reachability ? reachabilityPollMap : pollTaskMap;

            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.log(Level.FINEST, "remove from List: {0}", pollTask.name);
            }

            if (pollMap.remove(pollTask.pollable) == null) {
            	LOGGER.log(Level.FINEST, "Map: pollTask not removed (not found): {0}", pollTask.name);
            }
			
			// remove the pollTask from the queues: first the reachability
			// queue, then the normal and last the urgent queue, stopping
			// at the first queue that contained it
			if (pollQueueReachableAgain.removePollTask(pollTask) ||
				pollQueueNormal.removePollTask(pollTask) ||
				pollQueueUrgent.removePollTask(pollTask)) {
			}
			
			pollTask.pollable.removeContainerListener(this);

			// Cancelling the TimerTask stops future runs; a run already under way finishes.
			pollTask.cancel();
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Returns the number of pollables with normal polling, after logging the poller state.
	 */
	public int getPollingProperties() {
		LOGGER.log(Level.INFO, "PollerInfo: disabled: {0}, doPoll: {1}, pollTaskMap: {2}", 
				new Object[] { disabled, doPoll, pollTaskMap.size() });

		return pollTaskMap.size();
	}

	/**
	 * Counts pollables in pollTaskMap that are polling with a positive interval and have a history
	 * ring buffer larger than zero.
	 */
	public int getHistoryProducingProperties() {
		int result = 0;
		for (Pollable p : pollTaskMap.keySet()) {
			if (p.isPolling() && (p.getPollingInterval() > 0)) {
				if (p.getRecordHistoryRingbufferSize() > 0) {
					result++;
				}
			}
		}
		return result;
	}

	public int getExecutorSize(Queue queue) {
		switch (queue) {
		case NORMAL: 
			return this.pollQueueNormal.getExecutorSize();
		case URGENT:
			return this.pollQueueUrgent.getExecutorSize();
        case REACHABILITY:
            return this.pollQueueReachableAgain.getExecutorSize();
		}
		// Reached by no constant, since each case returns above.
		return 0;
	}
	
	public int getQueueSize(Queue queue, boolean distinct) {
		switch (queue) {
		case NORMAL: 
			return this.pollQueueNormal.getQueueSize(distinct);
		case URGENT:
			return this.pollQueueUrgent.getQueueSize(distinct);
        case REACHABILITY:
            return this.pollQueueReachableAgain.getQueueSize(distinct);
		}
		return 0;
	}
	
	public long getPollTasksCompleted(Queue queue) {
		switch (queue) {
		case NORMAL: 
			return this.pollQueueNormal.getPollTasksCompleted();
		case URGENT:
			return this.pollQueueUrgent.getPollTasksCompleted();
        case REACHABILITY:
            return this.pollQueueReachableAgain.getPollTasksCompleted();
		}
		return 0;
	}
	
	@Override
	public void containersInserted(ContainerEvent[] events) {
		//nothing to do
	}

	/**
	 * A released container stops being polled: check with false removes its task without adding a
	 * new one. Each event's container is cast to Pollable, so any other container type throws
	 * ClassCastException.
	 */
	@Override
	public void containersReleased(ContainerEvent[] events) {
        PollInfoPrinter.printStatus("containersReleased(): size: " + events.length);

        for (int i = 0; i < events.length; i++) {
			Pollable pollable = (Pollable)events[i].getContainer();
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.finest(pollable.toString());
			}
			check(pollable, false);
		}	
	}
	
	@Override
	public void containersRemoved(ContainerEvent[] events) {
		//nothing to do
	}

	/**
	 * Dereferences POLLER directly, so it throws NullPointerException before initPoller.
	 */
	public static boolean isDisabled() {
		return POLLER.disabled;
	}

	/**
	 * Routes a due task by its flags, reachability first, then urgent, else normal; invalid tasks,
	 * such as those removed by removeReachabilityPollingForAgent, are dropped.
	 */
	protected void addPollTaskToQueue(PollTask pollTask) {

		if (pollTask.invalid) {
			return;
		}

		if (pollTask.reachability) {
            pollQueueReachableAgain.addPollTask(pollTask);
		}
		else if (pollTask.urgent) {
			pollQueueUrgent.addPollTask(pollTask);
		}
		else {
			pollQueueNormal.addPollTask(pollTask);
		}
	}

	public void reachabilityChanged(Agent a, boolean reachable) {
		
		AgentList alist = model.getProject().getAgentList();
		Device dev = alist.getDeviceForAgent(a);

		if (reachable) {
            // remove ALL! polling for all pollables that are not currently running
            pollQueueReachableAgain.removeAllPollTasksForAgent(a);
			
			// enable the polling of the devices
			enablePollingForAgent(a);
			
			// disable the reachability polling for this snmp - agent
			removeReachabilityPollingForAgent(a);
			
            // A reachable device flagged for rebuild reloads its structure unless it was deleted.
            if (dev != null && dev.isNeedsRebuild() && !dev.isDeleted()) {
                model.runReloadStructure(dev, false);
            }
		}
		else {
            // A queued reachability task means one is already running for this agent; a scheduled
            // but unqueued task is also guarded by putIfAbsent in addPolling.
            if (pollQueueReachableAgain.hasPollTasksForAgent(a)) {
			    return;
			}

            if (dev != null) {
                ModelContainer dc = dev.getDevice();
                if (dc != null) {
                    ModelContainer prots = dc.getContainer("Protocols");
                    if (prots != null) {
                        // Picks the Protocol instance matching the agent's configured SNMP
                        // version, then its ProtocolReachability child; a missing step anywhere
                        // leaves the agent without reachability polling.
                        ModelContainer prot = prots.getContainerWithInstance("Protocol", a.getConfiguredSnmpVersion());
                        if (prot != null) {
                            ModelContainer reach = prot.getContainer("ProtocolReachability");
                            if (reach != null) {
                                addPolling(new PollTask(reach, model, false, true));
                            }
                        }
                    }
                }
            }
		}
	}

	/**
	 * Removes every normal and reachability task whose agent is the device's agent. Tasks are
	 * first collected into a list, because removePolling changes the map being iterated.
	 */
	public void disablePollingForDevice(Device device) {
		
		AgentList alist = model.getProject().getAgentList();
		if(alist.hasAgent(device)) {
            Lock lock = this.lock.writeLock();
            try {
            Agent a = alist.getAgentForDevice(device);
            ArrayList<PollTask> wtasks = new ArrayList<PollTask>();
            for (Pollable p: pollTaskMap.keySet()) {
                PollTask wTask = pollTaskMap.get(p);
                if (a == wTask.agent) {
                	wtasks.add(wTask);
                }
            }
            
            for (PollTask wTask : wtasks) {
                removePolling(wTask);
            }
            
            wtasks.clear();
            for (Pollable p: reachabilityPollMap.keySet()) {
                PollTask wTask = reachabilityPollMap.get(p);
                if (a == wTask.agent) {
                	wtasks.add(wTask);
                }
            }
            
            for (PollTask wTask : wtasks) {
                removePolling(wTask);
            }
            }
            finally {
                lock.unlock();
            }
		}
	}

	/**
	 * Re-checks every container under the device, then starts reachability polling if its agent
	 * was last seen unreachable via SNMP; a device without a container does nothing.
	 */
	public void enablePollingForDevice(Device device) {
		
		if (device.getDevice() != null) {
			// Go through the whole tree and check all pollables
			List<ModelContainer> devModelList = device.getDevice().getAllChildrenRecursive(false);
	
			Iterator<ModelContainer> it = devModelList.iterator();
			Pollable pollable;
			ModelContainer mc;
			while (it.hasNext()) {
				mc = it.next();
				pollable = mc;
	
				getPoller().check(pollable);
			}

			AgentList al = model.getProject().getAgentList();
			Agent a = al.getAgentForDevice(device);
			if (!a.wasReachableSnmp()) {
				// the agent is not reachable via SNMP, so start
				// the reachability polling for it
				reachabilityChanged(a, false);
			}
		}
	}

	/**
	 * Returns the approximate poll requests per day
	 * that the Model will generate
	 *
	 * @return poll requests per day
	 */
	public long calcPollRequestsPerDay() {
		// Sums 86400 divided by each active interval in seconds, with integer division: a
		// 60-second pollable adds 1440 and a 7-second one adds 12342. The key set is copied first,
		// so the loop runs over a snapshot.
		long res = 0;

		List<Pollable> pollList = new ArrayList<Pollable>(pollTaskMap.keySet());

		for (Pollable mc : pollList) {
			if (mc.isPolling() && (mc.getPollingInterval() > 0)) {
				final int secsPerDay = 24 * 60 * 60;
				res += (secsPerDay / 
						(DEBUG_POWER_POLLING ? 1 : mc.getPollingInterval()));
			}
		}

		return res;
	}
	
	/**
	 * Both counters come from the normal executor only; urgent and reachability polls are not
	 * counted.
	 */
	public int getPollingOpsLastMin() {
		return this.pollQueueNormal.getPollingOpsLastMin();
	}
	
	public int getDroppedPollingOpsLastMin() {
		return this.pollQueueNormal.getDroppedPollingOpsLastMin();
	}
	
	/**
	 * With 1000 ops and 60 dropped the share is 6, above 5, so the counter grows; on the eleventh
	 * such minute in a row with the default of 10 an error event is raised and counting restarts.
	 * The share is truncated, so 5.9 percent counts as 5 and resets the counter, as does a minute
	 * without ops.
	 */
	private void calcPolligOpsLastMin() {
		
		this.pollQueueNormal.calcPollingOpsLastMin();
		
		double droppedPollingOps = this.pollQueueNormal.getDroppedPollingOpsLastMin();
		double pollingOps = this.pollQueueNormal.getPollingOpsLastMin();
		
		if (pollingOps == 0) {
		    minutesWithDroppedPollingOps = 0;
		    return;
        }
		
		int res = (int)(100.0 * droppedPollingOps / pollingOps);

		if (res > ALLOWED_DROP_PERCENTAGE) {
		    minutesWithDroppedPollingOps++;
		    if (minutesWithDroppedPollingOps > ALLOWED_DROP_MINUTES) {
		        minutesWithDroppedPollingOps = 0;
		        EventManager
		        	.instance()
		        	.addEvent(
		        			Severity.ES_ERROR, 
		        			Category.EC_APP_INFO, 
		        			System.getProperty("user.name"), 
		        			"EVENT_KERNEL", 
		        			"", 
		        			"${EVENT_SYSTEM_SLOW}: " + ALLOWED_DROP_MINUTES);
		    }
		}
		else {
		    minutesWithDroppedPollingOps = 0;
		}
	}
	
	/**
	 * Sums the ring buffer sizes of the same pollables that getHistoryProducingProperties counts.
	 */
	public long getHistoryEntriesConfigured() {
		long result = 0;
		for (Pollable p : pollTaskMap.keySet()) {
			if (p.isPolling() && (p.getPollingInterval() > 0)) {
				if (p.getRecordHistoryRingbufferSize() > 0) {
					result += p.getRecordHistoryRingbufferSize();
				}
			}
		}
		return result;
	}

	/**
	 * Counts stored history values across every container of every device, polled or not; devices
	 * without a container are skipped.
	 */
	public long getHistoryEntriesSystem() {
		long result = 0;
		Iterator<Device> it = model.getDeviceList().iterator();
		while (it.hasNext()) {
			Device dev = it.next();

			if (dev.getDevice() == null) {
				continue;
			}
			Iterator<ModelContainer> mit = dev.getDevice().getAllChildrenRecursive(false).iterator();
			while (mit.hasNext()) {
				ModelContainer mc = mit.next();
				result += mc.getHistoryValueList().size(); 
			}
		}
		return result;
	}

    public String getPollingQueueStr() {
        StringBuilder sb = new StringBuilder();
        sb.append("Normal:\n");
        sb.append(pollQueueNormal.getPollingQueueStr());
        sb.append("Urgent:\n");
        sb.append(pollQueueUrgent.getPollingQueueStr());
        sb.append("Reachability:\n");
        sb.append(pollQueueReachableAgain.getPollingQueueStr());
        sb.append("-------------------------------------------------------------------------\n");
        return sb.toString();
    }

    /**
     * Only sets the static flag and schedules nothing itself.
     */
    public static void startPolling() {
        doPoll = true;
    }
    
    public static boolean getPollingStarted() {
        return doPoll;
    }

    /**
     * Dumps the poller flags, the device's state and the entries of its agent in both maps and all
     * three executors to standard error.
     */
    public void printPollingDebugInfo(Device device) {
        AgentList alist = model.getProject().getAgentList();
        Agent agent = alist.getAgentForDevice(device);
        System.err.println("==========================================================");
        System.err.println("PollInfo:");
        
        System.err.println("Poller: disabled: " + disabled + ", doPoll: " + doPoll);
        System.err
            .println(
                    "Device: " + device.getIpAddr() +
                    ", opState: " + device.getOperationalState().name() +
                    ", needRebuild: " + device.isNeedsRebuild() +
                    ", initComplete: " + device.isInitComplete() + 
                    ", licensed: " + device.isLicensed() +
                    ", managed: " + device.isManaged() +
                    ", wasReachableSnmp: " + agent.wasReachableSnmp() + 
                    ", device: " + device + " (" + device.getDbId() + 
                    "), dev.mc: " + device.getDevice() + 
                    ", dev.mc.dev: " + 
                    ((device.getDevice() == null) ? "null" : (device.getDevice().getDevice() + " (" + device.getDevice().getDevice().getDbId() + ")")));
        System.err.println("----------------------------------------------------------");
        printPollQueueDebugInfo("pollTaskMap", pollTaskMap, agent);
        printPollQueueDebugInfo("reachabilityPollMap", reachabilityPollMap, agent);
        System.err.println("----------------------------------------------------------");
        printPollQueueDebugInfo("pollQueueNormal", pollQueueNormal, agent);
        printPollQueueDebugInfo("pollQueueUrgent", pollQueueUrgent, agent);
        printPollQueueDebugInfo("pollQueueReachableAgain", pollQueueReachableAgain, agent);
        System.err.println("----------------------------------------------------------");
    }

    private void printPollQueueDebugInfo(String name, PollQueueExecutor queue, Agent agent) {
        System.err.println("PollQueueExecutor " + name + ":");
        if (agent != null) {
            System.err.println(" Polltasks for agent " + agent.getIpAddrWithSnmpPort() + ": " + queue.getAllPollTasksForAgent(agent).size());
        }
        System.err.println(" " + queue.getDebugInfoStr());
    }


    /**
     * Prints the map's entries, only those of the given agent when it is non-null, then the
     * matching count against the map's total size.
     */
    private void printPollQueueDebugInfo(String name, HashMap<Pollable, PollTask> queue, Agent agent) {
        System.err.print(name + ":");
        System.err.println();
        int count = 0;
        for (Pollable p: queue.keySet()) {
            PollTask wTask = queue.get(p);
            if (agent != null && agent != wTask.agent) {
                continue;
            }
            System.err.print(" Pollable: " + p);
            System.err.print(" (" + p.hashCode() + ")");
            System.err.print(" ### PollTask: " + wTask);
            System.err.print(" (" + wTask.hashCode() + ")");
            System.err.println();
            count++;
        }
        System.err.print(" Entries");
        if (agent != null) {
            System.err.print(" for agent " + agent.getIpAddrWithSnmpPort());
        }
        System.err.print(": " + count);
        System.err.println(", total entries: " + queue.size());
    }
}
