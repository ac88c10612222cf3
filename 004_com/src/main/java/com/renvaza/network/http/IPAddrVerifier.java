package com.renvaza.network.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts an HTTPS connection only to the host the URL named, so that a connection to a device
 * addressed by its IP address is not refused because its certificate names no host.
 */
class IPAddrVerifier implements HostnameVerifier {

	private final String ipAddr;

	IPAddrVerifier(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return ipAddr.equals(hostname);
	}
}
