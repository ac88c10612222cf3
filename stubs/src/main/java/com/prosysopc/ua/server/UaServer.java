/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.server;

import com.prosysopc.ua.ServiceException;
import com.prosysopc.ua.stack.builtintypes.DataValue;
import com.prosysopc.ua.stack.builtintypes.DateTime;
import com.prosysopc.ua.stack.builtintypes.DiagnosticInfo;
import com.prosysopc.ua.stack.builtintypes.NodeId;
import com.prosysopc.ua.stack.core.Attributes;
import com.prosysopc.ua.stack.core.BrowseDirection;
import com.prosysopc.ua.stack.core.BrowseResultMask;
import com.prosysopc.ua.stack.core.NodeClass;
import com.prosysopc.ua.stack.core.ReadValueId;
import com.prosysopc.ua.stack.core.ReferenceDescription;
import com.prosysopc.ua.stack.core.StatusCodes;
import com.prosysopc.ua.stack.core.TimestampsToReturn;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An OPC UA server: its namespaces and node managers, and the read and browse services, which
 * hand each node to the node manager of its namespace. Clients call the services in process.
 */
public class UaServer {

    private final NamespaceTable namespaceTable = new NamespaceTable();
    private final NodeManagerTable nodeManagerTable = new NodeManagerTable();
    private final ServiceContext serviceContext = new ServiceContext();

    public UaServer() {
        new NodeManagerRoot(this);
        // Index 1 is the server's own namespace, so the first added node manager gets index 2.
        namespaceTable.add("urn:UaServer");
    }

    public NamespaceTable getNamespaceTable() {
        return namespaceTable;
    }

    public NodeManagerTable getNodeManagerTable() {
        return nodeManagerTable;
    }

    /**
     * Reads the attributes. Each node manager concerned gets one begin call with all of them, a
     * call for each of its nodes, and one end call. A node that no manager knows reads
     * Bad_NodeIdUnknown.
     *
     * @param minTimestamp a value older than this is read anew; time 0 always reads anew
     */
    public DataValue[] read(ReadValueId[] nodesToRead, DateTime minTimestamp) throws ServiceException {
        DataValue[] results = new DataValue[nodesToRead.length];
        DiagnosticInfo[] diagnosticInfos = new DiagnosticInfo[nodesToRead.length];
        Set<NodeManager> managers = new LinkedHashSet<>();
        for (int i = 0; i < nodesToRead.length; i++) {
            results[i] = new DataValue();
            NodeManager manager = nodeManagerTable.getNodeManager(nodesToRead[i].getNodeId().getNamespaceIndex());
            if (manager == null) {
                results[i].setStatusCode(StatusCodes.Bad_NodeIdUnknown);
            } else {
                managers.add(manager);
            }
        }
        for (NodeManager manager : managers) {
            IoManager io = manager.getIoManager();
            Object context = io.beginRead(serviceContext, nodesToRead, TimestampsToReturn.Both, minTimestamp,
                    results, diagnosticInfos);
            for (int i = 0; i < nodesToRead.length; i++) {
                NodeId nodeId = nodesToRead[i].getNodeId();
                if (nodeId.getNamespaceIndex() != manager.getNamespaceIndex()) {
                    continue;
                }
                if (!manager.hasNode(nodeId)) {
                    results[i].setStatusCode(StatusCodes.Bad_NodeIdUnknown);
                } else if (Attributes.Value.equals(nodesToRead[i].getAttributeId())) {
                    io.readValue(serviceContext, context, nodeId, null, null, TimestampsToReturn.Both, minTimestamp,
                            results[i]);
                } else {
                    io.readNonValue(serviceContext, context, nodeId, null, nodesToRead[i].getAttributeId(), results[i]);
                }
            }
            io.endRead(serviceContext, context, nodesToRead, TimestampsToReturn.Both, minTimestamp, results,
                    diagnosticInfos);
        }
        return results;
    }

    /** The forward references of the node, with their targets' names and classes. */
    public List<ReferenceDescription> browse(NodeId nodeId) throws ServiceException {
        NodeManager manager = nodeManagerTable.getNodeManager(nodeId.getNamespaceIndex());
        if (manager == null) {
            throw new ServiceException(StatusCodes.Bad_NodeIdUnknown);
        }
        List<ReferenceDescription> references = new ArrayList<>();
        manager.browseNode(serviceContext, references, nodeId, 0, BrowseDirection.Forward, null, true, null,
                EnumSet.allOf(NodeClass.class), EnumSet.allOf(BrowseResultMask.class), null, 0);
        return references;
    }
}
