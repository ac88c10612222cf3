/*
 * Groups devices of the level7_mach definition under chassis containers in the GUI model and moves
 * their power supply and fan displays into per-property aggregation containers below each chassis.
 * handlesDevice stores the device's Psm through setPsm, and the aggregation code later reads
 * property types from that psm. aggregateDevice builds the structure: getOrCreateChassis finds
 * chassis containers through neighbour IP addresses or creates one. aggregateProperty then moves
 * each property's container out of the board container into the matching aggregation.
 * checkAggregateDevice verifies an existing layout and reruns aggregateProperty for properties
 * whose parent is not an aggregation.
 */
package com.renvaza.ihivision.model.deviceaggregation;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.LabelUtils;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.model.Psm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Mach3000Aggregator extends AbstractAggregator {
	private static final Logger LOGGER = LogHelper.getMyLogger(Mach3000Aggregator.class);

	protected Mach3000Aggregator() {
	}

	@Override
	boolean handlesDevice(Device device) {
		// Setting the psm here is the side effect that later psm.getPropertyType lookups rely on.
		if (device.getPsm().getDefType() == Psm.DefinedTypes.level7_mach) {
			setPsm(device);
			return true;
		}
		return false;
	}

	@Override
	public boolean checkAggregateDevice(Device device, ModelContainer deviceMc) {
		final Lock writeLock = device.writeLock();
		try {
			final ModelContainer chassisTypeMc = deviceMc.getProperty("Chassis");
			if (chassisTypeMc == null) {
				LOGGER.severe("Property ChassisType not found.");
				return false;
			}
			// This chassis type needs no aggregation, so the check passes at once. aggregateDevice
			// returns null for the same value.
			if (chassisTypeMc.getValue().equals("MACH 3001")) {
				return true;
			}
			final ModelContainer chassisNameMc = deviceMc.getProperty("ChassisName");
			if (chassisNameMc == null) {
				LOGGER.severe("Property ChassisName not found.");
				return false;
			}
			String chassisName = chassisNameMc.getValue();
			// An empty name triggers a value fetch through runGetValue and is then read again. It
			// can still be empty afterwards.
			if (chassisName.isEmpty()) {
				model.runGetValue(chassisNameMc, null, true);
				chassisName = chassisNameMc.getValue();
			}
			final List<GuiContainerImpl> chassisList = getOrCreateChassis(device, chassisName, deviceMc);
			for (final GuiContainerImpl guiContainer : deviceMc.getGuiContainerList()) {
				final GuiContainerImpl parentGc = guiContainer.getParentGuiContainer();
				if (parentGc == null) {
					LOGGER.log(Level.SEVERE, "Parent GuiContainer is NULL! device: {0}", device);
					return false;
				}
				if (!parentGc.isChassis()) {
					LOGGER.log(Level.SEVERE, "Parent GuiContainer is no Chassis! device: {0}", device);
					return false;
				}
			}
			for (final String propertyName : new String[] {"Fan", "Powersupply"}) {
				for (final ModelContainer propertyMc : deviceMc.getContainerList(propertyName)) {
					for (final GuiContainerImpl pu : propertyMc.getGuiContainerList()) {
						final GuiContainerImpl parentGc = pu.getParentGuiContainer();
						if (parentGc == null) {
							LOGGER.log(Level.SEVERE, "Parent GuiContainer is NULL! device: {0}, {1}: {2}", new Object[] {
							device, propertyName, propertyMc});
							return false;
						}
						// Repair path: in every chassis, each child whose model container is this
						// device acts as the board container, and the property is moved from it
						// into the chassis aggregation.
						if (!parentGc.isAggregation()) {
							LOGGER.log(Level.SEVERE, "Parent GuiContainer is no Aggregation! device: {0}, {1}: {2}",
									new Object[] {device, propertyName, propertyMc});
							for (int i = 0; i < chassisList.size(); ++i) {
								final boolean isLastChassis = (i == chassisList.size() - 1) ? true : false;
								final GuiContainerImpl chassisGc = chassisList.get(i);
								for (final GuiContainerImpl guiContainer : chassisGc.getChildList()) {
									if (guiContainer.getModelContainer() == deviceMc) {
										aggregateProperty(chassisGc, guiContainer, propertyName, propertyMc);
									}
								}
							}
						}
					}
				}
			}
			LOGGER.log(Level.INFO, "Device was OK, device: {0}", device);
			return true;
		} finally {
			writeLock.unlock();
		}
	}

	@Override
	public List<GuiContainerImpl> aggregateDevice(Device device, ModelContainer deviceMc, GuiContainerImpl devicePrimu) {
		final Lock writeLock = device.writeLock();
		try {
			// Any failed precondition yields null instead of a list, with the same checks as in
			// checkAggregateDevice.
			final ModelContainer chassisTypeMc = deviceMc.getProperty("Chassis");
			if (chassisTypeMc == null) {
				LOGGER.severe("Property ChassisType not found.");
				return null;
			}
			if (chassisTypeMc.getValue().equals("MACH 3001")) {
				return null;
			}
			final ModelContainer chassisNameMc = deviceMc.getProperty("ChassisName");
			if (chassisNameMc == null) {
				LOGGER.severe("Property ChassisName not found.");
				return null;
			}
			String chassisName = chassisNameMc.getValue();
			if (chassisName.isEmpty()) {
				model.runGetValue(chassisNameMc, null, true);
				chassisName = chassisNameMc.getValue();
			}
			final List<GuiContainerImpl> chassisList = getOrCreateChassis(device, chassisName, deviceMc);
			LOGGER.log(Level.FINEST, "Chassis-List: {0}", chassisList.size());
			// Each chassis gets its own container from copyGuiContainer, with isLastChassis passed
			// as a flag. The power supplies and fans of that container are then pulled out into
			// the chassis aggregations.
			for (int i = 0; i < chassisList.size(); ++i) {
				final boolean isLastChassis = (i == chassisList.size() - 1) ? true : false;
				final GuiContainerImpl copyOfDevicePrimu =
				copyGuiContainer(devicePrimu, isLastChassis);
				final GuiContainerImpl chassisGc = chassisList.get(i);
				aggregatePropertyList(chassisGc, copyOfDevicePrimu, "Powersupply", deviceMc.getPropertyList("Powersupply"));
				aggregatePropertyList(chassisGc, copyOfDevicePrimu, "Fan", deviceMc.getPropertyList("Fan"));
				// Update Image to correct MACH Slot
				final PropertyType pt = psm.getPropertyType("Board");
				copyOfDevicePrimu.setImageName(pt.getImage());
				copyOfDevicePrimu.setSymbolName(pt.getSymbol());
				copyOfDevicePrimu.setDetermineStatus(true);
				copyOfDevicePrimu.setForwardStatus(true);
				// When copyGuiContainer hands back the original device container, it is first
				// detached from its current parent and then added to the chassis.
				if (copyOfDevicePrimu == devicePrimu) {
					// Remove device GuiContainer from current parent
					if ((copyOfDevicePrimu != null) && (copyOfDevicePrimu.getParentGuiContainer() != null)) {
						copyOfDevicePrimu.getParentGuiContainer().remove(copyOfDevicePrimu, true);
					}
				}
				// add to chassis
				chassisGc.add(copyOfDevicePrimu, true);
				// The chassis status is recalculated after each board is added, so the compound
				// status includes the new child.
				chassisGc.calcCompoundStatus();
			}
			return chassisList;
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Returns the column of the last property aggregated, or -1 if the list is empty or the last
	 * property had no container under the board. For example, instances "1.1" and "2.1" give 2.
	 */
	private int aggregatePropertyList(final GuiContainerImpl chassisGc, final GuiContainerImpl boardGc,
	final String propertyName, final List<ModelContainer> propertyList) {
		int col = -1;

		for (final ModelContainer pu : propertyList) {
			col = aggregateProperty(chassisGc, boardGc, propertyName, pu);
		}
		return col;
	}

	/**
	 * The aggregation is chosen by the part of the instance after the first dot, and the column by
	 * the part before it. Instance "2.1" goes to the aggregation labelled with the property label
	 * plus " 1" and gets column 1 (2 minus 1), row 0. A non-numeric first part throws
	 * NumberFormatException.
	 */
	private int aggregateProperty(final GuiContainerImpl chassisGc, GuiContainerImpl boardGc, final String propertyName,
	final ModelContainer pu) {
		final GuiContainerImpl agg =
		getOrCreatePropertyAggregation(chassisGc, propertyName, getLastPartOfInstance(pu.getInstance()));
		final GuiContainerImpl propertyContainerGc = getGuiContainerOfDevice(boardGc, pu);
		if (propertyContainerGc != null) {
			final int col = new Integer(getFirstPartOfInstance(pu.getInstance()));
			propertyContainerGc.setColumn(col - 1);
			propertyContainerGc.setRow(0);
			boardGc.remove(propertyContainerGc, true);
			// The wrapper's first child is the actual property container. It is detached and takes
			// over the wrapper's position and instance before the wrapper is deleted.
			final GuiContainerImpl propertyGc = (GuiContainerImpl) propertyContainerGc.getChildAt(0);
			propertyContainerGc.remove(propertyGc, true);
			propertyGc.setX(propertyContainerGc.getX());
			propertyGc.setY(propertyContainerGc.getY());
			propertyGc.getModelContainer().setInstance(propertyContainerGc.getModelContainer().getInstance());
			agg.add(propertyGc, true);
			// The aggregation takes the image and symbol from the first property moved into it,
			// and only while its image name is empty.
			if (agg.getImageName().length() == 0) {
				agg.setImageName(propertyContainerGc.getImageName());
				agg.setSymbolName(propertyContainerGc.getSymbolName());
			}
			agg.calcCompoundStatus();
			propertyContainerGc.delete();
			return col;
		}
		return -1;
	}

	/**
	 * Collects the chassis of the neighbour devices, or creates a new chassis if none is found.
	 */
	private List<GuiContainerImpl> getOrCreateChassis(final Device device, String chassisName,
	final ModelContainer pu) {
		final List<GuiContainerImpl> chassisList = new ArrayList<GuiContainerImpl>();
		final List<ModelContainer> neighbourAgentIpAddrList = pu.getPropertyList("NeighbourAgentIpAddr");
		LOGGER.log(Level.FINEST, "NeighbourAgentIpAddr List size: {0}", neighbourAgentIpAddrList.size());
		// search for chassis in neighbour devices
		for (final ModelContainer neighbourAgentIpAddrMc : neighbourAgentIpAddrList) {
			final String ipAddr = neighbourAgentIpAddrMc.getValue();
			LOGGER.log(Level.FINEST, "IpAddr: {0}", ipAddr);
			if (!ipAddr.equals("0.0.0.0")) {
				LOGGER.log(Level.FINEST, "  ipAddr:{0}", ipAddr);
				Device otherDevice = model.getDeviceWithIpAddr(ipAddr);
				if (otherDevice != null) {
					LOGGER.finest("  device found...");
					final ModelContainer otherDeviceMc = otherDevice.getDevice();
					if (otherDeviceMc != null) {
						LOGGER.finest("  deviceMc found...");
						{
							final List<ModelStatus> statusList = otherDeviceMc.getModelStatusList();
							LOGGER.log(Level.FINEST, "  modelStatus: {0}", statusList.size());
						}
						final List<GuiContainerImpl> gcList = getGuiContainerList(otherDeviceMc);
						LOGGER.log(Level.FINEST, "  guiContainer: {0}", gcList.size());
						for (int i = 0; i < gcList.size(); ++i) {
							final GuiContainerImpl devicePrimu = gcList.get(i);
							final GuiContainerImpl parentGc = devicePrimu.getParentGuiContainer();
							if (parentGc != null) {
								if (parentGc.isAggregation() && !parentGc.isConnection()) {
									boolean found = false;
									// Check, if chassis is already member of
									// ChassisList
									for (int j = 0; j < chassisList.size(); ++j) {
										if (chassisList.get(j) == parentGc) {
											found = true;
										}
									}
									if (!found) {
										// Add chassis to chassis list
										chassisList.add(parentGc);
										LOGGER.log(Level.FINEST, "  chassis added: {0}", parentGc);
									}
								}
							}
						}
					}
				}
			}
		}
		// A new chassis is created only when no neighbour supplied one, so the returned list is
		// never empty.
		if (chassisList.size() > 0) {
			return chassisList;
		}
		LOGGER.fine("List empty, generating chassis");
		String chassisTypeStr = "";
		final ModelContainer chassisTypeMc = pu.getProperty("Chassis");
		if (chassisTypeMc != null) {
			chassisTypeStr = chassisTypeMc.getValue();
		} else {
			LOGGER.severe("Chassis null");
		}
		final ModelStatus chassisMs = model.newModelStatus(getProject(), null);
		final GuiContainerImpl lastChassisGc = model.newGuiContainer(chassisMs, false);
		lastChassisGc.setDetermineStatus(true);
		lastChassisGc.setForwardStatus(true);
		lastChassisGc.setLabel(chassisName);
		lastChassisGc.setAggregation(true);
		lastChassisGc.setChassis(true);
		final String psmName = device.getPsm().getModuleIdentifier();
		final String imgPath = Psm.getImagePath(psmName);
		// The image depends on the chassis type. Any value besides the two named types, including
		// the empty string left when Chassis is missing, falls to the last branch.
		if (chassisTypeStr.equals("MACH 3001")) {
			LOGGER.log(Level.FINE, "Chassis 1, name: {0}", chassisName);
			lastChassisGc.setImage(imgPath + "mach3001.png");
			lastChassisGc.setSymbol(imgPath + "symbolmach3001.png");
		} else if (chassisTypeStr.equals("MACH 3002")) {
			LOGGER.log(Level.FINE, "Chassis 2, name: {0}", chassisName);
			lastChassisGc.setImage(imgPath + "mach3002.png");
			lastChassisGc.setSymbol(imgPath + "symbolmach3002.png");
		} else {
			LOGGER.log(Level.FINE, "Chassis 5, name: {0}", chassisName);
			lastChassisGc.setImage(imgPath + "mach3005.png");
			lastChassisGc.setSymbol(imgPath + "symbolmach3005.png");
		}
		// The new chassis is persisted and placed on the first default map for the device's IP
		// address before being returned.
		model.getDbConnection().writeDbGuiContainer(lastChassisGc);
		model.getFirstDefaultMapForDevice(device.getIpAddr())
		.add(lastChassisGc, true);
		chassisList.add(lastChassisGc);
		return chassisList;
	}

	/**
	 * Returns the child aggregation of the chassis with the property label (plus postfix), creating it if needed.
	 */
	private GuiContainerImpl getOrCreatePropertyAggregation(final GuiContainerImpl chassisGc,
	final String propertyName, final String postfix) {
		// The label is the translatable property label plus " " and the postfix, and existing
		// children of the chassis are matched by exact label. Fan instance "3.2" therefore reuses
		// or creates the aggregation labelled with the fan label plus " 2".
		final PropertyType pt = psm.getPropertyType(propertyName);
		String label = LabelUtils.getTranslatableLabel(pt.getLabel());
		if (postfix != null) {
			label += " " + postfix;
		}
		for (final GuiContainerImpl guiContainer : chassisGc.getChildList()) {
			if (guiContainer.getLabel().equals(label)) {
				return guiContainer;
			}
		}
		final ModelStatus ms = model.newModelStatus(getProject(), null);
		final GuiContainerImpl lastGc = model.newGuiContainer(ms, false);
		lastGc.setDetermineStatus(true);
		lastGc.setForwardStatus(true);
		lastGc.setLabel(label);
		lastGc.setAggregation(true);
		// New aggregations are persisted and added to the chassis right away, so a later lookup
		// with the same label finds them.
		lastGc.setStatusCalculatorMethod(1, true);
		model.getDbConnection().writeDbGuiContainer(lastGc);
		chassisGc.add(lastGc, true);
		return lastGc;
	}

	/**
	 * Returns the GuiContainer of the property that lies somewhere below the given device GuiContainer.
	 */
	private static GuiContainerImpl getGuiContainerOfDevice(final GuiContainerImpl devicePrimu, final ModelContainer pu) {
		// The whole ancestor chain of each container of pu is walked, so a property nested at any
		// depth below devicePrimu is found. Returns null when none lies below it.
		for (final GuiContainerImpl guiContainer : getGuiContainerList(pu)) {
			GuiContainerImpl parentGc = guiContainer.getParentGuiContainer();

			while (parentGc != null) {
				if (parentGc == devicePrimu) {
					return guiContainer;
				}
				parentGc = parentGc.getParentGuiContainer();
			}
		}
		return null;
	}

	/**
	 * Returns the text after the first dot: "2.1" gives "1", "2.1.3" gives "1.3", and "3" (no dot)
	 * gives "3".
	 */
	private static String getLastPartOfInstance(final String instance) {
		final int lp = instance.indexOf('.');

		if (lp == -1) {
			return instance;
		}
		return instance.substring(lp + 1);
	}

	/**
	 * Returns the text before the first dot: "2.1" gives "2", and "3" (no dot) gives "3".
	 */
	private static String getFirstPartOfInstance(final String instance) {
		final int fp = instance.indexOf('.');

		if (fp == -1) {
			return instance;
		}
		return instance.substring(0, fp);
	}
}
