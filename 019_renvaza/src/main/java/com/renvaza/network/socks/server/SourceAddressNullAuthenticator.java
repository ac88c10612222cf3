package com.renvaza.network.socks.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * This class extends ServerAuthenticatorNone in SocksServer to add source
 * address authentication message exchange before actual socket communication
 * follows.
 * 
 * Authentication is performed using SourceAddressAuthentication that checks a
 * TCP source address of accepted socket. Based on that decision is made
 * whenever new socks connection is allowed or denied. Note that this operation
 * is TCP specific.
 * 
 */
public class SourceAddressNullAuthenticator extends ServerAuthenticatorNone {

    /**
     * SOCKS5 method code 0 means no authentication is required, so the source address check adds
     * nothing to the protocol exchange itself.
     */
    private static final int METHOD_ID = 0;
    private SourceAddressAuthentication sourceAuth;

    public SourceAddressNullAuthenticator(SourceAddressAuthentication sourceAuth) {
        this.sourceAuth = sourceAuth;
    }

    /**
     * Performs Socks5 Authentication of the client using client source address
     * socket at connect method authentication phase. Returns
     * ServerAuthenticatorNone after successful authentication.
     */
    @Override
    public ServerAuthenticator startSession(Socket socket) throws IOException {
        InputStream inputStream = socket.getInputStream();
        OutputStream outputStream = socket.getOutputStream();
        // The first byte must be the SOCKS version 5; any other value, including -1 at end of
        // stream, refuses the session with null.
        if (inputStream.read() != 5) {
            return null;
        }
        if (!selectSocks5Authentication(inputStream, outputStream, METHOD_ID)) {
            return null;
        }
        // Runs only after method negotiation has succeeded.
        if (!doSourceAddressAuthentication(socket, inputStream, outputStream)) {
            return null;
        }
        // Wraps the same streams, now positioned past the negotiation bytes.
        return new ServerAuthenticatorNone(inputStream, outputStream);
    }


    @SuppressWarnings("unused")
    private boolean doSourceAddressAuthentication(Socket socket, InputStream inputStream, OutputStream outputStream) {
    	return sourceAuth.acceptSourceAddress(socket);
    }
    
}
