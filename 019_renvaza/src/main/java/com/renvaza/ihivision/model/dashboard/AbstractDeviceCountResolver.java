/*
 * Counts the GUI containers of operational devices in the current project whose subclass-defined
 * match reports a status above Ok. The count is returned together with the worst status found.
 * Containers whose parent is the trash or undo map are skipped. An exception from one container is
 * printed and skipped, so the remaining containers are still counted.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public abstract class AbstractDeviceCountResolver extends AbstractProjectDashboardDataKeyResolver {

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		DashboardValue deviceCount = getDeviceCount();
		return deviceCount;
	}

	protected DashboardValue getDeviceCount() {
		int deviceCount = 0;
		DashboardStatus status = DashboardStatus.Ok;

		for (Device device : HiVisionModel.instance().getProject().getDeviceList()) {
			ModelContainer deviceRootMc = device.getDevice();
			if (!device.isOperational())
			    continue;
			for (GuiContainerImpl gc : deviceRootMc.getGuiContainerList()) {
				try {
					if (gc.getParentGuiContainer() != gc.getProject().getTrashMap() && 
							gc.getParentGuiContainer() != gc.getProject().getUndoMap()) {
						DashboardStatus ret = match(gc);
						// Statuses are ranked by enum ordinal, and a null or Ok result adds
						// nothing. Example: the results Warning, null, Ok and one higher-ordinal
						// status give a count of 2 with that higher status.
						if (ret != null && ret.ordinal() > DashboardStatus.Ok.ordinal()) {
							deviceCount++;
							if (ret.ordinal() > status.ordinal())
								status = ret; 
						}
					}
				} catch (Exception e) {e.printStackTrace();}
			}

		}

		return new DashboardValue(deviceCount, status);

	}


	protected abstract DashboardStatus match(GuiContainerImpl gc) ;

}
