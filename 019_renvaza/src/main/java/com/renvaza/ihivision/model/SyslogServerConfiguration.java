package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

import java.util.Objects;

/** Class which represents configuration of syslog server.
 *
 */
public class SyslogServerConfiguration implements KeyComparable {

  private boolean enabled;
  private int port;
  private String serverIpAddress;
  private String serverName;
  private int transportType;
  /**
   * These codes are passed unchanged into DestinationCorba by
   * SyslogEventProcessor.getDestinations.
   */
  public static final int TRANSPORT_TYPE_UDP = 0;
  public static final int TRANSPORT_TYPE_TLS = 1;

  public SyslogServerConfiguration() {

  }

  public SyslogServerConfiguration(boolean enabled, int port, String serverIpAddress, String serverName,
      int transportType) {
    this.enabled = enabled;
    this.port = port;
    this.serverIpAddress = serverIpAddress;
    this.serverName = serverName;
    this.transportType = transportType;
  }

  /**
   * Builds the copy through the constructor rather than super.clone(). All five fields are copied,
   * and the strings are shared.
   */
  @Override
  public Object clone() {
    SyslogServerConfiguration newObject = new SyslogServerConfiguration(enabled, port, serverIpAddress, serverName,
        transportType);
    return newObject;
  }

  /**
   * Compares ALL fields of this object with fields of object handed in parameter. This is distinct from
   * {@code equals(Object)} implementation from the same class, which matches only by server name.
   * @param obj the object to compare this {@code SyslogServerConfiguration} against.
   * @return {@code true} if the objects are equal in all data fields, otherwise {@code false}.
   */
  public boolean equalsAllFields(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // The class must match exactly, so an instance of a subclass never equals an instance of this
    // class.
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
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof SyslogServerConfiguration)) {
      return false;
    }
    return keyEquals((SyslogServerConfiguration) obj);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    int hash = 3;
    hash = 41 * hash + Objects.hashCode(this.serverName);
    return hash;
  }

  /**
   * The server name is the key, so two entries with the same name match whatever their address,
   * port or transport.
   */
  @Override
  public boolean keyEquals(final KeyComparable object) {
    SyslogServerConfiguration obj = (SyslogServerConfiguration) object;
    return obj.getServerName().equals(getServerName());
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

  public void setTransportType(int transportType) {
    this.transportType = transportType;
  }
}
