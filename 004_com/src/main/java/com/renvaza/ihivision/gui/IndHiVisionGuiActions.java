/*
 * Holds the application's Swing menu and toolbar actions as one shared instance and decides when
 * each is enabled. The private constructor builds every action through createAction, which records
 * it in the actions vector; only after all of them exist does loadAllIcons attach the icons, and
 * then the clipboard and undo manager are hooked in. Callers should run localize before setActions
 * so that key bindings use the final names. Enabled states are driven from outside: processCBData
 * reacts to edit-mode changes, processActionStates to selection and focus details, and
 * clipboardChanged to clipboard content. Each fired IHVAction is re-sent with itself as source
 * through the outer actionPerformed to the registered ActionListeners, and each setEnabled call
 * reaches the ActionEnableListeners.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.common.utils.editmodeinfo.EditModeExtInfoListener;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.common.ActionStateGenerator;
import com.renvaza.ihivision.gui.common.ActionStateInfos;
import com.renvaza.ihivision.gui.common.ActionStateListener;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.common.Iconset;
import com.renvaza.ihivision.gui.common.IndHiVisionGuiActionStateInfoConstants;
import com.renvaza.ihivision.model.ActionConfiguration;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.undo.ExtendedUndoManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

/**
 * Singleton that is its own ActionStateListener, clipboard listener and ActionListener hub; it is
 * created by createInstance, read through instance(), and torn down by release, after which
 * instance() returns null again.
 */
