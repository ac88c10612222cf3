package com.renvaza.common.components.treebook;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree Node with icon.
 */
public class DefaultTreeBookNode extends DefaultMutableTreeNode {

	private String title;
	private Icon icon;

	public DefaultTreeBookNode(String title, Icon icon) {
		super();
		// The title and icon are kept in the PageInfo user object, because the cell renderer and
		// toString read them from there.
		setUserObject(new PageInfo(title, icon));
	}

	/**
	 * Set the icon to show on left.
	 * @param icon the icon to show on left
	 */
	public void setIcon(Icon icon) {
		((PageInfo) getUserObject()).icon = icon;
	}

	/**
	 * Return the title to show.
	 * @return the title
	 */
	@Override
	public String toString() {
		return ((PageInfo) getUserObject()).title;
	}

	/**
	 * This is an inner class, so each PageInfo holds a reference to its enclosing node.
	 */
	public class PageInfo {

		public String title;
		public Icon icon;

		public PageInfo(String title, Icon icon) {
			super();
			this.title = title;
			this.icon = icon;
		}

	}

}
