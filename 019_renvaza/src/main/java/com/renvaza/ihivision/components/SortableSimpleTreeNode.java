/*
 * Tree node for a gui container that keeps its own child list and parent link instead of those of
 * DefaultMutableTreeNode, and answers the TreeNode queries from them. Children are added with add
 * and reordered in place by sortChildren, which first requests the infos of all children from the
 * project cache in one call. Label, image and sort info come from attributes fetched from the
 * project cache on first use and kept afterwards.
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

public class SortableSimpleTreeNode extends SimpleTreeNode implements GuiSortInfoSortable {

    private int guiContainer;
    /**
     * Shadows the superclass parent; only add sets it, and getParent returns this field.
     */
    private SortableSimpleTreeNode parent = null;
    /**
     * Created lazily by getChildSet, so null means no child was ever added; reads are synchronized
     * on this node.
     */
    private List<SortableSimpleTreeNode> childSet;
    private GuiContainerAttributes attributes = null;

    /**
     * @param treeInfo
     */
    public SortableSimpleTreeNode(GuiContainerTreeInfo treeInfo) {
        super(treeInfo);
        this.guiContainer = treeInfo.guiContainer;
    }

    /**
     * Loads the infos of all children into the project cache and sorts the children.
     *
     * @param comparator
     */
    public synchronized void sortChildren(Comparator comparator) {
        if (childSet == null) {
            return;
        }

        List<Integer> childList = new ArrayList<Integer>();

        for (SortableSimpleTreeNode node : childSet) {
            childList.add(node.getGuiContainer());
        }

        // Passes all child ids in a single call before the comparator runs.
        ProjectCache.instance().getInfos(childList);

        for (SortableSimpleTreeNode node : childSet) {
            node.getUserObject();
        }

        Collections.sort(childSet, comparator);
    }

    /**
     * @param newChild
     */
    public void add(SortableSimpleTreeNode newChild) {
        // The child is not removed from an earlier parent's list, so adding the same child twice
        // lists it twice.
        newChild.parent = this;

        getChildSet().add(newChild);
    }

    public int getGuiContainer() {
        return guiContainer;
    }

    private synchronized List getChildSet() {
        if (childSet == null) {
            childSet = new ArrayList<SortableSimpleTreeNode>();
        }

        return childSet;
    }

    @Override
    public GuiSortInfo getGuiSortInfo() {
        return new GuiSortInfo(getGuiContainerAttrs().sortInfos);
    }

    @Override
    public String getLabel() {
        return getGuiContainerAttrs().label;
    }

    @Override
    public String getImage() {
        return getGuiContainerAttrs().image;
    }

    @Override
    public boolean isLink() {
        return GuiContainerAttributeHelper.isLink(guiContainer);
    }

    /**
     * @return the cached attributes of the gui container, else those of its tree info
     */
    public GuiContainerAttributes getGuiContainerAttrs() {
        // A non-null result is kept for the life of the node, so later changes in the cache are
        // not seen.
        if (attributes != null) {
            return attributes;
        }

        try {
            attributes = ProjectCache.instance().getInfo(guiContainer);
        } catch (NoSuchGuiContainerException exc) {
            // a container removed meanwhile keeps the attributes of its tree info
            attributes = ((GuiContainerTreeInfo) getUserObject()).attributes;
        }

        // A null result is not cached, so the next call asks the project cache again.
        if (attributes == null) {
            return null;
        }

        return attributes;
    }

    @Override
    public String toString() {
        return Translator.instance().getTranslation(getGuiContainerAttrs().label);
    }

    // TreeNode interface methods
    @Override
    public synchronized Enumeration children() {
        if (childSet == null) {
            // Children are copied into a new Vector, so the enumeration is not affected if the
            // list is changed or sorted afterwards.
            return new Vector().elements();

        } else {
            return new Vector(childSet).elements();
        }
    }

    @Override
    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public synchronized TreeNode getChildAt(int idx) {
        if (childSet == null) {
            return null;
        }

        // An idx outside the list makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
        return (TreeNode) new Vector(childSet).elementAt(idx);
    }

    @Override
    public synchronized int getChildCount() {
        if (childSet == null) {
            return 0;
        }

        return childSet.size();
    }

    @Override
    public synchronized int getIndex(TreeNode treeNode) {
        if (childSet == null) {
            return -1;
        }

        Vector vector = new Vector(childSet);
        // indexOf compares with equals; an absent node gives -1.
        return vector.indexOf(treeNode);
    }

    @Override
    public TreeNode getParent() {
        return parent;
    }

    @Override
    public boolean isLeaf() {
        // A node with no children counts as a leaf, although getAllowsChildren always returns
        // true.
        return getChildCount() == 0;
    }
}
