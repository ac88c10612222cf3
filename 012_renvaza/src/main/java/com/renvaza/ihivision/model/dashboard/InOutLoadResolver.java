/*
 * Looks up the connection for the key's database id and resolves its in-load or out-load port
 * parameter. It returns the value, the parameter's status and its thresholds.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class InOutLoadResolver extends AbstractGuiContainerResolver {
   @Override
   public DashboardValue resolveValue(DashboardDataKey dk) {
      long dbId = (Long)dk.data;
      GuiContainerImpl connGc = this.getGcForDbId(dbId, AbstractGuiContainerResolver.NodeType.Connection);
      // Side 0 and the PortInLoad name apply to InLoad keys, side 1 otherwise; connGc is passed on
      // even when it is null.
      GuiContainerImpl loadGc = this.getPortParam(connGc, dk.type == DashboardDataKey.KeyType.InLoad ? 0 : 1, "PortInLoad", "PortOutLoad", true);
      if (loadGc != null) {
         return new DashboardValue<>(this.getValue(loadGc), DashboardStatus.values()[loadGc.getStatus()], this.getThresholds(loadGc));
      }
      return null;
   }
}
