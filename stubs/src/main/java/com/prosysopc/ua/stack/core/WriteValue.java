/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.core;

import com.prosysopc.ua.stack.builtintypes.DataValue;
import com.prosysopc.ua.stack.builtintypes.NodeId;
import com.prosysopc.ua.stack.builtintypes.UnsignedInteger;

/** One value to write to one attribute of one node. */
public class WriteValue {

    private final NodeId nodeId;
    private final UnsignedInteger attributeId;
    private final DataValue value;

    public WriteValue(NodeId nodeId, UnsignedInteger attributeId, DataValue value) {
        this.nodeId = nodeId;
        this.attributeId = attributeId;
        this.value = value;
    }

    public NodeId getNodeId() {
        return nodeId;
    }

    public UnsignedInteger getAttributeId() {
        return attributeId;
    }

    public DataValue getValue() {
        return value;
    }
}
