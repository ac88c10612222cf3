/*
 * Keeps one shared poller that holds a periodic poll task per pollable in two maps (normal and
 * reachability) and schedules each on a single Timer at its interval. By their reachability and
 * urgent flags, tasks are handed to one of three PollQueueExecutor thread pools. check() removes a
 * pollable's task and re-adds a fresh one under the write lock. A removal clears the map entry,
 * any queued copy, the container listener and the timer schedule. Agent reachability changes trade
 * normal polling for a fixed 30-second reachability poll, and a once-a-minute timer task raises an
 * error event after sustained drops of normal polls. initPoller must run before any static
 * accessor that dereferences the instance.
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

/**
 * Schedules the poll tasks of all registered pollables with a timer and hands them
 * to the normal, urgent or reachability poll queues.
 */
public class Poller implements ContainerListener {

	/**
	 * Only the exact property value "true" turns this on; it then forces every interval to 1
	 * second and makes check() enable polling whatever flag it was given.
	 */
	private static final boolean DEBUG_POWER_POLLING = "true".equals( System.getProperty("ihv.model.debugPowerPolling"));
	/**
	 * Threshold in minutes; the drop event fires once the counter exceeds it, so with the default
	 * 10 it fires on the 11th consecutive bad minute.
	 */
	private static final int ALLOWED_DROP_MINUTES = getFromProp( "ihv.poller.allowedDropMinutes",  10); //minutes
	/**
	 * A minute counts as bad when more than this share of normal-queue polling operations was
	 * dropped, compared after truncation to whole percent.
	 */
	private static final int ALLOWED_DROP_PERCENTAGE = 5; //percent

	public static enum Queue { NORMAL, URGENT, REACHABILITY };

	/**
	 * Set once by initPoller; getPoller, isDisabled and disablePolling all read it.
	 */
	private static Poller POLLER = null;
	private static final Logger LOGGER = LogHelper.getMyLogger(Poller.class);
	
	/**
	 * Thread counts read from system properties at class load and passed to each queue's init in
	 * the constructor; unparsable values fall back to the defaults.
	 */
	private static final int MAX_POLLING_THREADS_URGENT = getFromProp( "ihv.poller.threads.urgent",  10);
	private static final int MAX_POLLING_THREADS_NORMAL = getFromProp( "ihv.poller.threads.normal",  30);
	private static final int MAX_POLLING_THREADS_AGAIN = getFromProp( "ihv.poller.threads.again",  10);
	
	/**
	 * Incremented by the shared thread factory, so threads of all three queues are numbered in one
	 * sequence: Executor-0, Executor-1, and so on.
	 */
	private int threadId;
	
	/**
	 * One timer thread runs every periodic PollTask, non-urgent one-shot polls and the minute drop
	 * check; disablePolling cancels it for good.
	 */
	private final Timer timer = new Timer("Polling-Thread");
	/**
	 * Maps each pollable to its single periodic normal task; addPolling refuses a second task for
	 * the same key.
	 */
	private final HashMap<Pollable, PollTask> pollTaskMap = new HashMap<Pollable, PollTask>();
	/**
	 * Reachability tasks live apart so that check() and removePolling(Pollable), which only look
	 * at pollTaskMap, leave them in place.
	 */
	private final HashMap<Pollable, PollTask> reachabilityPollMap = new HashMap<Pollable, PollTask>();
	private final HiVisionModel model;
	
	/**
	 * Set only by disablePolling and never cleared; afterwards check, pollOnce, addPolling and
	 * removePolling(Pollable) return without doing anything.
	 */
	private boolean disabled = false;

	/**
	 * Only the reachability queue is built with true; all three get their threads in the
	 * constructor through init.
	 */
	private PollQueueExecutor pollQueueNormal = new PollQueueExecutor(false);
	private PollQueueExecutor pollQueueUrgent = new PollQueueExecutor(false);
	private PollQueueExecutor pollQueueReachableAgain = new PollQueueExecutor(true);

	/**
	 * Static flag set by startPolling; in this class it is only returned by getPollingStarted and
	 * printed in diagnostics.
	 */
	private static boolean doPoll = false;

	/***
	 * Use this lock everywhere, where pollTasks get removed or added
	 */
	private final GenericReadWriteLock lock = new HiVisionReadWriteLock("PollerLock");

