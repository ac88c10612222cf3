/*
 * Returns the count stored for the status ordinal given in the key's data, with that status if the
 * count is positive.
 */
package com.renvaza.ihivision.model.dashboard;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractStatusCountResolver extends AbstractProjectDashboardDataKeyResolver {
   /**
    * Keyed by DashboardStatus ordinal and filled by subclasses; every ordinal requested must have
    * an entry, because unboxing a missing value throws NullPointerException.
    */
   protected Map<Integer, Integer> statusMap = new HashMap<Integer, Integer>();
   
   @Override
   public DashboardValue resolveValue(DashboardDataKey dk) {
      int statusEnum = (Integer)dk.data;
      int count = statusMap.get(statusEnum);
      DashboardStatus status = DashboardStatus.Ok;
      // A zero count, or the Ok ordinal itself, always reports Ok status.
      if (count > 0 && statusEnum != DashboardStatus.Ok.ordinal()) {
         status = DashboardStatus.values()[statusEnum];
      }
      return new DashboardValue<Integer>(count, status);
   }
}
