/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.core;

import com.prosysopc.ua.stack.builtintypes.NodeId;
import com.prosysopc.ua.stack.builtintypes.UnsignedInteger;

/** One attribute of one node to read. */
public class ReadValueId {

    private final NodeId nodeId;
    private final UnsignedInteger attributeId;

    public ReadValueId(NodeId nodeId, UnsignedInteger attributeId) {
        this.nodeId = nodeId;
        this.attributeId = attributeId;
    }

    public NodeId getNodeId() {
        return nodeId;
    }

    public UnsignedInteger getAttributeId() {
        return attributeId;
    }
}
