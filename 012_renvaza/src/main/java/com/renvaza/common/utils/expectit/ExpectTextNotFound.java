package com.renvaza.common.utils.expectit;

/**
 * An expect script did not get the text it waited for (e.g. the prompt did not come in time).
 */
public class ExpectTextNotFound extends Exception {

	private static final long serialVersionUID = 1L;

	public ExpectTextNotFound(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
