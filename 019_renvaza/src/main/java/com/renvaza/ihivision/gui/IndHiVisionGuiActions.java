/*
 * Builds and holds one shared set of Swing actions for menus and toolbars, each named by a
 * translation key and given a themed icon path, and keeps their enabled state in step with the
 * application. A trigger on any action is re-sent, with that action as the event source, to every
 * registered ActionListener. A change in an action's enabled state is reported to every
 * ActionEnableListener. Enabled states come from three inputs: edit-mode callbacks in
 * processCBData, clipboard changes in clipboardChanged, and the selection and focus data passed to
 * processActionStates. The instance is made once by createInstance, handed to a Releaser, and torn
 * down by release, after which instance() returns null until createInstance runs again.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.common.utils.editmodeinfo.EditModeExtInfoListener;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.common.ActionStateGenerator;
import com.renvaza.ihivision.gui.common.ActionStateInfos;
import com.renvaza.ihivision.gui.common.ActionStateListener;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.common.Iconset;
import com.renvaza.ihivision.gui.common.IndHiVisionGuiActionStateInfoConstants;
import com.renvaza.ihivision.gui.component.AdditionalHelpFileHandler;
import com.renvaza.ihivision.model.ActionConfiguration;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.undo.ExtendedUndoManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Singleton holder of every application action. It acts as an ActionListener hub, a clipboard
 * listener, an edit-mode callback target and an action-state listener, so each outside event ends
 * up as enable or disable calls on the actions below.
 */
