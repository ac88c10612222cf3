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

/**
 * Sends messages to the Google Cloud Server (GCM) which will then forward them to the Android devices.
 *
 * @see #sendRawNotification(String, String)
 */
public class PushNotificationGcm extends PushNotification {

	/**
	 * Sends a message to the google GCM server with a specific password and the message
	 *
	 * @param mobileDeviceId android device id to send the notification to
	 * @param message socialDeviceString as message/event(socialDeviceData) notifying what has changed in the network
	 *
	 * @throws Exception
	 */
	@Override
	protected void sendRawNotification(String mobileDeviceId, String message) throws Exception {
		Sender sender = new Sender(
				PasswordString.decrypt("78B4543A2274A5AC12AAE6D462E8A1C0339DD34732A74C31409FA9D92DBBD369580EDCD4A5080FCA"));

		String urgency = "New Event Received";
		List<String> deviceList = new ArrayList<String>();
		deviceList.add(mobileDeviceId);

		Message.Builder builder = new Message.Builder()
				.addData("message", message).addData("title", urgency);
		Message gcmMessage = builder.build();
		LOG.log(Level.INFO, "Sending GCM Notification: {0} to Mobile Device Id: {1}", new Object[] { message, mobileDeviceId });

		MulticastResult multicastResult = sender.send(gcmMessage, deviceList, 0);

		for (Result r : multicastResult.getResults()) {
			if (r.getMessageId() != null) {
				String canonicalRegId = r.getCanonicalRegistrationId();
				if (canonicalRegId != null) {
					// same device has more than one registration id: update it
					PushNotificationEntry entryToBeRemoved = new PushNotificationEntry();
					entryToBeRemoved.setMobileDeviceId(mobileDeviceId);
					entryToBeRemoved.setProtocol(1);
					PushNotificationEntry removedEntryWithAllValues = PushNotificationUserPrefsAccess.removeTableEntryForRegId(entryToBeRemoved);
					PushNotificationUserPrefsAccess.addPushNotificationData(new PushNotificationEntry(
							1, removedEntryWithAllValues.getDeviceLabel(), 1,
							canonicalRegId, removedEntryWithAllValues.getDeviceUuid(), removedEntryWithAllValues.getMobileDeviceName()));
				}
			} else {
				String error = r.getErrorCodeName();
				if (error.equals("NotRegistered")) {
					// application has been removed from device - unregister it
					PushNotificationEntry e = new PushNotificationEntry();
					e.setMobileDeviceId(mobileDeviceId);
					e.setProtocol(1);
					PushNotificationUserPrefsAccess.removeTableEntryForRegId(e);
				}
			}
		}
	}
}