	private static final boolean debugOutput = false;

	/**
	 * Counts consecutive bad minutes; a minute without polling operations, a minute under the
	 * threshold, or firing the event resets it to 0.
	 */
	private int minutesWithDroppedPollingOps = 0;

	
	
	/**
	 * Returns defVal when the property is unset or unparsable, for example "abc" prints a stack
	 * trace and yields defVal; any parsable int, even a negative one, is returned unchanged.
	 */
	private static int getFromProp( String prop, int defVal){
		String propVal = System.getProperty( prop);
		if( propVal != null)
			try{
				int val =  Integer.parseInt( propVal);
				return val;
			} catch ( Exception e) {
				e.printStackTrace(System.err);
				return defVal;
			}  
		else
			return defVal;
	}
	
	
	
	private Poller(HiVisionModel model) {
		this.model = model;
		// All executor threads of the three queues belong to this one group.
		final ThreadGroup threadGroup = new ThreadGroup( "Poller");

		ThreadFactory threadFactory = new ThreadFactory(){
			@Override
			public Thread newThread( Runnable r) {
				return new Thread( threadGroup, r, "Executor-" + threadId++);
			}
		};
		
		// The queues are initialised before the drop check is scheduled, since that check reads
		// the normal queue.
		pollQueueNormal.init( MAX_POLLING_THREADS_NORMAL, threadFactory);
		pollQueueUrgent.init( MAX_POLLING_THREADS_URGENT, threadFactory);
		pollQueueReachableAgain.init( MAX_POLLING_THREADS_AGAIN, threadFactory);

		TimerTask checkPollingOps = new TimerTask(){
			@Override public void run() {
				calcPolligOpsLastMin();
			}
		};

		// Timer.schedule with a period is fixed-delay: the first check runs after 30 s and each
		// later one 60 s after the previous run was due.
		timer.schedule( checkPollingOps, 30000, 60000); // after 30 seconds (ramp-up), and every MINUTE afterwards
	}
	
	
	
	/**
	 * Creates the single poller instance.
	 */
	public static void initPoller( HiVisionModel model){
		PollInfoPrinter.printStatus( "initPoller()");
		// A second call keeps the first instance and ignores the model passed in.
		if( POLLER == null)
			POLLER = new Poller( model);
		else
			LOGGER.severe( "Poller is not null");
	}



	public static Poller getPoller(){
		if( POLLER == null)			
			LOGGER.severe( "Poller is null!!!");
		// Can return null when initPoller was not called; callers get no exception here.
		return POLLER;
	}



	/***
	 * Stops all polling: shuts down the queues, clears the maps and cancels the timer
	 */
	public static void disablePolling(){
		PollInfoPrinter.printStatus( "disablePolling()");

		// Set before taking the lock, so calls that test the flag first stop adding work while the
		// queues shut down.
		POLLER.disabled = true;

		Lock l = POLLER.lock.writeLock();
		try{
			POLLER.pollQueueNormal.shutdown();
			POLLER.pollQueueUrgent.shutdown();
			POLLER.pollQueueReachableAgain.shutdown();
			
			POLLER.pollTaskMap.clear();
			POLLER.reachabilityPollMap.clear();
			// Cancelling the timer discards every scheduled PollTask at once, so the per-task
			// cancel done by removePolling is not repeated here.
			POLLER.timer.cancel();
		}finally{
			l.unlock();
		}
	}



	public void check( Pollable pollable){
		// Uses the pollable's own enabled flag; containersReleased instead calls the private
		// overload with false.
		check( pollable, pollable.isPollingEnabled());
	}


	public void pollOnce( Pollable pollable, boolean urgent){
		PollInfoPrinter.printStatus("pollOnce(): ID: " + pollable.getId() + ", urgent: " + urgent + ", disabled: " + disabled);
		if( disabled)
			return;
		
		// Pollables without a root device are skipped silently.
		if( pollable.getRootDevice() != null){
			// A one-shot task that is never put in a map, so removePolling and the release
			// listener do not track it.
			PollTask pe = new PollTask( pollable, model, urgent, false);
	
			if( urgent){
				// Urgent polls run synchronously on the calling thread; the others go to the timer
				// with a 1 ms delay and run once.
				pe.run();
			} else {
				timer.schedule( pe, 1); // try to execute immediately
			}
		}
	}



