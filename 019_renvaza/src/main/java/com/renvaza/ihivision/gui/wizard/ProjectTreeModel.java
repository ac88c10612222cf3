/*
 * Keeps an editable in-memory copy of the remote project's user-folder hierarchy as a Swing tree
 * model. The tree is built once from the project root, and each level is sorted after its children
 * are added. Nodes may be added unpersisted or marked deleted. persistInDatabase writes those
 * changes to the remote project, while resetStructure discards them. Both walk the tree
 * recursively and collect nodes to detach in childrenToRemove, detaching them only after the walk
 * has finished. The list exists only during one such call.
 */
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

public class ProjectTreeModel extends DefaultTreeModel
{
    private ProjectTreeNode projectRoot;
    private RemoteProject remoteProject;
    private List<ProjectTreeNode> childrenToRemove;
    
    public static ProjectTreeModel createProjectTreeModel()
    {
        int guiContainerId = ProjectCache.instance().getRootNode();
        ProjectTreeNode root = null;

        try
        {
            // If the root container cannot be found, the exception is swallowed and null is passed
            // to the constructor.
            GuiContainerAttributes attributes = ProjectCache.instance().getRemoteProject().getAttributes(guiContainerId);

            root = new ProjectTreeNode(guiContainerId, true, attributes.label, attributes.image, attributes.symbol, false, true);
        }
        catch (NoSuchGuiContainerException e)
        {
        }

        return new ProjectTreeModel(root);
    }
    
    private ProjectTreeModel(ProjectTreeNode root)
    {
        super(root);
        
        remoteProject = ProjectCache.instance().getRemoteProject();
        this.projectRoot = root;
        
        // Only user folders are requested, and the returned tree info drives the recursive build.
        GuiContainerTreeInfo info = remoteProject.getPortTreeInfo(root.getGuiContainerId(), 0,  GCPTI_SearchFilter.GCPTI_UserFolders, false);
        populateTree(root, info);
    }
    
