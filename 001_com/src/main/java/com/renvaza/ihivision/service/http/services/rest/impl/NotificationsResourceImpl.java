/*
 * Handles push notification registration. register checks the parameters against a fixed protocol
 * list, stores an entry through PushNotificationUserPrefsAccess, then signals the user preferences
 * change. send adds a fixed test event through EventManager. Results are plain text status strings
 * and never exceptions. Under @Singleton, one instance serves every request.
 */
package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.service.http.services.rest.NotificationsResource;

import java.util.logging.Logger;

import javax.inject.Singleton;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * REST-API for push notification registration
 */
@Path("/notifications")
@Singleton
public class NotificationsResourceImpl implements NotificationsResource {
	private static final Logger
		LOG = Logger.getLogger(NotificationsResourceImpl.class.getName());

	/**
	 * Compared case by case and with exact case, so "GCM" is rejected. Kept in step with the cases
	 * of the switch in register.
	 */
	String[] protocols = {"apns", "gcm", "mpns"};
	
	@Override
	@GET
	@Path("/register")
	@Produces(MediaType.TEXT_PLAIN)
	public String register(@QueryParam("id") String albUserName, @QueryParam("protocol") String protocol, 
    		@QueryParam("model") String model, @QueryParam("uuid") String uuid, @QueryParam("deviceName") String deviceName) {
		// Parameter check
		if ((albUserName == null) || (albUserName.isEmpty())) {
			// A missing or empty id fails at once, and nothing is stored.
			return "register_failed";
		}
		// The uuid is required on the same terms as the id.
		if ((uuid == null) || (uuid.isEmpty())) {
			return "register_failed";
		}
		
		// This check must come before the switch, because switching on a null String throws
		// NullPointerException.
		if (!isSupportedProtocol(protocol)) {
			return "register_failed";
		}

		// Only the device name is optional; null is stored as an empty string. A null model is
		// passed through as it is.
		if (deviceName == null) {
			deviceName = "";
		}

		// Each protocol maps to its own numeric code in the entry: "gcm" gives 1, "apns" gives 2
		// and "mpns" gives 3. The other numeric argument is 1 in all three cases.
		switch (protocol) {
			case "gcm":
				PushNotificationUserPrefsAccess.addPushNotificationData(new PushNotificationEntry(1, model, 1,
						albUserName, uuid, deviceName));
				break;
			case "apns":
				PushNotificationUserPrefsAccess.addPushNotificationData(new PushNotificationEntry(1, model, 2,
						albUserName, uuid, deviceName));
				break;
			case "mpns":
				PushNotificationUserPrefsAccess.addPushNotificationData(new PushNotificationEntry(1, model, 3,
						albUserName, uuid, deviceName));
				break;
		}

		// notify user prefs is changed
		UserPrefs.instance().fireUpdateComplete();
		// Reached only after a supported protocol has been stored.
		return "register_success";
	}

	@Override
	@GET
	@Path("/send")
	@Produces(MediaType.TEXT_PLAIN)
	public String send() {
		// add a test event
		EventManager.instance().addEvent(Severity.ES_ERROR,
				Category.EC_TRAP, "dummyUser", "Industrial HiVision Dienst", "Push",
				"Push Notifications Working !");

		// Success is reported whatever addEvent did, unless it threw.
		return "send_success";
	}

	@Override
	@GET
	@Path("/unregister")
	@Produces(MediaType.TEXT_PLAIN)
	public String unregister(@QueryParam("id") String albUserName, @QueryParam("protocol") String protocol) {
		// Always returns failure, whatever the input, and changes no state.
		return "unregister_failed"; // this operation is not yet implemented
	}

	/**
	 * Returns false for null or for any value not in protocols.
	 */
	private boolean isSupportedProtocol(String protocol) {
		if (protocol == null)
			return false;
		for (String proto : protocols) {
			if (proto.equals(protocol)) return true;
		}
		return false;
	}
}
