/*
 * A Swing tree that shows the gui containers (integer ids) of the project cache below one chosen
 * root, loading children when a node expands and keeping in step with remote insert and remove
 * events and with user preference changes. Until setRootNode is called, an EmptyTreeModel with a
 * translated placeholder root is shown. Right-click popups select the node under the mouse for the
 * time being: the previous selection is kept in savedSelection, and restoreSelection puts it back
 * once a menu action runs or the menu is canceled. Selection changes are passed on to
 * TreeSelectionChangeListeners as a container id, or -1 when nothing is selected. release detaches
 * the tree from the singletons it registered with and releases the menu and model it owns.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.GuiTransferHandler;
import com.renvaza.ihivision.gui.GuiTransferHandlerListener;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.IndHiVisionMenuProcessor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.common.GuiContainerListener;
import com.renvaza.ihivision.gui.common.GuiContainerTooltipHelper;
import com.renvaza.ihivision.gui.common.comparator.GuiSortInfoSortableComparatorFactory;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.RemoteHiVisionModelHolder;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.model.Model;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Acts as its own listener for preferences, project cache, menu actions, mouse, popup, focus and
 * drag-and-drop events, so release must remove it from each source.
 */
public class TreeView extends JTree implements GuiContainerEditor, Serializable, PropertyChangeListener,
    GuiContainerListener, ActionListener, MouseListener, RemoteHiVisionModelHolder, PopupMenuListener,
    GuiTransferHandlerListener, FocusListener, ReleaserDelegator
{

    private static final Logger LOGGER = LogHelper.getMyLogger(TreeView.class);
    /**
     * Stays -1 until setRootNode assigns the container that initRoot builds the model from.
     */
    private int rootContainer = -1;
    protected MapEditBaseMenu editMenu;
    private Model model;
    private TreeViewTreeModel treeViewTreeModel;
    private TreeViewTreeCellRenderer treeCellRenderer;

    /**
     * True while a popup has selected a node for the time being; isTemporarySelectionChange
     * reports it so listeners can ignore that selection.
     */
    protected boolean blockValueChange = false;
    /**
     * Container that was selected before the popup opened, or -1 when there is nothing to restore;
     * restoreSelection resets it.
     */
    protected int savedSelection = -1;
    /**
     * Copy of savedSelection that restoreSelection does not clear; treeNodesRemoved later checks
     * it.
     */
    protected int savedSelectionPersistent = -1;
    protected IndHiVisionMenuProcessor menuProcessor;
    private boolean hasPopupMenu;
    protected boolean editMode = true;
    /**
     * Set through inDragAndDrop(boolean) by the transfer handler while a drag is under way.
     */
    private boolean inDragAndDrop;
    protected boolean popupMenuOpen;
    protected Vector<TreeSelectionChangeListener> treeSelectionChangeListeners = new Vector<TreeSelectionChangeListener>();
    /**
     * Written on every selection event, including deselections, so it can name a node that is no
     * longer selected; treeNodesRemoved uses it to tell whether the removed node was the selected
     * one.
     */
    protected TreePath lastSelectedPath;
    /**
     * Owns the edit menu and the tree model for release, and is linked to the parent releaser
     * through notifyAddedToParent.
     */
    protected ReleaseSupport releaseSupport = new ReleaseSupport(this);

    public TreeView(IhvDialogContext context)
    {
        this(context, true);
    }

    public TreeView(IhvDialogContext context, boolean hasPopupMenu)
    {
        super();
        this.hasPopupMenu = hasPopupMenu;
        // TreeSelectionEvent.getPath gives the first path in the event, which for a deselection is
        // the path that was removed.
        getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
        {
            @Override
            public void valueChanged(TreeSelectionEvent e)
            {
                lastSelectedPath = e.getPath();
            }
        });
        // Placeholder model until setRootNode installs the real TreeViewTreeModel.
        setModel(new EmptyTreeModel());
        setScrollsOnExpand(true);
        // Single selection is why getSelectedGuiContainers never returns more than one id.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setScrollsOnExpand(true);
        setExpandsSelectedPaths(true);

        UserPrefs.instance().addPropertyChangeListener(this);
        GuiTransferHandler.instance().addGuiTransferHandlerlistener(this);

        // The edit menu, the menu action listener and the mouse listener that opens popups exist
        // only when a popup menu was requested.
        if (hasPopupMenu)
        {
            editMenu = new MapEditBaseMenu(null, false);
            releaseSupport.addReleasable(editMenu);
            IndHiVisionGuiActions.instance().addActionListener(this);
            editMenu.addPopupMenuListener(this);
            Translator.instance().localizeComponent(editMenu);
            addMouseListener(this);

        }
        ToolTipManager.sharedInstance().registerComponent(this);
        // Row height is 16, or the application font size if larger, plus 2: font size 12 gives 18
        // and font size 20 gives 22.
        int rh = 16;
        int fh = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_FONTSIZE_APP);
        if (fh > rh)
        {
            rh = fh;
        }
        setRowHeight(rh + 2);
        addFocusListener(this);
        // Built last, with a context that also carries this tree's releaseSupport, so the
        // processor's resources are released with the tree.
        menuProcessor = new IndHiVisionMenuProcessor(this, context.merge(releaseSupport));
    }

    @Override
    public void release(ReleaseContext context)
    {
        // Removes the ProjectCache listeners even when setRootNode never added them.
        removeMouseListener(this);
        if (IndHiVisionGuiActions.instance() != null)
        {
            IndHiVisionGuiActions.instance().removeActionListener(this);
        }
        ProjectCache.instance().removeGuiContainerListener(this);
        ProjectCache.instance().removePropertyChangeListener(this);
        UserPrefs.instance().removePropertyChangeListener(this);
        GuiTransferHandler.instance().removeGuiTransferHandlerlistener(this);
        // Runs after the listeners are removed, so no event arrives at the menu or model while
        // they are being released.
        releaseSupport.release(context);
    }

    public void notifyAddedToParent(Releaser parent)
    {
        releaseSupport.setParentReleaser(parent);
    }

    public void notifyRemovedFromParent(Releaser parent)
    {
        releaseSupport.setParentReleaser(null);
    }

    public void addTreeSelectionChangeListener(TreeSelectionChangeListener treeSelectionChangeListener)
    {
        // A listener that is already registered is ignored, so each listener is called once per
        // change.
        if (!treeSelectionChangeListeners.contains(treeSelectionChangeListener))
        {
            treeSelectionChangeListeners.add(treeSelectionChangeListener);
        }
    }

    public void removeTreeSelectionChangeListener(TreeSelectionChangeListener treeSelectionChangeListener)
    {
        treeSelectionChangeListeners.remove(treeSelectionChangeListener);
    }

    /**
     * True during drag-and-drop or while a popup has changed the selection for the time being.
     */
    public boolean isTemporarySelectionChange()
    {
        return inDragAndDrop || blockValueChange;
    }

    @Override
    protected void fireValueChanged(TreeSelectionEvent e)
    {
        // Standard tree selection listeners run first; then every change listener gets the
        // selected container id.
        super.fireValueChanged(e);
        fireSelectionChanged(getSelectedGuiContainer());
    }

    protected void fireSelectionChanged(int gc)
    {

        // Each listener is called in its own try block, so an exception in one does not stop the
        // rest from being notified.
        for (TreeSelectionChangeListener treeSelectionChangeListener : treeSelectionChangeListeners)
        {
            try
            {
                treeSelectionChangeListener.selectionChanged(this, gc);

            }
            catch (Exception e)
            {
                // well, we are robust
            }
        }
    }

    protected void setEditableState()
    {
        // The tree is editable only when it has focus, has a popup menu and is in edit mode; focus
        // changes call this again.
        setEditable(hasFocus() && hasPopupMenu && editMode);
    }

    @Override
    public void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
        setEditableState();
    }

    @Override
    public boolean getEditMode()
    {
        return editMode;
    }

    @Override
    public void setRootNode(int root)
    {
        // rootContainer must be set before initRoot, which builds the model from it.
        rootContainer = root;
        initRoot();
        if (hasPopupMenu)
        {
            // Drag support and menu actions are enabled only for trees with a popup menu.
            setTransferHandler(GuiTransferHandler.instance());
            setDragEnabled(true);
            IndHiVisionGuiActions.instance().setActions(this);
        }
        // Registration happens here, so remote container events and cache property changes reach
        // the tree only after a root is set.
        ProjectCache.instance().addGuiContainerListener(this);
        ProjectCache.instance().addPropertyChangeListener(this);
    }

    /**
     * In free mode it reports the whole tree under the root as changed, so the JTree rebuilds
     * those rows; device nodes then cannot be expanded again because of the veto in initRoot.
     */
    public void licensedModeChanged()
    {
        if (ProjectCache.instance().isFreeMode())
        {
            treeViewTreeModel.nodeStructureChanged(treeViewTreeModel.getNodeForContainer(rootContainer));
        }
    }

    private void initRoot()
    {
        addTreeWillExpandListener(new TreeWillExpandListener()
        {
            public void treeWillCollapse(TreeExpansionEvent event)
            {
            }

            // In free mode, expanding a node whose rawPropertyTypeName equals "device" (case
            // ignored) is vetoed; any other node has its children loaded before it opens.
            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
            {
                TreeViewTreeNode n = (TreeViewTreeNode) event.getPath().getLastPathComponent();
                if (ProjectCache.instance().isFreeMode())
                {
                    if (n.getUserObject().rawPropertyTypeName.equalsIgnoreCase("device"))
                    {
                        throw new ExpandVetoException(event);
                    }
                }

                final TreeViewTreeNode node = (TreeViewTreeNode) event.getPath()
                    .getLastPathComponent();
                nodeWillExpand(node);
            }
        });
        // The real model replaces the placeholder and is registered so that releasing the tree
        // releases it.
        setModel(treeViewTreeModel = new TreeViewTreeModel(rootContainer, this));
        releaseSupport.addReleasable(treeViewTreeModel);
        treeCellRenderer = new TreeViewTreeCellRenderer(18);
        setCellRenderer(treeCellRenderer);
        // The cell editor draws with a plain renderer whose icons are all null, so the edit field
        // shows no icon.
        DefaultTreeCellRenderer tcr = new DefaultTreeCellRenderer();
        tcr.setClosedIcon(null);
        tcr.setDisabledIcon(null);
        tcr.setIcon(null);
        tcr.setClosedIcon(null);
        tcr.setOpenIcon(null);
        tcr.setLeafIcon(null);
        setCellEditor(new DefaultTreeCellEditor(this, tcr));
        setEditableState();
        ToolTipManager.sharedInstance().registerComponent(this);
        // The root is visible without an expand event, so its children are loaded directly.
        nodeWillExpand(treeViewTreeModel.getNodeForContainer(rootContainer));
    }

    private void nodeWillExpand(final TreeViewTreeNode node)
    {
        // A wait cursor is shown during loading and reset in finally; load errors are printed and
        // not rethrown, so the expansion goes ahead anyway.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            treeViewTreeModel.ensureChildren(node, GuiSortInfoSortableComparatorFactory.getComparator());
            // Fired after loading so the JTree reads the new children of the node.
            treeViewTreeModel.nodeStructureChanged(node);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    protected void setSelection(TreePath tp)
    {
        setSelectionPath(tp);
        scrollPathToVisible(tp);
    }

    protected void setSelection(TreeNode tn)
    {
        // Skips null and the node that is already selected, which avoids a redundant selection
        // event.
        if (tn != null && tn != getLastSelectedPathComponent())
        {
            TreePath tp = new TreePath((((DefaultTreeModel) getModel()).getPathToRoot(tn)));
            setSelection(tp);
        }
    }

    /**
     * Looks up the id path from the root through ProjectCache and returns silently if the id is
     * negative, no real model is set, the lookup throws, or the path is empty.
     */
    public void setSelection(int guiContainer)
    {
        if (guiContainer < 0 || treeViewTreeModel == null)
        {
            return;
        }
        List<Integer> path = null;
        try
        {
            path = ProjectCache.instance().getPathToGuiContainer(guiContainer);
        }
        catch (Exception ex)
        {
            return;
        }
        if (path == null || path.isEmpty())
        {
            return;
        }
        List<TreeViewTreeNode> tp = new ArrayList<TreeViewTreeNode>();
        // Before each node is appended, the path built so far is expanded so its children exist:
        // for ids [1,5,9], [n1] is expanded at 5 and [n1,n5] at 9, then [n1,n5,n9] is selected.
        // Ids whose lookup throws are skipped.
        for (Integer id : path)
        {
            try
            {
                TreeViewTreeNode node = treeViewTreeModel.getNodeForContainer(id);
                if (tp.size() > 0)
                {
                    expandPath(new TreePath(tp.toArray()));
                }
                tp.add(node);
            }
            catch (Exception e)
            {
                continue;
            }
        }
        // If selecting the full path throws, the last node is dropped and only the shorter path is
        // scrolled into view.
        try
        {
            setSelectionPath(new TreePath(tp.toArray()));
        }
        catch (Exception ex)
        {
            tp.remove(tp.size() - 1);
        }
        scrollPathToVisible(new TreePath(tp.toArray()));
    }

    @Override
    public int getSelectedGuiContainer()
    {
        // Returns -1 when nothing is selected.
        TreePath path = getSelectionPath();
        if (path == null || path.getPathCount() == 0)
        {
            return -1;
        }
        TreeViewTreeNode node = (TreeViewTreeNode) getLastSelectedPathComponent();
        return node.getGuiContainer();
    }

    @Override
    public Vector<Integer> getSelectedGuiContainers()
    {
        // Empty when nothing is selected, otherwise exactly the one selected id.
        int sel = getSelectedGuiContainer();
        if (sel == -1)
        {
            return new Vector<Integer>();
        }

        Vector<Integer> v = new Vector<Integer>();
        v.add(new Integer(sel));
        return v;
    }

    /**
     * Ignored when the current renderer is not a TreeViewTreeCellRenderer, for example before
     * setRootNode installs one.
     */
    public void setStatusSignaling(boolean statusSignaling)
    {
        try
        {
            ((TreeViewTreeCellRenderer) getCellRenderer()).setStatusSignaling(statusSignaling);
        }
        catch (ClassCastException e)
        {
        }
    }

    /**
     * Handled later on the event thread. Icon and device-symbol preferences only repaint; status
     * colour preferences also clear the renderer's background image cache. Events from other
     * sources, such as the ProjectCache registered in setRootNode, go to the model, and any
     * exception is ignored, including the cast failure while the placeholder model is still
     * installed.
     */
    public void propertyChange(final PropertyChangeEvent evt)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (evt.getSource() == UserPrefs.instance())
                {
                    if (evt.getPropertyName().equals(UserPrefs.PROPERTY_ICONTHEME))
                    {
                        repaint();
                    }
                    else if (evt.getPropertyName().equals(UserPrefs.PROPERTY_SHOWDEVICESYMBOL))
                    {

                        repaint();
                    }
                    else if (evt.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_FG_BASE)
                        || evt.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_BG_BASE))
                    {
                        if (treeCellRenderer != null)
                        {
                            treeCellRenderer.clearBgImageCache();
                        }
                        repaint();
                    }
                }
                else
                {
                    try
                    {
                        ((TreeViewTreeModel) getModel()).propertyChange(evt);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        });
    }

    /**
     * Runs on the event thread. Only action values 0 (insert) and 1 (remove) are handled, and
     * events for properties or drawing elements are ignored.
     */
    @Override
    public void remoteGuiContainerEvent(final RemoteGuiContainerEvent[] events)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < events.length; i++)
                {
                    RemoteGuiContainerEvent event = events[i];
                    switch (event.action.value())
                    {
                    case 0: // insert
                        try
                        {
                            if (event.isProperty || event.isDrawingElement)
                            {
                                break;
                            }
                            // An insert is applied only when its parent node is known and visible;
                            // inserts under parents that are not shown are skipped here.
                            TreeViewTreeNode parent = treeViewTreeModel.getNodeForContainer(event.parent);
                            if (parent == null)
                            {
                                break;
                            }
                            TreePath tp = new TreePath(treeViewTreeModel.getPathToRoot(parent));
                            if (!isVisible(tp))
                            {
                                break;
                            }
                            // Attributes are fetched for the whole batch of events, once for each
                            // insert event that reaches this point.
                            Map<Integer, GuiContainerAttributes> attributeCache = ProjectCache.instance().getInfos(
                                events);
                            treeViewTreeModel.remoteGuiContainerInserted(attributeCache, event.parent,
                                event.guiContainer, event.index, GuiSortInfoSortableComparatorFactory.getComparator());
                        }
                        catch (Exception ie)
                        {
                            ie.printStackTrace();
                        }
                        break;
                    case 1: // remove
                        if (event.isProperty || event.isDrawingElement)
                        {
                            break;
                        }
                        // Removals are not filtered by visibility; the model gets the parent, the
                        // container and the index.
                        treeViewTreeModel.remoteGuiContainerRemoved(event.parent, event.guiContainer, event.index);
                        break;
                    default:
                        break;
                    }
                }
            }
        });
    }

    /**
     * After a menu action runs, the popup counts as closed and the selection in place before the
     * popup is restored.
     */
    public void actionPerformed(ActionEvent e)
    {
        menuProcessor.actionPerformed(e);
        popupMenuOpen = false;
        restoreSelection();
    }

    public void mouseClicked(MouseEvent e)
    {
        // do nothing
    }

    public void mouseEntered(MouseEvent e)
    {
        // do nothing
    }

    public void mouseExited(MouseEvent e)
    {
        // do nothing
    }

    /**
     * Both press and release are checked because platforms differ in which of them is the popup
     * trigger.
     */
    public void mousePressed(MouseEvent e)
    {
        if (e.getSource() == this)
        {
            triggerPopup(e);
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        if (e.getSource() == this)
        {
            triggerPopup(e);
        }
    }

    /**
     * Saves the current selection, blocks value changes and selects the node under the mouse, so
     * menu actions apply to that node. The menu is shown later on the event thread; a menu with no
     * visible items restores the selection at once.
     */
    protected void triggerPopup(final MouseEvent e)
    {
        if (e.isPopupTrigger() && editMenu != null)
        {
            TreePath tp = getPathForLocation(e.getX(), e.getY());
            if (tp != null)
            {

                savedSelection = getSelectedGuiContainer();
                savedSelectionPersistent = savedSelection;
                blockValueChange = true;
                TreeViewTreeNode node = (TreeViewTreeNode) tp.getLastPathComponent();
                setSelection(node);
                if (editMenu.hasVisibleItems())
                {
                    popupMenuOpen = true;

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // For right-to-left menus the x position is moved left by the menu
                            // width, so a click at x=300 with a 120 wide menu shows it at 180.
                            int px = e.getX();
                            if (!editMenu.getComponentOrientation().isLeftToRight())
                            {
                                px -= editMenu.getPreferredSize().width;
                            }
                            editMenu.show(TreeView.this, px, e.getY());
                        }
                    });
                }
                else
                {
                    restoreSelection();
                }
            }
        }
    }

    public Model getRemoteHiVisionModel()
    {
        return model;
    }

    public void setRemoteHiVisionModel(Model model)
    {
        this.model = model;
    }

    /**
     * Returns null over empty space, which shows no tooltip.
     */
    @Override
    public String getToolTipText(MouseEvent e)
    {
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path == null)
        {
            return null;
        }
        TreeViewTreeNode tn = (TreeViewTreeNode) path.getLastPathComponent();
        GuiContainerAttributes attr = tn.getUserObject();
        return GuiContainerTooltipHelper.getTooltip(attr);
    }

    @Override
    protected TreeModelListener createTreeModelListener()
    {
        return new TreeModelHandler()
        {

            @Override
            public void treeNodesRemoved(final TreeModelEvent e)
            {

                // After the standard handling, picks a new selection only if at most one node is
                // selected and the first removed child was the last selected node.
                super.treeNodesRemoved(e);

                if (getSelectionCount() > 1)
                {
                    return;
                }
                TreeNode selectedNode;
                try
                {
                    TreeNode deletedNode = (TreeNode) e.getChildren()[0];
                    LOGGER.log(Level.FINE, "Deleting node: {0}", deletedNode);
                    selectedNode = ((TreeNode) lastSelectedPath.getLastPathComponent());
                    LOGGER.log(Level.FINE, "Selected node: {0}", selectedNode);
                    if (selectedNode == ((TreeNode) e.getChildren()[0]))
                    {
                        selectedNode = null;
                    }
                }
                catch (Exception exc)
                {
                    selectedNode = null;
                }

                if (selectedNode != null)
                {
                    LOGGER.fine("Selected node not affected by delete");
                    return;
                }

                final TreePath parentPath = e.getTreePath();

                // When the container saved at the last popup lies inside an IP device, the parent
                // is selected right away; the selection scheduled below still follows.
                if (GuiContainerAttributeHelper.isInIpDevice(savedSelectionPersistent))
                {
                    setSelection(parentPath);
                }
                TreeNode newSelection;
                try
                {
                    TreeNode parent = (TreeNode) parentPath.getLastPathComponent();
                    // Picks the sibling now at the removed index, clamped to the last child: with
                    // a, b, c and b removed at index 1, c is chosen; with c removed at index 2,
                    // min(1,2)=1 gives b. If no children are left, getChildAt(-1) throws and the
                    // parent is selected.
                    newSelection = parent
                        .getChildAt(Math.min(parent.getChildCount() - 1, e.getChildIndices()[0]));
                }
                catch (Exception exc)
                {
                    newSelection = null;
                }

                final TreeNode newSelectionFinal = newSelection;
                // The new selection is applied later, after the JTree has finished processing the
                // removal.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (newSelectionFinal != null)
                        {

                            setSelection(newSelectionFinal);
                        }
                        else
                        {
                            setSelection(parentPath);
                        }

                    }
                });
            }

        };

    }

    /**
     * Reselects the saved container if there is one and logs its label at FINE. It always clears
     * savedSelection and blockValueChange, but leaves savedSelectionPersistent set.
     */
    protected void restoreSelection()
    {
        if (savedSelection >= 0)
        {
            setSelection(savedSelection);
            if (LOGGER.isLoggable(Level.FINE))
            {
                try
                {
                    LOGGER.log(Level.FINE, "Restoring selection to {0}",
                        ProjectCache.instance().getInfo(savedSelection).label);
                }
                catch (NoSuchGuiContainerException e)
                {
                    // ok
                }
            }

        }
        else
        {
            LOGGER.fine("Not restoring selection");
        }
        savedSelection = -1;
        blockValueChange = false;
    }

    /**
     * A canceled menu restores the selection here; when an item is chosen, actionPerformed does it
     * instead.
     */
    public void popupMenuCanceled(PopupMenuEvent popupMenuEvent)
    {
        popupMenuOpen = false;
        restoreSelection();
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent)
    {
        // Do nothing
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent)
    {
        // do nothing
    }

    /**
     * Drops from this same tree are always accepted.
     */
    public boolean canImportFromSelf()
    {
        return true;
    }

    public void setSelectedGuiContainers(List<Integer> selectedGcs)
    {
        // not supported
    }

    public void selectAndDisplayGuiContainer(int gc)
    {
        // not supported
    }

    public JComponent getComponent()
    {
        return this;
    }

    /**
     * No menu position is tracked, so (-1,-1) is always returned.
     */
    public Point getLastMenuPosition()
    {
        return new Point(-1, -1);
    }

    public Model getRemoteModel()
    {
        return model;
    }

    /**
     * Returns the selected container id, or -1, and not the rootContainer given to setRootNode.
     */
    public int getRootNode()
    {
        return getSelectedGuiContainer();
    }

    public void objectCreatedByUser(int newGc)
    {
        // not implemented
    }

    public void selectAll()
    {
        // not implemented
    }

    /**
     * False when nothing is selected (the null node throws and is caught), when the container
     * flags forbid it, or when the tree has no popup menu.
     */
    @Override
    public boolean canCreateNew()
    {
        TreeViewTreeNode node = (TreeViewTreeNode) getLastSelectedPathComponent();
        try
        {
            GuiContainerAttributes info = node.getUserObject();
            return GuiContainerAttributeHelper.canCreateNewFlag(info.attributeFlags) && hasPopupMenu;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Asks ProjectCache about the selected container; it is false when nothing is selected or
     * there is no popup menu.
     */
    @Override
    public boolean canCreateProperty()
    {
        TreeViewTreeNode node = (TreeViewTreeNode) getLastSelectedPathComponent();
        try
        {
            GuiContainerAttributes info = node.getUserObject();
            return ProjectCache.instance().canCreateProperty(info.guiContainer) && hasPopupMenu;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public boolean canAddChildren()
    {
        TreeViewTreeNode node = (TreeViewTreeNode) getLastSelectedPathComponent();
        try
        {
            GuiContainerAttributes info = node.getUserObject();
            return GuiContainerAttributeHelper.canAddChildrenFlag(info.attributeFlags) && hasPopupMenu;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Checks the flags of the selected node's parent, because removing the selection is a change
     * to that parent; for the root, whose parent is null, the result is false.
     */
    @Override
    public boolean canRemoveChildren()
    {
        TreeViewTreeNode node = (TreeViewTreeNode) getLastSelectedPathComponent();
        try
        {
            node = (TreeViewTreeNode) node.getParent();
            GuiContainerAttributes info = node.getUserObject();
            return GuiContainerAttributeHelper.canRemoveChildrenFlag(info.attributeFlags) && hasPopupMenu;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public void disablePopupMenu()
    {
        // do nothing
    }

    public boolean isInDragAndDrop()
    {
        return inDragAndDrop;
    }

    /**
     * When a drag ends, listeners get the current selection once, since the changes made during
     * the drag counted as temporary.
     */
    public void inDragAndDrop(boolean dnd)
    {
        inDragAndDrop = dnd;
        if (!dnd)
        {
            fireSelectionChanged(getSelectedGuiContainer());
        }
    }

    public boolean hasOpenPopupMenu()
    {
        return popupMenuOpen;
    }

    public void export(ExportFormat exf, File outputFile)
    {
        // not implemented
    }

    public ExportFormat[] getSupportedFormats()
    {
        // Returns null rather than an empty array: no export formats are offered.
        return null;
    }

    @Override
    public void saveVolatileFolderSettings(Map storage)
    {
        // not implemented
    }

    @Override
    public void restoreVolatileFolderSettings(Map storage)
    {
        // not implemented
    }

    public void focusGained(FocusEvent e)
    {
        setEditableState();
    }

    /**
     * Skipped while an edit is under way, because focus moves to the editor component and the tree
     * must stay editable for that edit.
     */
    public void focusLost(FocusEvent e)
    {
        if (!isEditing())
        {
            setEditableState();
        }
    }

    @Override
    public void setSelectedVlan(int vlanId)
    {
    }

    @Override
    public List<String> getMulticonfigFocusTags()
    {
        // Always a new empty list.
        return new ArrayList<String>();
    }

    /**
     * Placeholder model whose single root node shows the translation of "${EMPTY}".
     */
    class EmptyTreeModel extends DefaultTreeModel
    {
        public EmptyTreeModel()
        {
            super(new DefaultMutableTreeNode(Translator.instance().getTranslation("${EMPTY}")));
        }
    }
}
