package com.renvaza.network.mib;

/**
 * A value can not be converted between its display form and its SNMP (ASN.1) form. The data that
 * failed, if given, is added to the message.
 */
public class NotConvertableException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotConvertableException() {
		super();
	}

	public NotConvertableException(String message) {
		super(message);
	}

	public NotConvertableException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotConvertableException(String message, Object data) {
		super(message + ": " + data);
	}

	public NotConvertableException(String message, Throwable cause, Object data) {
		super(message + ": " + data, cause);
	}
}
