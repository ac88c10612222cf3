/*
 * Wraps one Quartz scheduler to turn per-module trigger definitions into Quartz triggers, and
 * reports each firing or misfire back to the module that owns the trigger. instance() builds the
 * engine lazily and registers the manager as a trigger listener; nothing fires until
 * startScheduling is called, and stopScheduling shuts the engine down. A module's triggers live in
 * a Quartz group named after the module, keyed by trigger id, and each is paired with a no-op job.
 * The visible effect of a firing is therefore only the callback to the SchedulerEventListener
 * registered under that module name.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.model.corba.scheduler.BaseTrigger;
import com.renvaza.ihivision.model.corba.scheduler.TriggerExecution;
import com.renvaza.ihivision.utils.TimeIntervalUtils;

import java.util.ArrayList;
import java.util.Collections;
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
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.TriggerListener;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.jobs.NoOpJob;

/**
 * Quartz Scheduler
 */
public class ScheduleManager implements TriggerListener {

    /**
     * Returned by getName; it is the name Quartz registers this trigger listener under.
     */
    public static final String IDENTIFICATION = "Scheduler";
    /**
     * Keyed by getModuleName(). The module name is also the Quartz trigger group, which is how
     * sendEvent routes an event to a single listener. Check-then-act steps additionally lock the
     * map itself.
     */
    private final Map<String, SchedulerEventListener> listeners;
    private static ScheduleManager instance;
    private static final Object syncObject = new Object();
    /**
     * Static and null until instance() runs createSchedulerEngine, so the instance methods must
     * not be reached before instance() has succeeded.
     */
    private static Scheduler scheduler = null;
    private static final Logger LOGGER = Logger.getLogger(ScheduleManager.class.getName());

    private ScheduleManager() {
        this.listeners = Collections.synchronizedMap(new HashMap<String, SchedulerEventListener>());
    }