public class IndHiVisionGuiActions extends ActionStateGenerator implements ActionListener, GuiClipboardChangeListener,
      IndHiVisionGuiActionStateInfoConstants, Releasable, ActionStateListener,
      EditModeExtInfoListener<IndHiVisionGuiActions.EditModeInfoGuiActions>
{
   /**
    * the size of the action icons
    */
   public static final int ICON_SIZE = 16;

   /**
    * Each public action field is assigned exactly once in the private constructor, so its identity
    * never changes for the life of the instance. Menus, toolbars and listeners can therefore
    * compare event sources against these fields with ==.
    */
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
   public final Action zoom10Item;
   public final Action zoom20Item;
   public final Action zoom30Item;
   public final Action zoom40Item;
   public final Action zoom50Item;
   public final Action zoom60Item;
   public final Action zoom70Item;
   public final Action zoom80Item;
   public final Action zoom90Item;
   public final Action zoom100Item;
   public final Action backItem;
   public final Action forwardItem;
   public final Action upItem;
   public final Action hidiscoveryItem;
   public final Action reportingItem;
   public final Action exportToExternalDbItem;
   public final Action taskSchedulerItem;
   public final Action scanNetworkItem;
   public final Action dashboardItem;
   public final Action webIfItem;
   public final Action hiConfigItem;
   public final Action hiProvisionItem;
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
   public final Action alignTopItem;
   public final Action alignBottomItem;
   public final Action alignLeftItem;
   public final Action alignRightItem;
   public final Action lineUpItem;
   public final Action centerHorizontalItem;
   public final Action centerVerticalItem;
   public final Action drawingSmallerItem;
   public final Action drawingBiggerItem;
   public final Action drawingFitItem;
   public final Action onlineRenvazaItem;
   public final Action onlineRenvazaCCItem;
   public final Action onlineIndHiVisionItem;
   public final Action onlineLicenseItem;
   public final Action tutorialItem;
   public final Action topologyItem;
   public final Action layoutItem;
   public final Action interactiveLayoutItem;
   public final Action kernelInfoItem;
   public final Action filterObjectEventsItem;
   public final Action addToReportingItem;
   public final Action calcAvailabilityItem;
   public final Action protocolStatisticsItem;
   public final Action selectVlanItem;
   public final Action refreshVlanItem;
   public final Action openGuiToSlaveItem;
   public final Action licenseNodesLeasingItem;
   public final Action licenseNodesDropLeasingItem;
   public final Action fileDiff;
   public final Action drawingMenuItem;
   public final Action drawingSizeMenuItem;
   public final Action backgroundMenuItem;
   public final Action newMenuItem;
   public final Action onlineMenuItem;
   public final Action zoomMenuItem;
   public final Action inventoryMenuItem;
   public final Action actionsMenuItem;
   public final Action homeItem;
   public final Action setAsHomeItem;
   public final Action geographicalLocationDisplayItem;
   public final Action backupIhvItem;
   public final Action restoreIhvItem;
   public final Action newDeviceFromListItem;
   public final Action scheduleDeviceConfigRetrievalItem;
   /**
    * Stays null until additionalActionsList() runs. Each call replaces it with a freshly built
    * list.
    */
   public static List<Action> additionalActionsList;

   /**
    * Maps each zoom action to its factor, for example zoom50Item to 0.5. Together with itemByZoom
    * it is filled only by createZoomAction.
    */
   private Map<Action, Double> zoomByItem = new HashMap<>();
   /**
    * Keyed by the boxed factor, so a lookup hits only on an exactly equal double. 0.5 finds
    * zoom50Item, while 0.55 finds nothing.
    */
   private Map<Double, Action> itemByZoom = new HashMap<>();
   /**
    * Holds only the actions made by addActionsAction. These are kept apart from the actions list,
    * so setActions, localize, getAction and loadAllIcons never see them.
    */
   private Vector<IHVAction> actionList = new Vector<>();
   /**
    * Receives the re-sent action events in actionPerformed. Duplicate registration is blocked in
    * addActionListener.
    */
   private Vector<ActionListener> actionListeners = new Vector<>();
   private Vector<ActionEnableListener> actionEnableListeners = new Vector<>();
   /**
    * Holds every action made through createAction, in creation order. This is the list used for
    * key binding, localization, name lookup and icon loading.
    */
   private Vector<IHVAction> actions = new Vector<>();
   /**
    * Singleton reference. It is null before createInstance and again after release.
    */
   private static IndHiVisionGuiActions theActions;
   /**
    * Starts false, so edit-only items such as the paste actions begin disabled. It is updated only
    * when processCBData receives an edit-mode change.
    */
   private boolean editMode;
   /**
    * Registered as an action-state info provider at the end of the constructor, and unregistered
    * in release before this field is nulled.
    */
   private ExtendedUndoManager undoManager = new ExtendedUndoManager();

   /**
    * Creates the one and only instance of this class. For internal purposes only..
    */
   public static IndHiVisionGuiActions createInstance(Releaser releaser)
   {
      // A second call returns the existing instance, and the releaser passed with it is ignored.
      // Only the first caller's releaser receives the instance.
      if (theActions == null)
      {
         theActions = new IndHiVisionGuiActions();
         releaser.addReleasable(theActions);
      }
      return theActions;
   }

   /**
    * Instance-of-itself member function.
    *
    * @return The one and only instance of this class.
    */
   public static IndHiVisionGuiActions instance()
   {
      // Returns null if createInstance has not run yet or if release has already cleared the
      // singleton.
      return theActions;
   }

   @Override
   public void release(ReleaseContext context)
   {
      // Makes a repeated release a no-op once the singleton has been cleared.
      if (theActions == null)
      {
         return;
      }
      // The undo manager is removed as a state provider before the field is nulled, because
      // afterwards there is no reference left to remove.
      theActions.removeActionStateInfoProvider(theActions.undoManager);
      theActions.releaseSuper();
      // The clipboard listener is unregistered before the clipboard itself is released, so the
      // clipboard holds no reference back to this object.
      GuiClipboard.instance().removeGuiClipboardChangeListener(theActions);
      GuiClipboard.instance().release();
      // The listener and action collections are nulled. Any code still holding this instance must
      // not add or remove listeners or look up actions afterwards, since those calls dereference
      // these fields.
      theActions.actionEnableListeners = null;
      theActions.actions = null;
      theActions.actionList = null;
      theActions.actionListeners = null;
      theActions.undoManager = null;
      // Clearing the singleton lets a later createInstance build a fresh set of actions.
      theActions = null;
   }

   /**
    * Sets the actions for a given container.
    *
    * @param component JComponent into which the current actions shall be set
    */
   public void setActions(JComponent component)
   {
      // Uses the component's plain getInputMap(), which in Swing is the WHEN_FOCUSED map, so the
      // shortcuts fire only while this component has focus.
      InputMap inputMap = component.getInputMap();
      ActionMap actionMap = component.getActionMap();
      for (Iterator<IHVAction> it = actions.iterator(); it.hasNext();)
      {
         Action action = it.next();
         // The action NAME is the link between the two maps: the keystroke maps to the name, and
         // the name maps to the action. Two actions with the same name would leave only the later
         // one in the ActionMap.
         inputMap.put((KeyStroke) action.getValue(Action.ACCELERATOR_KEY), action.getValue(Action.NAME));
         actionMap.put(action.getValue(Action.NAME), action);
      }
   }

   /**
    * Localizes all actions.
    */
   public void localize()
   {
      // Only the actions list is passed on, so actions from addActionsAction are not localized
      // here.
      Translator.instance().localizeActions(actions);
   }

   /**
    * Returns an action by name string.
    *
    * @param name specifies name of the action sought for.
    * @return the action.
    */
   public IHVAction getAction(String name)
   {
      // Linear search over the actions list that returns the first action whose NAME equals the
      // argument, or null when none matches. A null name throws a NullPointerException at the
      // equals call.
      for (IHVAction a : actions)
      {
         if (name.equals(a.getValue(Action.NAME)))
         {
            return a;
         }
      }
      return null;
   }

   /**
    * Forwards an incoming action to us to any registered clients.
    *
    * @param e specifies event and commands of a triggered action.
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Iterates a snapshot copy, so a listener may add or remove listeners during dispatch
      // without disturbing the loop.
      Iterator<ActionListener> it = new Vector<>(actionListeners).iterator();
      while (it.hasNext())
      {
         ActionListener l = it.next();
         try
         {
            // Each listener runs in its own try block. An exception is printed and the remaining
            // listeners are still called.
            l.actionPerformed(e);
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Informs listeners (if any) that an action has been enabled/disabled.
    *
    * @param a Action that has changed its state.
    * @param b specifies its new state.
    */
   protected void actionEnabled(Action a, boolean b)
   {
      // Iterates over a snapshot like actionPerformed, but has no exception guard. A throwing
      // listener stops the remaining listeners and the exception propagates to the caller.
      Iterator<ActionEnableListener> it = new Vector<>(actionEnableListeners).iterator();
      while (it.hasNext())
      {
         ActionEnableListener l = it.next();
         l.actionEnabled(a, b);
      }
   }

   /**
    * Add a client who wants to be informed on action enabling/disabling..
    *
    * @param l ActionEnableListener that wants to be informed..
    */
   public void addActionEnableListener(ActionEnableListener l)
   {
      // The contains check, which uses equals, keeps each listener from being registered twice and
      // so from being notified twice.
      if (!actionEnableListeners.contains(l))
      {
         actionEnableListeners.add(l);
      }
   }

   /**
    * Removes a client who previously wanted to be informed on action enabling/disabling..
    *
    * @param l ActionEnableListener that wants to be removed..
    */
   public void removeActionEnableListener(ActionEnableListener l)
   {
      // Removing a listener that was never added has no effect.
      actionEnableListeners.remove(l);
   }

   /**
    * Add a client who wants to be informed on forwarded actions..
    *
    * @param l ActionListener that wants to be informed..
    */
   public void addActionListener(ActionListener l)
   {
      // Same duplicate guard as for enable listeners, so one trigger reaches each listener once.
      if (!actionListeners.contains(l))
      {
         actionListeners.add(l);
      }
   }

   /**
    * Removes a client who previously wanted to be informed on forwarded actions..
    *
    * @param l ActionListener that wants to be removed..
    */
   public void removeActionListener(ActionListener l)
   {
      // Removing a listener that was never added has no effect.
      actionListeners.remove(l);
   }

   /**
    * Returns a tailored AbstractAction object.
    *
    * @param name     specifies name of the action.
    * @param iconPath relative path of the icon, or null for none.
    * @return the action created.
    */
   private Action createAction(String name, String iconPath)
   {
      // Reads the icon theme from user preferences for each new action. A NullPointerException
      // raised while reading is treated like a missing preference.
      String iconThemePath = null;
      try
      {
         iconThemePath = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
      }
      catch (NullPointerException exc)
      {
         // no preferences available, fall back to the standard theme
         iconThemePath = null;
      }
      if (iconThemePath == null)
      {
         // The default theme path starts with "/", which the IHVAction constructor strips when it
         // builds the icon resource name.
         iconThemePath = "/com/renvaza/ihivision/data/icons/standard/";
      }
      IHVAction a = new IHVAction(name, iconPath, iconThemePath);
      // Adding the action here is what makes it visible to setActions, localize, getAction and
      // loadAllIcons.
      actions.add(a);
      return a;
   }

   /**
    * Creates new zoom action.
    *
    * @param name specifies name of the action.
    * @param zoom specifies factor of the action.
    * @return The action created.
    */
   private Action createZoomAction(String name, double zoom)
   {
      // Passing a null icon path leaves the action without an icon file, so loadAllIcons skips it.
      Action a = createAction(name, null);
      // Zoom actions start out explicitly unselected, so they carry a defined selection state from
      // the start; setZoom later marks one as selected.
      a.putValue(Action.SELECTED_KEY, false);
      // Both maps get the same pair. getZoomForItem and getItemForZoom therefore stay inverse to
      // each other for the ten factors registered in the constructor.
      zoomByItem.put(a, new Double(zoom));
      itemByZoom.put(new Double(zoom), a);
      return a;
   }

   /**
    * Triggers loading of all icons of all actions managed by us.
    */
   private void loadAllIcons()
   {
      List<String> pathes = new Vector<>();
      for (Iterator<IHVAction> it = actions.iterator(); it.hasNext();)
      {
         IHVAction a = it.next();
         String imageName = a.getIconFile();
         if (imageName == null)
         {
            continue;
         }
         pathes.add(imageName);
      }

      // Actions whose icon file is null are skipped, and the rest load their image through
      // setImage at ICON_SIZE by ICON_SIZE.
      for (Iterator<IHVAction> it = actions.iterator(); it.hasNext();)
      {
         IHVAction a = it.next();
         String imageName = a.getIconFile();
         if (imageName == null)
         {
            continue;
         }
         a.setImage();
      }
   }

   /**
    * Creates all actions.
    */
   private IndHiVisionGuiActions()
   {
      // Registers itself with its own ActionStateGenerator base before any action exists, so
      // processActionStates is the receiver for the state infos handled there.
      addActionStateListener(this);
      // The order of the createAction calls below sets the order of the actions list, and
      // therefore the iteration order in setActions, localize and getAction.
      newProjectItem = createAction("MENU_NEW_PROJECT", "map/project");
      runWizardItem = createAction("MENU_RUN_SETUP_WIZARD", "menu/magic_wand");
      newFolderItem = createAction("MENU_NEW_FOLDER", "map/folder");
      newDeviceItem = createAction("MENU_NEW_DEVICE", "menu/newdevice");
      newSlaveItem = createAction("MENU_NEW_SLAVE", "menu/add_slave");
      newConnectionItem = createAction("MENU_NEW_CONNECTION", "map/connection");
      newPropertyItem = createAction("MENU_NEW_PROPERTY", "map/property");
      newTextItem = createAction("MENU_NEW_TEXT", "menu/empty");
      newSymbolItem = createAction("MENU_NEW_SYMBOL", "menu/empty");

      loadItem = createAction("MENU_OPEN", "menu/open");
      connectItem = createAction("MENU_CONNECT", "menu/connect");
      saveItem = createAction("MENU_SAVE", "menu/save");
      saveAsItem = createAction("MENU_SAVEAS", "menu/save");
      exitStopKernelItem = createAction("MENU_QUITSTOPKERNEL", "menu/stop");
      logoutItem = createAction("MENU_LOGOUT", "menu/logout");
      exitItem = createAction("MENU_QUIT", "menu/exit");

      cutItem = createAction("MENU_CUT", "menu/cut");
      selectAllItem = createAction("MENU_SELECT_ALL", "menu/empty");
      fileDiff = createAction("MENU_DISPLAY_DIFFERENCES", "menu/empty");

      copyItem = createAction("MENU_COPY", "menu/copy");
      pasteItem = createAction("MENU_PASTE", "menu/paste");
      pasteLinkItem = createAction("MENU_PASTE_LINK", "menu/pasteLink");
      pasteNewNetworkItem = createAction("MENU_PASTE_AS_NEW_NETWORK", "menu/paste");
      pasteBackgroundItem = createAction("MENU_PASTE_BACKGROUND", "menu/pasteBackground");
      zoomBackgroundItem = createAction("MENU_ZOOM_BACKGROUND", "menu/zoom");
      selectBackgroundItem = createAction("MENU_SELECT_BACKGROUND", "menu/selectBackground");
      removeBackgroundItem = createAction("MENU_REMOVE_BACKGROUND", "menu/removeBackground");
      deleteItem = createAction("MENU_DELETE", "menu/delete");
      findItem = createAction("MENU_FIND", "toolbar/search");

      manageDeviceItem = createAction("MENU_MANAGE_DEVICE", "menu/empty");
      unmanageDeviceItem = createAction("MENU_UNMANAGE_DEVICE", "menu/empty");
      propertiesItem = createAction("MENU_PROPERTIES", "toolbar/properties");
      preferencesItem = createAction("MENU_PREFERENCES", "toolbar/preferences");
      localUserPasswordItem = createAction("MENU_USER_PASSWORD", "menu/password");
      statusConfigItem = createAction("MENU_STATUS_CONFIGURATION", "menu/statusconfig");
      monitorItem = createAction("MENU_POLLING", "menu/poll");
      psmManagerItem = createAction("MENU_PSM_MANAGER", "menu/empty");
      scanRangesItem = createAction("MENU_SCAN_RANGES", "menu/empty");
      userDefinedPropertiesItem = createAction("MENU_USER_DEFINED_PROPERTIES", "menu/userproperty");
      multiConfigItem = createAction("MENU_MULTI_CONFIG", "menu/branch_check");
      showIpMacAddrsItem = createAction("MENU_MAC_IP_ADDRS", "menu/empty");
      onlineHelpItem = createAction("MENU_ONLINE_HELP", "menu/help");
      aboutItem = createAction("MENU_ABOUT", "menu/empty");
      backItem = createAction("MENU_BACK", "toolbar/back");
      forwardItem = createAction("MENU_FORWARD", "toolbar/forward");
      upItem = createAction("MENU_UP", "toolbar/up");
      homeItem = createAction("MENU_HOME", "toolbar/home");
      setAsHomeItem = createAction("MENU_SELECT_AS_HOME", "menu/empty");
      undoItem = createAction("MENU_UNDO", "toolbar/undo");
      redoItem = createAction("MENU_REDO", "toolbar/redo");
      hidiscoveryItem = createAction("MENU_HIDISCOVERY", "toolbar/hidiscovery");
      reportingItem = createAction("MENU_REPORTING", "menu/history");
      exportToExternalDbItem = createAction("EXPORT_TO_EXTERNAL_DB", "menu/history");
      taskSchedulerItem = createAction("MENU_TASK_SCHEDULER", "menu/stopwatch");
      dashboardItem = createAction("MENU_DASHBOARD", "menu/chart_area");
      webIfItem = createAction("MENU_DEVICE_WEB_IF", "menu/www");
      snmpBrowserItem = createAction("MENU_DEVICE_SNMP_BROWSER", "menu/empty");
      hiConfigItem = createAction("MENU_DEVICE_CONFIG", "toolbar/hiconfig");
      hiProvisionItem = createAction("MENU_DEVICE_HIPROVISION", "toolbar/txcare");
      hivisionItem = createAction("MENU_DEVICE_HIVISION", "menu/empty");
      inventorySelectedItem = createAction("MENU_DEVICE_INVENTORY_SELECTED", "menu/inventory");
      inventoryAllItem = createAction("MENU_DEVICE_INVENTORY_ALL", "menu/inventory");
      scanNetworkItem = createAction("MENU_SCAN_NETWORK", "preferences/scanranges");
      // Marks the scan-network action as a toggle that starts unselected.
      scanNetworkItem.putValue(Action.SELECTED_KEY, false);
      pingItem = createAction("MENU_DEVICE_PING", "toolbar/ping");
      cliItem = createAction("MENU_DEVICE_CLI", "toolbar/telnet");
      editModeItem = createAction("MENU_EDITMODE", "toolbar/editmode");
      // Edit mode is also shown as a toggle and starts unselected, which matches the initial false
      // value of the editMode field.
      editModeItem.putValue(Action.SELECTED_KEY, false);
      unlicensedMode = createAction("MENU_UNLICENSED_VIEW", "preferences/license");
      ipAddrItem = createAction("MENU_DEVICE_IP_ADDR", "menu/empty");
      trapDestItem = createAction("MENU_DEVICE_TRAP_DEST", "menu/empty");
      reloadItem = createAction("MENU_DEVICE_RELOAD", "toolbar/refresh");
      nameDeviceItem = createAction("MENU_DEVICE_NAME_DEVICE", "menu/empty");
      setDefaultIconItem = createAction("MENU_DEVICE_SET_DEFAULT_ICON", "menu/empty");
      acknowledgeItem = createAction("MENU_ACKNOWLEDGE", "menu/acknowledge");
      renameItem = createAction("MENU_RENAME", "menu/empty");

      alignTopItem = createAction("MENU_ALIGN_TOP", "menu/alignTop");
      alignBottomItem = createAction("MENU_ALIGN_BOTTOM", "menu/alignBottom");
      alignLeftItem = createAction("MENU_ALIGN_LEFT", "menu/alignLeft");
      alignRightItem = createAction("MENU_ALIGN_RIGHT", "menu/alignRight");
      lineUpItem = createAction("MENU_LINE_UP", "menu/lineUp");
      centerHorizontalItem = createAction("MENU_ALIGN_CENTERH", "menu/centerHorizontal");
      centerVerticalItem = createAction("MENU_ALIGN_CENTERV", "menu/centerVertical");
      drawingSmallerItem = createAction("MENU_DRAWING_SMALLER", "menu/empty");
      drawingBiggerItem = createAction("MENU_DRAWING_BIGGER", "menu/empty");
      drawingFitItem = createAction("MENU_DRAWING_FIT", "menu/empty");

      // The icon name comes from a constant rather than a literal, and is prefixed with the same
      // "menu/" folder as the others.
      onlineRenvazaItem = createAction("MENU_ONLINE_RENVAZA", "menu/" + IndHiVisionConstants.IHV_VENDOR_ONLINE_ICON);
      onlineRenvazaCCItem = createAction("MENU_ONLINE_RENVAZA_CC", "menu/empty");
      onlineIndHiVisionItem = createAction("MENU_ONLINE_IND_HIVISION", "menu/indhivision");
      onlineLicenseItem = createAction("MENU_ONLINE_ORDER_LICENSE", "preferences/license");
      tutorialItem = createAction("MENU_TUTORIAL", "menu/empty");
      topologyItem = createAction("MENU_TOPOLOGY", "menu/empty");
      layoutItem = createAction("MENU_LAYOUT", "menu/empty");
      interactiveLayoutItem = createAction("MENU_INTERACTIVE_LAYOUT", "menu/empty");
      demoRingItem = createAction("MENU_TOOLS_DEMORING", "menu/hiperring");
      kernelInfoItem = createAction("MENU_KERNEL_INFO", "menu/empty");
      importItem = createAction("MENU_IMPORT", "menu/empty");
      exportItem = createAction("MENU_EXPORT", "menu/empty");
      exportEventsItem = createAction("MENU_EXPORT_EVENTS", "menu/empty");
      printItem = createAction("MENU_PRINT", "toolbar/print");
      printEventsItem = createAction("MENU_PRINT_EVENTS", "toolbar/print");
      filterObjectEventsItem = createAction("MENU_FILTER_OBJECT_EVENTS", "menu/empty");
      addToReportingItem = createAction("MENU_REPORTING_ADD", "menu/history_add");
      calcAvailabilityItem = createAction("MENU_CALC_AVAILABILITY", "menu/availability");
      protocolStatisticsItem = createAction("MENU_PROTO_STATS", "menu/empty");
      selectVlanItem = createAction("MENU_SELECT_VLAN", "menu/empty");
      refreshVlanItem = createAction("MENU_REFRESH_VLAN", "map/refresh");
      openGuiToSlaveItem = createAction("MENU_OPEN_GUI_TO_SLAVE", "menu/empty");
      licenseNodesLeasingItem = createAction("MENU_SHARE_LICENSE_NODES", "menu/empty");
      licenseNodesDropLeasingItem = createAction("MENU_DROP_LICENSE_SHARING", "menu/empty");
      geographicalLocationDisplayItem = createAction("MENU_GEOGRAPHICAL_LOCATION_DISPLAY", "menu/empty");

      // The ten zoom factors run from 0.1 to 1.0 in steps of 0.1. setZoom and getItemForZoom only
      // match these exact double literals.
      zoom10Item = createZoomAction("MENU_ZOOM_10", 0.1);
      zoom20Item = createZoomAction("MENU_ZOOM_20", 0.2);
      zoom30Item = createZoomAction("MENU_ZOOM_30", 0.3);
      zoom40Item = createZoomAction("MENU_ZOOM_40", 0.4);
      zoom50Item = createZoomAction("MENU_ZOOM_50", 0.5);
      zoom60Item = createZoomAction("MENU_ZOOM_60", 0.6);
      zoom70Item = createZoomAction("MENU_ZOOM_70", 0.7);
      zoom80Item = createZoomAction("MENU_ZOOM_80", 0.8);
      zoom90Item = createZoomAction("MENU_ZOOM_90", 0.9);
      zoom100Item = createZoomAction("MENU_ZOOM_100", 1.0);

      drawingMenuItem = createAction("MENU_DRAW", "menu/empty");
      drawingSizeMenuItem = createAction("MENU_DRAWING_SIZE", "menu/empty");
      backgroundMenuItem = createAction("MENU_BACKGROUND", "menu/empty");
      newMenuItem = createAction("MENU_NEW", "menu/new");
      onlineMenuItem = createAction("MENU_ONLINE", "toolbar/webif");
      zoomMenuItem = createAction("MENU_ZOOM", "menu/zoom");
      inventoryMenuItem = createAction("MENU_DEVICE_INVENTORY", "menu/inventory");
      actionsMenuItem = createAction("MENU_ACTIONS", "preferences/extappactions");
      backupIhvItem = createAction("MENU_BACKUP_IHV", "menu/safe_into");
      restoreIhvItem = createAction("MENU_RESTORE_IHV", "menu/safe_out");
      newDeviceFromListItem = createAction("MENU_NEW_DEVICE_FROM_LIST", "menu/notebook_add");
      scheduleDeviceConfigRetrievalItem = createAction("MENU_SCHEDULE_DEVICE_CONFIG_RETRIEVAL", "menu/stopwatch");
      // Icons are loaded once, after every constructor action exists. Actions created later,
      // through additionalActionsList or addActionsAction, are not covered by this call.
      loadAllIcons();

      // Registers for clipboard changes and then calls clipboardChanged once to set the initial
      // paste states. Because editMode is still false at this point, all three paste actions start
      // disabled.
      GuiClipboard.instance().addGuiClipboardChangeListener(this);
      clipboardChanged();
      // The undo manager becomes a source of action-state info last, after all actions exist.
      addActionStateInfoProvider(undoManager);
   }

   /**
    * Rebuilds the static list of extra help actions for the PDF help files found by
    * AdditionalHelpFileHandler, filtered by the default locale's language code. Each created
    * action also goes through createAction, so every call appends new entries to the actions list.
    */
   public void additionalActionsList()
   {
      additionalActionsList = new ArrayList<>();
      // checkAdditionalHelp is called here for the emptiness test and again for the file names, so
      // it is evaluated twice per call.
      if (!ArrayUtils.isEmpty(AdditionalHelpFileHandler.checkAdditionalHelp()))
      {
         final String[] additionalHelpFiles = AdditionalHelpFileHandler.checkAdditionalHelp();
         final Set<String> actions = getAdditionalActions(additionalHelpFiles, Locale.getDefault().getLanguage());

         for (final String action : actions)
         {
            // The menu entry name comes from setMenuEntry applied to the chosen file, and the
            // action is given the "menu/empty" icon path.
            additionalActionsList.add(createAction(AdditionalHelpFileHandler.setMenuEntry(action), "menu/empty"));
         }
      }
   }

   /**
    * Picks the help files to offer for a language. Localized PDF files matching the language are
    * always offered, and a global PDF is dropped only when a localized variant of it exists for
    * that same language. For example, with global G and variants of G for "de" and "fr": "de"
    * yields only the de variant, while "en" yields G.
    */
   public static Set<String> getAdditionalActions(String[] fileNames, String language)
   {
      final Set<String> localeFiles = new HashSet<>();
      final Set<String> globalFiles = new HashSet<>();
      final Set<String> actions = new HashSet<>();
      for (final String file : fileNames)
      {
         // Only files whose extension equals "." plus the PDF export extension, compared without
         // regard to case, are considered; any other file is ignored. Files with an empty locale
         // count as global, the rest as localized.
         if (AdditionalHelpFileHandler.getExtension(file).equalsIgnoreCase("." + ExportFormat.PDF.getExtension()))
         {
            if (StringUtils.isEmpty(AdditionalHelpFileHandler.getLocale(file)))
            {
               globalFiles.add(file);
            }
            else
            {
               localeFiles.add(file);
            }
         }
      }
      for (final String locale : localeFiles)
      {
         // Localized files for a different language are never added directly; they only affect
         // whether their global counterpart is offered.
         if (language.equals(AdditionalHelpFileHandler.getLocale(locale)))
         {
            actions.add(locale);
         }
      }

      for (final String globalFile : globalFiles)
      {
         // A global file with no localized variant at all is offered unchanged. The stripped list
         // is recomputed for each global file.
         if (!(AdditionalHelpFileHandler.removeLocaleForFileList(localeFiles).contains(globalFile)))
         {
            actions.add(globalFile);
         }
         else
         {
            // Collects the languages in which this global file has a localized variant, such as de
            // and fr in the example above.
            final List<String> locales = new ArrayList<>();
            for (final String locale : localeFiles)
            {
               if (AdditionalHelpFileHandler.removeLocale(locale).equals(globalFile))
               {
                  locales.add(AdditionalHelpFileHandler.getLocale(locale));
               }
            }
            // The global file is kept only when no variant exists for the requested language, so a
            // user with language "en" still gets G.
            if (!locales.contains(language))
            {
               actions.add(globalFile);
            }
         }
      }
      // The result is a HashSet, so the order of the additional menu entries is not defined.
      return actions;
   }

   /**
    * Returns the zoom factor belonging to the specified zoom item.
    *
    * @param a specifies action for which zoom factor is sought for.
    * @return the zoom factor.
    */
   public Double getZoomForItem(Action a)
   {
      // Returns null for any action that was not made by createZoomAction.
      return zoomByItem.get(a);
   }

   /**
    * Returns zoom item fitting to specified zoom.
    *
    * @param zoom specifies zoom factor for which item is sought for.
    * @return the zoom item.
    */
   public Action getItemForZoom(double zoom)
   {
      // Exact boxed-double lookup: 1.0 finds zoom100Item, while a computed value such as 0.1 * 3
      // (which is 0.30000000000000004) returns null.
      return itemByZoom.get(new Double(zoom));
   }

   /**
    * Returns our associated undo manager object.
    *
    * @return the undo manager.
    */
   public UndoManager getUndoManager()
   {
      // Exposes the ExtendedUndoManager through the plain UndoManager type. Returns null after
      // release.
      return undoManager;
   }

   /**
    * Enables an action.
    *
    * @param a specifies Action to be enabled.
    * @param b specifies flag of enable state.
    */
   public void enable(Action a, boolean b)
   {
      // For IHVAction instances this goes through the overridden setEnabled, so the change may be
      // applied later and enable listeners are told about it.
      a.setEnabled(b);
   }

   /**
    * Reflects the most recent edit-mode change received in processCBData; it is false until the
    * first one arrives.
    */
   public boolean getEditMode()
   {
      return editMode;
   }

   /**
    * Processes a change of the edit mode.
    *
    * @param a specifies the edit mode information to be processed.
    */
   @Override
   public void processCBData(EditModeInfoGuiActions a)
   {
      // Callbacks without an edit-mode change are ignored entirely, including their database-error
      // and scanning flags.
      if (a.editModeChanged)
      {
         editMode = a.editMode;
         // These actions are switched to the plain edit-mode value. processActionStates later sets
         // many of them again by its own rules, and whichever call runs last decides the state.
         Action[] acts =
         {
            newMenuItem, loadItem, saveItem, saveAsItem, backupIhvItem, restoreIhvItem, cutItem, pasteItem, pasteLinkItem, pasteNewNetworkItem, deleteItem,
            drawingMenuItem, drawingSizeMenuItem, backgroundMenuItem, propertiesItem, topologyItem, layoutItem,
            interactiveLayoutItem, preferencesItem, statusConfigItem, reloadItem, nameDeviceItem, renameItem,
            setDefaultIconItem, ipAddrItem, trapDestItem, reportingItem, exportToExternalDbItem, taskSchedulerItem,
            hidiscoveryItem, scanNetworkItem, demoRingItem
         };
         for (Action act : acts)
         {
            enable(act, editMode);
         }
         // Applied after the loop, so a database error keeps both save actions disabled even in
         // edit mode.
         if (a.hasDbError)
         {
            enable(saveItem, false);
            enable(saveAsItem, false);
         }
         // HiDiscovery stays disabled while a scan is running
         if (a.isHiDiscoveryScanning)
         {
            enable(hidiscoveryItem, false);
         }
      }
   }

   /**
    * Does nothing; item states are updated in processActionStates.
    *
    * @param numSelectedObjects the number of selected objects
    * @param canDraw            flag of whether drawings can be performed
    * @param isOnTrashMap       whether we are in trash map or not.
    * @param canCreateNew       whether new objects can be created or not.
    * @param canAddChildren     whether new children can be added or not.
    * @param canRemoveChildren  whether children can be removed or not.
    * @param canCreateProperty  whether properties can be created or not.
    * @param focusInTree        whether we focus in tree or not.
    * @param sc                 capabilities of selection.
    */
   public void enableItems(int numSelectedObjects, boolean canDraw, boolean isOnTrashMap, boolean canCreateNew,
         boolean canAddChildren, boolean canRemoveChildren, boolean canCreateProperty, boolean focusInTree, SelectionCapabilities sc)
   {
   }

   /**
    * Does nothing; undo and redo states are updated in processActionStates.
    *
    * @param canUndo specifies whether Undo is possible or not.
    * @param canRedo specifies whether Redo is possible or not.
    */
   public void enableItems(boolean canUndo, boolean canRedo)
   {
   }

   /**
    * Enables/disables paste items according to clipboard entry.
    */
   @Override
   public final void clipboardChanged()
   {
      // editMode is part of each condition, so outside edit mode all three paste actions stay
      // disabled whatever the clipboard holds. The method is also run from the constructor to set
      // the initial states.
      pasteItem.setEnabled(editMode && GuiClipboard.instance().canPaste());
      pasteLinkItem.setEnabled(editMode && GuiClipboard.instance().canPasteLink());
      pasteNewNetworkItem.setEnabled(editMode && GuiClipboard.instance().canPasteNewNetwork());
   }

   /**
    * Pending-cut notifications are accepted from the clipboard but change no action state.
    */
   @Override
   public void hasPendingCut(boolean b)
   {
   }

   /**
    * Sets zoom action to specified value;
    *
    * @param zoom specifies zoom factor to be set.
    */
   public void setZoom(double zoom)
   {
      // The factor must be one of the ten registered values; any other value finds no action and
      // the next line throws a NullPointerException.
      Action a = getItemForZoom(zoom);
      // Marks only the matching zoom action as selected and leaves the selection of the other zoom
      // actions untouched.
      a.putValue(Action.SELECTED_KEY, true);
   }

   @Override
   public void processActionStates(ActionStateInfos asi)
   {
      // Each flag is read from the state info except isLicenseLeasingAllowed, which comes from a
      // global constant.
      int numSelectedObjects = asi.getIntProperty(NUM_SELECTED_OBJECTS);
      boolean canDraw = asi.getBoolProperty(CAN_DRAW);
      boolean canCreateNew = asi.getBoolProperty(CAN_CREATE_NEW);
      boolean canRemoveChildren = asi.getBoolProperty(CAN_REMOVE_CHILDREN);
      boolean canCreateProperty = asi.getBoolProperty(CAN_CREATE_PROPERTY);
      boolean focusInTree = asi.getBoolProperty(IS_FOCUS_IN_TREE);
      boolean isOnTrashMap = asi.getBoolProperty(IS_ON_TRASH_MAP);
      boolean canReport = asi.getBoolProperty(CAN_REPORT);
      boolean canAddToReporting = asi.getBoolProperty(CAN_ADD_TO_REPORTING);
      boolean isLicenseLeasingAllowed = IndHiVisionConstants.DOMAINS_LICENSE_LEASING_ENABLED.getBoolean();
      boolean focusInDomains = asi.getBoolProperty(IS_FOCUS_IN_DOMAINS_VIEW);
      boolean isSubdomain = asi.getBoolProperty(IS_SUBDOMAIN);
      boolean isDomainRoot = asi.getBoolProperty(IS_DOMAIN_ROOT);
      boolean isSubdomainInitialised = asi.getBoolProperty(IS_SUBDOMAIN_INITIALISED);
      boolean isSubdomainConnected = asi.getBoolProperty(IS_SUBDOMAIN_CONNECTED);
      boolean hasLeasedLicense = asi.getBoolProperty(HAS_LEASED_LICENSE);
      boolean isNewFromMenu = asi.getBoolProperty(IS_NEW_FROM_MENU);
      boolean isDomainLoopDetected = asi.getBoolProperty(IS_DOMAIN_LOOP_DETECTED);
      boolean isInPropertyTab = asi.getBoolProperty(IS_IN_PROPERTY_TAB);
      boolean parentIsOperational = asi.getBoolProperty(IS_PARENT_DEVICE_OPERATIONAL);
      boolean parentSupportsWebIf = asi.getBoolProperty(PARENT_DEVICE_SUPPORTS_WEBIF);
      boolean parentSupportsCli = asi.getBoolProperty(PARENT_DEVICE_SUPPORTS_CLI);
      boolean parentSupportsHiConfig = asi.getBoolProperty(PARENT_DEVICE_SUPPORTS_HICONF);
      // When the state info carries no selection capabilities, a default-constructed object is
      // used so the counts below can still be read.
      SelectionCapabilities sc = (SelectionCapabilities) asi.get(SELECTION_CAPABILITIES);
      if (sc == null)
      {
         sc = new SelectionCapabilities();
      }
      // Tree focus counts as no selection. With one object selected and focus in the tree, none
      // and one are both true.
      boolean none = (numSelectedObjects == 0) || focusInTree;
      boolean one = (numSelectedObjects == 1);
      boolean oneFolder = (sc.numFolders == 1);
      boolean oneOrMore = (numSelectedObjects >= 1);
      boolean twoOrMore = (numSelectedObjects >= 2);
      // devices requires every selected object to be an IP device. For example, 3 selected with 3
      // IP devices gives true, 3 selected with 2 IP devices gives false, and 0 selected gives
      // false because of the >= 1 test.
      boolean devices = ((sc.numIpDevices >= 1) && (sc.numIpDevices == numSelectedObjects));
      boolean oneDevice = ((sc.numIpDevices == 1) && (sc.numIpDevices == numSelectedObjects));
      boolean oneOrMoreDevices = (sc.numIpDevices > 0);

      // The paste, remove and create permissions are all gated on editMode, so outside edit mode
      // every action that depends on them is disabled.
      boolean canPaste = editMode && GuiClipboard.instance().canPaste();
      boolean canPasteLink = editMode && GuiClipboard.instance().canPasteLink();
      boolean canPasteNewNetwork = editMode && GuiClipboard.instance().canPasteNewNetwork();
      boolean canRemove = editMode && canRemoveChildren;
      boolean canCreate = editMode && canCreateNew;
      boolean hasDeletable = (sc.numDeletable > 0);
      boolean supportsHiConfig = (sc.numSupportsHiConfig > 0);
      boolean supportsHiProvision = (sc.numSupportsHiProvision > 0);
      // Operational means at least one operational device or any chassis in the selection, and
      // never while on the trash map.
      boolean isOperational = ((sc.numOperationalDevices >= 1) || (sc.numChassis > 0)) && !isOnTrashMap;
      boolean inventorable = (devices) || (sc.numChassis > 0);
      // inDevice is true when exactly one selected object lies inside an IP device and nothing
      // else is selected.
      boolean inDevice = ((sc.numInIpDevices == 1) && (sc.numInIpDevices == numSelectedObjects));
      // allDrawingObjects is also true when nothing is selected (0 == 0), which is why the
      // acknowledge action additionally requires oneOrMore.
      boolean allDrawingObjects = (numSelectedObjects == sc.numDrawingElements);
      // A property can be created either with no selection, or with exactly one selected object
      // while isOperational holds, and never when the selection contains the trash map.
      boolean createProp = ((none || (one && isOperational)) && canCreateProperty && !sc.containsTrashMap);
      boolean connection = (sc.numConnections > 0);
      boolean propRename = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_RENAME_PROPERTIES_ALLOWED);
      // The selection list must not be null. Its single entry, when there is one, is read as an
      // Integer for the property checks below.
      List selectionList = asi.getListProperty(SELECTION_LIST);
      boolean isProperty = (selectionList.size() == 1) ? GuiContainerAttributeHelper.isProperty((Integer) selectionList.get(0)) : false;
      boolean isConfigurationFileProperty = (selectionList.size() == 1) ? GuiContainerAttributeHelper.isConfigurationFileProperty((Integer) selectionList.get(0)) : false;
      boolean licensedMode = !ProjectCache.instance().isFreeMode();

      enable(newProjectItem, editMode);
      enable(runWizardItem, editMode);

      enable(exitStopKernelItem, editMode);
      // drawingMenuItem is set again further down with an additional selection condition, and that
      // later setting is applied last.
      enable(drawingMenuItem, canDraw && canRemove);
      enable(drawingSizeMenuItem, canDraw && canRemove);
      enable(newConnectionItem, canCreate && !focusInDomains);
      enable(newFolderItem, canCreate && !focusInDomains);
      enable(newDeviceItem, canCreate && !focusInDomains);
      enable(newDeviceFromListItem, canCreate && !focusInDomains);
      enable(newPropertyItem, createProp && !focusInDomains);
      enable(newTextItem, canCreate && !focusInDomains);
      enable(newSymbolItem, canCreate && !focusInDomains);
      // In the map views, New needs create or property rights outside the trash and rogue-device
      // maps. In the domains view it needs a subdomain or the domain root. Edit mode is required
      // in both cases.
      enable(newMenuItem, ((!sc.containsTrashMap && !sc.containsRogueDeviceMap && (canCreate || createProp) && !focusInDomains)
            || (focusInDomains && (isSubdomain || isDomainRoot))) && editMode);
      enable(acknowledgeItem, oneOrMore && !sc.containsTrashMap && !allDrawingObjects && !focusInDomains);
      // Properties opens for exactly one object, and a single IP device must also be operational.
      // In the domains view it opens for a selected subdomain instead.
      enable(propertiesItem, ((one && ((!oneDevice) || isOperational) && !focusInDomains) || (focusInDomains && isSubdomain && !none)) && editMode);
      enable(cutItem, oneOrMore && canRemove && hasDeletable && !isOnTrashMap);
      enable(copyItem, oneOrMore && !isOnTrashMap && !sc.containsTrashMap && !focusInDomains);
      enable(pasteItem, canPaste && canCreate && !focusInDomains);
      enable(pasteLinkItem, canPasteLink && canCreate && !focusInDomains);
      enable(pasteNewNetworkItem, canPasteNewNetwork && canCreate && !focusInDomains);
      // Delete needs edit mode plus either deletable objects or, in the domains view, a selected
      // subdomain.
      enable(deleteItem, editMode && (hasDeletable || (focusInDomains && !none && isSubdomain)));
      // In the domains view, rename applies to the root or to subdomains. Elsewhere it needs
      // exactly one entry in the selection list, and a property may be renamed only when the user
      // preference allows it.
      enable(renameItem, editMode && (focusInDomains ? (isDomainRoot || isSubdomain) : ((selectionList.size() == 1) && (!isProperty || propRename))));
      enable(selectAllItem, !focusInTree);
      enable(unlicensedMode, editMode);
      enable(pingItem, ((oneDevice || inDevice) && isOperational));
      enable(dashboardItem, true);
      // The device web interface can be reached from a selected operational device or from inside
      // one, unless some selected device disables it. It can also be reached from a property tab
      // whose parent device is operational and supports it.
      enable(webIfItem, ((oneDevice || inDevice) && sc.numDisablesWebIf == 0 && isOperational)
            || (isInPropertyTab && parentSupportsWebIf && parentIsOperational));
      enable(hiConfigItem, (oneDevice && isOperational && editMode && supportsHiConfig)
            || (editMode && (isInPropertyTab && parentSupportsHiConfig && parentIsOperational)));
      enable(cliItem, ((oneDevice || inDevice) && sc.numSupportsCli > 0 && isOperational)
            || (isInPropertyTab && parentSupportsCli && parentIsOperational));
      // Every selected object must be an IP device that is operational and supports configuration
      // retrieval. For example, 2 selected with only 1 supporting retrieval disables the action.
      enable(scheduleDeviceConfigRetrievalItem, (devices && (sc.numSupportsConfigRetrieval == numSelectedObjects)
            && (sc.numOperationalDevices == numSelectedObjects) && !isOnTrashMap && editMode));
      // The HiProvision and dashboard actions are enabled regardless of the selection.
      enable(hiProvisionItem, true);
      enable(ipAddrItem, (oneDevice && editMode && sc.numSupportsActionIpConfig > 0 && isOperational));
      enable(trapDestItem, (oneDevice && editMode && sc.numSupportsActionTrapConfig > 0 && isOperational));
      // Reload works for a selection that touches operational devices or includes connections. In
      // the domains view it also works while the subdomain is not yet initialised.
      enable(reloadItem, (oneOrMore && (isOperational || sc.numInOperationalDevices > 0 || connection))
            || (focusInDomains && !isSubdomainInitialised));
      enable(nameDeviceItem, oneOrMore && devices && isOperational && editMode);
      enable(setDefaultIconItem, oneOrMore && devices && isOperational && editMode);
      enable(manageDeviceItem, ((sc.numIpDevices > 0) || (sc.numChassis > 0)) && editMode);
      enable(unmanageDeviceItem, ((sc.numIpDevices > 0) || (sc.numChassis > 0)) && editMode);
      enable(hivisionItem, oneOrMore && devices && isOperational);
      enable(inventoryMenuItem, editMode && licensedMode);
      enable(inventorySelectedItem, inventorable && isOperational && editMode && licensedMode);
      enable(inventoryAllItem, editMode);
      enable(scanRangesItem, none && canCreate && !focusInDomains && !sc.containsRogueDeviceMap);
      enable(userDefinedPropertiesItem, editMode);
      enable(multiConfigItem, oneOrMore && !focusInDomains);
      // Availability calculation needs exactly two selected objects, both of them operational IP
      // devices, and licensed mode.
      enable(calcAvailabilityItem, ((sc.numIpDevices == 2) && (sc.numOperationalDevices == 2) && (numSelectedObjects == 2)) && licensedMode);
      // This is the final setting for drawingMenuItem: drawing rights plus either no selection or
      // at least two selected objects.
      enable(drawingMenuItem, (canDraw && canRemove && (none || twoOrMore)));
      enable(alignBottomItem, (canDraw && canRemove && twoOrMore));
      enable(alignTopItem, (canDraw && canRemove && twoOrMore));
      enable(alignLeftItem, (canDraw && canRemove && twoOrMore));
      enable(alignRightItem, (canDraw && canRemove && twoOrMore));
      enable(centerHorizontalItem, (canDraw && canRemove && twoOrMore));
      enable(centerVerticalItem, (canDraw && canRemove && twoOrMore));
      // Line-up is offered only with no selection, whereas the align and center actions need two
      // or more selected objects.
      enable(lineUpItem, (none && canDraw && canRemove));
      enable(zoomMenuItem, canDraw);
      enable(topologyItem, (none && canCreate && !focusInDomains));
      enable(layoutItem, (none && canCreate && canDraw));
      enable(interactiveLayoutItem, (none && canCreate && canDraw));
      enable(filterObjectEventsItem, oneOrMore && !focusInDomains);
      enable(addToReportingItem, (editMode && oneOrMore && canReport && canAddToReporting));

      // Undo and redo come straight from the state info flags and do not depend on edit mode.
      boolean canUndo = asi.getBoolProperty(CAN_UNDO);
      boolean canRedo = asi.getBoolProperty(CAN_REDO);
      enable(undoItem, canUndo);
      enable(redoItem, canRedo);

      enable(selectVlanItem, none && !focusInDomains && licensedMode);
      enable(refreshVlanItem, none && !focusInDomains && licensedMode);
      enable(snmpBrowserItem, !focusInDomains && editMode);
      // Opening a GUI to a slave needs a connected subdomain selected in the domains view while in
      // edit mode.
      enable(openGuiToSlaveItem, editMode && (!none) && focusInDomains && isSubdomain && isSubdomainConnected);
      // Leasing license nodes also needs leasing to be enabled globally, no lease already held and
      // no detected domain loop. Dropping a lease needs an existing lease.
      enable(licenseNodesLeasingItem, editMode && (!none) && focusInDomains && isSubdomain && isLicenseLeasingAllowed && isSubdomainConnected && !hasLeasedLicense && !isDomainLoopDetected);
      enable(licenseNodesDropLeasingItem, editMode && (!none) && focusInDomains && isSubdomain && isLicenseLeasingAllowed && hasLeasedLicense);
      enable(newSlaveItem, licensedMode && (isNewFromMenu || focusInDomains));
      enable(psmManagerItem, editMode);
      enable(setAsHomeItem, oneFolder && editMode);
      enable(geographicalLocationDisplayItem, oneOrMoreDevices);
      // The file-diff action is enabled only when the single selected entry is a
      // configuration-file property.
      enable(fileDiff, isConfigurationFileProperty);
      enable(backupIhvItem, licensedMode && editMode);
      enable(restoreIhvItem, licensedMode && editMode);
   }

   /**
    * Returns the live vector, not a copy, so changes made by the caller affect this object's list.
    */
   public Vector<IHVAction> getActionList()
   {
      return actionList;
   }

   /**
    * Returns a tailored AbstractAction object.
    *
    * @param actionConfig specifies configuration of an action.
    * @return the action created.
    */
   public IHVAction addActionsAction(ActionConfiguration actionConfig)
   {
      // Resolves the icon theme the same way as createAction, including the fallback to the
      // standard theme on a NullPointerException.
      String iconThemePath = null;
      try
      {
         iconThemePath = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
      }
      catch (NullPointerException exc)
      {
         // no preferences available, fall back to the standard theme
         iconThemePath = null;
      }
      if (iconThemePath == null)
      {
         iconThemePath = "/com/renvaza/ihivision/data/icons/standard/";
      }
      IHVAction a = new IHVAction(actionConfig, iconThemePath);
      // The action goes into actionList rather than actions, so it is not localized, not bound by
      // setActions, not found by getAction and not covered by loadAllIcons.
      actionList.add(a);
      return a;
   }

   /**
    * Inner, non-static class: every IHVAction reaches the enclosing instance's zoomByItem map,
    * dispatch method and enable listeners.
    */
   public class IHVAction extends AbstractAction
   {
      private String iconFile = null;
      private ActionConfiguration actionConfig = null;

      /**
       * Constructor for creating a standard application action.
       *
       * @param name      Name of the action.
       * @param iconPath  relative path of the icon.
       * @param iconTheme path of the icon theme.
       */
      public IHVAction(String name, String iconPath, String iconTheme)
      {
         // No icon is passed here; icons are attached later by setImage from the computed icon
         // file.
         super(name, null);
         if (iconPath != null)
         {
            // The theme's leading "/" is dropped. For example,
            // "/com/renvaza/ihivision/data/icons/standard/" plus "menu/open" gives
            // "com/renvaza/ihivision/data/icons/standard/menu/open.png". iconTheme must not be
            // null when iconPath is set.
            iconFile = iconTheme.substring(1) + iconPath + ".png";
         }
      }

      /**
       * Constructor for creating an action used by the extended application actions list.
       *
       * @param actionConfig Configuration object describing the action.
       * @param iconTheme    path of the icon theme.
       */
      public IHVAction(ActionConfiguration actionConfig, String iconTheme)
      {
         // Configured actions take their name from the configuration and use a fixed help icon
         // path.
         this(actionConfig.getName(), "menu/help", iconTheme);
         this.actionConfig = actionConfig;
      }

      public String getIconFile()
      {
         return iconFile;
      }

      /**
       * Requires a non-null icon file, since the path is handed straight to the Iconset lookup.
       * Images are square at ICON_SIZE.
       */
      public void setImage()
      {
         ImageIcon image = Iconset.instance().getIcon(iconFile, ICON_SIZE, ICON_SIZE);
         putValue(Action.SMALL_ICON, image);
      }

      /**
       * Forwards the action to the registered action listeners.
       */
      @Override
      public void actionPerformed(ActionEvent e)
      {
         // The zoom check matches only when the event source is the zoom action object itself,
         // because the map keys are the actions.
         if (zoomByItem.containsKey(e.getSource()))
         {
            Action a = (Action) e.getSource();
            a.putValue(Action.SELECTED_KEY, true);
         }
         // The event is rebuilt with this action as its source while keeping the id, command,
         // timestamp and modifiers. Listeners can then tell which action fired by comparing the
         // source against the public fields.
         ActionEvent ev = new ActionEvent(this, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers());
         IndHiVisionGuiActions.this.actionPerformed(ev);
      }

      @Override
      public void setEnabled(final boolean b)
      {
         // The state change runs through Threadtools.invokeLaterOrRun, so the enabled state may be
         // applied after setEnabled returns.
         Threadtools.invokeLaterOrRun(new Runnable()
         {
            @Override
            public void run()
            {
               // Enable listeners are told before the base class applies the change, so isEnabled
               // still returns the old value while they run.
               IndHiVisionGuiActions.this.actionEnabled(IHVAction.this, b);
               IHVAction.super.setEnabled(b);
            }
         });
      }

      @Override
      public String toString()
      {
         // The literal keys used here are the string values of the matching Action constants, such
         // as "Name" for Action.NAME.
         return ("IHVAction [ACCELERATOR_KEY=" + getValue("AcceleratorKey") + ", ACTION_COMMAND_KEY="
               + getValue("ActionCommandKey") + ", LONG_DESCRIPTION=" + getValue("LongDescription")
               + ", MNEMONIC_KEY=" + getValue("MnemonicKey") + ", NAME=" + getValue("Name")
               + ", SHORT_DESCRIPTION=" + getValue("ShortDescription") + ", SMALL_ICON="
               + getValue("SmallIcon") + "]");
      }

      /**
       * Returns null for the standard actions, which are built without a configuration.
       */
      public ActionConfiguration getActionConfiguration()
      {
         return actionConfig;
      }
   }

   /**
    * Edit-mode callback data for processCBData that adds a database-error flag and a
    * HiDiscovery-scanning flag to the base edit-mode info.
    */
   static class EditModeInfoGuiActions extends EditModeInfo
   {
      public final boolean hasDbError;
      public final boolean isHiDiscoveryScanning;

      public EditModeInfoGuiActions(boolean editMode, boolean editModeChanged, boolean runModeAnnouncement, boolean hasDbError, boolean isHiDiscoveryScanning)
      {
         // The edit mode, the changed flag and the run-mode announcement are kept by the
         // EditModeInfo base class.
         super(editMode, editModeChanged, runModeAnnouncement);
         this.hasDbError = hasDbError;
         this.isHiDiscoveryScanning = isHiDiscoveryScanning;
      }
   }

}
