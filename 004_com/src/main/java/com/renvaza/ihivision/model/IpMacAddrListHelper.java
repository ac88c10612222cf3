package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.project.IpMacAddrInfo;

import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Every method locks the list object itself. Other code that changes the same list must lock it
 * too.
 */
public class IpMacAddrListHelper {
  private final Device device;
  private final List<IpMacAddr> ipMacAddrList;

  IpMacAddrListHelper(Device device){
    this.device = device;
    this.ipMacAddrList = device.getIpMacAddrList();
  }

  public IpMacAddr getOrCreateManagementIpMacAddrEntry() {
    // The lookup and the add run under one lock, so two callers cannot both create a management
    // entry.
    synchronized(ipMacAddrList){

      IpMacAddr result = getManagementIpMacAddrEntry();
      if (result == null) {
        result = new IpMacAddr(device);
        result.setManagementIpAddr(true);
        ipMacAddrList.add(result);
      }
      return result;
    }
  }

  public IpMacAddr getManagementIpMacAddrEntry() {
    synchronized(ipMacAddrList){
      for(int index = 0; index < ipMacAddrList.size(); ++index) {
        IpMacAddr entry = ipMacAddrList.get(index);
        if(entry.isManagementIpAddr())
          return entry;
      }
      return null;
    }
  }

  public boolean hasIpAddr(String ipAddr){
    synchronized(ipMacAddrList){
      for(int index = 0; index < ipMacAddrList.size(); ++index) {
        if(ipMacAddrList.get(index).getIpAddr().equals(ipAddr))
          return true;
      }
      return false;
    }
  }

  public void removeMacIpAddrEntries(){
    synchronized(ipMacAddrList){
      for(int index = 0; index < ipMacAddrList.size(); ++index) {

        IpMacAddr ipMacAddr = ipMacAddrList.get(index);

        // remove the entry in case it is not a management ip address
        if(!ipMacAddr.isManagementIpAddr()) {
          
          ipMacAddrList.remove(index);
          // Steps back so the element that moved into the freed slot is not skipped.
          --index;

          // delete this entry from the database
          HiVisionModel.instance().getDbConnection().deleteDbIpMacAddr(ipMacAddr);
        }
      }
    }
  }
  
  /**
   * Only ever sets the router flag on the management entry and never clears it.
   */
  public void checkRouterIfs(){
    boolean routerIf = false;
    
    IpMacAddr managementIpMacAddr = null;
    
    synchronized(ipMacAddrList){
      // the management entry is marked as router entry if at least one entry is a router entry
      for(int index = 0; index < ipMacAddrList.size(); ++index) {

        IpMacAddr ipMacAddr = ipMacAddrList.get(index);
        if(ipMacAddr.isRouterEntry())
          routerIf = true;
        if(ipMacAddr.isManagementIpAddr())
          managementIpMacAddr = ipMacAddr;
      }

      if(routerIf && managementIpMacAddr != null){
        managementIpMacAddr.setRouterEntry(true);
      }
    }
      
  }
      
  /**
   * Looks for two entries with the same mac address (an empty one counts as
   * the null mac address) and the same ip address. The entry to keep is the
   * management entry of the pair (else the second one); it takes over the
   * ifIndex, net mask and router flag of the other entry where it has none.
   * If both entries have the same ifIndex, the other entry is removed from
   * the list and the database, and the check starts over.
   */
  public void checkDoubleMacAddr() {
    synchronized(ipMacAddrList){
      for(int index1 = 0; index1 < ipMacAddrList.size(); ++index1) {
        for(int index2 = 0; index2 < ipMacAddrList.size(); ++index2) {
          if(index1 != index2) {
            IpMacAddr ipMacAddr1 = ipMacAddrList.get(index1);
            IpMacAddr ipMacAddr2 = ipMacAddrList.get(index2);
            IpMacAddr ipMacAddrToDelete = null;
            IpMacAddr ipMacAddrToStay = null;

            if(macAddrEquals(ipMacAddr1.getMacAddr(), ipMacAddr2.getMacAddr()) && ipMacAddr1.getIpAddr().equals(ipMacAddr2.getIpAddr())) {
              ipMacAddrToDelete = ipMacAddr1.isManagementIpAddr() ? ipMacAddr2 : ipMacAddr1;
              ipMacAddrToStay   = ipMacAddr1.isManagementIpAddr() ? ipMacAddr1 : ipMacAddr2;

              if (ipMacAddrToStay.getIfIndex() == 0){
                ipMacAddrToStay.setIfIndex(ipMacAddrToDelete.getIfIndex());                
              }
              if (ipMacAddrToStay.getNetMask().length() == 0){
                ipMacAddrToStay.setNetMask(ipMacAddrToDelete.getNetMask());
              }
              if (ipMacAddrToDelete.isRouterEntry()){
		            ipMacAddrToStay.setRouterEntry(true);
              }

              // The ifIndex was merged just above. So a kept entry with ifIndex 0 and a partner
              // with 5 ends up equal, and the partner is deleted. A kept entry with 5 and a
              // partner with 0 leaves both in place.
              if(ipMacAddr1.getIfIndex() == ipMacAddr2.getIfIndex()) {
                ipMacAddrList.remove(ipMacAddrToDelete);
                ipMacAddrToDelete.setDevice(null);
                HiVisionModel.instance().getDbConnection().deleteDbIpMacAddr(ipMacAddrToDelete);
                // check the changed list again
                checkDoubleMacAddr();
                return;
              }
            }

          } // end if(index1 != index2)
        }
      }
    }


  }
  
