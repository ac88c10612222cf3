/*
 * Base class for push senders: each subclass implements sendRawNotification for one service, and
 * sendNotification wraps that call so no exception reaches the caller. Failures are recorded as
 * warning events and log entries.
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
	
	public void sendNotification(String token, String messageString) {		
		try {
			sendRawNotification(token, messageString);
		} catch(InvalidSSLConfig e) { // APNS only
			// A certificate cause raises a dedicated certificate event instead of the generic
			// send-failed event; in both cases the exception is logged at FINE.
			if(e.getCause() != null && e.getCause() instanceof CertificateException) { //APNS certificate error
				EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_APP_INFO,
						System.getProperty("user.name"), "EVENT_KERNEL",
						"","${EVENT_PUSHNOTIFICATIONS_APNS_CERTIFICATE_ERROR}");
			} else { //other general APNS related error
				sendFailed(token, e);
			}
			LOG.log(Level.FINE, "Notification sending failed to Mobile Device Id: "+token, e);
		} catch (NullPointerException e) {
			// Don't care if anything is null
		}	catch(Exception e) {
			// Any other exception becomes a send-failed event that names the token.
			sendFailed(token, e);
		}
	}

	protected abstract void sendRawNotification(String token, String messageString) throws Exception;	
	
	/**
	 * Protected so subclasses can report failures found outside sendNotification, such as in
	 * delivery callbacks. It adds a warning event with the token appended and logs at WARNING.
	 */
	protected void sendFailed(String token, Exception e) {
		EventManager.instance().addEvent(Severity.ES_WARNING, Category.EC_APP_INFO,
				System.getProperty("user.name"), "EVENT_KERNEL",
				"","${EVENT_PUSHNOTIFICATIONS_SENDING_FAILED} "+token);
		LOG.log(Level.WARNING, "Notification sending failed to Mobile Device Id: "+token, e);
	}	
	
}
