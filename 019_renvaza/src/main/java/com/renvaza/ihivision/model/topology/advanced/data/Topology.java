/*
 * Holds one discovered topology: the device infos and ports passed to the constructor, an observer
 * map set afterwards, and a map from each subnet to the IP addresses seen in it. A subnet can be
 * registered on its own through addSubnet, which leaves its IP list null until addIpToSubnet
 * creates the list on the first address.
 */
package com.renvaza.ihivision.model.topology.advanced.data;

import com.renvaza.network.ip.Subnet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Topology {

  private List<TopologyDeviceInfo> deviceInfoList;
  private List<TopologyPort> portList;
  private Map<TopologyPort, Set<TopologyPort>> observersByPort;
  /**
   * A null value means the subnet is known but has no addresses yet.
   */
  private Map<Subnet, List<InetAddress>> subnets = new HashMap<Subnet, List<InetAddress>>();

  public Topology(List<TopologyDeviceInfo> deviceInfoList, List<TopologyPort> portList) {
    this.deviceInfoList = deviceInfoList;
    this.portList = portList;
  }

  /**
   * Returns the first flagged device in list order, or null when none is flagged.
   */
  public TopologyDeviceInfo getManagementStation() {
    for (TopologyDeviceInfo info : deviceInfoList) {
      if (info.isManagementStation()) {
        return info;
      }
    }
    return null;
  }

  public boolean isEmpty() {
    return deviceInfoList.isEmpty();
  }

  public void setObserversByPort(Map<TopologyPort, Set<TopologyPort>> observersByPort) {
    this.observersByPort = observersByPort;
  }

  public void addSubnet(Subnet subnet) {
    // The check stops a repeated call from replacing an existing IP list with null.
    if (!subnets.containsKey(subnet)) {
      subnets.put(subnet, null);
    }
  }

  public Collection<InetAddress> getIpsForSubnet(Subnet subnet) {
    List<InetAddress> ips = subnets.get(subnet);
    // Null is returned both for an unknown subnet and for one added through addSubnet without any
    // IPs.
    if (ips == null) {
      return null;
    }
    return Collections.unmodifiableList(ips);
  }

  public void addIpToSubnet(InetAddress ip, Subnet subnet) {
    List<InetAddress> ips = subnets.get(subnet);
    if (ips == null) {
      ips = new ArrayList<InetAddress>();
      subnets.put(subnet, ips);
    }

    // Duplicates are found with a linear List.contains scan, so each address appears at most once
    // per subnet.
    if (!ips.contains(ip)) {
      ips.add(ip);
    }
  }

  ///////////////////////////////////
  // getters
  public List<TopologyDeviceInfo> getDeviceInfoList() {
    return deviceInfoList;
  }

  public Map<TopologyPort, Set<TopologyPort>> getObserversByPort() {
    return observersByPort;
  }

  public Collection<Subnet> getSubnets() {
    // The keys include subnets that have no addresses yet.
    return Collections.unmodifiableSet(subnets.keySet());
  }

  public List<TopologyPort> getPortList() {
    return portList;
  }

}
