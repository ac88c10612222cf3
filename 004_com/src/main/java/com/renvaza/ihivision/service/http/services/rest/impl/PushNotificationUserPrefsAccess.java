/*
 * Keeps the push-notification device table stored in UserPrefs. Each public method reads the
 * table, copies it as the state before the edit, changes the list, then passes both lists to
 * mergeTable. Entries match when the protocol agrees and either the device UUID or the mobile
 * device id agrees. The public methods are static synchronized, so their read-modify-merge steps
 * never interleave with each other. Added and removed devices are logged as user-activity events
 * through EventManager.
 */
package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class PushNotificationUserPrefsAccess {

	private static final Logger LOG = Logger.getLogger(PushNotificationUserPrefsAccess.class.getName());
	private static int PROTOCOL_GOOGLE = 1;
    private static int PROTOCOL_APPLE = 2;
    private static int PROTOCOL_MICROSOFT = 3;

	/**
	 * Every read goes to the UserPrefs table; no copy of it is kept in this class.
	 */
	private static List<PushNotificationEntry> getPushNotificationData() {
		return UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE,PushNotificationEntry.class);
	}

	/**
	 * Adds a registration or replaces an older one for the same device. Nothing changes if an
	 * equal entry is already stored, or if the matching entry has current state 0. Otherwise the
	 * first entry matching by UUID or by mobile device id is swapped for the new one, or the new
	 * one is appended. Only a device that matched nothing is logged as newly enabled.
	 */
	public static synchronized void addPushNotificationData(PushNotificationEntry ntry) {
		
		List<PushNotificationEntry> tmp = getPushNotificationData();
                        if(tmp.contains(ntry)){
                            return;
                        }
		// The snapshot is taken after the early return, so mergeTable compares the edited list
		// against the table exactly as it was read.
		List<PushNotificationEntry> currentstate = new ArrayList<PushNotificationEntry>(tmp);
		boolean found = false;
		for (int i = 0; i < tmp.size(); i++) {
			PushNotificationEntry x = tmp.get(i);
			// Example: stored {UUID A, id R1, protocol 1}. A new {A, R2, 1} matches by UUID and
			// replaces it. A new {A, R1, 2} differs in protocol, so it matches nothing and both
			// entries are kept.
			if (matchEntryBasedOnUUIdorRegId(x, ntry, true) || matchEntryBasedOnUUIdorRegId(x, ntry, false))  {
				// A state-0 match blocks the whole call: no merge, no event and no
				// fireUpdateComplete.
				if(x.getCurrentState()==0)
                                    return;
                                // Removing inside an index loop is safe here only because the loop
                                // breaks at once.
                                tmp.remove(x);
                                found = true;
				break;
			}
		}

		tmp.add(ntry);                
                      		
		UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, tmp, currentstate, PushNotificationEntry.class);

		// found is true only when an existing entry was replaced, so a refreshed registration adds
		// no second event.
		if (!found) {
                        EventManager.instance().addEvent(Severity.ES_INFO,Category.EC_USER_ACTIVITY,System.getProperty("user.name"),"EVENT_GUI","","${EVENT_PUSHNOTIFICATIONS_ENABLED}: "+ntry.getDeviceLabel()+"  ${EVENT_MOBILE_DEVICE_NAME}: "+ntry.getMobileDeviceName()+" UUID: "+ntry.getDeviceUuid());
		}
		UserPrefs.instance().fireUpdateComplete();
	}
	
	/**
	 * Removes the first entry with the same mobile device id and protocol; the UUID is ignored. It
	 * merges and fires the update even when nothing matched, and it logs no event. When the table
	 * is empty it returns null.
	 */
	public static synchronized PushNotificationEntry removeTableEntryForRegId(PushNotificationEntry pushNotificationEntry) {
		List<PushNotificationEntry> pneList = UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, PushNotificationEntry.class);
		List<PushNotificationEntry> currentState = new ArrayList<PushNotificationEntry>(pneList);
		PushNotificationEntry tmp = null;
		for(int i=0;i<pneList.size();i++){
			tmp=pneList.get(i);			
			if(matchEntryBasedOnUUIdorRegId(tmp, pushNotificationEntry, false)) {
				pneList.remove(tmp);
				break;
			}
			
		} 
		UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, pneList, currentState, PushNotificationEntry.class);
		UserPrefs.instance().fireUpdateComplete();
		
		return tmp;
	}
	
	//if uuidOrRegId is True, function will check with uuid else if its false it will check for regId.
	private static boolean matchEntryBasedOnUUIdorRegId(PushNotificationEntry x, PushNotificationEntry pushNotificationEntry, boolean uuidOrRegId) {
		// equals is called on the stored entry's UUID or device id, so stored entries must have
		// these set or a NullPointerException results.
		if(uuidOrRegId)
			return (x.getDeviceUuid().equals(pushNotificationEntry.getDeviceUuid())&&pushNotificationEntry.getProtocol()==x.getProtocol());
		else
			return (x.getMobileDeviceId().equals(pushNotificationEntry.getMobileDeviceId())) && pushNotificationEntry.getProtocol()==x.getProtocol();
		
	}

	/**
	 * Matches on UUID alone, whatever the protocol, and returns the first such entry or null.
	 */
	public static synchronized PushNotificationEntry findMatchingEntryForUUId(String uuid) {
		List<PushNotificationEntry>	tmp = UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, PushNotificationEntry.class);
		PushNotificationEntry newPushNotificationEntry = null;
		for (int i = 0; i < tmp.size(); i++) {
			PushNotificationEntry x = tmp.get(i);
			if (x.getDeviceUuid().equals(uuid))
				return x;
		}
		return null;
	}

	/**
	 * Adds are applied before removals on the same list, so an entry in both lists that matches by
	 * device id and protocol ends up removed. A single mergeTable covers both steps. This path
	 * does not call fireUpdateComplete.
	 */
	public static synchronized void setPushConfigListFromUI(List<PushNotificationEntry> addPushNotificationConfigList,List<PushNotificationEntry> removePushNotificationConfigList) {
		UserPrefs userPrefs = UserPrefs.instance();
		List<PushNotificationEntry> pushNotificationList = UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE,PushNotificationEntry.class);
		List<PushNotificationEntry> UserAccountListBeforeAction = new ArrayList<PushNotificationEntry>(pushNotificationList);
		addPushConfigurationAndWriteDb(addPushNotificationConfigList,pushNotificationList);
		removePushConfigurationAndWriteDb(removePushNotificationConfigList,pushNotificationList);
		userPrefs.mergeTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, pushNotificationList,UserAccountListBeforeAction, PushNotificationEntry.class);
	}
	
	/**
	 * For each candidate, the first stored entry with the same UUID and protocol decides the
	 * outcome. If the mobile ids also match, the stored entry is replaced by the candidate. If
	 * they differ, the candidate is dropped and the stored registration stays. Example: stored {A,
	 * R1, 1}; {A, R1, 1} replaces it, {A, R2, 1} is dropped, {B, R3, 1} is appended.
	 */
	private static List<PushNotificationEntry> addPushConfigurationAndWriteDb(List<PushNotificationEntry> addPushNotificationConfigList,List<PushNotificationEntry> pushNotificationList){
		List<PushNotificationEntry> sameAddMobileDeviceList = new ArrayList<PushNotificationEntry>();
		List<PushNotificationEntry> duplicateDeviceUuidList = new ArrayList<PushNotificationEntry>();
		Iterator<PushNotificationEntry> addIter = addPushNotificationConfigList.iterator();
		while(addIter.hasNext()){
			PushNotificationEntry addPushEntry = addIter.next();
			for(int k=0;k<pushNotificationList.size();k++){
				PushNotificationEntry pushNotificationEntry = pushNotificationList.get(k);
				if(pushNotificationEntry.getDeviceUuid().equals(addPushEntry.getDeviceUuid())&& addPushEntry.getProtocol()==pushNotificationEntry.getProtocol()){
					if(pushNotificationEntry.getMobileDeviceId().equals(addPushEntry.getMobileDeviceId()))							
						sameAddMobileDeviceList.add(pushNotificationEntry);
					else
						duplicateDeviceUuidList.add(addPushEntry);
					break;
				}
			}
		}			
		// This edits the caller's add list in place, and it uses PushNotificationEntry.equals.
		addPushNotificationConfigList.removeAll(duplicateDeviceUuidList);
		pushNotificationList.removeAll(sameAddMobileDeviceList);
		pushNotificationList.addAll(addPushNotificationConfigList);
		return pushNotificationList;
	}
	
	/**
	 * Each request removes at most the first stored entry with the same mobile device id and
	 * protocol. Requests that match nothing are ignored and produce no event.
	 */
	private static List<PushNotificationEntry> removePushConfigurationAndWriteDb(List<PushNotificationEntry> removePushNotificationConfigList,List<PushNotificationEntry> pushNotificationList){
		List<PushNotificationEntry> sameRemoveMobileDeviceList = new ArrayList<PushNotificationEntry>();
		Iterator<PushNotificationEntry> removeIter = removePushNotificationConfigList.iterator();
		while(removeIter.hasNext()){
			PushNotificationEntry removePushEntry = removeIter.next();
			for(int k=0;k<pushNotificationList.size();k++){
				PushNotificationEntry pushNotificationEntry = pushNotificationList.get(k);
				if(matchEntryBasedOnUUIdorRegId(pushNotificationEntry, removePushEntry, false)){
					sameRemoveMobileDeviceList.add(pushNotificationEntry);
					break;
				}
			}
		}			
		pushNotificationList.removeAll(sameRemoveMobileDeviceList);
		// Events are built from the stored entries that were removed, so the label and name come
		// from the table, not from the request.
		sendDeleteEventtoRemovedEntries(sameRemoveMobileDeviceList);
		return pushNotificationList;
	}
	
	
	/**
	 * Logs one info event per entry in the user-activity category, with the JVM's user.name as the
	 * user and the entry's label, device name and UUID in the text.
	 */
	private static void sendDeleteEventtoRemovedEntries(List<PushNotificationEntry> sameRemoveMobileDeviceList){
		for(int i=0;i<sameRemoveMobileDeviceList.size();i++){
			PushNotificationEntry removePushEntry=sameRemoveMobileDeviceList.get(i);
			EventManager.instance().addEvent(Severity.ES_INFO,Category.EC_USER_ACTIVITY,System.getProperty("user.name"),"EVENT_GUI","","${EVENT_PUSHNOTIFICATIONS_DISABLED}: "+removePushEntry.getDeviceLabel()+"  ${EVENT_MOBILE_DEVICE_NAME}: "+removePushEntry.getMobileDeviceName()+" UUID: "+removePushEntry.getDeviceUuid());
		}

	}
        /**
         * For each entry, asks UserPrefs to delete the rows whose mobileDeviceId and protocol
         * attributes match. It fires an update after each entry, not once at the end.
         */
        private static void removeEntries(List<PushNotificationEntry> pushNotificationEntries) {
            for (PushNotificationEntry pushNotificationEntry : pushNotificationEntries) {
                HashMap<String, Object> findAttrs = new HashMap<String, Object>();
                findAttrs.put("mobileDeviceId", pushNotificationEntry.getMobileDeviceId());
                findAttrs.put("protocol", pushNotificationEntry.getProtocol());
                UserPrefs.instance().removeTableEntries(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, PushNotificationEntry.class, findAttrs);
                UserPrefs.instance().fireUpdateComplete();
            }
        }
}
