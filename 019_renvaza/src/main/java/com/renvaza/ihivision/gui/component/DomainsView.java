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
import com.renvaza.ihivision.model.DomainsChangedListener;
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
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * GUI representation of the list of subdomains.
 */
public class DomainsView extends TreeView implements DomainsChangedListener {

    /**
     * The LOGGER of this class.
     */
    private static final Logger LOGGER = LogHelper.getMyLogger(DomainsView.class);
    /**
     * The default number of visible items.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 6;
    /**
     * The parent explorer window.
     */
    private final IndHiVisionExplorer explorer;
    /**
     * The tree model.
     */
    private SubdomainViewTreeModel subdomainViewTreeModel;
    /**
     * The tree cell renderer.
     */
    private DomainsViewTreeCellRenderer treeCellRenderer;
    /**
     * The tree root node.
     */
    private final SubdomainViewTreeNode rootTreeNode;

    /**
     * Constructs a subdomain tree view.
     *
     * @param explorer the explorer to which this component belongs
     * @param context The dialog context.
     */
    public DomainsView(IndHiVisionExplorer explorer, IhvDialogContext context) {
        // The order here matters. init() installs the model, and rootTreeNode is read from it
        // afterwards. Visibility is only decided once the root node is known.
        super(context);

        this.explorer = explorer;
        // The view starts hidden. updateComponentVisibility() shows it only if the root has more
        // than one child.
        setVisible(false);
        DomainsCache.instance().registerDomainsChangedListener(this);
        init();
        // This must follow init(), because getModel() only returns a SubdomainViewTreeModel after
        // init() has set it.
        rootTreeNode = ((SubdomainViewTreeNode) getModel().getRoot());
        setVisibleRowCount(DEFAULT_VISIBLE_ITEMS);
        // can not drag domains
        GuiTransferHandler.instance().removeGuiTransferHandlerlistener(this);

        // This needs rootTreeNode, so it has to be the last step.
        updateComponentVisibility();
    }

