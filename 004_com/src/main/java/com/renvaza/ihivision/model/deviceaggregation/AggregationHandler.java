package com.renvaza.ihivision.model.deviceaggregation;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler of all aggregation possibilities.
 */
public class AggregationHandler {

	// aggregator list of all aggregator classes
	private final List<AbstractAggregator> aggregatorList = new ArrayList<AbstractAggregator>();
	
	/**
	 * Order matters: the first aggregator whose handlesDevice accepts a device is the one used.
	 */
	public AggregationHandler() {
		aggregatorList.add(new Mach3000Aggregator());
		aggregatorList.add(new M580Aggregator());
	}
	
	/**
	 * Check method to check a device for aggregation.
	 * 
	 * @param device   the device to aggregate
	 * @param root     the root of the parsed data
	 * @return true if this device can be aggregated and aggregation is possible, otherwise false
	 */
	public boolean checkAggregateDevice(Device device, ModelContainer root) {
		AbstractAggregator aggregator = getAggregatorForDevice(device);
		if (aggregator != null) {
			return aggregator.checkAggregateDevice(device, root);
		}
		
		return false;
	}
	
	/**
	 * Aggregation method to create the suitable chassis for a given device.
	 * 
	 * @param device   the device to aggregate
	 * @param root        the root of the parsed data
	 * @param deviceRootContainer the root container
	 */
	public List<GuiContainerImpl> aggregateDevice(Device device, ModelContainer root, GuiContainerImpl deviceRootContainer) {
		AbstractAggregator aggregator = getAggregatorForDevice(device);
		if (aggregator != null) {
			return aggregator.aggregateDevice(device, root, deviceRootContainer);
		}
		
		// Null when no aggregator handles the device.
		return null;
	}
	
	/**
	 * Each aggregator appends its own unaggregated devices to one shared list.
	 */
	public List<Device> getUnaggregatedDevices() {
		List<Device> deviceList = new ArrayList<>();
		for (AbstractAggregator aggregator : aggregatorList) {
			aggregator.addUnaggregatedDevices(deviceList);
		}
		
		return deviceList;
	}
	
	/**
	 * Helper method to get the right aggregator suitable to the given device.
	 * 
	 * @param device  the device to get the right aggregator from
	 * @return the right aggregator for the given device, or null if no aggregator exists
	 */
	private AbstractAggregator getAggregatorForDevice(Device device) {
		// handlesDevice may record state on the aggregator, so it runs before every check or
		// aggregation.
		for (AbstractAggregator aggregator : aggregatorList) {
			if (aggregator.handlesDevice(device)) {
				return aggregator;
			}
		}

		// no aggregator found - return null
		return null;
	}
}
