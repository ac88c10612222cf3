/*
 * Carries port identity from a device's old model container over to its new one. Each new Port
 * container whose MAC address matches an old Port container takes over the old instance name, and
 * also the old PortNumber value when both ports have one. The update runs only when both
 * containers are IP devices, the new device's PSM is of type snmp or pc, and no two old ports
 * share a non-empty MAC address, since a shared address would make the match ambiguous.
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

    protected void updateModelContainerPorts(ModelContainer mcOldDevice, ModelContainer mcNewDevice) {
        if (!mcOldDevice.isIpDevice()) {
            LOGGER.info("old device MC: no device");
            return;
        }

        if (!mcNewDevice.isIpDevice()) {
            LOGGER.info("new device MC: no device");
            return;
        }

        final Psm.DefinedTypes psmType = mcNewDevice.getDevice().getPsm().getDefType();
        if (psmType != Psm.DefinedTypes.snmp && psmType != Psm.DefinedTypes.pc) {
            LOGGER.log(Level.FINE, "wrong PSM: {0}", mcNewDevice.getDevice().getPsm().getModuleIdentifier());
            return;
        }
        // check interfaces with same MAC addresses for old port mc
        if (somePortsHaveSameMacAddresses(mcOldDevice)) {
            LOGGER.info("some ports have same MAC addresses");
            return;
        }

        // Ports are handled in the new device's list order, and each one looks for its match among
        // the old ports on its own.
        List<ModelContainer> PortList = mcNewDevice.getContainerList(PORT);          // list of Port

        for (ModelContainer mcPort : PortList) {

            // get actual MAC address
            String portMacAddr = getPortMacAddr(mcPort);

            // find old Port mc with same MAC address
            ModelContainer oldPortMc = getPortWithMacAddr(mcOldDevice, portMacAddr);
            if (oldPortMc != null) {
                // move Port mc
                LOGGER.log(Level.FINE, "Port: {0}, MAC Addr: {1}, old Port: {2}", new Object[]{mcPort.getInstance(), portMacAddr, oldPortMc.getInstance()});
                movePort(oldPortMc, mcPort);
            }
        }
    }

    /**
     * Empty MAC strings are ignored, so ports without an address never count as duplicates; with
     * addresses A, B, A the third port makes this return true.
     */
    private boolean somePortsHaveSameMacAddresses(ModelContainer mcDevice) {
        List<ModelContainer> portList = mcDevice.getContainerList(PORT);
        List<String> macAddrList = new ArrayList<>();

        for (ModelContainer mcPort : portList) {
            String portMacAddr = getPortMacAddr(mcPort);
            
            if (!portMacAddr.isEmpty()) {
                if (macAddrList.contains(portMacAddr)) {
                    return true;
                }
                macAddrList.add(portMacAddr);
            }
        }
        return false;
    }

    private void movePort(ModelContainer mcPortOld, ModelContainer mcPortNew) {
        // Equal instances mean the new port already carries the old identity, so nothing is
        // copied.
        if (mcPortOld.getInstance().equals(mcPortNew.getInstance())) {
            return;
        }

        // move old instance
        mcPortNew.setInstance(mcPortOld.getInstance());

        // copy old PortNumber, if exists
        ModelContainer mcPortNumberOld = mcPortOld.getContainer(PORT_NUMBER);
        ModelContainer mcPortNumberNew = mcPortNew.getContainer(PORT_NUMBER);
        if (mcPortNumberOld != null & mcPortNumberNew != null) {
            mcPortNumberNew.setValue(mcPortNumberOld.getValue());
        }
    }

    /**
     * An absent PortMacAddress property gives the empty string, which both callers treat as having
     * no address.
     */
    private String getPortMacAddr(ModelContainer portMc) {
        ModelContainer mc = portMc.getProperty(PORT_MAC_ADDRESS);
        if (mc == null) {
            return "";
        } else {
            return mc.getValue();
        }

    }

    private ModelContainer getPortWithMacAddr(ModelContainer mcDevice, String macAddr) {

        if (mcDevice == null || macAddr == null || macAddr.isEmpty()) {
            return null;
        }
        // Addresses that MacAddress rejects by throwing, or reports as a null address, never
        // match, so such ports keep their new instance.
        try {
            // wrong MAC addresses will be rejected
        	MacAddress mac = new MacAddress(macAddr);
            if (mac.isNullAddress()) {
            	return null;
            }
        } catch (Exception ex) {
            return null;
        }

        // Returns the first old port whose MAC string is equal character for character, so two
        // different spellings of one address do not match.
        List<ModelContainer> PortList = mcDevice.getContainerList(PORT);
        for (ModelContainer mcPort : PortList) {
            if (getPortMacAddr(mcPort).equals(macAddr)) {
                return mcPort;
            }
        }

        return null;
    }

}
