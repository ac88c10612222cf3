/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.core;

import com.prosysopc.ua.stack.builtintypes.NodeId;

/** Node ids of the standard address space (namespace 0) of the OPC UA specification. */
public final class Identifiers {

    public static final NodeId Boolean = new NodeId(0, 1);
    public static final NodeId Double = new NodeId(0, 11);
    public static final NodeId String = new NodeId(0, 12);
    public static final NodeId Integer = new NodeId(0, 27);
    public static final NodeId Organizes = new NodeId(0, 35);
    public static final NodeId HasTypeDefinition = new NodeId(0, 40);
    public static final NodeId HasComponent = new NodeId(0, 47);
    public static final NodeId FolderType = new NodeId(0, 61);
    public static final NodeId BaseDataVariableType = new NodeId(0, 63);
    public static final NodeId ObjectsFolder = new NodeId(0, 85);

    private Identifiers() {
    }
}
