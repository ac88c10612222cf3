package com.renvaza.common.components.treenodeselector;

/**
 * What a SimpleTreeNode shows and stands for: its label (a translation key), its icon name and the
 * id of the object it selects.
 */
public interface SimpleTreeNodeInfoProvider {

    String getLabel();

    /** The name of the icon image, or null for the default icon. */
    String getIcon();

    Object getNodeId();
}
