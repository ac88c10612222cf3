/*
 * Carries a device-state reason as an unchecked exception, exposing English text as the exception
 * message, a translation token, and a status severity chosen from the reason.
 */
package com.renvaza.ihivision.multiconfig.exceptions;

import com.renvaza.common.utils.translation.MessageTokenable;
import com.renvaza.multiconfig.model.objconfstatus.MessageStatusProvider;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Status;

/**
 * Reports errors caused by the state of the device
 *
 */
public class DeviceStateException extends RuntimeException implements MessageTokenable, MessageStatusProvider {

    /**
     * Each constant pairs the English message passed to RuntimeException with the token that
     * getMessageToken returns.
     */
    public enum Message {
        DEVICE_DELETED("Device deleted", "${CM_DEVICE_DELETED}"),
        DEVICE_NOT_MANAGED("Device not managed", "${CM_DEVICE_NOT_MANAGED}"),
        DEVICE_NOT_LICENSED("Device not licensed", "${AVAILABILITY_UNLICENSED}");

        String m;
        String t;

        Message(String msg, String token) {
            m = msg;
            t = token;
        }
    }

    private Message state;

    /**
     * A null reason throws NullPointerException when device.m is read.
     */
    public DeviceStateException(Message device) {
        super(device.m);
        this.state = device;
    }

    @Override public Status getMessageStatus() {
        // Only DEVICE_DELETED maps to error; the other reasons, and any constant without its own
        // case, map to warning.
        switch (state) {
            case DEVICE_DELETED:
                return Status.STATUS_ERROR;

            case DEVICE_NOT_MANAGED:
                return Status.STATUS_WARNING;

            case DEVICE_NOT_LICENSED:
                return Status.STATUS_WARNING;

            default:
                return Status.STATUS_WARNING;
        }
    }

    @Override public String getMessageToken() {
        return state.t;
    }
}
