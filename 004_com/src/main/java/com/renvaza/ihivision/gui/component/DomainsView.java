/*
 * Shows the subdomains as a tree that stays hidden unless the root has more than one child. The
 * constructor registers with DomainsCache for callbacks, builds the SubdomainViewTreeModel,
 * renderer and editor in init, stores the root node and then sets visibility; release removes the
 * registration again. The add, remove and update callbacks convert the incoming SubdomainInfoCorba
 * through subdomainCorba2Gui, change the model's nodes, refresh the root and fire a structure
 * change. updateComponentVisibility also tells the explorer whether to show its hierarchy. The
 * selection lives in the inherited lastSelectedPath, which setSelection writes and
 * getInfoForSelectedItem and actionPerformed read.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.ihivision.gui.DomainsCache;
import com.renvaza.ihivision.gui.GuiTransferHandler;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.SubdomainViewTreeModel;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.DomainsCallbacksListener;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.utils.ToolTipHelper;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class DomainsView extends TreeView implements DomainsCallbacksListener
{

    private static final Logger LOGGER = LogHelper.getMyLogger(DomainsView.class);

    /**
     * Tree height in rows, passed to setVisibleRowCount.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 6;

    private final IndHiVisionExplorer explorer;
    private SubdomainViewTreeModel subdomainViewTreeModel;
    private DomainsViewTreeCellRenderer treeCellRenderer;
    /**
     * Captured once after init; renameRootNode, updateComponentVisibility and the callbacks all
     * refresh this same node instance.
     */
    private final SubdomainViewTreeNode rootTreeNode;

    public DomainsView(IndHiVisionExplorer explorer, final IhvDialogContext ihvDialogContext)
    {
        super(ihvDialogContext);

        this.explorer = explorer;
        setVisible(false); // be invisible by default

        // Registration happens before init builds the model; release unregisters the listener.
        DomainsCache.instance().registerDomainsCallbacksListener(this);
        init();

        // Must follow init, because init installs the model whose root is stored here.
        rootTreeNode = (SubdomainViewTreeNode) getModel().getRoot();
        setVisibleRowCount(DEFAULT_VISIBLE_ITEMS);

        // this view does not listen to the transfer handler
        GuiTransferHandler.instance().removeGuiTransferHandlerlistener(this);

        // Runs last because it reads rootTreeNode and calls back into the explorer.
        updateComponentVisibility();
    }

    /**
     * Returns the info for the node that is selected. If no node selected, null will be returned.
     * 
     * @return the info for the node that is selected. If no node selected, null will be returned.
     */
    public SubdomainGuiInfo getInfoForSelectedItem()
    {
        try
        {
            // Any failure here, such as no stored selection, falls into the outer catch, which
            // logs a warning and returns null.
            SubdomainViewTreeNode selected =
                    (SubdomainViewTreeNode) lastSelectedPath.getLastPathComponent();
            int subdomainId = selected.getSubdomainId();
            // Ids below 2 are built locally by buildCustomSubdomainGuiInfo without a remote call;
            // any other id is searched for in the full remote subdomain list.
            if (subdomainId < 2)
            {
                return SubdomainViewTreeNode.buildCustomSubdomainGuiInfo(subdomainId);
            }
            else
            {
                // find in corba
                SubdomainGuiInfo[] subdomainInfos = null;

                try
                {
                    subdomainInfos =
                            DomainsView
                                    .subdomainCorba2Gui(DomainsCache.instance().getRemoteDomains().getSubdomains());
                }
                catch (OperationFailedException e)
                {
                    LOGGER.log(Level.SEVERE, null, e);
                }

                // Linear search by id; when nothing matches, the method returns null.
                for (SubdomainGuiInfo si : subdomainInfos)
                {
                    if (si.getId() == subdomainId)
                    {
                        return si;
                    }
                }
                return null;
            }
        }
        catch (Exception e)
        {
            LOGGER.log(Level.WARNING, "Invalid selection in domains view");
        }
        return null;
    }

    public void setAppletMode(boolean enabled)
    {
        // Only forwarded to the inherited menuProcessor.
        menuProcessor.setAppletMode(enabled);
    }

    private void nodeWillExpand(SubdomainViewTreeNode node)
    {
        // The wait cursor shows during the refresh, and the finally block restores the default
        // cursor even if the refresh throws.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try
        {
            // Fires a structure change for the node so the tree rereads its children before
            // showing them; errors are only printed, so the expansion still goes ahead.
            subdomainViewTreeModel.nodeStructureChanged(node);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Initialization.
     */
    private void init()
    {
        // Every expansion refreshes the node's structure first; collapse events are ignored.
        TreeWillExpandListener treeWillExpandListener = new TreeWillExpandListener()
            {

                @Override
                public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
                {
                    // Ignoring
                }

                @Override
                public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
                {
                    SubdomainViewTreeNode node =
                            (SubdomainViewTreeNode) event.getPath().getLastPathComponent();
                    nodeWillExpand(node);

                }
            };
        addTreeWillExpandListener(treeWillExpandListener);

        subdomainViewTreeModel = new SubdomainViewTreeModel();
        setModel(subdomainViewTreeModel);

        treeCellRenderer = new DomainsViewTreeCellRenderer(18);
        setCellRenderer(treeCellRenderer);

        // renderer without icons for the cell editor
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // DefaultTreeCellEditor takes its editing icon and offset from this renderer, so with
        // every icon set to null no icon is drawn beside the edit field.
        renderer.setClosedIcon(null);
        renderer.setDisabledIcon(null);
        renderer.setIcon(null);
        renderer.setClosedIcon(null);
        renderer.setOpenIcon(null);
        renderer.setLeafIcon(null);
        setCellEditor(new DefaultTreeCellEditor(this, renderer)
            {
                @Override
                public boolean isCellEditable(EventObject e)
                {
                    // Mouse events never start editing, so clicks cannot open the editor; any
                    // other event falls back to the default rule.
                    if (e instanceof MouseEvent)
                    {
                        return false;
                    }
                    return super.isCellEditable(e);
                }
            });

        // disable invoke of cell editing depending on F2
        KeyStroke f2 = KeyStroke.getKeyStroke("F2");
        getInputMap().put(f2, "none");

        setEditableState();
        // Registering with ToolTipManager is what makes Swing call getToolTipText below.
        ToolTipManager.sharedInstance().registerComponent(this);

        // The root is refreshed once up front, because no expansion event fires for it.
        nodeWillExpand((SubdomainViewTreeNode) ((SubdomainViewTreeModel) getModel()).getRoot());
    }

    @Override
    public void setSelection(int guiContainer)
    {
        // Negative ids and calls made while the model is not yet built are ignored.
        if (guiContainer < 0 || subdomainViewTreeModel == null)
        {
            return;
        }
        SubdomainViewTreeNode node = subdomainViewTreeModel.getNodeForContainer(guiContainer);
        // Only lastSelectedPath is stored; the tree's visible selection is not changed here.
        lastSelectedPath = new TreePath(subdomainViewTreeModel.getPathToRoot(node));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (((SubdomainViewTreeNode) lastSelectedPath.getLastPathComponent()).getSubdomainId() == 1)
        {
            // local node - ignoring
            return;
        }
        menuProcessor.actionPerformed(e);
        restoreSelection();
    }

    @Override
    protected void triggerPopup(final MouseEvent e)
    {
        // Only genuine popup triggers are handled, and only when an edit menu exists.
        if (!e.isPopupTrigger() || editMenu == null)
        {
            return;
        }

        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path != null)
        {
            // A right-click first saves the current selection, sets blockValueChange and selects
            // the node under the pointer. If the menu then has no visible items, the method stops
            // there without opening it.
            savedSelection = getSelectedGuiContainer(); // remember old selection
            blockValueChange = true;
            setSelection((SubdomainViewTreeNode) path.getLastPathComponent());

            if (!editMenu.hasVisibleItems())
            {
                return;
            }

            // the menuOpen field allows only one pop up menu at a time
            popupMenuOpen = true;

            // we must show the pop up menu later because the showing has to
            // done in the event thread - and now we are in a mouse event processing
            SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // In right-to-left orientation the menu is shifted left by its preferred
                        // width so that it opens toward the left of the click; for example, a
                        // click at x 300 with a menu 120 wide shows it at x 180.
                        int x = e.getX();
                        if (!editMenu.getComponentOrientation().isLeftToRight())
                        {
                            x -= editMenu.getPreferredSize().width;
                        }
                        editMenu.show(DomainsView.this, x, e.getY());
                    }
                });
        }
    }

    private void updateComponentVisibility()
    {
        // More than one child under the root shows both the tree and the explorer's hierarchy;
        // zero or one child hides both.
        if (getModel().getChildCount(rootTreeNode) > 1)
        {
            setVisible(true);
            ((SubdomainViewTreeModel) getModel()).nodeStructureChanged(rootTreeNode);
            explorer.updateHierarchyVisibility(true);
        }
        else
        {
            setVisible(false);
            explorer.updateHierarchyVisibility(false);
        }
    }

    @Override
    public void subdomainAdded(SubdomainInfoCorba subdomainInfo)
    {
        // The single record goes through the shared array converter, and element 0 of the result
        // is used.
        SubdomainGuiInfo newSubdomainGuiInfo = DomainsView.subdomainCorba2Gui(new SubdomainInfoCorba[] { subdomainInfo })[0];
        ((SubdomainViewTreeModel) getModel()).buildNode(newSubdomainGuiInfo);
        ((SubdomainViewTreeModel) getModel()).updateRoot();
        ((SubdomainViewTreeModel) getModel()).nodeStructureChanged(rootTreeNode);
        // Visibility is checked again because an addition can lift the child count above one.
        updateComponentVisibility();
    }

    @Override
    public void subdomainRemoved(SubdomainInfoCorba subdomainInfo)
    {
        SubdomainGuiInfo newSubdomainGuiInfo = DomainsView.subdomainCorba2Gui(new SubdomainInfoCorba[] { subdomainInfo })[0];
        ((SubdomainViewTreeModel) getModel()).removeNode(newSubdomainGuiInfo);
        ((SubdomainViewTreeModel) getModel()).updateRoot();
        ((SubdomainViewTreeModel) getModel()).nodeStructureChanged(rootTreeNode);
        // A removal can drop the child count to one or fewer, which hides the view.
        updateComponentVisibility();
    }

    @Override
    public void subdomainUpdated(SubdomainInfoCorba subdomainInfo)
    {
        SubdomainGuiInfo newSubdomainGuiInfo = DomainsView.subdomainCorba2Gui(new SubdomainInfoCorba[] { subdomainInfo })[0];
        // An update is a removal followed by a rebuild; a subdomain the model does not know is
        // ignored rather than added.
        boolean found = ((SubdomainViewTreeModel) getModel()).removeNode(newSubdomainGuiInfo);
        if (!found)
        {
            return;
        }
        ((SubdomainViewTreeModel) getModel()).buildNode(newSubdomainGuiInfo);
        ((SubdomainViewTreeModel) getModel()).updateRoot();
        ((SubdomainViewTreeModel) getModel()).nodeStructureChanged(rootTreeNode);
    }

    @Override
    public void release(ReleaseContext ctx)
    {
        // The actions singleton is checked for null before this view is removed as its listener;
        // after that, the DomainsCache listener is dropped and releaseSupport completes the
        // release.
        if (IndHiVisionGuiActions.instance() != null)
        {
            IndHiVisionGuiActions.instance().removeActionListener(this);
        }
        DomainsCache.instance().unregisterDomainsChangeListener(this);
        releaseSupport.release(ctx);
    }

    /**
     * Returns the root node of the root.
     * 
     * @return the root node of the root.
     */
    @Override
    public int getRootNode()
    {
        // Returns the root's subdomain id, not the node itself.
        return ((SubdomainViewTreeNode) ((SubdomainViewTreeModel) getModel()).getRoot()).getSubdomainId();
    }

    @Override
    public String getToolTipText(final MouseEvent e)
    {
        final TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path == null)
        {
            return null;
        }

        SubdomainViewTreeNode node = (SubdomainViewTreeNode) path.getLastPathComponent();

        // The tooltip shows status text for every status value except 2 and 0; the label and
        // status reason are always passed to ToolTipHelper.
        boolean displayStatus =
                (node.getStatus() != 2) && (node.getStatus() != 0);

        String tooltip = ToolTipHelper.buildToolTip(node.toString(), null, ModelStatusUtils.getStatusLabel(node.getStatus()), node.getStatusReason(), displayStatus, 0.0, null);

        return tooltip;
    }

    /**
     * Converts each remote record into a SubdomainGuiInfo at the same index, so the output length
     * equals the input length and an empty array gives an empty array. The internal version
     * becomes a MajorMinorBugfixVersion through SerializableFactory and is wrapped with the
     * address and port in the connectivity info. The remaining fields are copied one setter at a
     * time.
     */
    public static SubdomainGuiInfo[] subdomainCorba2Gui(SubdomainInfoCorba[] subdomainsCorba)
    {
        SubdomainGuiInfo[] subdomains = new SubdomainGuiInfo[subdomainsCorba.length];
        for (int i = 0; i < subdomainsCorba.length; i++)
        {

            subdomains[i] =
                    new SubdomainGuiInfo(subdomainsCorba[i].id, new SubdomainConnectivityGuiInfo(subdomainsCorba[i].address, (MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(subdomainsCorba[i].versionInternal),
                            subdomainsCorba[i].port));
            subdomains[i].setStatus(subdomainsCorba[i].status);
            subdomains[i].setLabel(subdomainsCorba[i].userLabel);
            subdomains[i].setStatusReason(subdomainsCorba[i].statusReason);
            subdomains[i].setPassword(subdomainsCorba[i].password);
            subdomains[i].setInitCompleted(subdomainsCorba[i].initCompleted);
            subdomains[i].setLeasedNodesNo(subdomainsCorba[i].leasedNodesNo);
            subdomains[i].setSubdmainProjectStatusChanged(subdomainsCorba[i].subdmainProjectStatusChanged);
            subdomains[i].setGracePeriodState(subdomainsCorba[i].gracePeriodState);
        }
        return subdomains;
    }

    /**
     * Children may be added and removed, but creating new items or properties and importing from
     * this same view are refused.
     */
    @Override
    public boolean canAddChildren()
    {
        return true;
    }

    @Override
    public boolean canRemoveChildren()
    {
        return true;
    }

    @Override
    public boolean canCreateNew()
    {
        return false;
    }

    @Override
    public boolean canCreateProperty()
    {
        return false;
    }

    @Override
    public boolean canImportFromSelf()
    {
        return false;
    }

    public void renameRootNode(String name)
    {
        // The label is changed locally and on the remote project, then the root is refreshed so
        // the tree redraws its text.
        rootTreeNode.setLabel(name);
        ProjectCache.instance().getRemoteProject().setDomainUserLabel(name);
        ((SubdomainViewTreeModel) getModel()).updateRoot();
        ((SubdomainViewTreeModel) getModel()).nodeStructureChanged(rootTreeNode);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt)
    {
        // this may come from outside swing - so ensure thread ...
        SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // Only events from UserPrefs are handled. Icon theme and device symbol changes
                    // just repaint, while a change to any foreground or background status color
                    // first clears the renderer's cached background images.
                    if (evt.getSource() == UserPrefs.instance())
                    {
                        if (evt.getPropertyName().equals(UserPrefs.PROPERTY_ICONTHEME))
                        {
                            repaint(); // repaint tree
                        }
                        else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_SHOWDEVICESYMBOL))
                        {
                            repaint();
                        }
                        else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_FG_BASE) || evt.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_BG_BASE))
                        {
                            if (treeCellRenderer != null)
                            {
                                treeCellRenderer.clearBgImageCache();
                            }
                            repaint();
                        }
                    }
                }
            });
    }

}
