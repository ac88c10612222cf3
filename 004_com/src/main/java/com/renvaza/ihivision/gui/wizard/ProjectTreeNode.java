/*
 * Swing tree node for one GUI container in a project structure. It holds the container id, label,
 * image and symbol, plus flags for project root, persisted, deleted and whether delete is allowed.
 * The label, image and symbol given at construction are also kept as defaults, so reset can
 * restore them and clear the deleted mark. A deletion is recorded as a flag and the node stays in
 * the tree; isOnDeletedPath walks the ancestors to find such a flag. The static helpers sort a
 * node's children in place with a comparator the caller supplies, and compare strings with null
 * treated as empty.
 */
package com.renvaza.ihivision.gui.wizard;

import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.component.GuiSortInfo;
import com.renvaza.ihivision.gui.component.GuiSortInfoSortable;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;

import java.util.Collections;
import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

public class ProjectTreeNode extends DefaultMutableTreeNode implements GuiSortInfoSortable {

    private boolean persisted;

    /**
     * Set only by the first constructor; nodes built with the second constructor or by
     * createNewDefaultNode leave it null, and getGuiSortInfo reads its sortInfos.
     */
    private GuiContainerAttributes attributes;

    private int guiContainerId;

    private boolean projectRoot;

    private String label;

    private String image;

    private String symbol;

    private boolean deleted;

    private boolean supportsDelete;

    /**
     * Snapshot of the label, image and symbol passed at construction. The setters never change
     * these, so reset returns to the creation values.
     */
    private String defaultLabel;

    private String defaultIcon;

    private String defaultSymbol;

    public ProjectTreeNode( GuiContainerAttributes attributes , boolean projectRoot , boolean supportsDelete , boolean persisted ) {
        // Copies guiContainer, label, image and symbol out of the attributes and passes them to
        // the other constructor, which also records them as defaults. The attributes are stored
        // afterwards because the this(...) call must come first.
        this( attributes.guiContainer, projectRoot, attributes.label, attributes.image, attributes.symbol, supportsDelete,
                persisted );
        this.attributes = attributes;
    }

    public ProjectTreeNode( int guiContainerId , boolean projectRoot , String label , String image , String symbol ,
            boolean supportsDelete , boolean persisted ) {
        super();
        this.persisted = persisted;
        this.guiContainerId = guiContainerId;
        this.projectRoot = projectRoot;
        this.label = label;
        this.image = image;
        this.symbol = symbol;
        this.supportsDelete = supportsDelete;
        // The defaults start equal to the current values; from here on only the current values
        // change.
        defaultIcon = image;
        defaultSymbol = symbol;
        defaultLabel = label;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public void setPersisted( boolean persisted ) {
        this.persisted = persisted;
    }

    public int getGuiContainerId() {
        return guiContainerId;
    }

    public void setGuiContainerId( int id ) {
        this.guiContainerId = id;
    }

    public boolean isProjectRoot() {
        return projectRoot;
    }

    public void setProjectRoot( boolean projectRoot ) {
        this.projectRoot = projectRoot;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setLabel( String label ) {
        this.label = label;
    }

    public void setImage( String image ) {
        this.image = image;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol( String symbol ) {
        this.symbol = symbol;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted( boolean deleted ) {
        this.deleted = deleted;
    }

    public boolean isSupportsDelete() {
        return supportsDelete;
    }

    public void setSupportsDelete( boolean supportsDelete ) {
        this.supportsDelete = supportsDelete;
    }

    /**
     * Returns true when an ancestor strictly between this node and the tree root is flagged
     * deleted; the node's own flag and the root's flag are not checked. For the chain root > A
     * (deleted) > B > this, the loop checks B, then A, and stops with true. Every ancestor must be
     * a ProjectTreeNode for the casts to succeed.
     */
    public boolean isOnDeletedPath() {
        boolean result = false;
        if ( !isRoot() ) {
            ProjectTreeNode parentNode = (ProjectTreeNode) this.getParent();
            while ( !parentNode.isRoot() ) {
                if ( parentNode.isDeleted() ) {
                    result = true;
                    break;
                }
                parentNode = (ProjectTreeNode) parentNode.getParent();
            }
        }
        return result;
    }

    /**
     * Restores the label, image and symbol from construction and clears the deleted flag;
     * persisted, the container id and the other flags keep their values.
     */
    public void reset() {
        image = defaultIcon;
        label = defaultLabel;
        symbol = defaultSymbol;
        deleted = false;
    }

    public static ProjectTreeNode createNewDefaultNode() {
        // Builds a deletable, not yet persisted node with container id 0, whose label is a
        // placeholder key and whose icon and symbol are the same folder image.
        return new ProjectTreeNode( 0, false, "${NEW_FOLDER}", "map/folder.png", "map/folder.png", true, false );
    }

    @Override
    public String toString() {
        return "TreeNode " + label;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public GuiSortInfo getGuiSortInfo() {
        // Builds a new GuiSortInfo from the attributes' sort entries on every call.
        return new GuiSortInfo( attributes.sortInfos );
    }

    @Override
    public boolean isLink() {
        return GuiContainerAttributeHelper.isLink( guiContainerId );
    }

    /**
     * This method sorts the children of a project tree node.
     * @param node
     *            the parent node which children will be sorted
     * @param comparator
     *            the comparator used for sorting
     */
    public static void sortChildren( ProjectTreeNode node, Comparator comparator ) {
        // DefaultMutableTreeNode leaves its children vector null until a child is added, so leaf
        // nodes return here.
        if ( node.children == null || node.children.isEmpty() ) {
            return;
        }
        // Sorts the inherited children vector directly, so no tree model event is fired; a caller
        // that uses a tree model has to notify it itself.
        Collections.sort( node.children, comparator );
    }

    /**
     * Compares two strings alphabetically and treats null as empty string.
     * @param one
     *            first string to compare
     * @param two
     *            second string to compare
     * @return negative int if string one is alphabetical first, a positive int if string two is alphabetical first, zero
     *         if they are equal.
     */
    public static int compareStrings( String one, String two ) {
        // Maps null to an empty string, so null sorts before any non-empty string; the comparison
        // is case-sensitive String.compareTo.
        String one_ = one == null ? "" : one;
        String two_ = two == null ? "" : two;
        return one_.compareTo( two_ );
    }

}
