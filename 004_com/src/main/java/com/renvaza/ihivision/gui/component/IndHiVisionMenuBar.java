/*
 * Builds the application's main menu bar. The constructor gets one action set from
 * IndHiVisionGuiActions and wraps each action in a menu item or submenu, filling the File, Edit,
 * View, Configuration, Tools and Help menus in display order. It records the six top-level menus
 * and most submenus in applicationMenus. Once every entry exists, the menu builder held in
 * IndHiVisionConstants reworks the bar, and the bar then registers as an action state provider so
 * the shared actions can ask whether the File menu is open. Afterwards callers can narrow the bar
 * with makeApplicationMenu, makeAppletMenu or makeRunOnlyMenu, which only change visibility, and
 * can call startListeningFileMenu so that opening File recomputes action states.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.JScrollMenu;
import com.renvaza.common.draw.util.Clipboard;
import com.renvaza.common.utils.MenuHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.MenuBuilder;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ActionStateInfoProvider;
import com.renvaza.ihivision.gui.common.ActionStateInfos;
import com.renvaza.ihivision.gui.common.IndHiVisionGuiActionStateInfoConstants;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;
import com.renvaza.ihivision.model.corba.licensemanager.LicensingType;
import com.renvaza.ihivision.utils.CosNamingHelper;
import com.renvaza.ihivision.utils.MenuTools;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves both as the menu bar and as the mouse listener of the Background submenu. Only
 * mouseEntered does any work; the other four MouseListener callbacks are empty.
 */
public class IndHiVisionMenuBar extends JMenuBar implements ActionStateInfoProvider, MouseListener {

  /**
   * Item fields are public so other GUI classes can enable, hide or relabel single entries. Each
   * final item is assigned exactly once in the constructor, even when it is never added to a menu,
   * such as loadItem when writeable items are off or exitStopKernelItem off Windows.
   */
  public final JMenuItem newProjectItem;
  public final JMenuItem runWizardItem;
  public final JMenuItem newFolderItem;
  public final JMenuItem newDeviceItem;
  public final JMenuItem newSlaveItem;
  public final JMenuItem newConnectionItem;
  public final JMenuItem newTextItem;
  public final JMenuItem newSymbolItem;
  public final JMenuItem connectItem;
  public final JMenuItem logoutItem;
  public final JMenuItem loadItem;
  public final JMenuItem saveItem;
  public final JMenuItem saveAsItem;
  public final JMenuItem exportItem;
  public final JMenuItem exportEventsItem;
  public final JMenuItem printItem;
  public final JMenuItem printEventsItem;
  public final JMenuItem exitStopKernelItem;
  public final JMenuItem exitItem;
  public final JMenuItem cutItem;
  public final JMenuItem copyItem;
  public final JMenuItem pasteItem;
  public final JMenuItem pasteLinkItem;
  public final JMenuItem pasteNewNetworkItem;
  public final JMenuItem selectAllItem;
  public final JMenuItem pasteBackgroundItem;
  public final JMenuItem selectBackgroundItem;
  public final JMenuItem removeBackgroundItem;
  public final JMenuItem deleteItem;
  public final JMenuItem findItem;
  public final JMenuItem propertiesItem;
  public final JMenuItem preferencesItem;
  public final JMenuItem localUserPasswordItem;
  public final JMenuItem statusConfigItem;
  public final JMenuItem monitorItem;
  public final JMenuItem psmManagerItem;
  public final JMenuItem scanRangesItem;
  public final JMenuItem userDefinedPropertiesItem;
  public final JMenuItem multiConfigItem;
  public final JMenuItem showIpMacAddrsItem;
  public final JMenuItem onlineHelpItem;
  public final JMenuItem aboutItem;
  public final JMenuItem backItem;
  public final JMenuItem forwardItem;
  public final JMenuItem upItem;
  public final JMenuItem homeItem;
  public final JMenuItem selectAsHomeItem;
  public final JMenuItem undoItem;
  public final JMenuItem redoItem;
  public final JMenuItem hidiscoveryItem;
  /**
   * A check box item, unlike most entries here; makeRunOnlyMenu hides it along with the other
   * writeable entries.
   */
  public final JCheckBoxMenuItem scanNetworkItem;
  public final JMenuItem dashboardItem;
  public final JMenuItem webIfItem;
  public final JMenuItem hiConfigItem;
  public final JMenuItem snmpBrowserItem;
  public final JMenuItem demoRingItem;
  public final JMenuItem hivisionItem;
  public final JMenuItem pingItem;
  public final JMenuItem cliItem;
  public final JMenuItem reportingItem;
  public final JMenuItem taskSchedulerItem;
  /**
   * Check box item; on macOS the constructor removes its icon right after creating it.
   */
  public final JCheckBoxMenuItem editModeItem;
  public final JMenuItem unlicensedViewItem;
  public final JMenuItem ipAddrItem;
  public final JMenuItem trapDestItem;
  public final JMenuItem reloadItem;
  public final JMenuItem acknowledgeItem;
  public final JMenuItem drawingBiggerItem;
  public final JMenuItem drawingSmallerItem;
  public final JMenuItem drawingFitItem;
  public final JMenuItem onlineRenvazaItem;
  public final JMenuItem onlineRenvazaCCItem;
  public final JMenuItem onlineIndHiVisionItem;
  public final JMenuItem onlineLicenseItem;
  public final JMenuItem tutorialItem;
  public final JMenuItem readmeItem;
  public final JMenuItem releaseNotesItem;
  public final JMenuItem topologyItem;
  public final JMenuItem layoutItem;
  public final JMenuItem interactiveLayoutItem;
  public final JMenuItem kernelInfoItem;

