package com.renvaza.network.socks.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Authenticates the client of one SOCKS connection. {@link com.renvaza.network.socks.ProxyServer}
 * calls {@link #startSession(Socket)} on a fresh connection; the authenticator it returns then
 * carries the connection's streams for the rest of the session.
 */
public interface ServerAuthenticator {

    /**
     * Reads the client's greeting and negotiates the authentication.
     *
     * @param socket the accepted client connection
     * @return the authenticator of the session, or null to refuse the client
     * @throws IOException if the connection fails
     */
    ServerAuthenticator startSession(Socket socket) throws IOException;

    /** @return the stream the client's requests are read from */
    InputStream getInputStream();

    /** @return the stream the replies go to */
    OutputStream getOutputStream();
}
