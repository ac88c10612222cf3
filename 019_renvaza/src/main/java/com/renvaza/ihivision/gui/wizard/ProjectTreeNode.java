/*
 * Holds one folder of the project tree shown by the wizard as a Swing tree node, carrying its
 * container id, label, image and symbol plus flags for persistence, deletion, delete support and
 * the project root role. The label, image and symbol given at construction are also kept as
 * defaults, so reset() can undo later setter changes and clear the deleted flag. Nodes built from
 * GuiContainerAttributes keep that object, which getGuiSortInfo reads, while sortChildren and
 * compareStrings are static helpers for ordering a node's children.
 */
package com.renvaza.ihivision.gui.wizard;

import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.component.GuiSortInfo;
import com.renvaza.ihivision.gui.component.GuiSortInfoSortable;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;

import java.util.Collections;
import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of project tree.
 */
public class ProjectTreeNode extends DefaultMutableTreeNode implements GuiSortInfoSortable{
	private boolean persisted;
	/**
	 * Only the attributes-based constructor sets this; nodes made with the other constructor,
	 * including createNewDefaultNode, keep null here, and getGuiSortInfo reads its sortInfos, so
	 * it needs a node built from attributes.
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
	 * Copies of the label, image and symbol passed to the constructor; no setter changes them, so
	 * reset() always returns to the construction values.
	 */
	private String defaultLabel;
	private String defaultIcon;
	private String defaultSymbol;

	public ProjectTreeNode(GuiContainerAttributes attributes, boolean projectRoot, boolean supportsDelete, boolean persisted){
		this(attributes.guiContainer, projectRoot, attributes.label, attributes.image, attributes.symbol, supportsDelete, persisted);
		this.attributes = attributes;
	}

	public ProjectTreeNode(int guiContainerId, boolean projectRoot, String label, String image, String symbol, boolean supportsDelete, boolean persisted) {
		super();
		this.persisted = persisted;
		this.guiContainerId = guiContainerId;
		this.projectRoot = projectRoot;
		this.label = label;
		this.image = image;
		this.symbol = symbol;
		this.supportsDelete = supportsDelete;

		defaultIcon = image;
		defaultSymbol = symbol;
		defaultLabel = label;
	}

	public boolean isPersisted() {
		return persisted;
	}

	public void setPersisted(boolean persisted) {
		this.persisted = persisted;
	}

	public int getGuiContainerId() {
		return guiContainerId;
	}

	public void setGuiContainerId(int guiContainerId) {
		this.guiContainerId = guiContainerId;
	}

	public boolean isProjectRoot() {
		return projectRoot;
	}

	public void setProjectRoot(boolean projectRoot) {
		this.projectRoot = projectRoot;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isSupportsDelete() {
		return supportsDelete;
	}

	public void setSupportsDelete(boolean supportsDelete) {
		this.supportsDelete = supportsDelete;
	}

	/**
	 * true, if a parent of the current node was deleted, else false.
	 */
	public boolean isOnDeletedPath(){
		boolean result = false;

		// The walk starts at the parent and stops at the tree root without checking the root's
		// flag or this node's own flag, and every ancestor is cast to ProjectTreeNode; e.g. in
		// root > A(deleted) > B > C, both B and C return true, while A itself returns false
		// because its parent is the root.
		if(!isRoot()){
			ProjectTreeNode parentNode = (ProjectTreeNode)getParent();

			while(!parentNode.isRoot()){
				if(parentNode.isDeleted()){
					result = true;
					break;
				}
				parentNode = (ProjectTreeNode)parentNode.getParent();
			}
		}

		return result;
	}

	/**
	 * Resets the application data to the default values. Other attributes like guiContainerId etc will stay the same.
	 */
	public void reset(){
		image = defaultIcon;
		label = defaultLabel;
		symbol = defaultSymbol;
		deleted = false;
	}

	/**
	 * Creates a new ProjectTreeNode instance with default values and the new folder image.
	 * @return ProjectTreeNode instance which persisted flag is always false.
	 */
	public static ProjectTreeNode createNewDefaultNode(){
		int gui = 0;
		boolean projectRoot = false;
		boolean supportsDelete = true;
		boolean persisted = false;

		// Container id 0, not the project root, deletable and not persisted; the same file is used
		// as image and symbol, so the defaults and current values start equal.
		ProjectTreeNode newNode = new ProjectTreeNode(gui, projectRoot, "${NEW_FOLDER}", "map/folder.png", "map/folder.png", supportsDelete, persisted);
		return newNode;
	}

	@Override
	public String toString() {
		return "TreeNode " + label;
	}

	public String getImage(){
		return image;
	}

	public GuiSortInfo getGuiSortInfo(){
		return new GuiSortInfo(attributes.sortInfos);
	}

	public boolean isLink(){
		return GuiContainerAttributeHelper.isLink(guiContainerId);
	}

	public static void sortChildren(ProjectTreeNode currentNode, Comparator comparator){
		// children is the inherited Vector, null until a first child is added, so a leaf returns
		// without sorting; only direct children are reordered, deeper levels keep their order.
		if(currentNode.children == null || currentNode.children.isEmpty()){
			return;
		}
		Collections.sort(currentNode.children, comparator);
	}

	// null-safe string comparison, null is treated as an empty string
	public static int compareStrings(String s1, String s2) {
		// Example: compareStrings(null, "a") compares "" with "a" and returns a negative value,
		// and two nulls return 0.
		if (s1 == null) {
			s1 = "";
		}
		if (s2 == null) {
			s2 = "";
		}
		return s1.compareTo(s2);
	}
}
