/*
 * Places the GUI containers of M580 devices into chassis (rack) containers. handlesDevice picks
 * devices whose PSM module identifier equals PSM_NAME and keeps the first such PSM in the
 * inherited psm field. createChassis later reads rack images from that field, so handlesDevice
 * must run before aggregateDevice; AggregationHandler does this through getAggregatorForDevice.
 * aggregateDevice either builds a new chassis from the device's own rack data, or finds existing
 * chassis by matching the device's MAC address against the rack entries of other M580 devices. It
 * then moves or copies the device container into each chassis at its slot. addUnaggregatedDevices
 * reports M580 devices whose container does not sit under an aggregation.
 */
package com.renvaza.ihivision.model.deviceaggregation;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.PropertyType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Aggregator implementation to aggregate all M580 devices.
 */
public class M580Aggregator extends AbstractAggregator {
	
	private static final Logger LOGGER = LogHelper.getMyLogger(M580Aggregator.class);
	
	/**
	 * Names of the model containers read from parsed device data: RackInformation holds the slot
	 * capacity and a list of entries, each pairing a RackDeviceID with a RackSlotNumber.
	 */
	private static final String PROPERTY_RACK_INFORMATION = "RackInformation";
	private static final String PROPERTY_RACK_SLOT_CAPACITY = "RackSlotCapacity";
	private static final String PROPERTY_RACK_DEVICE_ID = "RackDeviceID";
	private static final String PROPERTY_RACK_SLOT_NUMBER = "RackSlotNumber";
	
	/**
	 * Joined with the slot capacity to look up the rack property type in the PSM, for example
	 * capacity 8 gives "Rack8".
	 */
	private static final String PROPERTY_RACK_PREFIX = "Rack";
	private static final String RACK_BASE_NAME = "BME XBP ";
	private static final String PSM_NAME = "cmf.psm-v1_schneider-m580";
	
	/**
	 * Creates an instance of M580Aggregator.
	 */
	protected M580Aggregator() {
	}

	/**
	 * Besides answering, this records the device's PSM when none is stored yet, so later calls
	 * keep the first M580 PSM seen.
	 */
	@Override
	boolean handlesDevice(Device device) {
		if ((device.getPsm() != null) && device.getPsm().getModuleIdentifier().equals(PSM_NAME)) {
		    setPsm(device);
			return true;
		}
		
		return false;
	}

	@Override
	public boolean checkAggregateDevice(Device device, ModelContainer root) {
		Lock lock = device.writeLock();
		try {
			// TODO: implement check for M580
			System.err.println("M580Aggregator.checkAggregateDevice(): Not supported yet.");
		} finally {
			lock.unlock();
		}
		
		return false;
	}