    /**
     * The first call creates the engine, then the manager, then registers it. Added without a
     * matcher, the listener receives events for every trigger in the scheduler. The scheduler is
     * not started here. A SchedulerException from the factory propagates and leaves instance null,
     * so a later call tries again.
     */
    public static ScheduleManager instance() throws SchedulerException {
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
     * A second listener with the same module name is rejected with IllegalArgumentException rather
     * than replacing the first one.
     */
    public void addSchedulerEventListener(SchedulerEventListener newListener) {
        String newListenerName = newListener.getModuleName();
        synchronized (listeners) {
            if (listeners.get(newListenerName) != null) {
                throw new IllegalArgumentException("A listener module having the same name already exists");
            }
            listeners.put(newListenerName, newListener);
        }
    }

    /**
     * Removes whatever listener is registered under this listener's module name, even if it is a
     * different object; an unknown name is ignored.
     */
    public void removeSchedulerEventListener(SchedulerEventListener newListener) {
        String newListenerName = newListener.getModuleName();
        synchronized (listeners) {
            if (listeners.containsKey(newListenerName)) {
                listeners.remove(newListenerName);
            }
        }
    }

    private static void createSchedulerEngine() throws SchedulerException {
        SchedulerFactory sf = new StdSchedulerFactory();
        scheduler = sf.getScheduler();
    }

    public void startScheduling() throws SchedulerException {
        scheduler.start();
    }

    public void stopScheduling() throws SchedulerException {
        // false: shutdown returns without waiting for running jobs to finish.
        scheduler.shutdown(false);
    }

    private void scheduleJob(String moduleName, String jobName, BaseTrigger trgr) throws SchedulerException {
        // The job and its trigger share the key (jobName, moduleName), which pairs them one to
        // one.
        scheduler.scheduleJob(defineNotOPJob(moduleName, jobName), defineTrigger(moduleName, jobName, trgr));
    }

    private void unscheduleJobsForModule(String moduleName) throws SchedulerException {
        Set<TriggerKey> triggers = getTriggersForModule(moduleName);
        // Quartz deletes a non-durable job once its last trigger is unscheduled, so this also
        // drops the no-op jobs and lets scheduleJob reuse the same job keys.
        scheduler.unscheduleJobs(new ArrayList<TriggerKey>(triggers));
    }

    private Set<TriggerKey> getTriggersForModule(String module) throws SchedulerException {
        GroupMatcher<TriggerKey> matcher = GroupMatcher.groupEquals(module);
        return scheduler.getTriggerKeys(matcher);
    }

    private List<String> getModulesNamesWithScheduledTriggers() throws SchedulerException {
        // Trigger groups equal module names, so this lists every module that has at least one
        // trigger.
        return scheduler.getTriggerGroupNames();
    }

    /**
     * Replaces rather than merges: all of the module's triggers are removed, then one trigger is
     * scheduled per entry with the key as its id, e.g. key 7 becomes trigger "7" in the module's
     * group. An empty map just clears the module. If a scheduling call fails, earlier entries stay
     * scheduled.
     */
    public synchronized void updateSchedulesForModule(String module, Map<Long, BaseTrigger> triggersMapping) throws Exception {
        unscheduleJobsForModule(module);
        for (Map.Entry<Long, BaseTrigger> entry : triggersMapping.entrySet()) {
            scheduleJob(module, entry.getKey().toString(), entry.getValue());
        }
    }

    /**
     * Prints one line per trigger to standard output, e.g. "trigger id: 7 module: m start time:
     * ..."; a SchedulerException is printed and swallowed.
     */
    public void dumpTriggers() {
        try {
            List<String> modules = getModulesNamesWithScheduledTriggers();
            for (String module : modules) {
                Set<TriggerKey> triggerKeys = getTriggersForModule(module);
                for (TriggerKey key : triggerKeys) {
                    Trigger trigger = scheduler.getTrigger(key);
                    StringBuilder sb = new StringBuilder();
                    sb.append("trigger id: ").append(key.getName());
                    sb.append(" module: ").append(key.getGroup());
                    if (trigger.getStartTime() != null) {
                        sb.append(" start time: ").append(trigger.getStartTime().toString());
                    }
                    if (trigger.getEndTime() != null) {
                        sb.append(" end time: ").append(trigger.getEndTime().toString());
                    }
                    System.out.println(sb.toString());
                }
            }
        } catch (SchedulerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * repeatCount selects the shape: 0 gives a one-shot trigger, -1 repeats forever (Quartz's
     * REPEAT_INDEFINITELY), and any other value repeats that many times after the first firing.
     * Times are epoch milliseconds.
     */
    private Trigger defineTrigger(String moduleName, String jobName, BaseTrigger trgr) {
        SimpleTrigger result;
        if (trgr.repeatCount == 0) {//onetime trigger
            // With no startAt, TriggerBuilder starts the trigger at the current time.
            if (trgr.startTime == 0) { // trigger to be executed imeadiatly
                result = (SimpleTrigger) TriggerBuilder.newTrigger().withIdentity(jobName, moduleName).withSchedule(
                        SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()).build();
            } else {
                result = (SimpleTrigger) TriggerBuilder.newTrigger().withIdentity(jobName, moduleName).startAt(new java.util.Date(trgr.startTime)).withSchedule(
                        SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionNextWithRemainingCount()).build();
            }
        } else if (trgr.repeatCount == -1) {// indefinitelly trigger
            // The interval is converted to seconds, then to milliseconds; e.g. 90 seconds gives
            // 90000 ms.
            long msec = TimeIntervalUtils.getSecondsFromTimeInterval(trgr.interval) * 1000;
            // An endTime of 0 means no end. Otherwise, no firing happens after that instant.
            if (trgr.endTime == 0) {//no limit
                result = (SimpleTrigger) TriggerBuilder.newTrigger().withIdentity(jobName, moduleName).startAt(new java.util.Date(trgr.startTime)).withSchedule(
                        SimpleScheduleBuilder.simpleSchedule().withIntervalInMilliseconds(msec).withMisfireHandlingInstructionNextWithRemainingCount().withRepeatCount(trgr.repeatCount)).build();
            } else {// limit to end time
                result = (SimpleTrigger) TriggerBuilder.newTrigger().withIdentity(jobName, moduleName).startAt(new java.util.Date(trgr.startTime)).withSchedule(
                        SimpleScheduleBuilder.simpleSchedule().withIntervalInMilliseconds(msec).withMisfireHandlingInstructionNextWithRemainingCount().withRepeatCount(
                        trgr.repeatCount)).endAt(
                        new java.util.Date(trgr.endTime)).build();
            }
        } else { // limit to repeat count
            // For example, repeatCount 3 with 60000 ms fires at the start time and then 1, 2 and 3
            // minutes later: four firings in all.
            long msec = TimeIntervalUtils.getSecondsFromTimeInterval(trgr.interval) * 1000;
            result = (SimpleTrigger) TriggerBuilder.newTrigger().withIdentity(jobName, moduleName).startAt(new java.util.Date(trgr.startTime)).withSchedule(
                    SimpleScheduleBuilder.simpleSchedule().withIntervalInMilliseconds(msec).withMisfireHandlingInstructionNextWithRemainingCount().withRepeatCount(trgr.repeatCount)).build();
        }
        return result;
    }

    private JobDetail defineNotOPJob(String moduleName, String jobName) {
        // Every trigger gets a NoOpJob; the real work happens in the listener callbacks, not in
        // the job.
        return defineJob(NoOpJob.class, moduleName, jobName);
    }

    private JobDetail defineJob(Class<? extends Job> jobClass, String moduleName, String jobName) {
        return JobBuilder.newJob(jobClass).withIdentity(jobName, moduleName).build();
    }

    /**
     * Events for a module with no registered listener are dropped. The callback runs on the Quartz
     * thread while the map lock is held, so a slow listener delays registrations and other
     * deliveries.
     */
    private void sendEvent(TriggerExecution trgrExec, boolean triggerFired) {
        String moduleName = trgrExec.moduleName;
        synchronized (listeners) {
            if (!listeners.containsKey(moduleName)) {
                return;
            }
            if (triggerFired) {
                listeners.get(moduleName).scheduleTriggered(trgrExec);
            } else {
                listeners.get(moduleName).scheduleMisfired(trgrExec);
            }
        }

    }

    @Override
    public String getName() {
        return IDENTIFICATION;
    }

    @Override
    public void triggerFired(Trigger trgr, JobExecutionContext jec) {
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, "trigger {0} configured for {1} fired", new String[]{trgr.getKey().getName(), trgr.getKey().getGroup()});
        }
        // The fire time is when the trigger actually fired and the scheduled fire time is when it
        // was planned; their difference is the delay.
        sendEvent(new TriggerExecution(
                trgr.getKey().getName(),
                trgr.getKey().getGroup(),
                jec.getFireTime().getTime(),
                jec.getScheduledFireTime().getTime()), true);
    }

    @Override
    public boolean vetoJobExecution(Trigger trgr, JobExecutionContext jec) {
        // Returning true vetoes every job execution, so the NoOpJob bodies do not run. Quartz
        // calls triggerFired before asking, so listeners are still notified.
        return true;
    }

    @Override
    public void triggerMisfired(Trigger trgr) {
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, "trigger {0} configured for {1} misfired", new String[]{trgr.getKey().getName(), trgr.getKey().getGroup()});
        }
        // A misfire carries no execution context: the fire time is the current time and the
        // scheduled fire time is 0.
        sendEvent(new TriggerExecution(
                trgr.getKey().getName(),
                trgr.getKey().getGroup(),
                System.currentTimeMillis(),
                0), false);
    }

    @Override
    public void triggerComplete(Trigger trgr, JobExecutionContext jec, Trigger.CompletedExecutionInstruction cei) {
    }
}
