package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.HiVisionModel;

/**
 * 
 * Provides the number for Connections in each error state.
 *
 */
public class ConnectionStatusCountResolver extends AbstractStatusCountResolver {

	@Override
	public void prepareForRequest() {
		// Refreshes statusMap with connection states from the project's root map before each
		// request.
		statusMap = HiVisionModel.instance().getConnectionStatus(HiVisionModel.instance().getProject().getRootMap());
	}

}