	/**
	 * Returns null when rack information lacks a slot capacity or when no chassis is found;
	 * otherwise returns the chassis that now hold the device. The finally block releases the lock
	 * on every exit, the early null returns included.
	 */
	@Override
	public List<GuiContainerImpl> aggregateDevice(Device device, ModelContainer root, GuiContainerImpl deviceRootContainer) {
		Lock lock = device.writeLock();
		try {
			List<GuiContainerImpl> chassisList = new ArrayList<GuiContainerImpl>();
			int slotNumber = -1;
			// A device that carries RackInformation gets a fresh chassis of its own at slot 0; any
			// other device must find the chassis through its MAC address.
			ModelContainer rackInformation = root.getContainer(PROPERTY_RACK_INFORMATION);
			if (rackInformation != null) {
				ModelContainer rackSlotCapacity = rackInformation.getContainer(PROPERTY_RACK_SLOT_CAPACITY);
				if (rackSlotCapacity == null) {
					return null;
				}
				chassisList = createChassis(device, rackSlotCapacity.getIntValue());
				slotNumber = 0;
			} else {
				ModelContainer agent = root.getContainer("Agent");
				if (agent != null) {
					ModelContainer iface = agent.getContainer("Interface");
					if (iface != null) {
						ModelContainer macContainer = iface.getContainer("MacAddress");
						if (macContainer != null) {
							// If no rack entry matches, the list stays empty and the method
							// returns null below.
							ChassisInfo chassisInfo = getChassisInfo(macContainer.getValue());
							chassisList = chassisInfo.chassisList;
							slotNumber = chassisInfo.slotNumber;
						}
					}
				}
			}
			
			if (chassisList.isEmpty()) {
				return null;
			}
			
			LOGGER.log(Level.FINEST, "Chassis-List: {0}", chassisList.size());
			for (int i = 0; i < chassisList.size(); i++) {
				// Only the last chassis gets the original container, and each earlier one gets a
				// copy of the tree. With two chassis, index 0 gets a copy and index 1 gets the
				// original.
				GuiContainerImpl deviceGcCopy = copyGuiContainer(deviceRootContainer, i == chassisList.size() - 1);
				GuiContainerImpl deviceCr = chassisList.get(i);
				
				if (deviceGcCopy == null) {
					LOGGER.log(Level.SEVERE, "deviceGcCopy is null! deviceGc: {0}, deviceRootContainer: {1}", 
							new Object[]{deviceRootContainer, deviceCr});
				} else {
					deviceGcCopy.setDetermineStatus(true);
					deviceGcCopy.setForwardStatus(true);
		
					// The original container must leave its current parent before the chassis
					// takes it, so it ends up with a single parent.
					if ((deviceGcCopy == deviceRootContainer) && (deviceGcCopy.getParentGuiContainer() != null)) {
						deviceGcCopy.getParentGuiContainer().remove(deviceGcCopy, true);
					}
					
					// add copied deviceRootContainer to chassis
					deviceCr.add(deviceGcCopy, true);
					// Recomputes the chassis status now that the device child has been added.
					deviceCr.calcCompoundStatus();
					
		            // The slot becomes both the grid column and the label prefix, for example slot
		            // 3 gives a label of the form "3: " followed by the description.
		            deviceGcCopy.setColumnAndRow(slotNumber, 0);
		            deviceGcCopy.setLabel(Integer.toString(slotNumber) + ": " + deviceGcCopy.getModelContainer().getDescriptionLabel());
				}
			}
			
			return chassisList;
		
		} finally {
			lock.unlock();
		}

	}

	/**
	 * Builds one chassis container, stores it in the database and adds it to the first default map
	 * for the device's IP address. It returns a list so that both branches of aggregateDevice
	 * share one shape.
	 */
	private List<GuiContainerImpl> createChassis(Device device, int slotCapacity) {
		List<GuiContainerImpl> chassisList = new ArrayList<GuiContainerImpl>();
		
		String rackName = getRackName(slotCapacity);
		
		// create a new chassis
		LOGGER.fine("List empty, generating chassis");
		ModelStatus chassisModelStatus = model.newModelStatus(getProject(), null);
		GuiContainerImpl chassisGc = model.newGuiContainer(chassisModelStatus, false);
		chassisGc.setDetermineStatus(true);
		chassisGc.setForwardStatus(true);
		chassisGc.setLabel(rackName);
		chassisGc.setAggregation(true);
		chassisGc.setChassis(true);

		// Reads the psm field set by handlesDevice, not the PSM of the device passed in.
		PropertyType prop = psm.getPropertyType(PROPERTY_RACK_PREFIX + slotCapacity);
		
		chassisGc.setImageName(prop.getImage());
		chassisGc.setSymbolName(prop.getSymbol());
		model.getDbConnection().writeDbGuiContainer(chassisGc);
		model.getFirstDefaultMapForDevice(device.getIpAddr()).add(chassisGc, true);
		chassisList.add(chassisGc);
		
		return chassisList;
	}

