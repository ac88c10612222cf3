/*
 * Accepts a SOCKS 5 client only if its remote address passes the supplied
 * SourceAddressAuthentication check, negotiating with method id 0 before the check.
 */
package com.renvaza.network.socks.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SourceAddressNullAuthenticator extends ServerAuthenticatorNone {
	private static final int METHOD_ID = 0;
	private SourceAddressAuthentication sourceAuth;

	public SourceAddressNullAuthenticator(SourceAddressAuthentication sa) {
		sourceAuth = sa;
	}

	@Override
	public ServerAuthenticator startSession(final Socket s) throws IOException {
		InputStream in;
		OutputStream out;
		in = s.getInputStream();
		out = s.getOutputStream();
		// Only SOCKS version 5 is accepted
		if (in.read() != 5) {
			// Each failed step returns null instead of throwing, and nothing here closes the
			// socket or its streams.
			return null;
		}
		if (!selectSocks5Authentication(in, out, METHOD_ID)) {
			return null;
		}
		if (!doSourceAddressAuthentication(s, in, out)) {
			return null;
		}
		return new ServerAuthenticatorNone(in, out);
	}

	private boolean doSourceAddressAuthentication(final Socket s,
			final InputStream in, final OutputStream out) {
		// Only the peer address from getInetAddress is checked; the streams are neither read nor
		// written here.
		return sourceAuth.acceptSourceAddress(s.getInetAddress());
	}
}
