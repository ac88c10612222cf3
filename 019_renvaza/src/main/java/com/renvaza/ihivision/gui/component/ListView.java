/*
 * Shows the child containers of one container node as a sortable five-column table with type icon,
 * status icon, name or description, value and status reason, fed from ProjectCache. setRootNode
 * resolves the node's final link target, fetches its filtered child attributes, wraps a new
 * ListViewTableModel in a LazyTableModel and registers this view for container events and property
 * changes. Those events are then applied to the inner model on the Swing event thread. Mouse
 * presses drive selection, double-click navigation or property dialogs, and the popup menu, whose
 * actions go to an IndHiVisionMenuProcessor. Row icons are composed per container and kept in a
 * map shared by the model and getIcon until an image-related change, a preference change or a new
 * root clears it. release() unhooks the ProjectCache and action listeners and releases both table
 * models.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.components.table.CachedAlphaNumericCompareData;
import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.components.table.DelayedTableModel;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.LazyTableModel;
import com.renvaza.common.components.table.NestedTableModel;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.InetSocketAddressComparator;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.GuiTransferHandler;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.IndHiVisionMenuProcessor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.common.GuiContainerListener;
import com.renvaza.ihivision.gui.common.GuiContainerTooltipHelper;
import com.renvaza.ihivision.gui.common.IconUtils;
import com.renvaza.ihivision.gui.common.VlanHelper;
import com.renvaza.ihivision.gui.dialog.DialogProperty;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.RemoteHiVisionModelHolder;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.model.Model;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.InetSocketAddress;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * One instance both displays the list and handles its own mouse, action, property, container-event
 * and popup callbacks. The ProjectCache listeners added in setRootNode and the global action
 * listener added in the constructor are removed again in release.
 */
