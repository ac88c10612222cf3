/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.server;

import com.prosysopc.ua.stack.builtintypes.ExpandedNodeId;
import com.prosysopc.ua.stack.builtintypes.NodeId;
import com.prosysopc.ua.stack.builtintypes.UnsignedInteger;
import com.prosysopc.ua.stack.common.ServiceResultException;
import com.prosysopc.ua.stack.core.StatusCodes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The namespace URIs of the server; a URI's position is its namespace index. */
public class NamespaceTable {

    private final List<String> uris = new CopyOnWriteArrayList<>();

    /** Adds the URI if it is new. @return its index */
    public synchronized int add(String uri) {
        int index = uris.indexOf(uri);
        if (index < 0) {
            uris.add(uri);
            index = uris.size() - 1;
        }
        return index;
    }

    public int getIndex(String uri) {
        return uris.indexOf(uri);
    }

    public String getUri(int index) {
        return uris.get(index);
    }

    public ExpandedNodeId toExpandedNodeId(NodeId nodeId) {
        return new ExpandedNodeId(null, nodeId.getNamespaceIndex(), nodeId.getValue());
    }

    /** @throws ServiceResultException for a node of another server */
    public NodeId toNodeId(ExpandedNodeId nodeId) throws ServiceResultException {
        if (!UnsignedInteger.ZERO.equals(nodeId.getServerIndex())) {
            throw new ServiceResultException(StatusCodes.Bad_NodeIdInvalid);
        }
        return new NodeId(nodeId.getNamespaceIndex(), nodeId.getValue());
    }
}