  public void addIpMacAddrEntry(IpMacAddr ipMacAddr) {
    boolean entryIsDiscovered = ipMacAddr.getMacAddr().length() == 0 &&
                                ipMacAddr.getIfIndex() == 0;

    synchronized(ipMacAddrList){
      // A match is merged into the existing entry. Otherwise the new entry is added with the
      // device's SNMP port.
      IpMacAddr entry = findEntry(ipMacAddr);
      if (entry == null) {
        entry = ipMacAddr;
        entry.setSnmpPort(device.getSnmpPort());
        ipMacAddrList.add(entry);
      }
      else {
        entry.addInfos(ipMacAddr);
      }
    }

  }

  /**
   *  Sets the management flags of the IpMacAddr list from the topology informations
   *  and moves the device to the resulting management ip address.
   */
  public void setIpMacAddrInfoList(IpMacAddrInfo[] topoSnmpInfoIpMacAddrList) {

    String infoServerIpAddr  = device.getIpAddr();
    int    infoServerSnmpPort = device.getSnmpPort();
    String currentTopoDeviceIpAddr = "";
    int    currentTopoDeviceSnmpPort = 161;

    synchronized(ipMacAddrList){
      // Entries are paired by position, so the list must hold at least as many entries as the
      // array. If several are flagged, the last one wins. If none is, "" and port 161 are used.
      for(int index = 0; index < topoSnmpInfoIpMacAddrList.length; ++index) {
        IpMacAddrInfo topoSnmpInfoIpMacAddr = topoSnmpInfoIpMacAddrList[index];
        IpMacAddr ipMacAddr = ipMacAddrList.get(index);

        ipMacAddr.setManagementIpAddr(topoSnmpInfoIpMacAddr.management);

        if(ipMacAddr.isManagementIpAddr()){
          currentTopoDeviceIpAddr = ipMacAddr.getIpAddr();
          currentTopoDeviceSnmpPort = ipMacAddr.getSnmpPort();
        }

      } // end for
    } // end synchronized

    Lock writeLock = device.writeLock();
    try{
      device.getDevice().setUserInstance(currentTopoDeviceIpAddr);
      DeviceCredentialsUtils .moveDeviceCredentials(
                        infoServerIpAddr, infoServerSnmpPort,
                        currentTopoDeviceIpAddr, currentTopoDeviceSnmpPort);
      device.getProject().getAgentList().removeAgent(device);
      HiVisionModel.instance().getDbConnection().writeDbDeviceOnly(device);
    } finally {
      writeLock.unlock();
    }
  }
  
  /**
   * Returns the entry with the highest positive score, the first one on a tie, or null if none
   * scores above 0.
   */
  private IpMacAddr findEntry(IpMacAddr newEntry) {
    IpMacAddr bestCompareResult = null;

    int maxResult = 0;
    synchronized(ipMacAddrList){
      for(int index = 0; index < ipMacAddrList.size(); ++index) {
        IpMacAddr ipMacAddr = ipMacAddrList.get(index);
        int compareResult = ipMacAddr.entriesHaveEqualsValues(newEntry);
        if(compareResult > maxResult) {
          maxResult = compareResult;
          bestCompareResult = ipMacAddr;
        }
      }
    }

    return bestCompareResult;
  }
  
  /**
   * An empty address counts as the all-zero colon form. A null argument throws.
   */
  private static boolean macAddrEquals(String macAddr1, String macAddr2){
    if(macAddr1.length() == 0)
      macAddr1 = IpMacAddr.nullMacAddr;

    if(macAddr2.length() == 0)
      macAddr2 = IpMacAddr.nullMacAddr;
    return macAddr1.equals(macAddr2);
  }
}
