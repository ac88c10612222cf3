package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.project.IpMacAddrInfo;

import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Every method here locks on the device's list object itself, so other code that touches that list
 * needs to lock on the same object.
 */
public class IpMacAddrListHelper {
    private final Device device;
    private final List<IpMacAddr> ipMacAddrList;

    IpMacAddrListHelper(Device device) {
        this.device = device;
        this.ipMacAddrList = device.getIpMacAddrList();
    }

    /**
     * Returns an entry to the ipMacAddrList of the management ip address. if
     * no management ip address info entry was inserted, a default info
     * entry is added.
     */
    public IpMacAddr getOrCreateManagementIpMacAddrEntry() {

        // The lookup and the add share one lock, so two callers cannot both add a management
        // entry.
        synchronized (ipMacAddrList) {
            IpMacAddr ret = getManagementIpMacAddrEntry();
            if (ret == null) {
                ret = new IpMacAddr(device);
                ret.setManagementIpAddr(true);
                ipMacAddrList.add(ret);
            }
            return ret;
        }
    }

    /**
     * Returns an entry to the ipMacAddrList of the management ip address or
     * null.
     */
    public IpMacAddr getManagementIpMacAddrEntry() {
        // If several entries are flagged as management, the first one in list order is returned.
        synchronized (ipMacAddrList) {
            for (int i = 0; i < ipMacAddrList.size(); i++) {
                IpMacAddr ima = ipMacAddrList.get(i);
                if (ima.isManagementIpAddr()) {
                    return ima;
                }
            }
            return null;
        }
    }