  public final JMenuItem newPropertyItem;

  public final JMenuItem filterDeviceEventsItem;
  public final JMenuItem manageDeviceItem;
  public final JMenuItem unmanageDeviceItem;
  public final JMenuItem nameDeviceItem;
  public final JMenuItem setDefaultIcon;
  public final JMenuItem inventorySelectedItem;
  public final JMenuItem inventoryAllItem;
  public final JMenuItem calcAvailabilityItem;
  public final JMenuItem protocolStatisticsItem;


  public final JMenuItem selectVlanItem;
  public final JMenuItem refreshVlanItem;
  
  public final JMenuItem renameItem;



  public final JMenuItem showDeviceLocationItem;

  /**
   * backupIhvItem and restoreIhvItem are assigned only for the IndHiVision and ConneXiumNetMgr OEM
   * instances and stay null otherwise, which is why makeRunOnlyMenu null-checks its list.
   */
  public JMenuItem backupIhvItem;
  public JMenuItem restoreIhvItem;
  public JMenuItem newDeviceFromListItem;
  
  public final JMenu fileMenu;
  public final JMenu editMenu;
  public final JMenu viewMenu;
  public final JMenu backgroundMenu;
  public final JMenu configMenu;
  public final JMenu toolsMenu;
  public final JMenu helpMenu;
  public final JMenu newMenu;
  public final JMenu drawingMenu;
  public final JMenu zoomMenu;
  public final JMenu inventoryMenu;
  public final JMenu actionsMenu;

  /**
   * Private, unlike the other menus; makeAppletMenu hides this submenu as well as each of its four
   * items.
   */
  private final JMenu onlineMenu;

  /**
   * Starts false in the constructor and follows the File menu's selected state once
   * startListeningFileMenu has installed its listener; it is read and written only through the
   * synchronized accessors.
   */
  private boolean newFromFileMenuSelected;

  /**
   * Menus whose separators makeAppletMenu tidies: the six top-level menus plus the New, Inventory,
   * drawing size, Background and Online submenus. The zoom menu and the actions menu are never
   * added, so their separators are left alone.
   */
  private final List<JMenu> applicationMenus;

