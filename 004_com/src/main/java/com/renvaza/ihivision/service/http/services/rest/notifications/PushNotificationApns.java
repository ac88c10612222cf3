/*
 * Sends one alert to an iOS device through the APNS library and removes stored registrations that
 * the service reports as inactive. Each call builds a new production ApnsService from the
 * "ios_push.p12" classpath certificate. It pushes a payload whose alert body is the message, then
 * stops the service in finally so it is released even when the push throws.
 */
package com.renvaza.ihivision.service.http.services.rest.notifications;

import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationEntry;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationUserPrefsAccess;
import com.notnoop.apns.APNS;
import com.notnoop.apns.ApnsService;

import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

public class PushNotificationApns extends PushNotification {

    @Override
    protected void sendRawNotification(String deviceRegistrationId, String notificationMessage) throws Exception{
        InputStream istream = getClass().getClassLoader().getResourceAsStream("ios_push.p12");
        ApnsService service = APNS.newService().withCert(istream, PasswordString.decrypt("5AE3ABC59F6FBC848F3D2081FBC0C30A")).withProductionDestination().build();
        try {
        String payload = APNS.newPayload().alertBody(notificationMessage).build();
        LOG.log(Level.INFO, "Sending APNS Notification: {0} to Mobile Device Id: {1}", new Object[]{notificationMessage, deviceRegistrationId});
        service.push(deviceRegistrationId, payload);
        try {
            // Failures here, in the lookup or in the removals, are only logged at FINE, so they
            // never turn a finished push into a reported failure. Each listed device id is removed
            // with protocol 2.
            Map<String, Date> inactiveDevices = service.getInactiveDevices();
            Iterator<String> keys = inactiveDevices.keySet().iterator();
            while (keys.hasNext()) {
                String iosDeviceInactive = keys.next();
                PushNotificationEntry pushNotificationEntry = new PushNotificationEntry();
                pushNotificationEntry.setMobileDeviceId(iosDeviceInactive);
                pushNotificationEntry.setProtocol(2);
                PushNotificationUserPrefsAccess.removeTableEntryForRegId(pushNotificationEntry);
            }
        } catch(Exception e) {
            LOG.log(Level.FINE, "Retrieval of inactive devices failed", e);
        }
        } finally {
            service.stop();
        }
    }
}
