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
 * Aggregation for Schneider M580 devices.
 */
public class M580Aggregator extends AbstractAggregator {

    /** Logger. */
    private static final Logger LOGGER = LogHelper.getMyLogger(M580Aggregator.class);

    /** PSM property. */
    private static final String PROPERTY_RACK_INFORMATION = "RackInformation";

    /** PSM property. */
    private static final String PROPERTY_RACK_SLOT_CAPACITY = "RackSlotCapacity";

    /** PSM property. */
    private static final String PROPERTY_RACK_DEVICE_ID = "RackDeviceID";

    /** PSM property. */
    private static final String PROPERTY_RACK_SLOT_NUMBER = "RackSlotNumber";

    /** PSM property prefix for rack symbols. */
    private static final String PROPERTY_RACK_PREFIX = "Rack";

    /** Chassis name. */
    private static final String RACK_BASE_NAME = "BME XBP ";

    /** PSM name to check for valid psm. */
    private static final String PSM_NAME = "cmf.psm-v1_schneider-m580";

    /**
     * Constructor.
     */
    protected M580Aggregator() {
    }

    @Override
    boolean handlesDevice(final Device device) {
        // On a match this also records the PSM; createChassis reads psm later and depends on it
        // being set here.
        if ((device.getPsm() != null) && device.getPsm().getModuleIdentifier().equals(PSM_NAME)) {
            setPsm(device);
            return true;
        }
        return false;
    }

    @Override
    public boolean checkAggregateDevice(final Device device, final ModelContainer deviceMc) {
        Lock lock = device.writeLock();
        try {
            // TODO: to be implemented
            System.err.println("M580Aggregator.checkAggregateDevice(): Not supported yet.");
        } finally {
            lock.unlock();
        }
        return false;
    }

