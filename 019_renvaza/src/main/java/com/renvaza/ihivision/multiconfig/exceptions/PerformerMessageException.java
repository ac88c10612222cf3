/*
 * Base exception that carries a translation token and a status level in place of a plain message,
 * so callers read it through the status and token interfaces. Subclasses such as
 * InacceptableDataException fix both values in their constructors.
 */
package com.renvaza.ihivision.multiconfig.exceptions;

import com.renvaza.common.utils.translation.MessageTokenable;
import com.renvaza.multiconfig.model.objconfstatus.MessageStatusProvider;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

public class PerformerMessageException extends RuntimeException implements MessageStatusProvider, MessageTokenable {

	String messageToken;
	ObjectConfigStatus.Status mesasageStatus;
	
	public PerformerMessageException(String messageToken, ObjectConfigStatus.Status messageStatus) {
		this(messageToken, messageStatus, null);
	}

	public PerformerMessageException(String messageToken, ObjectConfigStatus.Status messageStatus, Throwable cause) {
		// Only the cause reaches the superclass, so the plain message comes from the cause, or is
		// null when there is none.
		super(cause);
		this.messageToken = messageToken;
		this.mesasageStatus = messageStatus;
	}

	@Override
	public ObjectConfigStatus.Status getMessageStatus() {
		return mesasageStatus;
	}

	@Override
	public String getMessageToken() {
		return messageToken;
	}

}
