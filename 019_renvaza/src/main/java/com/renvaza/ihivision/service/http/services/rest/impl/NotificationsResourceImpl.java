/*
 * Handles mobile push-notification registration through GET endpoints that answer with plain-text
 * status words. register checks the query parameters and turns the protocol name into a
 * PushNotificationEntry protocol code. It then stores the entry through
 * PushNotificationUserPrefsAccess and fires a UserPrefs update. send records a fixed event through
 * EventManager, and unregister answers unregister_failed for any input.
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
 * One instance serves every request, so the protocols array is shared by all calls.
 */
@Path("/notifications")
@Singleton
public class NotificationsResourceImpl implements NotificationsResource {

    private static final Logger LOG = Logger.getLogger(NotificationsResourceImpl.class.getName());

    /**
     * The accepted protocol values; register's switch needs a case for each one, or a value could
     * pass the check and store nothing.
     */
    String[] protocols = {"apns", "gcm", "mpns"};

    @GET
    @Path("/register")
    @Produces(MediaType.TEXT_PLAIN)
    public String register(@QueryParam("id") String id, @QueryParam("protocol") String protocol, @QueryParam("model") String model, @QueryParam("uuid") String uuid, @QueryParam("deviceName") String deviceName) {
        //check parameters
        if (id == null || id.isEmpty() || uuid == null || uuid.isEmpty() || !isSupportedProtocol(protocol)) {
            // An empty or null id or uuid, or an unknown protocol, stops the call before anything
            // is stored; model is not checked.
            return "register_failed";
        }
        if (deviceName == null) {
            // An empty name keeps later equals calls on the stored entry, which call
            // mobileDeviceName.equals, off a null value.
            deviceName = "";
        }
        //persist push device id
        switch (protocol) {
            // For example, protocol=gcm stores code PROTOCOL_GOOGLE (1) with state ACTIVE_STATE.
            case "gcm":
                PushNotificationUserPrefsAccess.addPushNotificationData(new PushNotificationEntry(PushNotificationEntry.ACTIVE_STATE, model, PushNotificationEntry.PROTOCOL_GOOGLE, id, uuid, deviceName));
                break;
            case "apns":
                PushNotificationUserPrefsAccess.addPushNotificationData(new PushNotificationEntry(PushNotificationEntry.ACTIVE_STATE, model, PushNotificationEntry.PROTOCOL_APPLE, id, uuid, deviceName));
                break;
            case "mpns":
                PushNotificationUserPrefsAccess.addPushNotificationData(new PushNotificationEntry(PushNotificationEntry.ACTIVE_STATE, model, PushNotificationEntry.PROTOCOL_MICROSOFT, id, uuid, deviceName));
                break;
        }

        // Reached even when addPushNotificationData returned early for an exact duplicate or a
        // blocked device, so listeners are told on every accepted call.
        UserPrefs.instance().fireUpdateComplete();

        return "register_success";
    }

    @GET
    @Path("/send")
    @Produces(MediaType.TEXT_PLAIN)
    public String send() {
        EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_TRAP, "dummyUser", "Industrial HiVision Dienst", "Push", "Push Notifications Working !");
        return "send_success";
    }

    @GET
    @Path("/unregister")
    @Produces(MediaType.TEXT_PLAIN)
    public String unregister(@QueryParam("id") String id, @QueryParam("protocol") String protocol) {

        return "unregister_failed";
    }

    /**
     * Null is rejected here because register's switch on a null string would throw a
     * NullPointerException.
     */
    private boolean isSupportedProtocol(String protocol) {
        if (protocol == null) {
            return false;
        }
        for (String proto : protocols) {
            if (proto.equals(protocol)) {
                return true;
            }
        }
        return false;
    }

}
