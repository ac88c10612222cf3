package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.ActionParamsBaseMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;

import com.renvaza.ihivision.psm.Agent;

import java.util.concurrent.locks.Lock;

/**
 * General class for handling actions on the model. It includes all methods
 * which are necessary for the task of the ActionHandler.
 * 
 * 
 */
public class ActionHandler {

	/** The underlying model */
	private final HiVisionModel model;

	/**
	 * Standard constructor for ActionHandler. A new ActionHandler is
	 * instantiated for the given model.
	 * 
	 * @param model
	 */
	public ActionHandler(final HiVisionModel model) {
		this.model = model;
	}

	/**
	 * Runs an action belonging to the specified PSM on a device. The
	 * PsmHandler.performAction() of the PSM of the device is called for running
	 * the Action.
	 * 
	 * @param dev
	 *            The device where the action is run
	 * @param p
	 *            The PSM of the action
	 * @param parameters
	 *            The parameters to the Action which will be executed
	 * @return ActionRetValsBaseMgmt
	 */
	public ActionRetValsBaseMgmt runAction(final Device dev, final Psm p,
	        final ActionParamsBaseMgmt parameters) {
		// The model container is built anew from the device on every call.
		return p.getPsmHandler().performAction(getAgent(dev).getAgentId(),
		        dev.getDevice().buildModelContainerMgmt().getModelContainer().getModelContainerId(),
		        parameters);
	}

	/**
	 * Gets the Agent for a specified device
	 * 
	 * @param dev
	 *            The device whose Agent is searched for
	 * @return Agent
	 */
	private Agent getAgent(final Device dev) {
		// The read lock keeps writers of the project out during the agent lookup. finally releases
		// it even if the lookup throws.
		Lock lock = this.model.getProject().getLock().readLock();
		lock.lock();

		try {
			return dev.getProject().getAgentList().getAgentForDevice(dev);
		} finally {
			lock.unlock();
		}
	}

}
