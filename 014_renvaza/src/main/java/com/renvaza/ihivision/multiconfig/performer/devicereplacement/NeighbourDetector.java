/*
 * Turns the links between one device and a set of selected neighbour devices in the topology view
 * into NeighbourEntry objects. Each entry holds the local port's interface index and the
 * neighbour's IP address, netmask, gateway and configuration URL. getNeighbourList walks the
 * connections, getPortIfIndex resolves the local port, and determineFields fills in the address
 * data. The URL helpers substitute placeholders in templates, where $IP_ADDRESS becomes a
 * zero-padded, underscore-joined form of the address.
 */
package com.renvaza.ihivision.multiconfig.performer.devicereplacement;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import java.util.ArrayList;
import java.util.List;

class NeighbourDetector {
    
    /**
     * Scans the siblings of guiContainer under its parent, reading each connection's two ends from
     * child positions 0 and 1. Devices are compared by identity, and an entry is made when one end
     * is the own device and the other is in selectedDevices. The result has one entry per matching
     * link, in child-list order, so two links to the same neighbour give two entries.
     */
    static List<NeighbourEntry> getNeighbourList(String configurationTemplate, GuiContainerImpl guiContainer, List<Device> selectedDevices) {
        List<NeighbourEntry> negiboursList = new ArrayList<NeighbourEntry>();
        
        Device ownDevice = guiContainer.getDevice();
        
        // iterate links
        for (GuiContainerImpl link : guiContainer.getParentGuiContainer().getChildList()) {
            if(link.isConnection()) {
                GuiContainerImpl guiA = link.getChildList().get(0);
                GuiContainerImpl guiB = link.getChildList().get(1);
                Device deviceA = guiA.getDevice();
                Device deviceB = guiB.getDevice();
                ModelContainer portA = guiA.getModelContainer();
                ModelContainer portB = guiB.getModelContainer();
                
                NeighbourEntry neighbourEntry = null;
                if (deviceA == ownDevice) {
                    // other device is connected to port B
                    
                    if (selectedDevices.contains(deviceB)) {
                        neighbourEntry = new NeighbourEntry(ownDevice, getPortIfIndex(portA), deviceB);
                    }
                }
                else if (deviceB == ownDevice) {
                    // other device is connected to port A
                    
                    if (selectedDevices.contains(deviceA)) {
                        neighbourEntry = new NeighbourEntry(ownDevice, getPortIfIndex(portB), deviceA);
                    }
                }
                
                if (neighbourEntry != null) {
                    determineFields(configurationTemplate, neighbourEntry);
                    negiboursList.add(neighbourEntry);
                }
            }
        }
        
        return negiboursList;
    }
    
    /**
     * Returns 0 when the container is not a port, has no PortIfIndex child, or its value is null
     * or not a decimal integer.
     */
    private static int getPortIfIndex(ModelContainer port) {
        int ifIndex = 0;
        if(port.isPort()) {
            try {
                ModelContainer mcPortIfIndex = port.getContainer("PortIfIndex");
                if (mcPortIfIndex == null) return 0;
                ifIndex = Integer.parseInt(mcPortIfIndex.getValue());
            } catch (NullPointerException ex) {
                // no value, keep 0
            } catch(NumberFormatException ex2) {
                // not a number, keep 0
            }
        }
        return ifIndex;
    }
    
    /**
     * The IpAddress property takes precedence over the device's own address. Netmask and gateway
     * stay unset when their properties are absent.
     */
    private static void determineFields(String configurationTemplate, NeighbourEntry entry) {
        ModelContainer dev = entry.neighbourDevice.getDevice();
        
        // IP address
        ModelContainer ipAddr = dev.getPropertySearchAll("IpAddress");
        if (ipAddr != null) {
            entry.ipAddr = ipAddr.getValue();
        } else {
            entry.ipAddr = entry.neighbourDevice.getIpAddr();
        }
        
        // Subnet mask
        ModelContainer netMask = dev.getPropertySearchAll("NetMask");
        if (netMask != null) {
            entry.netMask = netMask.getValue();
        }
        
        // Gateway address
        ModelContainer defaultGateway = dev.getPropertySearchAll("DefaultGateway");
        if (defaultGateway != null) {
            entry.defaultGateway = defaultGateway.getValue();
        }
        
        // The URL is built from the device's getIpAddr even when an IpAddress property supplied
        // entry.ipAddr.
        entry.configurationUrl = calcTftpConfigUrl(configurationTemplate, entry.neighbourDevice.getIpAddr());
    }
    
    private static String formatIpAddr(String ip) {
        // Each dot-separated part is left-padded to three digits and the parts are joined with
        // underscores, so 10, 1, 2, 3 becomes 010_001_002_003.
        String[] parts = ip.split("\\.");
        String result = "";
        for (String part : parts) {
            if (!result.isEmpty()) {
                result += "_";
            }
            result += "000".substring(0, 3 - part.length()) + part; // pad each part to three digits
        }
        return result;
    }
    
    protected static String calcTftpConfigUrlTemplate(String templatePath, String tftpIp) {
        // Replaces every occurrence of $TFTP_SERVER, not only the first.
        return templatePath.replace("$TFTP_SERVER", tftpIp);
    }
    
    protected static String calcTftpConfigUrl(String templatePath, String ipAddr) {
        // Example: the template cfg_$IP_ADDRESS.xml with parts 10, 1, 2, 3 gives
        // cfg_010_001_002_003.xml.
        return templatePath.replace("$IP_ADDRESS", formatIpAddr(ipAddr));
    }
}
