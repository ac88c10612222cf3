/*
 * Returns the display label of one end point of the connection named by the key's database id. The
 * end label is chosen for ConnectionEndLabel keys and the start label otherwise.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class ConnectionStartEndLabelResolver extends AbstractGuiContainerResolver {
   @Override
   public DashboardValue resolveValue(DashboardDataKey dk) {
      long dbId = (Long)dk.data;
      GuiContainerImpl connGc = this.getGcForDbId(dbId, AbstractGuiContainerResolver.NodeType.Connection);
      if (connGc == null || !connGc.isConnection()) {
         return null;
      }
      try {
         // Index 1 in the connection child list is the end point and index 0 is the start.
         GuiContainerImpl endPointGc = (GuiContainerImpl) connGc.getConnectionChildList().get(dk.type == DashboardDataKey.KeyType.ConnectionEndLabel ? 1 : 0);
         if (endPointGc == null) {
            return null;
         }
         return new DashboardValue<String>(endPointGc.getDisplayLabel(), DashboardStatus.Ok);
      }
      catch (Exception e) {
         return null;
      }
   }
}
