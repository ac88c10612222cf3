package com.renvaza.common.components.treebook;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node with a title to show and a user object of the caller's own.
 */
public class DefaultMutableTreeBookNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private final String title;

	public DefaultMutableTreeBookNode(String title, Object userObject) {
		super(userObject);
		this.title = title;
	}

	/**
	 * The text a tree search matches: the title.
	 * @return the title
	 */
	public String getSearchString() {
		return title;
	}

	/**
	 * Return the title to show.
	 * @return the title
	 */
	@Override
	public String toString() {
		return title;
	}
}
