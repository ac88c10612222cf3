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
 * Timer callback that does no polling itself: each firing runs the guards below and, if they all
 * pass, hands this task to the Poller's queue.
 */
public class PollTask extends TimerTask {

	private static final Logger LOGGER = LogHelper.getMyLogger(PollTask.class);

	private static int POLL_TASK_ID = 0;

	public final Pollable pollable;
	public final HiVisionModel model;
	public final Agent agent;
	public final boolean urgent;
	public final boolean reachability;
	/**
	 * Epoch until the first queued run, so calcExecutionDelay before then returns milliseconds
	 * since 1970.
	 */
	public Date timerExecutionDate = new Date(0L);
	public int id = 0;
	public boolean isSnmpProtocol = true;
	public boolean invalid = false;
	public final String name;

	public PollTask(final Pollable pollable, final HiVisionModel model, final boolean urgent,
			final boolean reachability) {
		this.pollable = pollable;
		this.model = model;
		this.urgent = urgent;
		this.reachability = reachability;

		// Takes the counter's value before the increment, so the first task gets id 0.
		id = POLL_TASK_ID++;

		Device d = pollable.getRootDevice();
		// The agent is looked up once, from the root device's project, and kept for the task's
		// lifetime.
		agent = d.getProject().getAgentList().getAgentForDevice(d);
		isSnmpProtocol = pollable.isSnmpRequest();

		name = pollable.getDescriptionLabel();
	}

	/**
	 * Non-SNMP poll tasks are always pollable; SNMP poll tasks only while
	 * the agent was reachable via SNMP.
	 * @return true if this poll task may be polled
	 */
	public boolean isPollable(){
		return !isSnmpProtocol || (isSnmpProtocol && agent.wasReachableSnmp());
	}

	@Override
	public void run() {
		// Do not add the pollTask to the queue if the Poller is not started.
		if (Poller.getPollingStarted() == false) {
			return;
		}

		// Do not add the pollTask to the queue if the Poller is disabled.
		if (Poller.isDisabled()) {
			LOGGER.severe("##### PollTask.run(): Poller disabled");
			return;
		}

		// Do not add the pollTask to the queue if pollable==null
		if (pollable == null) {
			LOGGER.severe("##### PollTask.run(): pollable==null");
			Poller.getPoller().removePolling(this);
			return;
		}

		// Do not add this pollTask to the queue if its pollable is not valid.
		if (!pollable.isValid()) {
			LOGGER.log(Level.FINE, "##### PollTask.run(): pollable not valid! IP addr: {0}, Property: {1}", new Object[]{agent.getIpAddr(), pollable.getDescriptionLabel()});
			Poller.getPoller().removePolling(this);
			return;
		}

		// Unlike the two checks above, this skips only the current firing and leaves the polling
		// registered.
		if (invalid) {
			LOGGER.severe("##### PollTask.run(): pollable invalid!");
			return;
		}

		// Add the pollTask to the queue.
		timerExecutionDate = new Date();
		Poller.getPoller().addPollTaskToQueue(this);
	}

	/**
	 * For example, stamped at 1000 ms and called at 1250 ms, this returns 250.
	 */
	public long calcExecutionDelay() {
		return new Date().getTime() - timerExecutionDate.getTime();
	}

	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append("Pollable: ").append(pollable.getId());
		ret.append(", id: ").append(id);
		ret.append(", agent: ").append(agent.getIpAddrWithSnmpPort());
		ret.append(", property: ").append(name);
		ret.append(", urgent: ").append(urgent);
		ret.append(", reachability: ").append(reachability);
		ret.append(", isSnmpProtocol: ").append(isSnmpProtocol);
		ret.append(", invalid: ").append(invalid);
		return ret.toString();
	}
}
