/*
 * Sends one data message with "message" and "title" fields to an Android device through the GCM
 * Sender, then updates the stored registrations from the per-device results. A successful result
 * that carries a canonical registration id replaces the stored entry: the old protocol-1 entry is
 * removed, and a new one is added with the canonical id and the removed entry's label, UUID and
 * device name. A "NotRegistered" error removes the stored entry, and other errors are ignored. An
 * exception from send propagates to PushNotification.sendNotification.
 */
package com.renvaza.ihivision.service.http.services.rest.notifications;

import com.google.android.gcm.server.Message;
import com.google.android.gcm.server.MulticastResult;
import com.google.android.gcm.server.Result;
import com.google.android.gcm.server.Sender;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationEntry;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationUserPrefsAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class PushNotificationGcm extends PushNotification {

    @Override
    protected void sendRawNotification(String deviceRegistrationId, String notificationMessage) throws Exception{
        Sender sender = new Sender(PasswordString.decrypt("78B477A37773054F9306C001F4E37101CF929413384147C44660B7D56C8BEACFECF4627E6BC08C2B"));
        String title = "New Event Received";
        List<String> regIds = new ArrayList<String>();
        regIds.add(deviceRegistrationId);
        Message message = new Message.Builder().addData("message", notificationMessage).addData("title", title).build();
        LOG.log(Level.INFO, "Sending GCM Notification: {0} to Mobile Device Id: {1}", new Object[]{notificationMessage, deviceRegistrationId});
        // A retry count of 0 makes the Sender try once with no retries; the list holds only this
        // device, so results has one entry.
        MulticastResult multiResult = sender.send(message, regIds, 0);
        List<Result> results = multiResult.getResults();
        for (Result result : results) {
            if (result.getMessageId() != null) {
                String canonicalRegistrationId = result.getCanonicalRegistrationId();
                if (canonicalRegistrationId != null) {
                    // same device has more than one registration id: update it
                    PushNotificationEntry oldPushNotificationEntry = new PushNotificationEntry();
                    oldPushNotificationEntry.setMobileDeviceId(deviceRegistrationId);
                    oldPushNotificationEntry.setProtocol(1);
                    PushNotificationEntry deletedPushNotification = PushNotificationUserPrefsAccess.removeTableEntryForRegId(oldPushNotificationEntry);
                    // The replacement copies its label, UUID and name from the entry that was just
                    // removed, so it relies on removeTableEntryForRegId returning that entry.
                    PushNotificationEntry newPushNotificationEntry = new PushNotificationEntry(1, deletedPushNotification.getDeviceLabel(), 1, canonicalRegistrationId, deletedPushNotification.getDeviceUuid(), deletedPushNotification.getMobileDeviceName());
                    PushNotificationUserPrefsAccess.addPushNotificationData(newPushNotificationEntry);
                }
            } else {
                String error = result.getErrorCodeName();
                if (error.equals("NotRegistered")) {
                    // the application has been removed from device - unregister it
                    PushNotificationEntry pushNotificationEntry = new PushNotificationEntry();
                    pushNotificationEntry.setMobileDeviceId(deviceRegistrationId);
                    pushNotificationEntry.setProtocol(1);
                    PushNotificationUserPrefsAccess.removeTableEntryForRegId(pushNotificationEntry);
                }
            }
        }
    }
}
