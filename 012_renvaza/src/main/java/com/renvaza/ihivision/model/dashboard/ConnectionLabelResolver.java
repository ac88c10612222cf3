/*
 * Returns the display label of the connection whose database id is in the key's data, or null if
 * that id does not resolve to a connection.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class ConnectionLabelResolver extends AbstractGuiContainerResolver {
   @Override
   public DashboardValue resolveValue(DashboardDataKey dk) {
      // The key's data must be a Long; any other type fails the cast.
      long dbId = (Long)dk.data;
      GuiContainerImpl connGc = this.getGcForDbId(dbId, AbstractGuiContainerResolver.NodeType.Connection);
      if (connGc == null || !connGc.isConnection()) {
         return null;
      }
      return new DashboardValue<String>(connGc.getDisplayLabel(), DashboardStatus.Ok);
   }
}
