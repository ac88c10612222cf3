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

// TODO add Remove Push registration button to GUI
/**
 * Implementation of the NotificationsResource interface
 * Stores a new Push notification registration as well as triggers
 * a test event
 * 
 */
@Path("/notifications")
@Singleton
public class NotificationsResourceImpl implements NotificationsResource {

    private final static Logger LOG = Logger.getLogger(NotificationsResourceImpl.class.getName());

    String[] protocols = { "apns", "gcm", "mpns" };

    /**
     * Starts registration process for given device
     * Device will be stored inside current UserPrefs file.
     * After storing the a next save of user prefs is triggered to make sure
     * device will be (client of push notifications) after a restart of the 
     * IHiV server.
     * 
     * @param gcmRegistrationId
     *            Identifier of the mobile device which was either send from Google Cloud Messaging or Apple
     * @param protocol
     *            Identifier of the protocol which will be used to send push messages, can be "gcm", "apns" or "mpns"
     * @param hostname
     *            label which is stored for the registered device
     * @param deviceId
     *            Identifier of the mobile device. Identifier is unique for the current device and can be used
     *            inside the app to determine different device types which will use the push notification interface
     * @return String "register_success" if successfully otherwise "register_failed"
     */
    @Override
    @GET
    @Path("/register")
    @Produces(MediaType.TEXT_PLAIN)
    public String register(@QueryParam("id") String gcmRegistrationId, @QueryParam("protocol") String protocol,
                           @QueryParam("model") String hostname, @QueryParam("uuid") String deviceId, @QueryParam("deviceName") String deviceName) {
        // an app id , a protocol and a deviceid needs to be send otherwise
        // there is no possibility to correlate registration process
        // to one single device
        if (gcmRegistrationId == null || gcmRegistrationId.isEmpty() || deviceId == null || deviceId.isEmpty() || isSupportedProtocol(protocol) == false) {
            return "register_failed";
        }
        if (deviceName == null) {
            deviceName = "";
        }
        switch (protocol) {
        case "gcm":
            PushNotificationUserPrefsAccess.addPushNotificationData(
                                                                    new PushNotificationEntry(PushNotificationEntry.ACTIVE_STATE, hostname, PushNotificationEntry.PROTOCOL_GOOGLE,
                                                                                              gcmRegistrationId, deviceId, deviceName));
            break;
        case "apns":
            PushNotificationUserPrefsAccess.addPushNotificationData(
                                                                    new PushNotificationEntry(PushNotificationEntry.ACTIVE_STATE, hostname, PushNotificationEntry.PROTOCOL_APPLE,
                                                                                              gcmRegistrationId, deviceId, deviceName));
            break;
        case "mpns":
            PushNotificationUserPrefsAccess.addPushNotificationData(
                                                                    new PushNotificationEntry(PushNotificationEntry.ACTIVE_STATE, hostname, PushNotificationEntry.PROTOCOL_MICROSOFT,
                                                                                              gcmRegistrationId, deviceId, deviceName));
            break;
        default:
            break;
        }
        UserPrefs.instance().fireUpdateComplete();
        
        

        return "register_success";
    }

    /**
     * Adds a test event to the event manager.
     */
    @Override
    @GET
    @Path("/send")
    @Produces(MediaType.TEXT_PLAIN)
    public String send() {
    	EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_TRAP, "dummyUser", "Industrial HiVision Dienst", "Push", "Push Notifications Working !");
        return "send_success";
    }

    /**
     * Unregistering is not supported.
     * 
     * @param gcmRegistrationId
     *            Identifier of the mobile device which was either send from Google Cloud Messaging or Apple
     * @param protocol
     *            Identifier of the protocol which will be used to send push messages
     * @return always "unregister_failed"
     */
    @Override
    @GET
    @Path("/unregister")
    @Produces(MediaType.TEXT_PLAIN)
    public String unregister(@QueryParam("id") String gcmRegistrationId, @QueryParam("protocol") String protocol) {

        return "unregister_failed";
    }

    /**
     * Checks if the protocol as string identifier is known
     * 
     * @param protocol
     *            to check
     * @return true if given protocol identifier is included inside the known protocols list
     */
    private boolean isSupportedProtocol(String protocol) {
        if (protocol == null) {
            return false;
        }
        for (String p : protocols) {
            if (p.equals(protocol)) {
                return true;
            }
        }
        return false;

    }
}