	private void check( Pollable pollable, boolean enablePolling){
		// Overrides the caller's flag in every case, including the false passed by
		// containersReleased.
		if( DEBUG_POWER_POLLING)
			enablePolling = true;

		PollInfoPrinter.printStatus("check(): ID: " + pollable.getId() + ", enablePolling: " + enablePolling);

		if( disabled)
			return;
		

		if( LOGGER.isLoggable( Level.FINER))
			LOGGER.log( Level.FINER, "Pollable: {0}, EnablePolling: {1}", new Object[]{pollable.toString(), enablePolling});
		
		Lock l = lock.writeLock();
		try{
			// Removing first means a re-check always installs a fresh task with the current
			// interval. A TimerTask can be scheduled only once, so the old task cannot be reused.
			removePolling( pollable);
			if( enablePolling)
				addPolling( new PollTask( pollable, model, false, false)); // NOT urgent
		} finally {l.unlock();}
	}


	

	/**
	 * Stores the poll task in its map and schedules it with the polling interval.
	 * @param pollTask
	 */
	private void addPolling( PollTask pollTask){

		if( disabled)
			return;


		// The task's reachability flag picks the map, so the same pollable may have one entry in
		// each map.
		HashMap<Pollable, PollTask> map = pollTask.reachability ? reachabilityPollMap : pollTaskMap;
		
		
		// Stays 0 on the duplicate path, where nothing is scheduled.
		long pollingInterval = 0;
		boolean returnNow = false;

		Lock l = lock.writeLock();
		try{
			Pollable pol = pollTask.pollable;
			
			// For a duplicate key the old task stays in the map; the new one is not
			// scheduled and no listener is added.
			if( map.putIfAbsent( pol, pollTask) != null){
				returnNow = true;
			} else {
				// Registering here lets containersReleased remove the task when the container is
				// released.
				pol.addContainerListener( this); // add listener, to remove from pollTaskMap, if it was released
				
				// reachability polls use a fixed interval
				pollingInterval = pollTask.reachability ? 30L : pol.getPollingInterval();  // in seconds
				
				if( DEBUG_POWER_POLLING)
					pollingInterval = 1;
				else if( pollingInterval < PollingInterval.MIN_INTERVAL){
					pollingInterval = PollingInterval.MIN_INTERVAL;
					LOGGER.log( Level.WARNING, "{0} interval={1} (<{2})", new Object[]{pollTask.name, pollingInterval, PollingInterval.MIN_INTERVAL});
				}
	
				pollingInterval = pollingInterval * 1000L; // get in milliseconds
				if( LOGGER.isLoggable( Level.FINER))
					LOGGER.log( Level.FINER, "Interval: {0}", pollingInterval);
			}
		}  finally {l.unlock();}
		if( returnNow){
			LOGGER.log( Level.WARNING, "PollableSet contains already this pollable: {0}", pollTask.name);
			return;
		}
			

		// Scheduled after the lock is released. The first run falls at a random point in [0,
		// interval), so tasks added together spread out: with 30 s it falls within 0–29999 ms,
		// then every 30000 ms.
		timer.schedule( pollTask, (long)( Math.random() * pollingInterval), pollingInterval); // random initial delay within one interval
	}


	/***
	 * re-checks the polling of all model containers of the agent's device
	 * @param agent
	 */
	private void enablePollingForAgent( Agent agent) {
		// A missing device or device container means nothing is re-checked.
		Device device = model.getProject().getAgentList().getDeviceForAgent( agent);
		if( device != null){
			ModelContainer deviceMc = device.getDevice();
			if( deviceMc != null){
				deviceMc.checkAllModelContainerPolling();
			}	
		}
	}



	private void removePolling( Pollable pollable){
		PollInfoPrinter.printStatus( "removePolling(): ID: " + pollable.getId());

		if( disabled)
			return;

		Lock l = lock.writeLock();
		try{
			// remove timertask etc:
			PollTask pt = pollTaskMap.get( pollable);
			// Looks only in the normal map, so a reachability task for the same pollable survives.
			if( pt == null)
				return;

			removePolling( pt);
		} finally {l.unlock();}
	}



