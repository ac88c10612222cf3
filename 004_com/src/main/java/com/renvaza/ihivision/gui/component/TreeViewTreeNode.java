package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.corba.project.ConnectionState;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.LineSegment;
import com.renvaza.ihivision.model.corba.project.MediaType;
import com.renvaza.ihivision.model.corba.project.MonitoredState;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.PropertyValue;
import com.renvaza.ihivision.model.corba.project.SortInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.tree.TreeNode;

/**
 * <p>
 * Node of the project tree.
 * </p>
 *
 *
 */
public class TreeViewTreeNode implements GuiSortInfoSortable, TreeNode {

	/**
	 * Children
	 */
	protected List<TreeViewTreeNode> childSet;

	/**
	 * parent
	 */
	protected TreeViewTreeNode parent;

	/**
	 * Immutable id of the container. Together with the lazily loaded attributes it identifies this
	 * node.
	 */
	private int guiContainer;
	private GuiContainerAttributes attributes = null;

	private static final Logger LOGGER = Logger.getLogger(TreeViewTreeNode.class.getName());

	/**
	 * Constructor.
	 *
	 * @param guiContainer
	 */
	TreeViewTreeNode(final int guiContainer) {
		this.guiContainer = guiContainer;
	}

	/**
	 * Get the containerId.
	 *
	 * @return
	 */
	public int getGuiContainer() {
		return this.guiContainer;
	}

	/**
	 * Sorts the children with the given comparator.
	 *
	 * @param comparator
	 */
	public synchronized void sortChildren(final Comparator comparator) {
		// A null childSet means no child has ever been added, or the node has been released.
		if (this.childSet == null) {
			return;
		}
		// load all children ahead of sort to speed up subsequent getUserObject() calls
		final List guiContainerList = new ArrayList();
		for (TreeViewTreeNode node : this.childSet) {
			guiContainerList.add(new Integer(node.getGuiContainer()));
		}
		// The result is discarded. Only the single batch fetch is wanted here.
		ProjectCache.instance().getInfos(guiContainerList);
		for (TreeViewTreeNode node : this.childSet) {
			node.getUserObject();
		}

		Collections.sort(this.childSet, comparator);
	}

	/**
	 * @return object
	 */
	public synchronized Object[] getAllChildren() {
		// This throws if no child was ever added.
		return this.childSet.toArray();
	}

	/**
	 * @return the indices of all children
	 */
	public synchronized int[] getAllChildIndices() {
		// Indices are simply 0 to n-1, for example {0, 1, 2} for three children.
		final int[] ret = new int[this.getChildCount()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = i;
		}

		return ret;
	}

	/**
	 * @return the current Copy of the Child List
	 */
	@SuppressWarnings("unchecked")
	public synchronized List getChildListCopy() {
		// Callers get an independent list they can sort or extend, and an empty one when there are
		// no children.
		if (this.childSet == null) {
			return new ArrayList();
		}
		return new ArrayList(this.childSet);
	}

	/**
	 * Gets the current children set.
	 * @return list
	 */
	@SuppressWarnings("unchecked")
	public synchronized List getChildSet() {
		// This returns the live list, creating it on first use. Changes to it are changes to the
		// tree.
		if (this.childSet == null) {
			this.childSet = new ArrayList();
		}
		return this.childSet;
	}

	/**
	 * Adds a new Child at the end of the Child List
	 *
	 * @param node
	 *            Child
	 */
	@SuppressWarnings("unchecked")
	public void add(final TreeViewTreeNode node) {
		// The node is not detached from any previous parent.
		node.parent = this;
		this.getChildSet().add(node);
	}

	/**
	 * Adds a Child at the defined index of the Child list
	 *
	 * @param node
	 *            the node to add
	 * @param index
	 *            the index to add the child into
	 */
	@SuppressWarnings("unchecked")
	public void add(final TreeViewTreeNode node, final int index) {
		node.parent = this;
		// The index must lie between 0 and the current child count, otherwise the list throws.
		this.getChildSet().add(index, node);
	}

	/**
	 * Removes the Child from the Child List
	 *
	 * @param node
	 *            the node to remove
	 */
	@SuppressWarnings("unchecked")
	public void remove(final TreeViewTreeNode node) {
		this.getChildSet().remove(node);
		// This releases the removed node's whole subtree.
		node.release();
	}

