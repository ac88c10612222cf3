/*
 * Combines a container tree, a domains view, a panner and a tab book of editor pages into one
 * explorer panel that always shows a single current GUI container node. setCurrentNode saves the
 * folder settings of the node being left (default tab, zoom and per-editor volatile state),
 * switches the node, restores the settings stored for the new node and records the move in a
 * back/forward history. Menu actions from the shared IndHiVisionGuiActions reach the views only
 * through actionPerformed, which routes them by lastFocusOwner; focus, mouse and selection
 * callbacks keep that field up to date. The inner tab book model builds a fresh page for each
 * requested tab and releases the previous one. The explorer also publishes action-state flags for
 * the current selection and shows scan and identification progress bars.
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
import java.util.ArrayList;
import java.util.HashMap;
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
 * IndHiVision Explorer
 */
public class IndHiVisionExplorer extends JPanel
		implements
			EditModeInfoListener,
			Releasable,
			ReleaserDelegator,
			ActionStateInfoProvider,
			IndHiVisionGuiActionStateInfoConstants,
			SelectionChangeListener,
			TreeSelectionChangeListener,
			RemoteHiVisionModelHolder,
			ActionListener,
			FocusListener,
			MouseListener,
			PropertyChangeListener,
			ChangeListener {

	/** Root node property */
	public static final String PROPERTY_ROOTNODE = "rootNode";
	/** Current node property */
	public static final String PROPERTY_CURRENTNODE = "currentNode";
	/** Scrollbar unit increment of the map view */
	public static final int SCROLLBAR_INCREMENT = 32;

	/**
	 * Ordinals double as tab indices: Map 0, List 1, DeviceList 2, PortList 3, ConnectionList 4,
	 * PropertyList 5, SecurityStatus 6, PoeList 7. The label array, setSelectedTab, setEnabledAt
	 * and createComponent all index by ordinal, so reordering the constants changes which page
	 * each tab shows. When the security status screen is not supported, PoeList occupies index 6
	 * instead (see ExplorerTabBookModel).
	 */
	private enum Tabs {
		Map, List, DeviceList, PortList, ConnectionList, PropertyList, SecurityStatus, PoeList
	}

	/**
	 * Duplicates are rejected in addSelectionChangeListener; the list is cleared in release.
	 */
	private final Vector<SelectionChangeListener> selectionChangeListeners = new Vector<SelectionChangeListener>();
	/**
	 * Stays -1 until setRootNode is called; it is used only as the old value in the root-node
	 * property change.
	 */
	private int rootNode = -1;
	/**
	 * Stays -1 until the first setCurrentNode. Negative targets are ignored there, so once it is
	 * set it never goes negative again. The history, the volatile editor state and every new page
	 * start from this value.
	 */
	private int currentNode = -1;

	/**
	 * Each entry is one visited node. historyIndex counts the entries up to and including the
	 * current position, so the current node is history[historyIndex - 1].
	 */
	private final Vector<HistoryEntry> history = new Vector<HistoryEntry>();
	/**
	 * Starts at 0, meaning empty. Example: after visiting A, B and C it is 3; back() lowers it to
	 * 2 and shows entry 1, which is B.
	 */
	private int historyIndex = 0;

	/**
	 * Kept so that views created later by the tab book model receive the same model.
	 */
	private Model model;

	private ExplorerTabBookModel tabbookModel;
	/**
	 * Starts true and is changed only by processCBData. Every view factory copies the current
	 * value into the view it creates.
	 */
	private boolean editMode = true;
	/**
	 * Decides which view gets forwarded actions and supplies getSelection. It is set only in
	 * newFocusOwner and may be any component that sent a focus, mouse or selection event.
	 */
	private Component lastFocusOwner;
	/**
	 * Collects the tree, the panner and the current tab editor so that release and the parent
	 * releaser reach them. It is also merged into dialogContext.
	 */
	private final ReleaseSupport releaseSupport = new ReleaseSupport(this);
	private final IhvDialogContext dialogContext;

	/**
	 * Keyed first by node id, then by editor class. Holds the volatile folder settings each editor
	 * saved while that node was current, so returning to a node restores per-view state. An entry
	 * is replaced on every save for the same node and class.
	 */
	private final Map<Integer, Map<Class, Map<String, Object>>> stateStorage = new HashMap<Integer, Map<Class, Map<String, Object>>>();

	private JProgressBar scanProgressBar;
	private JProgressBar identificationProgressBar;
	private JPanel progressBarsPanel;
	/**
	 * -1 means no VLAN filter (all VLANs). It is pushed to the active page by updateVlanId and
	 * restoreFolderSettings.
	 */
	private int vlanId = -1;

	/**
	 * Mirrored into the domains view by setAppletMode.
	 */
	private boolean appletMode;
	private JLabel scanProgressBarLabel;
	private JLabel identificationProgressBarLabel;
	private JButton refreshVlanButton;

	/**
	 * Constructor
	 *
	 * @param context
	 *            dialog context
	 */
	public IndHiVisionExplorer(IhvDialogContext context) {
		setName("IHIVISION_EXPLORER");
		// The merge must happen before initComponents, because initComponents passes dialogContext
		// to the tree and domains views it creates.
		this.dialogContext = context.merge(releaseSupport);
		// Creates treeView, domainsView, panner and tabbook, so the listener wiring below must
		// come after this call.
		initComponents();

		// The explorer listens for focus and mouse events on every view so it can track
		// lastFocusOwner. It listens for tree selections so that choosing a node navigates. The
		// tab book change listener only toggles the panner dock.
		treeView.setEditMode(editMode);
		treeView.addTreeSelectionChangeListener(this);
		treeView.addFocusListener(this);
		treeView.addMouseListener(this);
		domainsView.addFocusListener(this);
		domainsView.addMouseListener(this);
		domainsView.addTreeSelectionChangeListener(this);
		tabbook.addFocusListener(this);
		tabbook.addChangeListener(this);

		// Dragging in the panner pans but does not zoom; zoom changes come through actions or the
		// saved folder zoom.
		panner.setDragZoomAllowed(false);

		// actions reach the views through this explorer only
		IndHiVisionGuiActions.instance().removeActionListener(treeView);
		IndHiVisionGuiActions.instance().removeActionListener(domainsView);

		// The explorer is the single action listener for these views and also reports action
		// states. Both registrations are removed again in release.
		IndHiVisionGuiActions.instance().addActionListener(this);
		IndHiVisionGuiActions.instance().addActionStateInfoProvider(this);
	}

	/**
	 * Gets VLAN Id
	 *
	 * @return VLAN Id
	 */
	public int getVlanId() {
		return vlanId;
	}

	/**
	 * Shared wiring for the ListView-based tabs: List, Ports and Connections. Removing the view as
	 * a direct action listener means menu actions arrive only through actionPerformed, and only
	 * while the view is the focus owner.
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

	/**
	 * Creates a ListView
	 *
	 * @param filterPropertyTypeName
	 * @param hierachieMode
	 * @return ListView
	 */
	private ListView createListView(String filterPropertyTypeName, boolean hierachieMode) {
		// The plain List tab passes an empty filter and false here, so no description column
		// appears.
		ListView lv = new ListView(dialogContext);
		lv.setFilterPropertyTypeName(filterPropertyTypeName);
		lv.setShowDescription(hierachieMode);
		configureListView(lv);
		return lv;
	}

	/**
	 * Creates a PortListView
	 *
	 * @return PortListView
	 */
	private PortListView createPortListView() {
		// Double-clicking an entry in the port list first does the default handling and then
		// switches to the List tab. switchToListView goes through setSelectedTab, so in free mode
		// this lands on the device list.
		PortListView lv = new PortListView(dialogContext) {
			@Override
			protected void doubleClicked() {
				super.doubleClicked();
				switchToListView();
			}
		};
		// Recursive lists include entries from below the root node, not only its direct children.
		lv.setRecursive(true);
		configureListView(lv);
		return lv;
	}

	/**
	 * Creates a ConnectionListView
	 *
	 * @return ConnectionListView
	 */
	private ConnectionListView createConnectionListView() {
		ConnectionListView lv = new ConnectionListView(dialogContext) {
			@Override
			protected void doubleClicked() {
				super.doubleClicked();
				switchToListView();
			}
		};
		lv.setRecursive(true);
		configureListView(lv);
		return lv;
	}

	/**
	 * Creates a SimpleDeviceListView
	 *
	 * @return DeviceListView
	 */
	private SimpleDeviceListView createDeviceListView() {
		// Unlike configureListView, this wiring detaches the view through
		// removeDefaultActionListener and gives the view the explorer itself.
		SimpleDeviceListView lv = new SimpleDeviceListView(this, dialogContext);
		lv.setEditMode(editMode);
		lv.setRemoteHiVisionModel(model);
		lv.addSelectionChangeListener(this);
		lv.removeDefaultActionListener();
		lv.addPropertyChangeListener(this);
		lv.addFocusListener(this);
		lv.addMouseListener(this);
		lv.setRecursive(true);
		return lv;
	}

	/**
	 * Creates a PropertyListView
	 *
	 * @return PropertyListView
	 */
	private PropertyListView createPropertyListView() {
		// Wired the same way as the device list. isInPropertiesTab recognises this view by its
		// type and adds the parent-device flags to the action states.
		PropertyListView plv = new PropertyListView(dialogContext);
		plv.setRecursive(true);
		plv.setEditMode(editMode);
		plv.setRemoteHiVisionModel(model);
		plv.addSelectionChangeListener(this);
		plv.removeDefaultActionListener();
		plv.addPropertyChangeListener(this);
		plv.addFocusListener(this);
		plv.addMouseListener(this);
		return plv;

	}

	/**
	 * Creates a ConfCategoryListView
	 *
	 * @return ConfCategoryListView
	 */
	private ConfCategoryListView createConfCategoryListView() {
		// Page for the security status tab; it is wired exactly like the property list.
		ConfCategoryListView plv = new ConfCategoryListView(dialogContext, 1, "general/lock-grey.png", "Secure");
		plv.setRecursive(true);
		plv.setEditMode(editMode);
		plv.setRemoteHiVisionModel(model);
		plv.addSelectionChangeListener(this);
		plv.removeDefaultActionListener();
		plv.addPropertyChangeListener(this);
		plv.addFocusListener(this);
		plv.addMouseListener(this);
		return plv;

	}

	/**
	 * Creates a PoeListView
	 *
	 * @return PoeListView
	 */
	private PoeListView createPoeListView() {
		// Page for the PoE tab, which is always the last tab; see createComponent.
		PoeListView plv = new PoeListView(dialogContext);
		plv.setRecursive(true);
		plv.setEditMode(editMode);
		plv.setRemoteHiVisionModel(model);
		plv.addSelectionChangeListener(this);
		plv.removeDefaultActionListener();
		plv.addPropertyChangeListener(this);
		plv.addFocusListener(this);
		plv.addMouseListener(this);
		return plv;

	}

	/**
	 * Used by the double-click handlers of the port and connection lists.
	 */
	private void switchToListView() {
		setSelectedTab(Tabs.List.ordinal());
	}

	/**
	 * Gets selected tab index
	 *
	 * @return selected tab index
	 */
	public int getSelectedTabIndex() {
		return tabbook.getSelectedIndex();
	}

	/**
	 * Sets selected tab
	 *
	 * @param index
	 *            of Tab
	 */
	public void setSelectedTab(int index) {
		// In free mode every requested index is replaced by the device list, so callers cannot
		// leave that tab while the free mode lasts.
		if (ProjectCache.instance().isFreeMode()) {
			index = Tabs.DeviceList.ordinal();
		}
		tabbook.setSelectedIndex(index);
	}

	@Override
	public void processCBData(EditModeInfo info) {
		// Only a real change is applied, and only to the tree and the current page. Pages created
		// later read editMode in their factories.
		if (info.editModeChanged) {
			editMode = info.editMode;
			if (treeView != null) {
				treeView.setEditMode(editMode);
			}
			// getActiveTabPage returns null when no page exists yet or the page is not a
			// GuiContainerEditor.
			if (getActiveTabPage() != null) {
				getActiveTabPage().setEditMode(editMode);
			}
		}
	}

	/**
	 * Gets zoom factor
	 *
	 * @return zoom factor
	 */
	public double getZoomFactor() {
		return panner.getZoomFactor();
	}

	/**
	 * Sets zoom factor
	 *
	 * @param zoomFactor
	 *            of map
	 */
	public void setZoomFactor(double zoomFactor) {
		panner.setZoomFactor(zoomFactor);
	}

	/**
	 * Gets the position of divider
	 *
	 * @return panel size
	 */
	public int getDividerLocation() {
		return splitter.getDividerLocation();
	}

	/**
	 * Sets the position of divider
	 *
	 * @param location
	 *            of divider
	 */
	public void setDividerLocation(int location) {
		splitter.setDividerLocation(location);
	}

	/**
	 * Tidy up
	 *
	 * @param context
	 *            release context
	 */
	public void release(ReleaseContext context) {
		// Releases the current page first. An exception there, including a null page, is swallowed
		// so the rest of the teardown still runs. Afterwards the history is cleared, the explorer
		// unregisters from the shared actions, releaseSupport passes the context on, and the
		// selection listeners are dropped.
		try {
			getActiveTabPage().release(context);
		} catch (Exception e) {

		}
		reset();
		// The shared actions instance is checked for null before unregistering.
		if (IndHiVisionGuiActions.instance() != null) {
			IndHiVisionGuiActions.instance().removeActionListener(this);
			IndHiVisionGuiActions.instance().removeActionStateInfoProvider(this);
		}
		// Forwards the context to everything registered with releaseSupport: the tree, the panner
		// and the current tab editor.
		releaseSupport.release(context);
		selectionChangeListeners.clear();
	}

	@Override
	public void notifyAddedToParent(Releaser parent) {
		// Links this explorer's releasables to the parent releaser; the link is cleared again in
		// notifyRemovedFromParent.
		releaseSupport.setParentReleaser(parent);
	}

	@Override
	public void notifyRemovedFromParent(Releaser parent) {
		releaseSupport.setParentReleaser(null);
	}

	/** reset history */
	public void reset() {
		history.clear();
	}

	/** query, whether we can navigate back */
	public boolean canGoBack() {
		// Going back needs an entry before the current one. historyIndex > 1 means entry
		// historyIndex - 2 exists. Example: after A then B, historyIndex is 2 and back returns to
		// A.
		return historyIndex > 1;
	}

	/** query, whether we can navigate forward */
	public boolean canGoForward() {
		// True when entries were kept beyond the current position, that is, after a back() with no
		// new navigation since.
		return historyIndex < history.size();
	}

	/** query, whether we can navigate up */
	public boolean canGoUp() {
		// An unknown current node, including the initial -1, counts as having no parent.
		try {
			return ProjectCache.instance().getParentGuiContainer(this.currentNode) >= 0;
		} catch (NoSuchGuiContainerException e) {

			return false;
		}
	}

	/** navigate back */
	public void back() {
		// Moves the index first, then shows the entry just before it. Example: at index 3 (entry 2
		// current) it becomes 2 and entry 1 is shown. gotoHistoryPosition does not record history,
		// so the forward entries survive.
		if (canGoBack()) {
			--historyIndex;
			gotoHistoryPosition(historyIndex - 1);
		}
	}

	/**
	 * Moves the history forwards
	 */
	public void forward() {
		// Mirror of back: index 2 becomes 3 and entry 2 is shown again.
		if (canGoForward()) {
			++historyIndex;
			gotoHistoryPosition(historyIndex - 1);
		}
	}

	/**
	 * Only pages wrapped in a JScrollPane have a view position. For other pages, or when no page
	 * exists, the cast fails and the origin (0,0) is returned.
	 */
	private Point getCurrentScrollPosition() {
		Point ret = new Point();
		try {
			ret = ((JScrollPane) tabbook.getSelectedComponent()).getViewport().getViewPosition();
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * Navigates without touching the history, then restores the saved scroll origin and selection
	 * of that entry. The scroll restore silently does nothing for pages that are not scroll panes.
	 * If the node is already current, setCurrentNode returns at once, but position and selection
	 * are still restored.
	 */
	private void gotoHistoryPosition(int idx) {
		HistoryEntry he = history.get(idx);
		setCurrentNode(he.gc, false);
		try {
			((JScrollPane) tabbook.getSelectedComponent()).getViewport().setViewPosition(he.pos);
		} catch (Exception e) {

		}
		// restore selection
		GuiContainerEditor editor = getActiveEditor();
		// There is no editor unless focus is in the tab book or the tree. A null saved selection
		// becomes an empty list, so the selection is cleared instead of kept.
		if (editor != null) {
			List selection = he.selection;

			if (selection == null) {
				selection = new ArrayList();
			}
			editor.setSelectedGuiContainers(selection);
		}
	}

	/**
	 * Queries, whether the selection is on the garbage map
	 *
	 * @return true: on the garbage map, false: otherwise
	 */
	public boolean isOnTrashMap() {
		// Answered from the focused view. With focus in the tab book, the question is whether the
		// shown node is the trash map. With focus in the tree, it is whether the first selected
		// node's parent is the trash map. With focus anywhere else the answer is false.
		int trashMap = ProjectCache.instance().getTrashMap();
		if (isInTabbook(lastFocusOwner)) {
			if (currentNode == trashMap) {
				return true;
			}
		} else if (treeView != null && treeView == lastFocusOwner) {
			// Only the first selected node is checked. A selection that spans several parents is
			// judged by its first element alone.
			Vector selection = getSelection();
			if (selection.size() > 0) {
				int firstNode = (Integer) selection.firstElement();
				int parent = -1;
				try {
					parent = ProjectCache.instance().getParentGuiContainer(firstNode);
				} catch (NoSuchGuiContainerException e) {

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
	 * Queries, whether we can add Children
	 *
	 * @return return true: can add children here, false: otherwise
	 */
	public boolean canAddChildren() {
		// This and the next three queries delegate to the active editor. They answer false when
		// focus is in the domains view or outside any view, because getActiveEditor then returns
		// null.
		GuiContainerEditor editor = getActiveEditor();
		if (editor == null) {
			return false;
		}
		return editor.canAddChildren();
	}

	/**
	 * Queries, whether we can remove children here
	 *
	 * @return true: can remove children, false: otherwise
	 */
	public boolean canRemoveChildren() {
		GuiContainerEditor editor = getActiveEditor();
		if (editor == null) {
			return false;
		}
		return editor.canRemoveChildren();
	}

	/**
	 * Queries, whether we can create new Entities here
	 *
	 * @return true: can create new entities here, false: otherwise
	 */
	public boolean canCreateNew() {
		GuiContainerEditor editor = getActiveEditor();
		if (editor == null) {
			return false;
		}
		return editor.canCreateNew();
	}

	/**
	 * Queries, whether we can create new Properties here
	 *
	 * @return true: can create new Properties here, false: otherwise
	 */
	public boolean canCreateProperty() {
		GuiContainerEditor editor = getActiveEditor();
		if (editor == null) {
			return false;
		}
		return editor.canCreateProperty();
	}

	/**
	 * Sets root node
	 *
	 * @param gc
	 *            new root node
	 */
	public void setRootNode(int gc) {
		// A new model replaces the old one, so every page is rebuilt for the new root. The tab
		// labels are localized again for the new model.
		tabbookModel = new ExplorerTabBookModel();
		tabbook.setModel(tabbookModel);
		Translator.instance().localizeComponent(tabbook);

		// The old value is used only for the property change event.
		int oldRootNode = rootNode;
		rootNode = gc;
		treeView.setRootNode(gc);
		firePropertyChange(PROPERTY_ROOTNODE, oldRootNode, gc);

		int node = -1;
		// A Long preference is a persistent id from an earlier session, which the remote project
		// maps back to a container id. Without one, the explorer opens the new-devices map.
		Object obj = UserPrefs.instance().getProperty(UserPrefs.PROPERTY_LAST_TREESELECTION);
		if (obj instanceof Long) {

			Long lastNode = (Long) obj;
			node = ProjectCache.instance().getRemoteProject().getGuiContainerId(lastNode);
		} else {

			node = ProjectCache.instance().getNewDevicesMap();
		}

		// Also creates the first history entry. If the mapping yields a negative id,
		// setCurrentNode ignores it and the current node stays unchanged.
		setCurrentNode(node);

	}

	/**
	 * Load a background image
	 */
	public void loadBackgroundImage() {
		// Flow: choose a file, check edit mode, check size limits with an optional confirmation,
		// decode the image, cache it under its absolute path, record an undo step, then set it on
		// the current node.
		File file = null;

		Translator t = Translator.instance();
		file = new IndHiVisionImageFileChooser().selectImage(this, t.getTranslation("SELECT_BACKGROUND_IMAGE"), Translator.instance());
		if (file == null) {
			return;
		}

		// Edit mode is read from the shared actions after the chooser closes, and read again after
		// the confirmation dialog below. A change while a dialog was open aborts with
		// EDIT_MODE_LOST_ERROR.
		if (!IndHiVisionGuiActions.instance().getEditMode()) {
			IHVOptionPane.showMessageDialog(this, t.getTranslation("EDIT_MODE_LOST_ERROR"), t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Limits come from user preferences. The file size limit is compared against File.length
		// in bytes.
		int maxfs = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAX_BGIMAGE_FILESIZE);
		int maxWidth = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAX_BGIMAGE_WIDTH);
		int maxHeight = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_MAX_BGIMAGE_HEIGHT);

		try {

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// check the image resolution before loading it
			FileImageInputStream input = new FileImageInputStream(file);
			// next() throws when no ImageIO reader accepts the file. The Throwable handler below
			// then reports CANNOT_LOAD_IMAGE.
			ImageReader reader = ImageIO.getImageReaders(input).next();
			reader.setInput(input);
			// Reads only the header dimensions of image 0, so an oversized image can be questioned
			// before it is fully decoded.
			int width = reader.getWidth(0);
			int height = reader.getHeight(0);
			input.close();
			reader.dispose();

			// && binds tighter than ||, so the test is: file too large, or both width and height
			// over their limits. Example: with 1000 by 1000 limits and a file within the size
			// limit, a 1500 by 800 image passes without a question, while 1500 by 1200 asks.
			if (file.length() > maxfs || width > maxWidth && height > maxHeight) {


				// JOptionPane.YES_OPTION is 0, so any other answer, including closing the dialog,
				// abandons the load.
				if (IHVOptionPane.showConfirmDialog(this, t.getTranslation("BIG_IMAGE_PROBLEM"), t.getTranslation("WARNING"), JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE) != 0) {
					return; // "No" - give up
				}
				if (!IndHiVisionGuiActions.instance().getEditMode()) {
					IHVOptionPane.showMessageDialog(this, t.getTranslation("EDIT_MODE_LOST_ERROR"), t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			// The image is decoded in full and cached under its absolute path. That path is the
			// key the project stores as the background image.
			BufferedImage img = ImageIO.read(file);
			String iconUrl = file.getAbsolutePath();
			Iconkit.instance().addCacheEntry(iconUrl, img, true);

			// The undo step is recorded before the background changes.
			RemoteProject rp = ProjectCache.instance().getRemoteProject();
			IndHiVisionGuiActions.instance().getUndoManager().addEdit(new UndoBackgroundImage(rp, currentNode));

			// clear the image first, then set the new one
			rp.setBackgroundImage(currentNode, "");
			rp.setBackgroundImage(currentNode, iconUrl);

			setCursor(Cursor.getDefaultCursor());
		} catch (Throwable e) {
			// Any failure, from the reader lookup to the remote calls, ends here: the stack trace
			// is printed, the cursor is reset and the user sees a generic error.
			e.printStackTrace();
			setCursor(Cursor.getDefaultCursor());
			IHVOptionPane.showMessageDialog(this, t.getTranslation("CANNOT_LOAD_IMAGE"), t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Paste image from Clipboard as background
	 */
	public void pasteAsBackgroundImage() {
		// Only image content in the clipboard is used; any other content makes this a no-op.
		Object contents = Clipboard.getClipboard().getContents();
		if (contents instanceof Image) {
			final Image img = (Image) contents;
			// The search for a free cache key starts at the image hash code and counts upward.
			// Example: if Clipboard12345 is taken, Clipboard12346 is tried next. Later pastes
			// therefore never overwrite an earlier cached image.
			long i = img.hashCode();
			String key = null;
			// find a cache key that is not in use yet
			while (true) {
				key = "Clipboard" + i;
				if (!Iconkit.instance().hasImage(key)) {
					break;
				}
				++i;
			}
			Iconkit.instance().addCacheEntry(key, img);

			RemoteProject rp = ProjectCache.instance().getRemoteProject();
			IndHiVisionGuiActions.instance().getUndoManager().addEdit(new UndoBackgroundImage(rp, currentNode));

			rp.setBackgroundImage(currentNode, key);
		}
	}

	/**
	 * Gets current node
	 *
	 * @return currentNode
	 */
	public int getCurrentNode() {
		return currentNode;
	}

	/**
	 * Select node and show it's boundaries. The view is hierarchically adjusted to bring the node to the front.
	 *
	 * @param node
	 */
	public void showAndHighlightNode(final int node) {
		// 1. find parent of node.
		int parent = -1;


		try {
			// The node is shown inside its parent, so the parent becomes the current node. An
			// unknown node does nothing.
			parent = ProjectCache.instance().getParentGuiContainer(node);
		} catch (NoSuchGuiContainerException e) {

			return;
		}

		// This may replace the page. The selection step therefore runs in a later event and reads
		// getActiveTabPage at that time.
		setCurrentNode(parent);

		// 2. select and display the node within its parent
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getActiveTabPage().selectAndDisplayGuiContainer(node);
			}
		});

	}

	/**
	 * Must run while currentNode still names the node being left. Tab and zoom go to the remote
	 * project, and the editor's volatile state is stored in stateStorage under currentNode.
	 */
	private void saveFolderSettings(boolean withDefaultTab) {
		// Save persistent settings
		savePersistentFolderSettings(withDefaultTab);
		GuiContainerEditor page = getActiveTabPage();
		if (page != null) {
			// save state
			saveEditorState(page);

		}
	}

	/**
	 * Counterpart of saveFolderSettings; it runs after currentNode already names the new node. It
	 * also re-applies the VLAN filter, because a page built for another node does not carry it.
	 */
	private void restoreFolderSettings(boolean withDefaultTab) {
		// Restore persistent settings
		restorePersistentFolderSettings(withDefaultTab);
		GuiContainerEditor page = getActiveTabPage();
		if (page != null) {
			// Restore state
			restoreEditorState(page);
			// The filter is kept across node changes; only resetVlanFilter or a VLAN selection
			// changes it.
			page.setSelectedVlan(vlanId);
		}
	}

	/**
	 * Sets current node
	 *
	 * @param gc
	 *            new current node
	 */
	public void setCurrentNode(int gc) {
		setCurrentNode(gc, true);
	}

	/**
	 * addToHistory is false only for back and forward moves.
	 */
	private void setCurrentNode(int gc, boolean addToHistory) {

		// Negative ids and the already-current node are ignored. No history entry and no property
		// change result from them.
		if (gc < 0) {
			return;
		}
		if (gc == currentNode) {
			return;
		}

		// This runs before currentNode changes, because the settings are stored under the node
		// being left.
		saveFolderSettings(true);
		Vector selectionBackup = null;
		// Fails with a null editor when focus is outside the tab book and the tree; the backup
		// then stays null.
		try {
			selectionBackup = getActiveEditor().getSelectedGuiContainers();
		} catch (Exception e) {

		}

		// From here on, currentNode names the new node while the old page is still shown.
		int oldNode = currentNode;
		currentNode = gc;
		// Reads the scroll position of the page being left, which is stored in the previous
		// history entry below.
		Point p = getCurrentScrollPosition();
		// When the new node's default tab differs from the selected one, the current page is
		// hidden before its root changes. A null page makes getCurrentPage() throw
		// NullPointerException, which the handler below expects.
		int defaultTab = getDefaultTab(gc);
		if (defaultTab >= 0 && defaultTab != tabbook.getSelectedIndex()) {
			try {
				tabbook.getCurrentPage().setVisible(false);
			} catch (NullPointerException e) {
				// expected when the current tab is already closed.
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Points the existing page, if any, at the new node; restoreFolderSettings may still
		// switch tabs afterwards.
		if (getActiveTabPage() != null) {
			getActiveTabPage().setRootNode(gc);
		}

		// Now restore the new one.
		restoreFolderSettings(true);
		// This truncates forward history and then appends. Example: history [A,B,C] at index 2 (B
		// current). Going to D cuts it to [A,B], stores B's scroll origin and selection, appends D
		// and sets the index to 3.
		if (addToHistory && (gc >= 0)) {
			// drop the forward part of the history
			history.setSize(historyIndex);
			// update last position in history
			try {
				// On an empty history lastElement throws and the handler swallows it, so the first
				// navigation only appends. The entry is updated only if it belongs to the node
				// just left.
				HistoryEntry he = history.lastElement();
				if (he.gc == oldNode) {
					he.pos = p;
					he.selection = selectionBackup;
				}
			} catch (Exception e) {

			}
			// The index moves before the new entry is appended, so it always equals the entry
			// count up to the current node.
			++historyIndex;
			// add current position to history
			history.add(new HistoryEntry(gc, new Point(0, 0), null));
		}
		// Optionally asks the project to reload the new map, passing the configured reload
		// interval.
		RemoteProject rp = ProjectCache.instance().getRemoteProject();
		if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RELOAD_ON_MAP)) {
			rp.reloadMapIfNeeded(gc, UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_RELOAD_INTERVAL));
		}
		firePropertyChange(PROPERTY_CURRENTNODE, oldNode, gc);
	}

	private void savePersistentFolderSettings(final boolean withDefaultTab) {
		// Captured as a final copy because the background task may run after currentNode has
		// already changed.
		final int nodeToSave = currentNode;
		if (nodeToSave >= 0) {
			final boolean showPanner = panner.isVisible();
			// read the zoom here, the save itself runs in the background
			final double zoom = (showPanner) ? panner.getZoomFactor() : 0;
			final int tabToSave = getSelectedTabIndex();
			// Each remote call swallows its own failure, so a failed tab save still lets the zoom
			// save run.
			ProjectCache.instance().execute(new Runnable() {
				public void run() {
					if (withDefaultTab) {
						try {
							ProjectCache.instance().getRemoteProject().setDefaultTab(nodeToSave, tabToSave);
						} catch (Exception e) {

						}
					}

					if (showPanner) {
						try {
							ProjectCache.instance().getRemoteProject().setDefaultZoom(nodeToSave, zoom);
						} catch (Exception e) {

						}
					}
				}
			});
		}
	}

	/**
	 * Gets the tab presets to use for folders
	 *
	 * @return TabPresets
	 */
	public TabPresets getTabPresets() {
		// Free mode and an unset preference both give no preset. Otherwise true selects the saved
		// settings and false the defaults.
		if (ProjectCache.instance().isFreeMode()) {
			return TabPresets.TAB_PRESET_NONE;
		}
		Boolean tabPreset = (Boolean) UserPrefs.instance().getProperty(UserPrefs.PROPERTY_USE_SAVED_FOLDER_SETTINGS);
		if (tabPreset == null) {
			return TabPresets.TAB_PRESET_NONE;
		}
		if (tabPreset.booleanValue()) {

			return TabPresets.TAB_PRESET_SAVED;
		} else {

			return TabPresets.TAB_PRESET_DEFAULT;
		}
	}

	/**
	 * The remote project resolves the tab for the node under the current preset. Callers treat a
	 * negative result as keeping the current tab.
	 */
	private int getDefaultTab(int gc) {
		RemoteProject rp = ProjectCache.instance().getRemoteProject();
		return rp.getDefaultTab(gc, getTabPresets());
	}

	private void restorePersistentFolderSettings(boolean withDefaultTab) {
		// Select default tab
		if (withDefaultTab) {
			// setSelectedTab may substitute the device list in free mode, but the direct
			// setSelectedIndex after it sets defaultTab again, so defaultTab is the final
			// selection.
			int defaultTab = getDefaultTab(currentNode);
			if (defaultTab >= 0) {
				setSelectedTab(defaultTab);
				tabbook.setSelectedIndex(defaultTab);
			}
		}

		// Set zoom factor
		double defaultZoom = ProjectCache.instance().getRemoteProject().getDefaultZoom(currentNode);
		panner.setZoomFactor(defaultZoom);
		IndHiVisionGuiActions.instance().setZoom(defaultZoom);
	}

	/**
	 * Gets active tab page
	 *
	 * @return tabpage
	 */
	public GuiContainerEditor getActiveTabPage() {
		// Returns null when no page exists or the page is not a GuiContainerEditor.
		return getEditorFromPage(tabbook.getCurrentPage());
	}

	/**
	 * The Map, List, Ports and Connections pages are JScrollPanes around the editor; the other
	 * tabs are editors themselves.
	 */
	private GuiContainerEditor getEditorFromPage(Component page) {
		if (page instanceof JScrollPane) {
			page = ((JScrollPane) page).getViewport().getView();
		}
		if (page instanceof GuiContainerEditor) {
			return (GuiContainerEditor) page;
		} else {
			return null;
		}
	}

	/**
	 * Only the tab page (when focus is in the tab book) or the tree (when focus is in the tree)
	 * counts. The domains view and all other components give null.
	 */
	private GuiContainerEditor getActiveEditor() {
		if (isInTabbook(lastFocusOwner)) {
			GuiContainerEditor tp = getActiveTabPage();
			if (tp != null) {
				return tp;
			}
		} else if (treeView != null && treeView == lastFocusOwner) {
			return treeView;
		}
		return null;
	}

	/**
	 * Gets selection
	 *
	 * @return selection
	 */
	public Vector<Integer> getSelection() {
		// Returns null without an active editor; callers such as provideActionStateInfo and
		// gotoHistoryPosition handle that.
		GuiContainerEditor editor = getActiveEditor();
		if (editor != null) {
			return editor.getSelectedGuiContainers();
		}
		return null;
	}

	/**
	 * Moves selection one level up
	 */
	public void upOneLevel() {
		// Only the tree selection moves here. The node change itself is left to
		// selectionChanged(Object,int), which calls setCurrentNode for non-temporary tree
		// selections.
		try {
			int parent = ProjectCache.instance().getParentGuiContainer(currentNode);
			if (parent >= 0) {
				treeView.setSelection(parent);
			}
		} catch (NoSuchGuiContainerException e) {
		}
	}

	private JButton selectVlanButton;

	/**
	 * Builds the VLAN label, the VLAN button and the refresh button. The button clicks are handed
	 * to the shared selectVlanItem and refreshVlanItem actions instead of being handled here.
	 */
	private JComponent getVlanSelector() {
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(new JLabel(Translator.instance().getTranslation("VLAN") + ":"));
		selectVlanButton = new JButton();
		panel.add(selectVlanButton);
		selectVlanButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IndHiVisionGuiActions.instance().selectVlanItem.actionPerformed(e);
			}
		});
		// The built-in theme path is the fallback when reading the preference throws
		// NullPointerException.
		String theme = "/com/renvaza/ihivision/data/icons/standard/";
		try {
			theme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
		} catch (NullPointerException e) {
			// keep the standard theme
		}
		// The refresh icon is taken from the active theme and scaled to 16 by 16 pixels.
		BufferedImage img = Iconkit.instance().getImageScaled(theme + "map/refresh.png", 16, 16);
		refreshVlanButton = new JButton();
		refreshVlanButton.setIcon(new ImageIcon(img));
		refreshVlanButton.setToolTipText("MENU_REFRESH_VLAN");
		panel.add(refreshVlanButton);
		refreshVlanButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IndHiVisionGuiActions.instance().refreshVlanItem.actionPerformed(e);
			}
		});

		// This runs inside initComponents, after tabbook exists, so the button shows the all-VLANs
		// text from the start.
		updateVlanId();
		return panel;
	}

	/**
	 * Resets the vlan filter
	 */
	public void resetVlanFilter() {
		// Returns to showing all VLANs and refreshes the button text, the listeners and the page.
		vlanId = -1;
		updateVlanId();
	}

	/**
	 * The button shows the VLAN number, or the ALL_VLANS text for any negative id.
	 */
	private void updateVlanId() {
		boolean showAll = vlanId < 0;
		String s = String.valueOf(vlanId);
		if (showAll) {
			s = Translator.instance().getTranslation("ALL_VLANS");
		}
		selectVlanButton.setText(s);
		// Listeners get a selection holding only the current node, with the explorer as sender.
		// This makes them refresh for the changed filter even though nothing was selected.
		Vector<Integer> dummySelection = new Vector<Integer>();
		dummySelection.add(getCurrentNode());
		fireSelectionChange(this, dummySelection);
		// The filter reaches only the current page. Pages created later get it from
		// restoreFolderSettings. Errors are printed and ignored.
		GuiContainerEditor activeEditor = getActiveTabPage();
		try {

			if (activeEditor != null) {
				activeEditor.setSelectedVlan(vlanId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Offers "all VLANs" followed by the current node's VLAN ids, with the current filter
	 * preselected. Example: for ids {10,20} the choices are [ALL_VLANS, 10, 20], and picking 20
	 * sets vlanId to 20.
	 */
	private void selectVlan() {
		String question = Translator.instance().getTranslation("SELECT_VLAN");
		String title = Translator.instance().getTranslation("SELECT_VLAN");
		int[] vlans;

		try {
			vlans = ProjectCache.instance().getInfo(currentNode).vlanIds;
			// Slot 0 holds the ALL_VLANS text and slots 1 to n hold the ids, so the array is one
			// longer than the id list.
			Object[] vlanObjects = new Object[vlans.length + 1];
			vlanObjects[0] = Translator.instance().getTranslation("ALL_VLANS");
			for (int i = 0; i < vlans.length; i++) {
				vlanObjects[i + 1] = vlans[i];
			}
			Object selection = IHVOptionPane.showInputDialog(this, question, title, JOptionPane.QUESTION_MESSAGE, null, vlanObjects, vlanId);
			if (selection == null) {
				return;
			}
			// Cancel (null) was handled above. Picking the text entry makes the Integer cast fail,
			// which leaves vlanId at -1.
			vlanId = -1;
			try {
				vlanId = (Integer) selection;
			} catch (Exception e) {
			}

			updateVlanId();
		} catch (NoSuchGuiContainerException e) {
			IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("NODE_DOES_NOT_EXIST"), Translator.instance().getTranslation("ERROR"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

	}

	private enum RefreshVlanResult {
		COMPLETED, ERROR
	}

	/**
	 * The reload task, a message key, the window ancestor and GuiExecutorPool's executor are
	 * handed to ProgressWaitDialog.callAndGet, which waits for the result. Interruption and
	 * execution failures are only logged.
	 */
	private void refreshVlans() {
		try {
			ProgressWaitDialog.callAndGet(() -> {
				try {
					// The reload and the label update run inside the task. A failure is logged and
					// reported as ERROR instead of being thrown to the caller.
					ProjectCache.instance().getRemoteProject().reloadVlansMembershipNow(currentNode);
					updateVlanId();
					// Keeps the task running for one more second after the reload has finished.
					Thread.sleep(1000);
					return RefreshVlanResult.COMPLETED;
				} catch (Exception ex1) {
					Logger.getLogger(IndHiVisionExplorer.class.getName()).log(Level.SEVERE, null, ex1);
					return RefreshVlanResult.ERROR;
				}
			}, "REFRESH_VLANS_IN_PROGRESS", WindowHelper.getWindowAncestor(this), Translator.instance(), GuiExecutorPool.getExecutor(), false);
		} catch (InterruptedException | ExecutionException ex) {
			Logger.getLogger(IndHiVisionExplorer.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Layout: the left side has the VLAN selector at the top, the domains view above the tree in
	 * the middle, and the panner dock at the bottom. The right side has the tab book with a hidden
	 * progress panel below it. The tree and the panner are registered with releaseSupport here.
	 */
	private void initComponents() {
		splitter = new JSplitPane();
		leftPanel = new JPanel();
		viewsPanel = new JPanel();
		treeScroller = new JScrollPane();
		domainsScroller = new JScrollPane();
		treeView = new TreeView(dialogContext);
		treeView.setName("TREE_VIEW");
		domainsView = new DomainsView(this, dialogContext);
		releaseSupport.addReleasable(treeView);
		pannerDock = new JPanel();
		pannerToolBar = new JToolBar();
		pannerPanel = new JPanel();
		panner = new Panner();
		releaseSupport.addReleasable(panner);
		labelPannel = new JPanel();
		// tabbook must exist before getVlanSelector runs below, because updateVlanId reads the
		// current page.
		tabbook = new JTabBook();
		tabbook.setName("EXPLORER_TAB_BOOK");
		scanProgressBar = new JProgressBar(0, 100);
		scanProgressBar.setName("SCAN_PROGRESS_BAR");
		scanProgressBar.setStringPainted(true);
		scanProgressBar.setVisible(false);
		identificationProgressBar = new JProgressBar(0, 100);
		identificationProgressBar.setName("IDENTIFICATION_PROGRESS_BAR");
		identificationProgressBar.setStringPainted(true);
		identificationProgressBar.setVisible(false);
		setLayout(new BorderLayout());
		splitter.setContinuousLayout(true);
		// 200 is also the left-to-right divider position used by setComponentOrientation.
		splitter.setDividerLocation(200);
		leftPanel.setLayout(new BorderLayout());
		treeScroller.setBorder(null);
		treeScroller.setViewportView(treeView);
		// A one-pixel light grey line under the domains view separates it from the tree.
		domainsScroller.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
		domainsScroller.setViewportView(domainsView);
		domainsScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		domainsScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		viewsPanel.setLayout(new BorderLayout());
		viewsPanel.add(domainsScroller, BorderLayout.PAGE_START);
		viewsPanel.add(treeScroller, BorderLayout.CENTER);
		leftPanel.add(viewsPanel, BorderLayout.CENTER);
		pannerDock.setLayout(new BorderLayout());
		pannerPanel.setLayout(new GridBagLayout());
		pannerPanel.add(panner, new GridBagConstraints());
		pannerToolBar.add(pannerPanel);
		pannerDock.add(pannerToolBar, BorderLayout.NORTH);
		leftPanel.add(pannerDock, BorderLayout.PAGE_END);
		labelPannel.setLayout(new BorderLayout());
		labelPannel.setPreferredSize(null);
		labelPannel.setBorder(new EmptyBorder(new Insets(3, 3, 3, 3)));
		labelPannel.add(getVlanSelector(), BorderLayout.CENTER);
		leftPanel.add(labelPannel, BorderLayout.PAGE_START);
		splitter.setLeftComponent(leftPanel);
		JPanel jTabbookPanel = new JPanel(new BorderLayout());
		jTabbookPanel.add(BorderLayout.CENTER, tabbook);
		progressBarsPanel = new JPanel(new GridBagLayout());
		// Two-column grid: labels sit in column 0 with no weight, bars in column 1 take all extra
		// space. Row 0 is the scan, row 1 the identification.
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		scanProgressBarLabel = new JLabel("${NETSCAN}:");
		scanProgressBarLabel.setVisible(false);
		progressBarsPanel.add(scanProgressBarLabel, constraints);
		GridBagConstraints constraints2 = new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		progressBarsPanel.add(scanProgressBar, constraints2);
		GridBagConstraints constraints3 = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		identificationProgressBarLabel = new JLabel("${DEVICE_IDENTIFICATION}:");
		identificationProgressBarLabel.setVisible(false);
		progressBarsPanel.add(identificationProgressBarLabel, constraints3);
		GridBagConstraints constraints4 = new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		progressBarsPanel.add(identificationProgressBar, constraints4);
		jTabbookPanel.add(BorderLayout.SOUTH, progressBarsPanel);
		// The panel stays hidden until a progress call shows one of the bars.
		progressBarsPanel.setVisible(false);
		splitter.setRightComponent(jTabbookPanel);
		add(splitter, BorderLayout.CENTER);
	}

	/**
	 * Sets scan progress
	 *
	 * @param progress
	 *            of scan
	 */
	public void setScanProgress(int progress) {
		// Shows the scan bar when progress drops below 100 and hides it once it reaches 100. The
		// shared panel is hidden only if the identification bar is hidden too. Example: 40 shows
		// the bar, a later 100 hides it. The value is set in every case.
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
	 * Sets identification progress
	 *
	 * @param progress
	 *            of identification
	 */
	public void setIdentificationProgress(int progress) {
		// Same rule as setScanProgress, with the roles of the two bars swapped.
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
	 * Sets identification maximum size
	 *
	 * @param maximum
	 *            size of identification
	 */
	public void setIdentificationMaximumSize(int maximum) {
		// A maximum of 0 hides the identification bar, keeping the panel only while the scan bar
		// is visible; any other maximum shows the bar.
		if (maximum == 0) {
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

		identificationProgressBar.setMaximum(maximum);
	}

	/**
	 * Orientation changes go through one helper. The plain call uses the 200/800 divider
	 * positions; the default-view variant uses 250/750 and a 0.25 resize weight.
	 */
	public void setComponentOrientation(ComponentOrientation o) {
		setSplitterLocationAndComponentOrientation(o, false);
	}

	public void setDefaultViewComponentOrientation(ComponentOrientation o) {
		setSplitterLocationAndComponentOrientation(o, true);
	}

	/**
	 * Adapted default zoom for opened imported map.
	 */
	public void setZoomForDefaultView() {
		// Deferred to a later event so the panner computes its default-view zoom after the current
		// event has finished.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				panner.setZoomForDefaultView();
			}
		});
	}

	/**
	 * Add SelectionChangelListener
	 *
	 * @param l
	 *            listener
	 */
	public void addSelectionChangeListener(SelectionChangeListener l) {
		// A listener is added only once, so repeated registration does not cause repeated
		// notifications.
		if (!selectionChangeListeners.contains(l)) {
			selectionChangeListeners.add(l);
		}
	}

	/**
	 * Remove SelectionChangelListener
	 *
	 * @param l
	 *            listener
	 */
	public void removeSelectionChangeListener(SelectionChangeListener l) {
		selectionChangeListeners.remove(l);
	}

	/**
	 * Follows root node changes of the editors and zoom changes of the map
	 *
	 * @param evt
	 *            property change event
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// When an editor moves to another root node, the tree selection follows. The tree then
		// drives navigation through selectionChanged(Object,int).
		if (evt.getPropertyName().equals("GuiContainerEditor.rootNode")) {
			treeView.setSelection(((Integer) evt.getNewValue()).intValue());
		} else if (evt.getPropertyName().equals("ZoomableDrawingView.zoom")) {

			// The zoom event carries a Point2D; its X value is taken as the zoom factor shown by
			// the actions.
			Point2D newval = (Point2D) evt.getNewValue();
			IndHiVisionGuiActions.instance().setZoom(newval.getX());
		}
	}

	/**
	 * The sender is forced to become the focus owner. If it is a tracked view, newFocusOwner
	 * already broadcasts that view's selection, so listeners may receive this selection change
	 * twice.
	 */
	public void selectionChanged(Object sender, Vector<Integer> selection) {
		newFocusOwner((Component) sender, true);
		fireSelectionChange(sender, selection);
	}

	/**
	 * Listeners are called in registration order on the calling thread.
	 */
	private void fireSelectionChange(Object sender, Vector<Integer> selection) {
		for (SelectionChangeListener l : selectionChangeListeners) {
			l.selectionChanged(sender, selection);
		}
	}

	/**
	 * False when no editor is active.
	 */
	private boolean hasOpenPopupMenu() {
		GuiContainerEditor editor = getActiveEditor();
		if (editor == null) {
			return false;
		}
		return editor.hasOpenPopupMenu();
	}

	/**
	 * Query if we are in drawing mode
	 *
	 * @return true: we are in drawing mode, false: otherwise
	 */
	public boolean canDraw() {
		// Drawing needs focus somewhere in the tab book while the Map tab is selected.
		return isInTabbook(lastFocusOwner) && tabbook.getSelectedIndex() == Tabs.Map.ordinal();
	}

	/**
	 * Depth-first search by identity through all descendants of c.
	 */
	private boolean hasChild(Container c, Object obj) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; ++i) {

			if (obj == children[i]) {
				return true;
			}
			if (children[i] instanceof Container && hasChild((Container) children[i], obj)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check, if we are in GUI containers tree
	 *
	 * @return true: we are in GUI containers tree, false: otherwise
	 */
	public boolean focusWasInTree() {

		return treeView != null && lastFocusOwner == treeView;
	}

	/**
	 * Check, if we are in the domains view
	 *
	 * @return true: we are in domain view
	 */
	public boolean focusWasInDomains() {

		return domainsView != null && lastFocusOwner == domainsView;
	}

	private boolean isInPropertiesTab() {
		GuiContainerEditor editor = getActiveEditor();
		return editor != null && (editor instanceof PropertyListView);
	}

	/**
	 * Check, whether the device is operational
	 *
	 * @param pc
	 *            ProjectCache
	 * @param gc
	 *            guiContainerId of device
	 * @return true: device is operational, false: otherwise
	 */
	private boolean isDeviceOperational(ProjectCache pc, int gc) {
		try {
			return pc.getOperState(gc) == Device.OperationalState.Operational;
		} catch (NoSuchGuiContainerException e) {

			return false;
		}
	}

	/**
	 * Matches the tab book itself, a tab component, or any descendant of a tab component. A click
	 * inside a list nested in a scroll pane therefore still counts as focus in the tab book.
	 */
	private boolean isInTabbook(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == tabbook) {
			return true;
		}
		int count = tabbook.getTabCount();
		for (int i = 0; i < count; ++i) {
			Component c = tabbook.getComponentAt(i);
			if (obj == c) {
				return true;
			}
			if (c instanceof Container && hasChild((Container) c, obj)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Central update of lastFocusOwner. Only a change of owner, made from the tab book, tree or
	 * domains view, broadcasts the new owner's selection.
	 */
	private void newFocusOwner(Component comp, boolean force) {

		// Unforced calls (plain focus gains) are ignored when the owner is unchanged or the active
		// editor has an open popup menu.
		if (!force && (comp == lastFocusOwner || hasOpenPopupMenu())) {
			return;
		}
		// An edit in a tree cell is cancelled whenever the tracked owner was the tree, even when
		// the tree itself is the new owner.
		if (treeView != null && lastFocusOwner == treeView) {
			treeView.getCellEditor().cancelCellEditing();
		}
		lastFocusOwner = comp;
		// Components outside these views still become the owner, but they do not broadcast a
		// selection.
		if (isInTabbook(lastFocusOwner) || (treeView != null && treeView == lastFocusOwner) || (domainsView != null && domainsView == lastFocusOwner)) {
			fireSelectionChange(lastFocusOwner, getSelection());
		}
	}

	/**
	 * Not forced, so focus moving into an open popup does not steal ownership. Action states are
	 * then recomputed.
	 */
	public void focusGained(FocusEvent ev) {

		newFocusOwner((Component) ev.getSource(), false);
		if (IndHiVisionGuiActions.instance() != null) {
			IndHiVisionGuiActions.instance().calcActionStates();
		}
	}

	/**
	 * Only the action states are recomputed; lastFocusOwner keeps the view that lost focus.
	 */
	public void focusLost(FocusEvent ev) {
		if (IndHiVisionGuiActions.instance() != null) {
			IndHiVisionGuiActions.instance().calcActionStates();
		}
	}

	/**
	 * The panner dock is visible only on the Map tab, where the panner is attached to the map's
	 * scroll pane.
	 */
	public void stateChanged(ChangeEvent e) {

		if (e.getSource() == tabbook) {
			pannerDock.setVisible(tabbook.getSelectedIndex() == Tabs.Map.ordinal());
		}
	}

	/**
	 * Sets RemoteHiVisionModel
	 *
	 * @param newModel
	 */
	public void setRemoteHiVisionModel(Model newModel) {
		// Stored for pages built later and pushed to the tree. The current page gets it only when
		// it is the active editor, that is, while focus is in the tab book.
		model = newModel;
		treeView.setRemoteHiVisionModel(newModel);
		// With focus in the tree, getActiveEditor returns the tree itself, so the tree receives
		// the model a second time.
		GuiContainerEditor editor = getActiveEditor();
		if (editor != null) {
			((RemoteHiVisionModelHolder) editor).setRemoteHiVisionModel(newModel);
		}
	}

	/**
	 * Gets RemoteHiVisionModel
	 *
	 * @return model
	 */
	public Model getRemoteHiVisionModel() {
		return model;
	}

	/**
	 * Forwards an action with the chain
	 *
	 * @param e
	 *            ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {

		// First forwards the event to the focused view, then handles the explorer's own items by
		// source identity, with a wait cursor shown during that handling.
		IndHiVisionGuiActions actions = IndHiVisionGuiActions.instance();

		if (isInTabbook(lastFocusOwner)) {
			try {
				JComponent component = tabbookModel.getCurrentPage();
				ActionListener l = null;
				// try to convert the component. If that fails, try to find an actionListener one
				// level deeper (in scrollpane).
				if (component instanceof ActionListener) {
					l = (ActionListener) (component);
				} else if (component instanceof JScrollPane) {
					l = (ActionListener) (((JScrollPane) component).getViewport().getView());
				}
				// If the page is neither a listener nor a scroll pane, l stays null and the
				// resulting exception is printed. A scroll pane whose view is not a listener fails
				// the cast, which is ignored.
				l.actionPerformed(e);
			} catch (ClassCastException ex) {
				// the view is no action listener
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// The tree and the domains view receive the event only while they are the focus owner, the
		// same rule as for tab pages.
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

		// The finally block restores the default cursor even when a handler throws.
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

				// Removing the background records an undo step, then stores an empty image key for
				// the current node.
				RemoteProject rp = ProjectCache.instance().getRemoteProject();
				IndHiVisionGuiActions.instance().getUndoManager().addEdit(new UndoBackgroundImage(rp, currentNode));
				rp.setBackgroundImage(currentNode, "");

			} else if (e.getSource() == actions.selectBackgroundItem) {
				loadBackgroundImage();
			} else if (e.getSource() == actions.drawingBiggerItem) {
				// getActiveTabPage unwraps the scroll pane, so the map page is recognised although
				// it is wrapped.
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
				// Any other source is treated as a possible zoom item. Sources without a zoom
				// value give null and are ignored.
				Double zoom = actions.getZoomForItem((Action) e.getSource());
				if (zoom != null) {


					panner.setZoomFactor(zoom.doubleValue());
				}
			}
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Single-id variant used by the tree and the domains view. A non-temporary tree selection with
	 * a valid id navigates to that node. A domains view selection is echoed back into the view.
	 * Both cases end in the Vector-based broadcast.
	 */
	public void selectionChanged(Object source, int gcId) {

		// Temporary selection changes and negative ids update focus and listeners but do not
		// change the current node.
		if (source.equals(treeView) && !treeView.isTemporarySelectionChange() && gcId >= 0) {
			setCurrentNode(gcId);
		}
		// Echoes the selection back into the domains view that reported it.
		if (source.equals(domainsView)) {
			domainsView.setSelection(gcId);
		}

		// Forced, so the source becomes the owner even while a popup menu is open.
		newFocusOwner((Component) source, true);
		Vector sel = new Vector();
		sel.add(new Integer(gcId));
		selectionChanged(source, sel);
	}

	/**
	 * The saved map replaces any earlier one for the same node and editor class, so only the last
	 * state per view type is kept.
	 */
	private void saveEditorState(GuiContainerEditor page) {
		Integer idx = new Integer(currentNode);
		Map classMap = stateStorage.get(idx);
		if (classMap == null) {
			classMap = new HashMap<Class, Map<String, Object>>();
			stateStorage.put(idx, classMap);
		}
		HashMap<String, Object> state = new HashMap<String, Object>();
		page.saveVolatileFolderSettings(state);
		classMap.put(page.getClass(), state);
	}

	/**
	 * Restores only when state was saved for this node and this exact editor class. Errors from
	 * the editor are swallowed, so bad saved state cannot block navigation.
	 */
	private void restoreEditorState(GuiContainerEditor page) {
		if (page == null) {
			return;
		}
		Integer idx = new Integer(currentNode);
		Map classMap = stateStorage.get(idx);
		if (classMap == null) {
			return;
		}
		// The class key separates, for example, the port list state from the connection list state
		// of the same node.
		Map state = (Map) classMap.get(page.getClass());
		if (state != null) {
			try {
				page.restoreVolatileFolderSettings(state);
			} catch (Exception e) {
				// swallow
			}
		}
	}

	public void mouseClicked(MouseEvent e) {

	}

	/**
	 * Forced, so a click makes the view the owner even when it gains no keyboard focus or a popup
	 * menu is open.
	 */
	public void mousePressed(MouseEvent e) {


		newFocusOwner((Component) e.getSource(), true);
	}

	public void mouseReleased(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	/**
	 * Fills the flags the shared actions use to enable menu items. One branch serves focus in the
	 * domains view; the other uses the active editor's selection.
	 */
	public void provideActionStateInfo(ActionStateInfos infos) {

		// In the domains branch, new items can always be created and the selection comes from the
		// domains view, not from getSelection.
		if (focusWasInDomains()) {
			List selection = domainsView.getSelectedGuiContainers();
			infos.put(IS_FOCUS_IN_DOMAINS_VIEW, focusWasInDomains());
			infos.put(CAN_CREATE_NEW, true);
			infos.put(SELECTION_LIST, new Vector<Integer>(selection));
			infos.put(NUM_SELECTED_OBJECTS, selection.size());
			SubdomainGuiInfo info = domainsView.getInfoForSelectedItem();
			if (info == null) {
				return;
			}
			// Ids of 2 and above count as subdomains, id 0 as the domain root; id 1 is neither.
			// The status reason texts decide the connection and loop flags.
			infos.put(IS_SUBDOMAIN, info.getId() >= 2);
			infos.put(IS_DOMAIN_ROOT, info.getId() == 0);
			infos.put(IS_SUBDOMAIN_CONNECTED, !info.getStatusReason().equals("NOT_CONNECTED"));
			infos.put(IS_DOMAIN_LOOP_DETECTED, info.getStatusReason().equals("DOMAINS_LOOP_DETECTED"));
			infos.put(IS_SUBDOMAIN_INITIALISED, info.isInitCompleted());
			infos.put(HAS_LEASED_LICENSE, info.getLeasedNodesNo() != 0);
		} else {

			ProjectCache c = ProjectCache.instance();
			// getSelection is null when focus is in no tracked view; an empty list stands in for
			// it.
			List selection = getSelection();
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
			infos.put(SELECTION_CAPABILITIES, c.getSelectionCapabilities(selection));
			infos.put(SELECTION_LIST, new Vector<Integer>(selection));
			// The report flags are worked out only for one cached item or for several items. An
			// empty selection stops after the general flags.
			if (selection.size() == 1) {
				int gc = ((Integer) selection.get(0)).intValue();

				// Without cached info no report flags are set; the later lookups would need it.
				if (c.getCachedInfo(gc) == null) {
					return;
				}
				long flags = c.getCachedInfo(gc).attributeFlags;
				// The property, connection and link checks use the id; only the variable check
				// uses the cached attribute flags.
				boolean isProperty = GuiContainerAttributeHelper.isProperty(gc);
				boolean isVariable = GuiContainerAttributeHelper.isVariableFlag(flags);
				boolean isConnection = GuiContainerAttributeHelper.isConnection(gc);
				boolean isLink = GuiContainerAttributeHelper.isLink(gc);
				boolean isPsmRefConf = false;
				boolean isOperational = false;
				try {
					// A label containing PSM_REF_CONF excludes the item from reporting. An unknown
					// node returns early, so none of the flags below are set.
					String label = c.getInfo(gc).label;
					isPsmRefConf = label == null ? false : label.contains("PSM_REF_CONF");
					isOperational = c.getOperState(gc) == Device.OperationalState.Operational;
				} catch (NoSuchGuiContainerException e) {

					e.printStackTrace();
					return;
				}

				// Parent-device capabilities are added only while the property list is the active
				// editor.
				if (isInPropertiesTab()) {
					int parent = c.getParentDeviceGuiContainer(gc);

					infos.put(IS_IN_PROPERTY_TAB, isInPropertiesTab());
					infos.put(IS_PARENT_DEVICE_OPERATIONAL, isDeviceOperational(c, parent));
					infos.put(PARENT_DEVICE_SUPPORTS_CLI, GuiContainerAttributeHelper.supportsCli(parent));
					infos.put(PARENT_DEVICE_SUPPORTS_WEBIF, !GuiContainerAttributeHelper.disablesWebIf(parent));
					infos.put(PARENT_DEVICE_SUPPORTS_HICONF, GuiContainerAttributeHelper.supportsHiConfig(parent));

				}

				// A single item is reportable when it is a variable property on an operational
				// device, not a link, and not labelled PSM_REF_CONF.
				if (isProperty && isVariable && isOperational && !isLink && !isPsmRefConf) {
					infos.put(CAN_REPORT, true);
					MonitoredState monitoredState = null;
					try {
						monitoredState = c.getInfo(gc).monitored;
					} catch (NoSuchGuiContainerException e) {

						e.printStackTrace();
						return;
					}
					boolean monitored = false;
					boolean notMonitored = false;

					// State value 1 sets monitored, 2 sets notMonitored, 3 sets both, and any
					// other value sets neither.
					switch (monitoredState.value()) {
						case 1 :
							monitored = true;
							break;
						case 2 :
							notMonitored = true;
							break;
						case 3 :
							monitored = true;
							notMonitored = true;
							break;
						default :
							break;
					}

					// False only when both flags are set, that is, for state value 3.
					infos.put(CAN_ADD_TO_REPORTING, !monitored || !notMonitored);

				} else if (isConnection) {
					ConnectionInfo info = null;
					try {
						info = c.getRemoteProject().getConnectionInfo(gc);
					} catch (NoSuchGuiContainerException e1) {
						e1.printStackTrace();
						return;
					}
					// All three conditions must hold; otherwise the method ends without setting
					// CAN_REPORT.
					if (info.portTypePort1 == PortType.PT_PORT && info.portTypePort2 == PortType.PT_PORT && info.pollingPortLink) {
						int port1 = -1;
						int port2 = -1;

						GuiContainerConnectionInfo cInfo;
						try {
							// Each endpoint is resolved to the container it links to. Both link
							// targets must be positive, otherwise no report flags are set.
							cInfo = c.getRemoteProject().getGuiConnectionInfo(c.getParentGuiContainer(gc), gc);
							if (cInfo.endPoints.length > 0) {
								port1 = c.getInfo(cInfo.endPoints[0].endPoint).linkTarget;
							}
							if (cInfo.endPoints.length > 1) {
								port2 = c.getInfo(cInfo.endPoints[1].endPoint).linkTarget;
							}
							if (port1 <= 0 || port2 <= 0) {
								return;
							}
							// The PortLink property of each link target replaces the ids; the
							// state checks below use these new ids.
							port1 = c.getRemoteProject().getProperty(port1, "PortLink");
							port2 = c.getRemoteProject().getProperty(port2, "PortLink");

							boolean psm1Monitored = false;
							boolean psm1NotMonitored = false;
							boolean psm2Monitored = false;
							boolean psm2NotMonitored = false;

							boolean isOperational1 = false;
							boolean isOperational2 = false;
							MonitoredState monitoredState = null;
							try {
								isOperational1 = c.getOperState(port1) == Device.OperationalState.Operational;
								isOperational2 = c.getOperState(port2) == Device.OperationalState.Operational;
								monitoredState = c.getInfo(port1).monitored;
							} catch (NoSuchGuiContainerException e) {

								e.printStackTrace();
								return;
							}
							// A link can be reported only when both ends are operational.
							// Otherwise CAN_REPORT is set to false explicitly.
							if (!isOperational1 || !isOperational2) {
								infos.put(CAN_REPORT, false);
								return;
							}

							infos.put(CAN_REPORT, true);
							switch (monitoredState.value()) {
								case 1 :
									psm1Monitored = true;
									break;
								case 2 :
									psm1NotMonitored = true;
									break;
								case 3 :
									psm1Monitored = true;
									psm1NotMonitored = true;
									break;
								default :
									break;
							}
							// Only state value 3 sets both flags, so monitored starts true only
							// for value 3 on port 1.
							boolean monitored = psm1Monitored & psm1NotMonitored;

							// An unknown port 2 throws here, and the outer handler returns with
							// CAN_REPORT already set to true.
							switch (c.getInfo(port2).monitored.value()) {
								case 1 :
									psm2Monitored = true;
									break;
								case 2 :
									psm2NotMonitored = true;
									break;
								case 3 :
									psm2Monitored = true;
									psm2NotMonitored = true;
									break;
								default :
									break;
							}

							// Example: values 3 and 3 make monitored true and block adding; values
							// 3 and 2 leave adding allowed.
							monitored = monitored & (psm2Monitored & psm2NotMonitored);

							infos.put(CAN_ADD_TO_REPORTING, !monitored);
							return;
						} catch (NoSuchGuiContainerException e) {

							e.printStackTrace();
							return;
						}
					}


				}

			} else if (selection.size() > 1) {
				// Several items: reporting needs every item to qualify, while adding needs at
				// least one item whose state is not 3.
				boolean canReport = true;
				boolean canAdd = false;
				for (Integer gc : (List<Integer>) selection) {
					// An item without cached info sets both flags to false and stops the loop.
					if (c.getCachedInfo(gc) == null) {
						canReport = false;
						canAdd = false;
						break;
					}
					long flags = c.getCachedInfo(gc).attributeFlags;
					boolean isProperty = GuiContainerAttributeHelper.isProperty(gc);
					boolean isVariable = GuiContainerAttributeHelper.isVariableFlag(flags);
					boolean isLink = GuiContainerAttributeHelper.isLink(gc);
					boolean isPsmRefConf = false;
					boolean isOperational = false;
					try {
						String label = c.getInfo(gc).label;
						isPsmRefConf = label == null ? false : label.contains("PSM_REF_CONF");
						isOperational = c.getOperState(gc) == Device.OperationalState.Operational;
					} catch (NoSuchGuiContainerException e) {

						e.printStackTrace();
						return;
					}

					// The first non-reportable item stops the loop. canAdd keeps what earlier
					// items gave. Example: [state 2, non-reportable] gives canReport false and
					// canAdd true.
					if (!(isProperty && isVariable && isOperational && !isLink && !isPsmRefConf)) {
						canReport = false;
						break;
					}


					MonitoredState monitoredState = null;
					try {
						monitoredState = c.getInfo(gc).monitored;
					} catch (NoSuchGuiContainerException e) {

						e.printStackTrace();
						return;
					}
					boolean monitored = false;
					boolean notMonitored = false;

					switch (monitoredState.value()) {
						case 1 :
							monitored = true;
							break;
						case 2 :
							notMonitored = true;
							break;
						case 3 :
							monitored = true;
							notMonitored = true;
							break;
						default :
							break;
					}

					// canAdd accumulates over the items checked so far; one state other than 3 is
					// enough.
					canAdd = canAdd || !monitored || !notMonitored;
				}

				infos.put(CAN_REPORT, canReport);
				infos.put(CAN_ADD_TO_REPORTING, canAdd);



			}

		}
	}

	/**
	 * Sets hierarchy visibility state
	 *
	 * @param state
	 *            of visibility
	 */
	public void updateHierarchyVisibility(boolean state) {
		// Only the domains scroller is shown or hidden. validate and repaint make the tree take
		// the freed space.
		domainsScroller.setVisible(state);
		viewsPanel.validate();
		viewsPanel.repaint();

	}

	/**
	 * Queries, whether we are in applet mode
	 */
	public boolean isAppletMode() {
		return appletMode;
	}

	/**
	 * Sets application mode state
	 *
	 * @param b
	 *            appletMode or not?
	 */
	public void setAppletMode(boolean b) {
		appletMode = b;
		domainsView.setAppletMode(b);
	}

	/**
	 * Updates the tabs and actions after a license mode change
	 */
	public void licensedModeChanged() {
		// In free mode the device list is selected and the Map, List, Ports, Connections and
		// Properties tabs are disabled. The device list and PoE tabs are never disabled here.
		boolean freeModelicense = ProjectCache.instance().isFreeMode();
		treeView.licensedModeChanged();
		if (freeModelicense) {
			setSelectedTab(Tabs.DeviceList.ordinal());
		}

		// Indices come from Tabs ordinals, which hold for these tabs whether or not the security
		// status tab exists.
		tabbook.setEnabledAt(Tabs.ConnectionList.ordinal(), !freeModelicense);
		tabbook.setEnabledAt(Tabs.Map.ordinal(), !freeModelicense);
		tabbook.setEnabledAt(Tabs.PortList.ordinal(), !freeModelicense);
		tabbook.setEnabledAt(Tabs.PropertyList.ordinal(), !freeModelicense);
		tabbook.setEnabledAt(Tabs.List.ordinal(), !freeModelicense);

		// The security status tab exists only when supported. Without it, index 6 holds the PoE
		// tab, which must stay enabled.
		if (IndHiVisionConstants.SUPPORTS_SECURITY_STATUS_SCREEN.getBoolean()) {
			tabbook.setEnabledAt(Tabs.SecurityStatus.ordinal(), !freeModelicense);
		}
		// VLAN filtering is disabled in free mode; the refresh button is not touched.
		selectVlanButton.setEnabled(!freeModelicense);
		if (IndHiVisionGuiActions.instance() != null) {
			IndHiVisionGuiActions.instance().calcActionStates();
		}
	}

	/**
	 * Gets tabbook
	 *
	 * @return tabbook
	 */
	public JTabBook getTabbook() {
		return tabbook;
	}

	/**
	 * Sets tabbook
	 *
	 * @param tabbook
	 */
	public void setTabbook(JTabBook tabbook) {
		this.tabbook = tabbook;
	}

	/**
	 * Gets treeView
	 *
	 * @return treeView
	 */
	public TreeView getTreeView() {
		return treeView;
	}

	/**
	 * Sets treeView
	 *
	 * @param treeView
	 */
	public void setTreeView(TreeView treeView) {
		this.treeView = treeView;
	}

	/**
	 * Left to right, the tree side stays left with the divider at 250 (default view, 0.25 resize
	 * weight) or at 200. Right to left, the two sides are swapped and the divider goes to 750 or
	 * 800.
	 */
	private void setSplitterLocationAndComponentOrientation(ComponentOrientation o, boolean defaultView) {
		super.setComponentOrientation(o);
		Component left = splitter.getLeftComponent();
		Component right = splitter.getRightComponent();
		// The orientation set on the panel itself is applied through
		// super.setComponentOrientation, bypassing this class's override.
		if (o.isLeftToRight()) {
			if (defaultView) {
				splitter.setResizeWeight(0.25);
				splitter.setDividerLocation(250);
			} else {
				splitter.setDividerLocation(200);
			}
		} else {
			// right to left: swap the split pane sides
			splitter.remove(left);
			splitter.remove(right);
			// Each right-to-left call swaps the current sides, whatever they are at the time.
			splitter.setLeftComponent(right);
			splitter.setRightComponent(left);
			if (defaultView) {
				splitter.setDividerLocation(750);
			} else {
				splitter.setDividerLocation(800);
			}
		}
		// updateUI re-creates the split pane's look-and-feel delegate after the components were
		// moved.
		splitter.updateUI();
	}

	/**
	 * Gets domainsView
	 *
	 * @return domainsView
	 */
	public DomainsView getDomainsView() {
		return domainsView;
	}

	/**
	 * Tab book model: supplies the label keys and builds a page for the requested tab. Before
	 * building, it saves settings and releases the previous editor. tabReady then restores the
	 * node's settings on the new page and makes it the focus owner.
	 */
	class ExplorerTabBookModel extends AbstractTabBookModel {
		/**
		 * Label keys indexed by tab index; the last slot is always the PoE tab.
		 */
		private final String[] tabs;
		/**
		 * The page built last; actionPerformed reads it to forward actions.
		 */
		private JComponent currentPage;

		/**
		 * Tab label keys are stored by Tabs ordinal. The security status tab gets a label only
		 * when that screen is supported; without it the PoE tab, always the last one, comes one
		 * below its ordinal.
		 */
		public ExplorerTabBookModel() {
			// Example: with the screen supported there are 8 labels and PoE is at index 7. Without
			// it there are 7 labels, index 6 is written only as the PoE slot, and PoE sits at 6.
			int size = Tabs.values().length;
			if (!IndHiVisionConstants.SUPPORTS_SECURITY_STATUS_SCREEN.getBoolean()) {
				size -= 1;
			}
			tabs = new String[size];

			tabs[Tabs.Map.ordinal()] = "MAP";
			tabs[Tabs.List.ordinal()] = "LIST";
			tabs[Tabs.PortList.ordinal()] = "PORTS";
			tabs[Tabs.ConnectionList.ordinal()] = "CONNECTIONS";
			tabs[Tabs.DeviceList.ordinal()] = "DEVICES";
			tabs[Tabs.PropertyList.ordinal()] = "PROPERTIES";
			if (IndHiVisionConstants.SUPPORTS_SECURITY_STATUS_SCREEN.getBoolean()) {
				tabs[Tabs.SecurityStatus.ordinal()] = "CATEGORYPROPERTIES";
			}
			tabs[size - 1] = "POE";
		}

		public JComponent getCurrentPage() {
			return currentPage;
		}

		/**
		 * Passes false to skip the default tab, so the tab just chosen is kept; zoom, volatile
		 * state and the VLAN filter are restored. The forced selectionChanged makes the new page
		 * the focus owner and broadcasts its selection.
		 */
		public void tabReady(Component editor, int tabId) {
			restoreFolderSettings(false);
			selectionChanged(editor, getSelection());
		}

		/**
		 * Saves the old page's state first, while it still exists. It then releases that editor
		 * and clears its tab slot before building and registering the new page.
		 */
		public JComponent getComponent(int tabId) {
			GuiContainerEditor activeEditor = getActiveTabPage();
			int selectedIdx = tabbook.getIndexOf(tabbook.getCurrentPage());
			// false leaves the node's default tab unchanged; only a node change saves it.
			saveFolderSettings(false);
			if (activeEditor != null) {
				// Releasing also removes the editor from releaseSupport, so only the current page
				// is released by the explorer later.
				releaseComponent(activeEditor);
				if (selectedIdx >= 0) {
					tabbook.setComponentAt(selectedIdx, null);
				}
			}

			currentPage = createComponent(tabId);
			// the new editor gets registered with the release system
			releaseSupport.addReleasable(getEditorFromPage(currentPage));
			return currentPage;
		}

		private void releaseComponent(GuiContainerEditor editor) {
			// The panner is attached to the map's scroll pane, so it is released together with the
			// map page.
			if (editor instanceof MapView) {
				panner.release(ReleaseContext.NORMAL);
			}
			editor.release(ReleaseContext.NORMAL);
			releaseSupport.removeReleasable(editor);
		}

		/**
		 * Wraps a list view in a scroll pane with a white background. Presses and releases on the
		 * scroll pane itself, such as in the empty area below the rows, are forwarded to the list.
		 */
		private JScrollPane createScroller(final ListView listView, int rootNode) {
			JScrollPane result = new JScrollPane(listView);
			result.getViewport().setBackground(Color.white);
			// Forwarded by hand because the scroll pane, not the list, receives clicks outside the
			// list's bounds.
			result.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					listView.mousePressed(e);
				}

				public void mouseReleased(MouseEvent e) {
					listView.mouseReleased(e);
				}
			});
			// Setting the root node comes last, after the list has its scroll pane.
			listView.setRootNode(rootNode);
			return result;
		}

		/**
		 * tabId is a Tabs ordinal, but for the last tab, which is always the PoE list. Every page
		 * starts at currentNode and hidden.
		 */
		public JComponent createComponent(int tabId) {
			JComponent ret = null;

			// The last tab is always treated as PoE. Example: with 7 labels, tabId 6 gives PoeList
			// instead of Tabs.values()[6], which is SecurityStatus. With 8 labels, tabId 7 gives
			// PoeList either way.
			Tabs tab = tabId == tabs.length - 1 ? Tabs.PoeList : Tabs.values()[tabId];
			// Records each tab opening under the key gui.view.tab.
			ProjectCache.safeAddUsageLog("gui.view.tab", "tab=" + tab);
			switch (tab) {
				case Map :
				{
					MapView mapView = new MapView(dialogContext);
					IndHiVisionGuiActions.instance().removeActionListener(mapView);
					mapView.setEditMode(editMode);
					JScrollPane ret2 = new JScrollPane(mapView);
					ret2.getHorizontalScrollBar().setUnitIncrement(SCROLLBAR_INCREMENT);
					ret2.getVerticalScrollBar().setUnitIncrement(SCROLLBAR_INCREMENT);
					ret2.getViewport().setBackground(mapView.getBackground());
					// The panner follows this scroll pane and the map reports to the panner. Map
					// zoom changes then reach propertyChange through the listener added below.
					panner.setScrollPane(ret2);
					mapView.setPanner(panner);
					mapView.addPropertyChangeListener(IndHiVisionExplorer.this);
					mapView.addSelectionChangeListener(IndHiVisionExplorer.this);
					mapView.setRootNode(currentNode);
					// add focus listener to get the focus owner
					mapView.addFocusListener(IndHiVisionExplorer.this);
					mapView.addMouseListener(IndHiVisionExplorer.this);
					mapView.setRemoteHiVisionModel(model);

					ret = ret2;

				}
					break;
				case List :
					ret = createScroller(createListView("", false), currentNode);
					break;
				case PortList :
					ret = createScroller(createPortListView(), currentNode);
					break;
				case ConnectionList :
					ret = createScroller(createConnectionListView(), currentNode);
					break;
				case PoeList :
				{
					PoeListView view2 = createPoeListView();
					view2.setRootNode(currentNode);
					ret = view2;
				}
					break;
				case DeviceList :
				{
					SimpleDeviceListView deviceListView = createDeviceListView();
					deviceListView.setRootNode(currentNode);
					ret = deviceListView;
				}
					break;
				case PropertyList :
				{
					PropertyListView view = createPropertyListView();
					view.setRootNode(currentNode);
					ret = view;
				}
					break;

				case SecurityStatus :
				{
					ConfCategoryListView view2 = createConfCategoryListView();
					view2.setRootNode(currentNode);
					ret = view2;
				}
					break;

			}

			Translator.instance().localizeComponent(ret);
			ret.setVisible(false);
			return ret;
		}

		public String[] getTabLabels() {
			return tabs;
		}
	}

	/**
	 * gc is the visited node, pos the scroll origin and selection the selected ids at the moment
	 * the node was left. A new entry starts at (0,0) with a null selection until the node is left.
	 */
	class HistoryEntry {
		public int gc;
		public Point pos;
		public java.util.List<Integer> selection;

		public HistoryEntry(int gc, Point pos, List<Integer> selection) {
			set(gc, pos, selection);
		}

		/**
		 * Assigns all three fields; the selection list is stored as passed.
		 */
		public void set(int gc, Point pos, List<Integer> selection) {
			this.gc = gc;
			this.pos = pos;
			this.selection = selection;
		}
	}

	/** Splitter between the left panel and the tab book */
	private javax.swing.JSplitPane splitter;

	/** Left side: views, panner and VLAN selector */
	private javax.swing.JPanel leftPanel;

	/** Holds each tree view individually */
	private javax.swing.JPanel viewsPanel;

	/** Scroller for the normal tree view */
	private javax.swing.JScrollPane treeScroller;

	/** Scroller for the domains view */
	private javax.swing.JScrollPane domainsScroller;

	/** Tree view */
	private TreeView treeView;

	/** Domains view */
	private DomainsView domainsView;

	/** Dock for the panner */
	private javax.swing.JPanel pannerDock;

	/** Tool bar, where the panner gets installed */
	private javax.swing.JToolBar pannerToolBar;

	/** More insets for the panner */
	private javax.swing.JPanel pannerPanel;

	/** Panner navigation tool */
	private Panner panner;

	/** Holds the VLAN selector */
	private JPanel labelPannel;

	/** Tabbook */
	private JTabBook tabbook;
}