public class ListView extends JSortableTable implements GuiContainerEditor, MouseListener, ActionListener, PropertyChangeListener,
    RemoteHiVisionModelHolder, GuiContainerListener, PopupMenuListener, ReleaserDelegator {

  /**
   * Pixel width and height used for every scaled type icon and status icon.
   */
  private final static int ICON_SIZE = 16;

  /** The current root node. */
  protected int rootNode = -1;
  /**
   * Final link target of rootNode as reported by ProjectCache. Children are read from this
   * container and the permission checks such as canAddChildren test it. It is -1 when no root is
   * set or the root is unknown, and that makes those checks return false.
   */
  protected int trueRoot = -1;

  /** The popup menu */
  protected MapEditBaseMenu menu;

  /** The table content */
  protected Vector<GuiContainerAttributes> childInfos;

  /**
   * Property type name passed to ProjectCache and to each new table model. Null or empty shows all
   * children. It is only read when the next model is built, so changing it does not refilter the
   * table on screen.
   */
  protected String filterPropertyTypeName = null;

  /** Show the description instead of the name? */
  protected boolean showDescription = false;

  /** The model used to retrieve remote objects */
  protected Model model;

  /** The action processor */
  protected IndHiVisionMenuProcessor menuProcessor;

  /** Is the edit mode active? */
  protected boolean editMode;

  /**
   * Lets paint register this view as mouse listener on its viewport only once, so presses on the
   * empty area below the rows also reach mousePressed.
   */
  protected boolean mouseListenerSet;

  /**
   * Set when openMenu schedules the popup and cleared by the popup close and cancel callbacks;
   * hasOpenPopupMenu reports it.
   */
  protected boolean popupMenuOpen;

  /** Our icon cache */
  protected Map<Integer,ImageIcon> icons = new HashMap<Integer,ImageIcon>();

  /** Our release support */
  protected ReleaseSupport releaseSupport = new ReleaseSupport(this);

  /**
   * Notified from valueChanged with the selected container IDs; addSelectionChangeListener rejects
   * duplicates so each listener hears a change once.
   */
  private Vector<SelectionChangeListener> selectionChangeListeners = new Vector<SelectionChangeListener>();

  /**
   * Receive the events from fireActionPerformed, which doubleClicked triggers.
   */
  private Vector<ActionListener> actionListeners = new Vector<ActionListener>();
  /**
   * VLAN passed to VlanHelper when row icons are composed; -1 until setSelectedVlan is called.
   */
  private int selectedVlanId = -1;

  /**
   * Context merged with releaseSupport; it is the context handed to the menu processor and to
   * property dialogs.
   */
  private final IhvDialogContext dialogContext;

  /**
   * Constructor. Creates a list view with a popup menu.
   */
  public ListView(IhvDialogContext context) {
    // Delegates with the popup menu enabled.
    this(context, true);
  }

  /**
   * Constructor. Configures the table, its renderers and optionally the popup menu.
   */
  public ListView(IhvDialogContext context, boolean hasPopupMenu) {
    setName("LIST_VIEW");
    dialogContext = context.merge(releaseSupport);
    // With auto-resize off, the preferred widths set in setRootNode stay as given and the table
    // scrolls horizontally instead of squeezing its columns.
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    setUnsortedAllowed(true);
    getTableHeader().setReorderingAllowed(false);
    setShowGrid(false);
    setBackground(Color.white);
    addMouseListener(this);
    getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    // Without a popup menu, menu and menuProcessor stay null, and openMenu and doubleClicked skip
    // their menu-dependent steps.
    if (hasPopupMenu) {
      menu = new MapEditBaseMenu(null, false);
      // The menu is released together with this view through releaseSupport.
      releaseSupport.addReleasable(menu);
      menu.addPopupMenuListener(this);
      // This registration is undone in release.
      IndHiVisionGuiActions.instance().addActionListener(this);
      menuProcessor = new IndHiVisionMenuProcessor(this, dialogContext);
    }
    setTransferHandler(GuiTransferHandler.instance());
    IndHiVisionGuiActions.instance().setActions(this);

    // Address columns are sorted with this comparator rather than the table's default one.
    setDefaultComparator(InetSocketAddress.class, new InetSocketAddressComparator());
    setSortFromAllColumns(false);
    // One renderer instance serves most value classes. Boolean cells get their own instance that
    // turns null into an unchecked, disabled check box.
    ListViewCellRenderer renderer = new ListViewCellRenderer();
    setDefaultRenderer(String.class, renderer);
    setDefaultRenderer(ImageIcon.class, renderer);
    setDefaultRenderer(Integer.class, renderer);
    setDefaultRenderer(InetSocketAddress.class, renderer);
    setDefaultRenderer(Double.class, renderer);
    setDefaultRenderer(Date.class, renderer);
    setDefaultRenderer(Boolean.class, new ListViewCellRenderer(true));
    setDefaultRenderer(AlphaNumericCompareData.class, renderer);
    setDragEnabled(true);
  }


  /**
   * A listener that is already registered is ignored, so it is called once per selection change.
   */
  public void addSelectionChangeListener(SelectionChangeListener listener) {
    if (!selectionChangeListeners.contains(listener)) {
      selectionChangeListeners.add(listener);
    }
  }

  public void removeSelectionChangeListener(SelectionChangeListener listener) {
    selectionChangeListeners.remove(listener);
  }


  /**
   * Adds a new ActionListener to this ListView.
   *
   * @param listener the ActionListener
   */
  public void addActionListener(ActionListener listener) {
    if (!actionListeners.contains(listener)) {
      actionListeners.add(listener);
    }
  }

  /**
   * Removes the passed ActionListener from this ListView.
   *
   * @param listener the ActionListener
   */
  public void removeActionListener(ActionListener listener) {
    actionListeners.remove(listener);
  }

  /**
   * Tells all registered ActionListeners about an ActionEvent whose ID is
   * the passed GuiContainer ID and whose action command is empty.
   *
   * @param gc an ID of a guicontainer
   *
   */
  public void fireActionPerformed(int gc) {
    // The event ID carries the container ID instead of an AWT event type, so listeners read
    // getID() to learn the container. It is -1 when doubleClicked runs with nothing selected.
    ActionEvent e = new ActionEvent(this, gc, "");

    for (ActionListener listener : actionListeners) {
      listener.actionPerformed( e );
    }
  }


  /** Set the flag to view the Description column or name column */
  public void setShowDescription(boolean showDescription) {
    // Only affects models that setRootNode builds afterwards, such as the column title and the
    // name column content.
    this.showDescription = showDescription;
  }

  /** Get the flag to view the Description column or name column */
  public boolean getShowDescription() {
    return showDescription;
  }

  public String getFilterPropertyTypeName() {
    return filterPropertyTypeName;
  }

  public void setFilterPropertyTypeName(String filterPropertyTypeName) {
    this.filterPropertyTypeName = filterPropertyTypeName;
  }

  /**
   * Shows a one-column placeholder with a single message row. rootNode is left as it was, so a
   * later setRootNode with the same ID returns early and the placeholder stays.
   */
  public void setEmptyList() {
    setModel(new EmptyListModel("LIST"));
    TableColumnModel tcm = getTableHeader().getColumnModel();
    tcm.getColumn(0).setPreferredWidth(300);
    icons.clear();
  }

  /**
   * Sets the root node of this ListView to the passed GuiContainer ID. All
   * children of the root node will be displayed in the List.
   */
  public void setRootNode(int rootNode) {
    // The same ID returns at once, so choosing the current node again keeps the model, the sort
    // order and the selection.
    if (this.rootNode == rootNode) {
      return;
    }
    GuiContainerAttributes[] attrInfos = null;
    try {
      // Children are read from the link target of the node, while rootNode keeps the ID that was
      // passed in.
      trueRoot = ProjectCache.instance().getInfo(rootNode).finalLinkTarget;
      attrInfos = ProjectCache.instance().getChildAttributes(trueRoot, false, filterPropertyTypeName);
    }
    catch (NoSuchGuiContainerException nex) {
      // For an unknown container both IDs become -1 and attrInfos stays null. The overload below
      // then shows an empty table, and the permission checks return false.
      rootNode = -1;
      trueRoot = -1;
    }
    setRootNode(rootNode, trueRoot, attrInfos);
  }

  /**
   * Builds and installs a fresh model for the given root. Callers that already hold the child
   * attributes can call it directly, which skips the ProjectCache lookup and the same-root check.
   */
  public void setRootNode(int rootNode, int trueRoot, GuiContainerAttributes[] childInfos) {
    int oldRoot = this.rootNode;
    this.rootNode = rootNode;
    this.trueRoot = trueRoot;
    // A null array is treated as a root with no children.
    if (childInfos == null) {
      childInfos = new GuiContainerAttributes[0];
    }
    // This copy is extended by remote add events, separately from the rows held by the table
    // model.
    this.childInfos = new Vector<GuiContainerAttributes>(Arrays.asList(childInfos));
    // Cached icons belong to the previous children, so they are dropped before the new model asks
    // for icons.
    icons.clear();
    ListViewTableModel lvtm = new ListViewTableModel(trueRoot, childInfos, filterPropertyTypeName, showDescription);

    setSortFromAllColumns(false);

    // The previous model is released first. A model that is not Releasable, such as EmptyListModel
    // or a DefaultTableModel, makes the cast throw and is skipped.
    TableModel tm = getModel();
    try {
      ((Releasable)tm).release(ReleaseContext.NORMAL);
    }
    catch (Exception e) {}
    // Every later lookup of the inner model casts this wrapper to NestedTableModel and unwraps it
    // through getRealModel.
    setModel(new LazyTableModel(lvtm, "ListView"));

    // Widths are set after setModel because installing a model rebuilds the columns. The order
    // follows COL_TYPE through COL_STATUSREASON.
    TableColumnModel tcm = getTableHeader().getColumnModel();
    tcm.getColumn(0).setPreferredWidth(50);
    tcm.getColumn(1).setPreferredWidth(50);
    tcm.getColumn(2).setPreferredWidth(180);
    tcm.getColumn(3).setPreferredWidth(120);
    tcm.getColumn(4).setPreferredWidth(230);

    // Adding these on each root change connects remote add and remove events and property changes
    // to the current model; release removes them.
    ProjectCache.instance().addGuiContainerListener(this);
    ProjectCache.instance().addPropertyChangeListener(this);
    // The initial sort uses column 0, the type icon column.
    sortColumn(0, true);
    // Reports the old and new root so that listening editors can follow the navigation.
    firePropertyChange("GuiContainerEditor.rootNode", oldRoot, rootNode);
  }

  /** Release all */
  public void release(ReleaseContext context) {
    // The inner model is released first to remove its UserPrefs listener. When the model is not
    // nested, the cast throws and the step is skipped.
    try {
      ListViewTableModel tm = getListViewTableModel();
      if (tm != null) {
        tm.release(context);
      }
    }
    catch (Exception e) {}
    try {
      ((Releasable)getModel()).release(context);
    }
    catch (Exception e2) {}
    // An empty DefaultTableModel replaces the released models, so later painting does not reach
    // them.
    setModel(new DefaultTableModel());
    if (IndHiVisionGuiActions.instance() != null) {
      IndHiVisionGuiActions.instance().removeActionListener(this);
    }
    icons.clear();
    ProjectCache.instance().removeGuiContainerListener(this);
    ProjectCache.instance().removePropertyChangeListener(this);
    // Released last, which also releases the popup menu registered in the constructor.
    releaseSupport.release(context);
  }

  /** Get notified, that we were added to the parent */
  public void notifyAddedToParent(Releaser parent) {
    releaseSupport.setParentReleaser(parent);
  }

  /** Get notified, that we were removed from the parent */
  public void notifyRemovedFromParent(Releaser parent) {
    releaseSupport.setParentReleaser(null);
  }


//////// MouseListener ////////
  public void mouseClicked(MouseEvent e) {

  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  /**
   * Also receives presses from the viewport once paint has registered it there.
   */
  public void mousePressed(MouseEvent e) {
    int row = rowAtPoint(e.getPoint());
    int col = columnAtPoint(e.getPoint());
    // False when the press is below the last row or right of the last column.
    boolean inTable = col >= 0 && row >= 0;
    boolean hasFocus = hasFocus();
    requestFocusInWindow();
    // The selection is cleared only if the view already had focus, so the click that first focuses
    // the view keeps the existing selection.
    if (!inTable && hasFocus) {
      clearSelection();
    }
    // A double press on a row navigates; a double press outside the rows does nothing. Single
    // presses go to openMenu, which only acts on a popup trigger.
    if (e.getClickCount() == 2) {
      if (row < 0) {
        return;
      }
      doubleClicked();
    }
    else {
      openMenu(e);
    }
  }

  /**
   * Listeners are told first, with -1 if nothing is selected. With a menu present and free mode
   * off, a property container opens its property dialog and any other container becomes the new
   * root.
   */
  protected void doubleClicked() {
    int newRoot = getSelectedGuiContainer();
    fireActionPerformed(newRoot);
    if (menu != null && !ProjectCache.instance().isFreeMode()) {
      if (GuiContainerAttributeHelper.isProperty(newRoot)) {
        DialogProperty.openDialog(SwingUtilities.getWindowAncestor(this), getSelectedGuiContainer(), null, dialogContext);
      }
      else {
        setRootNode(newRoot);
      }
    }
  }

  /**
   * Swing reports the popup trigger on press on some platforms and on release on others, so both
   * events go to openMenu.
   */
  public void mouseReleased(MouseEvent e) {
    openMenu(e);
  }

  private void openMenu(MouseEvent e) {
    // Action enablement is recomputed on every press and release, before any menu is shown.
    IndHiVisionGuiActions.instance().calcActionStates();
    if (e.isPopupTrigger() && menu != null) {
      int row = rowAtPoint(e.getPoint());
      // A right-click on an unselected row selects only that row. A right-click inside a multiple
      // selection keeps the selection, so the menu acts on all of it.
      if (row >= 0) {
        int[] selection = getSelectedRows();
        boolean inSelection = false;
        for (int i = 0; i < selection.length; i++) {
          if (selection[i] == row) {
            inSelection = true;
            break;
          }
        }
        if (!inSelection) {
          getSelectionModel().setSelectionInterval(row, row);
        }
      }

      if (menu.hasVisibleItems()) {
        popupMenuOpen = true;
        // The menu is shown on a later turn of the event queue. For right-to-left orientation, x
        // is moved left by the menu width so the menu's right edge sits at the click.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            int px = e.getX();
            if (!menu.getComponentOrientation().isLeftToRight()) {
              px -= menu.getPreferredSize().width;
            }
            menu.show(e.getComponent(), px, e.getY());
          }
        });
      }
    }
  }

