/*
 * CORBA user exception for a rejected parameter value; setParameter gives it a name=value text,
 * which is stored in the public message field that the helper marshals.
 */
package com.renvaza.common.utils.servicemgmt.corba.servicemgmt;

import org.omg.CORBA.UserException;

public final class ParameterFormatException extends UserException {

	public ParameterFormatException() {
		super(ParameterFormatExceptionHelper.id());
	}

	public ParameterFormatException(java.lang.String _reason) {
		super(ParameterFormatExceptionHelper.id());
		message = _reason;
	}

	public ParameterFormatException(java.lang.String _reason, java.lang.String $message) {
		super(ParameterFormatExceptionHelper.id()+"  "+_reason);
		message = $message;
	}

	public String message = null;
}
