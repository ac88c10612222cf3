/*
 * Signals data that cannot be accepted, reported as an error with a fixed translation token and an
 * optional cause.
 */
package com.renvaza.ihivision.multiconfig.exceptions;

import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

public class InacceptableDataException extends PerformerMessageException {

	public InacceptableDataException() {
		this(null);
	}

	public InacceptableDataException(Throwable cause) {
		super("${MC_INACCEPTABLE_DATA}", ObjectConfigStatus.Status.STATUS_ERROR, cause);
	}
	
}