  /**
   * reseter is passed only to IndHiVisionGuiActions.createInstance, which yields the action set
   * behind every item. installWriteableMenuItems decides only whether Load, Save and Save As are
   * placed in the File menu. Entries are added in the order they appear, so moving a line moves
   * the entry.
   */
  public IndHiVisionMenuBar(Releaser reseter, boolean installWriteableMenuItems) {
    applicationMenus = new ArrayList<>();
    final IndHiVisionGuiActions menuActions = IndHiVisionGuiActions.createInstance(reseter);
    // menu File
    {
      // Top-level menus are built directly from a text key, whereas submenus come from
      // MenuHelper.createMenu with an action from the set.
      fileMenu = new JMenu("MENU_FILE");
      applicationMenus.add(fileMenu);
      add(fileMenu);

      newProjectItem = MenuHelper.createMenuItem(menuActions.newProjectItem);
      fileMenu.add(newProjectItem);
      runWizardItem = MenuHelper.createMenuItem(menuActions.runWizardItem);
      fileMenu.add(runWizardItem);
      newMenu = MenuHelper.createMenu(menuActions.newMenuItem);
      applicationMenus.add(newMenu);
      fileMenu.add(newMenu);
      {
        // menuitems of submenu New
        newFolderItem = MenuHelper.createMenuItem(menuActions.newFolderItem);
        newMenu.add(newFolderItem);
        newDeviceItem = MenuHelper.createMenuItem(menuActions.newDeviceItem);
        newMenu.add(newDeviceItem);
        newDeviceFromListItem = MenuHelper.createMenuItem(menuActions.newDeviceFromListItem);
        newMenu.add(newDeviceFromListItem);
        newSlaveItem = MenuHelper.createMenuItem(menuActions.newSlaveItem);
        newMenu.add(newSlaveItem);
        newConnectionItem = MenuHelper.createMenuItem(menuActions.newConnectionItem);
        newMenu.add(newConnectionItem);
        newPropertyItem = MenuHelper.createMenuItem(menuActions.newPropertyItem);
        newMenu.add(newPropertyItem);
        newTextItem = MenuHelper.createMenuItem(menuActions.newTextItem);
        newMenu.add(newTextItem);
        newSymbolItem = MenuHelper.createMenuItem(menuActions.newSymbolItem);
        newMenu.add(newSymbolItem);
      }
      fileMenu.addSeparator();
      connectItem = MenuHelper.createMenuItem(menuActions.connectItem);
      fileMenu.add(connectItem);
      logoutItem = MenuHelper.createMenuItem(menuActions.logoutItem);
      fileMenu.add(logoutItem);
      loadItem = MenuHelper.createMenuItem(menuActions.loadItem);
      // Load, Save and Save As are always created so their fields are never null, but they are
      // only placed in the menu further down.
      saveItem = MenuHelper.createMenuItem(menuActions.saveItem);
      saveAsItem = MenuHelper.createMenuItem(menuActions.saveAsItem);

      if (installWriteableMenuItems) {
        // The separator is added inside the branch, so an empty group does not appear when the
        // three items are left out.
        fileMenu.addSeparator();
        fileMenu.add(loadItem);
        fileMenu.add(saveItem);
        fileMenu.add(saveAsItem);
      }

      // Backup and restore exist only for these two OEM instances; for every other instance both
      // fields stay null.
      if ((IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.IndHiVision)
          || (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance()
              == IndHiVisionConstants.OemInstance.ConneXiumNetMgr)) {
        backupIhvItem = MenuHelper.createMenuItem(menuActions.backupIhvItem);
        restoreIhvItem = MenuHelper.createMenuItem(menuActions.restoreIhvItem);
        fileMenu.add(backupIhvItem);
        fileMenu.add(restoreIhvItem);
      }

      fileMenu.addSeparator();
      exportItem = MenuHelper.createMenuItem(menuActions.exportItem);
      fileMenu.add(exportItem);
      exportEventsItem = MenuHelper.createMenuItem(menuActions.exportEventsItem);
      fileMenu.add(exportEventsItem);
      printItem = MenuHelper.createMenuItem(menuActions.printItem);
      fileMenu.add(printItem);
      printEventsItem = MenuHelper.createMenuItem(menuActions.printEventsItem);
      fileMenu.add(printEventsItem);
      fileMenu.addSeparator();
      // Created on every platform so the field is never null, but shown in the menu only on
      // Windows.
      exitStopKernelItem = MenuHelper.createMenuItem(menuActions.exitStopKernelItem);
      if (OSHelper.isWindows()) {
        fileMenu.add(exitStopKernelItem);
      }
      exitItem = MenuHelper.createMenuItem(menuActions.exitItem);
      fileMenu.add(exitItem);
      // A system property ihv.gui.menuitem.exitItem can force visibility; without it the fallback
      // true keeps Exit visible.
      exitItem.setVisible(checkSystemOverwrite("exitItem", true));

    }

    // menu Edit
    {
      editMenu = new JMenu("MENU_EDIT");
      applicationMenus.add(editMenu);
      add(editMenu);

      undoItem = MenuHelper.createMenuItem(menuActions.undoItem);
      editMenu.add(undoItem);
      redoItem = MenuHelper.createMenuItem(menuActions.redoItem);
      editMenu.add(redoItem);
      editMenu.addSeparator();
      editModeItem = MenuHelper.createCheckBoxMenuItem(menuActions.editModeItem);
      editMenu.add(editModeItem);

      if (OSHelper.isMacOs()) {
        // On macOS the check box keeps no icon.
        editModeItem.setIcon(null);
      }

      unlicensedViewItem = MenuHelper.createMenuItem(menuActions.unlicensedMode);
      editMenu.add(unlicensedViewItem);
      editMenu.addSeparator();
      cutItem = MenuHelper.createMenuItem(menuActions.cutItem);
      editMenu.add(cutItem);
      copyItem = MenuHelper.createMenuItem(menuActions.copyItem);
      editMenu.add(copyItem);
      pasteItem = MenuHelper.createMenuItem(menuActions.pasteItem);
      editMenu.add(pasteItem);
      pasteLinkItem = MenuHelper.createMenuItem(menuActions.pasteLinkItem);
      editMenu.add(pasteLinkItem);
      pasteNewNetworkItem = MenuHelper.createMenuItem(menuActions.pasteNewNetworkItem);
      editMenu.add(pasteNewNetworkItem);
      deleteItem = MenuHelper.createMenuItem(menuActions.deleteItem);
      editMenu.add(deleteItem);
      renameItem = MenuHelper.createMenuItem(menuActions.renameItem);
      editMenu.add(renameItem);
      selectAllItem = MenuHelper.createMenuItem(menuActions.selectAllItem);
      editMenu.add(selectAllItem);
      editMenu.addSeparator();
      acknowledgeItem = MenuHelper.createMenuItem(menuActions.acknowledgeItem);
      editMenu.add(acknowledgeItem);
      manageDeviceItem = MenuHelper.createMenuItem(menuActions.manageDeviceItem);
      editMenu.add(manageDeviceItem);
      unmanageDeviceItem = MenuHelper.createMenuItem(menuActions.unmanageDeviceItem);
      editMenu.add(unmanageDeviceItem);
      nameDeviceItem = MenuHelper.createMenuItem(menuActions.nameDeviceItem);
      editMenu.add(nameDeviceItem);
      setDefaultIcon = MenuHelper.createMenuItem(menuActions.setDefaultIconItem);
      editMenu.add(setDefaultIcon);

      // The Inventory submenu nests inside Edit; makeAppletMenu and makeRunOnlyMenu hide it as a
      // whole rather than its two items.
      inventoryMenu = MenuHelper.createMenu(menuActions.inventoryMenuItem);
      applicationMenus.add(inventoryMenu);
      editMenu.add(inventoryMenu);
      {
        inventorySelectedItem = MenuHelper.createMenuItem(menuActions.inventorySelectedItem);
        inventoryMenu.add(inventorySelectedItem);
        inventoryAllItem = MenuHelper.createMenuItem(menuActions.inventoryAllItem);
        inventoryMenu.add(inventoryAllItem);
      }

      drawingMenu = MenuHelper.createMenu(menuActions.drawingSizeMenuItem);
      applicationMenus.add(drawingMenu);
      // The drawing size and Background submenus have their icons cleared through MenuTools before
      // they are added to Edit.
      MenuTools.setIcon(drawingMenu, null);
      editMenu.add(drawingMenu);
      {
        drawingBiggerItem = MenuHelper.createMenuItem(menuActions.drawingBiggerItem);
        drawingMenu.add(drawingBiggerItem);
        drawingSmallerItem = MenuHelper.createMenuItem(menuActions.drawingSmallerItem);
        drawingMenu.add(drawingSmallerItem);
        drawingFitItem = MenuHelper.createMenuItem(menuActions.drawingFitItem);
        drawingMenu.add(drawingFitItem);
      }
      backgroundMenu = MenuHelper.createMenu(menuActions.backgroundMenuItem);
      // The bar listens for the mouse entering this submenu, so mouseEntered can refresh the paste
      // background item before its entries can be chosen.
      backgroundMenu.addMouseListener(this);
      applicationMenus.add(backgroundMenu);
      MenuTools.setIcon(backgroundMenu, null);
      editMenu.add(backgroundMenu);
      {
        pasteBackgroundItem = MenuHelper.createMenuItem(menuActions.pasteBackgroundItem);
        backgroundMenu.add(pasteBackgroundItem);
        selectBackgroundItem = MenuHelper.createMenuItem(menuActions.selectBackgroundItem);
        backgroundMenu.add(selectBackgroundItem);
        removeBackgroundItem = MenuHelper.createMenuItem(menuActions.removeBackgroundItem);
        backgroundMenu.add(removeBackgroundItem);
      }
      editMenu.addSeparator();

      findItem = MenuHelper.createMenuItem(menuActions.findItem);
      editMenu.add(findItem);
      editMenu.addSeparator();
      topologyItem = MenuHelper.createMenuItem(menuActions.topologyItem);
      editMenu.add(topologyItem);
      layoutItem = MenuHelper.createMenuItem(menuActions.layoutItem);
      editMenu.add(layoutItem);
      interactiveLayoutItem = MenuHelper.createMenuItem(menuActions.interactiveLayoutItem);
      // The item is placed only when the system property ihv.gui.interactive.layout is set to any
      // value; the item itself is always created.
      if (System.getProperty("ihv.gui.interactive.layout") != null) {
        editMenu.add(interactiveLayoutItem);
      }
      propertiesItem = MenuHelper.createMenuItem(menuActions.propertiesItem);
      editMenu.add(propertiesItem);
    }

    // menu View
    {
      // Unlike the other top-level menus, View is added to the bar only at the end of its block,
      // after its items. It is still the third menu on the bar because the Configuration block
      // runs afterwards.
      viewMenu = new JMenu("MENU_VIEW");
      applicationMenus.add(viewMenu);

      selectVlanItem = MenuHelper.createMenuItem(menuActions.selectVlanItem);
      viewMenu.add(selectVlanItem);
      refreshVlanItem = MenuHelper.createMenuItem(menuActions.refreshVlanItem);
      viewMenu.add(refreshVlanItem);
      viewMenu.addSeparator();

      protocolStatisticsItem = MenuHelper.createMenuItem(menuActions.protocolStatisticsItem);
      viewMenu.add(protocolStatisticsItem);
      viewMenu.addSeparator();
      
      
      filterDeviceEventsItem = MenuHelper.createMenuItem(menuActions.filterObjectEventsItem);
      viewMenu.add(filterDeviceEventsItem);


      backItem = MenuHelper.createMenuItem(menuActions.backItem);
      viewMenu.add(backItem);
      forwardItem = MenuHelper.createMenuItem(menuActions.forwardItem);
      viewMenu.add(forwardItem);
      upItem = MenuHelper.createMenuItem(menuActions.upItem);
      viewMenu.add(upItem);
      homeItem = MenuHelper.createMenuItem(menuActions.homeItem);
      viewMenu.add(homeItem);

      selectAsHomeItem = MenuHelper.createMenuItem(menuActions.setAsHomeItem);
      viewMenu.add(selectAsHomeItem);
      viewMenu.addSeparator();
      showDeviceLocationItem = MenuHelper.createMenuItem(menuActions.geographicalLocationDisplayItem);
      viewMenu.add(showDeviceLocationItem);
      viewMenu.addSeparator();
      // The zoom menu comes from ZoomMenu instead of the action set and is kept out of
      // applicationMenus.
      zoomMenu = ZoomMenu.getZoomMenu();
      viewMenu.add(zoomMenu);
      add(viewMenu);
    }

    // menu Configuration
    {
      configMenu = new JMenu("MENU_CONFIGURATION");
      applicationMenus.add(configMenu);
      add(configMenu);

      monitorItem = MenuHelper.createMenuItem(menuActions.monitorItem);
      configMenu.add(monitorItem);
      psmManagerItem = MenuHelper.createMenuItem(menuActions.psmManagerItem);
      configMenu.add(psmManagerItem);
      reportingItem = MenuHelper.createMenuItem(menuActions.reportingItem);
      configMenu.add(reportingItem);
      taskSchedulerItem = MenuHelper.createMenuItem(menuActions.taskSchedulerItem);
      configMenu.add(taskSchedulerItem);
      preferencesItem = MenuHelper.createMenuItem(menuActions.preferencesItem);
      configMenu.add(preferencesItem);
      localUserPasswordItem = MenuHelper.createMenuItem(menuActions.localUserPasswordItem);
      configMenu.add(localUserPasswordItem);
      statusConfigItem = MenuHelper.createMenuItem(menuActions.statusConfigItem);
      configMenu.add(statusConfigItem);
      scanRangesItem = MenuHelper.createMenuItem(menuActions.scanRangesItem);
      configMenu.add(scanRangesItem);
      userDefinedPropertiesItem = MenuHelper.createMenuItem(menuActions.userDefinedPropertiesItem);
      configMenu.add(userDefinedPropertiesItem);
      multiConfigItem = MenuHelper.createMenuItem(menuActions.multiConfigItem);
      configMenu.add(multiConfigItem);
      configMenu.addSeparator();
      showIpMacAddrsItem = MenuHelper.createMenuItem(menuActions.showIpMacAddrsItem);
      configMenu.add(showIpMacAddrsItem);
      configMenu.addSeparator();
      reloadItem = MenuHelper.createMenuItem(menuActions.reloadItem);
      configMenu.add(reloadItem);
      ipAddrItem = MenuHelper.createMenuItem(menuActions.ipAddrItem);
      configMenu.add(ipAddrItem);
      trapDestItem = MenuHelper.createMenuItem(menuActions.trapDestItem);
      configMenu.add(trapDestItem);
    }

    // menu Tools
    {
      toolsMenu = new JMenu("MENU_TOOLS");
      applicationMenus.add(toolsMenu);
      add(toolsMenu);

      dashboardItem = MenuHelper.createMenuItem(menuActions.dashboardItem);
      toolsMenu.add(dashboardItem);
      toolsMenu.addSeparator();
      webIfItem = MenuHelper.createMenuItem(menuActions.webIfItem);
      toolsMenu.add(webIfItem);
      // Web interface and HiConfig can be hidden through the properties ihv.gui.menuitem.webIfItem
      // and ihv.gui.menuitem.hiConfigItem; both default to visible.
      webIfItem.setVisible(checkSystemOverwrite("webIfItem", true));
      hiConfigItem = MenuHelper.createMenuItem(menuActions.hiConfigItem);
      toolsMenu.add(hiConfigItem);
      hiConfigItem.setVisible(checkSystemOverwrite("hiConfigItem", true));
      cliItem = MenuHelper.createMenuItem(menuActions.cliItem);
      toolsMenu.add(cliItem);

      hivisionItem = MenuHelper.createMenuItem(menuActions.hivisionItem);
      toolsMenu.add(hivisionItem);

      // A JScrollMenu built from an action instead of through MenuHelper. Callers reach it through
      // getActionsMenu and empty it through clearActionsMenu.
      actionsMenu = new JScrollMenu(menuActions.actionsMenuItem);
      toolsMenu.add(actionsMenu);

      toolsMenu.addSeparator();

      snmpBrowserItem = MenuHelper.createMenuItem(menuActions.snmpBrowserItem);
      toolsMenu.add(snmpBrowserItem);

      pingItem = MenuHelper.createMenuItem(menuActions.pingItem);
      toolsMenu.add(pingItem);
      toolsMenu.addSeparator();
      hidiscoveryItem = MenuHelper.createMenuItem(menuActions.hidiscoveryItem);
      toolsMenu.add(hidiscoveryItem);
      scanNetworkItem = MenuHelper.createCheckBoxMenuItem(menuActions.scanNetworkItem);
      toolsMenu.add(scanNetworkItem);
      demoRingItem = MenuHelper.createMenuItem(menuActions.demoRingItem);
      toolsMenu.add(demoRingItem);

      toolsMenu.addSeparator();
      calcAvailabilityItem = MenuHelper.createMenuItem(menuActions.calcAvailabilityItem);
      toolsMenu.add(calcAvailabilityItem);
    }

    // menu Help
    {
      helpMenu = new JMenu("MENU_HELP");
      applicationMenus.add(helpMenu);
      add(helpMenu);

      onlineHelpItem = MenuHelper.createMenuItem(menuActions.onlineHelpItem);
      helpMenu.add(onlineHelpItem);
      helpMenu.addSeparator();
      readmeItem = MenuHelper.createMenuItem(menuActions.readmeItem);
      helpMenu.add(readmeItem);
      releaseNotesItem = MenuHelper.createMenuItem(menuActions.releaseNotesItem);
      helpMenu.add(releaseNotesItem);
      tutorialItem = MenuHelper.createMenuItem(menuActions.tutorialItem);
      helpMenu.add(tutorialItem);

      // The Online submenu is tracked in applicationMenus but stays private; its four items are
      // still public fields.
      onlineMenu = MenuHelper.createMenu(menuActions.onlineMenuItem);
      applicationMenus.add(onlineMenu);
      helpMenu.addSeparator();
      helpMenu.add(onlineMenu);
      {
        onlineRenvazaItem = MenuHelper.createMenuItem(menuActions.onlineRenvazaItem);
        onlineMenu.add(onlineRenvazaItem);
        onlineRenvazaCCItem = MenuHelper.createMenuItem(menuActions.onlineRenvazaCCItem);
        onlineMenu.add(onlineRenvazaCCItem);
        onlineIndHiVisionItem = MenuHelper.createMenuItem(menuActions.onlineIndHiVisionItem);
        onlineMenu.add(onlineIndHiVisionItem);
        onlineLicenseItem = MenuHelper.createMenuItem(menuActions.onlineLicenseItem);
        onlineMenu.add(onlineLicenseItem);
      }

      helpMenu.addSeparator();
      kernelInfoItem = MenuHelper.createMenuItem(menuActions.kernelInfoItem);
      helpMenu.add(kernelInfoItem);
      aboutItem = MenuHelper.createMenuItem(menuActions.aboutItem);
      helpMenu.add(aboutItem);
    }


    ((MenuBuilder) IndHiVisionConstants.IHV_MENU_BUILDER.get()).rebuildMenu(this);
    // The flag is reset here, after the menu builder has run, so the bar always starts out
    // reporting File as not selected.
    setNewFromFileMenuSelected(false);

    // Registration comes last, so the action set can only query a fully built bar through
    // provideActionStateInfo.
    IndHiVisionGuiActions.instance().addActionStateInfoProvider(this);
  }

