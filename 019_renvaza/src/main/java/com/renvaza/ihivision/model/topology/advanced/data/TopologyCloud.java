/*
 * Merges ports that have no usable discovery data into one cloud, which the map shows through a
 * single placeholder cloudPort. A cloud starts with one common port and its connections; swallow
 * absorbs another cloud and sorts that cloud's connections into internal or outbound.
 * setGuiContainer ties the cloud's GUI container to cloudPort. findFolderForCloud reads the
 * guiContainers of every connected port, so those must be filled before it is called.
 */
package com.renvaza.ihivision.model.topology.advanced.data;

import com.renvaza.ihivision.model.GuiContainerImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * In topology maps devices without known discovery methods or devices without any observer 
 * output information are unified to a cloud.
 * This cloud can contain one ore more ports.
 */
public class TopologyCloud {
  
  ////////////////////////////////////////////////
  // member variables
  private List<TopologyPort> commonPorts = new ArrayList<TopologyPort>();
  /**
   * Holds all connections passed to the constructor, plus the swallowed connections that keep at
   * least one end outside the common ports.
   */
  private List<TopologyConnectionInfo> outboundConnections = new ArrayList<TopologyConnectionInfo>();
  /**
   * Filled only through addCommonPortConnection and returned as the live list.
   */
  private List<TopologyConnectionInfo> commonPortConnections = new ArrayList<TopologyConnectionInfo>();
  /**
   * Swallowed connections whose two ends are both common ports after the merge.
   */
  private List<TopologyConnectionInfo> internalConnections = new ArrayList<TopologyConnectionInfo>();
  /** 
   * This port is used to represent the cloud to the outside. This allows to deviate
   * from the default algorithm for connections between ports and outsource them to 
   * the cloud. 
   */
  private TopologyPort cloudPort;
  private GuiContainerImpl guiContainer;
  private GuiContainerImpl folder;

  public TopologyCloud(TopologyPort commonPort, List<TopologyConnectionInfo> connections) {
    commonPorts.add(commonPort);
    outboundConnections.addAll(connections);
    // With a null device and mc, TopologyPort.equals treats every cloud's port as equal to the
    // others, so code that must tell them apart compares references.
    cloudPort = new TopologyPort(null, null);
    cloudPort.isCloud = true;
  }

  public TopologyPort getCloudPort() {
    return cloudPort;
  }

  public Iterator<TopologyPort> commonPorts() {
    return commonPorts.iterator();
  }

  public String getCommonPortNames() {
    StringBuffer sb = new StringBuffer();
    Iterator<TopologyPort> it = commonPorts();
    while (it.hasNext()) {
      sb.append(it.next().toString());
      if (it.hasNext()) {
        sb.append(" ");
      }
    }
    return sb.toString();
  }

  public Iterator<TopologyConnectionInfo> outboundConnections() {
    return outboundConnections.iterator();
  }

  public List<TopologyConnectionInfo> getInternalConnections() {
    // Returns a copy, so callers cannot change the cloud's internal list.
    return new ArrayList<TopologyConnectionInfo>(internalConnections);
  }
  
  public boolean isCommonPort(TopologyPort port) {
    return commonPorts.contains(port);
  }
  
  /**
   * Only this cloud's outbound connections are examined, and only against the other cloud's common
   * ports.
   */
  public boolean isConnectedTo(TopologyCloud cloud) {
    Iterator<TopologyConnectionInfo> it = outboundConnections();
    while (it.hasNext()) {
      TopologyConnectionInfo connection = it.next();
      if (cloud.isCommonPort(connection.port1) || cloud.isCommonPort(connection.port2)) {
        return true;
      }
    }
    return false;
  }
  
  public void swallow(TopologyCloud cloud) {
    // Common ports are added before the loop so that isCommonPort sees the merged set. Example:
    // this cloud has common port A and the other has B with connection A--B. B is added first, so
    // both ends are common and A--B becomes internal.
    commonPorts.addAll(cloud.commonPorts);
    Iterator<TopologyConnectionInfo> it = cloud.outboundConnections();
    while (it.hasNext()) {
      TopologyConnectionInfo connection = it.next();
      // If both ports of a connection belong to the new merged cloud, we do not add this
      // connection as outbound connection, but as internal.
      if (isCommonPort(connection.port1) && isCommonPort(connection.port2)) {
        internalConnections.add(connection);
      }
      else {
        outboundConnections.add(connection);
      }
    }
  }

  public GuiContainerImpl getGuiContainer() {
    return guiContainer;
  }

  public void setGuiContainer(GuiContainerImpl cloudGc) {
    guiContainer = cloudGc;
    // Registering the container on cloudPort makes it part of that port's guiContainers.
    cloudPort.addGc(cloudGc);
  }
  
  public void findFolderForCloud() {
    List<GuiContainerImpl> allGcs = new ArrayList<GuiContainerImpl>();
    // The common ports are included, because getConnectedPorts appends them.
    for(TopologyPort port: getConnectedPorts()) {
      allGcs.addAll(port.guiContainers);
    }
    folder = GuiContainerImpl.getCommonAncestor(allGcs);
  }

  /**
   * @return all ports that this cloud is connected to. 
   */
  public List<TopologyPort> getConnectedPorts() {
    // A port reached by several connections is added once for each connection, and the common
    // ports come last.
    List<TopologyPort> ports = new ArrayList<TopologyPort>();
    Iterator<TopologyConnectionInfo> it = outboundConnections();
    while (it.hasNext()) {
      TopologyConnectionInfo con = it.next();
      // Compares by reference, which excludes only this cloud's own port. An equals check could
      // not do this, since cloud ports compare equal.
      if(!isCommonPort(con.port1) && (con.port1 != cloudPort)) {
        ports.add(con.port1);
      }
      if(!isCommonPort(con.port2) && (con.port2 != cloudPort)) {
        ports.add(con.port2);
      }
    }
    ports.addAll(commonPorts);
    
    return ports;
  }
  
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(getCommonPortNames()).append("\n");
    sb.append("  ").append("Outbound:\n");
    Iterator<TopologyConnectionInfo> it = outboundConnections();
    while (it.hasNext()) {
      sb.append("      ").append(it.next()).append("\n");
    }
    // The Internal section is printed only when at least one internal connection exists.
    if (internalConnections.size() > 0) {
      sb.append("  ").append("Internal:\n");
      Iterator<TopologyConnectionInfo> it1 = internalConnections.iterator();
      while (it1.hasNext()) {
        sb.append("      ").append(it1.next()).append("\n");
      }
    }
    return sb.toString();
  }

  public GuiContainerImpl getFolder() {
    return folder;
  }

  public void setFolder(GuiContainerImpl folder) {
    this.folder = folder;
  }

  public void addCommonPortConnection(TopologyConnectionInfo connection) {
    commonPortConnections.add(connection);
  }
  
  public List<TopologyConnectionInfo> getCommonPortConnections() {
    return commonPortConnections;
  }
  
  
}
