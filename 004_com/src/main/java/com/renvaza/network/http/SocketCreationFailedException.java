package com.renvaza.network.http;

/**
 * The socket to an HTTP server could not be created.
 */
public class SocketCreationFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public SocketCreationFailedException(Throwable cause) {
		super(cause);
	}
}
