/*
 * Maps a dashboard status to the type info used to display it.
 */
package hmi.dashboard.core;

import hmi.dashboard.model.DashboardStatus;

public interface DashboardStatusTranslator {
	public DashboardDataTypeInfo getValueInfo(DashboardStatus status);
}
