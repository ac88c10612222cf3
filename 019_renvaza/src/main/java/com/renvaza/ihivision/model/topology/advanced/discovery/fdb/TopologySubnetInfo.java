/*
 * Holds a subnet's management station MAC address and port, together with per-device subnet
 * information created on demand.
 */
package com.renvaza.ihivision.model.topology.advanced.discovery.fdb;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TopologySubnetInfo
{
  MacAddress     mgmtStationMac;
  TopologyPort   mgmtStationPort;
  
  private Map<TopologyDeviceInfo, TopologyDeviceSubnetInfo> deviceInfos = new HashMap<TopologyDeviceInfo, TopologyDeviceSubnetInfo> ();

  @Override
  public String toString ()
  {
    return "" + mgmtStationMac + "/" + mgmtStationPort;
  }
  
  /**
   * True when either the MAC or the port of the management station is missing.
   */
  boolean isManagementUnknown ()
  {
    return mgmtStationMac == null || mgmtStationPort == null;
  }
  
  /**
   * A read-only view of the live key set, so devices that getDeviceInfo adds later show up in it.
   */
  Collection<TopologyDeviceInfo> getDeviceInfoKeys ()
  {
    return Collections.unmodifiableCollection (this.deviceInfos.keySet ());
  }
  
  /**
   * Never returns null: a device seen for the first time gets a new entry stored under it, so
   * later lookups return the same object and its changes persist.
   */
  TopologyDeviceSubnetInfo getDeviceInfo (TopologyDeviceInfo deviceInfo)
  {
    TopologyDeviceSubnetInfo di = deviceInfos.get (deviceInfo);
    if (di == null)
    {
      di = new TopologyDeviceSubnetInfo ();
      deviceInfos.put (deviceInfo, di);
    }
    return di;
  }
}