	/***
	 * removes all reachabilityPolls of an agent
	 * @param agent
	 */
	void removeReachabilityPollingForAgent(Agent agent) {
		Lock l = lock.writeLock();
		try{
			// Removing through the iterator is what allows entries to be dropped during the loop;
			// the later removePolling(pt) then finds no map entry and only logs at FINEST.
			for( Iterator<Pollable> it = reachabilityPollMap.keySet().iterator(); it.hasNext();){
				Pollable pol = it.next();
				PollTask pt = reachabilityPollMap.get( pol);
				if( pt != null && pt.agent == agent){
					it.remove();
					// addPollTaskToQueue drops tasks with this flag, so a run already in flight
					// cannot queue it again.
					pt.invalid = true;// (damit ReachabilityCheckers die PollTasks nicht wieder einhängen)
					removePolling( pt);
				}
			}
		} finally {l.unlock();}
		
	}



	/***
	 * removes the poll task from its map, the queues and the timer
	 * @param pollTask
	 */
	void removePolling( PollTask pollTask){
		
		Lock l = lock.writeLock();
		try{
			HashMap<Pollable, PollTask> map = pollTask.reachability ? reachabilityPollMap : pollTaskMap;
			
			if( LOGGER.isLoggable( Level.FINEST))
				LOGGER.log( Level.FINEST, "remove from List: {0}", pollTask.name);
			// A missing entry is only logged; the queue, listener and timer cleanup still run.
			if( map.remove( pollTask.pollable) == null)
				LOGGER.log( Level.FINEST, "Map: pollTask not removed (not found): {0}", pollTask.name);
			
			// remove our PollTask from Queued Polltasks as well
			if(  pollQueueReachableAgain.removePollTask( pollTask)
					|| pollQueueNormal.removePollTask( pollTask)
					|| pollQueueUrgent.removePollTask( pollTask)){
			}
			
			pollTask.pollable.removeContainerListener( this); // remove listener
			// TimerTask.cancel stops future runs; a run already in progress still completes.
			pollTask.cancel(); // remove timed execution
		}  finally {l.unlock();}
	}



	/**
	 * Counts only normal tasks, not reachability tasks.
	 */
	public int  getPollingProperties(){
		LOGGER.log( Level.INFO, "PollerInfo: disabled: {0}, doPoll: {1}, pollTaskMap: {2}",
				new Object[]{disabled, doPoll, pollTaskMap.size()});
		return pollTaskMap.size();
	}



	/**
	 * Counts pollables in the normal map that are polling, have a positive interval and keep a
	 * history ring buffer.
	 */
	public int getHistoryProducingProperties(){
		int ret = 0;
		for( Iterator<Pollable> it = pollTaskMap.keySet().iterator(); it.hasNext();){
			Pollable pol = it.next();
			if(pol.isPolling() && pol.getPollingInterval() > 0 && pol.getRecordHistoryRingbufferSize() > 0)
				ret++;
		}
		return ret;
	}



	public int getExecutorSize( Queue queue){
		switch( queue){
			case NORMAL: return pollQueueNormal.getExecutorSize();
			case URGENT: return pollQueueUrgent.getExecutorSize();
			case REACHABILITY: return pollQueueReachableAgain.getExecutorSize();
			default: return 0;
		}
	}



	/***
	 * if active: tasks are submitted and not completed
	 * if not active: tasks are in internal queue
	 */
	public int getQueueSize( Queue queue, boolean active){
		switch( queue){
			case NORMAL: return pollQueueNormal.getQueueSize( active);
			case URGENT: return pollQueueUrgent.getQueueSize( active);
			case REACHABILITY: return pollQueueReachableAgain.getQueueSize( active);
			default: return 0;
		}
	}



	public long getPollTasksCompleted(Queue queue) {
		switch( queue){
			case NORMAL: return pollQueueNormal.getPollTasksCompleted();
			case URGENT: return pollQueueUrgent.getPollTasksCompleted();
			case REACHABILITY: return pollQueueReachableAgain.getPollTasksCompleted();
			default: return 0;
		}
	}



	/**
	 * Insert and remove events are ignored; only a release triggers cleanup.
	 */
	@Override public void containersInserted(ContainerEvent[] events) { }



	@Override public void containersRemoved( ContainerEvent[] events) { }



