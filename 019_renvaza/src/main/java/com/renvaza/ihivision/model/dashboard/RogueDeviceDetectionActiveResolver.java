/*
 * Reports whether rogue device detection is enabled in the user preferences, with Ok when enabled
 * and Warning when disabled.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.UserPrefs;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class RogueDeviceDetectionActiveResolver extends
		AbstractProjectDashboardDataKeyResolver {

	@Override
	public DashboardValue resolveValue(final DashboardDataKey key) {
		final Object property = UserPrefs.instance().getProperty(
				UserPrefs.PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED);

		// An unset preference reports false with Warning. A value that is set must be a Boolean,
		// otherwise the cast throws ClassCastException.
		if (property == null) {
			return new DashboardValue(false, DashboardStatus.Warning);
		}

		final Boolean active = Boolean.class.cast(property);
		return new DashboardValue(active,
				active.booleanValue() ? DashboardStatus.Ok
						: DashboardStatus.Warning);
	}

}