  /**
   * Hides all menus and items except connect, exit, online help and about.
   */
  public void makeApplicationMenu() {
    // Whole menus are hidden first, then every child of File and Help, separators included. The
    // four kept entries are shown again only at the end, because the two loops would otherwise
    // hide them too. The File and Help menus themselves stay visible.
    editMenu.setVisible(false);
    viewMenu.setVisible(false);
    configMenu.setVisible(false);
    toolsMenu.setVisible(false);
    Component[] itemsToDelete = fileMenu.getMenuComponents();
    for (Component delItem : itemsToDelete) {
      delItem.setVisible(false);
    }

    itemsToDelete = helpMenu.getMenuComponents();
    for (Component delItem : itemsToDelete) {
      delItem.setVisible(false);
    }

    connectItem.setVisible(true);

    // Exit follows the same property override as in the constructor, so a property set to false
    // keeps it hidden even here.
    exitItem.setVisible(checkSystemOverwrite("exitItem", true));

    onlineHelpItem.setVisible(true);
    aboutItem.setVisible(true);

  }

  public JMenu getActionsMenu() {
    return this.actionsMenu;
  }

  public void clearActionsMenu() {
    // Removes every entry from the actions menu; the menu object itself stays in Tools.
    this.actionsMenu.removeAll();
  }


