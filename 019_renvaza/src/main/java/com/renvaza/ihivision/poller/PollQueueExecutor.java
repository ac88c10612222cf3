/*
 * Queues poll tasks and runs them on a fixed thread pool, with at most one task per agent running
 * at a time. addPollTask queues a task unless an equal one is already waiting, which counts as
 * dropped, and then fills the free pool slots. Each finished task frees its agent and fills the
 * slots again, so the queue keeps draining without an outside scheduler. The queue and the
 * counters are guarded by the syncer write lock, and the running tasks are tracked in
 * pollTasksByAgent, whose size is the pool's current load. init must run before any task is added,
 * because the pool is created there.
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

public class PollQueueExecutor {
    // shared attributes:
    private static final Logger LOGGER = LogHelper.getMyLogger(PollQueueExecutor.class);

    /**
     * Tasks waiting to run, in insertion order. getNextPollTask takes the first eligible task, not
     * simply the first one.
     */
    private final List<PollTask> pollQueue = new ArrayList<>();
    private ThreadPoolExecutor threadPoolExecutor = null;
    private int threadPoolSize;
    private int pollTasksCompleted = 0;           // just for statistics
    /**
     * The task now running for each agent. Its size is compared with threadPoolSize to decide
     * whether another task may start.
     */
    private final Map<Agent, PollTask> pollTasksByAgent =
                Collections.synchronizedMap(new HashMap<Agent,PollTask>());
    /**
     * When true, tasks are started even if they are not pollable.
     */
    private final boolean isReachabilityPoller;
    
    // used local:
    private int actPollingOps = 0;
    private int pollingOpsLastMin = 0;
    private int droppedPollingOpsLastMin = 0;
    private int droppedPollingOps = 0;
    /**
     * Per-agent drop counts since construction. Unlike droppedPollingOps, these are never reset.
     */
    private final Map<Agent, Integer> droppedPollingOpsPerAgent = new HashMap<>();
    private final GenericReadWriteLock syncer = new GenericReadWriteLock("PollQueueExecutor");

    public PollQueueExecutor(boolean isReachabilityPoller) {
        this.isReachabilityPoller = isReachabilityPoller;
    }
    
    public void init(int threadPoolSize, ThreadFactory threadFactory) {
        // Runs at most threadPoolSize tasks at once; with a size of 0, tryExecuteNextPollTask
        // never starts anything.
        threadPoolExecutor = (ThreadPoolExecutor)Executors.newFixedThreadPool(threadPoolSize, threadFactory);
        this.threadPoolSize = threadPoolSize;
    }
    
    public void addPollTask(PollTask pollTask) {
        Lock l = syncer.writeLock();
        try {
            // Duplicates are found with equals. A duplicate adds to the per-minute drop count only
            // if it is pollable, but always adds to the per-agent count.
            if (!pollQueue.contains(pollTask)) {
                pollQueue.add(pollTask);
            } else {
                if (pollTask.isPollable()) {
                    droppedPollingOps++;
                }
                Integer count = droppedPollingOpsPerAgent.get(pollTask.agent);
                if (count == null) {
                    count = 0;
                }
                count++;
                droppedPollingOpsPerAgent.put(pollTask.agent, count);
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "Dropped polling Operation: {0}", pollTask);
                    for (Agent agent : droppedPollingOpsPerAgent.keySet()) {
                        Integer drops = droppedPollingOpsPerAgent.get(agent);
                        LOGGER.log(Level.FINE, "   Agent: {0}, drops: {1}", new Object[]{agent.getIpAddrWithSnmpPort(), drops});
                    }
                }
            }
        } finally {
            l.unlock();
        }
        // Called after unlocking because it takes the lock again in getNextPollTask.
        tryExecuteNextPollTask();
    }
    
    public boolean removePollTask(PollTask pollTask) {
        Lock l = syncer.writeLock();
        try {
            return pollQueue.remove(pollTask);
        } finally {
            l.unlock();
        }
    }
    
    public void removeAllPollTasksForAgent(Agent agent) {
        Lock l = syncer.writeLock();
        try {
            for (Iterator<PollTask> it = pollQueue.iterator(); it.hasNext(); ) {
                PollTask pe = it.next();
                // Matches by identity (==), while addPollTask and removePollTask use equals.
                if (pe.agent == agent) {
                    it.remove();
                }
            }
        } finally {
            l.unlock();
        }
    }

    public boolean hasPollTasksForAgent(Agent agent) {
        Lock l = syncer.writeLock();
        try {
            for (PollTask pollTask : pollQueue) {
                if (pollTask.agent == agent) {
                    return true;
                }
            }
            return false;
        } finally {
            l.unlock();
        }
    }

    public List<PollTask> getAllPollTasksForAgent(Agent agent) {
        Lock l = syncer.writeLock();
        try {
            List<PollTask> ret = new ArrayList<>();
            for (PollTask pollTask : pollQueue) {
                if (pollTask.agent == agent) {
                    ret.add(pollTask);
                }
            }
            PollTask pt;
            // The running task for the agent is added after the queued ones.
            if ((pt = pollTasksByAgent.get(agent)) != null) {
                ret.add(pt);
            }
            return ret;
        } finally {
            l.unlock();
        }
    }
    
    public void tryExecuteNextPollTask() {
        // Example with pool size 2, queue [A1, A2, B1] and nothing running: A1 starts, A2 is
        // skipped because agent A is busy, B1 starts, and the loop ends because two agents are now
        // busy.
        while(getExecutorSize() < threadPoolSize) {
            PollTask pollTask = getNextPollTask();
            if (pollTask == null) {
                break;
            }
            executePollTask(pollTask);
        }
    }
    
    private void executePollTask(final PollTask pollTask) {
        // The task is registered before it is submitted, so a finished task is always removed from pollTasksByAgent.
        pollTasksByAgent.put(pollTask.agent, pollTask);
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PollInfoPrinter.printPollInfo(pollTask);
                    PollingExecutor executor = pollTask.pollable.getExecutor();
                    executor.poll(pollTask.model,pollTask.pollable);
                    // Counted only when poll returns normally; a failed poll is logged and not
                    // counted.
                    pollTasksCompleted++;
                    actPollingOps++;
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "ERROR: {0}, pollTask.model: {1}, pollTask.pollable: {2}", new Object[]{e.toString(), pollTask.model, pollTask.pollable});
                    LOGGER.log(Level.WARNING, ExceptionUtilities.getStackTraceBranchString(e));
                } finally { 
                    // Frees the agent even after an exception, then pulls the next task into the
                    // freed slot.
                    pollTasksByAgent.remove(pollTask.agent);
                    tryExecuteNextPollTask();
                }
            }
        });

    }
    
    public void shutdown() {
        Lock l = syncer.writeLock();
        try {
            threadPoolExecutor.shutdown();
            // Tasks already handed to the pool are not removed; shutdown lets them finish.
            pollQueue.clear();
        } finally {
            l.unlock();
        }
    }

    
    private PollTask getNextPollTask() {
        Lock l = syncer.writeLock();
        try {
            for (Iterator<PollTask> it = pollQueue.iterator(); it.hasNext(); ) {
                PollTask pollTask = it.next();
                // skip agents that are being polled and, unless this is the reachability poller, tasks that are not pollable
                if (pollTasksByAgent.get(pollTask.agent) != null || (!(isReachabilityPoller || pollTask.isPollable()))) {
                    continue;
                }
                // Removing the task and registering its agent under the same lock keeps a
                // concurrent caller from starting a second task for that agent.
                it.remove();
                pollTasksByAgent.put(pollTask.agent, pollTask);
                return pollTask;
            }
            return null;
        } finally {
            l.unlock();
        }
    }

    public int getExecutorSize() {
        return pollTasksByAgent.size();
    }

    /**
     * 
     * @param active true means active-count else sleeping-count
     * @return the number of active or sleeping pollables
     */
    public int getQueueSize(boolean active) {
        // true counts pollable queued tasks and false counts the rest; running tasks are not
        // counted.
        Lock l = syncer.writeLock();
        try {
            int ret = 0;
            for (PollTask pollTask : pollQueue) {
                if (active == pollTask.isPollable()) {
                    ret++;
                }
            }
            return ret;
        } finally {
            l.unlock();
        }
    }
    
    public int getPollTasksCompleted() {
        return pollTasksCompleted;
    }
    
    public void calcPollingOpsLastMin() {
        Lock l = syncer.writeLock();
        try {
            // Turns the running counters into the "last minute" values and resets them. This
            // assumes it is called about once per minute.
            pollingOpsLastMin = actPollingOps;
            actPollingOps = 0;
            droppedPollingOpsLastMin = droppedPollingOps;
            droppedPollingOps = 0;
            LOGGER.log(Level.FINE, "Last minute: pollingOps: {0}, dropped: {1}", new Object[]{pollingOpsLastMin, droppedPollingOpsLastMin});
        } finally {
            l.unlock();
        }       
    }
    
    public int getPollingOpsLastMin() {
        Lock l = syncer.writeLock();
        try {
            return pollingOpsLastMin;
        } finally {
            l.unlock();
        }
    }
    
    public int getDroppedPollingOpsLastMin() {
        Lock l = syncer.writeLock();
        try {
            return droppedPollingOpsLastMin;
        } finally {
            l.unlock();
        }
    }

    public String getPollingQueueStr() {
        StringBuilder ret = new StringBuilder();
        ret.append("ThreadPool:\n");
        // The running part is read from the synchronized map without the syncer lock; only the
        // queue part is read under the lock.
        for (Agent agent : pollTasksByAgent.keySet()) {
            PollTask pe = pollTasksByAgent.get(agent);
            ret.append(pe.toString()).append("\n");
        }
        Lock l = syncer.writeLock();
        try {
            ret.append("Queue:\n");
            for (PollTask pollTask : pollQueue) {
                ret.append(pollTask.toString()).append("\n");
            }
        } finally {
            l.unlock();
        }
        return ret.toString();
    }
    
    public String getDebugInfoStr() {
            // getQueueSize takes the write lock, so this must not be called while the calling
            // thread holds syncer.
            return "Size pollQueue: " + pollQueue.size() + 
                ", Size pollTaskMap: " + pollTasksByAgent.size() + 
                ", Size droppedPollingOpsMap: " + droppedPollingOpsPerAgent.size() +
                ", Executor: " + getExecutorSize() +
                ", Active: " + getQueueSize(true) + 
                ", Sleeping: " + getQueueSize(false) +
                ", Completed: " + getPollTasksCompleted();
    }
}
