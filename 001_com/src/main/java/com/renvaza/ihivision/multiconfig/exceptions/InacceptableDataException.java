/*
 * Unchecked exception for data that cannot be accepted. Besides the four standard constructors, it
 * reports a fixed status and supplies a fixed translation token for its message.
 */
package com.renvaza.ihivision.multiconfig.exceptions;

import com.renvaza.common.utils.translation.MessageTokenable;
import com.renvaza.multiconfig.model.objconfstatus.MessageStatusProvider;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

/**
 * Exception that is thrown in case of inacceptable data
 */
public class InacceptableDataException extends RuntimeException implements MessageStatusProvider, MessageTokenable {
    public InacceptableDataException() {
        super();
    }

    public InacceptableDataException(String message) {
        super(message);
    }

    public InacceptableDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public InacceptableDataException(Throwable cause) {
        super(cause);
    }

    /**
     * Every instance is classed as an error, not a warning or note, whichever constructor built
     * it.
     */
    @Override public ObjectConfigStatus.Status getMessageStatus() {
        return ObjectConfigStatus.Status.STATUS_ERROR;
    }

    @Override public String getMessageToken() {
        return "${MC_INACCEPTABLE_DATA}";
    }
}
