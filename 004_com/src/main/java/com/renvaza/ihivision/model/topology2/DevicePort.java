/*
 * Pairs a device with one of its model containers as a link endpoint and collects the GUI
 * containers showing that pair. Two instances are equal when they hold the very same device and
 * container objects.
 */
package com.renvaza.ihivision.model.topology2;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import java.util.ArrayList;
import java.util.List;

public class DevicePort {

    Device device;

    ModelContainer container;

    List<GuiContainerImpl> guiContainers = new ArrayList<GuiContainerImpl>();

    boolean visited;

    DevicePort(Device d, ModelContainer c) {
        device = d;
        container = c;
    }

    public void addGuiContainer(GuiContainerImpl c) {
        // contains uses equals, so adding a container already listed leaves the list unchanged.
        if (!guiContainers.contains(c)) {
            guiContainers.add(c);
        }
    }

    @Override
    public boolean equals(Object object) {
        DevicePort port = (DevicePort) object;
        return port.device == device && port.container == container;
    }

    @Override
    public String toString() {
        return "" + device.getIpAddr() + "/" + container.getDescriptionLabel() + " (" + guiContainers.size() + " GCs)";
    }
       
}
