/*
 * Counts the model containers on operational devices whose subclass-defined match equals a given
 * status, which is Warning when called through resolveValue. For each device, the model containers
 * of its GUI containers are gathered into a set together with all their descendants. GUI
 * containers under the trash or undo map are skipped. As a result, a container reached through
 * several GUI containers is tested only once per device. Exceptions are printed and skipped per
 * container.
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

public abstract class AbstractPropertyCountResolver extends
        AbstractProjectDashboardDataKeyResolver {

    @Override
    public DashboardValue resolveValue(DashboardDataKey key) {
        DashboardValue deviceCount = getPropertyCount(DashboardStatus.Warning);
        return deviceCount;
    }

    protected DashboardValue getPropertyCount(DashboardStatus checkStatus) {
        int propertyCount = 0;
        DashboardStatus status = DashboardStatus.Ok;

        for (Device device : HiVisionModel.instance().getProject().getDeviceList()) {
            ModelContainer deviceRootMc = device.getDevice();
            if (!device.isOperational())
                continue;
            // The set is rebuilt for each device, so duplicates are removed within one device
            // only.
            Set<ModelContainer> mcs = new HashSet<ModelContainer>();
            for (GuiContainerImpl gc : deviceRootMc.getGuiContainerList()) {
                try {
                    if (gc.getParentGuiContainer() != gc.getProject().getTrashMap() && 
                            gc.getParentGuiContainer() != gc.getProject().getUndoMap()) {
                        ModelContainer mc = gc.getModelContainer();
                        if (mc != null) {
                            mcs.add(mc);
                            mcs.addAll(mc.getAllChildrenRecursive(false));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for(ModelContainer mc : mcs) {
                try {
                    DashboardStatus ret = match(mc);
                    // Only exact matches count. The returned status starts at Ok and becomes
                    // checkStatus once anything counts, provided checkStatus ranks above Ok.
                    // Example: Warning with two matches gives 2 and Warning, and no matches give 0
                    // and Ok.
                    if (ret != null && ret.ordinal() == checkStatus.ordinal()) {
                        propertyCount++;
                        if (ret.ordinal() > status.ordinal())
                            status = ret; 
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return new DashboardValue(propertyCount, status);

    }

    protected abstract DashboardStatus match(ModelContainer mc) ;

}
