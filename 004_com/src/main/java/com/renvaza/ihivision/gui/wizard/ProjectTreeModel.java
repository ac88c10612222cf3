package com.renvaza.ihivision.gui.wizard;

import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.comparator.GuiSortInfoSortableComparatorFactory;
import com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.undo.UndoActionList;
import com.renvaza.ihivision.undo.UndoCreateObject;
import com.renvaza.ihivision.undo.UndoDeleteObject;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

/**
 * This tree model represents the user folders of the project. The model holds
 * a reference to the remote project in order to convert the gui container
 * identifiers of the associated {@link ProjectTreeNode} instances to database
 * IDs.
 *
 */
public class ProjectTreeModel extends DefaultTreeModel {

    private ProjectTreeNode projectRoot;
    private RemoteProject remoteProject;
    private List<ProjectTreeNode> childrenToRemove;

    /**
     * Creates a new project tree model with the project's root node as its
     * root node.
     *
     * @return the new created project tree model
     */
    public static ProjectTreeModel createProjectTreeModel() {
        // If the root container's attributes cannot be read, rootNode stays null.
        int rootID = ProjectCache.instance().getRootNode();
        ProjectTreeNode rootNode = null;
        try {
            GuiContainerAttributes attrib = ProjectCache.instance().getRemoteProject().getAttributes(rootID);
            rootNode = new ProjectTreeNode(rootID, true, attrib.label, attrib.image, attrib.symbol, false, true);
        } catch (NoSuchGuiContainerException ex) {
        }
        return new ProjectTreeModel(rootNode);
    }

    private ProjectTreeModel(ProjectTreeNode theRoot) {
        super(theRoot);
        this.remoteProject = ProjectCache.instance().getRemoteProject();
        projectRoot = theRoot;
        // Only user folders are fetched, as one tree info that populateTree walks recursively.
        GuiContainerTreeInfo info = remoteProject.getPortTreeInfo(projectRoot.getGuiContainerId(), 0, GCPTI_SearchFilter.GCPTI_UserFolders, false);
        populateTree(projectRoot, info);
    }

