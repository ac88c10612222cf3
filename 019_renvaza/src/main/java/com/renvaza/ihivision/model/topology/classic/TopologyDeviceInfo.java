/*
 * Holds the working state for one device while the topology is inferred: the device, its
 * management MAC address and forwarding-table info, whether it is a management station, a list of
 * virtual IP addresses without duplicates, and a port classification that the validation code
 * updates in place.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A class containing internal information about a device during
 * topology inference.
 */
public class TopologyDeviceInfo {

    public final Device device;

    private MacAddress managementMacAddress;

    private TopologyFdbInfo fdbInfo;

    /**
     * Created once per device and returned by getPortInfo without copying, so changes made by the
     * validation code stay here.
     */
    private TopologyDevicePortInfo portInfo = new TopologyDevicePortInfo();

    private boolean managementStation;

    private List<InetAddress> virtualIpAddresses = new ArrayList<InetAddress>();

    public TopologyDeviceInfo(Device device) {
        this.device = device;
    }

    public boolean isManagementStation() {
        return managementStation;
    }

    public void setManagementStation(boolean managementStation) {
        this.managementStation = managementStation;
    }

    public void setFdbInfo(TopologyFdbInfo fdbInfo) {
        this.fdbInfo = fdbInfo;
    }

    public TopologyFdbInfo getFdbInfo() {
        return fdbInfo;
    }

    public void setManagementMacAddress(MacAddress managementMacAddress) {
        this.managementMacAddress = managementMacAddress;
    }

    public MacAddress getManagementMacAddress() {
        return managementMacAddress;
    }

    public TopologyDevicePortInfo getPortInfo() {
        return portInfo;
    }

    public void addVirtualIp(InetAddress ip) {
        // Skips an address that is already present, so repeated adds keep one entry; the
        // comparison uses InetAddress equality.
        if (!virtualIpAddresses.contains(ip)) {
            virtualIpAddresses.add(ip);
        }
    }

    public boolean hasVirtualIp(InetAddress ip) {
        return virtualIpAddresses.contains(ip);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("Device ").append(device.getIpAddr());

        sb.append(" mac:").append(managementMacAddress);

        sb.append(" fdb:").append(fdbInfo);

        sb.append(" isMgmtStation:").append(managementStation);

        sb.append(" virtual IPs:[");
        for (InetAddress ip : virtualIpAddresses) {
            // Addresses are printed in the order they were added, each followed by a space, so the
            // list text ends with a space before the closing bracket.
            sb.append(ip.getHostAddress()).append(" ");
        }
        sb.append("] ");

        sb.append(portInfo.toString());

        return sb.toString();
    }

}
