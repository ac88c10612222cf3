/*
 * Builds a right-click popup menu for a map editor out of the shared actions held by
 * IndHiVisionGuiActions, with an optional drawing submenu and some items gated by a static flag or
 * system checks. Whenever any action's enabled state changes, it walks the whole menu tree again,
 * shows only the items whose action is enabled, and tidies the separators. When a DrawingView is
 * given, the six align and center actions are mapped to undoable align commands that record the
 * move of each selected figure as one compound undo step. actionPerformed looks these commands up
 * by the item's action. makeAppletMenu must be called before construction to leave out the
 * inventory, hivision and ping items, and release detaches the menu from its listeners and
 * builders.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.JScrollMenu;
import com.renvaza.common.draw.framework.DrawingView;
import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureEnumeration;
import com.renvaza.common.draw.standard.AlignCommand;
import com.renvaza.common.draw.util.Command;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.ActionEnableListener;
import com.renvaza.ihivision.gui.GuiContainerHolder;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.MenuBuilder;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.undo.UndoActionList;
import com.renvaza.ihivision.undo.UndoMoveObject;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.MenuElement;
import javax.swing.event.PopupMenuListener;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

/**
 * The BaseMenu contains all options the user can do for the given
 * selection.
 */
public class MapEditBaseMenu extends JPopupMenu implements ActionListener, ActionEnableListener, Releasable {

    /**
     * Containers for the submenus. drawMenu is null when the menu is built without drawing, and
     * actionsMenu is filled and cleared from outside through getActionMenu and clearActionsMenu.
     */
    private final JMenu newMenu;
    private final JMenu drawMenu;
    private final JMenu actionsMenu;

    /**
     * The items are public so other code can reach them directly. Several are null depending on
     * constructor flags (drawing items, webIfItem, hiConfigItem, inventorySelectedItem,
     * hivisionItem, pingItem), so callers must null-check those.
     */
    public final JMenuItem newFolderItem;
    public final JMenuItem newConnectionItem;
    public final JMenuItem newDeviceItem;
    public final JMenuItem newPropertyItem;
    public final JMenuItem newTextItem;
    public final JMenuItem newSymbolItem;
    public final JMenuItem newSubdomainItem;

    public final JMenuItem cutItem;
    public final JMenuItem copyItem;
    public final JMenuItem pasteItem;
    public final JMenuItem pasteLinkItem;
    public final JMenuItem pasteNewNetworkItem;
    public final JMenuItem deleteItem;

    public final JMenuItem renameItem;

    public final JMenuItem alignTopItem;
    public final JMenuItem alignBottomItem;
    public final JMenuItem alignLeftItem;
    public final JMenuItem alignRightItem;
    public final JMenuItem centerHorizontalItem;
    public final JMenuItem centerVerticalItem;

    public final JMenuItem webIfItem;
    public final JMenuItem hiConfigItem;
    public final JMenuItem snmpBrowserItem;
    public final JMenuItem pingItem;
    public final JMenuItem cliItem;
    public final JMenuItem ipAddrItem;
    public final JMenuItem trapDestItem;
    public final JMenuItem reloadItem;
    public final JMenuItem configDiffItem;
    public final JMenuItem manageDeviceItem;
    public final JMenuItem unmanageDeviceItem;
    public final JMenuItem nameDeviceItem;
    public final JMenuItem inventorySelectedItem;
    public final JMenuItem hivisionItem;
    public final JMenuItem acknowledgeItem;
    public final JMenuItem multiConfigItem;

    public final JMenuItem propertiesItem;

    public final JMenuItem addToMonitoringItem;

    public final JMenuItem lineUpItem;
    public final JMenuItem topologyItem;
    public final JMenuItem layoutItem;
    public final JMenuItem interactiveLayoutItem;

    public final JMenuItem scanRangeItem;
    public final JMenuItem filterDeviceEventsItem;
    public final JMenuItem calcAvailabilityItem;

    public final JMenuItem selectVlanItem;
    public final JMenuItem refreshVlanItem;

    public final JMenuItem openGuiToSlaveItem;
    
    public final JMenuItem newDeviceFromListItem;
    
    // licensing nodes 
    public final JMenuItem licenseNodesLeasingItem;
    public final JMenuItem licenseNodesDropLeasingItem;

    // menu entry to show geographical location of the selected device.
    public final JMenuItem showDeviceLocationItem;

