package com.renvaza.ihivision.components;

import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Shows a tree view of the panels within iHiVision.
 */
public class SimpleTreeView extends JTree
{
  /**
   * Sets the selection path to point to the specified node,
   * thereby selecting it. The selected node is expanded as well.
   */
  public void setSelection(TreeNode treeNode)
  {
    // Requires the tree to use a DefaultTreeModel and the node to belong to it.
    DefaultTreeModel model = (DefaultTreeModel)getModel();
    TreePath path = new TreePath(model.getPathToRoot(treeNode));
    setSelectionPath(path);
    expandPath(path);
  }

  /**
   * Returns the id of the selected panel/gui container,
   * or -1 if nothing is selected.
   */
  public int getSelectedGuiContainer()
  {
    int ret = -1;
    TreePath selectedPath = getSelectionPath();
    if (selectedPath != null)
    {
      if (selectedPath.getPathCount() != 0)
      {
        // Assumes every node is a SimpleTreeNode whose user object is a GuiContainerTreeInfo.
        SimpleTreeNode simpleNode = (SimpleTreeNode)selectedPath.getLastPathComponent();
        ret = ((GuiContainerTreeInfo)simpleNode.getUserObject()).guiContainer;
      }
    }
    return ret;
  }
}