    @Override
    public List<GuiContainerImpl> aggregateDevice(final Device device,
            final ModelContainer deviceMc, final GuiContainerImpl deviceGc) {
        Lock lock = device.writeLock();
        try {
            List<GuiContainerImpl> deviceRootContainerList = new ArrayList<GuiContainerImpl>();

            // first m580 module with information about the chassis
            ModelContainer rackInformation = deviceMc.getContainer(PROPERTY_RACK_INFORMATION);

            // The value -1 never reaches placement, because every path that leaves the chassis
            // list empty returns null below.
            int slotNumber = -1;

            if (rackInformation != null) {
                ModelContainer rackSlotCapacity = rackInformation
                        .getContainer(PROPERTY_RACK_SLOT_CAPACITY);

                // Without a slot capacity no rack symbol or name can be chosen, so aggregation is
                // refused.
                if (rackSlotCapacity == null) {
                    return null;
                }

                // create new chassis
                deviceRootContainerList = createChassis(device, rackSlotCapacity.getIntValue());

                // The module that carries the rack information is placed in slot 0.
                slotNumber = 0;
            } else {
                // module without information about the chassis
                ModelContainer agentMc = deviceMc.getContainer("Agent");
                if (agentMc != null) {
                    ModelContainer interfaceMc = agentMc.getContainer("Interface");
                    if (interfaceMc != null) {
                        ModelContainer macAddrMc = interfaceMc.getContainer("MacAddress");
                        if (macAddrMc != null) {
                            // This MAC address is the key that is compared against the
                            // RackDeviceID entries of other M580 devices.
                            String deviceID = macAddrMc.getValue();

                            // search chassis by module id
                            ChassisInfo chassisInfo = getChassisInfo(deviceID);
                            deviceRootContainerList = chassisInfo.chassisList;
                            slotNumber = chassisInfo.slotNumber;
                        }
                    }
                }
            }

            // check if chassis is found or created
            if (deviceRootContainerList.isEmpty()) {
                return null;
            }

            // Add the devices to each found chassis. Either there is only one chassis or all chassis
            // are identical.
            LOGGER.log(Level.FINEST, "Chassis-List: {0}", deviceRootContainerList.size());
            for (int k = 0; k < deviceRootContainerList.size(); k++) {
                // Only the last chassis receives the original deviceGc; see copyGuiContainer.
                boolean isLast = (k == (deviceRootContainerList.size() - 1));
                GuiContainerImpl deviceGcCopy = copyGuiContainer(deviceGc, isLast);
                GuiContainerImpl deviceRootContainer = deviceRootContainerList.get(k);
                // A skipped chassis gets no module but still stays in the returned list.
                if (deviceGcCopy == null) {
                    LOGGER.log(Level.SEVERE,
                            "deviceGcCopy is null! deviceGc: {0}, deviceRootContainer: {1}",
                            new Object[] {deviceGc, deviceRootContainer});
                    continue;
                }
                deviceGcCopy.setDetermineStatus(true);
                deviceGcCopy.setForwardStatus(true);

                // if deviceGc is used, then it must be removed first
                if ((deviceGcCopy == deviceGc) && (deviceGcCopy.getParentGuiContainer() != null)) {
                    deviceGcCopy.getParentGuiContainer().remove(deviceGcCopy, true);
                }

                deviceRootContainer.add(deviceGcCopy, true);
                // The compound status is recalculated after the add, so the chassis status
                // includes the new module.
                deviceRootContainer.calcCompoundStatus();

                // The slot number becomes the column, always in row 0. For example, slot 3 gets
                // the label "3: " followed by the description.
                deviceGcCopy.setColumnAndRow(slotNumber, 0);
                deviceGcCopy.setLabel(Integer.toString(slotNumber) + ": "
                        + deviceGcCopy.getModelContainer().getDescriptionLabel());
            }

            return deviceRootContainerList;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Create a new chassis.
     *
     * Create the chassis rack.
     *
     *
     *
     * @param device
     *            Current device.
     * @param rackSlotCapacity
     *            Capacity of the rack.
     * @return List of chassis container.
     */
    private List<GuiContainerImpl> createChassis(final Device device, final int rackSlotCapacity) {
        // create new chassis
        List<GuiContainerImpl> chassisList = new ArrayList<GuiContainerImpl>();
        String chassisName = getRackName(rackSlotCapacity);

        LOGGER.fine("List empty, generating chassis");
        ModelStatus ms = model.newModelStatus(getProject(), null);
        GuiContainerImpl chassisGc = model.newGuiContainer(ms, false);
        chassisGc.setDetermineStatus(true);
        chassisGc.setForwardStatus(true);
        chassisGc.setLabel(chassisName);
        chassisGc.setAggregation(true);
        chassisGc.setChassis(true);

        // The symbol key is the prefix plus the capacity, for example capacity 4 gives "Rack4".
        PropertyType pt = psm.getPropertyType(PROPERTY_RACK_PREFIX + rackSlotCapacity);
        chassisGc.setImageName(pt.getImage());
        chassisGc.setSymbolName(pt.getSymbol());

        // The chassis is written to the database before it is attached to the map.
        model.getDbConnection().writeDbGuiContainer(chassisGc);
        // The new chassis goes into the first default map for the device's IP address.
        GuiContainerImpl map = model.getFirstDefaultMapForDevice(device.getIpAddr());
        map.add(chassisGc, true);
        chassisList.add(chassisGc);

        return chassisList;
    }

    /**
     * Find the chassis that a device with the given ID belongs to, by searching the rack
     * information of all M580 devices.
     *
     *
     *
     * @param dummyID
     *            Choose a chassis for an operational device by comparing the deviceID.
     * @return Information about the corresponding chassis: slot number, list of chassis containers.
     */
    private ChassisInfo getChassisInfo(final String dummyID) {
        ChassisInfo ret = new ChassisInfo();

        // This scans every device in the model, so the cost grows with the device count.
        for (Device device : model.getDeviceList()) {
            if ((device.getPsm() != null)
                    && (device.getPsm().getModuleIdentifier().equals(PSM_NAME))) {
                ModelContainer deviceMc = device.getDevice();
                ModelContainer rackInformation = deviceMc.getContainer(PROPERTY_RACK_INFORMATION);

                // Devices without RackInformation cannot list members, so they are skipped.
                if (rackInformation == null) {
                    // dummy device does not have property RackInformation, only Chassis (expected)
                    continue;
                }
                {
                    List<ModelContainer> deviceIdList = rackInformation
                            .getPropertyList(PROPERTY_RACK_DEVICE_ID);

                    for (ModelContainer deviceIdMc : deviceIdList) {
                        if (dummyID.equals(deviceIdMc.getValue())) {
                            // The slot comes from the RackSlotNumber sibling of the matching
                            // RackDeviceID. If several entries match, the last one sets
                            // slotNumber, while chassis from all matches are collected.
                            ret.slotNumber = deviceIdMc.getParentModelContainer()
                                    .getContainer(PROPERTY_RACK_SLOT_NUMBER).getIntValue();

                            List<GuiContainerImpl> deviceGcList = M580Aggregator
                                    .getGuiContainerList(deviceIdMc.getRootContainer());

                            LOGGER.log(Level.FINEST, "  guiContainer: {0}", deviceGcList.size());
                            for (GuiContainerImpl deviceGc : deviceGcList) {
                                GuiContainerImpl chassisGc = deviceGc.getParentGuiContainer();
                                // Only aggregation containers that are not connections count as
                                // chassis. The contains check keeps a chassis from being added
                                // twice when several GUI containers share it.
                                if ((chassisGc != null) && chassisGc.isAggregation()
                                        && !chassisGc.isConnection()
                                        && !ret.chassisList.contains(chassisGc)) {
                                    ret.chassisList.add(chassisGc);
                                    LOGGER.log(Level.FINEST, "  chassis added: {0}", chassisGc);
                                }
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }

    @Override
    protected void addUnaggregatedDevices(final List<Device> unaggregatedDeviceList) {
        for (Device device : model.getDeviceList()) {
            // This is the same identifier as PSM_NAME.
            if ((device.getPsm() != null) && device.getPsm().getModuleIdentifier()
                    .equals("cmf.psm-v1_schneider-m580")) {

                ModelContainer deviceMc = device.getDevice();
                GuiContainerImpl deviceGc = deviceMc.getFirstGuiContainer();

                if (deviceGc != null) {
                    GuiContainerImpl parentGc = deviceGc.getParentGuiContainer();

                    // A device is listed only if its first GUI container sits under a parent that
                    // is not an aggregation. Devices with no GUI container or no parent are not
                    // listed.
                    if ((parentGc != null) && !parentGc.isAggregation()) {
                        unaggregatedDeviceList.add(device);
                    }
                }
            }
        }
    }

    /**
     * Returns the name of the rack with the given slot capacity (number port).
     *
     *
     *
     * @param slotCapacity
     *            Number of slots.
     * @return Name depending on the number of slots.
     */
    private static String getRackName(final int slotCapacity) {
        // Example: capacity 4 gives "400", padded to "0400", so the name is "BME XBP 0400".
        // Capacity 12 gives "1200", unchanged.
        String slotNumerStr = Integer.toString(slotCapacity) + "00";

        if (slotNumerStr.length() < 4) {
            slotNumerStr = "0" + slotNumerStr;
        }

        // define new rack name
        return RACK_BASE_NAME + slotNumerStr;
    }

    /**
     * Helper class to correlate slot numbers and chassis containers.
     */
    private class ChassisInfo {
        /**
         * An empty list means no chassis was found. slotNumber stays 0 unless a RackDeviceID
         * matches.
         */
        List<GuiContainerImpl> chassisList = new ArrayList<GuiContainerImpl>();
        int slotNumber;
    }
}