    private void populateTree(ProjectTreeNode parent, GuiContainerTreeInfo info) {
        for (GuiContainerTreeInfo child : info.children) {
            try {
                // A child whose attributes cannot be read is logged and skipped together with its
                // whole subtree.
                GuiContainerAttributes attrib = ProjectCache.instance().getRemoteProject().getAttributes(child.guiContainer);
                ProjectTreeNode node = new ProjectTreeNode(attrib, false, !remoteProject.isSpecialContainer(child.guiContainer), true);
                parent.add(node);
                populateTree(node, child);
            } catch (NoSuchGuiContainerException ex) {
                Logger.getLogger(ProjectTreeModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Children are sorted at every level, after all of them have been added.
        ProjectTreeNode.sortChildren(parent, GuiSortInfoSortableComparatorFactory.getComparator());
    }

    /**
     * This method returns the first node found in our tree that has the
     * corresponding database ID associated to its {@link ProjectTreeNode}.
     *
     * @param guiContainerDbId the database ID to search for
     * @return the matching node or <code>null</code> if none exists.
     */
    public ProjectTreeNode getNodeByGuiDbId(long guiContainerDbId) {
        return getNodeByGuiDbId(guiContainerDbId, projectRoot);
    }

    private ProjectTreeNode getNodeByGuiDbId(long guiContainerDbId, ProjectTreeNode childToSearch) {
        // Each visited node costs one getGuiContainerDBId call on the remote project.
        if (remoteProject.getGuiContainerDBId(childToSearch.getGuiContainerId()) == guiContainerDbId) {
            return childToSearch;
        }
        ProjectTreeNode matchingNode;
        Enumeration children = childToSearch.children();
        while (children.hasMoreElements()) {
            ProjectTreeNode child = (ProjectTreeNode) children.nextElement();
            // Nodes that are not persisted have no database ID, so their subtrees are not
            // searched.
            if (!child.isPersisted()) {
                // no need for further searching, there will be no match here
                continue;
            }
            matchingNode = getNodeByGuiDbId(guiContainerDbId, child);
            if (matchingNode != null) {
                return matchingNode;
            }
        }
        // none found
        return null;
    }

    /**
     * Tests if this model has the given node attached. Newly added nodes can be
     * recognized here
     *
     * @param nodeToTest the node to look for
     * @return <code>true</code> if the model contains the given node
     */
    public boolean contains(ProjectTreeNode nodeToTest) {
        // Unlike getNodeByGuiDbId, this walk compares nodes with equals and also visits nodes that
        // are not persisted.
        if (projectRoot.equals(nodeToTest)) {
            return true;
        }
        return contains(projectRoot, nodeToTest);
    }

    private boolean contains(ProjectTreeNode childToTest, ProjectTreeNode nodeToTest) {
        if (childToTest.equals(nodeToTest)) {
            return true;
        }
        Enumeration children = childToTest.children();
        while (children.hasMoreElements()) {
            ProjectTreeNode child = (ProjectTreeNode) children.nextElement();
            if (contains(child, nodeToTest)) {
                return true;
            }
        }
        // not found
        return false;
    }

    /**
     * Persists the tree to the {@link RemoteProject}. New user folders are
     * created, deleted folders are removed, and image, symbol and label of the
     * remaining folders are written.
     */
    public void persistInDatabase() {
        // Removals are collected and applied only after the walk, so the children enumerations are
        // not changed while they are in use. childrenToRemove is non-null only during a pass.
        childrenToRemove = new LinkedList<ProjectTreeNode>();
        persistNodeInDatabase(projectRoot);
        for (ProjectTreeNode node : childrenToRemove) {
            node.removeFromParent();
        }
        childrenToRemove.clear();
        childrenToRemove = null;
    }

    /**
     * Persists the node to the {@link RemoteProject}. The method is called
     * recursively on every child. If the parameter node is marked as "deleted"
     * the guiContainer and all linked containers are removed. If the parameter
     * node is not yet persisted, a folder is created below its parent's Gui
     * Container and the returned ID is set to the {@link ProjectTreeNode}.
     *
     * @param nodeToPersist the node to persist in the {@link RemoteProject}
     */
    private void persistNodeInDatabase(ProjectTreeNode nodeToPersist) {
        try {
            int nodeId = nodeToPersist.getGuiContainerId();
            // A deleted node's subtree is not visited; its children leave the tree together with
            // it.
            if (nodeToPersist.isDeleted()) {
                // delete all linked containers first, then the node itself
                int[] toDeletes = new int[1];
                toDeletes[0] = nodeId;
                int[] toDeletesAlso = remoteProject.getAllGuiContainerLinks(toDeletes);
                // Linked containers come first and the node itself last. For example, links {7, 9}
                // for node 5 give {7, 9, 5}.
                int[] allToDeletes = new int[toDeletes.length + toDeletesAlso.length];
                for (int i = 0; i < toDeletesAlso.length; i++) {
                    allToDeletes[i] = toDeletesAlso[i];
                }
                for (int i = 0; i < toDeletes.length; i++) {
                    allToDeletes[i + toDeletesAlso.length] = toDeletes[i];
                }

                toDeletes = allToDeletes;
                UndoManager undoManager = IndHiVisionGuiActions.instance().getUndoManager();
                // The undo entry is built from nodeId, wrapped in a closed compound edit and
                // registered before the remote delete runs.
                CompoundEdit undoAction = new UndoActionList();
                // add an undo object for delete object.
                UndoDeleteObject undoDeleteObject = new UndoDeleteObject(remoteProject, nodeId);
                undoAction.addEdit(undoDeleteObject);
                undoAction.end();
                undoManager.addEdit(undoAction);
                remoteProject.deleteContainers(toDeletes, true);
                childrenToRemove.add(nodeToPersist);
            } else {
                int parentId;
                // The parent's container ID is valid here because parents are persisted before
                // their children in this pre-order walk.
                if (!nodeToPersist.isPersisted()) {
                    // create a folder for this node below its parent
                    parentId = ((ProjectTreeNode) nodeToPersist.getParent()).getGuiContainerId();
                    nodeId = remoteProject.createFolder(parentId, -1, -1);
                    nodeToPersist.setGuiContainerId(nodeId);
                    // the new folder is removed if its creation is undone
                    IndHiVisionGuiActions.instance().getUndoManager().addEdit(new UndoCreateObject(
                            remoteProject, nodeId, parentId, UndoCreateObject.Type.FOLDER));
                }

                // Image, symbol and label are written for every node that is not deleted, new or
                // not, on every pass.
                remoteProject.setImage(nodeId, nodeToPersist.getImage());
                remoteProject.setSymbol(nodeId, nodeToPersist.getSymbol());
                remoteProject.setUserLabel(nodeId, nodeToPersist.getLabel());
                Enumeration children = nodeToPersist.children();
                while (children.hasMoreElements()) {
                    persistNodeInDatabase((ProjectTreeNode) children.nextElement());
                }
            }

        } catch (OperationFailedException ex) {
            // A failure stops work on this node and its subtree only; the caller goes on with the
            // remaining siblings.
            Logger.getLogger(ProjectTreeModel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Persisted nodes are reset and unpersisted nodes are removed with their subtrees; listeners
     * are then told the whole structure changed.
     */
    public void resetStructure() {
        // reset all persisted nodes and remove the ones not yet persisted
        childrenToRemove = new LinkedList<ProjectTreeNode>();
        resetNodeAndChildren(projectRoot);
        for (ProjectTreeNode node : childrenToRemove) {
            node.removeFromParent();
        }
        childrenToRemove.clear();
        childrenToRemove = null;
        nodeStructureChanged(projectRoot);
    }

    private void resetNodeAndChildren(ProjectTreeNode node) {

        // An unpersisted node is removed as a whole, so its children are not visited.
        if (node.isPersisted()) {
            node.reset();
            Enumeration children = node.children();
            while (children.hasMoreElements()) {
                resetNodeAndChildren((ProjectTreeNode) children.nextElement());
            }
        } else {
            // wipe this node and its subtree
            childrenToRemove.add(node);
        }

    }
}
