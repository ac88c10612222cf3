/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.nodes;

import com.prosysopc.ua.stack.builtintypes.NodeId;

/** A node of the address space. */
public interface UaNode {

    NodeId getNodeId();
}
