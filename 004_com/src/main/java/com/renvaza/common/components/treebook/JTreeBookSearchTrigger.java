package com.renvaza.common.components.treebook;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * Searches the tree of a JTreeBook for the text the user typed into its search field.
 */
public interface JTreeBookSearchTrigger {

	void searchTree(JTree tree, TreeNode rootNode, String searchText);
}
