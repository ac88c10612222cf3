/*
 * Sends one message through FcmClient with a fixed title and the given text as data fields, then
 * updates stored registrations from the reply. A canonical registration id replaces the stored
 * token, and a NotRegistered error removes it. Other errors in the reply are neither thrown nor
 * logged, so they never reach sendFailed.
 */
package com.renvaza.ihivision.service.http.services.rest.notifications;

import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationEntry;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationUserPrefsAccess;

import java.util.logging.Level;

import org.riversun.fcm.FcmClient;
import org.riversun.fcm.model.EntityMessage;
import org.riversun.fcm.model.FcmResponse;

public class PushNotificationGcm extends PushNotification {
	
	private static final String TITLE = "New Event Received";
	private static final String NOT_REGISTERED = "NotRegistered";

	@Override
	protected void sendRawNotification(String token, String messageString) throws Exception {
         FcmClient client = new FcmClient();
         client.setAPIKey(PasswordString.decrypt("78B477A37773054F9306C001F4E37101CF929413384147C44660B7D56C8BEACFECF4627E6BC08C2B"));
         
         EntityMessage msg = new EntityMessage();
         msg.addRegistrationToken(token);
         msg.putStringData("title", PushNotificationGcm.TITLE);
         msg.putStringData("message", messageString);
         
			LOG.log(Level.INFO, "Sending GCM Notification: {0} to Mobile Device Id: {1}", new Object[]{messageString, token});
         FcmResponse res = client.pushToEntities(msg);
         
         // Because only one token was addressed, the result list holds at most one entry. An empty
         // list gives null, which skips both updates below.
         FcmResponse.FcmResult result = res.getResult().isEmpty() ? null : (FcmResponse.FcmResult) res.getResult().get(0); // we have sent the message only to the specified token, so the response data has the size 1
         // Success requires the reply's success count to be exactly 1; the equals call is false
         // for a null count.
         if(result != null && new Integer(1).equals(res.getSuccess())) {
        	 // successfully sent message
        	 String canonicalRegId = result.getRegistrationId();
        	 if (canonicalRegId != null) { // update registration token with canonical form
        		 PushNotificationEntry entryToBeRemoved = new PushNotificationEntry();
        		 entryToBeRemoved.setMobileDeviceId(token);
        		 entryToBeRemoved.setProtocol(1/*GCM*/);
        		 // The replacement keeps the device label, uuid and name from the removed entry
        		 // and stores them under canonicalRegId, so the removal must return the old entry.
        		 PushNotificationEntry removedEntryWithAllValues = PushNotificationUserPrefsAccess.removeTableEntryForRegId(entryToBeRemoved);
        		 PushNotificationUserPrefsAccess.addPushNotificationData(new PushNotificationEntry(1, removedEntryWithAllValues.getDeviceLabel(), 1, canonicalRegId, removedEntryWithAllValues.getDeviceUuid(), removedEntryWithAllValues.getMobileDeviceName()));
        	 }
         } else if (result != null && NOT_REGISTERED.equals(result.getError())) { // remove registration token
        	 PushNotificationEntry entry = new PushNotificationEntry();
        	 entry.setMobileDeviceId(token);
        	 entry.setProtocol(1/*GCM*/);
        	 PushNotificationUserPrefsAccess.removeTableEntryForRegId(entry);
         }
	}
}
