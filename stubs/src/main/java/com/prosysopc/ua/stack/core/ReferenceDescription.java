/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.core;

import com.prosysopc.ua.stack.builtintypes.ExpandedNodeId;
import com.prosysopc.ua.stack.builtintypes.LocalizedText;
import com.prosysopc.ua.stack.builtintypes.NodeId;
import com.prosysopc.ua.stack.builtintypes.QualifiedName;

/** One reference found by a browse, with what is known of its target. */
public class ReferenceDescription {

    private final NodeId referenceTypeId;
    private final boolean isForward;
    private final ExpandedNodeId nodeId;
    private final QualifiedName browseName;
    private final LocalizedText displayName;
    private final NodeClass nodeClass;

    public ReferenceDescription(NodeId referenceTypeId, boolean isForward, ExpandedNodeId nodeId,
            QualifiedName browseName, LocalizedText displayName, NodeClass nodeClass) {
        this.referenceTypeId = referenceTypeId;
        this.isForward = isForward;
        this.nodeId = nodeId;
        this.browseName = browseName;
        this.displayName = displayName;
        this.nodeClass = nodeClass;
    }

    public NodeId getReferenceTypeId() {
        return referenceTypeId;
    }

    public boolean getIsForward() {
        return isForward;
    }

    public ExpandedNodeId getNodeId() {
        return nodeId;
    }

    public QualifiedName getBrowseName() {
        return browseName;
    }

    public LocalizedText getDisplayName() {
        return displayName;
    }

    public NodeClass getNodeClass() {
        return nodeClass;
    }

    @Override
    public String toString() {
        return referenceTypeId + (isForward ? " -> " : " <- ") + nodeId + " " + browseName + " " + nodeClass;
    }
}
