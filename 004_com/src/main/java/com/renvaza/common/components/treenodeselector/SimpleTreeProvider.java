package com.renvaza.common.components.treenodeselector;

import java.util.List;

/**
 * Gives the application's object trees from which a SimpleTreeNodeSelector selects, one tree per
 * kind of object.
 *
 * @param <T> the type of the node ids
 */
public interface SimpleTreeProvider<T> {

    /** The kinds of objects a tree offers. */
    enum Type {
        DEVICES, CONNECTIONS, NUMERIC_PROPERTIES, PORTS
    }

    /** The root of the tree of the objects of the kind. */
    SimpleTreeNode getRootNode(Type type);

    /** Removes from the list the ids that do not stand for objects of the kind. */
    void filterSelectedNodeIds(List<T> nodeIds, Type type);
}
