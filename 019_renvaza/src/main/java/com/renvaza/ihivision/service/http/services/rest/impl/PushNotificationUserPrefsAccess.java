package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class PushNotificationUserPrefsAccess {

   static private final Logger LOG = Logger.getLogger(PushNotificationUserPrefsAccess.class.getName());
   private static int PROTOCOL_GOOGLE = 1;
   private static int PROTOCOL_APPLE = 2;
   private static int PROTOCOL_MICROSOFT = 3;


   private static List<PushNotificationEntry> getPushNotificationData(){
       List<PushNotificationEntry> list = (List<PushNotificationEntry>) UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, PushNotificationEntry.class);
       return list;
   }
   
   public static synchronized void addPushNotificationData(PushNotificationEntry newEntry) {
       List<PushNotificationEntry> list = (List<PushNotificationEntry>) getPushNotificationData();
       boolean isOldEntry = false;
       if (list.contains(newEntry)) {
           return;
       }
       final List<PushNotificationEntry> clonedTable = new ArrayList<>(list);
       for (int i = 0; i < list.size(); i++) {
           final PushNotificationEntry notifEntry = list.get(i);
           if (matchEntryBasedOnUUIdorRegId(notifEntry, newEntry, true)
                   || matchEntryBasedOnUUIdorRegId(notifEntry, newEntry, false)) {
               if (notifEntry.getCurrentState() == PushNotificationEntry.BLOCKED_STATE) {
                   return;
               }
               list.remove(notifEntry);
               // old entry that has been modified
               isOldEntry = true;
               break;
           }
       }

       list.add(newEntry);
       UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, list, clonedTable,PushNotificationEntry.class);
       if (!isOldEntry) {
           EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY, System.getProperty("user.name"), "EVENT_GUI", "", "${EVENT_PUSHNOTIFICATIONS_ENABLED}: "+newEntry.getDeviceLabel()+"  ${EVENT_MOBILE_DEVICE_NAME}: "+newEntry.getMobileDeviceName()+" UUID: "+newEntry.getDeviceUuid());
       }
       UserPrefs.instance().fireUpdateComplete();

   }
   
   public static synchronized PushNotificationEntry removeTableEntryForRegId(PushNotificationEntry notifEntryToBeRemoved) {
       List list =  UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, PushNotificationEntry.class);
       final List<PushNotificationEntry> clonedTable = new ArrayList<>(list);
       PushNotificationEntry notifEntry=null;
       for (int i = 0; i < list.size(); i++) {
           notifEntry =(PushNotificationEntry)  list.get(i);
            if (matchEntryBasedOnUUIdorRegId(notifEntry, notifEntryToBeRemoved, false)) {
               list.remove(notifEntry);
               break;
           }
       }
       UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, list, clonedTable,PushNotificationEntry.class);
       UserPrefs.instance().fireUpdateComplete();
       return notifEntry;
   }

    private static boolean matchEntryBasedOnUUIdorRegId(final PushNotificationEntry notifEntry,
            PushNotificationEntry pushNotif, boolean isUUid) {
        if (isUUid) {
            return(notifEntry.getDeviceUuid().equals(pushNotif.getDeviceUuid()) && (pushNotif.getProtocol() == notifEntry.getProtocol()));
        }else{
            return(notifEntry.getMobileDeviceId().equals(pushNotif.getMobileDeviceId()) && (pushNotif.getProtocol() == notifEntry.getProtocol()));
        }

    }
   
   public static synchronized PushNotificationEntry findMatchingEntryForUUId(String uuId) {
       List list =  UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, PushNotificationEntry.class);
       PushNotificationEntry notifEntry=null;
       for (int i = 0; i < list.size(); i++) {
           notifEntry =(PushNotificationEntry)  list.get(i);
            if (notifEntry.getDeviceUuid().equals(uuId)) {
              return notifEntry;
           }
       }
       return null;
   }
   
   
    /**
     * this method will be called from the GUI and takes in added and deleted push config
     *
     * @param editedList list containing pushconfig added (new mobile device id scanned)
     * @param deletedList list containing pushconfig removed
     */
    public static synchronized void setPushConfigListFromUI(List<PushNotificationEntry> editedList, List<PushNotificationEntry> deletedList) {
        final UserPrefs prefs = UserPrefs.instance();
        List<PushNotificationEntry> table = (List<PushNotificationEntry>) UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, PushNotificationEntry.class);
        final List<PushNotificationEntry> clonedTable = new ArrayList<>(table);

        addPushConfigurationAndWriteDb(editedList, table);
        removePushConfigurationAndWriteDb(deletedList, table);
        prefs.mergeTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, table, clonedTable, PushNotificationEntry.class);
    }


    /**
     * this method modifies the table for push config. it adds the new entries and removes the old entries
     *
     * @param pushNotifList list containing pushconfig which has been newly added by the user after scanning
     * @param table the push config table to modify
     */
    private static List<PushNotificationEntry> addPushConfigurationAndWriteDb(List<PushNotificationEntry> pushNotifList, List<PushNotificationEntry> table) {
        List<PushNotificationEntry> oldExistingEntriesToBeRemoved = new ArrayList<>();
        List<PushNotificationEntry> uiEntriesNotBeConsdiered = new ArrayList<>();

        for (PushNotificationEntry pushNotif : pushNotifList) {
            for (int i = 0; i < table.size(); i++) {
                PushNotificationEntry notifEntry = table.get(i);
                if (notifEntry.getDeviceUuid().equals(pushNotif.getDeviceUuid()) && (pushNotif.getProtocol() == notifEntry.getProtocol())) {
                    if (notifEntry.getMobileDeviceId().equals(pushNotif.getMobileDeviceId())) {
                        //same registered and device id 
                        oldExistingEntriesToBeRemoved.add(notifEntry);
                        break;
                    } else {
                        //same device id but new reg id so dont add it
                        uiEntriesNotBeConsdiered.add(pushNotif);
                        break;
                    }
                }
            }
        }
        //drop UI entries whose device id is already stored with another reg id
        pushNotifList.removeAll(uiEntriesNotBeConsdiered);
        //remove already existing entries in the db with the same device id in order to add new one, makes sure always
        // 1 device id is pointed to 1 reg id only
        table.removeAll(oldExistingEntriesToBeRemoved);
        table.addAll(pushNotifList);
        return table;

    }

    /**
     * this method will remove push configurations from the table
     *
     * @param pushNotifList list containing pushconfig which has been removed from the UI
     * @param table the push config table to modify
     */
    private static List<PushNotificationEntry> removePushConfigurationAndWriteDb(List<PushNotificationEntry> pushNotifList, List<PushNotificationEntry> table) {
        List<PushNotificationEntry> entriesToBeRemoved = new ArrayList<>();

        for (PushNotificationEntry pushNotif : pushNotifList) {
            for (int i = 0; i < table.size(); i++) {
                PushNotificationEntry notifEntry = table.get(i);
                if (matchEntryBasedOnUUIdorRegId(notifEntry, pushNotif,false)) {
                    entriesToBeRemoved.add(notifEntry);
                    break;
                }
            }
        }

        table.removeAll(entriesToBeRemoved);
        //an event is fired because client has been disconnected from the push service.
        sendDeleteEventtoRemovedEntries(entriesToBeRemoved);
        return table;

    }
    
    /* This event is fired when user has disconnected Push config from the UI*/
    private static void sendDeleteEventtoRemovedEntries(List<PushNotificationEntry> list){
        for (PushNotificationEntry entry : list) {
            EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY, System.getProperty("user.name"), "EVENT_GUI", "", "${EVENT_PUSHNOTIFICATIONS_DISABLED}: "+entry.getDeviceLabel()+"  ${EVENT_MOBILE_DEVICE_NAME}: "+entry.getMobileDeviceName()+" UUID: "+entry.getDeviceUuid());
        }
    
    }

    private static void removeEntries(List<PushNotificationEntry> pushNotifList) {
        for (PushNotificationEntry entry : pushNotifList) {
            Map<String, Object> map = new HashMap<>();
            map.put("mobileDeviceId", entry.getMobileDeviceId());
            map.put("protocol", entry.getProtocol());
            UserPrefs.instance().removeTableEntries(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, PushNotificationEntry.class, map);
            UserPrefs.instance().fireUpdateComplete();
        }
    }

}
