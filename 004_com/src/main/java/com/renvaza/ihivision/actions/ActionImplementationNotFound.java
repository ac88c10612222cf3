/*
 * Checked ActionFailedException subtype that only forwards message and cause to its parent, so
 * callers can catch it apart from the other subtypes.
 */
package com.renvaza.ihivision.actions;

@SuppressWarnings("serial")
public class ActionImplementationNotFound extends ActionFailedException {

    public ActionImplementationNotFound(Throwable cause) {
	super(cause);
    }

    public ActionImplementationNotFound(String message, Throwable cause) {
	super(message, cause);
    }

    public ActionImplementationNotFound(String message) {
	super(message);
    }

    public ActionImplementationNotFound() {
    }
}
