/*
 * A JTree over SimpleTreeNode providers that selects and reports nodes by node ids of type T
 * instead of by tree paths. The id setters search depth-first from the root for matching ids. They
 * turn the nodes they find into paths through the DefaultTreeModel and apply those paths as the
 * selection. The getters map the last component of each selected path back to its id.
 */
package com.renvaza.common.components.treenodeselector;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SimpleTreeNodeSelector<T> extends JTree {

    /**
     * Shared by all selectors, but each constructor reads it only once, so a new default affects
     * only selectors built afterwards.
     */
    private static SimpleTreeNodeCellRenderer defaultCellRenderer = new SimpleTreeNodeCellRenderer();
    private final SimpleTreeNode root;

    public SimpleTreeNodeSelector(SimpleTreeNode root) {
        super(root);
        this.root = root;
        setCellRenderer(defaultCellRenderer);
    }

    public static void setDefaultCellRenderer(SimpleTreeNodeCellRenderer defaultCellRenderer) {
        SimpleTreeNodeSelector.defaultCellRenderer = defaultCellRenderer;
    }

    public void setSelection(TreeNode node) {
        // This cast relies on the DefaultTreeModel that JTree(TreeNode) builds, and it fails if
        // another model type is set.
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        TreePath treepath = new TreePath(model.getPathToRoot(node));
        setSelectionPath(treepath);
        // Only the single-node form expands the path; the array form selects without expanding.
        expandPath(treepath);
    }

    public void setSelection(TreeNode[] nodes) {
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        TreePath[] treepaths = new TreePath[nodes.length];
        int i = 0;
        // nodes without a path (e.g. null entries) are skipped
        for (TreeNode node : nodes) {
            TreeNode[] pathToRoot = model.getPathToRoot(node);
            if (pathToRoot != null) {
                treepaths[i++] = new TreePath(pathToRoot);
            }
        }
        // Trims to the paths actually found, so three nodes with one null give i = 2 and a
        // two-element selection.
        TreePath[] realTreepaths = new TreePath[i];
        System.arraycopy(treepaths, 0, realTreepaths, 0, realTreepaths.length);
        setSelectionPaths(realTreepaths);
    }

    public void setSelectedNodeId(T id) {
        SimpleTreeNode node = findTreeNode(id, root);
        if (node != null) {
            setSelection(node);
        }
    }

    public void setSelectedNodeIds(List<T> ids) {
        // An id with no match leaves a null slot, which setSelection(TreeNode[]) then drops.
        TreeNode[] treenodes = new TreeNode[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            SimpleTreeNode node = findTreeNode(ids.get(i), root);
            if (node != null) {
                treenodes[i] = node;
            }
        }
        setSelection(treenodes);
    }

    private SimpleTreeNode findTreeNode(T findId, SimpleTreeNode treenode) {
        // findId must not be null. The pre-order search returns the first match, so with duplicate
        // ids a node wins over its descendants and over later siblings.
        if (findId.equals(((SimpleTreeNodeInfoProvider) treenode.getUserObject()).getNodeId())) {
            return treenode;
        }
        Enumeration treenodes = treenode.children();
        while (treenodes.hasMoreElements()) {
            SimpleTreeNode node = findTreeNode(findId, (SimpleTreeNode) treenodes.nextElement());
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    public T getSelectedNodeId() {
        TreePath treepath = getSelectionPath();
        if (treepath == null || treepath.getPathCount() == 0) {
            return null;
        }
        // Unchecked cast to T, so a provider id of another type fails only where the caller uses
        // it.
        return (T) ((SimpleTreeNodeInfoProvider) ((SimpleTreeNode) treepath.getLastPathComponent()).getUserObject()).getNodeId();
    }

    public List<T> getSelectedNodeIds() {
        List<T> ids = new ArrayList<T>();
        TreePath[] treepaths = getSelectionPaths();
        if (getSelectionPaths() != null) {
            for (TreePath path : treepaths) {
                if (path.getPathCount() != 0) {
                    ids.add((T) ((SimpleTreeNodeInfoProvider) ((SimpleTreeNode) path.getLastPathComponent()).getUserObject()).getNodeId());
                }
            }
        }
        return ids;
    }
}
