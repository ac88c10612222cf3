/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.nodes;

import com.prosysopc.ua.stack.builtintypes.ExpandedNodeId;
import com.prosysopc.ua.stack.builtintypes.NodeId;

/** A typed reference from a source node to a target node. */
public abstract class UaReference {

    public abstract void delete();

    /** @return true when the node is the target, so that the reference points back to it */
    public abstract boolean getIsInverse(NodeId nodeId);

    public abstract boolean getIsInverse(UaNode node);

    public abstract UaReferenceType getReferenceType();

    public abstract NodeId getReferenceTypeId();

    public abstract ExpandedNodeId getSourceId();

    public abstract UaNode getSourceNode();

    public abstract ExpandedNodeId getTargetId();

    public abstract UaNode getTargetNode();
}