  /**
   * Reads the system property ihv.gui.menuitem. followed by menuId. When the property is set,
   * Boolean.parseBoolean decides, so only "true" in any letter case gives true. For example
   * -Dihv.gui.menuitem.webIfItem=TRUE shows the item and =yes hides it. With no property set,
   * fallBackValue is returned unchanged.
   */
  public static boolean checkSystemOverwrite(String menuId, boolean fallBackValue) {
    String value = System.getProperty("ihv.gui.menuitem." + menuId);
    if (value != null) {
      return Boolean.parseBoolean(value);
    }
    return fallBackValue;
  }

  /**
   * Only shows menu items which are allowed for applets.
   * 
   * @post all unallowed menuitems are set to inVisible
   */
  public void makeAppletMenu() {
    // Only hides entries and never shows one, except Exit and HiConfig, whose visibility is
    // recomputed from their properties.
    newProjectItem.setVisible(false);
    loadItem.setVisible(false);
    saveAsItem.setVisible(false);
    saveItem.setVisible(false);
    exportItem.setVisible(false);
    inventoryMenu.setVisible(false);
    printItem.setVisible(false);
    exportEventsItem.setVisible(false);
    printEventsItem.setVisible(false);
    demoRingItem.setVisible(false);
    connectItem.setVisible(false);
    logoutItem.setVisible(false);
    exitStopKernelItem.setVisible(false);
    // The fallback here is false, unlike in the constructor, so Exit disappears unless
    // ihv.gui.menuitem.exitItem is set to true.
    exitItem.setVisible(checkSystemOverwrite("exitItem", false));

    pasteBackgroundItem.setVisible(false);
    selectBackgroundItem.setVisible(false);
    // Uses the same property and fallback as the constructor, so HiConfig keeps whatever
    // visibility the property gave it there.
    hiConfigItem.setVisible(checkSystemOverwrite("hiConfigItem", true));
    hivisionItem.setVisible(false);
    pingItem.setVisible(false);
    onlineRenvazaCCItem.setVisible(false);
    onlineRenvazaItem.setVisible(false);
    onlineIndHiVisionItem.setVisible(false);
    onlineLicenseItem.setVisible(false);
    tutorialItem.setVisible(false);
    readmeItem.setVisible(false);
    releaseNotesItem.setVisible(false);
    dashboardItem.setVisible(false);

    // The submenu is hidden as well as its items; cleanupSeparators then skips it because hidden
    // menus are returned from early.
    onlineMenu.setVisible(false);
    
    // Separator cleanup must run after all the hiding above, because it decides from each child's
    // current visibility.
    for (JMenu menu : applicationMenus) {
      cleanupSeparators(menu);
    }
    
  }
  
