package com.renvaza.ihivision.model;

import com.renvaza.ihivision.poller.Pollable;
import com.renvaza.ihivision.poller.PollingExecutor;

/**
 * A callback for a PollingInstruction.
 */
public class PollingExecutorModelContainer implements PollingExecutor {
	private static PollingExecutorModelContainer instance = null;

	/**
	 * Poll a given modelcontainer.
	 * 
	 * @param model HiVisionModel which can be used for poll.
	 * @param pollable the pollable object (ModelContainer).
	 */
	@Override
	public void poll (HiVisionModel model, Pollable pollable) throws Exception {
		// pollable must be a ModelContainer, otherwise this throws ClassCastException.
		ModelContainer mc = (ModelContainer) pollable;
		model.runGetValue (mc, null, true);
	}

	/**
	 * Returns the singleton for PollingExecutorModelContainer.
	 */
	public static PollingExecutorModelContainer instance () {
		// The instance is created on the first call and reused afterwards.
		if (instance == null)
			instance = new PollingExecutorModelContainer ();
		return (instance);
	}
}
