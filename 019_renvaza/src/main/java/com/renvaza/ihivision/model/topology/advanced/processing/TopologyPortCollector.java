package com.renvaza.ihivision.model.topology.advanced.processing;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Creates array of ports argument by scanning the topology tree
 */
public class TopologyPortCollector {

    /**
     * Create array of ports argument by scanning the topology tree
     *
     * @param gc start node (usually folder)
     * @param portList put all ports on map to this list
     * @param deviceList put all devices on map to this list
     */
    public static void collectPorts(GuiContainerImpl gc, List<TopologyPort> portList, List<Device> deviceList) {
        // Each recursion level takes the read lock of its own node and releases it in finally.
        Lock lock = gc.readLock();
        try {
            Iterator<GuiContainerImpl> it = gc.getChildList().iterator();
            while (it.hasNext()) {
                GuiContainerImpl child = it.next();
                ModelContainer mc = child.getModelContainer();
                if (child.isLink() || child.isProperty() || mc == null) {
                    // not collected, children are still scanned
                } else if (child.isIpDevice() || child.isPort()) {
                    // Ports and IP devices are both recorded under the device of their root
                    // container. The continue below also skips the recursive call, so nothing
                    // beneath a non-operational node is collected.
                    Device device = mc.getRootContainer().getDevice();
                    // ignore device that is not operational
                    if (!device.isOperational())
                        continue;

                    if (!deviceList.contains(device))
                        deviceList.add(device);
                    TopologyPort tp = new TopologyPort(device, mc);
                    // Ports are merged by TopologyPort equality. A port shown on several nodes
                    // keeps one entry, which gathers all of those nodes through addGc.
                    int idx = portList.indexOf(tp);

                    if (idx < 0)
                        portList.add(tp);
                    else
                        tp = portList.get(idx);

                    tp.addGc(child);
                }
                collectPorts(child, portList, deviceList);
            }
        } finally {
            lock.unlock();
        }
    }
}
