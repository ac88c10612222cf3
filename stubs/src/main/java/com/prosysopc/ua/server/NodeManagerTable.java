/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.server;

import com.prosysopc.ua.StatusException;
import com.prosysopc.ua.nodes.UaNode;
import com.prosysopc.ua.stack.builtintypes.NodeId;
import com.prosysopc.ua.stack.core.StatusCodes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The node managers of a server, one for each namespace index. */
public class NodeManagerTable {

    private final Map<Integer, NodeManager> managers = new ConcurrentHashMap<>();
    private NodeManagerRoot root;

    void add(NodeManager manager) {
        managers.put(manager.getNamespaceIndex(), manager);
        if (manager instanceof NodeManagerRoot) {
            root = (NodeManagerRoot) manager;
        }
    }

    public NodeManagerRoot getNodeManagerRoot() {
        return root;
    }

    /** @return the manager of the namespace, or null */
    public NodeManager getNodeManager(int namespaceIndex) {
        return managers.get(namespaceIndex);
    }

    public UaNode getNode(NodeId nodeId) throws StatusException {
        NodeManager manager = getNodeManager(nodeId.getNamespaceIndex());
        if (manager == root) {
            UaNode node = root.getNode(nodeId);
            if (node != null) {
                return node;
            }
        } else if (manager != null && manager.hasNode(nodeId)) {
            return () -> nodeId;
        }
        throw new StatusException(StatusCodes.Bad_NodeIdUnknown);
    }
}
