/*
 * Tree node for one gui container that keeps its own parent link and child list, built up through
 * add. Label, image and sort settings come from attributes fetched lazily from ProjectCache and
 * kept after the first lookup. sortChildren prefetches all children's infos in one cache call,
 * then sorts them with a comparator chosen by the caller. children, getChildAt and getIndex lock
 * the node and work on a copy of the child list.
 */
package com.renvaza.ihivision.components;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.component.GuiSortInfo;
import com.renvaza.ihivision.gui.component.GuiSortInfoSortable;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Tree node for a gui container whose children can be sorted with a comparator.
 */
public class SortableSimpleTreeNode extends SimpleTreeNode implements GuiSortInfoSortable
{
	/**
	 * Container id copied from the tree info at construction; used for cache lookups and the link
	 * check.
	 */
	private int guiContainer;

	/**
	 * Set by the parent's add; stays null for a root, which getParent then reports.
	 */
	private SortableSimpleTreeNode parent = null;

	private List<SortableSimpleTreeNode> childSet;

	/**
	 * Cached attributes; null until getGuiContainerAttrs first finds some.
	 */
	private GuiContainerAttributes attributes = null;

	public SortableSimpleTreeNode(GuiContainerTreeInfo info)
	{
		super(info);
		this.guiContainer = info.guiContainer;
	}

	/**
	 * sorts the children with the given comparator
	 */
	public synchronized void sortChildren(Comparator comparator)
	{
		// No child was ever added, so there is nothing to sort.
		if (childSet == null)
			return;
		
		List<Integer> ids = new ArrayList<Integer>();
		for (SortableSimpleTreeNode node : childSet)
		{
			ids.add(new Integer(node.getGuiContainer()));
		}
		
		// fetch the infos of all children in one call
		ProjectCache.instance().getInfos(ids);
		
		for (SortableSimpleTreeNode node : childSet)
		{
			node.getUserObject();
		}

		// Sorts the live child list in place, so later getChildAt and children calls see the new
		// order; the comparator receives SortableSimpleTreeNode instances.
		Collections.sort(childSet, comparator);
	}

	/**
	 * Not synchronized itself, though the list is created under the lock in getChildSet; the
	 * node's parent field is overwritten, so a node added to a second parent reports only the
	 * latest one.
	 */
	public void add(SortableSimpleTreeNode node)
	{
		node.parent = this;
		getChildSet().add(node);
	}

	public int getGuiContainer()
	{
		return guiContainer;
	}

	private synchronized List getChildSet()
	{
		if (childSet == null)
		{
			childSet = new ArrayList();
		}
		return childSet;
	}

	@Override
	public GuiSortInfo getGuiSortInfo()
	{
		return new GuiSortInfo(getGuiContainerAttrs().sortInfos);
	}

	@Override
	public String getLabel()
	{
		return getGuiContainerAttrs().label;
	}

	@Override
	public String getImage()
	{
		return getGuiContainerAttrs().image;
	}

	@Override
	public boolean isLink()
	{
		return GuiContainerAttributeHelper.isLink(guiContainer);
	}

	public GuiContainerAttributes getGuiContainerAttrs()
	{
		// A container the cache no longer knows, e.g. one removed meanwhile, keeps the attributes
		// that its tree info brought.
		if (attributes != null)
			return attributes;

		try
		{
			attributes = ProjectCache.instance().getInfo(guiContainer);
		}
		catch (NoSuchGuiContainerException e)
		{
			attributes = ((GuiContainerTreeInfo) getUserObject()).attributes;
		}
		if (attributes == null)
			return null;

		return attributes;
	}

	@Override
	public String toString()
	{
		// The stored label serves as a translation key, and this translated string is what JTree's
		// default renderer displays.
		return Translator.instance().getTranslation(getGuiContainerAttrs().label);
	}

	/**
	 * Enumerates a snapshot copy, so adding or sorting children during enumeration does not
	 * disturb it; with no child list an empty enumeration is returned.
	 */
	@Override
	public synchronized Enumeration children()
	{
		Vector tempChildSet;
		if (childSet == null)
		{
			tempChildSet = new Vector();
			return tempChildSet.elements();
		}
		/*
		 * Create and return a new Enumeration that iterates over the elements of childSet.
		 */
		tempChildSet = new Vector(childSet);
		return tempChildSet.elements();
	}

	@Override
	public boolean getAllowsChildren()
	{
		return true;
	}

	@Override
	public synchronized TreeNode getChildAt(int i)
	{
		Vector tempChildSet;
		if (childSet == null)
		{
			return null;
		}
		tempChildSet = new Vector(childSet);
		// An index outside 0 to count-1 throws ArrayIndexOutOfBoundsException from
		// Vector.elementAt.
		return (TreeNode) tempChildSet.elementAt(i);
	}

	@Override
	public synchronized int getChildCount()
	{
		if (childSet == null)
		{
			return 0;
		}
		return childSet.size();
	}

	@Override
	public synchronized int getIndex(TreeNode node)
	{
		if (childSet == null)
		{
			return -1;
		}
		Vector tempChildSet = new Vector(childSet);
		return tempChildSet.indexOf(node);
	}

	@Override
	public TreeNode getParent()
	{
		return parent;
	}

	/**
	 * getChildCount() is calculated, there are no flags ...
	 */
	@Override
	public boolean isLeaf()
	{
		// A node without children counts as a leaf even though getAllowsChildren always returns
		// true.
		return getChildCount() == 0;
	}

}
