package com.renvaza.ihivision.model.deviceaggregation;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for device aggregation.
 */
public class AggregationHandler {

    /** List of all aggregator implementations. */
    private final List<AbstractAggregator> aggregatorList = new ArrayList<AbstractAggregator>();

    /** Constructor. */
    public AggregationHandler() {
        // Order matters: the lookup returns the first aggregator whose handlesDevice accepts the
        // device, so a later one never sees devices an earlier one claims.
        aggregatorList.add(new Mach3000Aggregator());
        aggregatorList.add(new M580Aggregator());
    }

    /**
     * Check whether the new device should be aggregated.
     *
     * If it is not possible to aggregate the device (because of any reason), <code>false</code> is
     * returned.
     *
     *
     *
     * @param device current device
     * @param deviceMc current model container
     * @return If the device is taken into account for aggregation, <code>true</code> is returned.
     *         With this aggregated devices can be differentiated from normal devices.
     */
    public boolean checkAggregateDevice(final Device device, final ModelContainer deviceMc) {
        // A device that no aggregator handles gives the same answer as a refused aggregation.
        AbstractAggregator aggregator = getAggregatorForDevice(device);

        if (aggregator != null) {
            return aggregator.checkAggregateDevice(device, deviceMc);
        }

        return false;
    }

    /**
     * Aggregate the new device.
     *
     * If it is not possible to aggregate the device (because of any reason), <code>null</code> is
     * returned.
     *
     *
     *
     * @param device
     *            Current device.
     * @param deviceMc
     *            Current device container.
     * @param deviceGc
     *            Current GUI container.
     * @return List of all found GUI container. If aggregation failed, <code>null</code> is
     *         returned.
     */
    public List<GuiContainerImpl> aggregateDevice(final Device device,
            final ModelContainer deviceMc, final GuiContainerImpl deviceGc) {
        // A null return here cannot tell "no aggregator" apart from "aggregation failed".
        AbstractAggregator aggregator = getAggregatorForDevice(device);

        if (aggregator != null) {
            return aggregator.aggregateDevice(device, deviceMc, deviceGc);
        }

        return null;
    }

    /**
     * Get a list of devices that couldn't be aggregated.
     *
     * @return List of all ungrouped devices
     */
    public List<Device> getUnaggregatedDevices() {

        // Every aggregator appends to this one shared list. The result may be empty but is never
        // null.
        List<Device> ungroupedDeviceList = new ArrayList<Device>();

        for (AbstractAggregator abstractAggregator : aggregatorList) {
            abstractAggregator.addUnaggregatedDevices(ungroupedDeviceList);
        }

        return ungroupedDeviceList;
    }

    /**
     * Get correct {@link AbstractAggregator} for a given device.
     *
     * @param device given device
     * @return {@link AbstractAggregator} for the given device
     */
    private AbstractAggregator getAggregatorForDevice(final Device device) {
        // handlesDevice may have side effects (the M580 aggregator records the PSM), and it runs
        // on every public call.
        for (AbstractAggregator abstractAggregator : aggregatorList) {
            if (abstractAggregator.handlesDevice(device)) {
                return abstractAggregator;
            }
        }
        return null;
    }

}
