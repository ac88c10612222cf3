/*
 * Describes one discovered link between two topology ports, or a single-ended link from one port
 * to an icon, together with how it was found, a trust level and a connection state. A link's
 * identity is the pair of port objects compared by reference, which equals, isParallelTo and
 * compareTo all share. isActive reads the state that the validation code sets.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.ihivision.model.corba.project.ConnectionState;

public class TopologyConnectionInfo implements Comparable<TopologyConnectionInfo> {

    public TopologyPort port1;
    public TopologyPort port2;
    private final String discoveryMethod;
    private ConnectionState connectionState;
    private int trustLevel;
    private final String iconName;

    /**
     * Single-ended form: port2 stays null, so isSingleEnded is true and toString shows the icon
     * name in place of a second port.
     */
    TopologyConnectionInfo(TopologyPort port1, String iconName, String discoveryMethod, int trustLevel) {
        this.port1 = port1;
        this.discoveryMethod = discoveryMethod;
        this.trustLevel = trustLevel;
        this.iconName = iconName;
    }

    TopologyConnectionInfo(TopologyPort port1, TopologyPort port2, String discoveryMethod, int trustLevel) {
        this.port1 = port1;
        this.port2 = port2;
        this.discoveryMethod = discoveryMethod;
        this.trustLevel = trustLevel;
        iconName = null;
    }

    public boolean isSingleEnded() {
        return port2 == null;
    }

    public String getIconName() {
        return iconName;
    }

    public int getTrustLevel() {
        return trustLevel;
    }

    void setTrustLevel(int trustLevel) {
        this.trustLevel = trustLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        try {
            TopologyConnectionInfo p = (TopologyConnectionInfo) o;
            // Ports are compared by reference and in the given direction, so A--B and B--A are
            // different connections here.
            return (p.port1 == port1) && (p.port2 == port2);
        } catch (ClassCastException c) {
            return false;
        }
    }

    /**
     * @return true, wenn diese Verbindung denselben (gleich gerichtet) oder
     *         entgegengesetzten Verlauf wie die gegebene hat
     */
    public boolean isParallelTo(TopologyConnectionInfo p) {
        // Adds the reversed direction: A--B is parallel both to A--B and to B--A.
        return equals(p) || ((p.port1 == port2) && (p.port2 == port1));
    }

    public boolean contains(TopologyPort port) {
        return (port1 == port) || (port2 == port);
    }

    @Override
    public int hashCode() {
        // The decimal hash codes of the ports are joined as text and that text is hashed; a null
        // port adds nothing. Example: hash codes 12 and 345 give the hash of "12345".
        StringBuilder sb = new StringBuilder();
        if (port1 != null) {
            sb.append(port1.hashCode());
        }
        if (port2 != null) {
            sb.append(port2.hashCode());
        }
        return sb.toString().hashCode();
    }

    @Override
    public int compareTo(TopologyConnectionInfo o) {
        // Orders by the identity hash codes of the ports, in line with equals comparing ports by identity.
        if (equals(o)) {
            return 0;
        } else {
            int c = Integer.compare(System.identityHashCode(port1), System.identityHashCode(o.port1));
            if (c == 0) {
                c = Integer.compare(System.identityHashCode(port2), System.identityHashCode(o.port2));
            }
            return c;
        }
    }

    @Override
    public String toString() {
        // If port1's description cannot be read, d1 stays null and is printed as "null".
        String d1 = null;
        try {
            d1 = port1.mc.getDescriptionLabel(".");
        } catch (Exception e) {
            // keep that null
        }

        String d2 = null;
        try {
            d2 = port2.mc.getDescriptionLabel(".");
        } catch (Exception ex) {
            // When port2 is missing or has no readable model container, the icon name is shown
            // instead, which covers single-ended links.
            d2 = iconName;
        }

        return d1 + " -- " + d2 + " (" + discoveryMethod + "/" + trustLevel + ")";
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public boolean isActive() {
        // Only CS_ACTIVE counts as active; any other state, including a null one, gives false.
        boolean connIsActive = connectionState == ConnectionState.CS_ACTIVE;
        boolean connIsNotInactive = (connectionState != ConnectionState.CS_INACTIVE)
                && (connectionState != ConnectionState.CS_STANDBY);
        boolean connValid = connIsActive;
        return connValid;
    }

    public String getDiscoveryMethod() {
        return discoveryMethod;
    }
}
