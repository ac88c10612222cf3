package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.model.corba.scheduler.BaseTrigger;
import com.renvaza.ihivision.model.corba.scheduler.TriggerExecution;
import com.renvaza.ihivision.utils.TimeIntervalUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.TriggerListener;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.jobs.NoOpJob;

/**
 * Controls scheduling of events for modules using the Quartz Job Scheduling API.
 */
public class ScheduleManager implements TriggerListener {

	/**
	 * Identifier for Scheduler
	 */
	public static final String IDENTIFICATION = "Scheduler";

	/**
	 * Keyed by module name. The same name is used as the Quartz trigger group and comes back as
	 * TriggerExecution.moduleName, so all three must match for an event to be delivered.
	 */
	private final Map<String, SchedulerEventListener> listeners = Collections.synchronizedMap(new HashMap<String, SchedulerEventListener>());
	private static ScheduleManager instance;
	private static final Object syncObject = new Object();
	private static Scheduler scheduler = null;

	private static final Logger LOGGER = Logger.getLogger(ScheduleManager.class.getName());

	private ScheduleManager() {
	}

	/**
	 * Returns a single instance of ScheduleManager.
	 * @return instance
	 * @throws SchedulerException Thrown in case there was an error creating the scheduler engine.
	 */
	public static ScheduleManager instance() throws SchedulerException {
		// The engine is created before the instance and the listener is registered exactly once.
		// If createSchedulerEngine throws, instance stays null and the next call retries.
		if (instance == null) {
			synchronized (syncObject) {
				if (instance == null) {
					createSchedulerEngine();
					instance = new ScheduleManager();
					scheduler.getListenerManager().addTriggerListener(instance);
				}
			}
		}
		return instance;
	}

	/**
	 * Adds the specified SchedulerEventListener to the ScheduleManager.
	 *
	 * @param module the module(listener) to add.
	 */
	public void addSchedulerEventListener(final SchedulerEventListener module) {
		final String moduleName = module.getModuleName();
		synchronized (listeners) {
			// Module names must be unique. A second listener with the same name is rejected rather
			// than replacing the first.
			if (listeners.get(moduleName) != null) {
				throw new IllegalArgumentException("A listener module having the same name already exists");
			}
			listeners.put(moduleName, module);
		}
	}

	/**
	 * Removes specified SchedulerEventListener from the ScheduleManager.
	 *
	 * @param module the module (listener) to remove.
	 */
	public void removeSchedulerEventListener(final SchedulerEventListener module) {
		final String moduleName = module.getModuleName();
		synchronized (listeners) {
			if (listeners.containsKey(moduleName)) {
				listeners.remove(moduleName);
			}
		}
	}

	private static void createSchedulerEngine() throws SchedulerException {
		final SchedulerFactory schedFact = new StdSchedulerFactory();
		scheduler = schedFact.getScheduler();
	}

	/**
	 * Starts the scheduling engine.
	 *
	 * @throws SchedulerException Thrown in case there was an error starting the scheduler engine.
	 */
	public void startScheduling() throws SchedulerException {
		scheduler.start();
	}

	/**
	 * Stops the project scheduling engine.
	 *
	 * @throws SchedulerException Thrown in case there was an error (un)scheduling jobs.
	 */
	public void stopScheduling() throws SchedulerException {
		// Does not wait for running jobs. A Quartz scheduler that has been shut down cannot be
		// started again.
		scheduler.shutdown(false);
	}

	/**
	 * @param moduleName    the name of the module to schedule
	 * @param jobId            the job identifier
	 * @param scheduleData  the BaseTrigger using HiVision Trigger
	 * @throws SchedulerException Thrown in case there was an error scheduling the job.
	 */
	private void scheduleJob(final String moduleName, final String jobId, final BaseTrigger scheduleData) throws SchedulerException {
		// Every job is a NoOpJob. The real work happens in triggerFired, and vetoJobExecution
		// stops the job from running at all.
		final JobDetail job = defineNotOPJob(moduleName, jobId);
		final Trigger trigger = defineTrigger(moduleName, jobId, scheduleData);
		scheduler.scheduleJob(job, trigger);
	}

