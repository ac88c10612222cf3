package com.renvaza.network.endpoint;

/**
 * An exception carrying a detail message.
 */
public class EndpointException extends Exception {

	/**
	 * SerialVersion ID
	 */
	private static final long serialVersionUID = 2201204523946051388L;

	/**
	 * New endpoint exception.
	 * @param message detail message
	 */
	public EndpointException(String message) {
		super(message);
	}
}
