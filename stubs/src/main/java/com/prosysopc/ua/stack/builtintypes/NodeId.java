/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.builtintypes;

import java.util.Objects;

/** A node's id: a namespace index and an identifier (a number or a string). */
public final class NodeId {

    public static final NodeId NULL = new NodeId(0, UnsignedInteger.ZERO);

    private final int namespaceIndex;
    private final Object value;

    public NodeId(int namespaceIndex, Object value) {
        this.namespaceIndex = namespaceIndex;
        this.value = value instanceof Integer ? UnsignedInteger.valueOf((Integer) value) : value;
    }

    public int getNamespaceIndex() {
        return namespaceIndex;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NodeId && ((NodeId) o).namespaceIndex == namespaceIndex
                && Objects.equals(((NodeId) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespaceIndex, value);
    }

    @Override
    public String toString() {
        return "ns=" + namespaceIndex + (value instanceof String ? ";s=" : ";i=") + value;
    }
}
