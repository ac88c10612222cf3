/*
 * Sends one alert through APNS per call. It builds a production service from a classpath
 * certificate, pushes the message, removes the stored registration of each device the service
 * reports as inactive, and then stops the service.
 */
package com.renvaza.ihivision.service.http.services.rest.notifications;

import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationEntry;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationUserPrefsAccess;
import com.notnoop.apns.APNS;
import com.notnoop.apns.ApnsService;

import java.io.InputStream;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;

public class PushNotificationApns extends PushNotification {

	@Override
	protected void sendRawNotification(String token, String messageString) throws Exception {
			final String certResource = "ios_push.p12"; 
			// The certificate is loaded from the classpath on every send; a missing resource
			// yields a null stream, which is handed to withCert.
			final InputStream certStream = this.getClass().getClassLoader().getResourceAsStream(certResource);
			ApnsService service = APNS.newService().withCert(certStream, 
                        PasswordString.decrypt("5AE3ABC59F6FBC848F3D2081FBC0C30A")).
                    withProductionDestination().build();	
			
			// The finally block stops the service even when push throws, and push errors still
			// propagate to sendNotification.
			try {
			String payload = APNS.newPayload().alertBody(messageString).build();
			LOG.log(Level.INFO, "Sending APNS Notification: {0} to Mobile Device Id: {1}", new Object[]{messageString, token});
			service.push(token, payload);
			try {
				Map<String, Date> inactiveDevices = service.getInactiveDevices(); // maps from mobile device id to inactivity date
				// Each inactive id is removed as an APNS entry with protocol 2. A failure while
				// fetching inactive devices is logged at FINE and does not fail the send.
				for(String id : inactiveDevices.keySet()) {
					PushNotificationEntry entryToBeRemoved = new PushNotificationEntry();
					entryToBeRemoved.setMobileDeviceId(id);
					entryToBeRemoved.setProtocol(2/*APNS*/);
					PushNotificationUserPrefsAccess.removeTableEntryForRegId(entryToBeRemoved);
				}
			} catch (Exception iex) {
				LOG.log(Level.FINE, "Retrieval of inactive devices failed", iex);
			}
			} finally {
				service.stop();
			}
	}
}
