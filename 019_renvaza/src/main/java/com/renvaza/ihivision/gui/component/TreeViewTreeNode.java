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
 * A node of the network model tree, representing one GuiContainer.
 */
public class TreeViewTreeNode implements TreeNode, GuiSortInfoSortable {
    /** child set */
    protected List<TreeViewTreeNode> childSet;

    /** reference to parent node */
    protected TreeViewTreeNode parent;

    /** the id of the GuiContainer represented by this node */
    private int guiContainer;

    /** used to cache information of the gui container */
    private GuiContainerAttributes attributes = null;
    
    /**
     * This logger uses the class name, unlike the model's package-level logger.
     */
    private static final Logger LOGGER =
            Logger.getLogger(TreeViewTreeNode.class.getName());    

    /** Constructor with content. */
    TreeViewTreeNode(int guiContainer) {
        this.guiContainer = guiContainer;
    }

    /** Returns the id of the GuiContainer of this node. */
    public int getGuiContainer() {
        return guiContainer;
    }

    /** Sorts the list of children of this node, based on a comparator. */
    public synchronized void sortChildren(Comparator comparator) {
        // A null child set means no children were ever added or the node was released.
        if (childSet == null) {
            return;
        } // no children available

        // fetch the attributes of all children in one step before sorting
        List<Integer> childList = new ArrayList<Integer>();
        for (TreeViewTreeNode node : childSet) {
            childList.add(new Integer(node.getGuiContainer()));
        }

        // The result is discarded. The call only loads the attributes of all children in one
        // request, before the per-node lookups below.
        ProjectCache.instance().getInfos(childList);

        for (TreeViewTreeNode node : childSet) {
            // Each node caches its attributes before the comparator runs, so comparing does not
            // fetch them one at a time.
            node.getUserObject();
        }

        // sort the child set with the comparator
        Collections.sort(childSet, comparator);
    }

    /** Returns an unsorted Object array of the children. */
    public synchronized Object[] getAllChildren() {
        if (childSet == null) {
            return new Object[0];
        }
        return childSet.toArray();
    }

    /** Returns an array of child indices. */
    public synchronized int[] getAllChildIndices() {
        if (childSet == null) {
            return new int[0];
        }
        int[] res = new int[childSet.size()];

        for (int i = 0; i < res.length; i++) {
            res[i] = i;
        }

        return res;
    }

    /** Gives a copy of the list of children. */
    public synchronized List getChildListCopy() {
        if (childSet == null) {
            return new ArrayList<TreeViewTreeNode>();
        }
        return new ArrayList<TreeViewTreeNode>(childSet);
    }

    /**
     * Gives the children set; if it does not exist, it will be created here.
     */
    public synchronized List getChildSet() {
        // The live list is returned. Callers that change it bypass this node's lock.
        if (childSet == null) {
            childSet = new ArrayList<TreeViewTreeNode>();
        }
        return childSet;
    }

    /** Adds a new child to the end of the set. */
    public synchronized void add(TreeViewTreeNode newChild) {
        // The child is not removed from a previous parent, and duplicates are not checked.
        newChild.parent = this;
        getChildSet().add(newChild);
    }

    /**
     * Inserts a new child at the specified position.
     * 
     * @param newChild - the node to insert
     * @param index - the position to insert at
     */
    public synchronized void add(TreeViewTreeNode newChild, int index) {
        newChild.parent = this;
        // The index must lie in 0..getChildCount(), otherwise the list throws
        // IndexOutOfBoundsException.
        getChildSet().add(index, newChild);
    }

    /** Removes a child from the child set. */
    public synchronized void remove(TreeViewTreeNode newChild) {
        // The removed child's whole subtree is released, so it cannot be reattached with its
        // children.
        getChildSet().remove(newChild);
        newChild.release();
    }

    /** Sets the user object for this node. */
    public void setUserObject(GuiContainerAttributes attributes) {
        this.attributes = attributes;
    }

    /** A test to check whether the UserObject was set. */
    public boolean hasUserObject() {
        return attributes != null;
    }

