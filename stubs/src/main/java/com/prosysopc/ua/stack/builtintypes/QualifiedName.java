/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.builtintypes;

import java.util.Objects;

/** A browse name: a name qualified by a namespace index. */
public final class QualifiedName {

    private final int namespaceIndex;
    private final String name;

    public QualifiedName(int namespaceIndex, String name) {
        this.namespaceIndex = namespaceIndex;
        this.name = name;
    }

    public int getNamespaceIndex() {
        return namespaceIndex;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QualifiedName && ((QualifiedName) o).namespaceIndex == namespaceIndex
                && Objects.equals(((QualifiedName) o).name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespaceIndex, name);
    }

    @Override
    public String toString() {
        return namespaceIndex + ":" + name;
    }
}
