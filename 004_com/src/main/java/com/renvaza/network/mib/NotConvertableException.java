package com.renvaza.network.mib;

/**
 * A value can not be converted between its display form and its SNMP (ASN.1) form. The data that
 * failed, if given, is added to the message.
 */
public class NotConvertableException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The data that failed, null if not given. */
	private final transient Object input;

	public NotConvertableException() {
		super();
		this.input = null;
	}

	public NotConvertableException(String message) {
		super(message);
		this.input = null;
	}

	public NotConvertableException(String message, Throwable cause) {
		super(message, cause);
		this.input = null;
	}

	public NotConvertableException(String message, Object data) {
		super(message + ": " + data);
		this.input = data;
	}

	public NotConvertableException(String message, Throwable cause, Object data) {
		super(message + ": " + data, cause);
		this.input = data;
	}

	/**
	 * @return the data that failed, null if not given
	 */
	public Object getInput() {
		return input;
	}
}
