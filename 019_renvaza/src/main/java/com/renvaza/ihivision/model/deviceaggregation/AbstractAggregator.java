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
 * Class that handles the aggregation of devices in GuiMaps.
 *
 * This class cares about arranging the devices inside the GuiMaps. Therefore it offers the
 * possibility to check, if an aggregation is possible of a device and also how to arrange the GUI
 * container of a device inside the GuiMap.
 */
abstract class AbstractAggregator {

    /** Instance of model. */
    protected final HiVisionModel model;

    /** PSM. */
    protected Psm psm = null;

    protected AbstractAggregator() {
        // The model is fetched once, when the aggregator is built, and every later call goes
        // through this same instance.
        model = HiVisionModel.instance();
    }

    /**
     * Get current project.
     *
     * @return Project The current project
     */
    protected Project getProject() {
        // This asks the model on each call, so it always returns the project that is current at
        // that moment.
        return model.getProject();
    }

    /**
     * Check the device type if the aggregation handler is responsible for handle it.
     *
     * @param device
     *            device to check for handling
     *
     * @return If the device is of a handled type, <code>true</code> has to be returned, otherwise
     *         <code>false</code>.
     */
    abstract boolean handlesDevice(Device device);

    /**
     * Check whether the device should be aggregated.
     *
     * @param device
     *            Current device.
     * @param deviceMc
     *            Current device container.
     * @return If the device is taken into account for aggregation, <code>true</code> is returned.
     *         With this aggregated devices can be differentiated from normal devices.
     */
    abstract boolean checkAggregateDevice(Device device, ModelContainer deviceMc);

    /**
     * Aggregates the device if possible.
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
    abstract List<GuiContainerImpl> aggregateDevice(Device device, ModelContainer deviceMc,
            GuiContainerImpl deviceGc);

    /**
     * Add devices that couldn't be aggregated with the respective aggregator.
     *
     * @param unaggregatedDeviceList
     *            List of all ungrouped devices
     */
    protected void addUnaggregatedDevices(final List<Device> unaggregatedDeviceList) {
        // Nothing to do here.
    }

    /**
     * Set Psm.
     *
     * @param device
     *            Current device.
     */
    protected void setPsm(final Device device) {
        // Only the first device sets the PSM. Later devices never replace it, even if they carry a
        // different PSM.
        if (psm == null) {
            psm = device.getPsm();
        }
    }

    /**
     * Creates a copy of the template <code>guiContainer</code> to instantiate a new
     * <code>GuiContainer</code> instead of using the same instance multiple times. If last
     * <code>true</code> is passed, no copy takes place.
     *
     * @param guiContainer current template for Gui container
     * @param last concrete GuiContainer belongs to last chassis
     *
     * @return A newly instantiated GuiContainer.
     */
    protected GuiContainerImpl copyGuiContainer(final GuiContainerImpl guiContainer, final boolean last) {

        // Only the last target gets the template itself; every earlier one gets its own copied
        // tree. For three chassis this makes two copies, and the original is attached once, to the
        // third.
        if (last) {
            return guiContainer;
        } else {
            return guiContainer.copyTree();
        }
    }

    /**
     * Find out all instances of GuiContainer, which are referenced by the given
     * {@link ModelContainer}.
     *
     * @param mc
     *            given model container
     *
     * @return List of all related GUI container.
     */
    protected static List<GuiContainerImpl> getGuiContainerList(final ModelContainer mc) {
        // Never returns null: a null container gives an empty list. Entries follow the
        // model-status order, and duplicates are kept.
        final List<GuiContainerImpl> ret = new ArrayList<GuiContainerImpl>();
        if (mc != null) {
            for (ModelStatus ms : mc.getModelStatusList()) {
                for (GuiContainerImpl gc : ms.getGuiContainerList()) {
                    ret.add(gc);
                }
            }
        }
        return ret;
    }
}
