/*
 * Checked exception that carries only a message, with no cause or extra fields.
 */
package com.renvaza.deviceMgmt.dialog2.configuration;

public class NonInterpretableURIException extends Exception {

	public NonInterpretableURIException(String string) {
		super(string);
	}
}
