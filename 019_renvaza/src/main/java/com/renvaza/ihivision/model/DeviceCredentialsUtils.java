package com.renvaza.ihivision.model;

import com.renvaza.network.snmp.DeviceCredentialsEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DeviceCredentialsUtils {

    /**
     * Gets the DeviceCredentials for a device. If no explicit DeviceCredentials
     * are used, a wildcard "*.*.*.*" entry is used.
     *
     * @param device the device for which to get DeviceCredentials
     * @param searchExact set this to true to return null if no explicit
     * DeviceCredentials have been found
     * @return DeviceCredentials object
     */
    public static DeviceCredentials getDeviceCredentialsForDevice(Device device, boolean searchExact) {

        // Looks up by the device's IP address and SNMP port.
        return getDeviceCredentialsForDevice(device.getIpAddr(), device.getSnmpPort(), searchExact);

    }

    /**
     * Gets the DeviceCredentials for a device. If no explicit DeviceCredentials
     * are used, a wildcard "*.*.*.*" entry is used.
     *
     * @param ipAddr the IP address of the device for which to get DeviceCredentials
     * @param snmpPort the SNMP port of the device
     * @param searchExact set this to true to return null if no explicit
     * DeviceCredentials have been found
     * @return DeviceCredentials object
     */
    public static DeviceCredentials getDeviceCredentialsForDevice(String ipAddr, int snmpPort, boolean searchExact) {

        // Loads the stored table on every call; use the list overload when checking many devices.
        List<DeviceCredentials> list = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
        return getDeviceCredentialsForDevice(list, ipAddr, snmpPort, searchExact);
    }

    /**
     * Gets the DeviceCredentials for a device. If no explicit DeviceCredentials
     * are used, a wildcard "*.*.*.*" entry is used.
     *
     * @param snmpConfigTable a preloaded list of SnmpConfigs
     * @param ipAddr the IP address of the device for which to get DeviceCredentials
     * @param snmpPort the SNMP port of the device
     * @param searchExact set this to true to return null if no explicit
     * DeviceCredentials have been found
     * @return DeviceCredentials object
     */
    public static DeviceCredentials getDeviceCredentialsForDevice(List<DeviceCredentials> snmpConfigTable, String ipAddr, int snmpPort, boolean searchExact) {

        // An exact match needs both IP and port and wins even if a wildcard came earlier. A
        // wildcard entry matches any port, and only the first one is kept. An empty table returns
        // null.
        DeviceCredentials defConfig = null;
        for (DeviceCredentials snmpConfig : snmpConfigTable) {
            if (snmpConfig.getIpAddr().equals(ipAddr) && (snmpConfig.getPortNo() == snmpPort)) {
                return snmpConfig;
            }
            if (defConfig == null && snmpConfig.getIpAddr().equals("*.*.*.*")) {
                defConfig = snmpConfig; // use first wildcard entry as default config
            }
        }

        // With searchExact a wildcard never counts as a result.
        return searchExact ? null : defConfig;
    }

    /**
     * Adds a DeviceCredentials object to the SnmpConfigTable and ensures that
     * there is only one entry for a device. Existing entries for the same IP
     * address and SNMP port No will be silently overwritten.
     *
     * @param snmpConfig the DeviceCredentials object to add. The IP address will
     * be used as the key for storing the DeviceCredentials
     */
    public static void addDeviceCredentialsAndWriteDb(DeviceCredentials snmpConfig) {

        // Remove an existing entry for this IP address and SNMP port first
        List<DeviceCredentials> list = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
        // Removes only the first entry for this IP and port and writes the table back before the
        // new entry is appended, so the pair ends up with one entry if it had at most one before.
        DeviceCredentials sc;
        for (int i = 0; i < list.size(); i++) {
            sc = list.get(i);
            if (sc.getIpAddr().equals(snmpConfig.getIpAddr()) && (snmpConfig.getPortNo() == sc.getPortNo())) {
                list.remove(i);
                UserPrefs.instance().setTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, list, DeviceCredentials.class);
                break;
            }
        }

        // Push back the one new item to the Property and Database
        List<DeviceCredentials> newEntries = new ArrayList<DeviceCredentials>();
        // Appended as a single entry, then listeners are told once that the update is done.
        newEntries.add(snmpConfig);
        UserPrefs.instance().addTableEntries(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, newEntries, DeviceCredentials.class);
        UserPrefs.instance().fireUpdateComplete();
    }

    /**
     * Removes a DeviceCredentials object with a specific IP address including the
     * SNMP port number from the SnmpConfigTable. Non-existing entries for the same
     * IP address/SNMP port number will be silently ignored.
     *
     * @param ipAddr the IP address of the device for which to remove the
     * DeviceCredentials for
     * @param snmpPortNo The SNMP port number
     */
    public static void removeDeviceCredentialsAndWriteDb(String ipAddr, int snmpPortNo) {
        // Delete the entry with this IP/SNMP port combination
        // from the Property and Database
        Map<String, Object> map = new HashMap<String, Object>();
        // Entries are matched on IP and port together; other ports of the same IP stay.
        map.put("ipAddr", ipAddr);
        map.put("portNo", snmpPortNo);
        UserPrefs.instance().removeTableEntries(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class, map);
        UserPrefs.instance().fireUpdateComplete();
    }

    /**
     * Copies a DeviceCredentials to a new IP Address/SNMP port number combination.
     * Existing entries for the destination IP/SNMP port combination will be silently
     * overwritten, if a DeviceCredentials for the source IP/SNMP port number exist.
     *
     * @return true, if copying the DeviceCredentials was successful
     */
    public static boolean copyDeviceCredentials(String sourceIpAddr, int sourcePort, String destIpAddr, int destPort) {
        // Exact lookups only, so a wildcard entry can never serve as source or count as an
        // existing destination.
        DeviceCredentials sourceSnmpConfig = getDeviceCredentialsForDevice(sourceIpAddr, sourcePort, true);
        DeviceCredentials destSnmpConfig = getDeviceCredentialsForDevice(destIpAddr, destPort, true);

        // Don't copy to same IP/SNMP port combination
        if (sourceIpAddr.equals(destIpAddr) && ((sourcePort == destPort))) {
            // Copying onto itself is refused so the entry is not removed and re-added.
            return false;
        }

        // Don't copy non-existing source IP/SNMP port combinations
        if (sourceSnmpConfig == null) {
            return false;
        }

        if (destSnmpConfig != null) {
            // Delete existing destination SNMP configurations for this IP / SNMP port
            removeDeviceCredentialsAndWriteDb(destIpAddr, destPort);
        }

        // The clone gets the new IP and port, so the source entry stays as it is.
        destSnmpConfig = sourceSnmpConfig.clone();
        destSnmpConfig.setIpAddr(destIpAddr);
        destSnmpConfig.setPortNo(destPort);
        addDeviceCredentialsAndWriteDb(destSnmpConfig);

        return true;
    }

    /**
     * Move a DeviceCredentials to a new IP Address/SNMP port number combination.
     * All existing entries for the source IP/SNMP port combination will be deleted.
     * Existing entries for the destination IP/SNMP port combination will be deleted
     * before copying the DeviceCredentials.
     */
    public static void moveDeviceCredentials(String sourceIpAddr, int sourcePort, String destIpAddr, int destPort) {
        // The source is removed only after a successful copy; a move onto the same IP and port, or
        // from a missing source, changes nothing.
        if (copyDeviceCredentials(sourceIpAddr, sourcePort, destIpAddr, destPort)) {
            removeDeviceCredentialsAndWriteDb(sourceIpAddr, sourcePort);
        }
    }

    /**
     * Non-empty values from the entry always win. Otherwise, when SNMP is in use, the values are
     * derived from the SNMP settings; with noSnmp the empty fields are left as they are.
     */
    public static void updateWebCliCredentials(final DeviceCredentialsEntry deviceCredentialsEntry, final DeviceCredentials ret, boolean noSnmp, boolean snmpv1) {
        if (!deviceCredentialsEntry.getWebUserName().isEmpty()) {
            ret.setWebUserName(deviceCredentialsEntry.getWebUserName());
        } else {
            if (!noSnmp) {
                // SNMPv1 with an empty SNMP user name falls back to "admin"; a non-empty name is
                // used as is, for any version.
                ret.setWebUserName(ret.getUsername());
                if (snmpv1 && ret.getUsername().isEmpty()) {
                    ret.setWebUserName("admin");
                }
            }
        }

        if (!deviceCredentialsEntry.getWebPassword().isEmpty()) {
            ret.setWebPassword(new PasswordString(deviceCredentialsEntry.getWebPassword()));
        } else {
            if (!noSnmp) {
                // SNMPv1 takes the set community as password, other versions the authentication
                // password.
                if (snmpv1) {
                    ret.setWebPassword(new PasswordString(ret.getSetCommunity().getPassword()));
                } else {
                    ret.setWebPassword(new PasswordString(ret.getAuthenticationPassword().getPassword()));
                }
            }
        }

        if (!deviceCredentialsEntry.getCliUserName().isEmpty()) {
            ret.setCliUserName(deviceCredentialsEntry.getCliUserName());
        } else {
            // Same rules as for the web user name.
            if (!noSnmp) {
                ret.setCliUserName(ret.getUsername());
                if (snmpv1 && ret.getUsername().isEmpty()) {
                    ret.setCliUserName("admin");
                }
            }
        }

        if (!deviceCredentialsEntry.getCliPassword().isEmpty()) {
            ret.setCliPassword(new PasswordString(deviceCredentialsEntry.getCliPassword()));
        } else {
            if (!noSnmp) {
                // Same rules as for the web password.
                if (snmpv1) {
                    ret.setCliPassword(new PasswordString(ret.getSetCommunity().getPassword()));
                } else {
                    ret.setCliPassword(new PasswordString(ret.getAuthenticationPassword().getPassword()));
                }
            }
        }
    }
}
