/*
 * Decides whether a connection from a given client address may proceed.
 */
package com.renvaza.network.socks.server;

import java.net.InetAddress;

public interface SourceAddressAuthentication {
	public boolean acceptSourceAddress(InetAddress source);
}
