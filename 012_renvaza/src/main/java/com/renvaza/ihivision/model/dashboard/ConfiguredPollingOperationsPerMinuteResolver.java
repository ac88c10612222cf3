package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.poller.Poller;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

/**
 * This resolver returns the number of configured poll requests per minute,
 * derived from the poller's calculated number of poll requests per day.
 */
public class ConfiguredPollingOperationsPerMinuteResolver extends AbstractProjectDashboardDataKeyResolver {
   @Override
   public DashboardValue resolveValue(DashboardDataKey dk) {
      Poller poller = Poller.getPoller();
      // Integer division truncates. For example, 100000 requests per day give 69 per minute.
      long ops = poller.calcPollRequestsPerDay();
      // 1440 minutes per day
      return new DashboardValue<Integer>((int)(ops / 1440), DashboardStatus.Ok);
   }
}
