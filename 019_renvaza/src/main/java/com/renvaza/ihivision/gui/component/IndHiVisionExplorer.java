/*
 * Builds the main explorer panel: a split pane with a VLAN selector, a domains view, a tree view
 * and a zoom panner on one side, and on the other a tab book with scan and identification progress
 * bars below it. The tab book's pages are the map, plain list, device, port, connection, property,
 * optional security status and PoeList views, and only one of them exists at a time. Picking a
 * node in the tree makes it the current node. setCurrentNode then saves the old node's tab and
 * zoom to the remote project and the editor's volatile state to an in-memory map, points the
 * active page at the new node, restores that node's settings and records the step in a
 * back/forward history. Focus, mouse-press and selection events record the last focused view, and
 * that view decides which editor gets forwarded global actions, whose selection goes to listeners
 * and what the action-state query reports.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.ProgressWaitDialog;
import com.renvaza.common.components.tabbook.AbstractTabBookModel;
import com.renvaza.common.components.tabbook.JTabBook;
import com.renvaza.common.draw.util.Clipboard;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.GuiExecutorPool;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ActionStateInfoProvider;
import com.renvaza.ihivision.gui.common.ActionStateInfos;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.common.IndHiVisionGuiActionStateInfoConstants;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.RemoteHiVisionModelHolder;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.model.Model;
import com.renvaza.ihivision.model.corba.project.ConnectionInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;
import com.renvaza.ihivision.model.corba.project.MonitoredState;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.PortType;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.TabPresets;
import com.renvaza.ihivision.undo.UndoBackgroundImage;
import com.renvaza.ihivision.utils.IndHiVisionImageFileChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel is its own listener for tree, page, focus, mouse, tab and action events. The
 * constructor registers it with the IndHiVisionGuiActions singleton as action listener and state
 * provider, and release removes both registrations.
 */
