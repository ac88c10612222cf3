/*
 * Represents one scheduled poll of a pollable and, when its timer fires, hands itself to the
 * Poller's queue rather than polling directly. The constructor resolves the owning agent from the
 * pollable's root device and notes whether it uses SNMP, which isPollable uses to hold back SNMP
 * tasks for unreachable agents.
 */
package com.renvaza.ihivision.poller;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.psm.Agent;

import java.util.Date;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Timer-Task, der beim Ablauf in die Queue des Pollers eingestellt wird. Der Task wird beim PollQueueExecutor
 * registriert und dort ausgeführt.
 */

public class PollTask extends TimerTask {
    private static final Logger LOGGER = LogHelper.getMyLogger(PollTask.class);
    /**
     * Shared counter for id; each constructor call takes the current value and increments it, so
     * ids number tasks in creation order.
     */
    static private int POLL_TASK_ID = 0;

    public final HiVisionModel model;
    public final Pollable pollable;
    public final Agent agent;
    public final boolean urgent;
    public final boolean reachability;

    /**
     * Stays at the epoch until run() enqueues the task, so before then calcExecutionDelay returns
     * the milliseconds since the epoch.
     */
    public Date timerExecutionDate = new Date(0);
    public int id = 0;
    public boolean isSnmpProtocol = true;
    public boolean invalid = false;
    public final String name;

    public PollTask(Pollable pollable, HiVisionModel model, boolean urgent, boolean reachability) {
        this.pollable = pollable;
        this.model = model;
        this.urgent = urgent;
        this.reachability = reachability;
        this.id = POLL_TASK_ID++;
        Device rootDevice = pollable.getRootDevice();
        // The agent is fixed at construction; PollQueueExecutor compares it by identity to keep
        // one active task per agent.
        this.agent = rootDevice.getProject().getAgentList().getAgentForDevice(rootDevice);
        this.isSnmpProtocol = pollable.isSnmpRequest();
        this.name = pollable.getDescriptionLabel();
    }

    /**
     * A non-SNMP task is always pollable; an SNMP task is pollable only while its agent was
     * reachable via SNMP.
     */
    public boolean isPollable() {
        return !isSnmpProtocol || (isSnmpProtocol && this.agent.wasReachableSnmp());
    }

    // Prüft den Zustand des Pollers und des Pollables und stellt den Task in die Poller Queue ein
    @Override
    public void run() {
        // The checks run in order and each returns early: an inactive poller, a disabled poller
        // and an invalid flag leave the task registered, while an invalid pollable is also removed
        // from polling.
        if (!Poller.getPollingStarted()) // vor dem Start des Pollings nicht ausführen
            return;
        if (Poller.isDisabled()) {
            LOGGER.severe("##### PollTask.run(): Poller disabled");
            return;
        }
        if (this.pollable == null) {
            LOGGER.severe("##### PollTask.run(): pollable==null");
            Poller.getPoller().removePolling(this);
            return;
        }
        if (!pollable.isValid()) {
            LOGGER.log(Level.FINE, "##### PollTask.run(): pollable not valid! IP addr: {0}, Property: {1}", new Object[]{this.agent.getIpAddr(), pollable.getDescriptionLabel()});
            Poller.getPoller().removePolling(this);
            return;
        }
        if (this.invalid) {
            LOGGER.severe("##### PollTask.run(): pollable invalid!");
            return;
        }
        // Stamped just before enqueuing, so calcExecutionDelay measures the time since the task
        // entered the queue.
        this.timerExecutionDate = new Date();
        Poller.getPoller().addPollTaskToQueue(this); // in die Poller Queue einstellen
    }

    // Zeit in ms seit der letzten Timer-Ausführung
    public long calcExecutionDelay() {
        return new Date().getTime() - this.timerExecutionDate.getTime();
    }

    /**
     * Used in log messages and in the queue listing of PollQueueExecutor.getPollingQueueStr.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Pollable: ").append(this.pollable.getId());
        sb.append(", id: ").append(this.id);
        sb.append(", agent: ").append(this.agent.getIpAddrWithSnmpPort());
        sb.append(", property: ").append(this.name);
        sb.append(", urgent: ").append(this.urgent);
        sb.append(", reachability: ").append(this.reachability);
        sb.append(", isSnmpProtocol: ").append(this.isSnmpProtocol);
        sb.append(", invalid: ").append(this.invalid);
        return sb.toString();
    }
}
