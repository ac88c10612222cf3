/*
 * Renders each contents-tree row with the default look, then replaces the icon with the page's own
 * icon when its PageInfo has one.
 */
package com.renvaza.common.components.treebook;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Default renderer for contents tree.
 */
public class DefaultTreeBookCellRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		// Every node value must be a DefaultMutableTreeNode holding a PageInfo, or these casts
		// throw ClassCastException.
		DefaultTreeBookNode.PageInfo info = (DefaultTreeBookNode.PageInfo) (((DefaultMutableTreeNode) value).getUserObject());
		// Without a page icon, the default leaf or folder icon set by the superclass call stays.
		if (info.icon != null) {
			setIcon(info.icon);
		}
		return this;
	}

}
