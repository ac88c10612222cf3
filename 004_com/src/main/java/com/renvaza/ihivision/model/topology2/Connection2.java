/*
 * An undirected link between two GUI containers, with the port container on each end. Equality and
 * hashing use the identity of the two endpoints in either order, and sharesPorts matches the port
 * pair in either order. orientFrom returns a copy that starts at a given port, and compareTo gives
 * an order that does not depend on direction, so the link can be kept in sorted collections.
 */
package com.renvaza.ihivision.model.topology2;

import com.renvaza.ihivision.model.GuiContainerImpl;

public class Connection2 implements Comparable {

    public final GuiContainerImpl source;

    public final GuiContainerImpl target;

    public final GuiContainerImpl sourcePort;

    public final GuiContainerImpl targetPort;

    public Connection2(GuiContainerImpl source, GuiContainerImpl target, GuiContainerImpl sourcePort, GuiContainerImpl targetPort) {
        this.source = source;
        this.target = target;
        this.sourcePort = sourcePort;
        this.targetPort = targetPort;
    }

    /**
     * Ports are compared with equals, not identity, in both orientations, so two links can share
     * ports without being equal.
     */
    public boolean sharesPorts(Connection2 conn) {
        return (sourcePort.equals(conn.sourcePort) && targetPort.equals(conn.targetPort)) ||
                (targetPort.equals(conn.sourcePort) && sourcePort.equals(conn.targetPort));
    }

    @Override
    public boolean equals(Object conn) {

        Connection2 other = (Connection2) conn;

        return (source == other.source && target == other.target) || (target == other.source && source == other.target);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: identity based and independent of direction.
        return System.identityHashCode(source) + System.identityHashCode(target);
    }

    /**
     * Matches sourcePort by identity; any other port, even one on neither end, gets a new link
     * with both endpoints and both ports swapped.
     */
    public Connection2 orientFrom(GuiContainerImpl portToOrientFrom) {
        if (portToOrientFrom == sourcePort) {
            return this;
        }
        return new Connection2(target, source, targetPort, sourcePort);
    }

    @Override
    public int compareTo(Object o) {

        Connection2 other = (Connection2) o;

        if (equals(other)) {
            return 0;
        }

        // Equal connections always give 0. Others are ordered by the sum of the endpoint hash
        // codes, then by the smaller endpoint hash code; both are the same for both orientations.
        long sum = (long) source.hashCode() + target.hashCode();
        long otherSum = (long) other.source.hashCode() + other.target.hashCode();
        // The long sums cannot overflow, and the larger sum sorts first: for sums 9 and 4, the
        // link with 9 compares as -1.
        if (sum != otherSum) {
            return Long.compare(otherSum, sum);
        }
        int min = Math.min(source.hashCode(), target.hashCode());
        // A tie on the sum is broken by the smaller endpoint hash code, again with the larger
        // value first.
        int otherMin = Math.min(other.source.hashCode(), other.target.hashCode());
        return Integer.compare(otherMin, min);
    }

    @Override
    public String toString() {
        return source.getDisplayLabel() + " - " + target.getDisplayLabel();
    }

}
