/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.builtintypes;

import java.util.Objects;

/** A node id that may name another server; here the server index is kept, not used. */
public final class ExpandedNodeId {

    private final UnsignedInteger serverIndex;
    private final int namespaceIndex;
    private final Object value;

    public ExpandedNodeId(UnsignedInteger serverIndex, int namespaceIndex, Object value) {
        this.serverIndex = serverIndex == null ? UnsignedInteger.ZERO : serverIndex;
        this.namespaceIndex = namespaceIndex;
        this.value = value instanceof Integer ? UnsignedInteger.valueOf((Integer) value) : value;
    }

    public UnsignedInteger getServerIndex() {
        return serverIndex;
    }

    public int getNamespaceIndex() {
        return namespaceIndex;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExpandedNodeId && ((ExpandedNodeId) o).namespaceIndex == namespaceIndex
                && ((ExpandedNodeId) o).serverIndex.equals(serverIndex) && Objects.equals(((ExpandedNodeId) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serverIndex, namespaceIndex, value);
    }

    @Override
    public String toString() {
        return new NodeId(namespaceIndex, value).toString();
    }
}