//////// Graphics ////////

  public void paint(Graphics g) {
    // The parent is only known once the table is displayed, so registration waits for the first
    // paint. The flag is set even when the parent is not a viewport, so no later attempt is made.
    super.paint(g);
    if (!mouseListenerSet) {
      mouseListenerSet = true;
      Container p = getParent();
      if (p != null && (p instanceof JViewport)) {
        p.addMouseListener(this);
      }
    }
  }

////////// Retrieve objects ////////

  private GuiContainerAttributes getObjectAtRow(int row) {
    // Expects a model row index; a negative index gives null.
    if (row < 0) {
      return null;
    }
    return getListViewTableModel().getObjectAtRow(row);
  }

  /**
   * Takes a model row; the renderer converts view rows before calling it.
   */
  protected int getStatusAtRow(int row) {
    GuiContainerAttributes info = getObjectAtRow(row);
    return info.status;
  }

  protected boolean getStatusChangedAtRow(int row) {
    GuiContainerAttributes info = getObjectAtRow(row);
    return info.statusChanged;
  }

  /**
   * Returns all selected GuiContainers.
   *
   * @return a Vector of Integers. Never null. Empty, if no GuiContainer is
   *         selected or resolved.
   */
  public Vector<Integer> getSelectedGuiContainers() {
    // getSelectedModelRows gives model indexes for getObjectAtRow. Any failure is skipped,
    // including the cast error while the placeholder model is shown, which leaves the result
    // empty.
    Vector<Integer> v = new Vector<Integer>();
    int selection[] = getSelectedModelRows();
    for (int i = 0; i < selection.length; i++) {
      try {
        GuiContainerAttributes info = getObjectAtRow(selection[i]);
        v.add(new Integer(info.guiContainer));
      }
      catch (Exception e) {}

    }
    return v;
  }

  /**
   * Returns the first selected GuiContainer or -1 if nothing is selected.
   *
   * @return a GuiContainer ID or -1.
   */
  public int getSelectedGuiContainer() {
    // Takes the first entry of getSelectedGuiContainers, or -1 when it is empty.
    Vector<Integer> v = getSelectedGuiContainers();
    if (v.size() < 1) {
      return -1;
    }
    return v.firstElement().intValue();
  }

//////// Actions ////////

  /**
   * Handle all actions that were fired from a KeyListener, MouseListener or
   * from the MapEditBaseMenu.
   *
   * @param e the event to be processed
   */
  public void actionPerformed(ActionEvent e) {
    // Handles both menu actions and global actions, because the constructor registers this view
    // with IndHiVisionGuiActions.
    menuProcessor.actionPerformed(e);
  }