public class IndHiVisionExplorer extends JPanel implements TreeSelectionChangeListener, PropertyChangeListener,
      SelectionChangeListener, FocusListener, ChangeListener, RemoteHiVisionModelHolder, ActionListener, MouseListener,
      ActionStateInfoProvider, IndHiVisionGuiActionStateInfoConstants, Releasable, ReleaserDelegator,
      EditModeInfoListener {

   /**
    * Property fired by setRootNode, carrying the old and new root ids.
    */
   public static final String PROPERTY_ROOTNODE = "rootNode";

   /**
    * Property fired at the end of each effective setCurrentNode call, carrying the old and new
    * node ids.
    */
   public static final String PROPERTY_CURRENTNODE = "currentNode";

   /**
    * Receivers of fireSelectionChange. addSelectionChangeListener skips a listener that is already
    * in the list, and release clears the list.
    */
   private final Vector<SelectionChangeListener> selectionChangeListeners = new Vector<SelectionChangeListener>();

   /**
    * -1 until setRootNode is first called.
    */
   private int rootNode = -1;

   /**
    * The node all pages show. -1 means no node yet; setCurrentNode ignores negative ids and the id
    * it already holds.
    */
   private int currentNode = -1;

   /**
    * Visited nodes in order. The entry at historyIndex - 1 is the current one and entries from
    * historyIndex on are forward steps.
    */
   private final Vector<HistoryEntry> history = new Vector<HistoryEntry>();

   /**
    * Count of entries up to and including the current one. After visiting A, B and C it is 3;
    * back() lowers it to 2 and shows entry 1, which is B.
    */
   private int historyIndex = 0;

   /**
    * Handed to the tree and to every page built later, and pushed to the focused editor when it
    * changes.
    */
   private Model model;

   /**
    * Recreated by every setRootNode call, so a new root starts with no built pages.
    */
   private ExplorerTabBookModel tabbookModel;

   /**
    * Starts true and is changed only by processCBData. Pages built later read it when they are
    * created.
    */
   private boolean editMode = true;

   /**
    * Ordinals double as tab indexes. The security status tab may be left out, so PoeList is
    * resolved by position instead (see createComponent).
    */
   private enum Tabs {
      Map, List, DeviceList, PortList, ConnectionList, PropertyList, SecurityStatus, PoeList
   }

   /**
    * Set only by newFocusOwner. It picks the editor for getActiveEditor, action forwarding,
    * isOnTrashMap and canDraw.
    */
   private Component lastFocusOwner;

   /**
    * Owns the tree, the panner and the editor of the current page. Pages are added and removed as
    * the tab book swaps them, and the dialog context is merged with it.
    */
   private final ReleaseSupport releaseSupport = new ReleaseSupport(this);

   /**
    * Passed to the constructor of every view so that dialogs they open share this panel's release
    * support.
    */
   private final IhvDialogContext dialogContext;

   /**
    * Volatile editor state: node id, then editor class, then key/value map. It is filled by
    * saveEditorState and read by restoreEditorState, and lives only in memory.
    */
   private final Map<Integer, Map<Class, Map<String, Object>>> stateStorage = new HashMap<Integer, Map<Class, Map<String, Object>>>();

   private JProgressBar scanProgressBar;

   private JProgressBar identificationProgressBar;

   private JPanel progressBarsPanel;

   /**
    * -1 stands for all VLANs; updateVlanId shows the translated ALL_VLANS text for it. Other
    * values are VLAN ids picked in selectVlan.
    */
   private int vlanId = -1;

   /**
    * Also forwarded to the domains view by setAppletMode.
    */
   private boolean appletMode;

   /**
    * Supplies the tab labels and builds a tab's page on demand. When a new page is requested, the
    * old page's editor is saved, released and cleared from its tab slot, so at most one page
    * exists at a time.
    */
   class ExplorerTabBookModel extends AbstractTabBookModel {

      /**
       * Label keys indexed by tab position, with length 8 or 7 depending on the security status
       * switch.
       */
      private final String[] tabs;

      /**
       * Last page returned by getComponent; actionPerformed forwards actions to it.
       */
      private JComponent currentPage;

      public ExplorerTabBookModel() {
         // Tabs has 8 values. Without the security status screen the array has 7 slots, and the
         // POE label lands in slot 6, the SecurityStatus ordinal, which is then never assigned.
         int lastTabIdx = Tabs.values().length;
         if (!IndHiVisionConstants.SUPPORTS_SECURITY_STATUS_SCREEN.getBoolean()) {
            lastTabIdx--;
         }
         // Labels are stored by Tabs ordinal, so a tab index in the book equals the ordinal used
         // everywhere else in this class; only the PoE tab, always the last one, comes one below
         // its ordinal where the security status tab is left out.
         tabs = new String[lastTabIdx];
         tabs[Tabs.Map.ordinal()] = "MAP";
         tabs[Tabs.List.ordinal()] = "LIST";
         tabs[Tabs.PortList.ordinal()] = "PORTS";
         tabs[Tabs.ConnectionList.ordinal()] = "CONNECTIONS";
         tabs[Tabs.DeviceList.ordinal()] = "DEVICES";
         tabs[Tabs.PropertyList.ordinal()] = "PROPERTIES";
         if (IndHiVisionConstants.SUPPORTS_SECURITY_STATUS_SCREEN.getBoolean()) {
            tabs[Tabs.SecurityStatus.ordinal()] = "CATEGORYPROPERTIES";
         }
         // With security status: 8 slots, POE at index 7 (its ordinal). Without it: 7 slots, POE
         // at index 6.
         tabs[lastTabIdx - 1] = "POE";
      }

      public JComponent getCurrentPage() {
         return currentPage;
      }

      /**
       * Restores zoom and the editor's volatile state without touching the selected tab (false),
       * then reports the page's current selection as if the page had raised it.
       */
      public void tabReady(Component page, int index) {
         restoreFolderSettings(false);
         selectionChanged(page, getSelection());
      }

      /**
       * The order matters. The outgoing editor is fetched and its settings saved while it is still
       * the tab book's current page. Then it is released and its tab slot set to null, and only
       * then is the new page built and registered for release.
       */
      @Override
      public JComponent getComponent(int index) {
         GuiContainerEditor editor = getActiveTabPage();
         // Read before any release so the slot of the outgoing page is still known; a negative
         // index skips clearing the slot.
         int oldIndex = tabbook.getIndexOf(tabbook.getCurrentPage());
         saveFolderSettings(false);
         if (editor != null) {
            releaseComponent(editor);
            if (oldIndex >= 0) {
               tabbook.setComponentAt(oldIndex, null);
            }
         }
         currentPage = createComponent(index);
         releaseSupport.addReleasable(getEditorFromPage(currentPage));
         return currentPage;
      }

      /**
       * A MapView is wired to the shared panner, so the panner is released with it. The editor is
       * also dropped from releaseSupport so a later release does not reach it again.
       */
      private void releaseComponent(GuiContainerEditor editor) {
         if (editor instanceof MapView) {
            panner.release(ReleaseContext.NORMAL);
         }
         editor.release(ReleaseContext.NORMAL);
         releaseSupport.removeReleasable(editor);
      }

      /**
       * Mouse presses and releases on the scroll pane itself, outside the list's own area, are
       * passed on to the list view. The root node is set after the listener is wired.
       */
      private JScrollPane createScroller(final ListView listView, int rootNode) {
         JScrollPane ls = new JScrollPane(listView);
         ls.getViewport().setBackground(Color.white);
         ls.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
               listView.mousePressed(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
               listView.mouseReleased(e);
            }
         });
         listView.setRootNode(rootNode);
         return ls;
      }

      /**
       * The usage log records the resolved tab name. Every branch sets c and then localizes it,
       * and the page is returned hidden.
       */
      public JComponent createComponent(int index) {
         JComponent c = null;
         // index is a Tabs ordinal, but for the last tab, which is always the PoE list.
         Tabs tab = index == tabs.length - 1 ? Tabs.PoeList : Tabs.values()[index];
         ProjectCache.safeAddUsageLog("gui.view.tab", "tab=" + tab);
         switch (tab) {
         case Map:
            MapView mapView = new MapView(dialogContext);

            // actionPerformed forwards actions to the focused page, so the map is taken off the
            // global action dispatcher.
            IndHiVisionGuiActions.instance().removeActionListener(mapView);
            mapView.setEditMode(editMode);
            JScrollPane mapScroller = new JScrollPane(mapView);
            mapScroller.getHorizontalScrollBar().setUnitIncrement(SCROLLBAR_INCREMENT);
            mapScroller.getVerticalScrollBar().setUnitIncrement(SCROLLBAR_INCREMENT);
            mapScroller.getViewport().setBackground(mapView.getBackground());
            // The shared panner now follows this map's scroll pane, and the map gets the panner
            // back for zoom updates.
            panner.setScrollPane(mapScroller);
            mapView.setPanner(panner);
            // Root-node and zoom changes from the map arrive in propertyChange and its selections
            // in selectionChanged.
            mapView.addPropertyChangeListener(IndHiVisionExplorer.this);
            mapView.addSelectionChangeListener(IndHiVisionExplorer.this);
            // Pages always open on the current node, not on rootNode.
            mapView.setRootNode(currentNode);
            mapView.addFocusListener(IndHiVisionExplorer.this);
            mapView.addMouseListener(IndHiVisionExplorer.this);
            mapView.setRemoteHiVisionModel(model);
            c = mapScroller;
            break;
         case List:
            // Empty filter type and no description column.
            ListView listView = createListView("", false);
            c = createScroller(listView, currentNode);
            break;
         case PortList:
            PortListView portListView = createPortListView();
            c = createScroller(portListView, currentNode);
            break;
         case ConnectionList:
            ConnectionListView connectionListView = createConnectionListView();
            c = createScroller(connectionListView, currentNode);
            break;
         case DeviceList:
            // The device list is not wrapped in a scroll pane, so getCurrentScrollPosition yields
            // (0, 0) for it.
            SimpleDeviceListView deviceListView = createDeviceListView();
            deviceListView.setRootNode(currentNode);
            c = deviceListView;
            break;
         case PropertyList:
            PropertyListView propertyListView = createPropertyListView();
            propertyListView.setRootNode(currentNode);
            c = propertyListView;
            break;
         case SecurityStatus:
            ConfCategoryListView categoryListView = createConfCategoryListView();
            categoryListView.setRootNode(currentNode);
            c = categoryListView;
            break;
         case PoeList:
            PoeListView poeListView = createPoeListView();
            poeListView.setRootNode(currentNode);
            c = poeListView;
            break;
         }
         Translator.instance().localizeComponent(c);
         // The page is handed back invisible.
         c.setVisible(false);
         return c;
      }

      public String[] getTabLabels() {
         return tabs;
      }
   }

   /**
    * One history step: the node id, the viewport position and the editor selection. setCurrentNode
    * fills in the position and selection of the last entry when leaving that node, so the fields
    * are mutable.
    */
   class HistoryEntry {
      public int gc;

      public Point pos;

      public List<Integer> selection;

      public HistoryEntry(int gc, Point pos, List<Integer> selection) {
         set(gc, pos, selection);
      }

      public void set(int gc, Point pos, List<Integer> selection) {
         this.gc = gc;
         this.pos = pos;
         this.selection = selection;
      }
   }

   /**
    * Zoom control in the left panel's dock. It is shared by whichever MapView is current and shown
    * only while the Map tab is selected.
    */
   private Panner panner;

   private JPanel pannerDock;

   private JPanel pannerPanel;

   private JToolBar pannerToolBar;

   private JSplitPane splitter;

   private JTabBook tabbook;

   private JPanel leftPanel;

   private JPanel viewsPanel;

   private JScrollPane treeScroller;

   private JScrollPane domainsScroller;

   private TreeView treeView;

   private DomainsView domainsView;

   /**
    * Pixel unit increment for both scroll bars of the map page.
    */
   public static final int SCROLLBAR_INCREMENT = 32;

   private JPanel labelPannel;

   private JButton selectVlanButton;

   private JButton refreshVlanButton;

   /**
    * The dialog context must be merged before initComponents, because the tree and domains views
    * are built there with it. After that, views and tab book report focus, mouse, selection and
    * tab changes back to this panel.
    */
   public IndHiVisionExplorer(IhvDialogContext context) {
      setName("IHIVISION_EXPLORER");
      dialogContext = context.merge(releaseSupport);
      initComponents();
      treeView.setEditMode(editMode);
      treeView.addTreeSelectionChangeListener(this);
      treeView.addFocusListener(this);
      treeView.addMouseListener(this);
      domainsView.addFocusListener(this);
      domainsView.addMouseListener(this);
      domainsView.addTreeSelectionChangeListener(this);
      tabbook.addFocusListener(this);
      tabbook.addChangeListener(this);
      // Dragging in the panner does not zoom.
      panner.setDragZoomAllowed(false);
      // The tree and domains views are detached from the global dispatcher; actionPerformed
      // forwards actions to whichever of them last had focus.
      IndHiVisionGuiActions.instance().removeActionListener(treeView);
      IndHiVisionGuiActions.instance().removeActionListener(domainsView);
      IndHiVisionGuiActions.instance().addActionListener(this);
      IndHiVisionGuiActions.instance().addActionStateInfoProvider(this);
   }

   public int getVlanId() {
      return vlanId;
   }

   /**
    * Wiring shared by ListView and the port and connection lists built on it: edit mode, model,
    * selection, property, focus and mouse events to this panel, and removal from the global
    * dispatcher.
    */
   private void configureListView(ListView listView) {
      listView.setEditMode(editMode);
      listView.setRemoteHiVisionModel(model);
      listView.addSelectionChangeListener(this);
      IndHiVisionGuiActions.instance().removeActionListener(listView);
      listView.addPropertyChangeListener(this);
      listView.addFocusListener(this);
      listView.addMouseListener(this);
   }

   private ListView createListView(String propertyTypeName, boolean showDescription) {
      ListView listView = new ListView(dialogContext);
      listView.setFilterPropertyTypeName(propertyTypeName);
      listView.setShowDescription(showDescription);
      configureListView(listView);
      return listView;
   }

   /**
    * Recursive port list whose double click runs the default handling and then moves to the List
    * tab.
    */
   private PortListView createPortListView() {
      PortListView listView = new PortListView(dialogContext) {

         @Override
         protected void doubleClicked() {
            super.doubleClicked();
            switchToListView();
         }

      };
      listView.setRecursive(true);
      configureListView(listView);
      return listView;
   }

   /**
    * Same pattern as the port list: recursive, and a double click moves to the List tab.
    */
   private ConnectionListView createConnectionListView() {
      ConnectionListView listView = new ConnectionListView(dialogContext) {

         @Override
         protected void doubleClicked() {
            super.doubleClicked();
            switchToListView();
         }

      };
      listView.setRecursive(true);
      configureListView(listView);
      return listView;
   }

   /**
    * Wired like configureListView, but detached with removeDefaultActionListener and given this
    * panel. Recursive.
    */
   private SimpleDeviceListView createDeviceListView() {
      SimpleDeviceListView listView = new SimpleDeviceListView(this, dialogContext);
      listView.setEditMode(editMode);
      listView.setRemoteHiVisionModel(model);
      listView.addSelectionChangeListener(this);
      listView.removeDefaultActionListener();
      listView.addPropertyChangeListener(this);
      listView.addFocusListener(this);
      listView.addMouseListener(this);
      listView.setRecursive(true);
      return listView;
   }

   /**
    * Recursive property list with the same wiring; isInPropertiesTab recognises it by type.
    */
   private PropertyListView createPropertyListView() {
      PropertyListView listView = new PropertyListView(dialogContext);
      listView.setRecursive(true);
      listView.setEditMode(editMode);
      listView.setRemoteHiVisionModel(model);
      listView.addSelectionChangeListener(this);
      listView.removeDefaultActionListener();
      listView.addPropertyChangeListener(this);
      listView.addFocusListener(this);
      listView.addMouseListener(this);
      return listView;
   }

   /**
    * Backs the optional SecurityStatus tab and is wired the same way as the other recursive lists.
    */
   private ConfCategoryListView createConfCategoryListView() {
      ConfCategoryListView confCategoryListView =
            new ConfCategoryListView(dialogContext, 1, "general/lock-grey.png", "Secure");
      confCategoryListView.setRecursive(true);
      confCategoryListView.setEditMode(editMode);
      confCategoryListView.setRemoteHiVisionModel(model);
      confCategoryListView.addSelectionChangeListener(this);
      confCategoryListView.removeDefaultActionListener();
      confCategoryListView.addPropertyChangeListener(this);
      confCategoryListView.addFocusListener(this);
      confCategoryListView.addMouseListener(this);
      return confCategoryListView;
   }

   /**
    * Backs the last tab, whatever its index, and is wired the same way.
    */
   private PoeListView createPoeListView() {
      PoeListView listView = new PoeListView(dialogContext);
      listView.setRecursive(true);
      listView.setEditMode(editMode);
      listView.setRemoteHiVisionModel(model);
      listView.addSelectionChangeListener(this);
      listView.removeDefaultActionListener();
      listView.addPropertyChangeListener(this);
      listView.addFocusListener(this);
      listView.addMouseListener(this);
      return listView;
   }

   /**
    * Schaltet auf den Reiter mit der Listenansicht um Wird von Kindelementen wie z.B. der Einzel rv. Gesamtportansicht
    * aufgerufen.
    */
   private void switchToListView() {
      // Only the port and connection lists call this, from their double-click handlers.
      setSelectedTab(Tabs.List.ordinal());
   }

   /**
    * Liefert den Index des zurzeit selektierten Reiters
    * 
    * @return Index des zurzeit selektierten Reiters
    */
   public int getSelectedTabIndex() {
      return tabbook.getSelectedIndex();
   }

   /**
    * In free mode any request becomes the DeviceList tab, e.g. asking for Map (0) selects index 2.
    */
   public void setSelectedTab(int index) {
      if (ProjectCache.instance().isFreeMode()) {
         index = Tabs.DeviceList.ordinal();
      }
      tabbook.setSelectedIndex(index);
   }

   /**
    * Ignored unless the edit mode changed. Only the tree and the active page are updated now;
    * pages built later read the field.
    */
   @Override
   public void processCBData(EditModeInfo cbData) {
      if (cbData.editModeChanged) {
         editMode = cbData.editMode;
         if (treeView != null) {
            treeView.setEditMode(editMode);
         }
         if (getActiveTabPage() != null) {
            getActiveTabPage().setEditMode(editMode);
         }
      }
   }

   public double getZoomFactor() {
      return panner.getZoomFactor();
   }

   public void setZoomFactor(double zoom) {
      panner.setZoomFactor(zoom);
   }

   public int getDividerLocation() {
      return splitter.getDividerLocation();
   }

   public void setDividerLocation(int location) {
      splitter.setDividerLocation(location);
   }

   /**
    * Order: the active page is released first (failures ignored, including when there is no page),
    * then history is cleared and the panel leaves the global dispatcher. releaseSupport then
    * releases the tree, panner and registered page editor, and the listeners are dropped last.
    */
   @Override
   public void release(ReleaseContext context) {
      try {
         getActiveTabPage().release(context);
      } catch (Exception e) {
         // ok
      }
      reset();
      // Guarded because the singleton may already be gone during shutdown.
      if (IndHiVisionGuiActions.instance() != null) {
         IndHiVisionGuiActions.instance().removeActionListener(this);
         IndHiVisionGuiActions.instance().removeActionStateInfoProvider(this);
      }
      releaseSupport.release(context);
      selectionChangeListeners.clear();
   }

   /**
    * Links this panel's releaseSupport to the parent releaser; notifyRemovedFromParent unlinks it.
    */
   public void notifyAddedToParent(Releaser parent) {
      releaseSupport.setParentReleaser(parent);
   }

   public void notifyRemovedFromParent(Releaser parent) {
      releaseSupport.setParentReleaser(null);
   }

   /**
    * Clears back/forward history only; the current node and stored editor state stay.
    */
   public void reset() {
      history.clear();
      historyIndex = 0;
   }

   /**
    * Needs more than one entry before the index, since the entry at historyIndex - 1 is the node
    * on screen.
    */
   public boolean canGoBack() {
      return historyIndex > 1;
   }

   /**
    * True when back() has left entries after the current one.
    */
   public boolean canGoForward() {
      return historyIndex < history.size();
   }

   /**
    * A negative parent id means the current node is top level; an unknown node also gives false.
    */
   public boolean canGoUp() {
      try {
         return ProjectCache.instance().getParentGuiContainer(currentNode) >= 0;
      } catch (NoSuchGuiContainerException e) {
         return false;
      }
   }

   /**
    * Steps the index down first, then shows the entry just before it. With A, B, C and index 3 it
    * shows B and leaves index 2.
    */
   public void back() {
      if (canGoBack()) {
         historyIndex--;
         gotoHistoryPosition(historyIndex - 1);
      }
   }

   /**
    * With A, B, C and index 2 it raises the index to 3 and shows C.
    */
   public void forward() {
      if (canGoForward()) {
         historyIndex++;
         gotoHistoryPosition(historyIndex - 1);
      }
   }

   /**
    * Only scroll-wrapped pages have a viewport. For any other page, or none, the cast or call
    * fails and (0, 0) is returned.
    */
   private Point getCurrentScrollPosition() {
      Point p = new Point();
      try {
         JScrollPane scroller = (JScrollPane) tabbook.getSelectedComponent();
         p = scroller.getViewport().getViewPosition();
      } catch (Exception e) {
         // ok
      }
      return p;
   }

   /**
    * Navigates without modifying history so back/forward do not grow the list. Then it restores
    * the saved scroll position and selection; a null selection becomes an empty list, which clears
    * the selection of the focused editor.
    */
   private void gotoHistoryPosition(int idx) {
      HistoryEntry entry = history.get(idx);
      setCurrentNode(entry.gc, false);
      try {
         JScrollPane scroller = (JScrollPane) tabbook.getSelectedComponent();
         scroller.getViewport().setViewPosition(entry.pos);
      } catch (Exception e) {
         // ok
      }
      GuiContainerEditor editor = getActiveEditor();
      if (editor != null) {
         List<Integer> l = entry.selection;
         if (l == null) {
            l = new ArrayList<Integer>();
         }
         editor.setSelectedGuiContainers(l);
      }
   }

   /**
    * With focus in the tab book it checks whether the current node is the trash map. With focus in
    * the tree it checks whether the parent of the first selected node is the trash map. Any other
    * focus, or an unknown node, gives false.
    */
   public boolean isOnTrashMap() {
      int trashMap = ProjectCache.instance().getTrashMap();

      if (isInTabbook(lastFocusOwner)) {
         if (currentNode == trashMap) {
            return true;
         }
      } else if (treeView != null && treeView == lastFocusOwner) {
         Vector sel = getSelection();
         if (sel.size() > 0) {
            int gc = (Integer) sel.firstElement();
            int parent = -1;
            try {
               parent = ProjectCache.instance().getParentGuiContainer(gc);
            } catch (NoSuchGuiContainerException ex) {
               return false;
            }
            if (parent == trashMap) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * This and the three checks below ask the editor that last had focus, and answer false when
    * none of the tab pages or the tree had it.
    */
   public boolean canAddChildren() {
      GuiContainerEditor ge = getActiveEditor();
      if (ge == null) {
         return false;
      }
      return ge.canAddChildren();
   }

   public boolean canRemoveChildren() {
      GuiContainerEditor ge = getActiveEditor();
      if (ge == null) {
         return false;
      }
      return ge.canRemoveChildren();
   }

   public boolean canCreateNew() {
      GuiContainerEditor ge = getActiveEditor();
      if (ge == null) {
         return false;
      }
      return ge.canCreateNew();
   }

   public boolean canCreateProperty() {
      GuiContainerEditor ge = getActiveEditor();
      if (ge == null) {
         return false;
      }
      return ge.canCreateProperty();
   }

   /**
    * Setting a root rebuilds the tab book model, so any built page is dropped. The start node is
    * the last tree selection stored in user prefs when it is a Long id mapped to a container id,
    * otherwise the new-devices map. setCurrentNode then adds it to history.
    */
   public void setRootNode(int rootNode) {
      tabbookModel = new ExplorerTabBookModel();
      tabbook.setModel(tabbookModel);
      Translator.instance().localizeComponent(tabbook);

      int oldRoot = this.rootNode;
      this.rootNode = rootNode;
      treeView.setRootNode(rootNode);
      firePropertyChange(PROPERTY_ROOTNODE, new Integer(oldRoot), new Integer(rootNode));
      int selection = -1;
      Object prevSel = UserPrefs.instance().getProperty(UserPrefs.PROPERTY_LAST_TREESELECTION);
      if (prevSel instanceof Long) {
         Long nid = (Long) prevSel;
         selection = ProjectCache.instance().getRemoteProject().getGuiContainerId(nid);
      } else {
         selection = ProjectCache.instance().getNewDevicesMap();
      }
      setCurrentNode(selection);
   }

   /**
    * Edit mode is checked after the chooser and again after the size warning, because either
    * dialog may be open while it changes. A cancelled chooser returns before any check.
    */
   public void loadBackgroundImage() {
      int res;
      Translator tl = Translator.instance();
      File imageFile = new IndHiVisionImageFileChooser().selectImage(this, tl.getTranslation("SELECT_BACKGROUND_IMAGE"),
            Translator.instance());
      if (imageFile == null) {
         // then cancel was pressed on the fileChooser
         return;
      }
      if (!IndHiVisionGuiActions.instance().getEditMode()) {
         IHVOptionPane.showMessageDialog(this, tl.getTranslation("EDIT_MODE_LOST_ERROR"), tl.getTranslation("ERROR"),
               JOptionPane.ERROR_MESSAGE);
         return;

      }

      // File size is compared with File.length(), so it is in bytes. Width and height come from
      // the image header.
      int maxFileSize = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAX_BGIMAGE_FILESIZE);
      int maxWidth = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAX_BGIMAGE_WIDTH);
      int maxHeight = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAX_BGIMAGE_HEIGHT);

      try {
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

         // getting image dimension
         FileImageInputStream iis = new FileImageInputStream(imageFile);
         // Only the header is read here, through the first matching ImageReader. With no reader,
         // next() throws and the Throwable handler shows CANNOT_LOAD_IMAGE.
         Iterator it = ImageIO.getImageReaders(iis);
         ImageReader reader = (ImageReader) it.next();
         reader.setInput(iis);
         int imgWidth = reader.getWidth(0);
         int imgHeight = reader.getHeight(0);
         iis.close();
         reader.dispose();

         // is image too large?
         boolean fileTooBig = (imageFile.length() > maxFileSize);
         // Dimensions count as too big only when both exceed their limits. With limits 2000 x
         // 2000, a 3000 x 1500 image passes and a 3000 x 2500 image asks for confirmation.
         boolean imgTooBig = (imgWidth > maxWidth) && (imgHeight > maxHeight);

         if (fileTooBig || imgTooBig) {
            res =
                  IHVOptionPane.showConfirmDialog(this, tl.getTranslation("BIG_IMAGE_PROBLEM"), tl.getTranslation("WARNING"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (res != JOptionPane.YES_OPTION) {
               return;
            }
            if (!IndHiVisionGuiActions.instance().getEditMode()) {
               IHVOptionPane.showMessageDialog(this, tl.getTranslation("EDIT_MODE_LOST_ERROR"), tl.getTranslation("ERROR"),
                     JOptionPane.ERROR_MESSAGE);
               return;

            }
         }

         BufferedImage img = ImageIO.read(imageFile);
         String name = imageFile.getAbsolutePath();
         // The decoded image is cached under its absolute path, which is also the name stored on
         // the map.
         Iconkit.instance().addCacheEntry(name, img, true);
         RemoteProject project = ProjectCache.instance().getRemoteProject();
         // The undo edit is recorded before the project changes. The background is cleared and
         // then set to the cached path.
         IndHiVisionGuiActions.instance().getUndoManager().addEdit(new UndoBackgroundImage(project, currentNode));
         project.setBackgroundImage(currentNode, "");
         project.setBackgroundImage(currentNode, name);
         setCursor(Cursor.getDefaultCursor());
      } catch (Throwable e) {
         e.printStackTrace();
         setCursor(Cursor.getDefaultCursor());
         IHVOptionPane.showMessageDialog(this, tl.getTranslation("CANNOT_LOAD_IMAGE"), tl.getTranslation("ERROR"),
               JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Pastes the image stored in the clipboard as the background image for the current map.
    * 
    */
   public void pasteAsBackgroundImage() {
      // Non-image clipboard contents are ignored.
      Object o = Clipboard.getClipboard().getContents();

      if (o instanceof Image) {
         Image img = (Image) o;
         // The cache name starts from the image hash and counts up until it is unused. If
         // Clipboard12345 is taken, Clipboard12346 is tried, and the image is cached under the
         // first free name.
         long nr = img.hashCode();
         String name = null;
         while (true) {
            name = "Clipboard" + nr;
            if (!Iconkit.instance().hasImage(name)) {
               Iconkit.instance().addCacheEntry(name, img);
               break;
            }
            nr++;
         }
         RemoteProject project = ProjectCache.instance().getRemoteProject();
         // As with loading from a file, the undo edit is added before setBackgroundImage.
         IndHiVisionGuiActions.instance().getUndoManager().addEdit(new UndoBackgroundImage(project, currentNode));
         project.setBackgroundImage(currentNode, name);
      }
   }

   public int getCurrentNode() {
      return currentNode;
   }

   /**
    * Moves to the node's parent and selects the node on a later event-queue turn, after the page
    * for the parent is in place. An unknown node does nothing.
    */
   public void showAndHighlightNode(int node) {
      int parentGc;
      try {
         parentGc = ProjectCache.instance().getParentGuiContainer(node);
      } catch (NoSuchGuiContainerException ex) {
         return;
      }
      setCurrentNode(parentGc);

      SwingUtilities.invokeLater(new Runnable() {

         @Override
         public void run() {
            GuiContainerEditor editor = getActiveTabPage();
            editor.selectAndDisplayGuiContainer(node);
         }

      });
   }

   /**
    * Persistent settings (tab, zoom) go to the project asynchronously. The volatile editor state
    * is stored under the current node, so this must run before currentNode changes.
    */
   private void saveFolderSettings(boolean includeTabSetting) {
      savePersistentFolderSettings(includeTabSetting);
      // also save volatile settings:
      GuiContainerEditor editor = getActiveTabPage();
      if (editor != null) {
         saveEditorState(editor);
      }
   }

   /**
    * Counterpart of saveFolderSettings for the current node; it also pushes the VLAN filter to the
    * active editor.
    */
   private void restoreFolderSettings(boolean includeTabSetting) {
      restorePersistentFolderSettings(includeTabSetting);
      // also restore volatile settings:
      GuiContainerEditor editor = getActiveTabPage();
      if (editor != null) {
         restoreEditorState(editor);
         editor.setSelectedVlan(vlanId);
      }
   }

   /**
    * Public entry point; always records the step in history.
    */
   public void setCurrentNode(int currentNode) {
      setCurrentNode(currentNode, true);
   }

   /**
    * Negative ids and the node already shown return at once, so nothing is saved or fired.
    */
   private void setCurrentNode(int currentNode, boolean modifyHistory) {
      if (currentNode < 0) {
         return;
      }

      if (currentNode == this.currentNode) {
         return;
      }
      // Saves tab, zoom and editor state under the old node, and captures the old selection,
      // before currentNode is replaced.
      saveFolderSettings(true);
      List<Integer> oldSelection = null;
      try {
         GuiContainerEditor gce = getActiveEditor();
         oldSelection = gce.getSelectedGuiContainers();
      } catch (Exception e) {
         // ok
      }
      int oldNode = this.currentNode;
      this.currentNode = currentNode;

      // Taken before the active page gets the new root, so this is the old node's viewport
      // position.
      Point scrollPosition = getCurrentScrollPosition();
      // A negative default tab leaves the tab as it is. Otherwise the visible page is hidden
      // before restoreFolderSettings switches tabs.
      int tab = getDefaultTab(currentNode);
      if (tab >= 0 && tab != tabbook.getSelectedIndex()) {
         try {
            // hide the current page before the default tab of the new node is selected
            tabbook.getCurrentPage().setVisible(false);
         } catch (NullPointerException e) {
            // no current page
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      // Whatever page is current is moved to the new node. A tab switch in restoreFolderSettings
      // builds its page from currentNode, which is already updated.
      if (getActiveTabPage() != null) {
         getActiveTabPage().setRootNode(currentNode);
      }
      restoreFolderSettings(true);

      // Forward entries are dropped first. If the last remaining entry is the old node, it gets
      // the captured scroll position and selection. Then the new node is appended at (0, 0). From
      // A, B with index 2 and a jump to D, the list becomes A, B, D with index 3.
      if (modifyHistory && currentNode >= 0) {
         history.setSize(historyIndex);
         try {
            HistoryEntry he = history.lastElement();
            if (he.gc == oldNode) {
               he.pos = scrollPosition;
               he.selection = oldSelection;
            }
         } catch (Exception e) {
            // list empty - no history to update
         }
         historyIndex++;
         history.add(new HistoryEntry(currentNode, new Point(0, 0), null));
      }

      RemoteProject project = ProjectCache.instance().getRemoteProject();
      // Optional map reload for the new node, using the interval from user prefs.
      if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RELOAD_ON_MAP)) {
         project.reloadMapIfNeeded(currentNode, UserPrefs.instance().getIntProperty(
               UserPrefs.PROPERTY_RELOAD_INTERVAL));
      }

      firePropertyChange(PROPERTY_CURRENTNODE, new Integer(oldNode), new Integer(currentNode));
   }

   /**
    * Writes the tab and zoom for the current node to the project through ProjectCache.execute. The
    * node, tab and zoom are captured on the calling thread. Zoom is saved only while the panner,
    * and so the map tab, is visible.
    */
   private void savePersistentFolderSettings(boolean includeTabSetting) {
      // Values are read on the calling thread; the runnable runs later through
      // ProjectCache.execute and only writes them. A node below 0 saves nothing.
      final int nodeToSave = currentNode;
      if (nodeToSave >= 0) {
         final boolean pannerVisible = panner.isVisible();
         // 0.0 only fills the variable; it is never written, because the write below is skipped
         // while the panner is hidden.
         final double zoom = pannerVisible ? panner.getZoomFactor() : 0.0;
         final int tabToSave = getSelectedTabIndex();

         ProjectCache.instance().execute(new Runnable() {

            @Override
            public void run() {
               // Each write swallows its own exception, so a failed tab write does not stop the
               // zoom write.
               if (includeTabSetting) {
                  try {
                     ProjectCache.instance().getRemoteProject().setDefaultTab(nodeToSave, tabToSave);
                  } catch (Exception e) {
                     // ok
                  }
               }

               if (pannerVisible) {
                  try {
                     ProjectCache.instance().getRemoteProject().setDefaultZoom(nodeToSave, zoom);
                  } catch (Exception e) {
                     // ok
                  }
               }
            }

         });
      }
   }

   /**
    * Free mode and an unset preference both give TAB_PRESET_NONE; true and false choose saved and
    * default presets.
    */
   public TabPresets getTabPresets() {
      if (ProjectCache.instance().isFreeMode()) {
         return TabPresets.TAB_PRESET_NONE;
      }

      Boolean b = (Boolean) UserPrefs.instance().getProperty(UserPrefs.PROPERTY_USE_SAVED_FOLDER_SETTINGS);
      if (b == null) {
         return TabPresets.TAB_PRESET_NONE;
      }
      if (b) {
         return TabPresets.TAB_PRESET_SAVED;
      } else {
         return TabPresets.TAB_PRESET_DEFAULT;
      }
   }

   /**
    * A negative result means no tab to select; setCurrentNode and restorePersistentFolderSettings
    * both check for it.
    */
   private int getDefaultTab(int gc) {
      return ProjectCache.instance().getRemoteProject().getDefaultTab(gc, getTabPresets());
   }

   /**
    * The zoom is read from the project for every restore, not only when the tab is restored. It is
    * applied to the panner and to the global zoom display.
    */
   private void restorePersistentFolderSettings(boolean includeTabSetting) {

      if (includeTabSetting) {
         int tab = getDefaultTab(currentNode);
         if (tab >= 0) {
            setSelectedTab(tab);
            tabbook.setSelectedIndex(tab);
         }
      }

      double zoom = ProjectCache.instance().getRemoteProject().getDefaultZoom(currentNode);
      panner.setZoomFactor(zoom);
      IndHiVisionGuiActions.instance().setZoom(zoom);
   }

   /**
    * Liefert den Editor des zurzeit selektierten Tabs.
    * 
    * @return GuiContainerEditor des zurzeit selektierten Tabs
    */
   public GuiContainerEditor getActiveTabPage() {
      // Returns null when there is no page or the page's view is not a GuiContainerEditor.
      return getEditorFromPage(tabbook.getCurrentPage());
   }

   public File getSelectedAdditionalHelpFile(String fileName) {
      // The help directory string is joined directly with the file name, a dot and the PDF
      // extension, so it must already end with a separator.
      String path =
            IndHiVisionConstants.VAR_ADDITIONAL_HELP_DIR() + fileName + "." + ExportFormat.PDF.getExtension();
      Path p = Paths.get(path);
      return p.toFile();
   }

   /**
    * Scroll-wrapped pages are unwrapped to their viewport view before the type check.
    */
   private GuiContainerEditor getEditorFromPage(Component page) {
      if (page instanceof JScrollPane) {
         page = ((JScrollPane) page).getViewport().getView();
      }
      if (page instanceof GuiContainerEditor) {
         return (GuiContainerEditor) page;
      }
      return null;
   }

   /**
    * Returns the editor in the selected tab, if it has the keyboard focus. If not, return the tree view, if it has the
    * keyboard focus.
    * 
    * @return the active GuiContainerEditor
    */
   private GuiContainerEditor getActiveEditor() {
      // Focus in the domains view, or anywhere outside the tab book and tree, yields null.
      if (isInTabbook(lastFocusOwner)) {
         GuiContainerEditor ge = getActiveTabPage();
         if (ge != null) {
            return ge;
         }
      } else if (treeView != null && treeView == lastFocusOwner) {
         return treeView;
      }
      return null;
   }

   /**
    * Null whenever getActiveEditor is null, including while the domains view has focus.
    */
   public Vector<Integer> getSelection() {
      GuiContainerEditor ge = getActiveEditor();
      if (ge != null) {
         return ge.getSelectedGuiContainers();
      }
      return null;
   }

   /**
    * Goes up through the tree's selection. The tree then reports the selection, and
    * selectionChanged makes the parent current with a history entry.
    */
   public void upOneLevel() {
      try {
         int parent = ProjectCache.instance().getParentGuiContainer(currentNode);
         if (parent >= 0) {
            treeView.setSelection(parent);
         }
      } catch (NoSuchGuiContainerException e) {
         // ignore
      }
   }

   /**
    * Both buttons fire the global selectVlanItem and refreshVlanItem actions, which come back to
    * actionPerformed and call selectVlan or refreshVlans.
    */
   private JComponent getVlanSelector() {
      JPanel panel = new JPanel(new FlowLayout());
      panel.add(new JLabel(Translator.instance().getTranslation("VLAN") + ":"));

      selectVlanButton = new JButton();
      panel.add(selectVlanButton);

      selectVlanButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            IndHiVisionGuiActions.instance().selectVlanItem.actionPerformed(e);
         }

      });
      // Standard icon path used when no theme preference can be read; a NullPointerException from
      // the lookup keeps it.
      String itheme = "/com/renvaza/ihivision/data/icons/standard/";
      try {
         itheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
      } catch (NullPointerException e) {
         // keep the standard icon theme
      }
      Image img = Iconkit.instance().getImageScaled(itheme + "map/refresh.png", 16, 16);

      refreshVlanButton = new JButton();
      refreshVlanButton.setIcon(new ImageIcon(img));
      refreshVlanButton.setToolTipText("MENU_REFRESH_VLAN");
      panel.add(refreshVlanButton);

      refreshVlanButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            IndHiVisionGuiActions.instance().refreshVlanItem.actionPerformed(e);
         }

      });

      // Needs selectVlanButton to exist, so it runs after the buttons are built.
      updateVlanId();
      return panel;
   }

   /**
    * Goes back to all VLANs and runs the same notifications as a new choice.
    */
   public void resetVlanFilter() {
      vlanId = -1;
      updateVlanId();
   }

   /**
    * Label, listeners and active editor are updated in that order. A value of 7 shows "7"; -1
    * shows the ALL_VLANS text.
    */
   private void updateVlanId() {
      String vlanString = String.valueOf(vlanId);
      if (vlanId < 0) {
         vlanString = Translator.instance().getTranslation("ALL_VLANS");
      }
      selectVlanButton.setText(vlanString);

      // notify the listeners with the current node as selection
      Vector<Integer> selection = new Vector<Integer>();
      // Listeners get the current node as a one-element selection, with this panel as source.
      selection.add(getCurrentNode());
      fireSelectionChange(this, selection);

      GuiContainerEditor editor = getActiveTabPage();
      try {
         if (editor != null) {
            editor.setSelectedVlan(vlanId);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Shows a choice with the ALL_VLANS text first, then the current node's VLAN ids. With ids 10
    * and 20 the options are [text, 10, 20]. An unknown node shows NODE_DOES_NOT_EXIST.
    */
   private void selectVlan() {

      String msg = Translator.instance().getTranslation("SELECT_VLAN");
      String title = Translator.instance().getTranslation("SELECT_VLAN");

      try {
         int vlanIds[] = ProjectCache.instance().getInfo(currentNode).vlanIds;
         Object[] vlans = new Object[vlanIds.length + 1];
         vlans[0] = Translator.instance().getTranslation("ALL_VLANS");
         for (int i = 0; i < vlanIds.length; i++) {
            vlans[i + 1] = vlanIds[i];
         }
         Object sel =
               IHVOptionPane.showInputDialog(this, msg, title, JOptionPane.QUESTION_MESSAGE, null, vlans, vlanId);
         // A cancelled dialog returns null and leaves the filter as it was.
         if (sel == null) {
            return;
         }
         vlanId = -1;
         try {
            // Choosing the ALL_VLANS text fails this cast, so the filter stays -1.
            vlanId = (Integer) sel;

         } catch (Exception e) {
            // ok - vlanId remains -1;
         }
         updateVlanId();
      } catch (NoSuchGuiContainerException ex) {
         IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("NODE_DOES_NOT_EXIST"), Translator
               .instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Outcome returned by the refresh task in refreshVlans; the caller discards it.
    */
   @SuppressWarnings("javadoc")
   private static enum RefreshVlanResult {
      COMPLETED, ERROR
   }

   /**
    * Triggers the update of the VLAN data. If the major part of VLAN data requires update, this method should be called
    * to refresh the förm. Synchronously updates the VLANs.
    */
   private void refreshVlans() {
      // Runs the reload on a GuiExecutorPool thread while a progress dialog is shown, and waits
      // for it. Interruption or execution failure is only logged.
      try {
         ProgressWaitDialog.callAndGet(() -> {
            try {
               // Reloads VLAN membership for the current node, refreshes the VLAN display and then
               // sleeps one second before reporting COMPLETED. Any exception is logged and
               // reported as ERROR.
               ProjectCache.instance().getRemoteProject().reloadVlansMembershipNow(currentNode);
               updateVlanId();
               // wait a second
               Thread.sleep(1000);
               return RefreshVlanResult.COMPLETED;
            } catch (Exception e) {
               Logger.getLogger(IndHiVisionExplorer.class.getName()).log(Level.SEVERE, null, e);
               return RefreshVlanResult.ERROR;
            }
         }, "REFRESH_VLANS_IN_PROGRESS", WindowHelper.getWindowAncestor(this), Translator.instance(),
               GuiExecutorPool.getExecutor(), false);
      } catch (InterruptedException | ExecutionException ex) {
         Logger.getLogger(IndHiVisionExplorer.class.getName()).log(Level.SEVERE, null, ex);
      }
   }

   private JLabel scanProgressBarLabel;

   private JLabel identificationProgressBarLabel;

   /**
    * Creates all widgets before any layout, then assembles them. Left side: VLAN label panel on
    * top, domains and tree views in the middle, panner dock at the bottom. Right side: the tab
    * book with the progress panel below it.
    */
   private void initComponents() {
      splitter = new JSplitPane();
      leftPanel = new JPanel();
      viewsPanel = new JPanel();
      treeScroller = new JScrollPane();
      domainsScroller = new JScrollPane();
      treeView = new TreeView(dialogContext);
      treeView.setName("TREE_VIEW");
      domainsView = new DomainsView(IndHiVisionExplorer.this, dialogContext);
      // The tree and panner are owned by releaseSupport; tab pages are added as they are built.
      releaseSupport.addReleasable(treeView);
      pannerDock = new JPanel();
      pannerToolBar = new JToolBar();
      pannerPanel = new JPanel();
      panner = new Panner();
      releaseSupport.addReleasable(panner);
      labelPannel = new JPanel();
      tabbook = new JTabBook();
      tabbook.setName("EXPLORER_TAB_BOOK");

      // Both bars run from 0 to 100 and stay hidden until a progress below 100 arrives.
      scanProgressBar = new JProgressBar(0, 100);
      scanProgressBar.setName("SCAN_PROGRESS_BAR");
      scanProgressBar.setStringPainted(true);
      scanProgressBar.setVisible(false);
      identificationProgressBar = new JProgressBar(0, 100);
      identificationProgressBar.setName("IDENTIFICATION_PROGRESS_BAR");
      identificationProgressBar.setStringPainted(true);
      identificationProgressBar.setVisible(false);

      // ======== this ========
      setLayout(new BorderLayout());

      // ======== splitter ========
      {
         splitter.setContinuousLayout(true);
         // Initial divider at 200 px; setComponentOrientation sets it again later.
         splitter.setDividerLocation(200);

         // ======== leftPanel ========
         {
            leftPanel.setLayout(new BorderLayout());

            // ======== treeScroller ========
            {
               treeScroller.setBorder(null);
               treeScroller.setViewportView(treeView);
            }

            // ======== domainsScroller ========
            {
               domainsScroller.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
               domainsScroller.setViewportView(domainsView);
               domainsScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
               domainsScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
               // The system property ihv.gui.domainview.height overrides only the preferred height
               // of the domains pane. A non-numeric value is reported on stderr and the default
               // height is kept.
               String domainsViewHeightProp = System.getProperty("ihv.gui.domainview.height");
               if (domainsViewHeightProp != null) {
                  try {
                     int domainsViewHeight = Integer.parseInt(domainsViewHeightProp);
                     Dimension d = domainsScroller.getPreferredSize();
                     d.height = domainsViewHeight;
                     domainsScroller.setPreferredSize(d);
                  } catch (Exception e) {
                     // will use the standard value for the domainsScroller's
                     // size instead
                     System.err.println("ihv.gui.domainview.height contains an invalid numeric value");
                  }
               }
            }

            // ======== viewsPanel ======
            viewsPanel.setLayout(new BorderLayout());
            /*
             * ======== domains scroller ========
             */
            viewsPanel.add(domainsScroller, BorderLayout.PAGE_START);
            /*
             * ======== tree scroller ========
             */
            viewsPanel.add(treeScroller, BorderLayout.CENTER);
            leftPanel.add(viewsPanel, BorderLayout.CENTER);

            /* ====================================== panner dock */
            {
               // ======== pannerDock ========
               {
                  pannerDock.setLayout(new BorderLayout());

                  // ======== pannerPanel ========
                  {
                     pannerPanel.setLayout(new GridBagLayout());
                     // Default GridBagConstraints keep the panner centred at its preferred size.
                     pannerPanel.add(panner, new GridBagConstraints());
                  }
                  pannerToolBar.add(pannerPanel);

                  pannerDock.add(pannerToolBar, BorderLayout.NORTH);
               }
               leftPanel.add(pannerDock, BorderLayout.PAGE_END);
            }
            /* ============ node label panel =========== */
            {
               labelPannel.setLayout(new BorderLayout());
               labelPannel.setPreferredSize(null);
               labelPannel.setBorder(new EmptyBorder(new Insets(3, 3, 3, 3)));
               // getVlanSelector calls updateVlanId, which reads the tab book's current page, so
               // the tab book must already exist here.
               labelPannel.add(getVlanSelector(), BorderLayout.CENTER);
               leftPanel.add(labelPannel, BorderLayout.PAGE_START);
            }
         }

         splitter.setLeftComponent(leftPanel);

         // ======== tabbookPanel ========
         JPanel tabbookPanel = new JPanel(new BorderLayout());
         {

            // ======== tabbook ========
            {
               tabbookPanel.add(BorderLayout.CENTER, tabbook);
            }

            // ======= bar panel ========
            progressBarsPanel = new JPanel(new GridBagLayout());
            // Column 0 holds the labels at natural width. Column 1 holds the bars, whose weight
            // 1.0 takes the extra space.
            GridBagConstraints c =
                  new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 5, 5, 5), 0, 0);
            scanProgressBarLabel = new JLabel("${NETSCAN}:");
            scanProgressBarLabel.setVisible(false);
            progressBarsPanel.add(scanProgressBarLabel, c);
            c =
                  new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 5, 5, 5), 0, 0);
            progressBarsPanel.add(scanProgressBar, c);
            c =
                  new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 5, 5, 5), 0, 0);
            identificationProgressBarLabel = new JLabel("${DEVICE_IDENTIFICATION}:");
            identificationProgressBarLabel.setVisible(false);
            progressBarsPanel.add(identificationProgressBarLabel, c);
            c =
                  new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 5, 5, 5), 0, 0);
            progressBarsPanel.add(identificationProgressBar, c);
            tabbookPanel.add(BorderLayout.SOUTH, progressBarsPanel);
            // The whole panel starts hidden; the setters below show it when a bar becomes visible.
            progressBarsPanel.setVisible(false);
         }

         splitter.setRightComponent(tabbookPanel);
      }
      add(splitter, BorderLayout.CENTER);
   }

   /**
    * Below 100 shows the scan bar and the panel; 100 or more hides the bar. The panel is hidden
    * only if the identification bar is hidden too. Scan at 100 while identification shows 40 hides
    * only the scan row.
    */
   public void setScanProgress(int progress) {
      if (progress >= 100 && scanProgressBar.isVisible()) {
         if (!identificationProgressBar.isVisible()) {
            progressBarsPanel.setVisible(false);
         }
         scanProgressBar.setVisible(false);
         scanProgressBarLabel.setVisible(false);
      } else if (progress < 100 && !scanProgressBar.isVisible()) {
         progressBarsPanel.setVisible(true);
         scanProgressBar.setVisible(true);
         scanProgressBarLabel.setVisible(true);
      }
      scanProgressBar.setValue(progress);
   }

   /**
    * Mirror of setScanProgress for the identification bar; the panel stays while the scan bar is
    * visible.
    */
   public void setIdentificationProgress(int progress) {
      if (progress >= 100 && identificationProgressBar.isVisible()) {
         if (!scanProgressBar.isVisible()) {
            progressBarsPanel.setVisible(false);
         }
         identificationProgressBar.setVisible(false);
         identificationProgressBarLabel.setVisible(false);
      } else if (progress < 100 && !identificationProgressBar.isVisible()) {
         progressBarsPanel.setVisible(true);
         identificationProgressBar.setVisible(true);
         identificationProgressBarLabel.setVisible(true);
      }
      identificationProgressBar.setValue(progress);
   }

   /**
    * A maximum of 0 hides the identification row (and the panel when scan is hidden); any other
    * value shows both before the maximum is set.
    */
   public void setIdentificationMaximumSize(int max) {
      if (max == 0) {
         if (!scanProgressBar.isVisible()) {
            progressBarsPanel.setVisible(false);
         }
         identificationProgressBar.setVisible(false);
         identificationProgressBarLabel.setVisible(false);
      } else {
         progressBarsPanel.setVisible(true);
         identificationProgressBar.setVisible(true);
         identificationProgressBarLabel.setVisible(true);
      }
      identificationProgressBar.setMaximum(max);
   }

   /**
    * A plain orientation change uses the non-default divider positions (200 or 800).
    */
   @Override
   public void setComponentOrientation(ComponentOrientation orientation) {
      setSplitterLocationAndComponentOrientation(orientation, false);
   }
   
   /**
    * Uses the default-view positions (250 with resize weight 0.25, or 750).
    */
   public void setDefaultViewComponentOrientation(ComponentOrientation orientation) {
      setSplitterLocationAndComponentOrientation(orientation, true);
   }
   
   /**
    * Deferred to the event thread so the panner acts once pending layout has run.
    */
   public void setZoomForDefaultView() {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            panner.setZoomForDefaultView();
         }
      });
   }

   public void addSelectionChangeListener(SelectionChangeListener listener) {
      if (!selectionChangeListeners.contains(listener)) {
         selectionChangeListeners.add(listener);
      }
   }

   public void removeSelectionChangeListener(SelectionChangeListener listener) {
      selectionChangeListeners.remove(listener);
   }

   /**
    * A page's root-node change moves the tree selection. A zoom change is given as a point whose x
    * is sent to the global zoom display.
    */
   @Override
   public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getPropertyName().equals("GuiContainerEditor.rootNode")) {
         treeView.setSelection(((Integer) evt.getNewValue()).intValue());
      } else if (evt.getPropertyName().equals("ZoomableDrawingView.zoom")) {
         Point2D p = (Point2D) evt.getNewValue();
         IndHiVisionGuiActions.instance().setZoom(p.getX());
      }
   }

   /**
    * Called by pages. The source becomes the focus owner even if it had no focus event, and the
    * selection is passed on.
    */
   @Override
   public void selectionChanged(Object source, Vector<Integer> selection) {
      newFocusOwner((Component) source, true);
      fireSelectionChange(source, selection);
   }

   private void fireSelectionChange(Object source, Vector<Integer> selection) {
      for (SelectionChangeListener listener : selectionChangeListeners) {
         listener.selectionChanged(source, selection);
      }
   }

   /**
    * While the focused editor shows a popup, focus events do not change the focus owner.
    */
   private boolean hasOpenPopupMenu() {
      GuiContainerEditor editor = getActiveEditor();
      if (editor == null) {
         return false;
      }
      return editor.hasOpenPopupMenu();
   }

   /**
    * Only the Map tab at index 0 allows drawing, and only while focus is in the tab book.
    */
   public boolean canDraw() {
      return isInTabbook(lastFocusOwner) && tabbook.getSelectedIndex() == Tabs.Map.ordinal();
   }

   /**
    * Depth-first search comparing by identity, so a component nested at any depth counts as a
    * child.
    */
   private boolean hasChild(Container cont, Object c) {
      Component[] children = cont.getComponents();
      for (int i = 0; i < children.length; i++) {
         if (c == children[i]) {
            return true;
         }
         if ((children[i] instanceof Container) && hasChild((Container) children[i], c)) {
            return true;
         }
      }
      return false;
   }

   public boolean focusWasInTree() {
      return treeView != null && lastFocusOwner == treeView;
   }
   
   public boolean focusWasInDomains() {
      return domainsView != null && lastFocusOwner == domainsView;
   }

   private boolean isInPropertiesTab() {
      GuiContainerEditor ge = getActiveEditor();
      return ((ge != null) && (ge instanceof PropertyListView));
   }

   /**
    * An unknown container counts as not operational.
    */
   private boolean isDeviceOperational(ProjectCache pc, int guiContainerId) {
      try {
         return pc.getOperState(guiContainerId) == Device.OperationalState.Operational;
      } catch (NoSuchGuiContainerException ex) {
         return false;
      }
   }

   /**
    * True for the tab book itself, a built page or any descendant of one. Slots without a page
    * return null and fail the instanceof check.
    */
   private boolean isInTabbook(Object source) {
      if (source == null) {
         return false;
      }

      if (source == tabbook) {
         return true;
      }

      int tabs = tabbook.getTabCount();
      for (int i = 0; i < tabs; i++) {
         Component c = tabbook.getComponentAt(i);
         if (source == c) {
            return true;
         }
         if ((c instanceof Container) && hasChild((Container) c, source)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Unless forced, a repeat owner or an open popup leaves the state unchanged. Leaving the tree
    * cancels any tree cell edit. Listeners are told only when the new owner is a tab page, the
    * tree or the domains view.
    */
   private void newFocusOwner(Component newFocusOwner, boolean force) {
      if (!force) {
         if (newFocusOwner == lastFocusOwner || hasOpenPopupMenu()) {
            return;
         }

      }
      if (treeView != null && lastFocusOwner == treeView) {
         treeView.getCellEditor().cancelCellEditing();
      }
      lastFocusOwner = newFocusOwner;
      if (isInTabbook(lastFocusOwner) || (treeView != null && treeView == lastFocusOwner)
            || (domainsView != null && domainsView == lastFocusOwner)) {
         fireSelectionChange(lastFocusOwner, getSelection());
      }
   }

   /**
    * Focus changes can change what the global actions allow, so their states are recomputed.
    */
   @Override
   public void focusGained(FocusEvent focusEvent) {
      newFocusOwner((Component) focusEvent.getSource(), false);
      if (IndHiVisionGuiActions.instance() != null) {
         IndHiVisionGuiActions.instance().calcActionStates();
      }
   }

   @Override
   public void focusLost(FocusEvent focusEvent) {
      if (IndHiVisionGuiActions.instance() != null) {
         IndHiVisionGuiActions.instance().calcActionStates();
      }
   }

   /**
    * The panner dock follows the selected tab and is visible only on Map (index 0).
    */
   @Override
   public void stateChanged(ChangeEvent changeEvent) {
      if (changeEvent.getSource() == tabbook) {
         pannerDock.setVisible(tabbook.getSelectedIndex() == Tabs.Map.ordinal());
      }
   }

   /**
    * The tree and the focused editor get the model now; pages built later read the field. The
    * focused editor must implement RemoteHiVisionModelHolder for the cast to succeed.
    */
   @Override
   public void setRemoteHiVisionModel(Model model) {
      this.model = model;
      treeView.setRemoteHiVisionModel(model);
      GuiContainerEditor editor = getActiveEditor();
      if (editor != null) {
         ((RemoteHiVisionModelHolder) editor).setRemoteHiVisionModel(model);
      }
   }

   @Override
   public Model getRemoteHiVisionModel() {
      return model;
   }

   /**
    * The action first goes to the focused component: the current page, its scrolled view, the tree
    * or the domains view. Then the explorer handles its own items under a wait cursor, which the
    * finally block always resets.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      IndHiVisionGuiActions actions = IndHiVisionGuiActions.instance();
      if (isInTabbook(lastFocusOwner)) {
         try {
            JComponent cp = tabbookModel.getCurrentPage();

            // A page whose view is not an ActionListener fails the cast below, which is ignored.
            ActionListener actionListener = null;
            if (cp instanceof ActionListener) {
               actionListener = (ActionListener) cp;
            } else if (cp instanceof JScrollPane) {

               cp = (JComponent) ((JScrollPane) cp).getViewport().getView();
               actionListener = (ActionListener) cp;
            }

            actionListener.actionPerformed(e);
         } catch (ClassCastException e1) {
            // nothing to do
            // no op
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
      if (treeView != null && lastFocusOwner == treeView) {
         try {
            treeView.actionPerformed(e);
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
      if (domainsView != null && lastFocusOwner == domainsView) {
         try {
            domainsView.actionPerformed(e);
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
      try {
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         if (e.getSource() == actions.upItem) {
            upOneLevel();
         } else if (e.getSource() == actions.backItem) {
            back();
         } else if (e.getSource() == actions.forwardItem) {
            forward();
         } else if (e.getSource() == actions.pasteBackgroundItem) {
            pasteAsBackgroundImage();
         } else if (e.getSource() == actions.removeBackgroundItem) {
            // Removing a background records an undo edit and then sets the empty name.
            RemoteProject project = ProjectCache.instance().getRemoteProject();
            IndHiVisionGuiActions.instance().getUndoManager().addEdit(new UndoBackgroundImage(project, currentNode));
            project.setBackgroundImage(currentNode, "");
         } else if (e.getSource() == actions.selectBackgroundItem) {
            loadBackgroundImage();
         } else if (e.getSource() == actions.drawingBiggerItem) {
            // The three size actions affect only a MapView page and do nothing on other tabs.
            if (getActiveTabPage() instanceof MapView) {
               ((MapView) getActiveTabPage()).increaseSize();
            }
         } else if (e.getSource() == actions.drawingSmallerItem) {
            if (getActiveTabPage() instanceof MapView) {
               ((MapView) getActiveTabPage()).reduceSize();
            }
         } else if (e.getSource() == actions.drawingFitItem) {
            if (getActiveTabPage() instanceof MapView) {
               ((MapView) getActiveTabPage()).setToMinimumSize();
            }
         } else if (e.getSource() == actions.selectVlanItem) {
            selectVlan();
         } else if (e.getSource() == actions.refreshVlanItem) {
            refreshVlans();
         } else {
            // Any other action is looked up as a zoom item; null means it is not one.
            Double zoom = actions.getZoomForItem((Action) e.getSource());
            if (zoom != null) {
               panner.setZoomFactor(zoom);
            }
         }
      } finally {
         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
   }

   /**
    * Used by the tree and domains views. A final tree selection of a valid node makes it current,
    * while temporary tree changes do not. The domains view gets its selection set back on itself.
    * The id is then passed on as a one-element selection.
    */
   @Override
   public void selectionChanged(Object source, int selection) {
      if (source.equals(treeView) && !treeView.isTemporarySelectionChange() && selection >= 0) {
         setCurrentNode(selection);
      }
      
      if (source.equals(domainsView)) {
         domainsView.setSelection(selection);
      }

      newFocusOwner((Component) source, true);
      Vector<Integer> sel = new Vector<Integer>();
      sel.add(new Integer(selection));
      selectionChanged(source, sel);
   }

   /**
    * Each save replaces the previous map stored for that node and editor class. Saving a MapView
    * on node 42 sets stateStorage[42][MapView] to a fresh map that the editor fills.
    */
   private void saveEditorState(GuiContainerEditor editor) {
      Integer gc = new Integer(currentNode);
      Map<Class, Map<String, Object>> statesByEditorType = stateStorage.get(gc);
      if (statesByEditorType == null) {
         statesByEditorType = new HashMap<Class, Map<String, Object>>();
         stateStorage.put(gc, statesByEditorType);
      }
      Map<String, Object> editorState = new HashMap<String, Object>();
      editor.saveVolatileFolderSettings(editorState);
      Class editorClass = editor.getClass();
      statesByEditorType.put(editorClass, editorState);
   }

   /**
    * With no state for the node, or none for this editor class, nothing is restored. Failures from
    * the editor are ignored.
    */
   private void restoreEditorState(GuiContainerEditor editor) {
      if (editor == null) {
         return;
      }
      Integer gc = new Integer(currentNode);
      Map<Class, Map<String, Object>> statesByEditorType = stateStorage.get(gc);
      if (statesByEditorType == null) {
         // no more state information
         return;
      }
      Class editorClass = editor.getClass();
      Map<String, Object> editorState = statesByEditorType.get(editorClass);
      if (editorState == null) {
         // still no editor state information
         return;
      }

      try {
         editor.restoreVolatileFolderSettings(editorState);
      } catch (Exception e) {
         // ok
      }
   }

   @Override
   public void mouseClicked(MouseEvent e) {
      // not interested
   }

   @Override
   public void mouseEntered(MouseEvent e) {
      // not interested
   }

   @Override
   public void mouseExited(MouseEvent e) {
      // not interested
   }

   /**
    * A mouse press in any watched view makes it the owner even when keyboard focus does not move.
    */
   @Override
   public void mousePressed(MouseEvent e) {
      newFocusOwner((Component) e.getSource(), true);
   }

   @Override
   public void mouseReleased(MouseEvent e) {
      // not interested
   }

   /**
    * With focus in the domains view it reports only domain flags and returns. Otherwise it reports
    * general flags, then reportability: one selected element is checked on its own, several must
    * all qualify.
    */
   @Override
   public void provideActionStateInfo(ActionStateInfos infos) {
      if (focusWasInDomains()) {
         List<Integer> selection = domainsView.getSelectedGuiContainers();
         
         infos.put(IS_FOCUS_IN_DOMAINS_VIEW, focusWasInDomains());
         infos.put(CAN_CREATE_NEW, true);
         infos.put(SELECTION_LIST, new Vector<Integer>(selection));
         infos.put(NUM_SELECTED_OBJECTS, selection.size());
         SubdomainGuiInfo subdomainInfo = domainsView.getInfoForSelectedItem();
         if (subdomainInfo == null) {
            return;
         }
         
         // These flags come from the selected item's id and status-reason string. Without item
         // info, only the four entries above are reported.
         infos.put(IS_SUBDOMAIN, subdomainInfo.getId() >= 2);
         infos.put(IS_DOMAIN_ROOT, subdomainInfo.getId() == 0);
         infos.put(IS_SUBDOMAIN_CONNECTED, !subdomainInfo.getStatusReason().equals("NOT_CONNECTED"));
         infos.put(IS_DOMAIN_LOOP_DETECTED, subdomainInfo.getStatusReason().equals("DOMAINS_LOOP_DETECTED"));
         infos.put(IS_SUBDOMAIN_INITIALISED, subdomainInfo.isInitCompleted());
         infos.put(HAS_LEASED_LICENSE, subdomainInfo.getLeasedNodesNo() != 0);
         return;
      }
      
      ProjectCache pc = ProjectCache.instance();
      // No focused editor is treated as an empty selection.
      List<Integer> selection = getSelection();
      if (selection == null) {
         selection = new Vector<Integer>();
      }
      infos.put(NUM_SELECTED_OBJECTS, selection.size());
      infos.put(CAN_DRAW, canDraw());
      infos.put(CAN_ADD_CHILDREN, canAddChildren());
      infos.put(CAN_REMOVE_CHILDREN, canRemoveChildren());
      infos.put(CAN_CREATE_NEW, canCreateNew());
      infos.put(CAN_CREATE_PROPERTY, canCreateProperty());
      infos.put(IS_ON_TRASH_MAP, isOnTrashMap());
      infos.put(IS_FOCUS_IN_TREE, focusWasInTree());
      infos.put(SELECTION_CAPABILITIES, pc.getSelectionCapabilities(selection));
      infos.put(SELECTION_LIST, new Vector<Integer>(selection));

      // Report report item
      if (selection.size() == 1) {
         // A single element without cached info stops the method after the general flags.
         int guiContainerId = selection.get(0);
         GuiContainerAttributes gci = pc.getCachedInfo(guiContainerId);
         if (gci == null) {
            return;
         }

         // Each condition below that fails to resolve the container prints the exception and
         // returns without the reporting flags.
         long attributes = pc.getCachedInfo(guiContainerId).attributeFlags;
         boolean isProperty = GuiContainerAttributeHelper.isProperty(guiContainerId);
         boolean isVariable = GuiContainerAttributeHelper.isVariableFlag(attributes);
         boolean isConnection = GuiContainerAttributeHelper.isConnection(guiContainerId);
         boolean isLink = GuiContainerAttributeHelper.isLink(guiContainerId);
         boolean isRefConfProperty;
         boolean operationalDevice;

         try {
            String guiContainerLabel = pc.getInfo(guiContainerId).label;
            isRefConfProperty = (guiContainerLabel != null) ? guiContainerLabel.contains("PSM_REF_CONF") : false;
            operationalDevice = false;
         } catch (NoSuchGuiContainerException ex) {
            ex.printStackTrace();
            return;
         }

         try {
            operationalDevice = (pc.getOperState(guiContainerId) == Device.OperationalState.Operational);
         } catch (NoSuchGuiContainerException nex) {
            nex.printStackTrace();
            return;
         }

         // In the property tab, details of the element's parent device are added as well.
         if (isInPropertiesTab()) {
            int parentDeviceId = pc.getParentDeviceGuiContainer(guiContainerId);
            infos.put(IS_IN_PROPERTY_TAB, isInPropertiesTab());
            infos.put(IS_PARENT_DEVICE_OPERATIONAL, isDeviceOperational(pc, parentDeviceId));
            infos.put(PARENT_DEVICE_SUPPORTS_CLI, GuiContainerAttributeHelper.supportsCli(parentDeviceId));
            infos.put(PARENT_DEVICE_SUPPORTS_WEBIF, !GuiContainerAttributeHelper.disablesWebIf(parentDeviceId));
            infos.put(PARENT_DEVICE_SUPPORTS_HICONF, GuiContainerAttributeHelper.supportsHiConfig(parentDeviceId));
         }

         // Reportable only when it is a variable property on an operational device, not a link and
         // not labelled with PSM_REF_CONF.
         if (isProperty && isVariable && operationalDevice && !isLink && !isRefConfProperty) {
            infos.put(CAN_REPORT, true);

            MonitoredState monState = null;
            try {
               monState = pc.getInfo(guiContainerId).monitored;
            } catch (NoSuchGuiContainerException ex) {
               ex.printStackTrace();
               return;
            }
            boolean isValueMon = false;
            boolean isStatusMon = false;

            // State 3 sets both flags, so CAN_ADD_TO_REPORTING is false; 1, 2 or any other value
            // leaves one flag false, so it is true.
            switch (monState.value()) {
            case 1:
               isValueMon = true;
               break;
            case 2:
               isStatusMon = true;
               break;
            case 3:
               isValueMon = true;
               isStatusMon = true;
               break;
            }
            infos.put(CAN_ADD_TO_REPORTING, !isValueMon || !isStatusMon);

         } else {
            if (isConnection) {
               ConnectionInfo conInfo = null;
               try {
                  conInfo = pc.getRemoteProject().getConnectionInfo(guiContainerId);
               } catch (NoSuchGuiContainerException nsgce) {
                  nsgce.printStackTrace();
                  return;
               }

               // Connections qualify only when both ends are ports and pollingPortLink is set.
               if (conInfo.portTypePort1 == PortType.PT_PORT && conInfo.portTypePort2 == PortType.PT_PORT && conInfo.pollingPortLink) {

                  int connectionPoint1 = -1;
                  int connectionPoint2 = -1;

                  try {
                     GuiContainerConnectionInfo ginfo =
                           pc.getRemoteProject().getGuiConnectionInfo(pc.getParentGuiContainer(guiContainerId),
                                 guiContainerId);

                     // The link targets of up to two end points are used; a missing or
                     // non-positive target ends the method with no reporting flags.
                     if (ginfo.endPoints.length > 0) {
                        connectionPoint1 = pc.getInfo(ginfo.endPoints[0].endPoint).linkTarget;
                     }
                     if (ginfo.endPoints.length > 1) {
                        connectionPoint2 = pc.getInfo(ginfo.endPoints[1].endPoint).linkTarget;
                     }
                     if (connectionPoint1 <= 0 || connectionPoint2 <= 0) {
                        return;
                     }

                     int port1guiContainerID = pc.getRemoteProject().getProperty(connectionPoint1, "PortLink");
                     int port2guiContainerID = pc.getRemoteProject().getProperty(connectionPoint2, "PortLink");

                     boolean operationalDevice1 = false;
                     boolean operationalDevice2 = false;

                     MonitoredState monState = null;

                     operationalDevice1 = (pc.getOperState(port1guiContainerID) == Device.OperationalState.Operational);
                     operationalDevice2 = (pc.getOperState(port2guiContainerID) == Device.OperationalState.Operational);
                     monState = pc.getInfo(port1guiContainerID).monitored;

                     // Both port devices must be operational. CAN_ADD_TO_REPORTING is false only
                     // when both endpoints have state 3.
                     if (operationalDevice1 && operationalDevice2) {
                        infos.put(CAN_REPORT, true);

                        boolean isValueMon = false;
                        boolean isStatusMon = false;

                        switch (monState.value()) {
                        case 1:
                           isValueMon = true;
                           break;
                        case 2:
                           isStatusMon = true;
                           break;
                        case 3:
                           isValueMon = true;
                           isStatusMon = true;
                           break;
                        }

                        boolean endpoint1Monitored = isValueMon & isStatusMon;

                        isValueMon = false;
                        isStatusMon = false;
                        monState = null;
                        monState = pc.getInfo(port2guiContainerID).monitored;
                        switch (monState.value()) {
                        case 1:
                           isValueMon = true;
                           break;
                        case 2:
                           isStatusMon = true;
                           break;
                        case 3:
                           isValueMon = true;
                           isStatusMon = true;
                           break;
                        }

                        boolean endpoint2Monitored = isValueMon & isStatusMon;

                        boolean isConectionMonitored = endpoint1Monitored & endpoint2Monitored;
                        infos.put(CAN_ADD_TO_REPORTING, !isConectionMonitored);

                     } else {
                        infos.put(CAN_REPORT, false);
                     }
                  } catch (NoSuchGuiContainerException nsgce) {
                     nsgce.printStackTrace();
                     return;
                  }
               } // if conInf
            } // if def. con
         }
      } else {
         // more than one element is selected; all of them must be reportable
         if (selection.size() > 1) {
            // canReport starts true and becomes false at the first element that does not qualify.
            // canAddToReporting becomes true once any qualifying element lacks state 3. With
            // states 3 and 1, both flags end true.
            boolean canReport = true;
            boolean canAddToReporting = false;
            boolean isProperty;
            boolean isVariable;
            boolean isLink;
            boolean isRefConfProperty;
            boolean operationalDevice;
            for (Integer currentControllerId : selection) {
               GuiContainerAttributes gci = pc.getCachedInfo(currentControllerId);
               // An element without cached info clears both flags and stops the loop.
               if (gci == null) {
                  canReport = false;
                  canAddToReporting = false;
                  break;
               }
               long attributes = pc.getCachedInfo(currentControllerId).attributeFlags;
               isProperty = GuiContainerAttributeHelper.isProperty(currentControllerId);
               isVariable = GuiContainerAttributeHelper.isVariableFlag(attributes);
               isLink = GuiContainerAttributeHelper.isLink(currentControllerId);
               try {
                  String guiContainerLabel = pc.getInfo(currentControllerId).label;
                  isRefConfProperty = (guiContainerLabel != null) && guiContainerLabel.contains("PSM_REF_CONF");
                  operationalDevice = false;
               } catch (NoSuchGuiContainerException ex) {
                  ex.printStackTrace();
                  return;
               }

               try {
                  operationalDevice = (pc.getOperState(currentControllerId) == Device.OperationalState.Operational);
               } catch (NoSuchGuiContainerException nex) {
                  nex.printStackTrace();
                  return;
               }

               if (!(isProperty && isVariable && operationalDevice && !isLink && !isRefConfProperty)) {
                  canReport = false;
                  break;
               }
               MonitoredState monState = null;
               try {
                  monState = pc.getInfo(currentControllerId).monitored;
               } catch (NoSuchGuiContainerException ex) {
                  ex.printStackTrace();
                  return;
               }
               boolean isValueMon = false;
               boolean isStatusMon = false;

               switch (monState.value()) {
               case 1:
                  isValueMon = true;
                  break;
               case 2:
                  isStatusMon = true;
                  break;
               case 3:
                  isValueMon = true;
                  isStatusMon = true;
                  break;
               }
               canAddToReporting = canAddToReporting || !isValueMon || !isStatusMon;
            }
            infos.put(CAN_REPORT, canReport);
            infos.put(CAN_ADD_TO_REPORTING, canAddToReporting);
         }
      }
   }
   
   /**
    * Shows or hides the domains pane and lays out the views panel again.
    */
   public void updateHierarchyVisibility(boolean flag) {
      domainsScroller.setVisible(flag);
      viewsPanel.validate();
      viewsPanel.repaint();
   }

   public boolean isAppletMode() {
      return appletMode;
   }

   public void setAppletMode(boolean appletMode) {
      this.appletMode = appletMode;
      domainsView.setAppletMode(appletMode);
   }

   /**
    * In free mode the DeviceList tab is selected and the other tabs are disabled, except the last
    * (PoeList) tab. Leaving free mode enables them again, and the VLAN button follows the same
    * switch.
    */
   public void licensedModeChanged() {
      boolean freeMode = ProjectCache.instance().isFreeMode();
      treeView.licensedModeChanged();

      // in free mode only the device list tab is used
      if (freeMode) {
         setSelectedTab(Tabs.DeviceList.ordinal());
      }

      tabbook.setEnabledAt(Tabs.ConnectionList.ordinal(), !freeMode);
      tabbook.setEnabledAt(Tabs.Map.ordinal(), !freeMode);
      tabbook.setEnabledAt(Tabs.PortList.ordinal(), !freeMode);
      tabbook.setEnabledAt(Tabs.PropertyList.ordinal(), !freeMode);
      tabbook.setEnabledAt(Tabs.List.ordinal(), !freeMode);
      if (IndHiVisionConstants.SUPPORTS_SECURITY_STATUS_SCREEN.getBoolean()) {
         tabbook.setEnabledAt(Tabs.SecurityStatus.ordinal(), !freeMode);
      }
      selectVlanButton.setEnabled(!freeMode);
      if (IndHiVisionGuiActions.instance() != null) {
         IndHiVisionGuiActions.instance().calcActionStates();
      }
   }

   public JTabBook getTabbook() {
      return tabbook;
   }

   /**
    * Replaces only the field; the listeners and layout from the constructor are not redone here.
    */
   public void setTabbook(JTabBook tabbook) {
      this.tabbook = tabbook;
   }

   public TreeView getTreeView() {
      return treeView;
   }

   /**
    * Replaces only the field, as setTabbook does.
    */
   public void setTreeView(TreeView treeView) {
      this.treeView = treeView;
   }

   /**
    * Sets divider location and component orientation of the splitter
    *
    * @param orientation    Locale oritentation
    * @param isForDefaultView    flag determines if divider should be adapted to default view
    */
   private void setSplitterLocationAndComponentOrientation(ComponentOrientation orientation, boolean isForDefaultView) {
      // Left-to-right keeps the tree on the left at 200 px, or 250 px with resize weight 0.25 for
      // the default view. Right-to-left swaps the two sides and puts the divider at 800 or 750.
      // Each right-to-left call swaps again, so two such calls in a row bring back the first
      // order.
      super.setComponentOrientation(orientation);
      Component left = splitter.getLeftComponent();
      Component right = splitter.getRightComponent();
      if (orientation.isLeftToRight()) {
         if (isForDefaultView) {
            splitter.setResizeWeight(0.25);
            splitter.setDividerLocation(250);
         } else {
            splitter.setDividerLocation(200);
         }
      } else {
         splitter.remove(left);
         splitter.remove(right);
         splitter.setLeftComponent(right);
         splitter.setRightComponent(left);
         if (isForDefaultView) {
            splitter.setDividerLocation(750);
         } else {
            splitter.setDividerLocation(800);
         }
      }
      splitter.updateUI();
   }

   public DomainsView getDomainsView() {
      return domainsView;
   }
}
