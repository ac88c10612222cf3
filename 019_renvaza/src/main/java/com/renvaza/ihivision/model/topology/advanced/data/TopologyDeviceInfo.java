package com.renvaza.ihivision.model.topology.advanced.data;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.network.ip.Subnet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Store IP, Mac and Ports for a given Device
 * <br>
 * <br>
 * This extended topology device info shall also map (for diagnosis purposes) ports and devices, i.e.<br>
 * port <-> ip <-> mac
 */
public class TopologyDeviceInfo {

  public final Device device;

  public static enum FlagType {Terminal, LLDPEnabled, FDBEnabled, RSTPEnabled};
  /**
   * The constructor fills all four flags, so get never returns null for them. Only Terminal starts
   * as false.
   */
  private Map<FlagType, Boolean> flags = new EnumMap<FlagType, Boolean>(FlagType.class);  
  private TopologyPort defaultPort;
  private List<PortInfo> portInfos = new ArrayList<PortInfo>();
  private boolean managementStation;


  public TopologyDeviceInfo(Device device) {
    this.device = device;
    // init flags
    flags.put(FlagType.Terminal, false);
    flags.put(FlagType.LLDPEnabled, true);
    flags.put(FlagType.FDBEnabled, true);
    flags.put(FlagType.RSTPEnabled, true);
  }

  /**
   * Returns the live map; callers change flags through it.
   */
  public Map<FlagType, Boolean> getFlags() {
    return flags;
  }

  public void setDefaultPort(TopologyPort defaultPort) {
    this.defaultPort = defaultPort;
  }

  public TopologyPort getDefaultPort() {
    return this.defaultPort;
  }
 
  /**
   * Return an unmodifiable collection of port infos. 
   */
  public Collection<PortInfo> getPortInfos() {
    return Collections.unmodifiableList(portInfos);
  }
   
  /**
   * This devices has a given ip address?
   */
  public boolean hasIpAddress(InetAddress ip) {
    return getPortInfoForIpAddress(ip) != null;
  }
 
  /**
   * The device has a given mac address?
   */
  public boolean hasMacAddress(MacAddress mac) {
    return getPortInfoForMacAddress(mac) != null;
  }
  
  /**
   * Return the port info for this device which has a given mac address.
   */
  public PortInfo getPortInfoForMacAddress(MacAddress mac) {
    // A null address yields null, so hasMacAddress(null) is false. The first match in list order
    // wins.
    if(mac != null) {
      for(Iterator<PortInfo> it = portInfos.iterator(); it.hasNext();) {
        PortInfo info = it.next();
        if(mac.equals(info.mac)) {
          return info;
        }
      }
    }
    return null;
  }

  /**
   * Return the port info for this device which has a given ip address.
   */
  public PortInfo getPortInfoForIpAddress(InetAddress ip) {
    // A null address yields null, so hasIpAddress(null) is false. The first match in list order
    // wins.
    if(ip != null) {
      for(Iterator<PortInfo> it = portInfos.iterator(); it.hasNext();) {
        PortInfo info = it.next();
        if(ip.equals(info.ip)) {
          return info;
        }
      }
    }
    return null;
  }

  /**
   * Return the port info for this device which matches a given subnet.
   * Returns the first one found. 
   */
  public PortInfo getPortInfoForSubnet(Subnet subnet) {
    if (subnet != null) {
      for (Iterator<PortInfo> it = portInfos.iterator(); it.hasNext();) {
        PortInfo info = it.next();
        // Entries without an IP, as added by addPort, are skipped.
        if (info.ip != null && subnet.contains(info.ip)) {
          return info;
        }
      }
    }
    return null;
  }
  
  /**
   * The host has the following IP and mac address attached for a given port.
   */
  public void addIpMacAddress(MacAddress mac, InetAddress ip, TopologyPort port) {
    // If entries for the given port are already stored, remove them first!
    if (port != null) {
      // All earlier entries for this port are removed, so a port keeps one IP/MAC pair. With a
      // null port nothing is removed and portless entries accumulate. Removing through the
      // iterator avoids a ConcurrentModificationException.
      for (Iterator<PortInfo> it = portInfos.iterator(); it.hasNext();) {
        PortInfo info = it.next();
        if (info.port == port) {
          it.remove();
        }
      }
    }

    portInfos.add(new PortInfo(ip, mac, port));
  }

  public boolean isManagementStation() {
    return managementStation;
  }

  public void setManagementStation( boolean managementStation ) {
    this.managementStation = managementStation;
  }
  
   
  /**
   * Checks whether all given mac addresses are known in the port infos of this device.
   */
  public boolean allMacsBelongToMe(List<MacAddress> macs) {    
    // Works on a copy so the caller's list stays unchanged. Each port info removes one occurrence,
    // so a MAC listed twice needs two matching entries. An empty list yields true.
    List<MacAddress> macList = new ArrayList<MacAddress>(macs);
    for(PortInfo info: portInfos) {
      if(info.mac != null) {
        macList.remove(info.mac);
      }
    }
    return macList.isEmpty();
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Device ").append(device.getIpAddr());
    sb.append(managementStation ? " Mgmt Station" : "");
    sb.append("\n");
    sb.append("Default port: ").append(defaultPort);
    sb.append("\n");
    sb.append("Mac/IP:\n");
    for(PortInfo info: portInfos) {
      sb.append(info.toString());
      sb.append("\n");
    }
    return sb.toString();    
  }

  /**
   * Flat class representing one port description of a host
   */
  public class PortInfo {
    public final TopologyPort port;
    public final InetAddress ip;
    public final MacAddress mac;

    public PortInfo(InetAddress ip, MacAddress mac, TopologyPort port) {
      this.ip = ip;
      this.mac = mac;
      this.port = port;
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append(mac == null ? "null" : mac);
      sb.append(" / ");
      sb.append(ip == null ? "null" : ip.getHostAddress());
      sb.append(" / ");
      sb.append(port);
      return sb.toString();
    }
  }

  public void addPort(TopologyPort port) {
    // Adds an entry without IP or MAC and, unlike addIpMacAddress, keeps existing entries for the
    // port.
    portInfos.add(new PortInfo(null, null, port));    
  }
  
}
