/*
 * For each operational device, collects the model containers behind its GUI containers, plus all
 * their descendants, into a set. Each distinct container is then passed to match. Only results
 * equal to the requested status are counted. GUI containers under the trash or undo map are left
 * out.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

import java.util.HashSet;
import java.util.Set;

/**
 * This resolver class counts the number of matching nodes not only including nodes that have properties, but including
 * all nodes on all operational devices. Identifying that a node should be counted is done by querying the derived class.
 * @see AbstractProjectDashboardDataKeyResolver
 */
public abstract class AbstractPropertyCountResolver extends AbstractProjectDashboardDataKeyResolver {
   @Override
   public DashboardValue resolveValue(DashboardDataKey dk) {
      // The default resolution counts only containers whose match is exactly Warning.
      return getPropertyCount(DashboardStatus.Warning);
   }
   
   protected DashboardValue getPropertyCount(DashboardStatus checkStatus) {
      int propCount = 0;
      DashboardStatus propStatus = DashboardStatus.Ok;
      for (Device dev : HiVisionModel.instance().getProject().getDeviceList()) {
         ModelContainer devRootMc = dev.getDevice();
         if (!dev.isOperational()) {
            continue;
         }
         // The set is built per device, so a container reached through several GUI containers or
         // shared children is counted once for that device.
         Set<ModelContainer> mcs = new HashSet<ModelContainer>();
         for (GuiContainerImpl gc : devRootMc.getGuiContainerList()) {
            try {
               if (gc.getParentGuiContainer() == gc.getProject().getTrashMap() || gc.getParentGuiContainer() == gc.getProject().getUndoMap()) {
                  continue;
               }
               ModelContainer mc = gc.getModelContainer();
               // GUI containers without a model container add nothing.
               if (mc == null) {
                  continue;
               }
               mcs.add(mc);
               // Children are added together with their parent, so nodes that do not have a GUI
               // container of their own are still checked.
               mcs.addAll(mc.getAllChildrenRecursive(false));
            }
            catch (Exception e) {
               e.printStackTrace();
            }
         }
         for (ModelContainer mc : mcs) {
            try {
               DashboardStatus ret = match(mc);
               // An exact status match is required; other statuses, including worse ones, are not
               // counted.
               if (ret == null || ret.ordinal() != checkStatus.ordinal()) {
                  continue;
               }
               ++propCount;
               // Each counted result equals checkStatus, so the reported status becomes
               // checkStatus once anything is counted, if that ordinal is above Ok. For example,
               // three Warning matches give (3, Warning), and none gives (0, Ok).
               if (ret.ordinal() <= propStatus.ordinal()) {
                  continue;
               }
               propStatus = ret;
            }
            catch (Exception e) {
               // One failing container is printed and skipped.
               e.printStackTrace();
            }
         }
      }
      return new DashboardValue<Integer>(propCount, propStatus);
   }
   
   protected abstract DashboardStatus match(ModelContainer mc);
}
