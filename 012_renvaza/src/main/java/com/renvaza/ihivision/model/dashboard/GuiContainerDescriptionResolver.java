/*
 * Builds a description text for the property container named by the key's database id, and returns
 * null when it is not found.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class GuiContainerDescriptionResolver extends AbstractGuiContainerResolver {
   @Override
   public DashboardValue resolveValue(DashboardDataKey dk) {
      long dbId = (Long)dk.data;
      GuiContainerImpl deviceGc = this.getGcForDbId(dbId, AbstractGuiContainerResolver.NodeType.Property);
      if (deviceGc != null) {
         String descr = deviceGc.getDescriptionLabel();
         String component = deviceGc.getDisplayLabel_NotUserLabel();
         // The component label is appended only when it is non-empty and differs from the
         // description. For example, "Switch" and "Port 1" give "Switch - Port 1".
         if (!component.isEmpty() && !component.equals(descr)) {
            descr = descr + " - " + component;
         }
         return new DashboardValue<String>(descr, DashboardStatus.Ok);
      }
      return null;
   }
}
