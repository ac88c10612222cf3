package com.renvaza.ihivision.components;

import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SimpleTreeView extends JTree {

    /**
     * Selects and expands the given node.
     *
     * @param node
     */
    public void setSelection(TreeNode node) {
        DefaultTreeModel dtm = (DefaultTreeModel) getModel();
        TreePath tp = new TreePath(dtm.getPathToRoot(node));
        setSelectionPath(tp);
        expandPath(tp);
    }

    /**
     * @return the gui container of the selected node, or -1 if nothing is selected
     */
    public int getSelectedGuiContainer() {
        TreePath path = getSelectionPath();
        if (path != null && path.getPathCount() != 0) {
            SimpleTreeNode node = (SimpleTreeNode) path.getLastPathComponent();
            return ((GuiContainerTreeInfo) node.getUserObject()).guiContainer;
        } else {
            return -1;
        }
    }
}