    // menu entry to set the selected slave or master as HOME
    public final JMenuItem setAsHomeItem;
    
    // Scheduled device config retrieval
    public final JMenuItem scheduleDeviceConfigRetrievalItem;
    
    /**
     * The commands associated with MenuItems in this menu.
     */
    private Hashtable cmds = new Hashtable();

    /**
     * Static, so makeAppletMenu affects every menu constructed afterwards. Nothing here resets it,
     * and menus built earlier keep their items.
     */
    private static boolean isAppletMenu = false;
    /**
     * Constructor
     * @param view DrawingView
     * @param draw whether the drawing menu is built
     */
    public MapEditBaseMenu(DrawingView view, boolean draw) {

        // Every item wraps an Action from this shared instance. The same Action objects serve as
        // keys in cmds and drive visibility in enableMenu.
        IndHiVisionGuiActions actions = IndHiVisionGuiActions.instance();

        // make the new menu
        add(newMenu = new JMenu(actions.newMenuItem));
        newMenu.add(newFolderItem = new JMenuItem(actions.newFolderItem));
        newMenu.add(newDeviceItem = new JMenuItem(actions.newDeviceItem));
        newMenu.add(newDeviceFromListItem = new JMenuItem(actions.newDeviceFromListItem));
        newMenu.add(newSubdomainItem = new JMenuItem(actions.newSlaveItem));
        newMenu.add(newConnectionItem = new JMenuItem(actions.newConnectionItem));
        newMenu.add(newPropertyItem = new JMenuItem(actions.newPropertyItem));
        newMenu.add(newTextItem = new JMenuItem(actions.newTextItem));
        newMenu.add(newSymbolItem = new JMenuItem(actions.newSymbolItem));
        add(topologyItem = new JMenuItem(actions.topologyItem));
        add(layoutItem = new JMenuItem(actions.layoutItem));

        // The item is always created because the field is final, but it only enters the menu when
        // the system property exists, whatever its value.
        interactiveLayoutItem = new JMenuItem(actions.interactiveLayoutItem);
        if (null!=System.getProperty("ihv.gui.interactive.layout")) {
            add(interactiveLayoutItem);
        }

        add(selectVlanItem = new JMenuItem(actions.selectVlanItem));
        add(refreshVlanItem = new JMenuItem(actions.refreshVlanItem));

        add(new JSeparator());

        add(cutItem = new JMenuItem(actions.cutItem));
        add(copyItem = new JMenuItem(actions.copyItem));
        add(pasteItem = new JMenuItem(actions.pasteItem));
        add(pasteLinkItem = new JMenuItem(actions.pasteLinkItem));

        add(pasteNewNetworkItem = new JMenuItem(actions.pasteNewNetworkItem));
        add(deleteItem = new JMenuItem(actions.deleteItem));
        add(renameItem = new JMenuItem(actions.renameItem));
        add(openGuiToSlaveItem = new JMenuItem(actions.openGuiToSlaveItem));
        add(licenseNodesLeasingItem = new JMenuItem(actions.licenseNodesLeasingItem));
        add(licenseNodesDropLeasingItem = new JMenuItem(actions.licenseNodesDropLeasingItem));

        add(new JSeparator());

        // Each branch must assign every final drawing field. That is why the else branch sets them
        // all to null explicitly.
        if (draw) {
            // make the align menu
            add(drawMenu = new JMenu(actions.drawingMenuItem));
            drawMenu.add(alignTopItem = new JMenuItem(actions.alignTopItem));
            drawMenu.add(alignBottomItem = new JMenuItem(actions.alignBottomItem));
            drawMenu.add(alignLeftItem = new JMenuItem(actions.alignLeftItem));
            drawMenu.add(alignRightItem = new JMenuItem(actions.alignRightItem));
            drawMenu.add(new JSeparator());
            drawMenu.add(centerHorizontalItem = new JMenuItem(actions.centerHorizontalItem));
            drawMenu.add(centerVerticalItem = new JMenuItem(actions.centerVerticalItem));
            drawMenu.add(new JSeparator());
            drawMenu.add(lineUpItem = new JMenuItem(actions.lineUpItem));
            add(ZoomMenu.getZoomMenu());
            add(new JSeparator());
        } else {
            drawMenu = null;
            alignTopItem = null;
            alignBottomItem = null;
            alignLeftItem = null;
            alignRightItem = null;
            centerHorizontalItem = null;
            centerVerticalItem = null;
            lineUpItem = null;
        }

        add(scanRangeItem = new JMenuItem(actions.scanRangesItem));
        add(filterDeviceEventsItem = new JMenuItem(actions.filterObjectEventsItem));
        add(new JSeparator());
        add(reloadItem = new JMenuItem(actions.reloadItem));
        add(configDiffItem = new JMenuItem(actions.fileDiff));
        add(manageDeviceItem = new JMenuItem(actions.manageDeviceItem));
        add(unmanageDeviceItem = new JMenuItem(actions.unmanageDeviceItem));
        add(nameDeviceItem = new JMenuItem(actions.nameDeviceItem));
        // Reads the static flag at construction time, so it must already be set by makeAppletMenu
        // before this constructor runs.
        if (!isAppletMenu){
        	add(inventorySelectedItem = new JMenuItem(actions.inventorySelectedItem));
        } else {
            inventorySelectedItem = null;
        }
        // check whether we have to build the menu for the webbased interface
        if (IndHiVisionMenuBar.checkSystemOverwrite("webIfItem", true)) {
            add(webIfItem = new JMenuItem(actions.webIfItem));
        } else {
            webIfItem = null;
        }
        // check whether we have to build the menu for the windows based application
        if (IndHiVisionMenuBar.checkSystemOverwrite("hiConfigItem", true)) {
            add(hiConfigItem = new JMenuItem(actions.hiConfigItem));
        } else {
            hiConfigItem = null;
        }
        add(ipAddrItem = new JMenuItem(actions.ipAddrItem));
        add(trapDestItem = new JMenuItem(actions.trapDestItem));
        add(cliItem = new JMenuItem(actions.cliItem));
        add(scheduleDeviceConfigRetrievalItem = new JMenuItem(actions.scheduleDeviceConfigRetrievalItem));
        if (!isAppletMenu){
        	add(hivisionItem = new JMenuItem(actions.hivisionItem));
        } else {
            hivisionItem = null;
        }
        // Starts empty; entries are added by other code through getActionMenu.
        add(actionsMenu = new JScrollMenu(actions.actionsMenuItem));
        add(new JSeparator());
        add(snmpBrowserItem = new JMenuItem(actions.snmpBrowserItem));
        if (!isAppletMenu){
        	add(pingItem = new JMenuItem(actions.pingItem));
        } else {
            pingItem = null;
        }
        add(calcAvailabilityItem = new JMenuItem(actions.calcAvailabilityItem));
        add(new JSeparator());
        add(acknowledgeItem = new JMenuItem(actions.acknowledgeItem));
        
        add(addToMonitoringItem = new JMenuItem(actions.addToReportingItem));
		  add(showDeviceLocationItem = new JMenuItem(actions.geographicalLocationDisplayItem));
        add(multiConfigItem = new JMenuItem(actions.multiConfigItem));
        add(propertiesItem = new JMenuItem(actions.propertiesItem));
        // allow setting of a new HOME
        add(setAsHomeItem = new JMenuItem(actions.setAsHomeItem));
        
        // Without a view no align commands are registered, so actionPerformed finds no command for
        // any item.
        if (view != null) {
            buildCmds(view);
        }

        // The shared menu builder gets a chance to rework the popup after all items exist and
        // before translation runs.
        MenuBuilder menuBuilder = (MenuBuilder)IndHiVisionConstants.IHV_MENU_BUILDER.get();
        menuBuilder.rebuildPopupMenu(this);

        // Translation runs after the menu has been built and reworked, so it applies to the items
        // in place at that point.
        Translator.instance().localizeComponent(this);
        // From here on, every enable change on any shared action calls actionEnabled, which
        // re-walks the whole menu.
        actions.addActionEnableListener(this);
        applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));

        // Registers this popup with ActionMenuBuilder; release removes it again.
        ActionMenuBuilder.instance().addContextMenu(this);
    }

    /**
     * Must be called before constructing a menu to take effect.
     */
    public static void makeAppletMenu(){
      isAppletMenu = true;
    }

  /**
   * Fill the commands table with the correct commands.
   * @param view DrawingView
   */
  private void buildCmds(DrawingView view) {
      // The keys are the shared Action objects themselves, matching what item.getAction() returns
      // in actionPerformed. The integer is passed unchanged to AlignCommand as its alignment type.
      IndHiVisionGuiActions actions = IndHiVisionGuiActions.instance();
      cmds.put(actions.alignTopItem, new UndoableAlignCommand("AlignTop", view, 3));
      cmds.put(actions.alignBottomItem, new UndoableAlignCommand("AlignBottom", view, 5));
      cmds.put(actions.alignLeftItem, new UndoableAlignCommand("AlignLeft", view, 0));
      cmds.put(actions.alignRightItem, new UndoableAlignCommand("AlignRight", view, 2));
      cmds.put(actions.centerHorizontalItem, new UndoableAlignCommand("CenterH", view, 1));
      cmds.put(actions.centerVerticalItem, new UndoableAlignCommand("CenterV", view, 4));
  }

  /**
   * Given an object, the appropriate command is returned.
   */
  public Command getCommand(Object object) {
    // Returns null for any object without a registered command, which includes every action other
    // than the six align and center actions.
    return (Command)cmds.get(object);
  }

    /**
     * Recursively shows only the menu items whose actions are enabled.
     * @param menu the menu to check
     */
    private void enableMenu( Container menu ) {
        // For a JMenu, getComponents returns the menu's own children rather than its entries, so
        // getMenuComponents is used to reach the items in its popup.
        Component[] child = menu.getComponents();
        if( menu instanceof JMenu ) {
            child = ((JMenu) menu).getMenuComponents();

        }
        for (int i = 0; i < child.length; i++) {
            // JMenu is also a JMenuItem, so a submenu is recursed into and then shown or hidden by
            // its own action in the next check.
            if (child[i] instanceof JMenu) {
                enableMenu((JMenu)child[i]);
            }
            if (child[i] instanceof JMenuItem) {
                JMenuItem item = (JMenuItem)child[i];
                Action action = item.getAction();
                // Items without an action keep whatever visibility they already had.
                if (action != null) {
                    item.setVisible(action.isEnabled());
                }
            }

            // Resetting every separator to visible gives the passes below a fresh start on each
            // call. Without it, a separator hidden in an earlier call would stay hidden even after
            // items around it reappear.
            if (child[i] instanceof JSeparator) {
                ((JSeparator)child[i]).setVisible(true);
            }
        }

        // lastSeparator is non-null while no visible item has appeared since the last separator,
        // and firstmenu stays true until the first visible item. Example: [sep, A visible, sep1,
        // sep2, B hidden] hides the leading sep, keeps sep1, and hides sep2 because lastSeparator
        // is still sep1.
        JSeparator lastSeparator = null;
        boolean firstmenu = true;
        // prepass - remove multi separators in a row and leading separator
        for (int i = 0; i < child.length; i++) {
            if (child[i] instanceof JMenuItem) {
                JMenuItem item = (JMenuItem)child[i];
                if(item.isVisible()){
                    lastSeparator = null;
                    firstmenu = false;
                }
            }
            if (child[i] instanceof JSeparator) {
                JSeparator cursep = (JSeparator)child[i];
                if(lastSeparator != null || firstmenu == true) {
                    cursep.setVisible(false);
                }
                // The separator is remembered even when it was just hidden, so a run of three or
                // more separators collapses to the first one.
                lastSeparator = cursep;
            }
        }
        // postpass - hide the trailing separators
        int size = child.length;
        // Scans backward from the end and hides separators until the first visible item. In the
        // example above, B is skipped, sep2 and sep1 are hidden, and A stops the scan, leaving
        // only A.
        for (int i = size -1; i >= 0; i--) {
            if (child[i] instanceof JMenuItem && child[i].isVisible()) {
                break;
            }
            if (child[i] instanceof JSeparator) {
                ((JSeparator)child[i]).setVisible(false);
            }
        }

        // Only the top-level call packs, because recursive calls receive a JMenu. Packing resizes
        // the popup after items have been shown or hidden.
        if(menu instanceof JPopupMenu) {
            ((JPopupMenu)menu).pack();
        }
    }

  /**
   * Nested class used to represent an undoable AlignCommand.
   */
  static class UndoableAlignCommand extends AlignCommand {
    /**
     * This state is shared between the two methods and replaced at each start. executionStarting
     * must run before executionFinished, which relies on the edit and manager set here.
     */
    private RemoteProject project;
    private UndoManager undoManager;
    private CompoundEdit compoundEdit;

    /**
     * Constructor
     * @param name String
     * @param view DrawingView
     * @param type int
     */
    public UndoableAlignCommand(String name, DrawingView view, int type) {
      super(name, view, type);
    }

    /**
     * Called when the execution is about to start.
     * The 'selection' are the selected Figures.
     * @param selection FigureEnumeration
     */
    protected synchronized void executionStarting(FigureEnumeration selection) {
      // The project and undo manager are fetched fresh for each execution rather than at
      // construction.
      project = ProjectCache.instance().getRemoteProject();
      undoManager = IndHiVisionGuiActions.instance().getUndoManager();
      compoundEdit = new UndoActionList();

      // Records an undo entry for every selected figure before it moves.
      while (selection.hasMoreElements()) {
        Figure f = selection.nextFigure();
        try {
          // Figures that are not GuiContainerHolder, or whose edit cannot be built, throw here.
          // The error is printed and that figure skipped, so the remaining figures are still
          // recorded.
          GuiContainerHolder gch = (GuiContainerHolder)f;
          compoundEdit.addEdit(new UndoMoveObject(project, gch.getGuiContainer()));
        } catch (Exception ex) {
          System.err.println("Exception: " + ex);
        }
      }
    }

    /**
     * Closes the compound edit and adds it to the undomanager.
     */
    protected synchronized void executionFinished() {
      // Ending the compound edit closes it, so all recorded moves undo as a single step; a
      // CompoundEdit still in progress cannot be undone.
      compoundEdit.end();
      undoManager.addEdit(compoundEdit);
    }
  }

  /**
   * Checks if the menu has any items that are enabled. Directly
   * related to ActionMenuBuilder.
   * @return true if at least one item is enabled
   */
  public boolean hasVisibleItems() {
      // Counts enabled entries, not visible ones, and answers true as soon as the count is at
      // least one.
      int enabledCount = 0;

      // getSubElements returns only MenuElement children, so separators are not counted. A submenu
      // counts by its own enabled state, not by its contents.
      MenuElement[] subs = getSubElements();

      for (int i = 0; i < subs.length; i++) {
          if (subs[i].getComponent().isEnabled()) {
              ++enabledCount;
          }
      }

      if (enabledCount > 0) {
          return true;
      }

      return false;
  }

  /**
   * This method is called by all the items contained in the BaseMenu.
   * @param evt ActionEvent
   */
  public void actionPerformed(ActionEvent evt) {
      // Expects the source to be a JMenuItem; its action is the key of the command. Items with no
      // registered command are ignored.
      JMenuItem item = (JMenuItem)evt.getSource();
      // Uses the Action object as the key, so only items wrapping one of the six registered align
      // actions run a command.
      Command cmd = getCommand(item.getAction());
      if (cmd != null) {
          cmd.execute();
      }
  }

    /**
     * Called if the state of an action changes.
     * @param action
     * @param enable
     */
    public void actionEnabled(Action action, boolean enable) {
        // Both parameters are ignored. Any single change triggers a full pass over the menu
        // starting at the top level.
        enableMenu( this );
    }


    /**
     * release
     *
     * @param context ReleaseContext
     */
    public void release(ReleaseContext context) {
        // getPopupMenuListeners returns an array, so removing listeners inside the loop does not
        // disturb the iteration.
        for (PopupMenuListener listener : this.getPopupMenuListeners()) {
            this.removePopupMenuListener(listener);
        }
        // Guards against the shared actions singleton being absent when the menu is released.
        if (IndHiVisionGuiActions.instance() != null) {
          IndHiVisionGuiActions.instance().removeActionEnableListener(this);
        }
        if (cmds!=null) {
              cmds.clear();
        }
        // After release, cmds is null. This method is intended to be the last call on the menu.
        cmds = null;

        ActionMenuBuilder.instance().removeContextMenu(this);
    }

    /**
     * Simple getter method for actionsMenu
     * @return The actionsMenu
     */
    public JMenu getActionMenu(){
        // Never null: the actions menu is always created in the constructor.
        return actionsMenu;
    }

    /**
     * Clear the actionsMenu from previous menu-entries
     */
    public void clearActionsMenu(){
        // Removes every entry, including any added by external builders, so callers must
        // repopulate it afterwards.
        actionsMenu.removeAll();
    }
}
