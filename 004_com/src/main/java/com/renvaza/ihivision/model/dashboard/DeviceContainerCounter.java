/*
 * Counts model containers, across all operational devices, whose status from containerStatus
 * equals a requested status, and resolveValue asks for Warning. For each device it first collects
 * the model containers behind its GUI containers, together with all their descendants, into a set,
 * and then tests each one once. Subclasses supply containerStatus.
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

public abstract class DeviceContainerCounter extends DashboardValueSource
{
	@Override
	public DashboardValue resolveValue(DashboardDataKey tag)
	{
		return countByStatus(DashboardStatus.Warning);
	}

	protected DashboardValue countByStatus(DashboardStatus matchingStatus)
	{
		int count = 0;
		DashboardStatus maxStatus = DashboardStatus.Ok;
		for(Device device : HiVisionModel.instance().getProject().getDeviceList())
		{
			ModelContainer rootContainer = device.getDevice();
			if(!device.isOperational())
				continue;
			// A fresh set for each device removes duplicates, so a container reached through
			// several GUI containers or as a descendant counts once for that device.
			Set<ModelContainer> processed = new HashSet<ModelContainer>();
			//skip containers placed in the trash or undo map
			for(GuiContainerImpl guiContainer : rootContainer.getGuiContainerList())
			{
				try
				{
				if(guiContainer.getParentGuiContainer()==guiContainer.getProject().getTrashMap()
						|| guiContainer.getParentGuiContainer()==guiContainer.getProject().getUndoMap())
					continue;
				ModelContainer container = guiContainer.getModelContainer();
				if(container == null)
					continue;
				processed.add(container);
				processed.addAll(container.getAllChildrenRecursive(false));
				}catch(Exception e)
				{
					// A failure on one GUI container is printed, and the loop goes on with the
					// next.
					e.printStackTrace();
				}
			}

			for(ModelContainer container : processed)
			{
				try
				{
					DashboardStatus status = containerStatus(container);
					if(status!=null && status.ordinal()==matchingStatus.ordinal())
					{
						count++;
						// Only matching statuses reach this point, so maxStatus becomes the
						// matching status if its ordinal is above Ok's and otherwise stays Ok.
						if(status.ordinal() > maxStatus.ordinal())
							maxStatus = status;
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		return new DashboardValue<>(count,maxStatus);
	}

	protected abstract DashboardStatus containerStatus(ModelContainer otherContainer);

}
