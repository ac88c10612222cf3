package com.renvaza.ihivision.model.topology.advanced.data;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.project.ConnectionState;
import com.renvaza.network.ip.Subnet;

/**
 * TopologyConnection is no plain data class, but more than that: It contains static information
 * about the connection (port1 and port2) and dynamic information (whether the connection is still
 * active or not).
 */
public class TopologyConnectionInfo implements Comparable<TopologyConnectionInfo> {
  // static information
  public TopologyPort port1;
  public TopologyPort port2;
  private String discoveryMethod;
  private int trustLevel;
  private Subnet subnet;
  private int hops;

  // dynamic information
  private ConnectionState connectionState;

  public TopologyConnectionInfo(TopologyPort port1, TopologyPort port2, String discoveryMethod,
      int trustLevel) {
    this.port1 = port1;
    this.port2 = port2;
    this.discoveryMethod = discoveryMethod;
    this.trustLevel = trustLevel;
  }

  public int getHops() {
    return hops;
  }

  public void setHops(int hops) {
    this.hops = hops;
  }

  public Subnet getSubnet() {
    return subnet;
  }

  public void setSubnet(Subnet subnet) {
    this.subnet = subnet;
  }

  public int getTrustLevel() {
    return trustLevel;
  }

  public void setTrustLevel(int trustLevel) {
    this.trustLevel = trustLevel;
  }

  /**
   * Test if the connection connects the two ports in the same direction. Connections with
   * switched ports are not equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    try {
      TopologyConnectionInfo p = (TopologyConnectionInfo) o;
      // Ports are compared by identity, not by TopologyPort.equals.
      return p.port1 == this.port1 && p.port2 == this.port2;
    } catch (ClassCastException e) {
      return false;
    }
  }

  /**
   * Test if this connection is parallel to another connection which means, that the connection
   * might have switched ports
   */
  public boolean isParallelTo(TopologyConnectionInfo p) {
    // True for the same direction or for the reversed one.
    return equals(p) || p.port1 == port2 && p.port2 == port1;
  }

  public boolean contains(TopologyPort port) {
    return (port1 == port) || (port2 == port);
  }

  /**
   * The hash code is built from the hash codes of both ports in order.
   */
  @Override
  public int hashCode() {
    // Concatenates the decimal hash strings, e.g. port hashes 12 and 345 give "12345", as do 123
    // and 45. A null port adds nothing. Equal connections hold the same port objects and so get
    // the same string.
    StringBuilder sb = new StringBuilder();
    if (port1 != null) {
      sb.append(port1.hashCode());
    }
    if (port2 != null) {
      sb.append(port2.hashCode());
    }
    return sb.toString().hashCode();
  }

  /**
   * Orders by the identities of the ports, which equals compares.
   */
  @Override
  public int compareTo(TopologyConnectionInfo o) {
    if (equals(o)) {
      return 0;
    }
    int c = Integer.compare(System.identityHashCode(port1), System.identityHashCode(o.port1));
    if (c != 0) {
      return c;
    }
    return Integer.compare(System.identityHashCode(port2), System.identityHashCode(o.port2));
  }

  @Override
  public String toString() {
    // make sure the description labels are translated.
    String d1 = null;
    try {
      // Any exception leaves the label null and it prints as "null"; a cloud port has no model
      // container.
      d1 = Translator.instance().getTranslation(port1.mc.getDescriptionLabel("."));
    } catch (Exception e) {
    }
    String d2 = null;
    try {
      d2 = Translator.instance().getTranslation(port2.mc.getDescriptionLabel("."));
    } catch (Exception e) {
    }

    String subnetInfo = subnet == null ? "" : ", Subnet:" + subnet;
    // A hop count of zero is treated as unset and omitted.
    String hopsInfo = hops == 0 ? "" : ", hops:" + hops;
    return d1 + " -- " + d2 + " (" + discoveryMethod + ", Trust:" + trustLevel + subnetInfo
        + hopsInfo + ")";
  }

  public ConnectionState getConnectionState() {
    return connectionState;
  }

  public void setConnectionState(ConnectionState connectionState) {
    this.connectionState = connectionState;
  }

  /**
   * Returns true only if the connection state is active.
   */
  public boolean isActive() {
    // Only CS_ACTIVE yields true; a null state yields false.
    boolean connIsActive = connectionState == ConnectionState.CS_ACTIVE;
    boolean connIsNotInactive = 
        (connectionState != ConnectionState.CS_INACTIVE)
        && (connectionState != ConnectionState.CS_STANDBY);
    return connIsActive;
  }

  public String getDiscoveryMethod() {
    return discoveryMethod;
  }

}