	/**
	 * Sets the user object.
	 * @param attrs
	 */
	public void setUserObject(final GuiContainerAttributes attrs) {
		this.attributes = attrs;
	}

	/**
	 * Is there an object ?
	 * @return true if available. else false
	 */
	public boolean hasUserObject() {
		return this.attributes != null;
	}

	/**
	 * Get the user object.
	 *
	 * @return
	 */
	public GuiContainerAttributes getUserObject() {
		if (this.attributes != null) {
			return this.attributes;
		}

		// A successful fetch is stored. The emergency substitute is not stored, so every later
		// call tries the fetch again.
		try {
			// we are a container node in the model, so we should always have an object
			this.attributes = ProjectCache.instance().getInfo(this.guiContainer);
		} catch (NoSuchGuiContainerException ex) {
		}

		// normally this shouldn't occur; fall back to substitute attributes
		if (this.attributes == null) {
			LOGGER.fine("User object deleted, using emergency attributes");
			return createEmergencyAttributes(this.guiContainer);
		}
		return this.attributes;
	}

	/**
	 * Releases this node
	 */
	@SuppressWarnings("unchecked")
	private void release() {
		// children() is a copy, so releasing the children while iterating is safe.
		final Enumeration elements = this.children();
		while (elements.hasMoreElements()) {
			((TreeViewTreeNode) elements.nextElement()).release();
		}
		this.parent = null;
		this.childSet = null;
	}

	/**
	 * Does the given node exist?
	 * @param child
	 * @return true if available. else false
	 */
	public synchronized boolean hasChild(final TreeViewTreeNode child) {
		if (this.childSet == null) {
			return false;
		}
		return this.childSet.contains(child);
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return Translator.instance().getTranslation(this.getUserObject().label);
	}

	/**
	 * Create a fail-save substitute in case an error occured.
	 *
	 * @param container
	 * @return
	 */
	private static GuiContainerAttributes createEmergencyAttributes(final int container) {
		// The container id is passed in so that code reading guiContainer from these attributes
		// still gets this node's id.
		final GuiContainerAttributes attributes = new GuiContainerAttributes(0, 0, "", "", "", "", "", "", "", "",
				"", "", new PropertyValue[0], 0, "", false, ConnectionState.CS_ACTIVE, 0L, new SortInfo[0], -1, -1,
				0, new LineSegment[0], Device.OperationalState.Operational.ordinal(), 0.0, container,
				MediaType.MT_COPPER, false, false, new int[0], new int[0], MonitoredState.MS_NOT_MONITORED,
				new int[] { 1 });
		return attributes;
	}

	/**
	 * Returns an enumeration over a copy of the children.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public synchronized Enumeration children() {
		if (this.childSet == null) {
			return new Vector().elements();
		}
		return new Vector(this.childSet).elements();
	}

	/** {@inheritDoc} */
	@Override
	public boolean getAllowsChildren() {
		return true;
	}

	/** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	@Override
	public synchronized TreeNode getChildAt(final int childIndex) {
		if (this.childSet == null) {
			return null;
		}
		// Each call copies the whole list. An index out of range throws.
		return (TreeNode) new Vector(this.childSet).elementAt(childIndex);
	}

	/** {@inheritDoc} */
	@Override
	public synchronized int getChildCount() {
		if (this.childSet == null) {
			return 0;
		}
		return this.childSet.size();
	}

	/** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	@Override
	public synchronized int getIndex(final TreeNode node) {
		if (this.childSet == null) {
			return -1;
		}
		return new Vector(this.childSet).indexOf(node);
	}

	/** {@inheritDoc} */
	@Override
	public TreeNode getParent() {
		return this.parent;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isLeaf() {
		// A node whose children have not been built yet also counts as a leaf.
		return this.getChildCount() == 0;
	}

	/** {@inheritDoc} */
	@Override
	public GuiSortInfo getGuiSortInfo() {
		return new GuiSortInfo(this.getUserObject().sortInfos);
	}

	/** {@inheritDoc} */
	@Override
	public String getImage() {
		return this.getUserObject().image;
	}

	/** {@inheritDoc} */
	@Override
	public String getLabel() {
		return this.getUserObject().label;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isLink() {
		return GuiContainerAttributeHelper.isLink(this.guiContainer);
	}
}
