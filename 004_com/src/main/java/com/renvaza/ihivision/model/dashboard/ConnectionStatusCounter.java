/*
 * Refills the inherited counts map with connection status tallies for the project root map, which
 * resolveValue reads later.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.HiVisionModel;

public class ConnectionStatusCounter extends StatusValueCounter
{

	@Override
	public void prepareForRequest()
	{
		counts = HiVisionModel.instance().getConnectionStatus(
				HiVisionModel.instance().getProject().getRootMap());
	}
}
