package com.renvaza.network.http;

import java.io.IOException;

/**
 * An HTTP request was answered with a response code other than 200 (OK).
 */
public class HttpIOException extends IOException {

	private static final long serialVersionUID = 1L;

	private final Integer responseCode;

	public HttpIOException(int responseCode) {
		super("HTTP response code " + responseCode);
		this.responseCode = Integer.valueOf(responseCode);
	}

	public Integer getResponseCode() {
		return responseCode;
	}
}