    /** Returns the attributes of the <CODE>GuiContainer</CODE>. */
    public GuiContainerAttributes getUserObject() {
        if (attributes != null) {
            return attributes;
        }

        // requires that this id is already in the bag of the project cache
        try {
            // A container missing from the cache leaves attributes null.
            attributes =
                    ProjectCache.instance().getInfo(guiContainer);
        }
        catch (NoSuchGuiContainerException ngex) {
            // should never happen, otherwise no node would be inside the tree
            // don't do anything
        }
        
        if( attributes == null ) {
            // Emergency attributes are not stored, so the next call asks the cache again.
            LOGGER.fine("User object deleted, using emergency attributes");
            // Create an emergency attribute to return, this prevents at least some exceptions.
            return createEmergencyAttributes(guiContainer);
        }
        

        return attributes;
    }
    
    /** Removes all references to the inner container (childs, parent). */
    private void release() {
        // children() returns a copy, so recursion cannot disturb the iteration.
        Enumeration e = children();
        while (e.hasMoreElements()) {
            ((TreeViewTreeNode) e.nextElement()).release();
        }

        parent = null;
        childSet = null;
    }

    /**
     * Returns whether the given node is a child of this node.
     * 
     * @param node - the given node.
     * @return true if the given node is a child of this node, else false.
     */
    public synchronized boolean hasChild(TreeViewTreeNode node) {
        if (childSet == null) {
            return false;
        }
        return childSet.contains(node);
    }

    /**
     * Returns a string that describes this object used for displaying that
     * value as text content in a tree view.
     */
    public String toString() {
        return Translator.instance().getTranslation(getUserObject().label);
    }

    // -----------------------------------------------------
    //
    // Static Helper to create emergency attrs...
    //
    // -----------------------------------------------------

    private static GuiContainerAttributes createEmergencyAttributes(int gc) {
        // The emergency attributes carry the node's own container id with an empty label.
        return new GuiContainerAttributes(0, 0, "", "", "", "", "", "", "", "",
                "", "", new PropertyValue[] {}, 0, "", false,
                ConnectionState.CS_ACTIVE, 0L, new SortInfo[] {}, -1, -1, 0,
                new LineSegment[] {},
                Device.OperationalState.Operational.ordinal(), 0.0, gc,
                MediaType.MT_COPPER, false, false, new int[] {}, new int[] {},
                MonitoredState.MS_NOT_MONITORED, new int[] { 1 });
    }

    // -----------------------------------------------------
    //
    // TreeNode implementation
    //
    // -----------------------------------------------------

    /** Returns all children of this node. */
    public synchronized Enumeration children() {
        if (childSet == null) {
            return new Vector().elements();
        }
        // Callers iterate a snapshot, unaffected by later adds or removes.
        return new Vector(childSet).elements();
    }

    /** Returns true. */
    public boolean getAllowsChildren() {
        return true;
    }

    /** Returns the corresponding child to the given index. */
    public synchronized TreeNode getChildAt(int idx) {
        if (childSet == null) {
            return null;
        }
        // An index outside 0..size-1 throws ArrayIndexOutOfBoundsException.
        return (TreeNode) new Vector(childSet).elementAt(idx);
    }

    /** Returns the child count. */
    public synchronized int getChildCount() {
        if (childSet == null) {
            return 0;
        }
        return childSet.size();
    }

    /** Returns the index of a given child. */
    public synchronized int getIndex(TreeNode treeNode) {
        if (childSet == null) {
            return -1;
        }
        // Returns -1 when the node is not a child.
        return new Vector(childSet).indexOf(treeNode);
    }

    /** Returns the parent of this node. */
    public TreeNode getParent() {
        return parent;
    }

    /** Returns true, if this node is a leaf. */
    public boolean isLeaf() {
        // A node whose children are not loaded yet counts as a leaf.
        return getChildCount() == 0;
    }

    /** Returns the sort information of this node. */
    public GuiSortInfo getGuiSortInfo() {
        return new GuiSortInfo(
                getUserObject().sortInfos);
    }

    public String getImage() {
        return getUserObject().image;
    }

    public String getLabel() {
        return getUserObject().label;
    }

    public boolean isLink() {
        // This is decided from the id alone, so it needs no attribute lookup.
        return GuiContainerAttributeHelper.isLink(this.guiContainer);
    }
}
