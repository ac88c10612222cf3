/*
 * Holds the two supported URL schemes, each paired with its standard port. Protocol matches a
 * scheme or a URL's protocol without regard to case, and reports whether a port is the standard
 * one.
 */
package com.renvaza.network.http;

import java.net.URL;

public final class HTTPConstants {
	
	public static final String HTTP_PROTOCOL = "http";
	public static final String HTTPS_PROTOCOL = "https";
	
	private HTTPConstants() {
		
	}
	
	public static enum Protocol {
		HTTP(HTTP_PROTOCOL, 80),
		HTTPS(HTTPS_PROTOCOL,443);
		
		private String protocol;
		private int standardPort;
		
		private Protocol( String protocol, int standardPort ) {
			this.protocol = protocol;
			this.standardPort = standardPort;
		}

		public String getProtocol() {
			return protocol;
		}

		public int getStandardPort() {
			return this.standardPort;
		}
		
		boolean isStandardPort( int port ) {
			return this.standardPort == port;
		}
		
		public boolean isProtocol( String protocol ) {
			return this.protocol.equalsIgnoreCase( protocol );
		}
		
		public boolean isProtocol( URL url ) {
			return this.protocol.equalsIgnoreCase( url.getProtocol() );
		}
	}
	
}
