/*
 * Holds one syslog server's settings: whether it is enabled, port, IP address, name, transport
 * type and format type. equals, hashCode and keyEquals identify a server by its name alone, while
 * equalsAllFields compares every field. clone copies all six fields into a new instance, and the
 * format defaults to standard when the no-argument constructor is used.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

import java.util.Objects;

public class SyslogServerConfiguration implements KeyComparable {

	/**
	 * Transport codes passed unchanged into DestinationCorba by SyslogEventProcessor.
	 */
	public static final int TRANSPORT_TYPE_UDP = 0;
	public static final int TRANSPORT_TYPE_TLS = 1;

	/**
	 * Format codes passed unchanged into DestinationCorba.
	 */
	public static final int FORMAT_TYPE_STANDARD = 0;
	public static final int FORMAT_TYPE_JSON = 1;

	private boolean enabled;
	private int port;
	private String serverIpAddress;
	private String serverName; //key used by keyEquals
	private int transportType;
	private int formatType = FORMAT_TYPE_STANDARD;

	public SyslogServerConfiguration() {
	}

	public SyslogServerConfiguration(boolean enabled, int port, String serverIpAddress, String serverName, int transport, int formatType) {
		this.enabled = enabled;
		this.port = port;
		this.serverIpAddress = serverIpAddress;
		this.serverName = serverName;
		this.transportType = transport;
		this.formatType = formatType;
	}

	@Override
	public Object clone() {
		SyslogServerConfiguration newObject = new SyslogServerConfiguration(enabled, port, serverIpAddress, serverName, transportType, formatType);
		return newObject;
	}

	/**
	 * Requires the exact same class, unlike equals, and compares all six fields, so it notices
	 * changes that equals ignores.
	 */
	public boolean equalsAllFields(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final SyslogServerConfiguration other = (SyslogServerConfiguration) obj;
		if (this.enabled != other.enabled) {
			return false;
		}
		if (this.port != other.port) {
			return false;
		}
		if (!Objects.equals(this.serverIpAddress, other.serverIpAddress)) {
			return false;
		}
		if (!Objects.equals(this.serverName, other.serverName)) {
			return false;
		}
		if (this.transportType != other.transportType) {
			return false;
		}
		if (this.formatType != other.formatType) {
			return false;
		}
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		// Two configurations with the same name but different ports are equal here.
		if (!(obj instanceof SyslogServerConfiguration)) {
			return false;
		}
		return keyEquals((SyslogServerConfiguration)obj);
	}

	@Override
	public int hashCode() {
		int hash = 3;
		// Uses only serverName, which keeps it consistent with equals.
		hash = 41 * hash + Objects.hashCode(this.serverName);
		return hash;
	}

	@Override
	public boolean keyEquals(KeyComparable object) {
		// Throws ClassCastException for any other KeyComparable type, and calls equals on the
		// argument's name, so that name must be non-null.
		SyslogServerConfiguration obj = (SyslogServerConfiguration) object;
		return obj.getServerName().equals(this.getServerName());
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerIpAddress() {
		return serverIpAddress;
	}

	public void setServerIpAddress(String serverIpAddress) {
		this.serverIpAddress = serverIpAddress;
	}

	public int getTransportType() {
		return transportType;
	}

	public void setTransportType(int transport) {
		this.transportType = transport;
	}

	public int getFormatType() {
		return formatType;
	}

	public void setFormatType(int format) {
		this.formatType = format;
	}
}