	@Override public void containersReleased(ContainerEvent[] events) {
		PollInfoPrinter.printStatus( "containersReleased(): size: " + events.length);
		for( int i = 0; i < events.length; i++){
			// The cast holds because this listener is registered only on pollables, in addPolling.
			Pollable pol = (Pollable) events[i].getContainer();
			if( LOGGER.isLoggable( Level.FINEST))
				LOGGER.finest( pol.toString());
			// false removes the task and adds nothing back, whatever the pollable's own setting.
			check( pol, false); // false: do not ask pollable
		}
	}



	public static boolean isDisabled(){
		return POLLER.disabled;
	}



	/**
	 * Invalidated tasks are dropped; the reachability flag takes precedence over the urgent flag
	 * when choosing the queue.
	 */
	protected void addPollTaskToQueue(PollTask pollTask) {
		
		if( pollTask.invalid){
			return;
		}

		if( pollTask.reachability)
			pollQueueReachableAgain.addPollTask( pollTask);
		else if( pollTask.urgent)
			pollQueueUrgent.addPollTask( pollTask);
		else
			pollQueueNormal.addPollTask( pollTask);
	}



	/***
	 * if an agent becomes reachable, its reachability polling is removed and its polling is checked again;
	 * if it becomes unreachable, a reachability poll is started for its protocol
	 * @param agent
	 * @param reachable
	 */
	public void reachabilityChanged( Agent agent, boolean reachable) {
		// May be null; both branches cope with that.
		Device device = model.getProject().getAgentList().getDeviceForAgent( agent);
		if( reachable){
			// remove reachability polls from the queue
			pollQueueReachableAgain.removeAllPollTasksForAgent( agent);
			
			enablePollingForAgent( agent);
			removeReachabilityPollingForAgent(agent);
			
			// A device flagged for rebuild is reloaded only if it still exists.
			if( device != null && device.isNeedsRebuild() && ! device.isDeleted()){
				model.runReloadStructure( device, false); // only for device
			}
		}else{// not reachable
			// While a reachability poll for the agent is pending, a second one is not started.
			if( pollQueueReachableAgain.hasPollTasksForAgent( agent))
				return; // we still have to wait for our reachability poll to return
				
			if( device != null){
				ModelContainer mc = device.getDevice();
				if( mc != null){
					mc = mc.getContainer( "Protocols");
					if( mc != null){
						// The path is Protocols → Protocol instance for the agent's configured
						// SNMP version → ProtocolReachability; if any link is missing, no
						// reachability polling starts.
						mc = mc.getContainerWithInstance( "Protocol",  agent.getConfiguredSnmpVersion());
	
						if( mc != null){
							mc = mc.getContainer( "ProtocolReachability");
							if( mc != null)
								addPolling( new PollTask( mc, model, false, true));				
						}
					}
				}
			}
		}
	}



	/***
	 * removes all polltasks and reachability polltasks of the device's agent
	 * @param device
	 */
	public void disablePollingForDevice(Device device) {
		AgentList agentList = model.getProject().getAgentList();
		// Devices without an agent are left untouched.
		if( agentList.hasAgent( device)){
			Agent agent = agentList.getAgentForDevice( device);
			// Tasks are collected first and removed afterwards because removePolling modifies the
			// map being iterated.
			List<PollTask> pollTasksToRemove = new ArrayList<>();
			for( Pollable pollable: pollTaskMap.keySet()){
				PollTask pollTask = pollTaskMap.get( pollable);
				if( agent == pollTask.agent){
					pollTasksToRemove.add( pollTask);
				}
			}
			for( PollTask pollTask: pollTasksToRemove){
				removePolling( pollTask);
			}
			// The list is reused for the reachability pass.
			pollTasksToRemove.clear();
			
			// also remove reachabilityPolls:
			for( Pollable pollable: reachabilityPollMap.keySet()){
				PollTask pollTask = reachabilityPollMap.get( pollable);
				if( agent == pollTask.agent){
					pollTasksToRemove.add( pollTask);
				}
			}
			for( PollTask pollTask: pollTasksToRemove)
				removePolling( pollTask);
		}

		
	}



