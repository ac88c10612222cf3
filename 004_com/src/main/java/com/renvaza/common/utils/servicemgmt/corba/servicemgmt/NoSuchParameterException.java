/*
 * CORBA user exception raised for an unknown parameter name; its repository id comes from the
 * helper, and the public message field is what gets marshalled.
 */
package com.renvaza.common.utils.servicemgmt.corba.servicemgmt;

import org.omg.CORBA.UserException;

public final class NoSuchParameterException extends UserException {

	public NoSuchParameterException() {
		super(NoSuchParameterExceptionHelper.id());
	}

	public NoSuchParameterException(java.lang.String _reason) {
		super(NoSuchParameterExceptionHelper.id());
		message = _reason;
	}

	public NoSuchParameterException(java.lang.String _reason, java.lang.String $message) {
		super(NoSuchParameterExceptionHelper.id()+"  "+_reason);
		message = $message;
	}

	public String message = null;
}