	/**
	 * @param moduleName the name of the module to schedule
	 * @throws SchedulerException Thrown in case there was an error unscheduling the job.
	 */
	private void unscheduleJobsForModule(final String moduleName) throws SchedulerException {
		final Set<TriggerKey> triggers = getTriggersForModule(moduleName);
		scheduler.unscheduleJobs(new ArrayList<TriggerKey>(triggers));
	}

	/**
	 * @param moduleName
	 * @return Set of triggers
	 * @throws SchedulerException Thrown in case there was an error getting the triggers.
	 */
	private Set<TriggerKey> getTriggersForModule(final String moduleName) throws SchedulerException {
		final GroupMatcher<TriggerKey> groupMatcher = GroupMatcher.groupEquals(moduleName);
		return scheduler.getTriggerKeys(groupMatcher);
	}

	/**
	 * @return List of moduleNames with scheduledTrigger
	 * @throws SchedulerException Thrown in case there was an error getting the triggers.
	 */
	private List<String> getModulesNamesWithScheduledTriggers() throws SchedulerException {
		return scheduler.getTriggerGroupNames();
	}

	/**
	 * Updates Trigger for a specific Modul
	 *
	 * @param moduleName
	 * @param allSchedules Map<Long, BaseTrigger> with keys scheduleId and the triggerData
	 * @throws Exception Thrown in case there was an error updating the schedules.
	 */
	public synchronized void updateSchedulesForModule(final String moduleName, final Map<Long, BaseTrigger> allSchedules) throws Exception {
		// Replaces the module's whole schedule. An empty map just clears it. Quartz deletes a
		// non-durable job once its last trigger is unscheduled, so the same job keys can be
		// scheduled again below.
		unscheduleJobsForModule(moduleName);

		// reschedule all in the newly fetched schedule list
		for (final Map.Entry<Long, BaseTrigger> entry : allSchedules.entrySet()) {
			// The schedule id becomes the trigger and job name, and the module becomes the group.
			// For example, id 42 for "ReportingService" gives key "ReportingService.42".
			final String scheduleId = entry.getKey().toString();
			final BaseTrigger trigger = entry.getValue();
			scheduleJob(moduleName, scheduleId, trigger);
		}
	}

