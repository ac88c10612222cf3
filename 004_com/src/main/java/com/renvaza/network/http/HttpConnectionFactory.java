package com.renvaza.network.http;

/**
 * Creates the {@link IHttpConnection} for plain HTTP or for HTTPS.
 */
public class HttpConnectionFactory {

	private HttpConnectionFactory() {
	}

	public static IHttpConnection createHttpConnection(boolean secure) {
		return secure ? new HttpsConnection() : new HttpConnection();
	}
}
