/*
 * Looks up, stores, copies and moves DeviceCredentials in the UserPrefs table, keyed by IP address
 * and port. Lookups read the whole table and pick an exact IP and port match, falling back to the
 * first "*.*.*.*" entry unless only exact matches are wanted. The add and remove writes go through
 * UserPrefs and end with fireUpdateComplete. copyDeviceCredentials builds on the exact lookup,
 * remove and add, and moveDeviceCredentials deletes the source only after a successful copy.
 * updateWebCliCredentials fills the web and CLI fields of an entry from a default entry or from
 * its own SNMP settings.
 */
package com.renvaza.ihivision.model;

import com.renvaza.network.snmp.DeviceCredentialsEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DeviceCredentialsUtils
{

   /**
    * @param device
    * @return Device SNMP credentials for a specific device
    */
   public static DeviceCredentials getDeviceCredentialsForDevice(Device device, boolean exactMatchOnly)
   {
      // Uses the device's SNMP port, so credentials stored for another port of the same IP do not
      // match exactly.
      return getDeviceCredentialsForDevice(device.getIpAddr(), device.getSnmpPort(), exactMatchOnly);
   }
   public static DeviceCredentials getDeviceCredentialsForDevice(String ip, int port, boolean exactMatchOnly)
   {
      // The table is read from UserPrefs on every call, and nothing is cached here.
      List<DeviceCredentials> deviceCrednetialsList = UserPrefs
            .getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
      return getDeviceCredentialsForDevice(deviceCrednetialsList, ip, port, exactMatchOnly);
   }

   /**
    * @param deviceCredentialsList
    * @param ip
    * @param port
    * @return a specific set of Device Credentials from a list of credentials, <code>null<code> if none found
    */
   public static DeviceCredentials getDeviceCredentialsForDevice(List<DeviceCredentials> deviceCredentialsList, String ip, int port, boolean exactMatchOnly)
   {
      DeviceCredentials defaultDeviceCredentials = null;
      
      // find credentials for device or default (*.*.*.*) 
      for (DeviceCredentials deviceCredentials : deviceCredentialsList)
      {
         // An exact match returns at once, even if a wildcard entry was seen earlier.
         if (deviceCredentials.getIpAddr().equals(ip) && deviceCredentials.getPortNo() == port)
         {
            return deviceCredentials;
         }
         else if (defaultDeviceCredentials == null && deviceCredentials.getIpAddr().equals("*.*.*.*"))
         {
            defaultDeviceCredentials = deviceCredentials;
         }
      }
      
      // default to null if an exact match was requested
      if (exactMatchOnly)
      {
         return null;
      }
      
      // no exact match: return default or <code>null</code>
      return defaultDeviceCredentials;
   }

   /**
    * Add Device Credentials for a device
    * 
    * @param deviceCredentialsEntry
    */
   public static void addDeviceCredentialsAndWriteDb(DeviceCredentials deviceCredentialsEntry)
   {
      List<DeviceCredentials> deviceCredentialsList = UserPrefs.getTable(
            UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);

      // Removes at most one existing entry with the same IP and port and writes the shortened
      // table back, so the add below replaces that entry rather than duplicating it.
      for (int i=0; i<deviceCredentialsList.size(); i++) {
         DeviceCredentials deviceCredentials = deviceCredentialsList.get(i);
         if (deviceCredentials.getIpAddr().equals(deviceCredentialsEntry.getIpAddr()) && 
             deviceCredentialsEntry.getPortNo()==deviceCredentials.getPortNo()) {
            deviceCredentialsList.remove(i);
            UserPrefs.instance().setTable(
                  UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, deviceCredentialsList, DeviceCredentials.class);
            break;
         }
      }
      
      // addTableEntries takes a list, so the single entry is wrapped in one.
      List<DeviceCredentials> deviceCredentialsListSingleEntry = new ArrayList<>();
      deviceCredentialsListSingleEntry.add(deviceCredentialsEntry);
      
      
      UserPrefs.instance().addTableEntries(
            UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, deviceCredentialsListSingleEntry, DeviceCredentials.class);
      
      // Listeners are notified once, after both the removal and the addition.
      UserPrefs.instance().fireUpdateComplete();
}

   /**
    * Remove Device Credentials for a device IP and port (must match exactly)
    * 
    * @param ip
    * @param port
    */
   public static void removeDeviceCredentialsAndWriteDb(String ip, int port)
   {
      // Entries are selected by the ipAddr and portNo values in this map.
      Map<String, Object> pKeyAttr = new HashMap<>();
      pKeyAttr.put("ipAddr", ip);
      pKeyAttr.put("portNo", port);
      UserPrefs.instance().removeTableEntries(
            UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class, pKeyAttr);
      
      UserPrefs.instance().fireUpdateComplete();
   }
   
   public static boolean copyDeviceCredentials(String sourceIp, int sourcePort, String targetIp, int targetPort)
   {
      // Both lookups are exact-only, so a "*.*.*.*" default is never copied or treated as an
      // existing target.
      DeviceCredentials sourceDeviceCredentials = getDeviceCredentialsForDevice(sourceIp, sourcePort, true);
      DeviceCredentials targetDeviceCredentials = getDeviceCredentialsForDevice(targetIp, targetPort, true);
      
      // Copying onto the same IP and port is refused before anything is written.
      if (sourceIp.equals(targetIp) && sourcePort==targetPort)
      {
         return false;
      }
      
      if (sourceDeviceCredentials==null)
      {
         return false;
      }
      
      if (targetDeviceCredentials!=null)
      {
         // An existing target is deleted before the copy is added.
         removeDeviceCredentialsAndWriteDb(targetIp, targetPort);
      }

      // The clone is given the target IP and port, so the source entry in the table keeps its own.
      DeviceCredentials newCopy = sourceDeviceCredentials.clone();
      newCopy.setIpAddr(targetIp);
      newCopy.setPortNo(targetPort);
      addDeviceCredentialsAndWriteDb(newCopy);
      
      return true;
   }
   
   public static void moveDeviceCredentials(String sourceIp, int sourcePort, String targetIp, int targetPort)
   {
      // The source is removed only when the copy succeeded. A refused copy leaves both entries as
      // they were.
      if (copyDeviceCredentials(sourceIp, sourcePort, targetIp, targetPort))
      {
         removeDeviceCredentialsAndWriteDb(sourceIp, sourcePort);
      }
   }

   public static void updateWebCliCredentials(DeviceCredentialsEntry defaultEntry, DeviceCredentials entry, boolean overwrite,
                                              boolean allow2Versions)
   {
      // For each of the four fields, a non-empty value in defaultEntry wins. Otherwise the field
      // is derived from the entry's own SNMP settings when overwrite is false, and left unchanged
      // when it is true.
      if (!defaultEntry.getWebUserName().isEmpty())
         entry.setWebUserName(defaultEntry.getWebUserName());
      else if (!overwrite) {
         entry.setWebUserName(entry.getUsername());
         // Example: overwrite false, allow2Versions true and an empty SNMP user name give
         // webUserName "admin".
         if (allow2Versions && entry.getUsername().isEmpty()) {
            entry.setWebUserName("admin");
         }
      }
      if (!defaultEntry.getWebPassword().isEmpty())
         entry.setWebPassword(new PasswordString(defaultEntry.getWebPassword()));
      else if (!overwrite) {
         if (allow2Versions) {
            // With allow2Versions the set community supplies the password; otherwise the SNMP
            // authentication password does.
            entry.setWebPassword(new PasswordString(entry.getSetCommunity().getPassword()));
         } else {
            entry.setWebPassword(new PasswordString(entry.getAuthenticationPassword().getPassword()));
         }
      }

      if (!defaultEntry.getCliUserName().isEmpty())
         entry.setCliUserName(defaultEntry.getCliUserName());
      else if (!overwrite) {
         entry.setCliUserName(entry.getUsername());
         if (allow2Versions && entry.getUsername().isEmpty()) {
            entry.setCliUserName("admin");
         }
      }
      if (!defaultEntry.getCliPassword().isEmpty()) {
         entry.setCliPassword(new PasswordString(defaultEntry.getCliPassword()));
      } else if (!overwrite) {
         if (allow2Versions) {
            entry.setCliPassword(new PasswordString(entry.getSetCommunity().getPassword()));
         } else {
            entry.setCliPassword(new PasswordString(entry.getAuthenticationPassword().getPassword()));
         }
      }
   }
}
