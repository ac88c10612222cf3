/*
 * Answers a dashboard count for one status level from a map that subclasses fill in
 * prepareForRequest.
 */
package com.renvaza.ihivision.model.dashboard;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

import java.util.HashMap;
import java.util.Map;

public abstract class StatusValueCounter extends DashboardValueSource
{
	/**
	 * Maps a status ordinal, given as the key's data, to a count.
	 */
	protected Map<Integer, Integer> counts = new HashMap<Integer, Integer>();

	@Override
	public DashboardValue resolveValue(DashboardDataKey tag)
	{
		int numError = (Integer)tag.data;
		int count = counts.get(numError);
		DashboardStatus status = DashboardStatus.Ok;
		// A nonzero count for a non-Ok ordinal takes that status, e.g. 3 items at ordinal 2 give
		// the value 3 with status ordinal 2, and anything else gives Ok.
		if(count > 0 && numError!=DashboardStatus.Ok.ordinal())
			status = DashboardStatus.values()[numError];

		return new DashboardValue<>(count,status);
	}
}
