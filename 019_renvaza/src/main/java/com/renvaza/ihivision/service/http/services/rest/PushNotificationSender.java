/*
 * Lazily created singleton that sends push notifications to mobile devices through
 * protocol-specific senders on one background thread, and only when the product is licensed. A
 * static cache of push-notification table entries, keyed by device UUID, is loaded from UserPrefs
 * at construction. The cache is rebuilt whenever the table's last-entry property changes. Before
 * each rebuild the new table is compared with the cache, and a good-bye message goes to devices
 * that were active and are now inactive or gone. This is why the cache must still hold the old
 * entries while the comparison runs.
 */
package com.renvaza.ihivision.service.http.services.rest;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.license.LicenseManagerAbstract;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushNotificationSender {
    
    /**
     * A single worker thread sends notifications one at a time, in submission order, away from the
     * calling thread.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(1);
    
    private static PushNotificationSender notifSender;
    private static final Map<String, PushNotificationEntry> pushNotifCache = new HashMap<>();
    private final static String GOOD_BYE_MESSAGE = "This device has been unregistered/deleted at the management station and will not receive any further notifications";
    
    /**
     * Maps protocol numbers to sender implementations: 1 is GCM, 2 is APNs and 3 is MPNS. The map
     * is built once when the class loads.
     */
    private final static Map<Integer, PushNotification> PUSH_NOTIFICATION_SENDERS = PushNotificationSender.getSenders();
    
    private PushNotificationSender() {
        List<PushNotificationEntry> entries = UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, PushNotificationEntry.class);
        this.fillPushNotifCache(entries);
        UserPrefs.instance().addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only changes to this one property name trigger a rebuild; all other UserPrefs
                // changes are ignored.
                if (evt.getPropertyName().equals("UserPrefs.pushNotificationTable.UserPrefs.lastTableEntry")) {
                    List<PushNotificationEntry> currentEntries = UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, PushNotificationEntry.class);
                    // The comparison must come before the clear, because it needs the previous
                    // entries to spot devices that were deactivated or deleted.
                    checkDeletedAndUnregisteredDevicesToSendGoodByeMessage(currentEntries);
                    pushNotifCache.clear();
                    fillPushNotifCache(currentEntries);
                }
            }
        });
    }
    
    private static Map<Integer, PushNotification> getSenders() {
        Map<Integer, PushNotification> senders = new HashMap<Integer, PushNotification>();
        senders.put(2, new PushNotificationApns());
        senders.put(1, new PushNotificationGcm());
        senders.put(3, new PushNotificationMpns());
        return senders;
    }
    
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static PushNotificationSender getInstance() {
        if (notifSender == null) {
            notifSender = new PushNotificationSender();
        }
        return notifSender;
    }

    public synchronized void sendPushNotificationToDevice(final String deviceUUID, final String message, final boolean isForUnregister, final PushNotificationEntry cachedEntry) {
        LicenseManagerAbstract manager = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager();
        if (!manager.isLicensed()) {
            return;
        }
        
        PushNotificationEntry entry = null;
        // For unregistering, the caller's entry is used because the device may already be inactive
        // or missing from the current table.
        if (isForUnregister) {
            entry = cachedEntry;
        } else {
            entry = PushNotificationUserPrefsAccess.findMatchingEntryForUUId(deviceUUID);
        }

        final PushNotificationEntry finalEntry = entry;
        // Inactive entries receive nothing, except for the good-bye message sent on unregistering.
        if (finalEntry != null && (finalEntry.isIsActive() || isForUnregister)) {
            this.threadPool.execute(new Runnable() {

                @Override
                public void run() {
                    // A protocol number with no registered sender, such as 0 or 4, is silently
                    // dropped.
                    PushNotification sender = PushNotificationSender.PUSH_NOTIFICATION_SENDERS.get(finalEntry.getProtocol());
                    if (sender != null) {
                        sender.sendNotification(finalEntry.getMobileDeviceId(), message);
                    }
                }
            });
        }
    }

    private void fillPushNotifCache(List<PushNotificationEntry> entries) {
        for (PushNotificationEntry entry : entries) {
            // If two entries share a UUID, the later one overwrites the earlier in the cache.
            PushNotificationSender.pushNotifCache.put(entry.getDeviceUuid(), entry);
        }
    }

    public void checkDeletedAndUnregisteredDevicesToSendGoodByeMessage(List<PushNotificationEntry> currentEntries) {
        for (PushNotificationEntry entry : currentEntries) {
            PushNotificationEntry cacheEntry = PushNotificationSender.pushNotifCache.get(entry.getDeviceUuid());
            // For example, a device cached as active whose current entry is inactive gets the
            // good-bye message once, before the cache is rebuilt.
            if (cacheEntry != null && cacheEntry.isIsActive() && !entry.isIsActive()) {
                this.sendPushNotificationToDevice(entry.getDeviceUuid(), PushNotificationSender.GOOD_BYE_MESSAGE, true, entry);
            }
        }

        // This second pass finds UUIDs that are cached but absent from the current table, meaning
        // the device was deleted.
        for (String uuid : PushNotificationSender.pushNotifCache.keySet()) {
            boolean notDeleted = false;
            for (PushNotificationEntry entry : currentEntries) {
                if (entry.getDeviceUuid().equals(uuid)) {
                    notDeleted = true;
                    break;
                }
            }
            if (!notDeleted) {
                if (PushNotificationSender.pushNotifCache.get(uuid).isIsActive()) {
                    // The cached entry is passed because the current table no longer has one for
                    // this device.
                    this.sendPushNotificationToDevice(uuid, PushNotificationSender.GOOD_BYE_MESSAGE, true, PushNotificationSender.pushNotifCache.get(uuid));
                }
            }
        }
    }
}
