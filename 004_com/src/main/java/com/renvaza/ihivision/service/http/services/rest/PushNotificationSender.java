package com.renvaza.ihivision.service.http.services.rest;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationEntry;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationUserPrefsAccess;
import com.renvaza.ihivision.service.http.services.rest.notifications.PushNotification;
import com.renvaza.ihivision.service.http.services.rest.notifications.PushNotificationApns;
import com.renvaza.ihivision.service.http.services.rest.notifications.PushNotificationGcm;
import com.renvaza.ihivision.service.http.services.rest.notifications.PushNotificationMpns;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushNotificationSender {
    private final ExecutorService threadPool;
    private static PushNotificationSender notifSender;
    private static final Map<String, PushNotificationEntry> pushNotifCache = new HashMap<String, PushNotificationEntry>();

    // this is the text (message) which will be send via push notification
    private static final String GOOD_BYE_MESSAGE = "This device has been unregistered/deleted at the management station and will not receive any further notifications";

    // we do not want to have a instiance of every notification sender
    // therefore we use only create a new instance on first usage
    private static final Map<Integer, PushNotification> PUSH_NOTIFICATION_SENDERS = getSenders();

    // sets up class with initial information
    // registers itself at user prefs
    // when the table changes withing user prefs
    // the cache will be deleted and filled new according
    // to the information in user prefs
    // Additionally it is checked if devices have been unregistered or
    // deleted on the management station
    // if so the devices will be notified via a push message
    private PushNotificationSender() {
        threadPool = Executors.newFixedThreadPool(1);
        fillPushNotifCache(UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, PushNotificationEntry.class));
        UserPrefs.instance().addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equals("UserPrefs.pushNotificationTable.UserPrefs.lastTableEntry")) {
                        List<PushNotificationEntry> table = UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE,
                                        PushNotificationEntry.class);
                        checkDeletedAndUnregisteredDevicesToSendGoodByeMessage(table);
                        pushNotifCache.clear();
                        fillPushNotifCache(table);
                    }
                }
            });
    }

    // TODO:
    // inject implementations
    private static Map<Integer, PushNotification> getSenders() {
        final Map<Integer, PushNotification> map = new HashMap<Integer, PushNotification>();
        map.put(PushNotificationEntry.PROTOCOL_APPLE, new PushNotificationApns());
        map.put(PushNotificationEntry.PROTOCOL_GOOGLE, new PushNotificationGcm());
        map.put(PushNotificationEntry.PROTOCOL_MICROSOFT, new PushNotificationMpns());
        return map;
    }

    // creates and manages access to a single instance of this class
    public static synchronized PushNotificationSender getInstance() {
        if (notifSender == null) {
            notifSender = new PushNotificationSender();
        }
        return notifSender;
    }

    /**
     * Sends the notification to the deviceUUID
     * 
     * @param deviceUUID
     *            the device id from the connected users table inside the IHiV instance
     * @param message
     *            the messag which will get sent to the deviceUUID
     * @param ignoreIsActiveFlag
     *            when set to true this method will try
     *            to send the message to the devices with the corresponding deviceUUID
     *            event intentionally set to no active
     * @param entry
     *            use this to override the entry which otherwise
     *            would get selected with the deviceUUID
     * @return void
     */
    
    public synchronized void sendPushNotificationToDevice(final String deviceUUID, final String message, final boolean ignoreIsActiveFlag,
            final PushNotificationEntry entry) {
    if(IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().g()) {
    	PushNotificationEntry tempEntry = null;
        if (ignoreIsActiveFlag) {
            tempEntry = entry;
        }
        else {
            tempEntry = PushNotificationUserPrefsAccess.findMatchingEntryForUUId(deviceUUID);
        }
        final PushNotificationEntry finalEntry = tempEntry;

        if (finalEntry != null && (finalEntry.isIsActive() || ignoreIsActiveFlag == true)) {
            threadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        PushNotification protocol = PUSH_NOTIFICATION_SENDERS.get(finalEntry.getProtocol());
                        if (protocol != null) {
                            protocol.sendNotification(finalEntry.getMobileDeviceId(), message);
                        }
                    }
                });
        }
    }
    }

    private void fillPushNotifCache(List<PushNotificationEntry> list) {
        for (PushNotificationEntry entry : list) {
            pushNotifCache.put(entry.getDeviceUuid(), entry);
        }
    }

    /**
     * this method checks which devices are about to get invalid
     * inside the user preferences. If the state of a device changes to invalid
     * or if a device has been deleted a good bye message will get sent to that
     * device
     * 
     * @param list
     *            list of devices which are registered inside user preferences
     * @return void
     */
    public void checkDeletedAndUnregisteredDevicesToSendGoodByeMessage(List<PushNotificationEntry> list) {
        for (PushNotificationEntry entry : list) {
            PushNotificationEntry entryInCache = (PushNotificationEntry)pushNotifCache.get(entry.getDeviceUuid());
            if (entryInCache != null && entryInCache.isIsActive() && !entry.isIsActive()) {
                // message that this device got deleted and inactive
                sendPushNotificationToDevice(entry.getDeviceUuid(), GOOD_BYE_MESSAGE, true, entry);
            }
        }
        Set<String> keys = pushNotifCache.keySet();
        for (String uuid : keys) {
            // check for deleted devices and send good bye message
            boolean containsKey = false;
            for (PushNotificationEntry entry : list) {
                if (entry.getDeviceUuid().equals(uuid)) {
                    containsKey = true;
                    break;
                }
            }
            // entry does not exist anymore inside the table
            // but at least it was active before
            if (containsKey == false && ((PushNotificationEntry)pushNotifCache.get(uuid)).isIsActive()) {
                // check if entry has been active before delete
                // send good bye message
                sendPushNotificationToDevice(uuid, GOOD_BYE_MESSAGE, true, ((PushNotificationEntry)pushNotifCache.get(uuid)));
            }
        }
    }
}