	/**
	 * Scans every M580 device's RackDeviceID entries for the given MAC address. For each match,
	 * the slot comes from the RackSlotNumber stored beside that entry. The chassis are the
	 * aggregation parents of the GUI containers under that entry's root container.
	 */
	private ChassisInfo getChassisInfo(String macAddress) {
		ChassisInfo chassisInfo = new ChassisInfo();
		List<Device> deviceList = model.getDeviceList();
		for (Device agentDevice : deviceList) {
			if ((agentDevice.getPsm() != null) &&
					agentDevice.getPsm().getModuleIdentifier().equals(PSM_NAME )) {
				ModelContainer deviceData = agentDevice.getDevice();
				ModelContainer rackInformation = deviceData.getContainer(PROPERTY_RACK_INFORMATION);
				if (rackInformation != null) {
					List<ModelContainer> macAddressList = rackInformation.getPropertyList(PROPERTY_RACK_DEVICE_ID);
					for (ModelContainer macAddressContainer : macAddressList) {
						if (macAddress.equals(macAddressContainer.getValue())) {
							ModelContainer parent = macAddressContainer.getParentModelContainer();
							// The slot number sits in the same parent container as the matching
							// RackDeviceID entry.
							ModelContainer rackSlotNumber = parent.getContainer(PROPERTY_RACK_SLOT_NUMBER);
							int slotNumber = rackSlotNumber.getIntValue();
							
							ModelContainer mcRootContainer = macAddressContainer.getRootContainer();
							List<GuiContainerImpl> guiContainerList = getGuiContainerList(mcRootContainer);
							LOGGER.log(Level.FINEST, "  guiContainer: {0}", guiContainerList.size());
							for (GuiContainerImpl rackGc : guiContainerList) {
								GuiContainerImpl parentRackGc = rackGc.getParentGuiContainer();
								// Only aggregation parents that are not connections count as
								// chassis, and the contains check keeps each chassis once even
								// when several matches reach it.
								if ((parentRackGc != null) && parentRackGc.isAggregation() &&
										!parentRackGc.isConnection() && !chassisInfo.chassisList.contains(parentRackGc)) {
									chassisInfo.chassisList.add(parentRackGc);
									LOGGER.log(Level.FINEST, "  chassis added: {0}", parentRackGc);
								}
							}

							// When several entries match, the last one sets the slot; with no
							// match the slot keeps the int default of 0.
							chassisInfo.slotNumber = slotNumber;
						}
					}
				}
			}
		}
		
		return chassisInfo;
	}
	
	/**
	 * Devices without a GUI container, or whose container has no parent, are skipped and not
	 * reported.
	 */
	@Override
	protected void addUnaggregatedDevices(List<Device> deviceList) {
		List<Device> devices = model.getDeviceList();
		for (Device device : devices) {
			if ((device.getPsm() != null) &&
				device.getPsm().getModuleIdentifier().equals(PSM_NAME)) {
			
				GuiContainerImpl deviceRootGc = device.getDevice().getFirstGuiContainer();
				if (deviceRootGc != null) {
					GuiContainerImpl parentDeviceRootGc = deviceRootGc.getParentGuiContainer();
					if (parentDeviceRootGc != null) {
						// if parent-container is no aggregation, this device is not aggregated
						if (!parentDeviceRootGc.isAggregation()) {
							deviceList.add(device);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Bundles the two results of getChassisInfo: the chassis found and the slot number of the
	 * device within them.
	 */
	private class ChassisInfo {
		List<GuiContainerImpl> chassisList = new ArrayList<GuiContainerImpl>();
		int slotNumber;
	}
	
	/**
	 * Appends "00" to the capacity and pads it to four characters with a leading zero. Capacity 8
	 * gives "800", then "0800"; capacity 12 gives "1200" unchanged.
	 */
	private static String getRackName(int rackSlotCapacity) {
		String rSlotCap = Integer.toString(rackSlotCapacity) + "00";
		if (rSlotCap.length() < 4) {
			rSlotCap = "0" + rSlotCap;
		}
		String rackName = RACK_BASE_NAME + rSlotCap;
		return rackName;
	}

}
