package com.renvaza.ihivision.model.deviceaggregation;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.Psm;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for aggregation of all device types to different chassis types.
 */
abstract class AbstractAggregator {
	
	/** the model to get informations from */
	protected final HiVisionModel model;
	/**
	 * Set once, from the first device a subclass accepts, and null until then.
	 */
	protected Psm psm = null;
	
	/**
	 * Creates an instance of AbstractAggregator.
	 */
	protected AbstractAggregator() {
		this.model = HiVisionModel.instance();
	}
	
	/**
	 * Helper method to get the Project.
	 * 
	 * @return the Project, where the aggregations should be created
	 */
	protected Project getProject() {
		return model.getProject();
	}
	
	/**
	 * checks whether the given Device will be handled by this aggregator
	 * 
	 * @param device  the Device to check
	 * @return true, if this aggregator handles this device, otherwise false
	 */
	abstract boolean handlesDevice(Device device);
	
	/**
	 * Checks a given device.
	 * 
	 * @param device          the device to aggregate
	 * @param rootMc         the root model container of the parsed data
	 * @return true, if the device can be aggregated, otherwise false
	 */
	abstract boolean checkAggregateDevice(Device device, ModelContainer rootMc);
	
	/**
	 * Aggregates the given Device.
	 * 
	 * @param device          the device to aggregate
	 * @param rootMc         the root model container of the parsed data
	 * @param deviceRootContainer device root container
	 */
	abstract List<GuiContainerImpl> aggregateDevice(Device device, ModelContainer rootMc, GuiContainerImpl deviceRootContainer);
	
	/**
	 * Adds nothing by default. Subclasses append the devices they handle but have not aggregated.
	 */
	protected void addUnaggregatedDevices(List<Device> deviceList) { }
	
	protected void setPsm(Device device) {
		if (psm == null) {
			psm = device.getPsm();
		}
	}
	
	/**
	 * When first is set, the original container is returned unchanged; otherwise a copy of its
	 * whole tree is returned.
	 */
	protected GuiContainerImpl copyGuiContainer(GuiContainerImpl deviceRootContainer, boolean first) {
		GuiContainerImpl deviceGcCopy = null;
		if (first) {
			deviceGcCopy = deviceRootContainer;
		} else {
			deviceGcCopy = deviceRootContainer.copyTree();
		}
		
		return deviceGcCopy;
	}
	
	/**
	 * Collects the GUI containers of every model status of the container, in order. A null
	 * container yields an empty list.
	 */
	protected static List<GuiContainerImpl> getGuiContainerList(ModelContainer modelContainer) {
		List<GuiContainerImpl> guiContainerList = new ArrayList<GuiContainerImpl>();
		if (modelContainer != null) {
			List<ModelStatus> msList = modelContainer.getModelStatusList();
			for (ModelStatus modelStatus : msList) {
				List<GuiContainerImpl> guiContList = modelStatus.getGuiContainerList();
				for (GuiContainerImpl guiContainer : guiContList) {
					guiContainerList.add(guiContainer);
				}
			}
		}
		
		return guiContainerList;
	}
}
