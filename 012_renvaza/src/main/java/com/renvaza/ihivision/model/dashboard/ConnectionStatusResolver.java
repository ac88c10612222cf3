/*
 * Reports the status of the connection named by the key's database id, or null if none is found.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class ConnectionStatusResolver extends AbstractGuiContainerResolver {
   @Override
   public DashboardValue resolveValue(DashboardDataKey dk) {
      long dbId = (Long)dk.data;
      GuiContainerImpl connGc = this.getGcForDbId(dbId, AbstractGuiContainerResolver.NodeType.Connection);
      if (connGc == null || !connGc.isConnection()) {
         return null;
      }
      // The connection's status integer is used both as the value and as an ordinal into
      // DashboardStatus.values().
      return new DashboardValue<Integer>(connGc.getStatus(), DashboardStatus.values()[connGc.getStatus()]);
   }
}
