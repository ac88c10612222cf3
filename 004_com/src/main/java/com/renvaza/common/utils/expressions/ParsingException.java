/*
 * Checked error the parser throws for input it cannot read, such as an unknown operator, a bad
 * number or an unclosed quote.
 */
package com.renvaza.common.utils.expressions;

@SuppressWarnings("serial")
public class ParsingException extends Exception {
	public ParsingException() {
		super();
	}

	public ParsingException(String message) {
		super(message);
	}

	public ParsingException(Throwable cause) {
		super(cause);
	}

	public ParsingException(String message, Throwable cause) {
		super(message, cause);
	}
}
