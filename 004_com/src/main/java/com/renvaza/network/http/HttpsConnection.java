/*
 * HTTPS variant. Raw sockets from its socket factory and the HttpsURLConnection objects it opens
 * both use a TLS context built with TrustfulManager, which the base class drives through the
 * factory and openUrlConnection.
 */
package com.renvaza.network.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * HTTPS connection that trusts the device's certificate whatever it is (see
 * {@link TrustfulManager}).
 */
class HttpsConnection extends AbstractConnection {

	HttpsConnection() {
		super(new ISocketFactory() {
			@Override
			public Socket createSocket(String host, int port) throws SocketCreationFailedException {
				try {
					return getSSLSocketFactory().createSocket(host, port);
				} catch (IOException | GeneralSecurityException e) {
					throw new SocketCreationFailedException(e);
				}
			}
		});
	}

	private static SSLSocketFactory getSSLSocketFactory() throws GeneralSecurityException {
		// A new context and factory are built on every call, so each socket and each URL
		// connection gets its own.
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { new TrustfulManager() }, new SecureRandom());
		return context.getSocketFactory();
	}

	@Override
	protected HttpURLConnection openUrlConnection(String url) throws IOException {
		// The cast needs an https URL; an http URL yields a plain HttpURLConnection and fails here
		// with a ClassCastException.
		HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
		try {
			connection.setSSLSocketFactory(getSSLSocketFactory());
		} catch (GeneralSecurityException e) {
			// Wrapped because openUrlConnection may only throw IOException.
			throw new IOException(e);
		}
		return connection;
	}
}