	/***
	 * enables polling for all modelcontainers in device
	 * @param device
	 */
	public void enablePollingForDevice(Device device) {
		ModelContainer deviceMc = device.getDevice();
		if( deviceMc != null){			
			for( ModelContainer modelContainer: device.getDevice().getAllChildrenRecursive( false)){
				// Each container is re-checked, so its task is replaced or removed according to
				// its own isPollingEnabled.
				getPoller().check( modelContainer);
			}
			
			Agent agent = model.getProject().getAgentList().getAgentForDevice( device);
			// A device whose agent was not reachable over SNMP starts reachability polling as if
			// it had just become unreachable.
			if( !agent.wasReachableSnmp()){
				reachabilityChanged( agent, false);
			}
		}
	}



	/***
	 * @return number of poll-operations per day
	 */
	public long calcPollRequestsPerDay(){
		long ret = 0;
		// Iterates over a copy of the keys, so the map can change during the count.
		for( Iterator<Pollable> it = new ArrayList<Pollable>( pollTaskMap.keySet()).iterator(); it.hasNext();){
			Pollable pol = it.next();
			if( pol.isPolling() && pol.getPollingInterval() > 0){
				int secPerDay = 24 * 60 * 60;
				int interval = DEBUG_POWER_POLLING ? 1 : pol.getPollingInterval();
				// Integer division per pollable: an interval of 7200 s gives 12 polls a day, 45 s
				// gives 1920.
				int pollsPerDay = secPerDay / interval;
				ret += pollsPerDay;
			}
		}
		return ret;
	}
	
	

	/**
	 * Both counters come from the normal queue only.
	 */
	public int getPollingOpsLastMin(){
		return pollQueueNormal.getPollingOpsLastMin();
	}
	


	public int getDroppedPollingOpsLastMin(){
		return pollQueueNormal.getDroppedPollingOpsLastMin();
	}
	

	
	/***
	 * called once a minute by the timer;
	 * fires an event if too many polling operations were dropped for too long
	 */
	private void calcPolligOpsLastMin() {
		// The per-minute figures are recomputed before they are read.
		pollQueueNormal.calcPollingOpsLastMin();
		
		double drops = pollQueueNormal.getDroppedPollingOpsLastMin();
		double pollOps = pollQueueNormal.getPollingOpsLastMin();
		
		// A minute without polling operations resets the counter, which also avoids dividing by
		// zero.
		if( pollOps == 0.0)
			minutesWithDroppedPollingOps = 0;
		else {
			// Truncated to whole percent: 4 drops of 50 gives 8 and counts, while 59 of 1000 gives
			// 5.9 → 5 and does not.
			int percentDropped = (int)( 100.0 * drops / pollOps);
			if( percentDropped > ALLOWED_DROP_PERCENTAGE){
				minutesWithDroppedPollingOps++;
				// After firing, counting restarts, so sustained drops repeat the event every
				// ALLOWED_DROP_MINUTES + 1 minutes.
				if( minutesWithDroppedPollingOps > ALLOWED_DROP_MINUTES){
					minutesWithDroppedPollingOps = 0; // reset now, to fire the event again only after the next period
					EventManager.instance().addEvent( Severity.ES_ERROR, Category.EC_APP_INFO, System.getProperty("user.name"),
							"EVENT_KERNEL", "", "${EVENT_SYSTEM_SLOW}: " + ALLOWED_DROP_MINUTES);
				}
			} else
				minutesWithDroppedPollingOps = 0;
		}
	}



	/***
	 * @return Anzahl der nominalen Ringbuffereinträge
	 */
	public long getHistoryEntriesConfigured() {
		// Sums the ring buffer sizes of the pollables that getHistoryProducingProperties counts.
		long ret = 0;
		for( Iterator<Pollable> it = pollTaskMap.keySet().iterator(); it.hasNext();){
			Pollable pol = it.next();
			if(pol.isPolling() && pol.getPollingInterval() > 0 && pol.getRecordHistoryRingbufferSize() > 0)
				ret += pol.getRecordHistoryRingbufferSize();
		}
		return ret;
	}



	/**
	 * @return Anzahl der (im HvModel) real vorhandenen Ringbuffereinträge
	 */
	public long getHistoryEntriesSystem() {
		// Counts the history values actually stored in every device's containers, whether or not
		// they are polled.
		long ret = 0;
		List<Device> allDevices = model.getDeviceList();
		for( Device device: allDevices){
			ModelContainer deviceMc = device.getDevice();
			if( deviceMc == null)
				continue;
			List<ModelContainer> allModelContainers = deviceMc.getAllChildrenRecursive( false);
			for( ModelContainer modelContainer: allModelContainers)
				ret += modelContainer.getHistoryValueList().size();
		}
		return ret;
	}



