/*
 * Checked exception thrown by CIPBuffer reads and accessor parse methods when bytes cannot be
 * decoded.
 */
package com.renvaza.network.cip.encoding;

public class CIPParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public CIPParseException(String message) {
		super(message);
	}

	public CIPParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
