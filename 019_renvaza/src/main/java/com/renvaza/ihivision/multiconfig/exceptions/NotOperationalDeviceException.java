/*
 * Marks a device that cannot be operated on, for one of three causes. Each cause supplies the
 * exception's plain message and a translation token. The status level is chosen from the cause: a
 * deleted device reports an error, and a device that is not managed or not licensed reports a
 * warning.
 */
package com.renvaza.ihivision.multiconfig.exceptions;

import com.renvaza.common.utils.translation.MessageTokenable;
import com.renvaza.multiconfig.model.objconfstatus.MessageStatusProvider;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

public class NotOperationalDeviceException extends RuntimeException implements MessageStatusProvider, MessageTokenable  {

	public enum NoOpCause {
		DEVICE_DELETED("Device deleted", "${CM_DEVICE_DELETED}"),
		DEVICE_NOT_MANAGED("Device not managed", "${CM_DEVICE_NOT_MANAGED}"),
		DEVICE_NOT_LICENSED("Device not licensed", "${AVAILABILITY_UNLICENSED}");
		
		String message;
		String msgToken;
		NoOpCause(String message, String msgToken) {
			this.message = message;
			this.msgToken = msgToken;
		}
	}
	
	private NoOpCause noOpCause;
	
	public NotOperationalDeviceException(NoOpCause noOpCause) {
		// The cause must not be null, because its message is read here before the field is
		// assigned.
		super(noOpCause.message);
		this.noOpCause = noOpCause;
	}

	@Override
	public ObjectConfigStatus.Status getMessageStatus() {
		switch (noOpCause) {
		case DEVICE_DELETED:
			return ObjectConfigStatus.Status.STATUS_ERROR;
		default:
			return ObjectConfigStatus.Status.STATUS_WARNING;
		}
	}

	@Override
	public String getMessageToken() {
		return noOpCause.msgToken;
	}
}
