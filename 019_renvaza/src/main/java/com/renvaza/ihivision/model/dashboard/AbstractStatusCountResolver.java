/*
 * Answers a key whose data is a DashboardStatus ordinal with the count that statusMap holds for
 * that ordinal; this class reads the map but does not fill it.
 */
package com.renvaza.ihivision.model.dashboard;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractStatusCountResolver extends AbstractProjectDashboardDataKeyResolver {

    protected Map<Integer, Integer> statusMap = new HashMap<Integer, Integer>();

    @Override
    public DashboardValue resolveValue(DashboardDataKey key) {
        int statusEnum = (Integer) key.data;
        int count = statusMap.get(statusEnum);
        DashboardStatus status = DashboardStatus.Ok;
        // A zero count or the Ok key keeps Ok. Otherwise the status is the one with that ordinal,
        // so key 2 with count 5 gives 5 and values()[2].
        if (count > 0 && statusEnum != DashboardStatus.Ok.ordinal()) {
            status = DashboardStatus.values()[statusEnum];
        }
        return new DashboardValue(count, status);
    }

}
