/*
 * Holds a socket address and a name, both set once in the constructor and exposed only through
 * getters.
 */
package com.renvaza.network.endpoint;

import java.net.InetSocketAddress;

/**
 * A socket address paired with a name.
 */
public class ServerEndpoint {
	private InetSocketAddress address;
	private String name;

	public ServerEndpoint(InetSocketAddress address, String name) {
		this.address = address;
		this.name = name;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}
}
