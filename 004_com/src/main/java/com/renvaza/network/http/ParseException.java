/*
 * Unchecked exception for parse failures, optionally wrapping the underlying cause.
 */
package com.renvaza.network.http;

public class ParseException extends RuntimeException {

	ParseException(Throwable throwable) {
        super(throwable);
	}

	ParseException() {
		super();
	}

}