	/**
	 * Lists each queue under its own header, ending with a separator line.
	 */
	public String getPollingQueueStr() {
		StringBuilder ret = new StringBuilder();
		ret.append( "Normal:\n");
		ret.append( pollQueueNormal.getPollingQueueStr());
		ret.append( "Urgent:\n");
		ret.append( pollQueueUrgent.getPollingQueueStr());
		ret.append( "Reachability:\n");
		ret.append( pollQueueReachableAgain.getPollingQueueStr());
		ret.append( "-------------------------------------------------------------------------\n");
		return ret.toString();
	}



	public static void startPolling() {
		doPoll = true;
	}



	public static boolean getPollingStarted(){
		return doPoll;
	}
	


	public void printPollingDebugInfo(Device device) {
		// Prints the poller, device and map/queue state for the device's agent to standard error.
		Agent agent =  model.getProject().getAgentList().getAgentForDevice( device);
		System.err.println( "==========================================================");
		System.err.println( "PollInfo:");
		System.err.println( "Poller: disabled: " + disabled + ", doPoll: " + doPoll);
		System.err.println( "Device: " + device.getIpAddr()
				+ ", opState: " + device.getOperationalState().name()
				+ ", needRebuild: " + device.isNeedsRebuild()
				+ ", initComplete: " + device.isInitComplete()
				+ ", licensed: " + device.isLicensed()
				+ ", managed: " + device.isManaged()
				+ ", wasReachableSnmp: " + agent.wasReachableSnmp()
				+ ", device: " + device + " (" + device.getDbId() + ")"
				+ ", dev.mc: " + device.getDevice()
				+ ", dev.mc.dev: " + ( device.getDevice() == null ? "null" : (device.getDevice().getDevice() + " (" + device.getDevice().getDevice().getDbId() + ")" )));
		System.err.println( "----------------------------------------------------------");
		
		printPollQueueDebugInfo( "pollTaskMap", pollTaskMap, agent);
		printPollQueueDebugInfo( "reachabilityPollMap", reachabilityPollMap, agent);
		System.err.println( "----------------------------------------------------------");
		printPollQueueDebugInfo( "pollQueueNormal", pollQueueNormal, agent);
		printPollQueueDebugInfo("pollQueueUrgent", pollQueueUrgent, agent);
		printPollQueueDebugInfo("pollQueueReachableAgain", pollQueueReachableAgain, agent);
		System.err.println( "----------------------------------------------------------");
	}



	private void printPollQueueDebugInfo(String name, PollQueueExecutor pqe, Agent agent) {
		System.err.println( "PollQueueExecutor " + name + ":");
		if( agent != null){
			// Reported only when an agent is given.
			System.err.println( " Polltasks for agent " + agent.getIpAddrWithSnmpPort() + ": " + pqe.getAllPollTasksForAgent(agent).size());
		}
		System.err.println( " " + pqe.getDebugInfoStr());
	}



	private void printPollQueueDebugInfo( String name, HashMap<Pollable, PollTask> pollTaskMap, Agent agent){
		System.err.print( name + ":");
		System.err.println();

		int numEntries = 0;
		for( Pollable pollable: pollTaskMap.keySet()){
			PollTask pollTask = pollTaskMap.get( pollable);
			// A null agent lists every entry; otherwise only the agent's tasks are listed, while
			// the total still shows the full map size.
			if( agent != null && agent != pollTask.agent)
				continue;
			System.err.print( " Pollable: " + pollable);
			System.err.print( " (" + pollable.hashCode() + ")");
			System.err.print( " ### PollTask: " + pollTask);
			System.err.print( " (" + pollTask.hashCode() + ")");
			System.err.println();
			numEntries++;
		}
		System.err.print( " Entries");
		if( agent != null)
			System.err.print( " for agent " + agent.getIpAddrWithSnmpPort());
		System.err.print( ": " + numEntries + ", total entries: " + pollTaskMap.size());
		System.err.println();
	}

}