public class IndHiVisionGuiActions extends ActionStateGenerator
	implements EditModeExtInfoListener<IndHiVisionGuiActions.EditModeInfoGuiActions>, Releasable,
	           GuiClipboardChangeListener, ActionStateListener,
	           IndHiVisionGuiActionStateInfoConstants, ActionListener  {

    // To provide anybody with an instance of this class via reference.
    private static IndHiVisionGuiActions theActions;
    
    /**
     * The size of all icons as single pixel values. They are square always.
     */
    public static final int ICON_SIZE = 16;

    /**
     * Starts as false (view mode) and changes only in processCBData when an edit-mode change is
     * reported; processActionStates reads it when it gates most editing actions.
     */
    private boolean editMode;

    /**
     * Added as an action-state info provider at the end of the constructor and removed again in
     * release; exposed to callers only as a plain UndoManager.
     */
    private ExtendedUndoManager undoManager     = new ExtendedUndoManager();
    /**
     * Holds only the actions built by addActionsAction; they are kept apart from the actions
     * vector, so localize, setActions, getAction and loadAllIcons never touch them.
     */
    private Vector<IHVAction> actionList                      = new Vector<>();
    /**
     * Each IHVAction that fires is forwarded to every listener here; addActionListener keeps out
     * duplicates.
     */
    private Vector<ActionListener> actionListeners            = new Vector<>();
    /**
     * Told about every setEnabled call on an IHVAction, including calls that do not change the
     * state.
     */
    private Vector<ActionEnableListener> actionEnableListeners = new Vector<>();

    /**
     * Every action made by createAction, zoom items included, in creation order; localize,
     * setActions, getAction and loadAllIcons all walk this vector.
     */
    private Vector<IHVAction> actions   = new Vector<>();

    /**
     * Two inverse maps filled only by createZoomAction, for example zoom50Item to 0.5 and 0.5 to
     * zoom50Item; lookups rely on Double equality, so a key must match one of the ten factors
     * exactly.
     */
    private Map<Action, Double> zoomByItem = new HashMap<>();
    private Map<Double, Action> itemByZoom = new HashMap<>();

    // --- Menu and toolbar actions. ---------------------------------------
    public final Action newProjectItem;
    public final Action runWizardItem;
    public final Action newFolderItem;
    public final Action newDeviceItem;
    public final Action newSlaveItem;
    public final Action newConnectionItem;
    public final Action newPropertyItem;
    public final Action newTextItem;
    public final Action newSymbolItem;

    public final Action importItem;
    public final Action exportItem;
    public final Action exportEventsItem;
    public final Action printItem;
    public final Action printEventsItem;
    public final Action loadItem;
    public final Action connectItem;
    public final Action saveItem;
    public final Action saveAsItem;
    public final Action exitStopKernelItem;
    public final Action logoutItem;
    public final Action exitItem;

    public final Action undoItem;
    public final Action redoItem;

    public final Action renameItem;

    public final Action cutItem;
    public final Action copyItem;
    public final Action pasteItem;
    public final Action pasteLinkItem;
    public final Action pasteNewNetworkItem;
    public final Action pasteBackgroundItem;
    public final Action zoomBackgroundItem;
    public final Action selectBackgroundItem;
    public final Action selectAllItem;
    public final Action removeBackgroundItem;
    public final Action deleteItem;

    public final Action findItem;

    public final Action manageDeviceItem;
    public final Action unmanageDeviceItem;
    public final Action propertiesItem;
    public final Action preferencesItem;
    public final Action localUserPasswordItem;
    public final Action statusConfigItem;
    public final Action monitorItem;
    public final Action psmManagerItem;
    public final Action scanRangesItem;
    public final Action userDefinedPropertiesItem;
    public final Action multiConfigItem;
    public final Action showIpMacAddrsItem;

    public final Action onlineHelpItem;
    public final Action aboutItem;
    /**
     * Ten zoom factors from 0.1 to 1.0 in steps of one tenth; each starts with SELECTED_KEY set to
     * false and has no icon.
     */
    public final Action zoom10Item, zoom20Item, zoom30Item, zoom40Item,
    	zoom50Item, zoom60Item, zoom70Item, zoom80Item, zoom90Item,
    	zoom100Item;

    public final Action backItem;
    public final Action forwardItem;
    public final Action upItem;
    public final Action hidiscoveryItem;
    public final Action reportingItem;
    public final Action taskSchedulerItem;
    public final Action scanNetworkItem;

    public final Action dashboardItem;
    public final Action webIfItem;
    public final Action hiConfigItem;
    public final Action snmpBrowserItem;
    public final Action demoRingItem;
    public final Action hivisionItem;
    public final Action inventorySelectedItem;
    public final Action inventoryAllItem;

    public final Action pingItem;
    public final Action cliItem;
    public final Action editModeItem;
    public final Action unlicensedMode;
    public final Action ipAddrItem;
    public final Action trapDestItem;
    public final Action reloadItem;
    public final Action nameDeviceItem;
    public final Action setDefaultIconItem;
    public final Action acknowledgeItem;

    // Topology map alignment.
    public final Action alignTopItem;
    public final Action alignBottomItem;
    public final Action alignLeftItem;
    public final Action alignRightItem;
    public final Action lineUpItem;
    public final Action centerHorizontalItem;
    public final Action centerVerticalItem;

    // Drawing size actions.
    public final Action drawingSmallerItem;
    public final Action drawingBiggerItem;
    public final Action drawingFitItem;

    public final Action onlineRenvazaItem;
    public final Action onlineRenvazaCCItem;
    public final Action onlineIndHiVisionItem;
    public final Action onlineLicenseItem;
    public final Action tutorialItem;
    public final Action readmeItem;
    public final Action releaseNotesItem;

    public final Action topologyItem;
    public final Action layoutItem;
    public final Action interactiveLayoutItem;

    public final Action kernelInfoItem;

    // Object events actions.
    public final Action filterObjectEventsItem;
    public final Action addToReportingItem;
    public final Action calcAvailabilityItem;
    public final Action protocolStatisticsItem;

    // Vlan actions.
    public final Action selectVlanItem;
    public final Action refreshVlanItem;

    // open slave tab
    public final Action openGuiToSlaveItem;

    // Actions related to domain licensing.
    public final Action licenseNodesLeasingItem;
    public final Action licenseNodesDropLeasingItem;
    public final Action fileDiff;

    // ------------- Menu items only. --------------------------------------
    public final Action drawingMenuItem;
    public final Action drawingSizeMenuItem;
    public final Action backgroundMenuItem;
    public final Action newMenuItem;
    public final Action onlineMenuItem;
    public final Action zoomMenuItem;
    public final Action inventoryMenuItem;
    // ---------------------------------------------------------------------

    // ------------ External application 'Extapp'. -------------------------
    public final Action actionsMenuItem;

    public final Action homeItem;
    public final Action setAsHomeItem;

    // Show geographical location for project.
    public final Action geographicalLocationDisplayItem;
    // ---------------------------------------------------------------------

    // Enabled only if free mode is disabled
    public final Action backupIhvItem;
    public final Action restoreIhvItem;

    // New device from kernel device list
    public final Action newDeviceFromListItem;

    // Schedule Device Config Retrievall
    public final Action scheduleDeviceConfigRetrievalItem;

    /** Create the one and only instance of this class if not already existing and propagate it so the client is "the owner" of it. */
    public static IndHiVisionGuiActions createInstance(Releaser releaser) {
	// Lazy creation: only the first call builds the instance and registers it with the releaser it
	// was given; later calls return the same object and ignore their releaser.
	if(theActions == null) {
	    theActions = new IndHiVisionGuiActions();
	    releaser.addReleasable(theActions);
	}
	return theActions;
    }

    // Provide everybody else with an instance of the actions without the ability to free it.
    public static IndHiVisionGuiActions instance() {
	// Returns null until createInstance has run, and again after release.
	return theActions;
    }
    
    /**
     * Works on the static instance rather than on this; once the instance has been released,
     * theActions is null and a second call returns at once, and a later createInstance would build
     * a fresh object.
     */
    public void release(ReleaseContext releaseContext) {
	if(theActions == null) {
	    return;
	}

	// Reverses the constructor's addActionStateInfoProvider call before the superclass releases
	// its own state.
	theActions.removeActionStateInfoProvider(theActions.undoManager);
	theActions.releaseSuper();
	// Reverses the constructor's clipboard registration first, then releases the shared clipboard
	// itself.
	GuiClipboard.instance().removeGuiClipboardChangeListener(theActions);
	GuiClipboard.instance().release();

	// From here on the object is unusable: the listener, action and undo fields are gone, so any
	// later call that reaches them fails with a NullPointerException.
	theActions.actionEnableListeners = null;
	theActions.actions = null;
	theActions.actionList = null;
	theActions.actionListeners = null;
	theActions.undoManager = null;
	theActions = null ;
    }

    /** Needs to be called after localize() because names must be set before key mapping can work. */
    public void setActions(JComponent target) {
	// Uses the component's focused-state maps; the NAME value links the two maps, mapping
	// keystroke to name in the InputMap and name to action in the ActionMap.
	InputMap  im = target.getInputMap();
	ActionMap am = target.getActionMap();

	// Only actions created by createAction get key bindings; external actions from
	// addActionsAction are not in this vector.
	Iterator<IHVAction> e = actions.iterator();
	while (e.hasNext()) {
	    Action a = e.next();
	    im.put((KeyStroke) a.getValue(Action.ACCELERATOR_KEY), a.getValue(Action.NAME));
	    am.put(a.getValue(Action.NAME), a);
	}
    }

    public void localize() {
	// Hands the whole actions vector to the translator in one call; entries in actionList are not
	// included.
	Translator.instance().localizeActions(actions);
    }

    // will return null if not found
    public IHVAction getAction(String name) {
	// Linear scan that returns the first action whose current NAME equals the argument. Before
	// localize that NAME is the key passed to createAction, for example "MENU_OPEN"; afterwards it
	// is whatever the translator set. A null name throws a NullPointerException at the equals
	// call.
	Iterator<IHVAction> e = actions.iterator();
	while (e.hasNext()) {
	    IHVAction a = e.next();
	    if (name.equals(a.getValue(Action.NAME)))
		return a;
	}
	return null;
    }

    /**
     * Send out an actionPerformed to all listeners.
     */
    public void actionPerformed(ActionEvent e)
    {
    	// Iterates over a copy, so a listener may add or remove listeners while the event is being
    	// sent; an exception from one listener is printed and the remaining listeners still run.
    	for(ActionListener l : new Vector<>(actionListeners)) {
    		try {
				l.actionPerformed(e);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
    	}
    }

    /**
     * Send out an actionEnabled to all listeners.
     */
    protected void actionEnabled(Action action, boolean enabled) {
    	// Also iterates over a copy, but without a catch, so an exception from one listener stops
    	// the rest and propagates into IHVAction.setEnabled before the Swing state changes.
    	for(ActionEnableListener l : new Vector<>(actionEnableListeners)) {
    		l.actionEnabled(action, enabled);
    	}
    }
    
    
    /**
     * Add an action enable listener
     *
     * @param l an ActionEnableListener
     */
    public void addActionEnableListener(ActionEnableListener l) {
    	// Vector.contains uses equals, so registering the same listener twice leaves a single
    	// entry.
    	if(!(actionEnableListeners.contains(l))) {
    		actionEnableListeners.add(l);
    	}
    }

    /**
     * Remove an action enable listener
     *
     * @param l an ActionEnableListener
     */
    public void removeActionEnableListener(ActionEnableListener l) {
    	// Removing a listener that is not registered leaves the vector unchanged.
    	actionEnableListeners.remove(l);
    }
    /**
     * Add an action listener
     *
     * @param l an ActionListener
     */
    public void addActionListener(ActionListener l) {
    	// As with enable listeners, a listener already present is not added again, so it receives
    	// each event once.
    	if(!(actionListeners.contains(l))) {
    		actionListeners.add(l);
    	}
    }

    /**
     * Remove an action listener
     *
     * @param l an ActionListener
     */
    public void removeActionListener( ActionListener l ) {
    	actionListeners.remove(l);
    }
    
    /** create action with icon display */
    private Action createAction(String sticky_string, String iconfilename) {
    	// Reads the icon theme from user preferences; any NullPointerException raised while
    	// reading it is treated the same as an unset preference.
    	String icontheme = null;
    	try {
    		icontheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
		} catch(NullPointerException e) {
			icontheme = null;
		}

		// Falls back to the standard theme directory; the path keeps its leading and trailing
		// slashes, which IHVAction relies on when it builds the file name.
		if(icontheme == null) {
		    icontheme = "/com/renvaza/ihivision/data/icons/standard/";
		}

		// Only the icon path is computed here; the icon itself is loaded later by loadAllIcons,
		// once all actions exist.
		IHVAction a = new IHVAction(sticky_string, iconfilename, icontheme);
		// Adding to actions is what puts the new action under localize, setActions, getAction and
		// loadAllIcons.
		actions.add(a);
		return a;
    }
    
    /** create zoom action without icon */
    private Action createZoomAction(String sticky_string, double zoom) {
	// A null icon name leaves getIconFile null, so loadAllIcons skips this action and it stays
	// without an icon.
	Action result = createAction(sticky_string, null);
	// Setting SELECTED_KEY makes the action usable as a selectable menu item; every zoom item
	// starts unselected.
	result.putValue(Action.SELECTED_KEY, Boolean.FALSE);
	// Both maps are filled together so getZoomForItem and getItemForZoom stay exact inverses of
	// each other.
	zoomByItem.put(result, new Double(zoom));
	itemByZoom.put(new Double(zoom), result);
	return result;
    }

    /**
     * Gives each action that has an icon path its 16 by 16 icon; must run after every createAction
     * call in the constructor.
     */
    private void loadAllIcons() {
	List images = new Vector();

	// a) Collect all filenames that we know shall be included in iconset.
	Iterator it = actions.iterator();
	while(it.hasNext()) {
	    String filename = ((IHVAction)it.next()).getIconFile();
	    if (filename != null) {
		images.add(filename);
	    }
	}

	// b) Update the MenuItem.
	it = actions.iterator();
	// Actions without an icon file, such as the zoom items, are skipped; every other action gets
	// SMALL_ICON through setImage.
	while (it.hasNext()) {
	    IHVAction a = (IHVAction)it.next();
	    if (a.getIconFile() == null)
		continue;
	    a.setImage();
	}
    }

    /**
     * Private for making it singleton.
     */
    private IndHiVisionGuiActions() {
        // Registers this object as a listener of its own generated action states before any action
        // exists.
        addActionStateListener(this);

        // Create menu and toolbar elements.
    	newProjectItem       = createAction("MENU_NEW_PROJECT", "map/project");
    	runWizardItem        = createAction("MENU_RUN_SETUP_WIZARD", "menu/magic_wand");
    	newFolderItem        = createAction("MENU_NEW_FOLDER", "map/folder");
    	newDeviceItem        = createAction("MENU_NEW_DEVICE", "menu/newdevice");
    	newSlaveItem         = createAction("MENU_NEW_SLAVE", "menu/add_slave");
    	newConnectionItem    = createAction("MENU_NEW_CONNECTION", "map/connection");
    	newPropertyItem      = createAction("MENU_NEW_PROPERTY", "map/property");
    	newTextItem          = createAction("MENU_NEW_TEXT", "menu/empty");
    	newSymbolItem        = createAction("MENU_NEW_SYMBOL", "menu/empty");

    	loadItem             = createAction("MENU_OPEN", "menu/open");
    	connectItem          = createAction("MENU_CONNECT", "menu/connect");
    	saveItem             = createAction("MENU_SAVE", "menu/save");
    	saveAsItem           = createAction("MENU_SAVEAS", "menu/save");
        exitStopKernelItem   = createAction("MENU_QUITSTOPKERNEL", "menu/stop");
        logoutItem           = createAction("MENU_LOGOUT", "menu/logout");
        exitItem             = createAction("MENU_QUIT", "menu/exit");

        cutItem              = createAction("MENU_CUT", "menu/cut");
        selectAllItem        = createAction("MENU_SELECT_ALL", "menu/empty");
        fileDiff             = createAction("MENU_DISPLAY_DIFFERENCES", "menu/empty");
        copyItem             = createAction("MENU_COPY", "menu/copy");
        pasteItem            = createAction("MENU_PASTE", "menu/paste");
        pasteLinkItem        = createAction("MENU_PASTE_LINK", "menu/pasteLink");
        pasteNewNetworkItem  = createAction("MENU_PASTE_AS_NEW_NETWORK", "menu/paste");
        pasteBackgroundItem  = createAction("MENU_PASTE_BACKGROUND", "menu/pasteBackground");
        zoomBackgroundItem   = createAction("MENU_ZOOM_BACKGROUND", "menu/zoom");
        selectBackgroundItem  = createAction("MENU_SELECT_BACKGROUND", "menu/selectBackground");
        removeBackgroundItem = createAction("MENU_REMOVE_BACKGROUND", "menu/removeBackground");

        deleteItem           = createAction("MENU_DELETE", "menu/delete");


        findItem             = createAction("MENU_FIND", "toolbar/search");

        manageDeviceItem     = createAction("MENU_MANAGE_DEVICE", "menu/empty");
        unmanageDeviceItem   = createAction("MENU_UNMANAGE_DEVICE", "menu/empty");
        propertiesItem       = createAction("MENU_PROPERTIES", "toolbar/properties");
        preferencesItem      = createAction("MENU_PREFERENCES", "toolbar/preferences");
        localUserPasswordItem = createAction("MENU_USER_PASSWORD", "menu/password");
        statusConfigItem     = createAction("MENU_STATUS_CONFIGURATION", "menu/statusconfig");
        monitorItem          = createAction("MENU_POLLING", "menu/poll");
        psmManagerItem       = createAction("MENU_PSM_MANAGER", "menu/empty");
        scanRangesItem       = createAction("MENU_SCAN_RANGES", "menu/empty");
        userDefinedPropertiesItem = createAction("MENU_USER_DEFINED_PROPERTIES", "menu/userproperty");
        multiConfigItem      = createAction("MENU_MULTI_CONFIG", "menu/branch_check");
        showIpMacAddrsItem   = createAction("MENU_MAC_IP_ADDRS", "menu/empty");

        onlineHelpItem       = createAction("MENU_ONLINE_HELP", "menu/help");
        aboutItem            = createAction("MENU_ABOUT", "menu/empty");

    	backItem             = createAction("MENU_BACK", "toolbar/back");
    	forwardItem          = createAction("MENU_FORWARD", "toolbar/forward");
    	upItem               = createAction("MENU_UP", "toolbar/up");
        homeItem             = createAction("MENU_HOME", "toolbar/home");
        setAsHomeItem        = createAction("MENU_SELECT_AS_HOME", "menu/empty");

        undoItem             = createAction("MENU_UNDO", "toolbar/undo");
        redoItem             = createAction("MENU_REDO", "toolbar/redo");

    	hidiscoveryItem      = createAction("MENU_HIDISCOVERY", "toolbar/hidiscovery");
    	reportingItem        = createAction("MENU_REPORTING", "menu/history");
    	taskSchedulerItem    = createAction("MENU_TASK_SCHEDULER", "menu/stopwatch");
    	dashboardItem        = createAction("MENU_DASHBOARD", "menu/chart_area");
    	webIfItem	         = createAction("MENU_DEVICE_WEB_IF", "menu/www");
    	snmpBrowserItem      = createAction("MENU_DEVICE_SNMP_BROWSER", "menu/empty");
    	hiConfigItem	     = createAction("MENU_DEVICE_CONFIG", "toolbar/hiconfig");
    	hivisionItem	     = createAction("MENU_DEVICE_HIVISION", "menu/empty");
    	inventorySelectedItem = createAction("MENU_DEVICE_INVENTORY_SELECTED", "menu/inventory");
    	inventoryAllItem     = createAction("MENU_DEVICE_INVENTORY_ALL", "menu/inventory");
    	scanNetworkItem      = createAction("MENU_SCAN_NETWORK", "preferences/scanranges");
    	// Starts unselected, so the item acts as an on/off toggle whose state lives in
    	// SELECTED_KEY.
    	scanNetworkItem.putValue(Action.SELECTED_KEY, Boolean.FALSE); // By default turned off.
    	pingItem             = createAction("MENU_DEVICE_PING", "toolbar/ping");
    	cliItem              = createAction("MENU_DEVICE_CLI", "toolbar/telnet");
        editModeItem         = createAction("MENU_EDITMODE", "toolbar/editmode");
        // Like scanNetworkItem, a toggle that starts unselected; the actual edit mode field
        // changes only through processCBData.
        editModeItem.putValue(Action.SELECTED_KEY, Boolean.FALSE); // By default turned off.

        unlicensedMode       = createAction("MENU_UNLICENSED_VIEW", "preferences/license");
    	ipAddrItem           = createAction("MENU_DEVICE_IP_ADDR", "menu/empty");
    	trapDestItem         = createAction("MENU_DEVICE_TRAP_DEST", "menu/empty");
    	reloadItem           = createAction("MENU_DEVICE_RELOAD", "toolbar/refresh");
    	nameDeviceItem       = createAction("MENU_DEVICE_NAME_DEVICE", "menu/empty");
    	setDefaultIconItem   = createAction("MENU_DEVICE_SET_DEFAULT_ICON", "menu/empty");
        acknowledgeItem      = createAction("MENU_ACKNOWLEDGE", "menu/acknowledge");

        renameItem           = createAction("MENU_RENAME", "menu/empty");

        alignTopItem         = createAction("MENU_ALIGN_TOP", "menu/alignTop");
        alignBottomItem      = createAction("MENU_ALIGN_BOTTOM", "menu/alignBottom");
        alignLeftItem        = createAction("MENU_ALIGN_LEFT", "menu/alignLeft");
        alignRightItem       = createAction("MENU_ALIGN_RIGHT", "menu/alignRight");
        lineUpItem           = createAction("MENU_LINE_UP", "menu/lineUp");
        centerHorizontalItem = createAction("MENU_ALIGN_CENTERH", "menu/centerHorizontal");
        centerVerticalItem   = createAction("MENU_ALIGN_CENTERV", "menu/centerVertical");

        drawingSmallerItem   = createAction("MENU_DRAWING_SMALLER", "menu/empty");
        drawingBiggerItem    = createAction("MENU_DRAWING_BIGGER", "menu/empty");
        drawingFitItem       = createAction("MENU_DRAWING_FIT", "menu/empty");

        // The icon name comes from a constant in IndHiVisionConstants, so both online items share
        // one icon file.
        onlineRenvazaItem = createAction("MENU_ONLINE_RENVAZA",
        	"menu/" + IndHiVisionConstants.IHV_VENDOR_ONLINE_ICON);
        onlineRenvazaCCItem = createAction("MENU_ONLINE_RENVAZA_CC",
               	"menu/" + IndHiVisionConstants.IHV_VENDOR_ONLINE_ICON);
        onlineIndHiVisionItem = createAction("MENU_ONLINE_IND_HIVISION", "menu/indhivision");
        onlineLicenseItem    = createAction("MENU_ONLINE_ORDER_LICENSE", "preferences/license");
        tutorialItem         = createAction("MENU_TUTORIAL", "menu/empty");
        readmeItem           = createAction("MENU_README", "menu/empty");
        releaseNotesItem     = createAction("MENU_RELEASENOTES", "menu/empty");
        topologyItem         = createAction("MENU_TOPOLOGY", "menu/empty");
        layoutItem           = createAction("MENU_LAYOUT", "menu/empty");
        interactiveLayoutItem= createAction("MENU_INTERACTIVE_LAYOUT", "menu/empty");
        demoRingItem         = createAction("MENU_TOOLS_DEMORING", "menu/hiperring");
        kernelInfoItem       = createAction("MENU_KERNEL_INFO", "menu/empty");
        importItem           = createAction("MENU_IMPORT", "menu/empty");
        exportItem           = createAction("MENU_EXPORT", "menu/empty");
        exportEventsItem     = createAction("MENU_EXPORT_EVENTS", "menu/empty");
        printItem            = createAction("MENU_PRINT", "toolbar/print");
        printEventsItem      = createAction("MENU_PRINT_EVENTS", "toolbar/print");

        filterObjectEventsItem = createAction("MENU_FILTER_OBJECT_EVENTS", "menu/empty");
        addToReportingItem   = createAction("MENU_REPORTING_ADD", "menu/history_add");
        calcAvailabilityItem = createAction("MENU_CALC_AVAILABILITY", "menu/availability");
        protocolStatisticsItem= createAction("MENU_PROTO_STATS", "menu/empty");

        selectVlanItem       = createAction("MENU_SELECT_VLAN", "menu/empty");
        refreshVlanItem      = createAction("MENU_REFRESH_VLAN", "map/refresh");

        openGuiToSlaveItem   = createAction("MENU_OPEN_GUI_TO_SLAVE", "menu/empty");
	
	licenseNodesLeasingItem = createAction("MENU_SHARE_LICENSE_NODES", "menu/empty");

	licenseNodesDropLeasingItem = createAction("MENU_DROP_LICENSE_SHARING", "menu/empty");

        geographicalLocationDisplayItem   = createAction("MENU_GEOGRAPHICAL_LOCATION_DISPLAY", "menu/empty");

		// The zoom items are created through createZoomAction, which also registers them in the
		// two zoom maps.
		zoom10Item           = createZoomAction("MENU_ZOOM_10", 0.1);
		zoom20Item           = createZoomAction("MENU_ZOOM_20", 0.2);
		zoom30Item           = createZoomAction("MENU_ZOOM_30", 0.3);
		zoom40Item           = createZoomAction("MENU_ZOOM_40", 0.4);
		zoom50Item           = createZoomAction("MENU_ZOOM_50", 0.5);
		zoom60Item           = createZoomAction("MENU_ZOOM_60", 0.6);
		zoom70Item           = createZoomAction("MENU_ZOOM_70", 0.7);
		zoom80Item           = createZoomAction("MENU_ZOOM_80", 0.8);
		zoom90Item           = createZoomAction("MENU_ZOOM_90", 0.9);
		zoom100Item          = createZoomAction("MENU_ZOOM_100", 1.0);

        // Menu Items only.
    	drawingMenuItem      = createAction("MENU_DRAW", "menu/empty");
    	drawingSizeMenuItem  = createAction("MENU_DRAWING_SIZE", "menu/empty");
    	backgroundMenuItem   = createAction("MENU_BACKGROUND", "menu/empty");
    	newMenuItem          = createAction("MENU_NEW", "menu/new");
    	onlineMenuItem       = createAction("MENU_ONLINE", "toolbar/webif");
    	zoomMenuItem         = createAction("MENU_ZOOM", "menu/zoom");
    	inventoryMenuItem    = createAction("MENU_DEVICE_INVENTORY", "menu/inventory");

        actionsMenuItem      = createAction("MENU_ACTIONS", "preferences/extappactions");
        // Menu Items for backup of ihv objects.
        backupIhvItem             = createAction("MENU_BACKUP_IHV", "menu/safe_into");
        restoreIhvItem             = createAction("MENU_RESTORE_IHV", "menu/safe_out");

        newDeviceFromListItem = createAction("MENU_NEW_DEVICE_FROM_LIST", "menu/notebook_add");
        scheduleDeviceConfigRetrievalItem = createAction("MENU_SCHEDULE_DEVICE_CONFIG_RETRIEVAL", "menu/stopwatch");

        // NOW is the moment to load all the icons because all the icon names exist now.
	loadAllIcons();

        // Registering with the clipboard means clipboardChanged runs on each later clipboard
        // change.
        GuiClipboard.instance().addGuiClipboardChangeListener(this);

        // One explicit call sets the three paste items from the current clipboard at once, without
        // waiting for the first change.
        clipboardChanged();

	// For internal, non-Swing things.
        addActionStateInfoProvider(undoManager);
    }

    /**
     * Returns null for any action that is not one of the ten zoom items.
     */
    public Double getZoomForItem(Action item) {
	return (Double)zoomByItem.get(item);
    }
    
    /**
     * For example, 0.5 returns zoom50Item, while 0.25 returns null; a computed value such as 0.1 +
     * 0.2 gives 0.30000000000000004, which does not equal the 0.3 key and also returns null.
     */
    public Action getItemForZoom(double z) {
    	return (Action)itemByZoom.get(new Double(z));
    }

    /**
     * Returns null after release.
     */
    public UndoManager getUndoManager() {
    	return undoManager;
    }

    /**
     * Acts as "macro" for enabling menu and toolbar item at once as there usually is both to every single MenuItem.
     *
     * @param item the Action to be disabled or enabled
     * @param flag True = enabled; False = disabled
     */
    public void enable(Action item, boolean flag) {
        // For an IHVAction this goes through the overridden setEnabled, so the enable listeners
        // hear about the change as well.
        item.setEnabled(flag);
    }

    /** @return True = edit mode; False = view mode.   */
    public boolean getEditMode() {
        return editMode;
    }

    /**
     * Does nothing unless the info reports an edit-mode change; in that case it stores the new
     * mode and sets the listed items to match it.
     */
    public void processCBData(EditModeInfoGuiActions editData) {

	if(editData.editModeChanged) {
        editMode = editData.editMode;

        // Depends only on edit mode.
        Action[] editModeItems = {
                newMenuItem, loadItem, saveItem, saveAsItem, 
                backupIhvItem, restoreIhvItem,
        		cutItem, pasteItem, pasteLinkItem, pasteNewNetworkItem,
        		deleteItem,
        		// -----------------------
        		drawingMenuItem, drawingSizeMenuItem, backgroundMenuItem,
        		// -----------------------
                propertiesItem, topologyItem, layoutItem, interactiveLayoutItem,
        		preferencesItem, statusConfigItem, reloadItem,
        		nameDeviceItem,
                renameItem,
        		setDefaultIconItem,
        		ipAddrItem, trapDestItem,
        		reportingItem, taskSchedulerItem, hidiscoveryItem, scanNetworkItem,
        	demoRingItem
        };

        // Every listed item gets the plain edit mode first; the two checks below must come after
        // this loop, or the loop would enable those items again.
        for(int i = 0; i < editModeItems.length; i++) {
    	    enable(editModeItems[i], editMode);
        }
        // For example, with editMode true and hasDbError true, the loop enables saveItem and this
        // step disables it again; processActionStates never touches save or saveAs, so they stay
        // disabled until the next edit-mode change.
        if (editData.hasDbError) {
            // Takes precedence over 'editModeChanged'
            enable(saveItem  , false);
            enable(saveAsItem, false);
        }
        // While a discovery scan runs, the discovery item stays disabled even in edit mode;
        // processActionStates does not set this item either.
        if(editData.isHiDiscoveryScanning) {
        	enable(hidiscoveryItem  , false);
        }

	} // if(editData.editModeChanged)

    }

    /** Does nothing here; can be overridden to control the enable/disable state. */
    public void enableItems(int selCount,
			    boolean canDraw,
			    boolean canCreateNew,
			    boolean canRemoveChildren,
			    boolean canCreateProperty,
			    boolean isFocusInTree,
			    boolean isOnTrashMap,
			    boolean canReport,
			    SelectionCapabilities capabilities) {
    }

    /** Does nothing here; can be overridden to control the enable/disable state of undo and redo. */
    public void enableItems(boolean undoEnabled,
			    boolean redoEnabled) {
    }

    /** To react on changed ClipBoard content and enable itself "accordingly". */
    public final void clipboardChanged() {
        // Here only the clipboard counts; processActionStates also requires edit mode, creation
        // rights and a view outside the domains tree for the same three items, so the state set
        // here lasts only until the next action-state update.
        pasteItem.setEnabled(GuiClipboard.instance().canPaste());
        pasteLinkItem.setEnabled(GuiClipboard.instance().canPasteLink());
        pasteNewNetworkItem.setEnabled(GuiClipboard.instance().canPasteNewNetwork());
    }
    
    /**
     * Empty hook that is called with the current pending-cut state; subclasses can override it to
     * react.
     */
    public void hasPendingCut(boolean hasPendingCut) {
    	// anyone wishing to implement this shall just override it.
    }

    /**
     * Use this function to update zoom item selections without triggering the action listener of the item.
     *
     * @param z the new selected zoom value
     */
    public void setZoom(double z) {
    	// Sets the item's selected property without firing its actionPerformed. The value of z
    	// must be exactly one of the ten zoom factors; otherwise getItemForZoom returns null and
    	// this line throws a NullPointerException.
    	getItemForZoom(z).putValue(Action.SELECTED_KEY, Boolean.TRUE);
    }
    
    /**
     * Updates the enabled state of all items from the given action state infos.
     */
    public void processActionStates(ActionStateInfos actionStateInfos){
        // Reads every flag it needs from the action state infos once, builds readable derived
        // conditions, and then sets the enabled state of nearly every action from them. Items set
        // twice, such as drawingMenuItem, end up with the later value.
        int selectedObjects = actionStateInfos.getIntProperty(NUM_SELECTED_OBJECTS);
        boolean canDraw = actionStateInfos.getBoolProperty(CAN_DRAW);
        boolean canCreateNew = actionStateInfos.getBoolProperty(CAN_CREATE_NEW);
        boolean canRemoveChildren = actionStateInfos.getBoolProperty(CAN_REMOVE_CHILDREN);
        boolean canCreateProperty = actionStateInfos.getBoolProperty(CAN_CREATE_PROPERTY);
        boolean isFocusInTree = actionStateInfos.getBoolProperty(IS_FOCUS_IN_TREE);
        boolean isOnTrashMap = actionStateInfos.getBoolProperty(IS_ON_TRASH_MAP);
        boolean canReport = actionStateInfos.getBoolProperty(CAN_REPORT);
        boolean canAddToReporting = actionStateInfos.getBoolProperty(CAN_ADD_TO_REPORTING);
        // Comes from a global constant rather than from the action state infos, so it does not
        // depend on the current selection.
        boolean domainsLicenseLeasingEnabled = IndHiVisionConstants.DOMAINS_LICENSE_LEASING_ENABLED.getBoolean();
        boolean isFocusInDomainsView = actionStateInfos.getBoolProperty(IS_FOCUS_IN_DOMAINS_VIEW);
        boolean isSubdomain = actionStateInfos.getBoolProperty(IS_SUBDOMAIN);
        boolean isDomainRoot = actionStateInfos.getBoolProperty(IS_DOMAIN_ROOT);
        boolean isSubdomainInitialised = actionStateInfos.getBoolProperty(IS_SUBDOMAIN_INITIALISED);
        boolean isSubdomainConnected = actionStateInfos.getBoolProperty(IS_SUBDOMAIN_CONNECTED);
        boolean hasLeasedLicense = actionStateInfos.getBoolProperty(HAS_LEASED_LICENSE);
        boolean isNewFromMenu = actionStateInfos.getBoolProperty(IS_NEW_FROM_MENU);
        boolean isDomainLoopDetected = actionStateInfos.getBoolProperty(IS_DOMAIN_LOOP_DETECTED);
        boolean isInPropertyTab = actionStateInfos.getBoolProperty(IS_IN_PROPERTY_TAB);
		boolean isParentDeviceOperational = actionStateInfos.getBoolProperty(IS_PARENT_DEVICE_OPERATIONAL);
        boolean parentDeviceSupportsWebif = actionStateInfos.getBoolProperty(PARENT_DEVICE_SUPPORTS_WEBIF);
        boolean parentDeviceSupportsCli = actionStateInfos.getBoolProperty(PARENT_DEVICE_SUPPORTS_CLI);
        boolean parentDeviceSupportsHiconf = actionStateInfos.getBoolProperty(PARENT_DEVICE_SUPPORTS_HICONF);
        SelectionCapabilities capabilities = (SelectionCapabilities)actionStateInfos.get(SELECTION_CAPABILITIES);

        // Missing capabilities become a fresh SelectionCapabilities, so the count checks below
        // need no null tests.
        if (capabilities == null) {
            capabilities = new SelectionCapabilities();
        }

        // Used to make things readable below.
        boolean noTreeSelection              = selectedObjects == 0 || isFocusInTree;
        boolean singleSelection              = selectedObjects == 1;
        boolean singleFolderSelectionSelect  = capabilities.numFolders == 1;
        boolean atLeastOneSelection          = selectedObjects >= 1;
        boolean atLeastTwoSelections         = selectedObjects >= 2;
        // For example, 3 selected and 3 IP devices gives true, 3 selected and 2 IP devices gives
        // false, and 0 selected with 0 IP devices gives false because of the at-least-one check.
        boolean allSelectionsAreIpDevices    = capabilities.numIpDevices >= 1 &&
                capabilities.numIpDevices == selectedObjects;
        // Exactly one object is selected and it is an IP device.
        boolean singleSelectionAreIpDevices  = capabilities.numIpDevices == 1 &&
                capabilities.numIpDevices == selectedObjects;
        boolean someIpDevices                = capabilities.numIpDevices > 0;
        boolean freeToPaste                  = GuiClipboard.instance().canPaste();
        boolean freeToPasteLink              = GuiClipboard.instance().canPasteLink();
        boolean freeToPasteNewNetwork        = GuiClipboard.instance().canPasteNewNetwork();
        boolean editModeAndFreeToRemove      = editMode && canRemoveChildren;
        boolean editModeAndFreeToCreate      = editMode && canCreateNew;
        boolean someDeletableSelections      = capabilities.numDeletable > 0;
        boolean canHiConfig                  = capabilities.numSupportsHiConfig > 0;
        // Needs at least one operational device or any chassis in the selection, and the view must
        // not be the trash map.
        boolean isOperational_AnyChassis     = (capabilities.numOperationalDevices >= 1 ||
                (capabilities.numChassis > 0) ) && ! isOnTrashMap;
        boolean canInventory                 = allSelectionsAreIpDevices ||
                (capabilities.numChassis > 0);
        boolean singleSelectionAreInIpDevices= capabilities.numInIpDevices == 1 &&
                capabilities.numInIpDevices == selectedObjects;
        // With nothing selected and no drawing elements, 0 equals 0 and this is true, which is why
        // acknowledgeItem also needs atLeastOneSelection.
        boolean allSelectionAreDrawing       = selectedObjects == capabilities.numDrawingElements;
        // For example, one operational device selected outside the trash map, with
        // CAN_CREATE_PROPERTY set, allows a new property; two selected devices do not, unless
        // focus is in the tree.
        boolean canAddProperty               = (noTreeSelection || (singleSelection && isOperational_AnyChassis))
                && canCreateProperty && ! capabilities.containsTrashMap;
        boolean someConnections              = capabilities.numConnections > 0;
        boolean renamePropertiesAllowed      = UserPrefs.instance().
                getBoolProperty(UserPrefs.PROPERTY_RENAME_PROPERTIES_ALLOWED);
        // The selection list holds Integer entries; only a list of exactly one element is examined
        // for property or configuration-file type, and any other size gives false.
        List tempSelectionList = actionStateInfos.getListProperty(SELECTION_LIST);
        boolean singleSelectedPropertyIsSelected = tempSelectionList.size() == 1 ?
                GuiContainerAttributeHelper.isProperty((Integer) tempSelectionList.get(0)) :
                    false;
        boolean singleSelectedConfigurationFileIsSelected = tempSelectionList.size() == 1 ?
                GuiContainerAttributeHelper.isConfigurationFileProperty((Integer) tempSelectionList.get(0)):
                    false;

        // Free mode counts as unlicensed; inventory, availability, VLAN, slave and backup actions
        // below depend on this.
        boolean licensedMode = !(ProjectCache.instance().isFreeMode());
        // Menu items dependent on Edit State only ----------------------------
        // Can be called within Free state as well, no references to the gui project
        enable(newProjectItem		, editMode);
        enable(runWizardItem		, editMode);
        enable(exitStopKernelItem	, editMode);
        // --------------------------------------------------------------------

        // MAP only items.
        enable(drawingMenuItem, canDraw && editModeAndFreeToRemove);
        enable(drawingSizeMenuItem, canDraw && editModeAndFreeToRemove);

        enable(newConnectionItem, editModeAndFreeToCreate && !isFocusInDomainsView);
        enable(newFolderItem, editModeAndFreeToCreate && !isFocusInDomainsView);
        enable(newDeviceItem, editModeAndFreeToCreate && !isFocusInDomainsView);
        enable(newDeviceFromListItem, editModeAndFreeToCreate && !isFocusInDomainsView);

        // Adding a property is only possible with nothing selected or a single operational device or chassis selected.
        enable(newPropertyItem, canAddProperty && !isFocusInDomainsView);
        enable(newTextItem, editModeAndFreeToCreate && !isFocusInDomainsView);
        enable(newSymbolItem, editModeAndFreeToCreate && !isFocusInDomainsView);
        // Since && binds tighter than ||, this reads as: either (no trash or rogue map, may create
        // or add a property, focus not in the domains view) or (domains view on a subdomain or the
        // domain root), and in both cases edit mode. For example, in the domains view with the
        // root selected and edit mode on, the item is enabled.
        enable(newMenuItem, (!(capabilities.containsTrashMap || capabilities.containsRogueDeviceMap) &&
                (editModeAndFreeToCreate ||
                        canAddProperty) && !isFocusInDomainsView || isFocusInDomainsView &&
                                (isSubdomain || isDomainRoot)) && editMode);

        enable(acknowledgeItem, atLeastOneSelection && !capabilities.containsTrashMap &&
                ! allSelectionAreDrawing && !(isFocusInDomainsView));
        // Either a single selection that is not a lone non-operational IP device outside the
        // domains view, or a subdomain in the domains view with no tree selection; either way only
        // in edit mode.
        enable(propertiesItem, ((singleSelection && (!singleSelectionAreIpDevices ||
                isOperational_AnyChassis) && !(isFocusInDomainsView)) ||
                        (isFocusInDomainsView && isSubdomain && noTreeSelection))
                        && editMode );
        enable(cutItem, atLeastOneSelection && editModeAndFreeToRemove && someDeletableSelections && !isOnTrashMap);
        enable(copyItem, atLeastOneSelection && !isOnTrashMap && !(capabilities.containsTrashMap) &&
                !isFocusInDomainsView);
        // Unlike clipboardChanged, pasting here also needs edit mode and creation rights.
        enable(pasteItem, freeToPaste && editModeAndFreeToCreate && !isFocusInDomainsView);
        enable(pasteLinkItem, freeToPasteLink && editModeAndFreeToCreate && !isFocusInDomainsView);
        enable(pasteNewNetworkItem, freeToPasteNewNetwork && editModeAndFreeToCreate && !isFocusInDomainsView);
        // In edit mode, deletion needs at least one deletable selection, or a subdomain in the
        // domains view with no tree selection.
        enable(deleteItem	, editMode && (someDeletableSelections || (isFocusInDomainsView && noTreeSelection && isSubdomain)));
        // Rename requires only selections which are renameable per se - and they are always only ONE
        // AND, there are also attributes for devices/nodes that allow their renaming.
        enable(renameItem, editMode && (isFocusInDomainsView ? 
        	isDomainRoot || isSubdomain :
            (tempSelectionList.size() == 1 && (!singleSelectedPropertyIsSelected || renamePropertiesAllowed))));
        enable(selectAllItem, !isFocusInTree);
        enable(unlicensedMode, editMode);
        // Works for a single IP device or a single device inside one, as long as the selection
        // counts as operational.
        enable(pingItem            , (singleSelectionAreIpDevices || singleSelectionAreInIpDevices) && isOperational_AnyChassis);
        enable(dashboardItem		, true);
        // Either a single device selection that does not disable the web interface, or a property
        // tab whose parent device supports it and is operational.
        enable(webIfItem			, ((singleSelectionAreIpDevices || singleSelectionAreInIpDevices) &&
                capabilities.numDisablesWebIf == 0 && isOperational_AnyChassis) || (isInPropertyTab && parentDeviceSupportsWebif && isParentDeviceOperational));
        enable(hiConfigItem         , (singleSelectionAreIpDevices &&
                isOperational_AnyChassis && canHiConfig && editMode) || (editMode && isInPropertyTab && parentDeviceSupportsHiconf && isParentDeviceOperational));
        enable(cliItem			    , ((singleSelectionAreIpDevices || singleSelectionAreInIpDevices) &&
                capabilities.numSupportsCli > 0 && isOperational_AnyChassis) || (isInPropertyTab && parentDeviceSupportsCli && isParentDeviceOperational));

        // Every selected object must be an IP device that supports configuration retrieval and is
        // operational; for example, 3 selected, 3 supporting and 2 operational leaves the item
        // disabled.
        enable(scheduleDeviceConfigRetrievalItem, allSelectionsAreIpDevices && capabilities.numSupportsConfigRetrieval == selectedObjects && capabilities.numOperationalDevices == selectedObjects && !isOnTrashMap && editMode);
        enable(ipAddrItem, singleSelectionAreIpDevices && editMode && capabilities.numSupportsActionIpConfig > 0 && isOperational_AnyChassis);
        enable(trapDestItem	, singleSelectionAreIpDevices && editMode && capabilities.numSupportsActionTrapConfig > 0 && isOperational_AnyChassis);
        // Also enabled in the domains view while the subdomain is not yet initialised, even with
        // nothing selected.
        enable(reloadItem			, (atLeastOneSelection &&
                (isOperational_AnyChassis || capabilities.numInOperationalDevices > 0 || someConnections)) ||
                (isFocusInDomainsView && !isSubdomainInitialised));
        enable(nameDeviceItem		, atLeastOneSelection && allSelectionsAreIpDevices && isOperational_AnyChassis && editMode);
        enable(setDefaultIconItem	, singleSelection && allSelectionsAreIpDevices && isOperational_AnyChassis && editMode);
        // Manage and unmanage share one condition, so both are always enabled or disabled
        // together.
        enable(manageDeviceItem	, (capabilities.numIpDevices > 0 || capabilities.numChassis > 0) && editMode);
        enable(unmanageDeviceItem	, (capabilities.numIpDevices > 0 || capabilities.numChassis > 0) && editMode);
        enable(hivisionItem		, atLeastOneSelection && allSelectionsAreIpDevices && isOperational_AnyChassis);
        // The submenu needs only edit and licensed mode, while inventorySelectedItem additionally
        // needs an inventory-capable, operational selection.
        enable(inventoryMenuItem   , editMode && licensedMode);
        enable(inventorySelectedItem, canInventory && isOperational_AnyChassis && editMode && licensedMode);
        enable(inventoryAllItem	, editMode);
        enable(scanRangesItem		, noTreeSelection && editModeAndFreeToCreate &&
                 !isFocusInDomainsView && !(capabilities.containsRogueDeviceMap));
        enable(userDefinedPropertiesItem, editMode);
        enable(multiConfigItem     , atLeastOneSelection && !isFocusInDomainsView);

        // Needs exactly two selected objects, both of them operational IP devices, and licensed
        // mode.
        enable(calcAvailabilityItem,
                		capabilities.numIpDevices == 2 &&
                		(capabilities.numOperationalDevices == 2) &&
                		selectedObjects == 2 &&
                		licensedMode);

        // Final state of drawingMenuItem: it needs either no tree selection or at least two
        // selected objects, on top of the earlier condition.
        enable(drawingMenuItem       , canDraw && editModeAndFreeToRemove && (noTreeSelection || atLeastTwoSelections));
        // All six alignment items share one rule and need at least two selected objects, since
        // alignment needs more than one object.
        enable(alignBottomItem       , canDraw && editModeAndFreeToRemove && atLeastTwoSelections);
        enable(alignTopItem          , canDraw && editModeAndFreeToRemove && atLeastTwoSelections);
        enable(alignLeftItem         , canDraw && editModeAndFreeToRemove && atLeastTwoSelections);
        enable(alignRightItem        , canDraw && editModeAndFreeToRemove && atLeastTwoSelections);
        enable(centerHorizontalItem  , canDraw && editModeAndFreeToRemove && atLeastTwoSelections);
        enable(centerVerticalItem    , canDraw && editModeAndFreeToRemove && atLeastTwoSelections);
        enable(lineUpItem            , noTreeSelection && canDraw && editModeAndFreeToRemove);
        enable(zoomMenuItem          , canDraw);

        enable(topologyItem          , noTreeSelection && editModeAndFreeToCreate && !isFocusInDomainsView);
        enable(layoutItem            , noTreeSelection && editModeAndFreeToCreate && canDraw);
        enable(interactiveLayoutItem , noTreeSelection && editModeAndFreeToCreate && canDraw);
        enable(filterObjectEventsItem, atLeastOneSelection && !isFocusInDomainsView);
        enable(addToReportingItem, editMode && atLeastOneSelection && canReport && canAddToReporting);

        // Undo and redo follow only these two flags, not edit mode.
        boolean canUndo = actionStateInfos.getBoolProperty(CAN_UNDO);
        boolean canRedo = actionStateInfos.getBoolProperty(CAN_REDO);
        enable(undoItem, canUndo);
        enable(redoItem, canRedo);

        enable(selectVlanItem        , noTreeSelection && !isFocusInDomainsView && licensedMode);
        enable(refreshVlanItem       , noTreeSelection && !isFocusInDomainsView && licensedMode);
        enable(snmpBrowserItem       , !isFocusInDomainsView && editMode);
        enable(openGuiToSlaveItem	, editMode && noTreeSelection && isFocusInDomainsView && isSubdomain && isSubdomainConnected);
        // Leasing is offered only while no license is leased and no domain loop is detected;
        // dropping it below needs a leased license, so the two items are never enabled together.
        enable(licenseNodesLeasingItem, editMode && noTreeSelection && isFocusInDomainsView && isSubdomain && domainsLicenseLeasingEnabled && isSubdomainConnected && !hasLeasedLicense && !isDomainLoopDetected);
        enable(licenseNodesDropLeasingItem, editMode && noTreeSelection && isFocusInDomainsView && isSubdomain && domainsLicenseLeasingEnabled && hasLeasedLicense );
        // Unlike most items, newSlaveItem does not depend on edit mode.
        enable(newSlaveItem, licensedMode && (isNewFromMenu || isFocusInDomainsView));
        enable(psmManagerItem, editMode);
        enable(setAsHomeItem, singleFolderSelectionSelect && editMode);
        enable(geographicalLocationDisplayItem, someIpDevices);

        // configuration file diff
        enable(fileDiff, singleSelectedConfigurationFileIsSelected);

        // Backup IHV Objects
        enable(backupIhvItem, licensedMode && editMode);
        // Backup and restore share one rule: licensed mode and edit mode.
        enable(restoreIhvItem, licensedMode && editMode);
    }

    /**
     * Returns the actions created for ExternalAppActions.
     *
     * @return Vector of IHVAction
     */
    public Vector<IHVAction> getActionList() { return actionList; }

    /**
     * create a new Action for ExternalAppActions
     * @param actionconfiguration the configuration of the action
     * @return the created action
     */
    public IHVAction addActionsAction(ActionConfiguration actionconfiguration) {
		// Looks up the icon theme the same way as createAction, with the same fallback.
		String icontheme = null;
    	try {
    		icontheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
		} catch(NullPointerException e) {
			icontheme = null;
		}

		if(icontheme == null) {
		    icontheme = "/com/renvaza/ihivision/data/icons/standard/";
		}

	// The action goes into actionList, not actions, so it is not localized, bound to keys, or
	// given an icon by loadAllIcons; its icon appears only if setImage is called on it.
	IHVAction a = new IHVAction(actionconfiguration, icontheme);
	actionList.add(a);
	return a;
    }

    /**
     * Inner class, so each action reaches the outer listeners, the zoom maps and actionEnabled.
     */
    public class IHVAction extends AbstractAction {
    	/**
    	 * Stays null for actions created without an icon name; loadAllIcons uses that to skip
    	 * them.
    	 */
    	private String iconFile = null;
    	private ActionConfiguration actionconfiguration = null;

    	public IHVAction(String item, String iconname, String icontheme) {
    		super(item, null); // No icon in the constructor. Wait until iconset is fully in place.

    		iconFile = null;

    		if (iconname != null) {
    			// substring(1) drops the theme's first character, its leading '/'. For example
    			// "/com/renvaza/ihivision/data/icons/standard/" + "menu/open" gives
    			// "com/renvaza/ihivision/data/icons/standard/menu/open.png". A theme without a
    			// leading slash would lose its first real character, and an empty theme throws.
    			iconFile = icontheme.substring(1) + iconname + ".png";
    		}
    	}

    	/**
    	 * External actions take their name from the configuration and always use the help icon
    	 * path.
    	 */
    	public IHVAction(ActionConfiguration actionconfiguration, String icontheme) {
    		this(actionconfiguration.getName(), "menu/help", icontheme);

    		this.actionconfiguration = actionconfiguration;
    	}

    	public String getIconFile() {
    		return iconFile;
    	}

    	/**
    	 * Loads the icon through the shared Iconset at ICON_SIZE in both dimensions and stores it
    	 * as SMALL_ICON; loadAllIcons calls this only when iconFile is not null.
    	 */
    	public void setImage() {
    		putValue(
    			SMALL_ICON,
    			Iconset.instance().getIcon(iconFile, ICON_SIZE, ICON_SIZE));
    	}

    	/**
    	 * The zoom check matches only when the event's source object is one of the zoom Action
    	 * instances themselves.
    	 */
    	public void actionPerformed(ActionEvent e) {
    		// If this action is between the zoom items then update "selected" partners
    		if(zoomByItem.containsKey(e.getSource())) {
        		((Action)e.getSource()).putValue(Action.SELECTED_KEY, Boolean.TRUE);
    		}

    		// have to create new actionevent to set this action as the new source
    		ActionEvent my_e = new ActionEvent(
    				this,e.getID(),e.getActionCommand(),e.getWhen(),e.getModifiers());
    		// Listeners can tell which action fired by comparing the event source with the public
    		// action fields.
    		IndHiVisionGuiActions.this.actionPerformed(my_e);
    	}

    	/**
	 * Overridden to notify the action enable listeners.
	 *
	 * @param arg0 true / false
	 */
	@Override
    	public void setEnabled(boolean arg0) {
		// Listeners run before the Swing state changes, so they receive the new value as an
		// argument while isEnabled() still returns the old one; they are told even when the value
		// does not change.
		actionEnabled(this, arg0);
		super.setEnabled(arg0);
	}

    	/**
    	 * for debugging
    	 */
    	@Override
        public String toString() {
    	    final StringBuilder sb = new StringBuilder();
    	    sb.append("IHVAction");
    	    sb.append(" [ACCELERATOR_KEY=").append(getValue(ACCELERATOR_KEY));
    	    sb.append(", ACTION_COMMAND_KEY=").append(getValue(ACTION_COMMAND_KEY));
    	    sb.append(", LONG_DESCRIPTION=").append(getValue(LONG_DESCRIPTION));
    	    sb.append(", MNEMONIC_KEY=").append(getValue(MNEMONIC_KEY));
    	    sb.append(", NAME=").append(getValue(NAME));
    	    sb.append(", SHORT_DESCRIPTION=").append(getValue(SHORT_DESCRIPTION));
    	    sb.append(", SMALL_ICON=").append(getValue(SMALL_ICON));
    	    sb.append(']');
    	    return sb.toString();
    	}

    	/**
    	 * Returns null for actions built by createAction; only the external-action constructor
    	 * sets it.
    	 */
    	public ActionConfiguration getActionConfiguration() {
    		return actionconfiguration;
    	}
    }

    /** Information class with final fields only. */
    static class EditModeInfoGuiActions extends EditModeInfo {
    	/**
    	 * Read by processCBData only while editModeChanged is true; it then forces the save items
    	 * or the discovery item to disabled.
    	 */
    	public final boolean hasDbError;
    	public final boolean isHiDiscoveryScanning;

    	/**
    	 * The first three arguments go to EditModeInfo, which supplies the editModeChanged and
    	 * editMode fields that processCBData reads.
    	 */
    	public EditModeInfoGuiActions(boolean editModeChanged, boolean editMode, boolean flag, boolean hasDbError, boolean isHiDiscoveryScanning) {
    		super(editModeChanged, editMode, flag);

    		this.hasDbError = hasDbError;
    		this.isHiDiscoveryScanning = isHiDiscoveryScanning;
    	}
    }
    

}
