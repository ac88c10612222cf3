/*
 * Checked base exception for failed actions that passes message and cause to Exception;
 * ActionException and ActionImplementationNotFound both extend it.
 */
package com.renvaza.ihivision.actions;

@SuppressWarnings("serial")
public class ActionFailedException extends Exception {

    public ActionFailedException(Throwable cause) {
	super(cause);
    }

    public ActionFailedException(String message, Throwable cause) {
	super(message, cause);
    }

    public ActionFailedException(String message) {
	super(message);
    }

    public ActionFailedException() {
    }
}
