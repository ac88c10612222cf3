/*
 * Plain HTTP variant: its socket factory opens an unencrypted socket to the given host and port,
 * and URL connections come straight from java.net.URL.
 */
package com.renvaza.network.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

/**
 * Plain HTTP connection.
 */
class HttpConnection extends AbstractConnection {

	HttpConnection() {
		super(new ISocketFactory() {
			@Override
			public Socket createSocket(String host, int port) throws SocketCreationFailedException {
				try {
					return new Socket(host, port);
				} catch (IOException e) {
					// Wrapped so that callers handle one checked exception type for every socket
					// failure.
					throw new SocketCreationFailedException(e);
				}
			}
		});
	}

	@Override
	protected HttpURLConnection openUrlConnection(String url) throws IOException {
		return (HttpURLConnection) new URL(url).openConnection();
	}
}