    /**
     * Returns the selected subdomain's information object.
     *
     * @return subdomain information object or null if there is no domain
     * selected
     */
    public SubdomainGuiInfo getInfoForSelectedItem() {
        SubdomainGuiInfo result = null;

        try {
            // Any failure here, such as no stored path or a node of another type, is caught below
            // and gives null.
            TreeNode selectedNode
                    = (TreeNode) lastSelectedPath.getLastPathComponent();
            int id = ((SubdomainViewTreeNode) selectedNode).getSubdomainId();

            // Ids below 2 are built locally without querying the remote domains cache. Id 1 is the
            // node that actionPerformed treats as local.
            if (id < 2) {
                result = SubdomainViewTreeNode.buildCustomSubdomainGuiInfo(id);
                return result;
            }

            SubdomainGuiInfo[] subdomains = null;

            try {
                subdomains = subdomainCorba2Gui(DomainsCache.instance()
                        .getRemoteDomains().getSubdomains());
            } catch (OperationFailedException ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            }

            // This is a linear search by id. If no subdomain has the selected id, the method
            // returns null.
            for (SubdomainGuiInfo current : subdomains) {
                if (current.getId() == id) {
                    return current;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Invalid selection in domains view");
        }

        return result;
    }

    /**
     * Activates the appletMode of this view.
     * <p>
     * Note: This mode is for VIEWING purpose only, especially not for editing
     * (irreversibe changes of the project).
     *
     * @param appletMode {@code true}=appletmode // {@code false}=RFE
     */
    public void setAppletMode(boolean appletMode) {
        super.menuProcessor.setAppletMode(appletMode);
    }

    /**
     * Node will expand handler method
     *
     * @param node the node that expands
     */
    private void nodeWillExpand(SubdomainViewTreeNode node) {
        // The wait cursor covers the restructure. The finally block restores the default cursor
        // even if the model throws.
        super.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            subdomainViewTreeModel.nodeStructureChanged(node);
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        } finally {
            super.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Initializes the tree.
     */
    private void init() {
        // refresh the node structure before a node expands
        addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillCollapse(TreeExpansionEvent event) {
            }

            public void treeWillExpand(TreeExpansionEvent event)
                    throws ExpandVetoException {
                // The node's children are rebuilt before Swing reads them for the expansion.
                SubdomainViewTreeNode node = (SubdomainViewTreeNode) event.getPath()
                        .getLastPathComponent();
                nodeWillExpand(node);
            }
        });

        // Model
        super.setModel(subdomainViewTreeModel = new SubdomainViewTreeModel());

        //Cell Renderer
        treeCellRenderer = new DomainsViewTreeCellRenderer(18);
        super.setCellRenderer(treeCellRenderer);
        // This icon-less renderer is used only by the cell editor, so a node being edited shows
        // its text field without an icon.
        DefaultTreeCellRenderer tcr = new DefaultTreeCellRenderer();
        tcr.setClosedIcon(null);
        tcr.setDisabledIcon(null);
        tcr.setIcon(null);
        tcr.setClosedIcon(null);
        tcr.setOpenIcon(null);
        tcr.setLeafIcon(null);

        // Cell editor
        super.setCellEditor(new DefaultTreeCellEditor(this, tcr) {
            // Mouse clicks never start editing. All other events fall back to the default editor
            // rules.
            @Override
            public boolean isCellEditable(EventObject e) {
                // not editable by mouse
                if (e instanceof MouseEvent) {
                    return false;
                } else {
                    return super.isCellEditable(e);
                }
            }
        });

        // Map the F2 key to no action, so that it is not processed by the tree.
        KeyStroke ks = KeyStroke.getKeyStroke("F2");
        // JTree binds F2 to start editing by default, and mapping it to "none" removes that
        // binding.
        super.getInputMap().put(ks, "none");

        super.setEditableState();

        // tooltip
        ToolTipManager.sharedInstance().registerComponent(this);

        // initial structure update of the root node
        nodeWillExpand((SubdomainViewTreeNode) ((SubdomainViewTreeModel) getModel())
                .getRoot());
    }

    /**
     * Sets status information for actions that are possible on a specific node.
     * Means you can only cut, copy, delete a virtual node or if you don't want
     * it, you can only "true" copy or "true" cut nodes Methods depending on
     * status information can select, itself, all nodes with similar
     * characteristics and return the common status
     *
     * @param guiContainer selected guiContainer
     */
    @Override
    public void setSelection(int guiContainer) {
        // A negative container is ignored, and so is any call made before init() has installed the
        // model.
        if (guiContainer < 0 || subdomainViewTreeModel == null) {
            return;
        }

        SubdomainViewTreeNode node = subdomainViewTreeModel.getNodeForContainer(guiContainer);
        // This only stores the path used by later actions. It does not change the tree's displayed
        // selection.
        lastSelectedPath = new TreePath(subdomainViewTreeModel.getPathToRoot(node));
    }

    /**
     * Handles menu actions and acknowledgements. Called by menu item listener.
     *
     * @param e event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        SubdomainViewTreeNode node = (SubdomainViewTreeNode) lastSelectedPath
                .getLastPathComponent();
        // Menu actions on the local subdomain are ignored, and the selection is not restored.
        if (node.getSubdomainId() == 1) // local
        {
            return;
        }

        menuProcessor.actionPerformed(e);

        restoreSelection();
    }

    @Override
    protected void triggerPopup(MouseEvent e) {
        // pop only if popup trigger and the edit menu exist
        if (!e.isPopupTrigger() || editMenu == null) {
            return;
        }

        // A right-click outside any row opens no menu.
        TreePath tp = getPathForLocation(e.getX(), e.getY());
        if (tp == null) {
            return;
        }

        // store selection
        this.savedSelection = getSelectedGuiContainer();

        // block calls to onValueChanged() triggered by the change of
        // selection inside setSelection(tn).
        blockValueChange = true;

        // add new selection (tn) to the existing selection
        SubdomainViewTreeNode node = ((SubdomainViewTreeNode) tp
                .getLastPathComponent());
        // This is the node overload of setSelection, not the int one above. It adds the node to
        // the current selection while blockValueChange is set.
        setSelection(node);

        if (editMenu.hasVisibleItems()) {
            popupMenuOpen = true;
            // The menu is shown after the current event has finished, once the selection change is
            // complete.
            SwingUtilities.invokeLater(() -> {
                int px = e.getX();
                // In right-to-left orientation the menu opens to the left of the pointer. For
                // example, a click at x=200 with a menu 150 wide shows it at x=50.
                if (!editMenu.getComponentOrientation().isLeftToRight()) {
                    px -= editMenu.getPreferredSize().width;
                }
                editMenu.show(this, px, e.getY());
            });
        }
    }

    /**
     * Checks whether the root of this tree has more than one child to
     * display. If so, the tree is shown, else it is not visible.
     */
    private void updateComponentVisibility() {
        // A root with zero or one child hides both this tree and the explorer's hierarchy area.
        if (getModel().getChildCount(rootTreeNode) > 1) {
            setVisible(true);
            ((SubdomainViewTreeModel) getModel()).nodeStructureChanged(rootTreeNode);
            explorer.updateHierarchyVisibility(true);
        } else {
            setVisible(false);
            explorer.updateHierarchyVisibility(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void subdomainAdded(SubdomainInfoCorba corbaInfo) {
        // The single item is wrapped in an array so the shared converter can be reused, and index
        // 0 is the converted item.
        SubdomainGuiInfo info = subdomainCorba2Gui(new SubdomainInfoCorba[]{corbaInfo})[0];
        ((SubdomainViewTreeModel) getModel()).buildNode(info);
        ((SubdomainViewTreeModel) getModel()).updateRoot();
        ((SubdomainViewTreeModel) getModel()).nodeStructureChanged(rootTreeNode);
        updateComponentVisibility();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void subdomainRemoved(SubdomainInfoCorba corbaInfo) {
        SubdomainGuiInfo info = subdomainCorba2Gui(new SubdomainInfoCorba[]{corbaInfo})[0];
        ((SubdomainViewTreeModel) getModel()).removeNode(info);
        ((SubdomainViewTreeModel) getModel()).updateRoot();
        ((SubdomainViewTreeModel) getModel()).nodeStructureChanged(rootTreeNode);
        updateComponentVisibility();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void subdomainUpdated(SubdomainInfoCorba corbaInfo) {
        SubdomainGuiInfo info = subdomainCorba2Gui(new SubdomainInfoCorba[]{corbaInfo})[0];
        // An update is a remove followed by a rebuild. An unknown subdomain is ignored rather than
        // added. The child count stays the same, so visibility is not rechecked.
        boolean removed = ((SubdomainViewTreeModel) getModel()).removeNode(info);
        if (!removed) {
            return;
        }
        ((SubdomainViewTreeModel) getModel()).buildNode(info);
        ((SubdomainViewTreeModel) getModel()).updateRoot();
        ((SubdomainViewTreeModel) getModel()).nodeStructureChanged(rootTreeNode);
    }

    /**
     * Releases and cleans up all objects that are not needed anymore and frees
     * any resources hold.
     *
     * @param context The release context
     */
    @Override
    public void release(ReleaseContext context) {
        // Both listener registrations made for this view are removed, so no callbacks reach it
        // after release.
        if (IndHiVisionGuiActions.instance() != null) {
            IndHiVisionGuiActions.instance().removeActionListener(this);
        }
        DomainsCache.instance().unregisterDomainsChangedListener(this);
        releaseSupport.release(context);
    }

    /**
     * Returns the subdomain id of the tree's root node.
     *
     * @return the subdomain id of the tree's root node
     */
    @Override
    public int getRootNode() {
        return ((SubdomainViewTreeNode) ((SubdomainViewTreeModel) getModel()).getRoot()).getSubdomainId();
    }

    /**
     * Context dependent tool tips.
     *
     * @param e MouseEvent
     * @return the tool tip
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        TreePath path = getPathForLocation(e.getX(), e.getY());

        if (path == null) {
            return null;
        }
        SubdomainViewTreeNode tn = (SubdomainViewTreeNode) path.getLastPathComponent();
        // A status reason is shown only for statuses other than 0 and 2. Speed and the property
        // help values are always passed as 0 and null.
        boolean showReason = tn.getStatus() != 2 && tn.getStatus() != 0;
        double speed = 0d;
        java.util.Map reason = null;

        return ToolTipHelper.buildToolTip(tn.toString(), null,
                ModelStatusUtils.getStatusLabel(tn.getStatus()),
                tn.getStatusReason(), showReason, speed, reason);
    }

    /**
     * Entries are converted one to one and keep their order. An empty input gives an empty array.
     */
    public static SubdomainGuiInfo[] subdomainCorba2Gui(SubdomainInfoCorba[] corbaInfo) {
        SubdomainGuiInfo[] result = new SubdomainGuiInfo[corbaInfo.length];

        for (int i = 0; i < corbaInfo.length; i++) {
            result[i] = new SubdomainGuiInfo(corbaInfo[i].id,
                    new SubdomainConnectivityGuiInfo(corbaInfo[i].address,
                            SerializableFactory.instance(MajorMinorBugfixVersion.class)
                            .toModelType(corbaInfo[i].versionInternal),
                            corbaInfo[i].port));
            result[i].setStatus(corbaInfo[i].status);
            result[i].setLabel(corbaInfo[i].userLabel);
            result[i].setStatusReason(corbaInfo[i].statusReason);
            result[i].setPassword(corbaInfo[i].password);
            result[i].setInitCompleted(corbaInfo[i].initCompleted);
            result[i].setLeasedNodesNo(corbaInfo[i].leasedNodesNo);
            result[i].setSubdmainProjectStatusChanged(corbaInfo[i].subdmainProjectStatusChanged);
            result[i].setGracePeriodState(corbaInfo[i].gracePeriodState);
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canAddChildren() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canRemoveChildren() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canCreateNew() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canCreateProperty() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canImportFromSelf() {
        return false;
    }

    public void renameRootNode(String newName) {
        // The label is set on the local node and on the remote project before the model is
        // refreshed.
        rootTreeNode.setLabel(newName);
        ProjectCache.instance().getRemoteProject().setDomainUserLabel(newName);
        ((SubdomainViewTreeModel) getModel()).updateRoot();
        ((SubdomainViewTreeModel) getModel()).nodeStructureChanged(rootTreeNode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Events are handled on the event dispatch thread, and only those coming from UserPrefs
        // are acted on.
        SwingUtilities.invokeLater(() -> {
            if (evt.getSource() == UserPrefs.instance()) {
                if (evt.getPropertyName().equals(UserPrefs.PROPERTY_ICONTHEME)) {
                    repaint();
                } else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_SHOWDEVICESYMBOL)) {
                    repaint();
                } else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_FG_BASE)
                        || evt.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_BG_BASE)) {
                    if (treeCellRenderer != null) {
                        // Cached background images use the old status colors, so they must be
                        // dropped before repainting.
                        treeCellRenderer.clearBgImageCache();
                    }
                    repaint();
                }
            }
        });
    }
}