	/**
	 * Prints all known triggers
	 */
	public void dumpTriggers() {
		try {
			for (final String moduleName : getModulesNamesWithScheduledTriggers()) {
				for (final TriggerKey key : getTriggersForModule(moduleName)) {
					final Trigger trigger = scheduler.getTrigger(key);
					final StringBuilder builder = new StringBuilder();
					builder.append("trigger id: ");
					builder.append(key.getName());
					builder.append(" module: ");
					builder.append(key.getGroup());
					if (trigger.getStartTime() != null) {
						builder.append(" start time: ");
						builder.append(trigger.getStartTime().toString());
					}
					if (trigger.getEndTime() != null) {
						builder.append(" end time: ");
						builder.append(trigger.getEndTime().toString());
					}
					System.out.println(builder.toString());
				}
			}
		} catch (final SchedulerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param moduleName
	 * @param jobId
	 * @param scheduleData
	 * @return the defined Trigger
	 */
	private Trigger defineTrigger(final String moduleName, final String jobId, final BaseTrigger scheduleData) {
		Trigger result = null;
		// repeatCount 0 fires once, and startTime 0 means fire now. A value of -1 repeats
		// indefinitely, and endTime 0 means it has no end. Any other n fires n+1 times and ignores
		// endTime. Missed firings are skipped, not replayed.
		if (scheduleData.repeatCount == 0) {
			// one time trigger only
			if (scheduleData.startTime == 0) {
				result = TriggerBuilder
						.newTrigger()
						.withIdentity(jobId, moduleName)
						.withSchedule(
								SimpleScheduleBuilder
									.simpleSchedule()
									.withMisfireHandlingInstructionNextWithRemainingCount())
						.build();
			} else {
				result = TriggerBuilder
						.newTrigger()
						.withIdentity(jobId, moduleName)
						.startAt(new Date(scheduleData.startTime))
						.withSchedule(
								SimpleScheduleBuilder
									.simpleSchedule()
									.withMisfireHandlingInstructionNextWithRemainingCount())
						.build();
			}
		} else if (scheduleData.repeatCount == -1) {
			// Seconds are converted to milliseconds. For example, 3600 s gives 3,600,000 ms.
			final long repeatInterval = TimeIntervalUtils.getSecondsFromTimeInterval(scheduleData.interval) * 1000;
			if (scheduleData.endTime == 0) { // doesn't end
				result = TriggerBuilder
						.newTrigger()
						.withIdentity(jobId, moduleName)
						.startAt(new Date(scheduleData.startTime))
						.withSchedule(
								SimpleScheduleBuilder
									.simpleSchedule()
									.withIntervalInMilliseconds(repeatInterval)
									.withMisfireHandlingInstructionNextWithRemainingCount()
									.withRepeatCount(scheduleData.repeatCount))
						.build();
			} else {
				result = TriggerBuilder
						.newTrigger()
						.withIdentity(jobId, moduleName)
						.startAt(new Date(scheduleData.startTime))
						.withSchedule(
								SimpleScheduleBuilder
									.simpleSchedule()
									.withIntervalInMilliseconds(repeatInterval)
									.withMisfireHandlingInstructionNextWithRemainingCount()
									.withRepeatCount(scheduleData.repeatCount))
						.endAt(new Date(scheduleData.endTime))
						.build();
			}
		} else { // repeat n times
			final long repeatInterval = TimeIntervalUtils.getSecondsFromTimeInterval(scheduleData.interval) * 1000;
			result = TriggerBuilder
					.newTrigger()
					.withIdentity(jobId, moduleName)
					.startAt(new Date(scheduleData.startTime))
					.withSchedule(
							SimpleScheduleBuilder
								.simpleSchedule()
								.withIntervalInMilliseconds(repeatInterval)
								.withMisfireHandlingInstructionNextWithRemainingCount()
								.withRepeatCount(scheduleData.repeatCount))
					.build();
		}
		return result;
	}

	private JobDetail defineNotOPJob(final String moduleName, final String jobId) {
		return defineJob(NoOpJob.class, moduleName, jobId);
	}

	private JobDetail defineJob(final Class<? extends Job> jobClazz, final String moduleName, final String jobId) {
		return JobBuilder.newJob(jobClazz).withIdentity(jobId, moduleName).build();
	}

	private void sendEvent(final TriggerExecution trgrExec, final boolean onSuccess) {
		final String moduleName = trgrExec.moduleName;
		// The listener is called while the lock is held, so listeners must return quickly.
		// ReportingServiceClient hands its work to a new thread for this reason.
		synchronized (listeners) {
			if (listeners.containsKey(moduleName)) {
				if (onSuccess) {
					listeners.get(moduleName).scheduleTriggered(trgrExec);
				} else {
					listeners.get(moduleName).scheduleMisfired(trgrExec);
				}
			}
		}
	}

	/* no-op */
	@Override
	public void triggerComplete(final Trigger trigger, final JobExecutionContext context,
			final Trigger.CompletedExecutionInstruction triggerInstructionCode) {
		// do nothing
	}

	/**
	 * An obligatory Property for Trigger Listeners
	 */
	@Override
	public String getName() {
		return IDENTIFICATION;
	}

	@Override
	public void triggerFired(final Trigger trigger, final JobExecutionContext context) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE,
					"trigger {0} from module {1} fired",
					new String[]{trigger.getKey().getName(), trigger.getKey().getGroup()});
		}

		// Carries the schedule id, the module, the actual fire time and the planned fire time.
		final TriggerExecution trgrExec = new TriggerExecution(
				trigger.getKey().getName(),
				trigger.getKey().getGroup(),
				context.getFireTime().getTime(),
				context.getScheduledFireTime().getTime());
		sendEvent(trgrExec, true);
	}

	/* vetoes every job execution */
	@Override
	public boolean vetoJobExecution(final Trigger trigger, final JobExecutionContext context) {
		// Quartz calls triggerFired first, so the event has already been sent. The veto only keeps
		// the NoOpJob from executing, and the trigger still advances to its next firing.
		return true;
	}

	@Override
	public void triggerMisfired(final Trigger trigger) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE,
					"trigger {0} from module {1} misfired",
					new String[]{trigger.getKey().getName(), trigger.getKey().getGroup()});
		}

		final TriggerExecution trgrExec = new TriggerExecution(
				trigger.getKey().getName(),
				trigger.getKey().getGroup(),
				System.currentTimeMillis(),
				0);
		sendEvent(trgrExec, false);
	}
}
