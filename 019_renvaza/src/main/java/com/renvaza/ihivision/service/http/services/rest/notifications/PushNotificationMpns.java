/*
 * Sends one toast through MPNS titled New Event Received, with the message as subtitle. Each call
 * uses a fresh service, which is stopped afterwards.
 */
package com.renvaza.ihivision.service.http.services.rest.notifications;

import com.notnoop.mpns.MPNS;
import com.notnoop.mpns.MpnsDelegate;
import com.notnoop.mpns.MpnsNotification;
import com.notnoop.mpns.MpnsResponse;
import com.notnoop.mpns.MpnsService;

import java.util.logging.Level;

public class PushNotificationMpns extends PushNotification {

	@Override
	protected void sendRawNotification(String token, String messageString) throws Exception {
		 // The delegate logs success and routes a failed response to sendFailed with the response
		 // text, so failures reported to the callback are recorded like thrown ones.
		 MpnsDelegate delegate = new MpnsDelegate() {
			@Override
			public void messageSent(MpnsNotification message,
					MpnsResponse response) {
				LOG.log(Level.INFO, "MPNS Notification sent successfully");
			}
 
			@Override
			public void messageFailed(MpnsNotification message,
					MpnsResponse response) {
				sendFailed(token, new Exception(response.toString()));
			}
		};
		
		String title = "New Event Received";

		MpnsService service = MPNS.newService()
		        .delegate(delegate)
		        .build();
		
		MpnsNotification notification = MPNS.newNotification()
	   			.toast()
	   			.title(title)
	   			.subtitle(messageString)
	   			.build();

		LOG.log(Level.INFO, "Sending MPNS Notification: {0} to Mobile Device Id: {1}", new Object[]{messageString, token});
		// stop runs even if push throws, and the exception still reaches sendNotification.
		try {
			service.push(token, notification);
		} finally {
			service.stop();
		}
	}
}
