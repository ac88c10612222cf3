package com.renvaza.common.components.treebook;

import com.renvaza.common.utils.Disposable;

import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

/**
 * The pages of a JTreeBook: a tree of entries, and for each entry a page component, created when
 * it is first shown.
 */
public interface TreeBookModel extends Disposable {

	void addTreeBookModelListener(TreeBookModelListener listener);

	void removeTreeBookModelListener(TreeBookModelListener listener);

	/** The root of the tree of entries. */
	TreeNode getRootEntry();

	/** The page of the entry, created on the first call. */
	JComponent getComponent(TreeNode node);

	/** The page of the entry if it was created, else null. */
	JComponent getCachedPage(TreeNode node);

	/** The entries whose pages were created so far. */
	Iterator<TreeNode> getPageKeys();
}
