package com.renvaza.network.socks.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * SOCKS5 without authentication (method 0, RFC 1928): any client that offers method 0 is
 * accepted.
 */
public class ServerAuthenticatorNone implements ServerAuthenticator {

    /** The method byte that refuses every method the client offered. */
    private static final int NO_ACCEPTABLE_METHODS = 0xFF;

    private final InputStream in;
    private final OutputStream out;

    /** An authenticator that only starts sessions. */
    public ServerAuthenticatorNone() {
        this(null, null);
    }

    /**
     * @param in the stream of an authenticated session
     * @param out the stream of an authenticated session
     */
    public ServerAuthenticatorNone(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    /**
     * Reads the version byte (only 5 is accepted) and selects method 0.
     */
    @Override
    public ServerAuthenticator startSession(Socket socket) throws IOException {
        InputStream inputStream = socket.getInputStream();
        OutputStream outputStream = socket.getOutputStream();
        if (inputStream.read() != 5) {
            return null;
        }
        if (!selectSocks5Authentication(inputStream, outputStream, 0)) {
            return null;
        }
        return new ServerAuthenticatorNone(inputStream, outputStream);
    }

    @Override
    public InputStream getInputStream() {
        return in;
    }

    @Override
    public OutputStream getOutputStream() {
        return out;
    }

    /**
     * Reads the methods the client offers (after the version byte) and answers with the given
     * method if it is among them, else with "no acceptable methods".
     *
     * @param in the client's stream, just past the version byte
     * @param out the stream to the client
     * @param methodId the method this server takes
     * @return whether the client offered the method
     * @throws IOException if the connection fails or ends early
     */
    public static boolean selectSocks5Authentication(InputStream in, OutputStream out, int methodId)
            throws IOException {
        int count = in.read();
        if (count <= 0) {
            return false;
        }
        boolean offered = false;
        for (int i = 0; i < count; i++) {
            int method = in.read();
            if (method < 0) {
                throw new IOException("connection closed during method selection");
            }
            offered |= method == methodId;
        }
        out.write(new byte[] {5, (byte) (offered ? methodId : NO_ACCEPTABLE_METHODS)});
        out.flush();
        return offered;
    }
}
