/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.server;

import com.prosysopc.ua.nodes.UaNode;
import com.prosysopc.ua.nodes.UaReference;
import com.prosysopc.ua.nodes.UaReferenceType;
import com.prosysopc.ua.stack.builtintypes.ExpandedNodeId;
import com.prosysopc.ua.stack.builtintypes.LocalizedText;
import com.prosysopc.ua.stack.builtintypes.NodeId;
import com.prosysopc.ua.stack.builtintypes.QualifiedName;
import com.prosysopc.ua.stack.core.Identifiers;
import com.prosysopc.ua.stack.core.NodeClass;
import com.prosysopc.ua.types.opcua.FolderType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The standard namespace (index 0): the Objects folder, which other node managers hang their
 * nodes on, and the standard types and reference types they name.
 */
public class NodeManagerRoot extends NodeManager {

    private static final String STANDARD_NAMESPACE = "http://opcfoundation.org/UA/";

    private final Map<NodeId, String> names = new HashMap<>();
    private final Map<NodeId, NodeClass> classes = new HashMap<>();
    private final ObjectsFolder objectsFolder = new ObjectsFolder();

    NodeManagerRoot(UaServer server) {
        super(server, STANDARD_NAMESPACE);
        // Only these ten standard nodes exist in this stub, while the SDK's root node manager
        // holds the whole standard address space; any other standard id gives null from getNode
        // and Unspecified from getNodeClass.
        standardNode(Identifiers.ObjectsFolder, "Objects", NodeClass.Object);
        standardNode(Identifiers.FolderType, "FolderType", NodeClass.ObjectType);
        standardNode(Identifiers.BaseDataVariableType, "BaseDataVariableType", NodeClass.VariableType);
        standardNode(Identifiers.Organizes, "Organizes", NodeClass.ReferenceType);
        standardNode(Identifiers.HasComponent, "HasComponent", NodeClass.ReferenceType);
        standardNode(Identifiers.HasTypeDefinition, "HasTypeDefinition", NodeClass.ReferenceType);
        standardNode(Identifiers.Boolean, "Boolean", NodeClass.DataType);
        standardNode(Identifiers.Double, "Double", NodeClass.DataType);
        standardNode(Identifiers.Integer, "Integer", NodeClass.DataType);
        standardNode(Identifiers.String, "String", NodeClass.DataType);
    }

    private void standardNode(NodeId id, String name, NodeClass nodeClass) {
        names.put(id, name);
        classes.put(id, nodeClass);
    }

    public FolderType getObjectsFolder() {
        return objectsFolder;
    }

    @Override
    public boolean hasNode(NodeId nodeId) {
        return names.containsKey(nodeId);
    }

    UaNode getNode(NodeId nodeId) {
        if (nodeId.equals(Identifiers.ObjectsFolder)) {
            return objectsFolder;
        }
        if (classes.get(nodeId) == NodeClass.ReferenceType) {
            return (UaReferenceType) () -> nodeId;
        }
        return hasNode(nodeId) ? () -> nodeId : null;
    }

    @Override
    protected QualifiedName getBrowseName(ExpandedNodeId nodeId, UaNode node) {
        String name = names.get(new NodeId(nodeId.getNamespaceIndex(), nodeId.getValue()));
        return name == null ? null : new QualifiedName(0, name);
    }

    @Override
    protected LocalizedText getDisplayName(ExpandedNodeId nodeId, UaNode node, Locale locale) {
        String name = names.get(new NodeId(nodeId.getNamespaceIndex(), nodeId.getValue()));
        return name == null ? null : new LocalizedText(name, LocalizedText.NO_LOCALE);
    }

    @Override
    protected NodeClass getNodeClass(NodeId nodeId, UaNode node) {
        return classes.getOrDefault(nodeId, NodeClass.Unspecified);
    }

    @Override
    protected UaReference[] getReferences(NodeId nodeId, UaNode node) {
        // Only the Objects folder has references here, and only those added through addReference;
        // other standard nodes, such as the types, give none, unlike the SDK.
        return nodeId.equals(Identifiers.ObjectsFolder) ? objectsFolder.references.toArray(new UaReference[0])
                : new UaReference[0];
    }

    /** The Objects folder, with the references that other node managers add to it. */
    private class ObjectsFolder implements FolderType {

        private final List<UaReference> references = new ArrayList<>();

        @Override
        public NodeId getNodeId() {
            return Identifiers.ObjectsFolder;
        }

        @Override
        public synchronized void addReference(NodeId targetId, NodeId referenceTypeId, boolean isInverse) {
            ExpandedNodeId self = getNamespaceTable().toExpandedNodeId(Identifiers.ObjectsFolder);
            ExpandedNodeId target = getNamespaceTable().toExpandedNodeId(targetId);
            references.add(new FolderReference(isInverse ? target : self, isInverse ? self : target, referenceTypeId));
        }
    }

    private static class FolderReference extends UaReference {

        private final ExpandedNodeId sourceId;
        private final ExpandedNodeId targetId;
        private final NodeId referenceTypeId;

        FolderReference(ExpandedNodeId sourceId, ExpandedNodeId targetId, NodeId referenceTypeId) {
            this.sourceId = sourceId;
            this.targetId = targetId;
            this.referenceTypeId = referenceTypeId;
        }

        @Override
        public void delete() {
            // Deleting a folder reference throws in this stub, whereas in the SDK delete removes
            // the reference.
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean getIsInverse(NodeId nodeId) {
            return !(nodeId.getNamespaceIndex() == sourceId.getNamespaceIndex()
                    && nodeId.getValue().equals(sourceId.getValue()));
        }

        @Override
        public boolean getIsInverse(UaNode node) {
            return getIsInverse(node.getNodeId());
        }

        @Override
        public UaReferenceType getReferenceType() {
            return () -> referenceTypeId;
        }

        @Override
        public NodeId getReferenceTypeId() {
            return referenceTypeId;
        }

        @Override
        public ExpandedNodeId getSourceId() {
            return sourceId;
        }

        @Override
        public UaNode getSourceNode() {
            return null;
        }

        @Override
        public ExpandedNodeId getTargetId() {
            return targetId;
        }

        @Override
        public UaNode getTargetNode() {
            return null;
        }
    }
}
