package com.renvaza.common.components.treebook;

import java.util.EventObject;

import javax.swing.tree.TreeNode;

/**
 * An entry of a TreeBookModel was selected.
 */
public class TreeBookModelEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final TreeNode selectedTreeNode;

	public TreeBookModelEvent(TreeBookModel source, TreeNode selectedTreeNode) {
		super(source);
		this.selectedTreeNode = selectedTreeNode;
	}

	public TreeNode getSelectedTreeNode() {
		return selectedTreeNode;
	}
}
