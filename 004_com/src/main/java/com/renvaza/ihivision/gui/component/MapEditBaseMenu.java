/*
 * Builds the map editor's right-click popup menu from the shared action singleton. Some items are
 * included only under flags or system properties. The menu registers as an enable listener, so
 * every change in action enablement re-runs enableMenu, which shows only items whose action is
 * enabled and then tidies the separators. When a DrawingView is given, the alignment actions are
 * mapped to UndoableAlignCommand instances, which record each moved figure in one compound undo
 * edit. release undoes the registrations made by the constructor.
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

public class MapEditBaseMenu extends JPopupMenu implements Releasable, ActionEnableListener, ActionListener
{

    //menu items
    private final JMenu newMenu;
    private final JMenu drawMenu;
    private final JMenu actionsMenu;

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

    /**
     * Like the items below, it is added to the menu unconditionally; its behaviour comes entirely
     * from the action it wraps.
     */
    public final JMenuItem calcAvailabilityItem; //no real action,but adds an entry for
    //calculating devices availability
    public final JMenuItem selectVlanItem; //no real action,but adds an entry for
    // selecting the Vlans of a device
    public final JMenuItem refreshVlanItem; //no real action,but adds an entry for
    //refreshing the Vlans of a device
    public final JMenuItem openGuiToSlaveItem;
    
    // für LeasingLizenz	
    public final JMenuItem licenseNodesLeasingItem;
    public final JMenuItem licenseNodesDropLeasingItem;
    
    // für Karte Devicestandortdarstellung
    public final JMenuItem showDeviceLocationItem; 
    public final JMenuItem newDeviceFromListItem;
    
    // für "SetAsHome"
    public final JMenuItem setAsHomeItem;
    
    // für "ScheduleDeviceConfigRetrieval"
    public final JMenuItem scheduleDeviceConfigRetrievalItem;
    
  /**
   * Keys are the shared Action objects, not the menu items, so lookups must go through
   * JMenuItem.getAction(); values are Command instances, filled only when the constructor receives
   * a view.
   */
  private Hashtable cmds = new Hashtable();
  /**
   * Static and shared by all instances: it is read only while a menu is being constructed, so it
   * affects menus created after makeAppletMenu but not ones that already exist.
   */
  private static boolean isAppletMenu = false;
  

  /**
   * Items are all added before the menu builder, translation and enable-listener steps run, so
   * those later steps see the complete tree; passing useDrawingStuff false leaves out the draw
   * submenu and zoom menu, and a null view leaves the command table empty.
   */
  public MapEditBaseMenu(DrawingView view, boolean useDrawingStuff)
  {
    super();
    IndHiVisionGuiActions a = IndHiVisionGuiActions.instance();

    add(newMenu = new JMenu(a.newMenuItem));
    newMenu.add(newFolderItem       = new JMenuItem(a.newFolderItem));
    newMenu.add(newDeviceItem       = new JMenuItem(a.newDeviceItem));
    newMenu.add(newDeviceFromListItem       = new JMenuItem(a.newDeviceFromListItem));
    newMenu.add(newSubdomainItem    = new JMenuItem(a.newSlaveItem));
    newMenu.add(newConnectionItem   = new JMenuItem(a.newConnectionItem));
    newMenu.add(newPropertyItem     = new JMenuItem(a.newPropertyItem));
    newMenu.add(newTextItem         = new JMenuItem(a.newTextItem));
    newMenu.add(newSymbolItem       = new JMenuItem(a.newSymbolItem));

    add(topologyItem                = new JMenuItem(a.topologyItem));
    add(layoutItem                  = new JMenuItem(a.layoutItem));
    // The item is always created so the final field is set, but it only appears in the menu when
    // the system property exists with any value.
    interactiveLayoutItem           = new JMenuItem(a.interactiveLayoutItem);
    if (System.getProperty("ihv.gui.interactive.layout") != null)
      add(interactiveLayoutItem);
    add(selectVlanItem = new JMenuItem(a.selectVlanItem));
    add(refreshVlanItem = new JMenuItem(a.refreshVlanItem));


    add(new JSeparator());
    add(cutItem                     = new JMenuItem(a.cutItem));
    add(copyItem                    = new JMenuItem(a.copyItem));
    add(pasteItem                   = new JMenuItem(a.pasteItem));
    add(pasteLinkItem               = new JMenuItem(a.pasteLinkItem));
    add(pasteNewNetworkItem               = new JMenuItem(a.pasteNewNetworkItem));
    add(deleteItem                  = new JMenuItem(a.deleteItem));
    add(renameItem                  = new JMenuItem(a.renameItem));
    add(openGuiToSlaveItem          = new JMenuItem(a.openGuiToSlaveItem));
    // für Lizenzierung
    add(licenseNodesLeasingItem		= new JMenuItem(a.licenseNodesLeasingItem));
    add(licenseNodesDropLeasingItem = new JMenuItem(a.licenseNodesDropLeasingItem));
    
    add(new JSeparator());

    // Because these fields are final, the else branch must assign null on the other path; code
    // using the align items or drawMenu must check for null.
    if (useDrawingStuff)
    {
      add(drawMenu                    = new JMenu(a.drawingMenuItem));
      drawMenu.add(alignTopItem       = new JMenuItem(a.alignTopItem));
      drawMenu.add(alignBottomItem    = new JMenuItem(a.alignBottomItem));
      drawMenu.add(alignLeftItem      = new JMenuItem(a.alignLeftItem));
      drawMenu.add(alignRightItem     = new JMenuItem(a.alignRightItem));
      drawMenu.add(new JSeparator());
      drawMenu.add(centerHorizontalItem = new JMenuItem(a.centerHorizontalItem));
      drawMenu.add(centerVerticalItem   = new JMenuItem(a.centerVerticalItem));
      drawMenu.add(new JSeparator());

      drawMenu.add(lineUpItem         = new JMenuItem(a.lineUpItem));

      add(ZoomMenu.getZoomMenu());
      add(new JSeparator());
    }
    else
    {
      drawMenu = null;
      alignTopItem = null;
      alignBottomItem = null;
      alignLeftItem = null;
      alignRightItem = null;
      centerHorizontalItem = null;
      centerVerticalItem = null;
      lineUpItem = null;
    }
    add(scanRangeItem               = new JMenuItem(a.scanRangesItem));
    add(filterDeviceEventsItem      = new JMenuItem(a.filterObjectEventsItem));

    add(new JSeparator());
    add(reloadItem                  = new JMenuItem(a.reloadItem));
    add(configDiffItem              = new JMenuItem(a.fileDiff));
    add(manageDeviceItem            = new JMenuItem(a.manageDeviceItem));
    add(unmanageDeviceItem          = new JMenuItem(a.unmanageDeviceItem));
    add(nameDeviceItem              = new JMenuItem(a.nameDeviceItem));
    // In applet mode the inventory, hivision and ping items are never created, and their fields
    // stay null.
    if(!isAppletMenu)
    {
        add(inventorySelectedItem   = new JMenuItem(a.inventorySelectedItem));
    }
    else
       inventorySelectedItem = null;
    
    // The item is added only when checkSystemOverwrite returns true for this key (true is passed
    // as the second argument); otherwise the field is null.
    if (IndHiVisionMenuBar.checkSystemOverwrite("webIfItem", true))
      add(webIfItem                   = new JMenuItem(a.webIfItem));
    else
      webIfItem = null;
    
    if (IndHiVisionMenuBar.checkSystemOverwrite("hiConfigItem", true))
    	add(hiConfigItem = new JMenuItem(a.hiConfigItem));
    else
      hiConfigItem = null;
     
    add(ipAddrItem                  = new JMenuItem(a.ipAddrItem));
    add(trapDestItem                = new JMenuItem(a.trapDestItem));
    add(cliItem                     = new JMenuItem(a.cliItem));
    add(scheduleDeviceConfigRetrievalItem = new JMenuItem(a.scheduleDeviceConfigRetrievalItem));
    if(!isAppletMenu)
        add(hivisionItem                = new JMenuItem(a.hivisionItem));
    else
        hivisionItem = null;

    // Created empty here; other code fills it through getActionMenu and empties it with
    // clearActionsMenu.
    add(actionsMenu											= new JScrollMenu(a.actionsMenuItem));
    
    add(new JSeparator());
    add(snmpBrowserItem         = new JMenuItem(a.snmpBrowserItem));
    if(!isAppletMenu)
    {
        add(pingItem                = new JMenuItem(a.pingItem));
    }
    else
    {
        pingItem = null;
    }
    add(calcAvailabilityItem    = new JMenuItem(a.calcAvailabilityItem));

    add(new JSeparator());
    add(acknowledgeItem             = new JMenuItem(a.acknowledgeItem));
    add(addToMonitoringItem         = new JMenuItem(a.addToReportingItem));
    add(showDeviceLocationItem		= new JMenuItem(a.geographicalLocationDisplayItem));
    add(multiConfigItem				= new JMenuItem(a.multiConfigItem));
    add(propertiesItem              = new JMenuItem(a.propertiesItem));
    
    // für Set As Home
    add(setAsHomeItem              = new JMenuItem(a.setAsHomeItem));

    if (view != null)
      buildCmds(view);

    ((MenuBuilder)IndHiVisionConstants.IHV_MENU_BUILDER.get()).rebuildPopupMenu(this);

    Translator.instance().localizeComponent(this);
    // The singleton now holds a reference to this menu until release removes it.
    a.addActionEnableListener(this);
    // Applies the orientation of the JVM default locale to the whole menu tree, submenus included.
    applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
    ActionMenuBuilder.instance().addContextMenu(this);
  }
  
  public static void makeAppletMenu()
  {
  	isAppletMenu = true;
  }

  /**
   * Each alignment action maps to a command with its own alignment code; for example, the
   * alignTopItem action maps to "AlignTop" with code 3.
   */
  private void buildCmds(DrawingView view)
  {
    IndHiVisionGuiActions a = IndHiVisionGuiActions.instance();
    // last argument is the alignment type understood by AlignCommand
    this.cmds.put(a.alignTopItem,       new UndoableAlignCommand("AlignTop",     view, 3));
    this.cmds.put(a.alignBottomItem,    new UndoableAlignCommand("AlignBottom",  view, 5));
    this.cmds.put(a.alignLeftItem,      new UndoableAlignCommand("AlignLeft",    view, 0));
    this.cmds.put(a.alignRightItem,     new UndoableAlignCommand("AlignRight",   view, 2));
    this.cmds.put(a.centerHorizontalItem, new UndoableAlignCommand("CenterH",     view, 1));
    this.cmds.put(a.centerVerticalItem,   new UndoableAlignCommand("CenterV",     view, 4));
  }

  /**
   * Returns null for any object that is not one of the six alignment actions, for example the cut
   * action.
   */
  public Command getCommand(Object o)
  {
    return (Command) cmds.get(o);
  }

  /**
   * Visibility depends only on Action.isEnabled; items without an action keep their current
   * visibility. A JMenu's getComponents does not return its popup entries, so getMenuComponents is
   * used for submenus.
   */
  private void enableMenu(Container c)
  {
    Component[] comp = c.getComponents();
    if (c instanceof JMenu)
      comp = ((JMenu) c).getMenuComponents();

    // enable/disable items
    for (int i = 0; i < comp.length; i++)
    {
      // A JMenu is also a JMenuItem, so after its children are processed, the submenu itself is
      // shown or hidden according to its own action in the next check.
      if (comp[i] instanceof JMenu)
        enableMenu((JMenu) comp[i]);

      if (comp[i] instanceof JMenuItem)
      {
        JMenuItem item = (JMenuItem) comp[i];
        Action action = item.getAction();
        if (action != null)
          item.setVisible(action.isEnabled());
      }

      // Every separator is first made visible, and the two passes below then hide the redundant
      // ones, so stale hiding from an earlier call never persists.
      if (comp[i] instanceof JSeparator)
        ((JSeparator) comp[i]).setVisible(true);
    }

    // Shifting of separators
    {
      // Example: [sep, hidden item, sep, A, sep, sep, B]. Index 0 is hidden because it comes
      // first. Index 2 is hidden too, because a hidden item does not reset first. The separator
      // after A stays visible, and the one directly after it is hidden, so one separator remains
      // between A and B.
      JSeparator fs = null;
      boolean first = true;
      for (int i = 0; i < comp.length; i++)
      {
        if (comp[i] instanceof JMenuItem && ((JMenuItem) comp[i]).isVisible())
        {
          fs = null;
          first = false;
        }
        if (comp[i] instanceof JSeparator)
        {
          JSeparator ns = (JSeparator) comp[i];
          // invisible, if followed by another separator
          // or if its the first entry
          if (fs != null || first)
          {
            ns.setVisible(false);
          }
          fs = ns;
        }
      }
    }

    // no trailing separator
    for (int i = comp.length - 1; i >= 0; i--)
    {
      if (comp[i] instanceof JMenuItem && ((JMenuItem) comp[i]).isVisible())
        break;
      if (comp[i] instanceof JSeparator)
      {
        ((JSeparator) comp[i]).setVisible(false);
      }
    }

    // Only the top-level popup is packed, so it resizes after items are hidden; submenus are not
    // packed here.
    if (c instanceof JPopupMenu)
      ((JPopupMenu)c).pack();
  }

  /**
   * Counts the top-level sub-elements whose component is enabled and returns true if there is at
   * least one; the contents of submenus are not examined.
   */
  public boolean hasVisibleItems()
  {
    int res = 0;
    MenuElement me[] = getSubElements();
    for (int i = 0; i < me.length; i++)
    {
      if (me[i].getComponent().isEnabled())
        res++;
    }
    return res > 0;
  }

  // java.awt.event.ActionListener
  public void actionPerformed(ActionEvent e)
  {
    // look for the command to the menu item and execute it
    Command cmd = getCommand(((JMenuItem) e.getSource()).getAction());
    // A null result means the action has no alignment command, so nothing happens; the cast above
    // assumes the event source is a JMenuItem.
    if (cmd != null)
      cmd.execute();
  }

  // ActionEnableListener
  public void actionEnabled(Action a, boolean e)
  {
    // Which action changed and its new state are ignored; the whole tree is recomputed on every
    // notification.
    enableMenu(this);
  }

  /**
   * Reverses the constructor's registrations and empties the command table. After this call,
   * getCommand and actionPerformed can no longer work, so release must be the last use of the
   * menu.
   */
  public void release(ReleaseContext context)
  {
    PopupMenuListener[] listener = getPopupMenuListeners();
    for (PopupMenuListener popupMenuListener : listener)
    {
        removePopupMenuListener(popupMenuListener);
    }

  	// The singleton is checked for null before the listener is removed.
  	if(IndHiVisionGuiActions.instance() != null)
    	IndHiVisionGuiActions.instance().removeActionEnableListener(this);

    if (cmds != null)
      cmds.clear();
    cmds = null;
    
    ActionMenuBuilder.instance().removeContextMenu(this);
  }

  // public methods in order to make the menubuilder able to fill it
  public JMenu getActionMenu()
  {
    return actionsMenu;
  }

  public void clearActionsMenu()
  {
    // Removes every entry, so callers must add the current actions again afterwards.
    actionsMenu.removeAll();
  }

  /**
   * executionStarting sets up the fields that executionFinished relies on, so the two must be
   * called in that order on the same instance; synchronized keeps overlapping runs on one instance
   * from mixing their edits.
   */
  static class UndoableAlignCommand extends AlignCommand
  {
    private RemoteProject remoteProject;
    private UndoManager undoManager;
    private CompoundEdit compoundEdit;

    public UndoableAlignCommand(String name, DrawingView view, int alignType)
    {
      super(name, view, alignType);
    }

    protected synchronized void executionStarting(FigureEnumeration fe)
    {
      // The project, undo manager and a new edit list are taken again on every run, so each
      // alignment produces its own undo step.
      this.remoteProject = ProjectCache.instance().getRemoteProject();
      this.undoManager = IndHiVisionGuiActions.instance().getUndoManager();
      this.compoundEdit = new UndoActionList();

      // Any figure that is not a GuiContainerHolder, or whose move record cannot be created, is
      // reported on stderr and skipped; the remaining figures are still recorded.
      while (fe.hasMoreElements()) {
        Figure fig = fe.nextFigure();
        try {
          GuiContainerHolder guiContainerFigure = (GuiContainerHolder) fig;
          UndoMoveObject moveObj = new UndoMoveObject(this.remoteProject, guiContainerFigure.getGuiContainer());
          this.compoundEdit.addEdit(moveObj);
        } catch (Exception e) {
          System.err.println("Exception: " + e);
        }
      }
    }

    protected synchronized void executionFinished()
    {
      // Ending the compound edit before it is added lets the undo manager treat the whole
      // alignment as a single undo step.
      this.compoundEdit.end();
      this.undoManager.addEdit(this.compoundEdit);
    }
  }
}
