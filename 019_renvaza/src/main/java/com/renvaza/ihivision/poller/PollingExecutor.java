package com.renvaza.ihivision.poller;

import com.renvaza.ihivision.model.HiVisionModel;

/***
 * Executes the poll of a pollable.
 */
public interface PollingExecutor {

	/**
	 * Any exception is passed on to the caller.
	 */
	public void poll( HiVisionModel model, Pollable pollable) throws Exception;
}
