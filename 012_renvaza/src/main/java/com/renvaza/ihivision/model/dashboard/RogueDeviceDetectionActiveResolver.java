/*
 * Shows whether rogue device detection is switched on, read from the user preference property:
 * true gives Ok, while false or an unset property gives false with Warning.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.UserPrefs;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class RogueDeviceDetectionActiveResolver extends AbstractProjectDashboardDataKeyResolver {

    @Override public DashboardValue resolveValue( final DashboardDataKey key ) {
        // check if active
        final Object object = UserPrefs.instance().getProperty( UserPrefs.PROPERTY_ROGUE_DEVICE_DETECTION_ENABLED );
        if( object == null ) {
            return new DashboardValue<Boolean>(false, DashboardStatus.Warning);
        }
        // The stored property must be a Boolean; any other type throws ClassCastException here.
        final Boolean b = (Boolean) object;
        return new DashboardValue<Boolean>(b, b ? DashboardStatus.Ok : DashboardStatus.Warning);
    }
}
