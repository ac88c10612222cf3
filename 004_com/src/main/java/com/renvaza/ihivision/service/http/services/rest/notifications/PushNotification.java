/*
 * Sends one push message to one mobile device. sendNotification calls a subclass's
 * protocol-specific sendRawNotification and turns any Exception into an application event plus a
 * log entry instead of passing it on. An InvalidSSLConfig caused by a CertificateException raises
 * a certificate-error event. Every other failure goes through sendFailed, which raises a
 * sending-failed event naming the device and logs at WARNING. Subclasses can also call sendFailed
 * themselves for failures that arrive through a callback.
 */
package com.renvaza.ihivision.service.http.services.rest.notifications;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.notnoop.exceptions.InvalidSSLConfig;

import java.security.cert.CertificateException;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class PushNotification {
   protected static final Logger LOG = LogHelper.getMyLogger();

    /**
     * Send notification to a device
     * @param deviceRegistrationId
     * @param notificationMessage 
     */
    public void sendNotification(String deviceRegistrationId, String notificationMessage) {
        try {
           sendRawNotification(deviceRegistrationId, notificationMessage);
        }
        catch (InvalidSSLConfig ex) {
            // An SSL configuration error with any other cause, or with no cause, goes to
            // sendFailed like a general failure.
            if (ex.getCause() != null && ex.getCause() instanceof CertificateException) {
                String user = System.getProperty("user.name");
                EventManager.instance().addEvent(
                        Severity.ES_WARNING, Category.EC_APP_INFO, user, "EVENT_KERNEL", "", "${EVENT_PUSHNOTIFICATIONS_APNS_CERTIFICATE_ERROR}");
            }
            else {
                sendFailed(deviceRegistrationId, ex);
            }
            // Every InvalidSSLConfig is also logged here at FINE, in addition to the WARNING that
            // sendFailed writes for causes other than a certificate.
            LOG.log(Level.FINE, "Notification sending failed to Mobile Device Id: "
                    + deviceRegistrationId, ex);
            return;
        } catch (NullPointerException npe){
            sendFailed(deviceRegistrationId, npe);
        } catch (Exception e) {
            sendFailed(deviceRegistrationId, e);
        }
    }

    protected abstract void sendRawNotification(String deviceRegistrationId, String notificationMessage) throws Exception;

    protected void sendFailed(String deviceRegistrationId, Exception e) {
            String user = System.getProperty("user.name");
            EventManager.instance().addEvent(
                    Severity.ES_WARNING, Category.EC_APP_INFO, user, "EVENT_KERNEL", "", "${EVENT_PUSHNOTIFICATIONS_SENDING_FAILED} "+deviceRegistrationId);
            LOG.log(Level.WARNING, "Notification sending failed to Mobile Device Id: "+deviceRegistrationId, e);
    }
}
