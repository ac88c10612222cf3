/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.types.opcua;

import com.prosysopc.ua.nodes.UaNode;
import com.prosysopc.ua.stack.builtintypes.NodeId;

/** A folder object, which organizes other nodes. */
public interface FolderType extends UaNode {

    void addReference(NodeId targetId, NodeId referenceTypeId, boolean isInverse);
}