  /**
   * Walks the children and remembers the last separator seen since the last visible item that is
   * not a separator. Meeting another separator hides the remembered one, and a separator still
   * remembered at the end is hidden. Runs of separators therefore collapse to one and a trailing
   * separator vanishes. Separators are recognised by type whatever their visibility, and a visible
   * submenu counts as a visible item. Trace of [A hidden, sep1, B, sep2, C hidden, sep3]: sep1 is
   * remembered, B clears it, sep2 is remembered, sep3 hides sep2, and the final check hides sep3,
   * leaving sep1 and B.
   */
  private void cleanupSeparators(JMenu menu) {
    // A hidden menu is skipped entirely, so its separators keep their state.
    if (!menu.isVisible()) {
      return;
    }
    
    Component[] children = menu.getMenuComponents();
    
    Component oldSeparatorPos = null;
    for (Component currentChild : children) {
      if (JSeparator.class.isInstance(currentChild)) {
        if (oldSeparatorPos != null) {
          oldSeparatorPos.setVisible(false);
        }
        oldSeparatorPos = currentChild;
      } else if (currentChild.isVisible()) {
        oldSeparatorPos = null;
      }
    }
    if (oldSeparatorPos != null) {
      oldSeparatorPos.setVisible(false);
    }
    
    
  }

