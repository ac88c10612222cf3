/*
 * Queues poll tasks and runs them on a fixed thread pool so that at most one task per agent is
 * active at a time. addPollTask appends a task (or counts it as dropped if the same instance is
 * already queued) and then calls tryExecuteNextPollTask, which moves tasks from pollQueue into
 * pollTasksByAgent and the pool until the pool is full or no task qualifies. Each finished task
 * frees its agent's entry and starts the next round from the worker thread. init must be called
 * before any task is added, because threadPoolExecutor is null until then. Queue state and
 * counters are guarded by one write lock in syncer.
 */
package com.renvaza.ihivision.poller;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.locks.GenericReadWriteLock;
import com.renvaza.ihivision.psm.Agent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Jeder Poller hat eine eigene Queue mit mehreren Thread. Poller werden aus der Queue in Threads ausgeführt. Threads: q => ReachabilityPoller q => PropertyPoller
 *
 */
public class PollQueueExecutor {

    private static final Logger LOGGER = LogHelper.getMyLogger(PollQueueExecutor.class);
    /**
     * Waiting tasks in arrival order; getNextPollTask scans from the front, so older tasks of idle
     * agents run first.
     */
    private final List<PollTask> pollQueue = new ArrayList<PollTask>(); // Polling Operationen, die noch nicht ausgeführt werden
    private ThreadPoolExecutor threadPoolExecutor = null; // ausgeführte PollTasks
    private int threadPoolSize;
    private int pollTasksCompleted = 0; // nur wegen Statistik
    /**
     * Active tasks keyed by agent; its size is the number of occupied pool slots, and a key here
     * blocks any further task of that agent.
     */
    private final Map<Agent, PollTask> pollTasksByAgent = Collections.synchronizedMap(new HashMap<Agent, PollTask>());
    /**
     * When false, getNextPollTask skips tasks whose SNMP agent was not reachable, so they stay
     * queued.
     */
    private final boolean isReachabilityPoller;
    /**
     * actPollingOps and droppedPollingOps count up until calcPollingOpsLastMin moves them into the
     * LastMin fields and resets them.
     */
    private int actPollingOps = 0; // Anzahl der Polling Operationen in der laufenden Minute
    private int pollingOpsLastMin = 0; // Anzahl der Polling Operationen während der letzten Minute
    private int droppedPollingOpsLastMin = 0;
    private int droppedPollingOps = 0;
    /**
     * Per-agent drop totals are never reset and grow with each duplicate submission.
     */
    private final Map<Agent, Integer> droppedPollingOpsPerAgent = new HashMap<Agent, Integer>();
    private final GenericReadWriteLock syncer = new GenericReadWriteLock("PollQueueExecutor");


    public PollQueueExecutor(boolean isReachabilityPoller) {
        this.isReachabilityPoller = isReachabilityPoller;
    }

