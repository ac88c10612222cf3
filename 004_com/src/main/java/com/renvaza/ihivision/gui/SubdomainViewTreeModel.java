package com.renvaza.ihivision.gui;

import com.renvaza.ihivision.gui.component.DomainsView;
import com.renvaza.ihivision.gui.component.SubdomainGuiInfo;
import com.renvaza.ihivision.gui.component.SubdomainViewTreeNode;
import com.renvaza.ihivision.gui.component.TreeViewTreeModel;
import com.renvaza.ihivision.model.ProjectNodeChangeListener;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.TreePath;

/**
 * Tree data model of the subdomain view.
 *
 */
public class SubdomainViewTreeModel extends TreeViewTreeModel implements ProjectNodeChangeListener {

    /**
     * The root node of the tree.
     */
    private final SubdomainViewTreeNode rootTreeNode;
    /**
     * A map from subdomain node IDs to the corresponding tree nodes.
     */
    private final Map<Integer, SubdomainViewTreeNode> nodesById;

    /**
     * Creates a new SubdomainViewTreeModel.
     */
    public SubdomainViewTreeModel() {
        // The root is created with id 0 and is stored in nodesById below, so buildNode never adds
        // a second node for it.
        super(new SubdomainViewTreeNode(0));
        nodesById = new HashMap<>();
        rootTreeNode = (SubdomainViewTreeNode) getRoot();
        rootTreeNode.setStatus(DomainsCache.instance().getRemoteDomains().getDomainsStatus());
        rootTreeNode.setStatusReason(DomainsCache.instance().getRemoteDomains().getDomainsStatusReason());
        nodesById.put(0, rootTreeNode);
        registerForBlinking(rootTreeNode, rootTreeNode.isStatusChanged());
        // Add a node for the project
        try {
            SubdomainViewTreeNode projectNode = new SubdomainViewTreeNode(1);
            projectNode.setStatus(ProjectCache.instance().getInfo(ProjectCache.instance().getRootNode()).status);
            projectNode.setStatusReason(ProjectCache.instance().getInfo(ProjectCache.instance().getRootNode()).statusReason);
            rootTreeNode.add(projectNode);
            // The project node is registered under id 1 only after its status lookup succeeded. If
            // that lookup throws, ensureSubdomains is not called here.
            nodesById.put(1, projectNode);

            registerForBlinking(projectNode, projectNode.isStatusChanged());
            // Subdomain nodes are added after the project node. Ids already in nodesById are
            // skipped.
            ensureSubdomains();
        } catch (NoSuchGuiContainerException ex) {
            Logger.getLogger(DomainsView.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Makes sure that nodes for all subdomains from the registry are present in the tree.
     */
    public final void ensureSubdomains() throws NoSuchGuiContainerException {
        SubdomainGuiInfo[] subdomainInfos;

        try {
            subdomainInfos = DomainsView.subdomainCorba2Gui(DomainsCache.instance().
                    getRemoteDomains().getSubdomains());
        } catch (OperationFailedException ex) {
            // If the registry cannot be read, the tree keeps its current nodes and nothing is
            // added.
            return;
        }
        for (SubdomainGuiInfo subdomainGuiInfo : subdomainInfos) {
            this.buildNode(subdomainGuiInfo);
        }
    }

    /**
     * Builds and adds a tree node for the given subdomain node info.
     * If there is already a tree node for the subdomain, nothing is done.
     * 
     * @param info the subdomain info for which a node is to be created.
     */
    public void buildNode(SubdomainGuiInfo info) {

        // Duplicate ids are ignored, which makes ensureSubdomains safe to call repeatedly.
        if (!nodesById.containsKey(info.getId())) {
            // create new subdomain node

            SubdomainViewTreeNode subdomainNode = new SubdomainViewTreeNode(info);
            // Id 1 is the project. Normally the constructor has registered it, so this branch only
            // runs when no node for 1 is in the map yet.
            if (info.getId() == 1) {
                try {
                    subdomainNode.setSubdmainProjectStatusChanged(ProjectCache.instance().getInfo(ProjectCache.instance().getRootNode()).statusChanged);
                } catch (NoSuchGuiContainerException ex) {
                    Logger.getLogger(SubdomainViewTreeModel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            rootTreeNode.add(subdomainNode);

            nodesById.put(info.getId(), subdomainNode);
            // After every addition, the root's blinking is recomputed from all children and the
            // children are re-sorted.
            registerForBlinking(subdomainNode, subdomainNode.isStatusChanged());
            updateDomainBlinking();
            sortSubdomains();
        }

    }

    /**
     * Removes the subdomain node for the specified domain from the tree.
     * 
     * @param info info of the subdomain which node should be removed.
     * @return whether a node was found and remove. 
     */
    public boolean removeNode(SubdomainGuiInfo info) {
        // find subdomain node
        if (nodesById.containsKey(info.getId())) {
            SubdomainViewTreeNode subdomainNode = nodesById.get(info.getId());
            // remove subdomain node from tree
            registerForBlinking(subdomainNode, false);
            updateDomainBlinking();

            SubdomainViewTreeNode parent = (SubdomainViewTreeNode) subdomainNode.getParent();
            parent.remove(subdomainNode);
            // The entry is removed by the node's own subdomain id.
            nodesById.remove(subdomainNode.getSubdomainId());
            sortSubdomains();
            return true;
        }

        return false;
    }

    //---------------------------------------------------------------------------
    // Update of subdomain status
    //---------------------------------------------------------------------------
    /**
     * Returns the tree node which represents a given subdomain.
     * @param subdomainId id of subdomain.
     * @return the tree node corresponding to subdomain
     */
    @Override
    public SubdomainViewTreeNode getNodeForContainer(int subdomainId) {
        return nodesById.get(subdomainId);
    }

    @Override
    public void projectStatusChanged(int containerId, int newStatus) {
        // Project events always update the node with id 1. The root's status is re-read from
        // DomainsCache because it aggregates all domains.
        getNodeForContainer(1).setStatus(newStatus);
        rootTreeNode.setStatus(DomainsCache.instance().getRemoteDomains().getDomainsStatus());
        updateRoot();
    }

    @Override
    public void projectStatusReasonChanged(String oldValue, String reason) {
        getNodeForContainer(1).setStatusReason(reason);
        rootTreeNode.setStatusReason(DomainsCache.instance().getRemoteDomains().getDomainsStatusReason());
        updateRoot();
    }

    @Override
    public void projectStatusChangedFlagChanged(boolean oldValue, boolean newValue) {
        // The order is: set the flag, register blinking, refresh the node, refresh the root, and
        // finally recompute the root's blinking from all children.
        getNodeForContainer(1).setSubdmainProjectStatusChanged(newValue);
        registerForBlinking(getNodeForContainer(1), newValue);
        nodeChanged(getNodeForContainer(1));
        nodeStructureChanged(getNodeForContainer(1));
        updateRoot();
        updateDomainBlinking();
    }

    @Override
    public void projectLabelChanged(String oldValue, String newValue) {
        getNodeForContainer(1).setLabel(newValue);
        nodeStructureChanged(getNodeForContainer(1));
    }

    /**
     * Nodes are not editable, so edits from the view are discarded.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // ignore - should not be edited
    }

    /**
     * Updates the status of the domains root node (e.g. whenever a subdomain 
     * node changed its status).
     */
    public void updateRoot() {
        DomainsCache dcInstance = DomainsCache.instance();
        rootTreeNode.setStatus(dcInstance.getRemoteDomains().getDomainsStatus());
        // A null reason is stored as an empty string.
        if (dcInstance.getRemoteDomains().getDomainsStatusReason() != null) {
            rootTreeNode.setStatusReason(dcInstance.getRemoteDomains().getDomainsStatusReason());
        } else {
            rootTreeNode.setStatusReason("");
        }
        rootTreeNode.setSubdmainProjectStatusChanged(dcInstance.getRemoteDomains().getDomainsStatusChange());
        nodeChanged(rootTreeNode);
    }

    private void sortSubdomains() {
        // The root's child list is sorted in place after each add or remove.
        Collections.sort(rootTreeNode.getChildSet(), new SubdomainViewTreeNode.DomainsComparator());
    }

    private void updateDomainBlinking() {
        boolean blinking = false;
        // The child list is iterated while holding the model's lock. The loop stops at the first
        // child whose status changed.
        synchronized (this) {
            for (Iterator i = rootTreeNode.getChildSet().iterator(); i.hasNext();) {
                SubdomainViewTreeNode child = (SubdomainViewTreeNode) i.next();
                blinking = blinking || child.isStatusChanged();
                if (blinking) {
                    break;
                }
            }
        }
        // The root blinks exactly when at least one child reports a changed status.
        registerForBlinking(rootTreeNode, blinking);
    }
}
