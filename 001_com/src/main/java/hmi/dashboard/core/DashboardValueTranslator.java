/*
 * Maps a dashboard value to the type info used to display it.
 */
package hmi.dashboard.core;

import hmi.dashboard.model.DashboardValue;

public interface DashboardValueTranslator {
	public DashboardDataTypeInfo getValueInfo(DashboardValue value);
}
