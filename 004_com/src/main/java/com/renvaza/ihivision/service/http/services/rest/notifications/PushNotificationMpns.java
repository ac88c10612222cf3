/*
 * Sends one toast notification, titled "New Event Received" with the message as subtitle, to the
 * given device id through the MPNS library. The delegate receives the outcome: success is logged
 * at INFO, and failure is routed to sendFailed with the service response as the exception text,
 * because that outcome arrives through the callback.
 */
package com.renvaza.ihivision.service.http.services.rest.notifications;

import com.notnoop.mpns.MPNS;
import com.notnoop.mpns.MpnsDelegate;
import com.notnoop.mpns.MpnsNotification;
import com.notnoop.mpns.MpnsResponse;
import com.notnoop.mpns.MpnsService;
import com.notnoop.mpns.notifications.ToastNotification;

import java.util.logging.Level;

public class PushNotificationMpns extends PushNotification {

    @Override
    protected void sendRawNotification(final String deviceRegistrationId, final String notificationMessage) throws Exception{
        final MpnsDelegate delegate = new MpnsDelegate() {

            @Override
            public void messageSent(MpnsNotification notification,
                    MpnsResponse response) {
                LOG.log(Level.INFO, "MPNS Notification sent successfully");
            }

            @Override
            public void messageFailed(MpnsNotification notification,
                    MpnsResponse response) {
                sendFailed(deviceRegistrationId, new Exception(response.toString()));
            }
        };

        String title = "New Event Received";
        //Create Notification service
        final MpnsService service = MPNS
                .newService()
                .delegate(delegate)
                .build();

        final ToastNotification toastPayload = MPNS
                .newNotification()
                .toast()
                .title(title)
                .subtitle(notificationMessage)
                .build();
        LOG.log(Level.INFO, "Sending MPNS Notification: {0} to Mobile Device Id: {1}", new Object[]{notificationMessage, deviceRegistrationId});
        try {
            service.push(deviceRegistrationId, toastPayload);
        } finally {
            // Stopping in finally releases the service even when push throws; a new service is
            // built on every call.
            service.stop();
        }
    }
}