//////// Model updating ////////

  private ListViewTableModel getListViewTableModel() {
    // Throws ClassCastException while EmptyListModel or the DefaultTableModel set by release is
    // installed. Callers either catch it or check the model type first.
    return (ListViewTableModel)((NestedTableModel)getModel()).getRealModel();
  }

  private TableModel getRealTableModel() {
    return ((NestedTableModel)getModel()).getRealModel();
  }

  protected void removeFromSelection(int gc) {
    // findSource returns a model index, which must be converted to a view index before the
    // selection model is changed.
    int idx = getListViewTableModel().findSource(gc);
    if (idx >= 0) {
      int viewRow = convertRowIndexToView0(idx);
      getSelectionModel().removeIndexInterval(viewRow, viewRow);
    }
  }

  /**
   * Updates the Model to the passed RemoteEvent.
   *
   */
  public void remoteGuiContainerEvent(final RemoteGuiContainerEvent[] events) {
    // Attributes are fetched from ProjectCache on the calling thread; the list and table updates
    // run later on the event thread.
    final ArrayList<Integer> rowsToRemove = new ArrayList<Integer>();
    final Map<Integer,GuiContainerAttributes> attributeCache
         = ProjectCache.instance().getInfos(events);

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        for (int i = 0; i < events.length; i++) {
          RemoteGuiContainerEvent event = events[i];
          // Action value 0 adds a row and value 1 removes one; other values are ignored. Only
          // direct children of the shown root or of its link target are handled.
          switch (event.action.value()) {
            case 0: // added
              if (!event.isDrawingElement) {
                if (event.parent == rootNode || event.parent == trueRoot) {
                  // Without cached attributes the event is skipped; the break only leaves the
                  // switch, so the loop goes on with the next event.
                  GuiContainerAttributes info = attributeCache.get(new Integer(event.guiContainer));
                  if (info == null)
                    break;
                  // childInfos also grows for hidden containers; the table model only receives
                  // visible ones.
                  childInfos.add(info);
                  ListViewTableModel tm = getListViewTableModel();
                  boolean isVisible = GuiContainerAttributeHelper.isVisible(info.attributeFlags);
                  if (tm != null && isVisible) {
                    tm.guiContainerInserted(event.guiContainer, info);
                  }

                }
              }
              break;

            case 1: // removed
              if (event.parent == rootNode || event.parent == trueRoot) {
                // Removals are collected and applied in one batch after the loop.
                rowsToRemove.add(new Integer(event.guiContainer));
              }
              break;
          }
        }
        if (!rowsToRemove.isEmpty()) {
          handleRemoveEvents(rowsToRemove);
        }
      }
    });
  }


  /**
   * Removes the passed GuiContainers from the selection and from the table model.
   * @param rowsRemoved the IDs of the removed GuiContainers
   */
  private void handleRemoveEvents(ArrayList<Integer> rowsRemoved) {
    // Rows are removed from the selection first, while findSource can still find them; after
    // guiContainersRemoved their indexes are gone.
    ListViewTableModel tm = getListViewTableModel();
    if (tm != null) {
      for (int i = 0; i < rowsRemoved.size(); i++) {
        removeFromSelection(rowsRemoved.get(i));
      }
      tm.guiContainersRemoved(rowsRemoved);

    }

  }

  public void propertyChange(final PropertyChangeEvent e) {
    // Bubble-help property changes are ignored.
    if (e.getPropertyName().equals("ModelContainer.bubbleHelpProperties")) {
      return; // we don't care
    }
    // The instanceof check keeps the cast from failing while the placeholder is shown. The change
    // is forwarded to the model on the event thread.
    final ListViewTableModel tm = getModel() instanceof NestedTableModel ? getListViewTableModel() : null;
    if (tm != null) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          tm.propertyChange(e);
        }
      });
    }
  }

  /**
   * Return the currently used model.
   *
   * @return the model
   */
  public Model getRemoteHiVisionModel() {
    return model;
  }

  /**
   * Set the remote model.
   *
   * @param model the model
   */
  public void setRemoteHiVisionModel(Model model) {
    this.model = model;
  }

//////// Tooltips ////////

  public String getToolTipText(MouseEvent e) {
    // Uses the model row under the mouse and builds the tooltip from its attributes; outside the
    // rows there is no tooltip.
    int row = modelRowAtPoint(e.getPoint());
    if (row < 0)
    {
      return null;
    }
    GuiContainerAttributes attr = getObjectAtRow(row);
    return GuiContainerTooltipHelper.getTooltip(attr);
  }