    private void populateTree(ProjectTreeNode parent, GuiContainerTreeInfo info)
    {
        for (GuiContainerTreeInfo child : info.children)
        {
            try
            {
                GuiContainerAttributes attributes = ProjectCache.instance().getRemoteProject().getAttributes(child.guiContainer);
                
                // The third argument is false for containers the remote project reports as
                // special.
                ProjectTreeNode ptn = new ProjectTreeNode(attributes, false, !remoteProject.isSpecialContainer(child.guiContainer), true);
                parent.add(ptn);
                populateTree(ptn, child);
            } 
            catch (NoSuchGuiContainerException ex)
            {
                Logger.getLogger(ProjectTreeModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        ProjectTreeNode.sortChildren(parent, GuiSortInfoSortableComparatorFactory.getComparator());
    }
    
    /**
     * Returns the node with the given GuiContainer DB-Id 
     * or null if the node could not be found. 
     * 
     * @param guiContainerDbId
     * @return The node with the given GuiContainer DB-Id or null if not found.
     */
    public ProjectTreeNode getNodeByGuiDbId(long guiContainerDbId)
    {
        return this.getNodeByGuiDbId(guiContainerDbId, projectRoot);
    }
    
    /**
     * Searches depth-first. The node itself is always compared, but only persisted children are
     * descended into, so unpersisted nodes and everything below them are never returned.
     */
    private ProjectTreeNode getNodeByGuiDbId(long guiContainerDbId, ProjectTreeNode treeNode)
    {
        if (remoteProject.getGuiContainerDBId(treeNode.getGuiContainerId()) == guiContainerDbId)
        {
            // treeNode is well-known, return it.
            return treeNode;
        }
        
        Enumeration<ProjectTreeNode> children = treeNode.children();
        while (children.hasMoreElements())
        {
            ProjectTreeNode childNode = children.nextElement();
            if (childNode.isPersisted())
            {
                // Search only persisted nodes.
                ProjectTreeNode searchedNode = getNodeByGuiDbId(guiContainerDbId, childNode);
                if (searchedNode != null)
                {
                    return searchedNode;
                }
            }
        }
        
        return null;
    }
    
    public boolean contains(ProjectTreeNode searchedTreeNode)
    {
        if (projectRoot.equals(searchedTreeNode))
        {
            return true;
        }
        
        return this.contains(projectRoot, searchedTreeNode);
    }
    
    /**
     * Compares with equals over the whole subtree, including unpersisted nodes, unlike the id
     * search.
     */
    private boolean contains(ProjectTreeNode currentNode, ProjectTreeNode searchedTreeNode)
    {
        if (currentNode.equals(searchedTreeNode))
        {
            return true;
        }
        
        Enumeration<ProjectTreeNode> children = currentNode.children();
        while (children.hasMoreElements())
        {
            ProjectTreeNode child = children.nextElement();
            if (contains(child, searchedTreeNode))
            {
                return true;
            }
        }
        
        return false;
    }
    
    public void persistInDatabase()
    {
        childrenToRemove = new LinkedList<>();
        // Nodes are detached only after the walk, so no children enumeration is modified while it
        // is in use.
        persistNodeInDatabase(projectRoot);
        
        for (ProjectTreeNode ptn : childrenToRemove)
        {
            ptn.removeFromParent();
        }
        
        childrenToRemove.clear();
        childrenToRemove = null;
    }
    
    private void persistNodeInDatabase(ProjectTreeNode ptn)
    {
        try
        {
            int guiContainer = ptn.getGuiContainerId();
            
            // A deleted node's own children are not visited. The node goes into one delete call
            // together with all its links.
            if (ptn.isDeleted())
            {
                // collect the container and all its links
                int[] gcs = new int[1];
                gcs[0] = guiContainer;
                int[] links = remoteProject.getAllGuiContainerLinks(gcs);
                
                // Alle containers die berücksichtigt werden sollen in einem Array zusammen fassen
                int[] allGcs = new int[gcs.length + links.length];
                int i;
                // Links come first and the container last. Example: links [7, 9] for container 4
                // give [7, 9, 4].
                for (i=0; i<links.length; i++)
                {
                    allGcs[i] = links[i];
                }
                for (i=0; i<gcs.length; i++)
                {
                    allGcs[links.length + i] = gcs[i];
                }

                gcs = allGcs;
                
                // Delete node and its children (undoable)
                UndoManager um = IndHiVisionGuiActions.instance().getUndoManager();
                // The undo entry is recorded before the remote delete runs, and is wrapped in its
                // own compound edit.
                CompoundEdit ce = new UndoActionList();
                ce.addEdit(new UndoDeleteObject(remoteProject, guiContainer));
                ce.end();
                um.addEdit(ce);

                remoteProject.deleteContainers(gcs, true);
                childrenToRemove.add(ptn);
            }
            else
            {
                // The walk runs top-down, so the parent has already been created and holds a valid
                // id when a new child folder is made here.
                if (!ptn.isPersisted())
                {
                    // create containers (undoable)
                    int parentContainer = ((ProjectTreeNode)ptn.getParent()).getGuiContainerId();
                    guiContainer = remoteProject.createFolder(parentContainer, -1, -1);
                    // The node keeps the new id, so its children and the undo entry use it.
                    ptn.setGuiContainerId(guiContainer);
                    
                    UndoManager um = IndHiVisionGuiActions.instance().getUndoManager();
                    um.addEdit(new UndoCreateObject(remoteProject, guiContainer, parentContainer, UndoCreateObject.Type.FOLDER));
                }

                // save attributes
                remoteProject.setImage(guiContainer, ptn.getImage());
                remoteProject.setSymbol(guiContainer, ptn.getSymbol());
                remoteProject.setUserLabel(guiContainer, ptn.getLabel());
                
                Enumeration<ProjectTreeNode> children = ptn.children();
                while(children.hasMoreElements())
                {
                    persistNodeInDatabase(children.nextElement());
                }
            }
        }
        catch (OperationFailedException ex)
        {
            Logger.getLogger(ProjectTreeModel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Removes all TreeNodes from the tree that are not persisted.<br>
     * All other nodes are reset.
     */
    public void resetStructure()
    {
        childrenToRemove = new LinkedList<>();
        resetNodeAndChildren(projectRoot);
        
        for (ProjectTreeNode ptn : childrenToRemove)
        {
            ptn.removeFromParent();
        }
        
        childrenToRemove.clear();
        childrenToRemove = null;
        
        // Listeners are told the whole structure changed, because nodes may have been removed
        // anywhere.
        nodeStructureChanged(projectRoot);
    }
    
    private void resetNodeAndChildren(ProjectTreeNode node)
    {
        // A persisted node is reset and its children are handled in turn. An unpersisted node is
        // dropped together with its whole subtree.
        if (node.isPersisted())
        {
            node.reset();

            Enumeration<ProjectTreeNode> children = node.children();
            while (children.hasMoreElements())
            {
                resetNodeAndChildren(children.nextElement());
            }
        }
        else
        {
            childrenToRemove.add(node);
        }
    }
}
