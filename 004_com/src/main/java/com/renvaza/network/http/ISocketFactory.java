package com.renvaza.network.http;

import java.net.Socket;

/**
 * Creates the socket an {@link IHttpConnection} sends its request over.
 */
public interface ISocketFactory {

	Socket createSocket(String host, int port) throws SocketCreationFailedException;
}
