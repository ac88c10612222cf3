/*
 * Swing tree model with a root node (id 0) that shows the overall domains status, a project node
 * (id 1) and one node per subdomain, all indexed by id. The constructor fills the root and project
 * nodes from DomainsCache and ProjectCache, then adds the remote subdomains. The project listener
 * callbacks update node 1 and refresh the root. Each node is registered for blinking by its
 * status-changed flag, and the root blinks while any child's flag is set.
 */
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
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.TreePath;

public class SubdomainViewTreeModel extends TreeViewTreeModel implements ProjectNodeChangeListener
{

  private final SubdomainViewTreeNode rootTreeNode;
  /**
   * Maps ids to nodes: 0 is the root and 1 is the project. buildNode uses it to skip ids that are
   * already present, and the callbacks use it to find node 1.
   */
  private final Map<Integer, SubdomainViewTreeNode> nodesById;

  public SubdomainViewTreeModel()
  {
    //this 0 subdomain indicates that root is not a subdomain
    //(it contains the state of subdomains)
    super(new SubdomainViewTreeNode(0));
    nodesById = new HashMap<>();
    rootTreeNode = (SubdomainViewTreeNode) this.getRoot();
    rootTreeNode.setStatus(DomainsCache.instance().getRemoteDomains().getDomainsStatus());
    rootTreeNode.setStatusReason(DomainsCache.instance().getRemoteDomains().getDomainsStatusReason());

    nodesById.put(0, rootTreeNode);
    registerForBlinking(rootTreeNode, rootTreeNode.isStatusChanged());

    // If the project info lookup throws, the error is logged and neither the project node nor any
    // subdomains are added.
    try {
      SubdomainViewTreeNode project = new SubdomainViewTreeNode(1);
      project.setStatus(ProjectCache.instance().getInfo(ProjectCache.instance().getRootNode()).status);
      project.setStatusReason(ProjectCache.instance().getInfo(ProjectCache.instance().getRootNode()).statusReason);
      project.setSubdmainProjectStatusChanged(ProjectCache.instance().getInfo(ProjectCache.instance().getRootNode()).statusChanged);
      rootTreeNode.add(project);
      nodesById.put(1, project);
      registerForBlinking(project, project.isStatusChanged());
      updateDomainBlinking();
      // Because id 1 is already in the map, a subdomain reported with id 1 is skipped here.
      ensureSubdomains();
    }
    catch (NoSuchGuiContainerException ex) {
      Logger.getLogger(DomainsView.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Only adds nodes and never removes them. If the remote call fails, it returns quietly and
   * leaves the tree as it was.
   */
  public final void ensureSubdomains() throws NoSuchGuiContainerException
  {
    SubdomainGuiInfo[] subdomains;
    try {
      subdomains = DomainsView.subdomainCorba2Gui(DomainsCache.instance().getRemoteDomains().getSubdomains());
    }
    catch (OperationFailedException ex) {
      return;
    }
    for (SubdomainGuiInfo current : subdomains) {
      buildNode(current);
    }
  }

  public void buildNode(SubdomainGuiInfo info)
  {
    if (!nodesById.containsKey(info.getId())) {
      SubdomainViewTreeNode child = new SubdomainViewTreeNode(info);
      // Reached only when id 1 is not yet in the map. The node then takes over the project's
      // status-changed flag.
      if (info.getId() == 1) {
        try {
          child.setSubdmainProjectStatusChanged(ProjectCache.instance().getInfo(ProjectCache.instance().getRootNode()).statusChanged);
        }
        catch (NoSuchGuiContainerException ex) {
          Logger.getLogger(SubdomainViewTreeModel.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
      rootTreeNode.add(child);
      nodesById.put(info.getId(), child);
      registerForBlinking(child, child.isStatusChanged());
      updateDomainBlinking();
      // The children are re-sorted after each insert, so their order always follows
      // DomainsComparator.
      sortSubdomains();
    }
  }

  /**
   * Stops the node blinking before detaching it, then recomputes the root's blinking from the
   * children that remain. Returns false, with no change, when the id is unknown.
   */
  public boolean removeNode(SubdomainGuiInfo info)
  {
    if (nodesById.containsKey(info.getId())) {
      SubdomainViewTreeNode node = nodesById.get(info.getId());
      registerForBlinking(node, false);
      ((SubdomainViewTreeNode) node.getParent()).remove(node);
      updateDomainBlinking();
      nodesById.remove(node.getSubdomainId());
      sortSubdomains();
      return true;
    }
    else
    {
      return false;
    }
  }

  @Override
  public SubdomainViewTreeNode getNodeForContainer(int id)
  {
    return nodesById.get(id);
  }

  @Override
  public void projectStatusChanged(int oldVal, int newVal)
  {
    // Relies on node 1 being present in nodesById.
    getNodeForContainer(1).setStatus(newVal);
    rootTreeNode.setStatus(DomainsCache.instance().getRemoteDomains().getDomainsStatus());
    updateRoot();
  }

  @Override
  public void projectStatusReasonChanged(String oldVal, String newVal)
  {
    getNodeForContainer(1).setStatusReason(newVal);
    rootTreeNode.setStatusReason(DomainsCache.instance().getRemoteDomains().getDomainsStatusReason());
    updateRoot();
  }

  @Override
  public void projectStatusChangedFlagChanged(boolean oldVal, boolean newVal)
  {
    getNodeForContainer(1).setSubdmainProjectStatusChanged(newVal);
    // The blink registration follows the new flag. The root then recomputes whether it should
    // blink.
    registerForBlinking(getNodeForContainer(1), newVal);
    nodeChanged(getNodeForContainer(1));
    nodeStructureChanged(getNodeForContainer(1));
    updateRoot();
    updateDomainBlinking();
  }

  /**
   * Left empty, so edits made through the tree do not change any node.
   */
  @Override
  public void valueForPathChanged(TreePath path, Object newValue)
  {
  }

  @Override
  public void projectLabelChanged(String oldValue, String newValue)
  {
    getNodeForContainer(1).setLabel(newValue);
    nodeStructureChanged(getNodeForContainer(1));
  }

  public void updateRoot()
  {
    DomainsCache dc = DomainsCache.instance();
    rootTreeNode.setStatus(dc.getRemoteDomains().getDomainsStatus());
    // A null reason is shown as an empty string.
    if (dc.getRemoteDomains().getDomainsStatusReason() != null) {
      rootTreeNode.setStatusReason(dc.getRemoteDomains().getDomainsStatusReason());
    }
    else
    {
      rootTreeNode.setStatusReason("");
    }
    rootTreeNode.setSubdmainProjectStatusChanged(dc.getRemoteDomains().getDomainsStatusChange());
    nodeChanged(rootTreeNode);
  }

  private void sortSubdomains()
  {
    Collections.sort(rootTreeNode.getChildSet(), new SubdomainViewTreeNode.DomainsComparator());  // sort comparable
  }

  /**
   * ORs the children's status-changed flags and stops at the first one that is set. Example: flags
   * false, true, false stop the loop at the second child, so the root is registered with true. The
   * scan runs under the model's lock; the registration does not.
   */
  private void updateDomainBlinking()
  {
    boolean val = false;
    synchronized (this) {
      for (Object node : rootTreeNode.getChildSet()) {
        val = val || ((SubdomainViewTreeNode) node).isStatusChanged();
        if (val) {
          break;
        }
      }
    }
    registerForBlinking(rootTreeNode, val);
  }
}
