package com.renvaza.ihivision.model.topology.advanced.data;

import com.renvaza.ihivision.model.GuiContainerImpl;

/**
 * A GUI Connection is a connection between two GuiContainers.
 */
public class TopologyGuiConnection implements Comparable {
  public final GuiContainerImpl port1;
  public final GuiContainerImpl port2;
  public final GuiContainerImpl port1OnMap;
  public final GuiContainerImpl port2OnMap;

  public TopologyGuiConnection(GuiContainerImpl port1, GuiContainerImpl port2,
      GuiContainerImpl port1OnMap, GuiContainerImpl port2OnMap) {
    this.port1 = port1;
    this.port2 = port2;
    this.port1OnMap = port1OnMap;
    this.port2OnMap = port2OnMap;
  }

  /**
   * Are two connections parallel (i.e. they only might have their connection points switched)
   */
  public boolean isParallelTo(TopologyGuiConnection sc) {
    // Compares the on-map containers with equals, in either orientation.
    return (port1OnMap.equals(sc.port1OnMap) && port2OnMap.equals(sc.port2OnMap))
        || (port2OnMap.equals(sc.port1OnMap) && port1OnMap.equals(sc.port2OnMap));
  }

  @Override
  public boolean equals(Object o) {
    TopologyGuiConnection sc = (TopologyGuiConnection) o;
    // Compares by identity and ignores order, so a connection equals its rotated instance.
    return (port1 == sc.port1 && port2 == sc.port2) || 
    (port2 == sc.port1 && port1 == sc.port2);
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(port1) + System.identityHashCode(port2);
  }
  
  /**
   * Returns this instance or a rotated instance (same GuiContainers but switched port order) 
   */
  public TopologyGuiConnection getRotatedInstance(GuiContainerImpl p1OnMap) {
    // Compared by identity; any other container, even one matching neither end, returns the
    // swapped instance.
    if(p1OnMap == port1OnMap) {
      return this;
    }
    return new TopologyGuiConnection(port2, port1, port2OnMap, port1OnMap);
  }

  @Override
  public int compareTo(Object o) {
    TopologyGuiConnection c = (TopologyGuiConnection) o;
    if(equals(c)) {
      return 0;
    }
    // for rotated instances
    long h1 = (long) c.port1.hashCode() + c.port2.hashCode();
    long h2 = (long) port1.hashCode() + port2.hashCode();
    if(h1 != h2) {
      return Long.compare(h1, h2);
    }
    return Integer.compare(Math.min(c.port1.hashCode(), c.port2.hashCode()),
        Math.min(port1.hashCode(), port2.hashCode()));
  }
  
  @Override
  public String toString() {
    // we are interested of the external representation of this connection
    return port1.getDisplayLabel() + " - " + port2.getDisplayLabel();
  }
}