  public final void licensedModeChanged() {
    // For the AfsFinder and IndHiVision OEM instances the unlicensed view entry is always hidden.
    // For any other instance the license manager is narrowed through the CORBA ORB and its status
    // decides, so this call needs a reachable license manager.
    if (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.AfsFinder
        || IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.IndHiVision) {
      unlicensedViewItem.setVisible(false);
    } else {
      LicenseManagerStatusData status = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager()
          .narrow(CosNamingHelper.getORB()).getStatusData();
      // Shown only while demo days remain and the licensing type is unlicensed or demo. For
      // example, demoDaysLeft 5 with LT_Demo shows it, while demoDaysLeft 0 hides it whatever the
      // type.
      unlicensedViewItem.setVisible(status.demoDaysLeft > 0
          && (status.licensingType == LicensingType.LT_Unlicensed || status.licensingType == LicensingType.LT_Demo));
      // The text key depends on whether the project cache is in free mode, and localizeComponent
      // runs after setText so the freshly set key is the one localized.
      unlicensedViewItem.setText(ProjectCache.instance().isFreeMode()
          ? "MENU_RESTORE_EVALUATION"
          : "MENU_UNLICENSED_VIEW");
      Translator.instance().localizeComponent(unlicensedViewItem);
    }

  }

  public void makeRunOnlyMenu() {
    // The array is built at each call, so backupIhvItem and restoreIhvItem enter it as null for
    // OEM instances that never created them. Whole submenus such as New, Inventory, drawing size
    // and Background are hidden as single entries. Unlike makeAppletMenu, no separator cleanup
    // follows.
    Component[] writeableComponent = {newProjectItem, runWizardItem, newMenu, loadItem, saveItem, saveAsItem,
        backupIhvItem, restoreIhvItem, exitStopKernelItem, editModeItem, cutItem, pasteItem, pasteLinkItem,
        deleteItem, renameItem, manageDeviceItem, unmanageDeviceItem, inventoryMenu, drawingMenu, backgroundMenu,
        propertiesItem, topologyItem, nameDeviceItem, layoutItem, selectAsHomeItem, psmManagerItem, reportingItem,
        taskSchedulerItem, preferencesItem, statusConfigItem, scanRangesItem, userDefinedPropertiesItem, reloadItem,
        setDefaultIcon, ipAddrItem, trapDestItem, hiConfigItem, snmpBrowserItem, hidiscoveryItem, scanNetworkItem,
        demoRingItem};

    for (Component c : writeableComponent) {
      // backup/restore items exist only for some OEM instances
      if (c != null) {
        c.setVisible(false);
      }
    }

  }

