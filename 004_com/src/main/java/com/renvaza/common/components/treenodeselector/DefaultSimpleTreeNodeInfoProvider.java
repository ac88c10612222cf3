package com.renvaza.common.components.treenodeselector;

/**
 * Node information given once, when the node is built.
 */
public class DefaultSimpleTreeNodeInfoProvider implements SimpleTreeNodeInfoProvider {

    private final String label;
    private final String icon;
    private final Object nodeId;

    public DefaultSimpleTreeNodeInfoProvider(String label, String icon, Object nodeId) {
        this.label = label;
        this.icon = icon;
        this.nodeId = nodeId;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public Object getNodeId() {
        return nodeId;
    }
}