    /**
     * Sets both the pool and the limit checked by tryExecuteNextPollTask; the pool size equals the
     * limit, so handed-over tasks never wait inside the executor.
     */
    public void init(int threadPoolSize, ThreadFactory factory) {
        this.threadPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadPoolSize, factory);
        this.threadPoolSize = threadPoolSize;
    }

    public void addPollTask(PollTask pollTask) {
        final Lock wl = syncer.writeLock();

        try {
            // In die PollQueue schreiben
            if (!pollQueue.contains(pollTask))
                pollQueue.add(pollTask);
            else {
                // PollTask ist bereits in Poller Queue => man dropt das PollTask
                if (pollTask.isPollable()) {
                    // Only drops of tasks that could run now count toward the per-minute
                    // statistic; the per-agent counter below counts every drop.
                    droppedPollingOps++;
                }
                // A missing entry is treated as zero before incrementing, so the first drop for an
                // agent stores 1.
                Integer dropCounter = droppedPollingOpsPerAgent.get(pollTask.agent);
                if (dropCounter == null) {
                    dropCounter = 0;
                }
                dropCounter += 1;
                droppedPollingOpsPerAgent.put(pollTask.agent, dropCounter);
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "Dropped polling Operation: {0}", pollTask);
                    for (Agent agent : droppedPollingOpsPerAgent.keySet()) {
                        dropCounter = droppedPollingOpsPerAgent.get(agent);
                        LOGGER.log(Level.FINE, "   Agent: {0}, drops: {1}", new Object[]{agent.getIpAddrWithSnmpPort(), dropCounter});
                    }
                }
            }
        } finally {
            wl.unlock();
        }

        // Called after releasing the lock, because getNextPollTask takes the lock itself.
        tryExecuteNextPollTask();
    }

    /**
     * Removes only a task still waiting in the queue; a task already handed to the pool keeps
     * running and the result is false.
     */
    public boolean removePollTask(PollTask pollTask) {

        final Lock wl = syncer.writeLock();
        try {
            return pollQueue.remove(pollTask);
        } finally {
            wl.unlock();
        }
    }

    public void removeAllPollTasksForAgent(Agent agent) {
        final Lock wl = syncer.writeLock();
        try {

            for (Iterator<PollTask> pollTaskIterator = pollQueue.iterator(); pollTaskIterator.hasNext(); ) {
                PollTask pollTask = pollTaskIterator.next();
                // Agents are compared by identity, not equals.
                if (pollTask.agent == agent) {
                    pollTaskIterator.remove();
                }
            }
        } finally {
            wl.unlock();
        }
    }

    /**
     * Checks only waiting tasks, not the one currently running for the agent.
     */
    public boolean hasPollTasksForAgent(Agent agent) {
        final Lock wl = syncer.writeLock();
        try {
            // Pollable in Queue gefragt?
            for (Iterator<PollTask> pollTaskIterator = pollQueue.iterator(); pollTaskIterator.hasNext(); ) {
                PollTask pollTask = pollTaskIterator.next();
                if (pollTask.agent == agent) {
                    return true;
                }
            }
            return false;
        } finally {
            wl.unlock();
        }
    }

    /**
     * Unlike hasPollTasksForAgent, also includes the agent's running task, appended after the
     * queued ones.
     */
    public List<PollTask> getAllPollTasksForAgent(Agent agent) {
        final Lock wl = syncer.writeLock();
        try {
            List<PollTask> ret = new ArrayList<>();
            // Pollables in Queue gefragt?
            for (PollTask pollTask : pollQueue) {
                if (pollTask.agent == agent) {
                    ret.add(pollTask);
                }
            }
            // Pollables in ThreadPool gefragt?
            PollTask activeTask;
            if ((activeTask = pollTasksByAgent.get(agent)) != null) {
                ret.add(activeTask);
            }
            return ret;
        } finally {
            wl.unlock();
        }
    }

    /**
     * Example with pool size 2 and queue A1, A2, B1: A1 is taken (size 1), A2 is skipped because
     * agent A is active, B1 is taken (size 2), and the loop stops. When A1 finishes, A's entry is
     * removed and this method then picks A2.
     */
    public void tryExecuteNextPollTask() {
        // ThreadPool vollständig ausgelastet?
        while (getExecutorSize() < threadPoolSize) {
            // A null result also occurs when tasks remain but every one belongs to an active agent
            // or is not pollable.
            PollTask nextPollTask = getNextPollTask();
            if (nextPollTask == null) {  // Poller Queue leer
                return; //   warten auf das nächste Polling
            }
            executePollTask(nextPollTask);
        }

    }

    private void executePollTask(final PollTask pollTask) {
        // getNextPollTask has already put this entry, so this put leaves the map size unchanged.
        pollTasksByAgent.put(pollTask.agent, pollTask);
        this.threadPoolExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PollInfoPrinter.printPollInfo(pollTask);
                            pollTask.pollable.getExecutor().poll(pollTask.model, pollTask.pollable);
                            // Counted only when poll returns normally; tasks that throw are logged
                            // and not counted.
                            pollTasksCompleted++;
                            actPollingOps++;
                        } catch (Exception e) {
                            LOGGER.log(Level.WARNING, "ERROR: {0}, pollTask.model: {1}, pollTask.pollable: {2}", new Object[]{e.toString(), pollTask.model, pollTask.pollable});
                            LOGGER.log(Level.WARNING, ExceptionUtilities.getStackTraceBranchString(e));
                        } finally {
                            // Runs even after an exception, so a failing poll never keeps its
                            // agent blocked or its slot occupied.
                            pollTasksByAgent.remove(pollTask.agent);
                            // Refills the freed slot from the worker thread; otherwise waiting
                            // tasks would start only on the next addPollTask.
                            tryExecuteNextPollTask(); // nächsten PollTask ausführen
                        }
                    }
        });
    }

    /**
     * Queued tasks are discarded, while tasks already running in the pool are allowed to finish.
     */
    public void shutdown() {
        final Lock wl = syncer.writeLock();
        try {
            this.threadPoolExecutor.shutdown();
            pollQueue.clear();
        } finally {
            wl.unlock();
        }
    }

    // Gibt aus der Queue den nächsten PollTask von einem Agent zurück
    private PollTask getNextPollTask() {
        final Lock wl = syncer.writeLock();
        try {
            // erste Poller Operation von einem inaktiven Agent annehmen
            for (Iterator<PollTask> pollTaskIterator = pollQueue.iterator(); pollTaskIterator.hasNext(); ) {
                PollTask pollTask; // PollTask aus der Poll Queue
                pollTask = pollTaskIterator.next();
                boolean agentActive;
                agentActive = pollTasksByAgent.get(pollTask.agent) != null;
                // For the reachability poller, any task of an idle agent qualifies; otherwise the
                // task must also be pollable.
                boolean execTask = !agentActive && (isReachabilityPoller || !isReachabilityPoller && pollTask.isPollable());
                if (execTask) {
                    pollTaskIterator.remove();
                    // The agent is marked active while the lock is still held, so a concurrent
                    // call cannot pick a second task for it.
                    pollTasksByAgent.put(pollTask.agent, pollTask);
                    return pollTask;
                }
            }
            return null;
        } finally {
            wl.unlock();
        }
    }

    public int getExecutorSize() {
        return pollTasksByAgent.size();
    }

    /**
     * With true it counts queued tasks that could run now, and with false those waiting for their
     * SNMP agent to become reachable.
     */
    public int getQueueSize(boolean pollable) {
        final Lock wl = syncer.writeLock();
        try {
            int size = 0;
            for (PollTask pollTask : pollQueue)
                if (pollable == pollTask.isPollable())
                    size++;
            return size;
        } finally {
            wl.unlock();
        }
    }

    public int getPollTasksCompleted() {
        return pollTasksCompleted;
    }

    /**
     * Rolls both counters: the LastMin values become the counts since the previous call, and the
     * running counts restart at zero.
     */
    public void calcPollingOpsLastMin() {
        final Lock wl = syncer.writeLock();
        try {
            pollingOpsLastMin = actPollingOps;
            actPollingOps = 0;
            droppedPollingOpsLastMin = droppedPollingOps;
            droppedPollingOps = 0;
            LOGGER.log(Level.FINE, "Last minute: pollingOps: {0}, dropped: {1}", new Object[]{pollingOpsLastMin, droppedPollingOpsLastMin});
        } finally {
            wl.unlock();
        }
    }

    public int getPollingOpsLastMin() {
        final Lock wl = syncer.writeLock();
        try {
            return pollingOpsLastMin;
        } finally {
            wl.unlock();
        }
    }

    public int getDroppedPollingOpsLastMin() {
        final Lock wl = syncer.writeLock();
        try {
            return droppedPollingOpsLastMin;
        } finally {
            wl.unlock();
        }
    }

    /**
     * Builds the text written by PollInfoPrinter.printpollerQueue: running tasks first, then
     * queued tasks in queue order.
     */
    public String getPollingQueueStr() {
        StringBuilder sb = new StringBuilder();
        sb.append("ThreadPool:\n");
        PollTask pollTask;
        for (Agent agent : pollTasksByAgent.keySet()) {
            pollTask = pollTasksByAgent.get(agent);
            sb.append(pollTask.toString()).append("\n");
        }
        final Lock wl = syncer.writeLock();
        try {
            sb.append("Queue:\n");

            for (Iterator<PollTask> pollTaskIterator = pollQueue.iterator(); pollTaskIterator.hasNext(); ) {
                sb.append(pollTaskIterator.next().toString()).append("\n");
            }
        } finally {
            wl.unlock();
        }
        return sb.toString();
    }

    /**
     * pollQueue.size() is read without the lock, while the two getQueueSize calls take it for
     * their own counts.
     */
    public String getDebugInfoStr() {
        return "Size pollQueue: " + pollQueue.size() +
                ", Size pollTaskMap: " + pollTasksByAgent.size() +
                ", Size droppedPollingOpsMap: " + droppedPollingOpsPerAgent.size() +
                ", Executor: " + getExecutorSize() +
                ", Active: " + getQueueSize(true) +
                ", Sleeping: " + getQueueSize(false) +
                ", Completed: " + getPollTasksCompleted();
    }
}