  /**
   * Enables pasteBackground-menuitem only if there is posibly a picture in copy&paste.
   * 
   * @pre The mouse entered the backgroundmenu
   * @post pasteBackgroundItem.enabled = true, if posibly a picture is in copy&paste
   */
  @Override
  public void mouseEntered(MouseEvent e) {
    // The clipboard is read each time the pointer enters the Background submenu. Only Image
    // content enables the paste entry; other content or null leaves it disabled.
    Object cb = Clipboard.getClipboard().getContents();
    pasteBackgroundItem.setEnabled(cb instanceof Image);
  }

  @Override
  public void mouseExited(MouseEvent e) {}

  @Override
  public void mouseClicked(MouseEvent e) {}

  @Override
  public void mousePressed(MouseEvent e) {}

  @Override
  public void mouseReleased(MouseEvent e) {}

  public boolean allowDeleteOfCutObjects(Vector cutObjects) {
    // Returns true for any argument, including null or an empty vector.
    return true;
  }

  /**
   * Both accessors lock this bar, so the value written by the File menu listener and the value
   * read by provideActionStateInfo go through the same monitor.
   */
  public synchronized boolean isNewFromFileMenuSelected() {
    return this.newFromFileMenuSelected;
  }
  
  public final synchronized void setNewFromFileMenuSelected(boolean newFromFileMenuSelected) {
    this.newFromFileMenuSelected = newFromFileMenuSelected;
  }

  @Override
  public void provideActionStateInfo(ActionStateInfos actionStates) {
    // Publishes the flag under IS_NEW_FROM_MENU, letting actions tell whether the File menu is
    // currently selected.
    actionStates.put(IndHiVisionGuiActionStateInfoConstants.IS_NEW_FROM_MENU, isNewFromFileMenuSelected());
  }

  /**
   * Each call adds another listener, so calling it twice makes every File menu state change update
   * the flag and recompute action states twice.
   */
  public void startListeningFileMenu() {
    fileMenu.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent e) {
        // The flag is updated before calcActionStates runs, so a provider query made during that
        // run sees File as selected. States are recomputed only when the menu becomes selected,
        // not when it closes.
        setNewFromFileMenuSelected(fileMenu.isSelected());
        if (fileMenu.isSelected()) {
          IndHiVisionGuiActions.instance().calcActionStates();
        }
      }
    });
  }

}
