/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.server;

import com.prosysopc.ua.ServiceException;
import com.prosysopc.ua.StatusException;
import com.prosysopc.ua.nodes.UaNode;
import com.prosysopc.ua.nodes.UaReference;
import com.prosysopc.ua.nodes.UaValueNode;
import com.prosysopc.ua.stack.builtintypes.ExpandedNodeId;
import com.prosysopc.ua.stack.builtintypes.LocalizedText;
import com.prosysopc.ua.stack.builtintypes.NodeId;
import com.prosysopc.ua.stack.builtintypes.QualifiedName;
import com.prosysopc.ua.stack.common.ServiceResultException;
import com.prosysopc.ua.stack.core.BrowseDirection;
import com.prosysopc.ua.stack.core.BrowseResultMask;
import com.prosysopc.ua.stack.core.NodeClass;
import com.prosysopc.ua.stack.core.ReferenceDescription;
import com.prosysopc.ua.stack.core.StatusCodes;
import com.prosysopc.ua.stack.core.ViewDescription;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

/**
 * The nodes of one namespace of a server. A subclass tells which nodes there are, their names,
 * classes and references; its IoManager reads and writes their attributes. Constructing one adds
 * its namespace to the server.
 */
public class NodeManager {

    private final UaServer server;
    private final int namespaceIndex;
    private IoManager ioManager;

    public NodeManager(UaServer server, String namespaceUri) {
        this.server = server;
        namespaceIndex = server.getNamespaceTable().add(namespaceUri);
        ioManager = new IoManager(this);
        server.getNodeManagerTable().add(this);
    }

    public UaServer getServer() {
        return server;
    }

    public int getNamespaceIndex() {
        return namespaceIndex;
    }

    public NamespaceTable getNamespaceTable() {
        return server.getNamespaceTable();
    }

    public NodeManagerTable getNodeManagerTable() {
        return server.getNodeManagerTable();
    }

    public IoManager getIoManager() {
        return ioManager;
    }

    public void setIoManager(IoManager ioManager) {
        this.ioManager = ioManager;
    }

    public boolean hasNode(NodeId nodeId) {
        return false;
    }

    public NodeId getVariableDataType(NodeId nodeId, UaValueNode variable) throws StatusException {
        throw new StatusException(StatusCodes.Bad_NodeIdUnknown);
    }

    protected QualifiedName getBrowseName(ExpandedNodeId nodeId, UaNode node) {
        return null;
    }

    protected LocalizedText getDisplayName(ExpandedNodeId nodeId, UaNode node, Locale locale) {
        return null;
    }

    protected NodeClass getNodeClass(NodeId nodeId, UaNode node) {
        return NodeClass.Unspecified;
    }

    protected ExpandedNodeId getTypeDefinition(ExpandedNodeId nodeId, UaNode node) {
        return null;
    }

    protected UaReference[] getReferences(NodeId nodeId, UaNode node) {
        return new UaReference[0];
    }

    /**
     * Adds the node's references that go the given way (and are of the given type, if one is
     * given) to the list, each with the name and class its target's node manager gives. All are
     * returned at once, so there is no continuation point.
     */
    protected BrowseContinuationPoint browseNode(ServiceContext serviceContext,
            List<ReferenceDescription> references, NodeId nodeId, int maxReferences, BrowseDirection direction,
            NodeId requestedReferenceType, Boolean includeSubtypes, QualifiedName browseName,
            EnumSet<NodeClass> requestedNodeClasses, EnumSet<BrowseResultMask> mask, ViewDescription view,
            int startIndex) throws ServiceException, StatusException {
        for (UaReference reference : getReferences(nodeId, null)) {
            boolean inverse = reference.getIsInverse(nodeId);
            if ((inverse && direction == BrowseDirection.Forward) || (!inverse && direction == BrowseDirection.Inverse)
                    || (requestedReferenceType != null && !requestedReferenceType.equals(reference.getReferenceTypeId()))) {
                continue;
            }
            ExpandedNodeId other = inverse ? reference.getSourceId() : reference.getTargetId();
            NodeManager owner = getNodeManagerTable().getNodeManager(other.getNamespaceIndex());
            NodeClass nodeClass;
            try {
                nodeClass = owner == null ? NodeClass.Unspecified
                        : owner.getNodeClass(getNamespaceTable().toNodeId(other), null);
            } catch (ServiceResultException e) {
                throw new StatusException(StatusCodes.Bad_NodeIdInvalid);
            }
            if (requestedNodeClasses != null && !requestedNodeClasses.isEmpty()
                    && !requestedNodeClasses.contains(nodeClass)) {
                continue;
            }
            references.add(new ReferenceDescription(reference.getReferenceTypeId(), !inverse, other,
                    owner == null ? null : owner.getBrowseName(other, null),
                    owner == null ? null : owner.getDisplayName(other, null, null), nodeClass));
        }
        return null;
    }

    protected void afterCreateMonitoredDataItem(ServiceContext serviceContext, Subscription subscription,
            MonitoredDataItem item) {
    }

    protected void afterModifyMonitoredDataItem(ServiceContext serviceContext, Subscription subscription,
            MonitoredDataItem item) {
    }

    /** Tells the listeners of this node manager of a modified item; this stand-in has none. */
    protected void fireAfterModifyMonitoredDataItem(ServiceContext serviceContext, Subscription subscription,
            MonitoredDataItem item) {
    }

    protected void deleteMonitoredItem(ServiceContext serviceContext, Subscription subscription, MonitoredItem item)
            throws StatusException {
    }
}