//////// GuiContainerEditor ////////

  public void setSelectedGuiContainers(List<Integer> selectedGcs) {
    setSelectedGuiContainers(selectedGcs, false);
  }

  /**
   * Selects the GuiContainers with the passed IDs. If the passed list is empty,
   * the selection is cleared.
   *
   * @param selectedGcs a list of GuiContainer IDs.
   * @param scroll whether the selected rows are scrolled into view.
   */
   private void setSelectedGuiContainers(List<Integer> selectedGcs, boolean scroll) {

    // Clears the selection, then checks every model row and selects the view index of each row
    // whose ID is in the list. An empty list leaves the selection cleared. With scroll set, each
    // match is scrolled to in turn, so the last one found ends up visible.
    getSelectionModel().clearSelection();
    TableModel tm = getRealTableModel();
    int rows = tm.getRowCount();
    for (int i = 0 ; i < rows; i ++) {
        // Requires the inner model to be a GuiContainerListViewTableModel.
        int gci = ((GuiContainerListViewTableModel)getRealTableModel()).getGuiContainerAtRow(i);
        Integer gc = new Integer(gci);
        if (selectedGcs.contains(gc)){
            int idx = convertRowIndexToView0(i);
            getSelectionModel().addSelectionInterval(idx, idx);
            Rectangle cell = getCellRect(idx, 0, true);
            if (scroll)
              scrollRectToVisible(cell);
        }
    }
  }

  /**
   * Wraps the single ID and scrolls it into view.
   */
  public void selectAndDisplayGuiContainer(int gc) {
    List<Integer> gcs = new ArrayList<Integer>();
    gcs.add(Integer.valueOf(gc));
    setSelectedGuiContainers(gcs, true);
  }

  /**
   * Returns this component.
   *
   * @return a JComponent.
   */
  public JComponent getComponent() {
    return this;
  }

  /**
   * Returns the last menu position, relative to the top left corner. Used for
   * undockable objects, like references.
   *
   * @return always a Point at -1/-1.
   */
  public Point getLastMenuPosition() {
    return new Point( -1, -1);
  }

  /**
   * Returns the Model this GuiContainerEditor is belonging to.
   *
   * @return a Model object.
   */
  public Model getRemoteModel() {
    return model;
  }

  /**
   * Returns the ID of the root GuiContainer.
   *
   * @return an int.
   */
  public int getRootNode() {
    return rootNode;
  }

  /**
   * A GuiContainer was created by the user and added to the tree. Called for
   * reference objects too.
   *
   * @param newGc a GuiContainer ID.
   *
   */
  public void objectCreatedByUser(int newGc) {
  }

  /**
   * Returns, whether a new GuiContainer can be added as a child of the root
   * GuiContainer of this Editor.
   *
   * @return a boolean.
   */
  public boolean canAddChildren() {
    // False with no root and false when the helper throws; the same pattern guards the other can*
    // checks below.
    if (trueRoot < 0)
    {
      return false;
    }
    try {
      return GuiContainerAttributeHelper.canAddChildren(trueRoot);
    }
    catch(Exception e) {
      return false;
    }
  }

  /**
   * Returns, whether a new GuiContainer can be added.
   *
   * @return a boolean.
   */
  public boolean canCreateNew() {
    if (trueRoot < 0)
    {
      return false;
    }
    try {
      return GuiContainerAttributeHelper.canCreateNew(trueRoot);
    }
    catch(Exception e) {
      return false;
    }
  }

  /**
   * Returns, whether a new Object can be added.
   *
   * @return a boolean.
   */
  public boolean canCreateProperty() {
    if (trueRoot < 0) {
      return false;
    }
    try {
      return ProjectCache.instance().canCreateProperty(trueRoot);
    }
    catch(Exception e) {
      return false;
    }
  }

  /**
   * Returns, whether elements may be removed from within this GuiContainerEditor.
   *
   * @return a boolean.
   */
  public boolean canRemoveChildren() {
    if (trueRoot < 0) {
      return false;
    }
    try {
      return GuiContainerAttributeHelper.canRemoveChildren(trueRoot);
    }
    catch(Exception e) {
      return false;
    }
  }

  /**
   * Switche den Editier-Modus ein oder aus.
   *
   * @param mode a boolean.
   */
  public void setEditMode(boolean mode) {
    editMode = mode;
  }

  /**
   * Returns, whether we are in the editing mode
   *
   * @return a boolean.
   */
  public boolean getEditMode() {
    return editMode;
  }

  /**
   * Tells all registered SelectionChangeListeners about the new selection.
   *
   * @param e the event to be processed
   */
  public void valueChanged(ListSelectionEvent e) {
    // The superclass handles the table's own selection update first. Listeners then get the
    // container IDs, recomputed on every change.
    super.valueChanged(e);
    Vector<Integer> selection = getSelectedGuiContainers();

    for (SelectionChangeListener listener : selectionChangeListeners) {
      listener.selectionChanged(this, selection);
    }
  }

  /**
   * A phantom method. Does nothing.
   */
  public void disablePopupMenu() {
  }

  /**
   * Returns, whether a popup menu is currently opened.
   *
   * @return true, if this ListView has an open popup menu.
   */
  public boolean hasOpenPopupMenu() {
    return popupMenuOpen;
  }

  /**
   * Callback for all kinds of cancelation of a popup menu. The popup menu is
   * marked as closed.
   *
   * @param e the event
   */
  public void popupMenuCanceled(PopupMenuEvent e) {
    popupMenuOpen = false;
  }

  /**
   * Callback for all kinds of closing a popup menu. The popup menu is
   * marked as closed.
   *
   * @param e the event
   */
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    popupMenuOpen = false;
  }

  /**
   * Callback for all kinds of opening a popup menu. Does nothing.
   *
   * @param e the PopupMenuEvent
   */
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
  }

  /**
   * Returns, whether elements of this editor may be added to the editor.
   *
   * @return a boolean.
   */
  public boolean canImportFromSelf() {
    return false;
  }

  /**
   * Returns the title used for exports.
   */
  protected String getExportTitle() {
    // Translated and used as the export subtitle; subclasses may return a real title.
    return "";
  }

  /**
   * The row-to-container lookup that setSelectedGuiContainers needs, together with release.
   */
  interface GuiContainerListViewTableModel extends Releasable {
    int getGuiContainerAtRow(int row);
  }

  /**
   * Keeps one GuiContainerAttributes per model row; sorting is left to the table. getValueAt
   * returns values only from caches and throws DataUnavailableException when one is missing.
   * getValueAtDelayed computes the same columns through uncached lookups and returns null on
   * failure.
   */
  class ListViewTableModel
      extends AbstractTableModel
      implements PropertyChangeListener, DelayedTableModel, GuiContainerListViewTableModel {

    /**
     * Model column indexes; COL_LAST is the column count.
     */
    public final static int COL_TYPE = 0;
    public final static int COL_STATUS = 1;
    public final static int COL_NAME = 2;
    public final static int COL_VALUE = 3;
    public final static int COL_STATUSREASON = 4;
    public final static int COL_LAST = 5;

    /**
     * Each call on this list is synchronized, since rows are changed by event handlers and read
     * during rendering.
     */
    private List<GuiContainerAttributes> rows = Collections.synchronizedList(new ArrayList<GuiContainerAttributes>());
    private String filterPropertyTypeName;
    private boolean showDescription;
    private ImageIcon statusIcon[];

    /**
     * Remembers the model index a container had when it was removed, so that re-adding puts it
     * back there. Entries stay in the map for the life of the model.
     */
    private Map<Integer,Integer> rowPositionCache = new HashMap<Integer,Integer>();

    /**
     * Registers with UserPrefs, so every model must be released to remove that listener.
     */
    public ListViewTableModel (int root, GuiContainerAttributes childInfos[], String filterPropertyTypeName, boolean showDescription) {
      this.showDescription = showDescription;
      this.filterPropertyTypeName = filterPropertyTypeName;
      getStatusIcons();
      UserPrefs.instance().addPropertyChangeListener(this);
      for (int i = 0; i < childInfos.length; i++) {
        GuiContainerAttributes info = childInfos[i];
        rows.add(info);
      }
    }

    public boolean showDescription() {
      return showDescription;
    }

    public void release(ReleaseContext context) {
      UserPrefs.instance().removePropertyChangeListener(this);
    }

    public GuiContainerAttributes getObjectAtRow(int row) {
      return rows.get(row);
    }

    public int getGuiContainerAtRow(int row) {
      GuiContainerAttributes attr = getObjectAtRow(row);
      return attr.guiContainer;
    }

    /**
     * The array index is the status value: 0 no status, 1 unavailable, 2 ok, 3 warning, 4 error.
     * Status values must lie in 0..4. It is reloaded when the icon theme preference changes.
     */
    private void getStatusIcons() {
      if (statusIcon == null) {
        statusIcon = new ImageIcon[5];
      }
      // The theme string is used as a path prefix; a theme "x/" gives "x/general/ok.png".
      String it = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
      Iconkit ik = Iconkit.instance();
      statusIcon[0] = new ImageIcon(ik.getImageScaled(it + "general/nostatus.png", ICON_SIZE, ICON_SIZE), "5 - NoStatus");
      statusIcon[1] = new ImageIcon(ik.getImageScaled(it + "general/unavailable.png", ICON_SIZE, ICON_SIZE), "4 - Unavailable");
      statusIcon[2] = new ImageIcon(ik.getImageScaled(it + "general/ok.png", ICON_SIZE, ICON_SIZE), "1 - Ok");
      statusIcon[3] = new ImageIcon(ik.getImageScaled(it + "general/warning.png", ICON_SIZE, ICON_SIZE), "2 - Warning");
      statusIcon[4] = new ImageIcon(ik.getImageScaled(it + "general/error.png", ICON_SIZE, ICON_SIZE), "3 - Error");
    }

    // implementation of AbstractTableModel

    @Override
    public Class getColumnClass(int columnIndex) {
      // Type and status cells are icons, and the name column uses AlphaNumericCompareData so it
      // sorts by that comparison. All other columns are strings.
      if (columnIndex == COL_TYPE || columnIndex == COL_STATUS) {
        return ImageIcon.class;
      }
      else if (columnIndex == COL_NAME ) {
        return AlphaNumericCompareData.class;
      }
      return String.class;
    }

    @Override
    public int getColumnCount() {
      return COL_LAST;
    }

    @Override
    public String getColumnName (int columnIndex) {
      Translator tl = Translator.instance();
      switch (columnIndex) {
        case COL_STATUS:
          return tl.getTranslation("STATUS");
        case COL_TYPE:
          return tl.getTranslation("TYPE");
        case COL_NAME:
          // The name column's header switches to the description title when descriptions are
          // shown.
          return  showDescription ? tl.getTranslation("DESCRIPTION") : tl.getTranslation("NAME");
        case COL_VALUE:
          return tl.getTranslation("VALUE");
      case COL_STATUSREASON:
        return tl.getTranslation("STATUS_REASON_SHORT");
      default:
          return "Huh?";
      }
    }

    @Override
    public int getRowCount() {
      return rows.size();
    }

    @Override
    public Object getValueAt (int rowIndex, int columnIndex)
        throws DataUnavailableException
     {
      GuiContainerAttributes info = rows.get(rowIndex);
      switch (columnIndex) {
        case COL_TYPE:
            // A non-null row object makes getIcon use only cached images and throw
            // DataUnavailableException instead of building one.
            return getIcon(info.image, info.symbol, info.guiContainer, new Integer(info.guiContainer));
        case COL_STATUS:
            return statusIcon[info.status];
        case COL_NAME:
          try {
            int parent = ProjectCache.instance().getParentGuiContainer(info.guiContainer);
            String s;
            String label = info.label;
            if (GuiContainerAttributeHelper.isConnection(parent)) {
              String ipAddr = info.ipAddress;
              if (!GuiContainerAttributeHelper.isIpDevice(info.guiContainer) && GuiContainerAttributeHelper.isInIpDevice(info.guiContainer)) {
                label = ipAddr + " - " + label;
              }
              else if (GuiContainerAttributeHelper.isIpDevice(info.guiContainer)) {
                label = ipAddr;
              }
            }
            // Description mode uses the raw description, without the address text.
            s = showDescription ? getCachedTranslation(info.description, info.guiContainer) : getCachedTranslation(label, info.guiContainer);
            return new CachedAlphaNumericCompareData(s);
          }
          catch (NoSuchGuiContainerException ex) {
            // A missing container is logged and falls out of the switch to the status icon
            // returned after it.
            Logger.getLogger(ListView.class.getName()).log(Level.SEVERE, null, ex);
          }
          break;
        case COL_VALUE:
            // The literal "-" is shown as it is; other values are translated.
            return info.value.equals("-")?"-":getCachedTranslation(info.value, info.guiContainer);
        case COL_STATUSREASON:
            // A reason is only shown for statuses above 2, the warning and error icons; others
            // show "-".
            boolean showTooltip = info.status > 2;
            return showTooltip ? getCachedTranslation(info.statusReason, info.guiContainer) : "-";
        default:
            return "?";
      }
       return statusIcon[info.status];
    }

    /**
     * When the translator has no cached text for the token, it throws DataUnavailableException
     * carrying the row object rather than returning untranslated text.
     */
    private String getCachedTranslation(String token, Object rowObject)
        throws DataUnavailableException {
      String s = Translator.instance().getCachedTranslation(token);
      if (s == null) {
          throw new DataUnavailableException(rowObject);
      }
      return s;
    }

    /**
     * getIcon with a null row object builds and caches the combined image. The status column
     * yields null here, and the name column uses the plain label without address text. Any
     * exception yields null.
     */
    public Object getValueAtDelayed(int rowIndex, int columnIndex, Object rowObject) {
      try
      {
        GuiContainerAttributes info = rows.get(rowIndex);
        switch (columnIndex) {
          case COL_TYPE:
              ImageIcon icon = getIcon(info.image, info.symbol, info.guiContainer, null);
              return icon;
          case COL_STATUS:
              return null;
          case COL_NAME:
              String s =  showDescription ? Translator.instance().getTranslation(info.description) :
                                  Translator.instance().getTranslation(info.label);
              return new AlphaNumericCompareData(s);
          case COL_VALUE:
              return info.value.equals("-")?"-":Translator.instance().getTranslation(info.value);
          case COL_STATUSREASON:
              return info.status > 2 ? Translator.instance().getTranslation(info.statusReason) :
                                 "-";
          default:
              return null;
        }
      }
      catch (Exception ex)
      {
         return null;
      }
    }

    @Override
    public boolean isCellEditable (int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Linear scan that returns the first matching model index or -1; null rows are skipped.
     */
    public int findSource (int gc) {
      for (int i = 0; i < rows.size(); i++) {
        GuiContainerAttributes info = rows.get(i);
        if (info != null && info.guiContainer == gc) {
          return i;
        }
      }
      return -1;
    }

    // implements PropertyChangeListener for GuiContainer and UserPrefs

    public void propertyChange (final PropertyChangeEvent e) {
      // Parent changes are ignored.
      if (e.getPropertyName().equals("GuiContainer.parent")) {
        return;
      }

      // Changing the device-symbol preference clears all icons, a theme change reloads the status
      // icons, and status color changes repaint every row. Execution then goes on to the
      // per-container part, which returns when the source is not an Integer.
      if (e.getPropertyName().equals(UserPrefs.PROPERTY_SHOWDEVICESYMBOL)) {
        clearAllIcons();
      }
      else if (e.getPropertyName().equals(UserPrefs.PROPERTY_ICONTHEME)) {
        getStatusIcons();
        fireTableRowsUpdated(0, rows.size());
      }
      else if (e.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_BG_BASE)
             || e.getPropertyName().startsWith(UserPrefs.PROPERTY_STATUSCOLOR_FG_BASE)) {
        fireTableRowsUpdated(0, rows.size());
      }

      Integer gc;
      int idx;
      try {
        // Container changes carry the container ID as an Integer source. Any other source fails
        // the cast here and ends the handler.
        gc = (Integer)e.getSource();
        idx = findSource(gc.intValue());
      }
      catch (Exception ex) {
        return;
      }
      if (idx < 0) {
        return;
      }
      // Only image-related properties drop the cached icon.
      if (iconChangeRequired(e)) {
        icons.remove(gc);
      }
      try {
        // The row is replaced with fresh attributes from ProjectCache and repainted; an unknown
        // container leaves it as it is.
        rows.set(idx, ProjectCache.instance().getInfo(gc.intValue()));
        fireTableRowsUpdated(idx, idx);
      }
      catch (NoSuchGuiContainerException e1) {
      }
    }

    public void guiContainerInserted(int guiContainer, GuiContainerAttributes info) {
      // Uses the same filter as construction: null or empty accepts everything, otherwise
      // propertyTypeName must match exactly.
      if (filterPropertyTypeName==null || filterPropertyTypeName.length()==0 || info.propertyTypeName.equals(this.filterPropertyTypeName)) {
        int idx;
        // A container already in the list is not inserted twice.
        if (findSource(info.guiContainer) < 0) {

          // reinsert at the position the container had before it was removed
          Integer i = rowPositionCache.get(guiContainer);
          // A container removed at index 3 that returns while the list has 2 rows goes to index 2,
          // the end. A container never removed also goes to the end.
          idx  = i == null ? rows.size() : Math.min(i.intValue(), rows.size());
          rows.add(idx, info);
          // The row is already in the list; only the insertion event is posted to a later turn of
          // the event thread.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              fireTableRowsInserted(idx, idx);
            }
          });
        }
      }
    }

    /**
     * Each ID is looked up again after earlier removals. Removing rows 1 and 4 therefore records 1
     * and then 3, because the former row 4 has moved up. The deletion events are posted later, one
     * per row in that order.
     */
    public void guiContainersRemoved(ArrayList<Integer> guiContainers) {
      if (!guiContainers.isEmpty()) {
        final List<Integer> removedRows = new ArrayList<Integer>();
        for (int i = 0; i < guiContainers.size(); i++) {
          Integer id = findSource(guiContainers.get(i).intValue());
          if (id != -1) {
            int idx = id == null ? rows.size() : id.intValue();
            rowPositionCache.put(guiContainers.get(i),idx);
            rows.remove(idx);
            removedRows.add(idx);
          }
        }
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            for (Integer r : removedRows) {
              fireTableRowsDeleted(r.intValue(), r.intValue());
            }
          }
        });
      }
    }
  } // class ListViewTableModel

  /**
   * The base image is the container image, or its symbol when the device-symbol preference is on.
   * If the link flag or init state cannot be read, they stay false and NORMAL. With the
   * operational state and VLAN membership, these are passed to IconUtils, which fills the two
   * lists.
   */
  private void addToImageNames(List unshadedImages, List shadedImages, String image, String symbol, GuiContainerAttributes info) {
    boolean showSymbol = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWDEVICESYMBOL);

    String baseImg = GuiContainerImpl.getImageName(image);

    if (showSymbol) {
      baseImg = GuiContainerImpl.getImageName(symbol);
    }

    boolean isLink = false;
    int reloadState = Device.InitState.NORMAL.ordinal();
    try {
        isLink = GuiContainerAttributeHelper.isLinkFlag(info.attributeFlags);
        reloadState = info.initializingState;
    } catch (Exception e) {
        // keep the defaults if the attributes cannot be read
    }
    // operState is used as an ordinal into OperationalState and must lie within its range.
    Device.OperationalState operState = Device.OperationalState.values()[info.operState];
    boolean isInSelectedVlan = VlanHelper.isInSelectedVlan(info.vlanIds, selectedVlanId);
    IconUtils.addToImageNameList(unshadedImages, shadedImages, baseImg, isLink, reloadState, operState, isInSelectedVlan);
  }

  /**
   * Returns an icon from the passed image name.
   *
   * @param image an image path.
   * @return an ImageIcon.
   */
  protected synchronized ImageIcon getIcon(String image, String symbol, int guiContainer, Object rowObject)
      throws DataUnavailableException {
    // The cache is keyed only by container ID, so image and symbol only matter on a cache miss.
    Integer gc = new Integer(guiContainer);
    ImageIcon icon = icons.get(gc);
    if (icon == null) {
      GuiContainerAttributes info = null;
      try {
        info = ProjectCache.instance().getInfo(guiContainer);
      }
      catch (NoSuchGuiContainerException e) {}
      // An unknown container throws even on the delayed path; getValueAtDelayed catches this and
      // returns null.
      if (info == null) {
        throw new DataUnavailableException(rowObject);
      }

      List unshadedImages = new ArrayList();
      List shadedImages = new ArrayList();
      addToImageNames(unshadedImages, shadedImages, image, symbol, info);
      // This renamed string is only used as the icon's description, prefixed with the operational
      // state name.
      image = Device.OperationalState.values()[info.operState].name()+"_"+image;

      Image img = null;
      // A non-null row object means the getValueAt path, which accepts only an already-cached
      // combined image and throws otherwise, caching nothing. The delayed path builds the image.
      if (rowObject != null) {
        img = Iconkit.instance().getCombinedCachedScaledImage(unshadedImages, shadedImages, ICON_SIZE, ICON_SIZE);
        if (img == null) {
          throw new DataUnavailableException(rowObject);
        }
      } else {
        img = Iconkit.instance().getCombinedScaledImage(unshadedImages, shadedImages, ICON_SIZE, ICON_SIZE);
      }
      icon = new ImageIcon(img, image);
      // Both paths reuse the stored icon until clearAllIcons, a new root or an image-related
      // property change removes it.
      icons.put(gc, icon);
    }
    return icon;
  }


  /**
   * Property names whose change alters a row's icon; all other changes keep the cached icon.
   */
  protected static boolean iconChangeRequired(PropertyChangeEvent e)
  {
    return e.getPropertyName().equals("GuiContainer.image") ||
      e.getPropertyName().equals("GuiContainer.symbol") ||
      e.getPropertyName().equals("GuiContainer.vlans") ||
      e.getPropertyName().equals("Device.OperState") ||
      e.getPropertyName().equals("Device.initializing");
  }

  /**
   * Export the List contents
   **/
  public void export(ExportFormat exf, File outputFile){
      // The title comes from rootNode, not trueRoot. An unknown root prints the stack trace and
      // exports nothing.
      try {
      //Get rootNode Label
      String name = ProjectCache.instance().getInfo(rootNode).label;

      ExportHelper.exportSimpleTableDocument(Locale.getDefault(), outputFile, exf, Translator.instance().getTranslation(name),
                Translator.instance().getTranslation(getExportTitle()), this);

    } catch (NoSuchGuiContainerException ex) {
      ex.printStackTrace();
    }
  }

  public ExportFormat[] getSupportedFormats() {
    return ExportHelper.getDefaultListExportFormats();
  }

  /**
   * Sets the VLAN to highlight and rebuilds the icons.
   */
  public void setSelectedVlan(int vlanId) {
    // The field changes at once; the icons are cleared on the event thread, and the next rendering
    // rebuilds them with the new VLAN.
    selectedVlanId = vlanId;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        clearAllIcons();
      }
    });
  }

  /**
   * Clears the cache and repaints every row. While no ListViewTableModel is installed, the cast
   * error is ignored.
   */
  protected void clearAllIcons() {
    icons.clear();
    try {
      AbstractTableModel tm = (AbstractTableModel)getRealTableModel();
      tm.fireTableRowsUpdated(0, tm.getRowCount());
    }
    catch (Exception e) {}
  }

  /**
   * A placeholder with one translated header and one translated message row; it is neither
   * Releasable nor nested.
   */
  public static class EmptyListModel extends AbstractTableModel {
    private String title;
    public EmptyListModel(String title) {
      this.title = title;
    }
    @Override
    public String getColumnName(int col) {
      return Translator.instance().getTranslation(title);
    }
    public int getColumnCount() {
      return 1;
    }
    public int getRowCount() {
      return 1;
    }
    public Object getValueAt(int rowIndex, int columnIndex) {
      return Translator.instance().getTranslation("THIS_LIST_IS_EMPTY");
    }
  }

  /**
   * A TableCellRenderer that colors unselected rows according to their status
   * and the user preferences, and formats icons, numbers, addresses, dates
   * and booleans.
   */
  public class ListViewCellRenderer extends DefaultTableCellRenderer {
    /**
     * Defaults captured at construction are restored for rows without a status color. This is
     * needed because colors set on this renderer persist into the following cells.
     */
    private Color defaultBg = getBackground();
    private Color defaultFg = getForeground();
    /**
     * Two fixed decimals, so 3.14159 is shown as "3.14".
     */
    private DecimalFormat formatter = new DecimalFormat("0.00");
    private DateFormat dateFormat = DateTimeFormatter.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
    /**
     * One check box is reused for every Boolean cell.
     */
    private JCheckBox checkBox = new JCheckBox();
    private boolean treatNullAsBooleanFalse;

    public ListViewCellRenderer() {
      this(false);
    }

    public ListViewCellRenderer(boolean treatNullAsBooleanFalse) {
      this.treatNullAsBooleanFalse = treatNullAsBooleanFalse;
    }

    public Component getTableCellRendererComponent (JTable table, Object value,
        boolean isSelected, boolean hasFocus,
        int row, int column) {
      Object originalValue = value;
      // With the flag set, null becomes false so the Boolean branch draws it, unchecked and
      // disabled because originalValue is still null.
      if (treatNullAsBooleanFalse && value == null) {
        value = false;
      }

      // Status colors apply only to unselected rows. The view row is converted to a model row to
      // look up its status.
      if (!isSelected) {
        row = convertRowIndexToModel0(row);
        boolean statusChanged = ListView.this.getStatusChangedAtRow(row);
        int status = getStatusAtRow(row);

        boolean colorForOk = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_COLORFOROK);
        // This is true exactly when the status changed and is not 0. Status 2 that changed is
        // colored; status 3 that did not change is not.
        boolean statusColorVisible = (status != 2 || colorForOk || statusChanged)
            && status != 0
            && statusChanged;
        // The status value indexes the foreground and background color preference arrays.
        Color statusColorFg = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[status]);

        if (statusColorVisible) {
          Color statusColorBg = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[status]);
          setBackground(statusColorBg);
          setForeground(statusColorFg);
        } else {
          setBackground(defaultBg);
          // Status 0 rows keep the default background but take the status foreground.
          if (status == 0 ) {
            setForeground(statusColorFg);
          }
          else {
            setForeground(defaultFg);
          }
        }
      }

      Component renderer = super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column);

      // Follows the table's orientation so right-to-left layouts align the same way.
      setComponentOrientation(table.getComponentOrientation());

      // Icon cells are centered and show no text.
      if (value instanceof Icon) {
        JLabel r = (JLabel)renderer;
        r.setHorizontalAlignment(SwingConstants.CENTER);
        r.setIcon((Icon)value);
        r.setText(null);
      }
      else if (value instanceof Integer) {
        JLabel r = (JLabel)renderer;
        if (value == null) {
          r.setText("-");
        }
        else {
          r.setText(""+value);
        }
        r.setHorizontalAlignment(SwingConstants.RIGHT);
        r.setIcon(null);
      }
      else if (value instanceof InetSocketAddress) {
        InetSocketAddress ina = (InetSocketAddress)value;
        StringBuffer bf = new StringBuffer();
        String ha = ina.getAddress().getHostAddress();
        if (!ha.equals("0.0.0.0")) {
          bf = new StringBuffer(ha);
        }
        int port = ina.getPort();
        if (port > 0 && port != 161) {
          bf.append(":");
          bf.append(port);
        }
        JLabel r = (JLabel)renderer;
        r.setText(bf.toString());
        r.setHorizontalAlignment(SwingConstants.LEFT);
        r.setIcon(null);
      }
      else if (value instanceof Double) {
        JLabel r = (JLabel)renderer;
        Double d = (Double)value;
        // NaN is shown blank; other values use two decimals.
        if (d.isNaN()) {
          r.setText("");
        }
        else {
          r.setText(formatter.format(value));
        }
        r.setHorizontalAlignment(SwingConstants.RIGHT);
        r.setIcon(null);
      }
      else if (value instanceof java.util.Date) {
        JLabel r = (JLabel)renderer;
        java.util.Date date = (Date)value;
        // A date at Long.MIN_VALUE is shown blank; others use the short date and time format.
        if (date.getTime() == Long.MIN_VALUE) {
          r.setText("");
        }
        else {
        r.setText(dateFormat.format(date));
        }
        r.setHorizontalAlignment(SwingConstants.LEFT);
        r.setIcon(null);
      }
      else if (value instanceof Boolean) {
        // The check box takes the status colors set on the label above and is disabled for an
        // original null.
        checkBox.setEnabled(originalValue != null);
        Boolean b = (Boolean)value;
        checkBox.setSelected(b.booleanValue());
        checkBox.setBackground(getBackground());
        checkBox.setForeground(getForeground());
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        renderer = checkBox;
      }
      else {
        // Any other value shows its string form, and null shows as empty.
        JLabel r = (JLabel)renderer;
        r.setText(""+(value == null ? "" : value));
        r.setHorizontalAlignment(SwingConstants.LEADING);
        r.setIcon(null);
      }
      return renderer;
    }
  }


    /**
     * Saves the selected container IDs and the sort list under "selection" and "sortList"; the
     * restore method reads the same keys.
     */
    @Override
    public void saveVolatileFolderSettings(Map storage) {
        List<Integer> selection = getSelectedGuiContainers();
        storage.put("selection", selection);
        storage.put("sortList", getSortList());
    }

    @Override
    public void restoreVolatileFolderSettings(Map storage) {
        // The selection is restored by container ID, so it does not depend on row order; missing
        // keys are skipped.
        List<Integer> selection = (List<Integer>)storage.get("selection");
        if (selection != null) {
            setSelectedGuiContainers(selection);
        }

        List<SortInfo> sortList = (List<SortInfo>)storage.get("sortList");
        if (sortList != null) {
            setSortList(sortList);
        }
    }
  @Override
  public List<String> getMulticonfigFocusTags() {
    // Returns a new empty list on every call.
    return new ArrayList<String>();
  }
}
