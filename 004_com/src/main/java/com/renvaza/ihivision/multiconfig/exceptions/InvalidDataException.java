/*
 * Unchecked exception for rejected data; whatever message or cause it carries, it reports error
 * status and one fixed translation token.
 */
package com.renvaza.ihivision.multiconfig.exceptions;

import com.renvaza.common.utils.translation.MessageTokenable;
import com.renvaza.multiconfig.model.objconfstatus.MessageStatusProvider;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Status;

public class InvalidDataException extends RuntimeException implements MessageTokenable, MessageStatusProvider {

    public InvalidDataException() {
        super();
    }

    public InvalidDataException(String msg) {
        super(msg);
    }

    public InvalidDataException(String msg, Throwable t) {
        super(msg, t);
    }

    public InvalidDataException(Throwable t) {
        super(t);
    }

    /**
     * Status and token ignore the constructor arguments, so every instance reports the same two
     * values.
     */
    @Override public Status getMessageStatus() {
        return Status.STATUS_ERROR;
    }

    @Override public String getMessageToken() {
        return "${MC_INACCEPTABLE_DATA}";
    }

}
