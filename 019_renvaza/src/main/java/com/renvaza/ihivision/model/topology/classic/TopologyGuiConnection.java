package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.ihivision.model.GuiContainerImpl;

/**
 * The link representing a wire between two devices
 * 
 * This class is used to bundle the connection between two GuiContainerImpls apparent on the topology maps.
 */
public class TopologyGuiConnection implements Comparable {

    public final GuiContainerImpl port1;
    public final GuiContainerImpl port2;
    
    public final GuiContainerImpl port1OnMap;
    public final GuiContainerImpl port2OnMap;

    public TopologyGuiConnection(GuiContainerImpl port1, GuiContainerImpl port2, GuiContainerImpl port1OnMap, GuiContainerImpl port2OnMap) {
        this.port1 = port1;
        this.port2 = port2;
        this.port1OnMap = port1OnMap;
        this.port2OnMap = port2OnMap;
    }

    /**
     * Compares the map containers with equals in either order. Wires between different ports of
     * the same two map items are parallel.
     */
    public boolean isParallelTo(TopologyGuiConnection sc) {
        return ((port1OnMap.equals(sc.port1OnMap) && port2OnMap.equals(sc.port2OnMap)) ||
                        (port2OnMap.equals(sc.port1OnMap) && port1OnMap.equals(sc.port2OnMap)));
    }

    @Override
    public boolean equals(Object o) {
        TopologyGuiConnection sc = (TopologyGuiConnection) o;
        // Independent of direction (A-B equals B-A) and based on port identity. Any argument that
        // is not a TopologyGuiConnection makes the cast throw.
        return (port1 == sc.port1 && port2 == sc.port2) || (port2 == sc.port1 && port1 == sc.port2);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(port1) + System.identityHashCode(port2);
    }

    /**
     * Return an TopologyGuiConnection instance with port1 and port2 exchanged if the returned instance is to be 
     * aligned with another instance containing p1 at the same side on the map.
     * 
     * @param p1OnMap one of the GuiContainers (port or device)
     * @return this instance if the given GuiContainer is the one on the map associated with port1, otherwise the instance with port1 and port2 exchanged.
     */
    public TopologyGuiConnection getRotatedInstance(GuiContainerImpl p1OnMap) {
        // Identity test. Any other container, even one outside this connection, yields the swapped
        // copy.
        if (p1OnMap == port1OnMap) {
            return this;
        }
        return new TopologyGuiConnection(port2, port1, port2OnMap, port1OnMap);
    }

    @Override
    public int compareTo(Object o) {
        TopologyGuiConnection c = (TopologyGuiConnection) o;
        if (equals(c)) {
            return 0;
        }
        // The symmetric hash sum matches the direction-free equals; equal sums are told apart by
        // the smaller hash.
        long h1 = (long) c.port1.hashCode() + c.port2.hashCode();
        long h2 = (long) port1.hashCode() + port2.hashCode();
        if (h1 != h2) {
            return Long.compare(h1, h2);
        }
        return Integer.compare(Math.min(c.port1.hashCode(), c.port2.hashCode()),
                Math.min(port1.hashCode(), port2.hashCode()));
    }

    @Override
    public String toString() {
        return port1.getDisplayLabel() + " - " + port2.getDisplayLabel();
    }
      
}
