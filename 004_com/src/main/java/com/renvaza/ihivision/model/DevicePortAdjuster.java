/*
 * Carries port identity over from an old device model to a newly read one. For each port of the
 * new container, it looks for a port of the old container with the same MAC address. When it finds
 * one, the new port takes the old port's instance and, if both have one, its port-number value.
 * Before any change, four checks run: both containers must be IP devices, the new device's PSM
 * type must be snmp or pc, and the old container must not list two ports with the same non-empty
 * MAC. A failed check logs and returns with nothing changed.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.MacAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DevicePortAdjuster {

    private static final String PORT = "Port";
    private static final String PORT_NUMBER = "PortNumber";
    private static final String PORT_MAC_ADDRESS = "PortMacAddress";
    private static final Logger LOGGER = Logger.getLogger(DevicePortAdjuster.class.getName());

    protected DevicePortAdjuster() {
    }

    // Match the ports of an old ModelContainer and a new one
    // in terms of number and MAC address and get the instance
    // of the old port for the new one.
    protected void updateModelContainerPorts(ModelContainer oldModelContainer, ModelContainer newModelContainer) {
        if (!oldModelContainer.isIpDevice()) {
            LOGGER.info("old device MC: no device");
            return;
        }
        if (!newModelContainer.isIpDevice()) {
            LOGGER.info("new device MC: no device");
            return;
        }
        final Psm.DefinedTypes type = newModelContainer.getDevice().getPsm().getDefType();
        if ((type != Psm.DefinedTypes.snmp) && (type != Psm.DefinedTypes.pc)) {
            LOGGER.log(Level.FINE, "wrong PSM: {0}", newModelContainer.getDevice().getPsm().getModuleIdentifier());
            return;
        }
        // Only the old side is checked, because getPortWithMacAddr returns the first old port with
        // a matching MAC, so duplicates there would make the match ambiguous.
        if (somePortsHaveSameMacAddresses(oldModelContainer)) {
            LOGGER.info("some ports have same MAC addresses");
            return;
        }
        List ports = newModelContainer.getContainerList(PORT);
        String macAddr;
        ModelContainer oldPort;
        // Each new port is looked up on its own, and new ports without a usable MAC simply keep
        // their instance.
        for (ModelContainer port : (List<ModelContainer>) ports) {
            macAddr = getPortMacAddr(port);
            oldPort = getPortWithMacAddr(oldModelContainer, macAddr);
            if (oldPort != null) {
                LOGGER.log(Level.FINE, "Port: {0}, MAC Addr: {1}, old Port: {2}", new Object[]{port.getInstance(), macAddr, oldPort.getInstance()});
                movePort(oldPort, port);
            }
        }
    }

    /**
     * Ports with no MAC property yield "" and are skipped, so several MAC-less ports never count
     * as duplicates. Values are compared as exact strings, so MACs "A", "", "", "A" return true on
     * the fourth port.
     */
    private boolean somePortsHaveSameMacAddresses(ModelContainer modelContainer) {
        List ports = modelContainer.getContainerList(PORT);
        String macAddr;
        List macAddrList = new ArrayList();
        for (ModelContainer port : (List<ModelContainer>) ports) {
            macAddr = getPortMacAddr(port);
            if (!macAddr.isEmpty()) {
                if (macAddrList.contains(macAddr)) {
                    return true;
                }
                macAddrList.add(macAddr);
            }
        }
        return false;
    }

    private void movePort(ModelContainer fromPort, ModelContainer toPort) {
        // Equal instances mean the port already carries the old identity, so neither instance nor
        // number is touched.
        if (fromPort.getInstance().equals(toPort.getInstance())) {
            return;
        }
        toPort.setInstance(fromPort.getInstance());
        ModelContainer fromPortNumber = fromPort.getContainer(PORT_NUMBER);
        ModelContainer toPortNumber = toPort.getContainer(PORT_NUMBER);
        // The number is copied only when both ports have a PortNumber container, so otherwise only
        // the instance moves.
        if (fromPortNumber != null & toPortNumber != null) {
            toPortNumber.setValue(fromPortNumber.getValue());
        }
    }

    private String getPortMacAddr(ModelContainer port) {
        ModelContainer macContainer = port.getProperty(PORT_MAC_ADDRESS);
        // An empty string rather than null lets callers call isEmpty and equals without a null
        // check.
        if (macContainer == null) {
            return "";
        }
        return macContainer.getValue();
    }

    private ModelContainer getPortWithMacAddr(ModelContainer device, String macAddr) {
        if ((device == null) || (macAddr == null) || macAddr.isEmpty()) {
            return null;
        }
        // Parsing through MacAddress only filters the input: a value that throws, or that parses
        // as the null address, never matches any port.
        try {
            MacAddress mac = new MacAddress(macAddr);
            if (mac.isNullAddress()) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        List ports = device.getContainerList(PORT);
        for (ModelContainer port : (List<ModelContainer>) ports) {
            // Matching uses the raw string, not the parsed address, so both sides must be written
            // in the same format.
            if (getPortMacAddr(port).equals(macAddr)) {
                return port;
            }
        }
        return null;
    }

}
