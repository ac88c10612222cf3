/*
 * Counts the GUI containers, on operational devices, whose match status is worse than Ok, and
 * reports the worst such status. Containers whose parent is the project's trash map or undo map
 * are ignored. Subclasses decide the status through match.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

/**
 * This resolver class counts the devices. Identifying that a device should be counted is done by querying the derived class.
 * @see AbstractProjectDashboardDataKeyResolver
 */
public abstract class AbstractDeviceCountResolver extends AbstractProjectDashboardDataKeyResolver {
   @Override
   public DashboardValue resolveValue(DashboardDataKey dk) {
      return getDeviceCount();
   }
   
   /**
    * Each matching GUI container adds one, so a device with several matching containers is counted
    * once per container. For example, matches of Warning and then a higher-ordinal status give a
    * count of 2 with the higher one as status.
    */
   protected DashboardValue getDeviceCount() {
      int devCount = 0;
      DashboardStatus devStatus = DashboardStatus.Ok;
      for (Device dev : HiVisionModel.instance().getProject().getDeviceList()) {
         ModelContainer devRootMc = dev.getDevice();
         // Non-operational devices are skipped before their containers are visited.
         if (!dev.isOperational()) {
            continue;
         }
         for (GuiContainerImpl gc : devRootMc.getGuiContainerList()) {
            try {
               // Skips containers sitting in the trash or undo maps.
               if (gc.getParentGuiContainer() == gc.getProject().getTrashMap() || gc.getParentGuiContainer() == gc.getProject().getUndoMap()) {
                  continue;
               }
               DashboardStatus ret = match(gc);
               // A null result or Ok does not count; only ordinals above Ok do.
               if (ret != null && ret.ordinal() > DashboardStatus.Ok.ordinal()) {
                  ++devCount;
                  if (ret.ordinal() > devStatus.ordinal()) {
                     devStatus = ret;
                  }
               }
            }
            catch (Exception e) {
               // A failure on one container is printed and skipped, so the count covers the
               // others.
               e.printStackTrace();
            }
         }
      }
      return new DashboardValue<Integer>(devCount, devStatus);
   }
   
   /**
    * Returns null or Ok when the container should not be counted.
    */
   protected abstract DashboardStatus match(GuiContainerImpl gc);
}