    /**
     * Returns true if the device has this ip address in his ip address list.
     */
    public boolean hasIpAddr(String ipAddr) {
        synchronized (ipMacAddrList) {
            for (int i = 0; i < ipMacAddrList.size(); i++) {
                IpMacAddr ima = ipMacAddrList.get(i);
                // Each entry needs a non-null IP address. A null ipAddr argument simply matches
                // nothing.
                if (ima.getIpAddr().equals(ipAddr)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * removes the mac IP addr entries from list that are not management ip
     * addr.
     */
    public void removeMacIpAddrEntries() {
        synchronized (ipMacAddrList) {
            for (int i = 0; i < ipMacAddrList.size(); i++) {
                IpMacAddr ipMacAddr = ipMacAddrList.get(i);
                // loesche alle eintraege die nicht die managment ipaddr sind
                // aus der liste und der datenbank
                if (!ipMacAddr.isManagementIpAddr()) {
                    ipMacAddrList.remove(i);
                    // Step back one place because remove() shifts the next element into slot i,
                    // which would otherwise be skipped.
                    i--;
                    HiVisionModel.instance().getDbConnection().deleteDbIpMacAddr(ipMacAddr);
                }
            }
        }
    }

    /**
     * check router if entry. if these is an router entry, the management ip
     * addr is router entry too.
     */
    public void checkRouterIfs() {
        boolean hasRouterEntry = false;
        IpMacAddr managementIpAddr = null;

        // If several entries are flagged as management, the last one is the one marked. The router
        // flag is only ever set here, never cleared.
        synchronized (ipMacAddrList) {
            for (int i = 0; i < ipMacAddrList.size(); i++) {
                IpMacAddr ipMacAddr = ipMacAddrList.get(i);
                if (ipMacAddr.isRouterEntry()) {
                    hasRouterEntry = true;
                }
                if (ipMacAddr.isManagementIpAddr()) {
                    managementIpAddr = ipMacAddr;
                }
            }
            // mark the management entry as router entry
            if (hasRouterEntry && managementIpAddr != null) {
                managementIpAddr.setRouterEntry(true);
            }
        }
    }

    /**
     * This method remove the double mac addr entries from list.
     */
    public void checkDoubleMacAddr() {
        // Two entries are duplicates when both MAC and IP match, and an empty MAC counts as all
        // zeros. The management entry is kept. If neither is management, the one at index i is
        // removed.
        synchronized (ipMacAddrList) {
            for (int i = 0; i < ipMacAddrList.size(); i++) {
                for (int j = 0; j < ipMacAddrList.size(); j++) {
                    if (i == j) {
                        continue;
                    }
                    IpMacAddr ipMacAddr1 = ipMacAddrList.get(i);
                    IpMacAddr ipMacAddr2 = ipMacAddrList.get(j);
                    IpMacAddr ipMacAddrManagement = null;
                    IpMacAddr ipMacAddrRemove = null;
                    // hole managent und entferne den eintrag der ip addr den nicht ist wenn ip addr gleich
                    if (macAddrEquals(ipMacAddr1.getMacAddr(), ipMacAddr2.getMacAddr())
                            && ipMacAddr1.getIpAddr().equals(ipMacAddr2.getIpAddr())) {
                        ipMacAddrManagement = ipMacAddr1.isManagementIpAddr() ? ipMacAddr1 : ipMacAddr2;
                        ipMacAddrRemove = ipMacAddr1.isManagementIpAddr() ? ipMacAddr2 : ipMacAddr1;
                    } else {
                        // no double entry
                        continue;
                    }
                    // Hole if index and netmask vom dem eintrag kommt der entfernt wird
                    if (ipMacAddrManagement.getIfIndex() == 0) {
                        ipMacAddrManagement.setIfIndex(ipMacAddrRemove.getIfIndex());
                    }
                    if (ipMacAddrManagement.getNetMask().length() == 0) {
                        ipMacAddrManagement.setNetMask(ipMacAddrRemove.getNetMask());
                    }
                    if (ipMacAddrRemove.isRouterEntry()) {
                        ipMacAddrManagement.setRouterEntry(true);
                    }
                    // The merge above can make these equal. For example, a kept ifIndex of 0 and
                    // another of 5 both become 5, so the other entry is removed.
                    if (ipMacAddr1.getIfIndex() == ipMacAddr2.getIfIndex()) {
// loesche den eintrag ausliste und der datenbank
                        ipMacAddrList.remove(ipMacAddrRemove);
                        ipMacAddrRemove.setDevice(null); // detach the removed entry from the device
                        HiVisionModel.instance().getDbConnection().deleteDbIpMacAddr(ipMacAddrRemove);
                        // finde wieder falls das gleiche nochmal angehangen war
                        checkDoubleMacAddr();
                        return;
                    }
                }
            }
        }
    }

    public void addIpMacAddrEntry(IpMacAddr newEntry) {
        // Enough fields must match for findEntry to pick an existing entry. Otherwise the new
        // entry is appended as is.
        boolean isIncompleteEntry = (newEntry.getMacAddr().length() == 0)
                && (newEntry.getIfIndex() == 0);
        synchronized (ipMacAddrList) {
            IpMacAddr ipMacAddr = findEntry(newEntry);
            if (ipMacAddr != null) {
// existing entry found, set infos
                ipMacAddr.addInfos(newEntry);
                return;
            }
// if no existing entry was found, add it to list
            ipMacAddr = newEntry;
            // Only entries that are actually added take the device's SNMP port. Merged infos keep
            // the existing entry's port.
            ipMacAddr.setSnmpPort(device.getSnmpPort());
            ipMacAddrList.add(ipMacAddr);
        }
    }

    public void setIpMacAddrInfoList(IpMacAddrInfo[] macIpAddrList) {
        // The old address and port are read before any change, because credentials are moved away
        // from them further down.
        String oldIpAddr = device.getIpAddr();
        int oldPort = device.getSnmpPort();
        String newIpAddr = "";
        int newPort = 161;
        synchronized (ipMacAddrList) {
            // The info at position i applies to list entry i, so the list must be at least as long
            // as the array. If no info is management, the device gets an empty address and port
            // 161.
            for (int i = 0; i < macIpAddrList.length; i++) {
                IpMacAddrInfo info = macIpAddrList[i];
                IpMacAddr ima = ipMacAddrList.get(i);
                ima.setManagementIpAddr(info.management);
                if (ima.isManagementIpAddr()) {
                    newIpAddr = ima.getIpAddr();
                    newPort = ima.getSnmpPort();
                }
            }
        }
        // The list lock is released before this point. Only unlock() follows, so writeLock() has
        // to return a lock that is already held.
        Lock lock = device.writeLock();
        try {
            device.getDevice().setUserInstance(newIpAddr);
            DeviceCredentialsUtils.moveDeviceCredentials(oldIpAddr, oldPort, newIpAddr, newPort);
            // new ip address leads to new agent instance:
            device.getProject().getAgentList().removeAgent(device); // remove agent from list
            // Save changed ip address (write only device)
            HiVisionModel.instance().getDbConnection().writeDbDeviceOnly(device);
        } finally {
            lock.unlock();
        }
    }

    /**
     * this method searches the ipmacaddrlist for the existing entry that has
     * the most values equal to the searchEntry.
     *
     * @return the best matching entry, or null if no entry has any equal value.
     */
    private IpMacAddr findEntry(IpMacAddr searchEntry) {
        // Because the comparison is strictly greater, a tie keeps the earliest entry and zero
        // matches return null.
        int maxNumEqualVals = 0;
        IpMacAddr foundEntry = null;

        synchronized (ipMacAddrList) {
            for (int i = 0; i < ipMacAddrList.size(); i++) {
                IpMacAddr ipMacAddr = ipMacAddrList.get(i);
//check if entries match at least partially:
                int numEqualVals = ipMacAddr.entriesHaveEqualsValues(searchEntry);
//check if the result value is the best matching result up to now:
// the entry that has most equal values will be kept:
                if (numEqualVals > maxNumEqualVals) {
                    maxNumEqualVals = numEqualVals;
                    foundEntry = ipMacAddr;
                }
            }
        }
        return foundEntry;
    }

    private static boolean macAddrEquals(String macAddr1, String macAddr2) {
        // Empty MACs compare as all-zero, so two empty MACs are equal and an empty MAC equals an
        // explicit zero MAC. A null MAC throws.
        if (macAddr1.length() == 0) {
            macAddr1 = "00:00:00:00:00:00";
        }
        if (macAddr2.length() == 0) {
            macAddr2 = "00:00:00:00:00:00";
        }
        return macAddr1.equals(macAddr2);
    }
}
