/*
 * Builds the application's Swing menu bar from the Action objects of IndHiVisionGuiActions and
 * keeps each item in a field so other code can show, hide or enable it. The constructor fills
 * File, Edit, View, Configuration, Tools and Help in that order. Some items are added only for a
 * given OS, OEM instance, system property or the persistent flag. It then passes the finished bar
 * to MenuBuilder.rebuildMenu and registers itself as an action state info provider.
 * makeApplicationMenu, makeAppletMenu and makeRunOnlyMenu later hide subsets of items for reduced
 * modes. A synchronized flag, updated by the File menu listener from startListeningFileMenu, is
 * reported to the action state calculation.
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

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to mouse events only on backgroundMenu, where it registers itself in the constructor,
 * and supplies action state info once registered at the end of the constructor.
 */
public class IndHiVisionMenuBar extends JMenuBar implements MouseListener, ActionStateInfoProvider
{
	/** File menu. */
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
	/**
	 * Created on every platform but placed in the File menu only on Windows, so the field is never
	 * null even where the item has no menu.
	 */
	public final JMenuItem exitStopKernelItem;
	public final JMenuItem exitItem;
	/** Edit menu. */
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
    /** Configuration menu. */
    public final JMenuItem preferencesItem;
    public final JMenuItem localUserPasswordItem;
    public final JMenuItem statusConfigItem;
    public final JMenuItem monitorItem;
	public final JMenuItem psmManagerItem;
    public final JMenuItem scanRangesItem;
    public final JMenuItem userDefinedPropertiesItem;
    public final JMenuItem multiConfigItem;
	public final JMenuItem showIpMacAddrsItem;
    /** Help menu. */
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
	public final JCheckBoxMenuItem scanNetworkItem;
	public final JMenuItem dashboardItem;
	public final JMenuItem webIfItem;
	public final JMenuItem hiConfigItem;
	/**
	 * Null unless the OS is Windows and the OEM instance is IndHiVision, so any caller must check
	 * for null before using it.
	 */
	public final JMenuItem hiProvisionItem;
	public final JMenuItem snmpBrowserItem;
	public final JMenuItem demoRingItem;
	public final JMenuItem hivisionItem;
	public final JMenuItem pingItem;
	public final JMenuItem cliItem;
	public final JMenuItem reportingItem;
	public final JMenuItem exportToExternalDbItem;
	public final JMenuItem taskSchedulerItem;
	/**
	 * A check box item; on macOS its icon is cleared in the constructor.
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
	/** Menus. */
    public final JMenu fileMenu;
    public final JMenu editMenu;
    public final JMenu viewMenu;
    public final JMenu backgroundMenu;
    public final JMenu configMenu;
    public final JMenu toolsMenu;
    public final JMenu helpMenu;
	public final JMenu newMenu;
    public final JMenu drawingMenu;
	/**
	 * Taken from ZoomMenu.getZoomMenu() rather than built from the actions here, and it is not in
	 * applicationMenus, so separator cleanup never touches it.
	 */
	public final JMenu zoomMenu;
	public final JMenu inventoryMenu;
    /** Actions Menu. */
    public final JMenu actionsMenu;
	/** Online Menu. */
	private final JMenu onlineMenu;
	/** Backup and restore items. */
	public JMenuItem backupIhvItem;
    public JMenuItem restoreIhvItem;
	/** New device from list */
	public JMenuItem newDeviceFromListItem;
	/**
	 * Read and written only through the synchronized accessors; it is false after construction and
	 * afterwards follows the File menu's selection once startListeningFileMenu has been called.
	 */
	private boolean newFromFileMenuSelected;
	/**
	 * Holds File, New, Edit, Inventory, Drawing, Background, View, Configuration, Tools, Help and
	 * Online, in creation order; makeAppletMenu walks this list to hide redundant separators.
	 */
	private final List<JMenu> applicationMenus = new ArrayList<>();

    /**
     * When persistent is false the load and save items are still created but never placed in the
     * File menu.
     */
    public IndHiVisionMenuBar(final Releaser releaser, final boolean persistent)
    {
		// The fields read from this actions object supply the Action behind every item created
		// below.
		final IndHiVisionGuiActions actions = IndHiVisionGuiActions.createInstance(releaser);

		// Each menu is assigned, recorded in applicationMenus and then added to its parent, all in
		// one step.
		applicationMenus.add(fileMenu = new JMenu("MENU_FILE"));
        add(fileMenu);

        fileMenu.add(newProjectItem = MenuHelper.createMenuItem(actions.newProjectItem));
		fileMenu.add(runWizardItem = MenuHelper.createMenuItem(actions.runWizardItem));

		applicationMenus.add(newMenu = MenuHelper.createMenu(actions.newMenuItem));
		fileMenu.add(newMenu);

		newMenu.add(newFolderItem = MenuHelper.createMenuItem(actions.newFolderItem));
		newMenu.add(newDeviceItem = MenuHelper.createMenuItem(actions.newDeviceItem));
		newMenu.add(newDeviceFromListItem = MenuHelper.createMenuItem(actions.newDeviceFromListItem));
		newMenu.add(newSlaveItem = MenuHelper.createMenuItem(actions.newSlaveItem));
		newMenu.add(newConnectionItem = MenuHelper.createMenuItem(actions.newConnectionItem));
        newMenu.add(newPropertyItem = MenuHelper.createMenuItem(actions.newPropertyItem));
		newMenu.add(newTextItem = MenuHelper.createMenuItem(actions.newTextItem));
		newMenu.add(newSymbolItem = MenuHelper.createMenuItem(actions.newSymbolItem));

        fileMenu.addSeparator();
        fileMenu.add(connectItem = MenuHelper.createMenuItem(actions.connectItem));
        fileMenu.add(logoutItem = MenuHelper.createMenuItem(actions.logoutItem));

        // These three are created regardless of persistent, so makeAppletMenu and makeRunOnlyMenu
        // can call setVisible on them without a null check.
        loadItem = MenuHelper.createMenuItem(actions.loadItem);
        saveItem = MenuHelper.createMenuItem(actions.saveItem);
        saveAsItem = MenuHelper.createMenuItem(actions.saveAsItem);

        if (persistent)
        {
            fileMenu.addSeparator();
            fileMenu.add(loadItem);
            fileMenu.add(saveItem);
            fileMenu.add(saveAsItem);
        }

		// Backup and restore items exist only for these two OEM instances; for any other instance
		// the fields stay null.
		if ((IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() ==
						IndHiVisionConstants.OemInstance.IndHiVision) ||
				IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() ==
						IndHiVisionConstants.OemInstance.ConneXiumNetMgr)
		{
			backupIhvItem = MenuHelper.createMenuItem(actions.backupIhvItem);
			restoreIhvItem = MenuHelper.createMenuItem(actions.restoreIhvItem);
			fileMenu.add(backupIhvItem);
			fileMenu.add(restoreIhvItem);
		}

        fileMenu.addSeparator();
        fileMenu.add(exportItem = MenuHelper.createMenuItem(actions.exportItem));
        fileMenu.add(exportEventsItem = MenuHelper.createMenuItem(actions.exportEventsItem));
        fileMenu.add(printItem = MenuHelper.createMenuItem(actions.printItem));
        fileMenu.add(printEventsItem = MenuHelper.createMenuItem(actions.printEventsItem));
        fileMenu.addSeparator();
		exitStopKernelItem = MenuHelper.createMenuItem(actions.exitStopKernelItem);
		if(OSHelper.isWindows())
		{
			fileMenu.add(exitStopKernelItem);
		}
		fileMenu.add(exitItem = MenuHelper.createMenuItem(actions.exitItem));
		// The item defaults to visible but can be hidden at startup, for example with the system
		// property ihv.gui.menuitem.exitItem=false.
		exitItem.setVisible(IndHiVisionMenuBar.checkSystemOverwrite("exitItem", true));

        applicationMenus.add(editMenu = new JMenu("MENU_EDIT"));
        add(editMenu);

		editMenu.add(undoItem = MenuHelper.createMenuItem(actions.undoItem));
		editMenu.add(redoItem = MenuHelper.createMenuItem(actions.redoItem));
		editMenu.addSeparator();

		editMenu.add(editModeItem = MenuHelper.createCheckBoxMenuItem(actions.editModeItem));
        // On macOS the check box item shows no icon.
        if (OSHelper.isMacOs())
            editModeItem.setIcon(null);
		editMenu.add(unlicensedViewItem = MenuHelper.createMenuItem(actions.unlicensedMode));
		editMenu.addSeparator();
        editMenu.add(cutItem = MenuHelper.createMenuItem(actions.cutItem));
        editMenu.add(copyItem = MenuHelper.createMenuItem(actions.copyItem));
        editMenu.add(pasteItem = MenuHelper.createMenuItem(actions.pasteItem));
		editMenu.add(pasteLinkItem = MenuHelper.createMenuItem(actions.pasteLinkItem));
		editMenu.add(pasteNewNetworkItem = MenuHelper.createMenuItem(actions.pasteNewNetworkItem));
		editMenu.add(deleteItem = MenuHelper.createMenuItem(actions.deleteItem));
		editMenu.add(renameItem = MenuHelper.createMenuItem(actions.renameItem));
		editMenu.add(selectAllItem = MenuHelper.createMenuItem(actions.selectAllItem));
        editMenu.addSeparator();
        editMenu.add(acknowledgeItem = MenuHelper.createMenuItem(actions.acknowledgeItem));
        editMenu.add(manageDeviceItem = MenuHelper.createMenuItem(actions.manageDeviceItem));
        editMenu.add(unmanageDeviceItem = MenuHelper.createMenuItem(actions.unmanageDeviceItem));
        editMenu.add(nameDeviceItem = MenuHelper.createMenuItem(actions.nameDeviceItem));
        editMenu.add(setDefaultIcon = MenuHelper.createMenuItem(actions.setDefaultIconItem));

		applicationMenus.add(inventoryMenu = MenuHelper.createMenu(actions.inventoryMenuItem));
		editMenu.add(inventoryMenu);

		inventoryMenu.add(inventorySelectedItem = MenuHelper.createMenuItem(actions.inventorySelectedItem));
		inventoryMenu.add(inventoryAllItem = MenuHelper.createMenuItem(actions.inventoryAllItem));

		applicationMenus.add(drawingMenu = MenuHelper.createMenu(actions.drawingSizeMenuItem));
		// Passes a null icon, so the submenu is shown without an icon.
		MenuTools.setIcon(drawingMenu,null);
		editMenu.add(drawingMenu);

		drawingMenu.add(drawingBiggerItem = MenuHelper.createMenuItem(actions.drawingBiggerItem));
		drawingMenu.add(drawingSmallerItem = MenuHelper.createMenuItem(actions.drawingSmallerItem));
		drawingMenu.add(drawingFitItem = MenuHelper.createMenuItem(actions.drawingFitItem));

		applicationMenus.add(backgroundMenu = MenuHelper.createMenu(actions.backgroundMenuItem));
        // Lets mouseEntered refresh the paste-background item each time the pointer enters this
        // submenu.
        backgroundMenu.addMouseListener(this);
		MenuTools.setIcon(backgroundMenu,null);
		editMenu.add(backgroundMenu);

        backgroundMenu.add(pasteBackgroundItem = MenuHelper.createMenuItem(actions.pasteBackgroundItem));
		backgroundMenu.add(selectBackgroundItem = MenuHelper.createMenuItem(actions.selectBackgroundItem));
        backgroundMenu.add(removeBackgroundItem = MenuHelper.createMenuItem(actions.removeBackgroundItem));

		editMenu.addSeparator();
		editMenu.add(findItem = MenuHelper.createMenuItem(actions.findItem));
        editMenu.addSeparator();
        editMenu.add(topologyItem = MenuHelper.createMenuItem(actions.topologyItem));
		editMenu.add(layoutItem = MenuHelper.createMenuItem(actions.layoutItem));
        interactiveLayoutItem = MenuHelper.createMenuItem(actions.interactiveLayoutItem);
        // Only the presence of the property matters, so even the value "false" adds the item.
        if (System.getProperty("ihv.gui.interactive.layout") != null)
        {
            editMenu.add(interactiveLayoutItem);
        }
        editMenu.add(propertiesItem = MenuHelper.createMenuItem(actions.propertiesItem));

		// The View menu is filled first and only added to the bar after the zoom submenu, but it
		// still ends up third, between Edit and Configuration.
		applicationMenus.add(viewMenu = new JMenu("MENU_VIEW"));
		viewMenu.add(selectVlanItem = MenuHelper.createMenuItem(actions.selectVlanItem));
		viewMenu.add(refreshVlanItem = MenuHelper.createMenuItem(actions.refreshVlanItem));
        viewMenu.addSeparator();
		viewMenu.add(protocolStatisticsItem = MenuHelper.createMenuItem(actions.protocolStatisticsItem));
        viewMenu.addSeparator();
        viewMenu.add(filterDeviceEventsItem = MenuHelper.createMenuItem(actions.filterObjectEventsItem));
        viewMenu.add(backItem = MenuHelper.createMenuItem(actions.backItem));
        viewMenu.add(forwardItem = MenuHelper.createMenuItem(actions.forwardItem));
        viewMenu.add(upItem = MenuHelper.createMenuItem(actions.upItem));
        viewMenu.add(homeItem = MenuHelper.createMenuItem(actions.homeItem));
        viewMenu.add(selectAsHomeItem = MenuHelper.createMenuItem(actions.setAsHomeItem));
        viewMenu.addSeparator();
		viewMenu.add(showDeviceLocationItem = MenuHelper.createMenuItem(actions.geographicalLocationDisplayItem));
		viewMenu.addSeparator();

        zoomMenu = ZoomMenu.getZoomMenu();
        viewMenu.add(zoomMenu);
        add(viewMenu);

		applicationMenus.add(configMenu = new JMenu("MENU_CONFIGURATION"));
		add(configMenu);

        configMenu.add(monitorItem = MenuHelper.createMenuItem(actions.monitorItem));
		configMenu.add(psmManagerItem = MenuHelper.createMenuItem(actions.psmManagerItem));
		configMenu.add(reportingItem = MenuHelper.createMenuItem(actions.reportingItem));
		configMenu.add(exportToExternalDbItem = MenuHelper.createMenuItem(actions.exportToExternalDbItem));
		configMenu.add(taskSchedulerItem = MenuHelper.createMenuItem(actions.taskSchedulerItem));
        configMenu.add(preferencesItem = MenuHelper.createMenuItem(actions.preferencesItem));
        configMenu.add(localUserPasswordItem = MenuHelper.createMenuItem(actions.localUserPasswordItem));
        configMenu.add(statusConfigItem = MenuHelper.createMenuItem(actions.statusConfigItem));
        configMenu.add(scanRangesItem = MenuHelper.createMenuItem(actions.scanRangesItem));
        configMenu.add(userDefinedPropertiesItem = MenuHelper.createMenuItem(actions.userDefinedPropertiesItem));
        configMenu.add(multiConfigItem = MenuHelper.createMenuItem(actions.multiConfigItem));
        configMenu.addSeparator();
		configMenu.add(showIpMacAddrsItem = MenuHelper.createMenuItem(actions.showIpMacAddrsItem));
        configMenu.addSeparator();
		configMenu.add(reloadItem = MenuHelper.createMenuItem(actions.reloadItem));
		configMenu.add(ipAddrItem = MenuHelper.createMenuItem(actions.ipAddrItem));
		configMenu.add(trapDestItem = MenuHelper.createMenuItem(actions.trapDestItem));

		applicationMenus.add(toolsMenu = new JMenu("MENU_TOOLS"));
		add(toolsMenu);

		toolsMenu.add(dashboardItem = MenuHelper.createMenuItem(actions.dashboardItem));
        toolsMenu.addSeparator();
		toolsMenu.add(webIfItem = MenuHelper.createMenuItem(actions.webIfItem));
		// Both tool items default to visible and can each be turned off by their own
		// ihv.gui.menuitem property.
		webIfItem.setVisible(IndHiVisionMenuBar.checkSystemOverwrite("webIfItem",true));
		toolsMenu.add(hiConfigItem = MenuHelper.createMenuItem(actions.hiConfigItem));
		hiConfigItem.setVisible(IndHiVisionMenuBar.checkSystemOverwrite("hiConfigItem",true));
		toolsMenu.add(cliItem = MenuHelper.createMenuItem(actions.cliItem));

		// On other platforms or OEM instances the field is set to null explicitly, as a final
		// field must be assigned on every path.
		if(OSHelper.isWindows() && IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() ==
				IndHiVisionConstants.OemInstance.IndHiVision)
			toolsMenu.add(hiProvisionItem = MenuHelper.createMenuItem(actions.hiProvisionItem));
		else
			hiProvisionItem = null;

		toolsMenu.add(hivisionItem = MenuHelper.createMenuItem(actions.hivisionItem));

		// Built as a JScrollMenu from the actions menu item, probably so that a long list of
		// actions can scroll.
		actionsMenu = new JScrollMenu(actions.actionsMenuItem);
		toolsMenu.add(actionsMenu);

        toolsMenu.addSeparator();
		toolsMenu.add(snmpBrowserItem = MenuHelper.createMenuItem(actions.snmpBrowserItem));
		toolsMenu.add(pingItem = MenuHelper.createMenuItem(actions.pingItem));
        toolsMenu.addSeparator();
		toolsMenu.add(hidiscoveryItem = MenuHelper.createMenuItem(actions.hidiscoveryItem));
		toolsMenu.add(scanNetworkItem = MenuHelper.createCheckBoxMenuItem(actions.scanNetworkItem));
        toolsMenu.add(demoRingItem = MenuHelper.createMenuItem(actions.demoRingItem));
		toolsMenu.addSeparator();
        toolsMenu.add(calcAvailabilityItem = MenuHelper.createMenuItem(actions.calcAvailabilityItem));

		applicationMenus.add(helpMenu = new JMenu("MENU_HELP"));
        add(helpMenu);

        helpMenu.add(onlineHelpItem = MenuHelper.createMenuItem(actions.onlineHelpItem));
        helpMenu.addSeparator();
        helpMenu.add(tutorialItem = MenuHelper.createMenuItem(actions.tutorialItem));

		// Runs after the tutorial item is added and before the Online submenu, so any extra
		// actions appear between those two.
		addAdditionalActions();

		applicationMenus.add(onlineMenu = MenuHelper.createMenu(actions.onlineMenuItem));
        helpMenu.addSeparator();
		helpMenu.add(onlineMenu);

		onlineMenu.add(onlineRenvazaItem = MenuHelper.createMenuItem(actions.onlineRenvazaItem));
		onlineMenu.add(onlineRenvazaCCItem = MenuHelper.createMenuItem(actions.onlineRenvazaCCItem));
		onlineMenu.add(onlineIndHiVisionItem = MenuHelper.createMenuItem(actions.onlineIndHiVisionItem));
		onlineMenu.add(onlineLicenseItem = MenuHelper.createMenuItem(actions.onlineLicenseItem));

        helpMenu.addSeparator();
		helpMenu.add(kernelInfoItem = MenuHelper.createMenuItem(actions.kernelInfoItem));
		helpMenu.add(aboutItem = MenuHelper.createMenuItem(actions.aboutItem));

		// Called only after every item exists and is placed, so the builder receives the complete
		// bar.
		final MenuBuilder menuBuilder = (MenuBuilder)IndHiVisionConstants.IHV_MENU_BUILDER.get();
		menuBuilder.rebuildMenu(this);

        // Registration with the actions instance comes last, after the flag is set, so the
        // provider only reports state once the bar is complete.
        setNewFromFileMenuSelected(false);
		IndHiVisionGuiActions.instance().addActionStateInfoProvider(this);
    }

	/**
	 * Every call appends a separator and new items to Help, so a call after construction adds the
	 * same actions a second time.
	 */
	public void addAdditionalActions()
	{
		// Help menu ( additional (external) actions )
		IndHiVisionGuiActions.instance().additionalActionsList();
		final List<Action> list = IndHiVisionGuiActions.additionalActionsList;
		// With an empty list neither the separator nor any item is added.
		if (!list.isEmpty())
		{
			helpMenu.addSeparator();
			for (Action action : list)
			{
				final JMenuItem actionItem;
				helpMenu.add(actionItem = MenuHelper.createMenuItem(action));
			}
		}
	}

	/**
	 * Hides whole menus first, then every component of File and Help, including separators and
	 * submenus, and finally shows the four items that stay usable, so the order of these steps
	 * matters.
	 */
	public void makeApplicationMenu()
	{
		editMenu.setVisible(false);
		viewMenu.setVisible(false);
        configMenu.setVisible(false);
        toolsMenu.setVisible(false);

		for (Component item : fileMenu.getMenuComponents()) {
            item.setVisible(false);
        }
		for (Component item : helpMenu.getMenuComponents()) {
            item.setVisible(false);
        }

		connectItem.setVisible(true);
		// Re-applies the system property with default true, so the exit item reappears unless
		// ihv.gui.menuitem.exitItem is set to something other than "true".
		exitItem.setVisible(IndHiVisionMenuBar.checkSystemOverwrite("exitItem", true));
		onlineHelpItem.setVisible(true);
		aboutItem.setVisible(true);
	}

	public JMenu getActionsMenu()
	{
		return actionsMenu;
	}

	public void clearActionsMenu()
	{
		actionsMenu.removeAll();
	}

	/**
	 * Builds the property name by prefixing "ihv.gui.menuitem.", e.g. "webIfItem" becomes
	 * ihv.gui.menuitem.webIfItem; when the property is unset the given default is returned.
	 */
	public static boolean checkSystemOverwrite(String action,boolean defValue)
	{
		String name = "ihv.gui.menuitem." + action;
		String prop = System.getProperty(name);
		if(prop != null)
		{
			// Boolean.parseBoolean gives true only for "true" in any letter case, so a set value
			// such as "yes" yields false rather than the default.
			return Boolean.parseBoolean(prop);
		}
		return defValue;
	}

	/**
	 * Unlike makeRunOnlyMenu, this mode finishes by tidying separators, because hiding whole
	 * groups of items leaves separators next to each other.
	 */
	public void makeAppletMenu()
	{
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
		// In applet mode the exit item is hidden unless the property explicitly enables it.
		exitItem.setVisible(IndHiVisionMenuBar.checkSystemOverwrite("exitItem", false));
		pasteBackgroundItem.setVisible(false);
		selectBackgroundItem.setVisible(false);
		// The default stays true here, so only the property can hide this tool item.
		hiConfigItem.setVisible(IndHiVisionMenuBar.checkSystemOverwrite("hiConfigItem", true));
		hivisionItem.setVisible(false);
		pingItem.setVisible(false);
        onlineRenvazaCCItem.setVisible(false);
		onlineRenvazaItem.setVisible(false);
		onlineIndHiVisionItem.setVisible(false);
		onlineLicenseItem.setVisible(false);
		tutorialItem.setVisible(false);
        dashboardItem.setVisible(false);
		onlineMenu.setVisible(false);

        // In File, for example, export, export events, print and print events are all hidden, so
        // the separator before them is hidden when the next one is reached; exit-stop-kernel and,
        // by default, exit are hidden too, so the final separator is hidden as trailing.
        for(JMenu menu : applicationMenus)
        {
            cleanupSeparators(menu);
        }
	}

    /**
     * Hides separators that are followed by another separator without a visible item in between,
     * as well as a trailing separator.
     */
    private void cleanupSeparators(JMenu menu)
    {
        // Hidden menus are skipped entirely, so their separators keep their current visibility.
        if(!menu.isVisible())
            return;

        Component[] items = menu.getMenuComponents();
        // Holds the last separator seen with no visible item after it yet; hidden items do not
        // reset it.
        Component preSep = null;
        for(Component sep : items)
        {
            // Trace for [A, sep1, B hidden, sep2, C]: sep1 is held, B is hidden so sep1 stays
            // held, sep2 hides sep1 and takes its place, and visible C clears it, leaving one
            // separator.
            if(JSeparator.class.isInstance(sep))
            {
               if(preSep != null)
                   preSep.setVisible(false);
                preSep = sep;
            }
            else
            {
                // Submenus count as items here by their own visibility, so a hidden submenu does
                // not separate two separators.
                if(sep.isVisible())
                    preSep = null;
            }
        }

        // A separator with no visible item after it is hidden as trailing; a leading separator is
        // never hidden, and separators are only ever hidden, never shown again.
        if(preSep != null)
            preSep.setVisible(false);
    }

	public final void licensedModeChanged()
	{
		// For the AfsFinder and IndHiVision OEM instances the license manager is not queried and
		// the item is always hidden.
		if ((IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() != IndHiVisionConstants.OemInstance.AfsFinder) &&
				(IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() != IndHiVisionConstants.OemInstance.IndHiVision))
		{
			// Queries the license manager's status through its CORBA stub, obtained with the ORB
			// from CosNamingHelper.
			final LicenseManagerStatusData lmStatus=
					IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().getCorbaStub(
							CosNamingHelper.getORB()).getStatusData();
			// Visible only when demo days remain and the licensing type is unlicensed or demo; for
			// example, a demo license with 0 days left hides the item.
			unlicensedViewItem.setVisible((lmStatus.demoDaysLeft>0)
						&& ((lmStatus.licensingType==LicensingType.LT_Unlicensed)
						|| (lmStatus.licensingType==LicensingType.LT_Demo)));

			// The text key is chosen before localizeComponent runs, so the translated label
			// matches the current free-mode state.
			unlicensedViewItem.setText(ProjectCache.instance().isFreeMode()
                    ? "MENU_RESTORE_EVALUATION"
                    : "MENU_UNLICENSED_VIEW");

            Translator.instance().localizeComponent(unlicensedViewItem);
		}
		else
		{
			unlicensedViewItem.setVisible(false);
		}
	}

	/**
	 * Only hides items and does not tidy separators; hiProvisionItem, which can also be null, is
	 * not in this array.
	 */
	public void makeRunOnlyMenu()
	{
		Component[] items = {newProjectItem, runWizardItem, newMenu, loadItem, saveItem, saveAsItem, backupIhvItem,
							 restoreIhvItem, exitStopKernelItem, editModeItem, cutItem, pasteItem, pasteLinkItem,
							 deleteItem, renameItem, manageDeviceItem, unmanageDeviceItem, inventoryMenu, drawingMenu,
							 backgroundMenu, propertiesItem, topologyItem, nameDeviceItem, layoutItem,
							 selectAsHomeItem, psmManagerItem, reportingItem, exportToExternalDbItem,
							 taskSchedulerItem, preferencesItem, statusConfigItem, scanRangesItem,
							 userDefinedPropertiesItem, reloadItem, setDefaultIcon, ipAddrItem, trapDestItem,
							 hiConfigItem, snmpBrowserItem, hidiscoveryItem, scanNetworkItem, demoRingItem};

		// backup/restore items only exist for some OEM instances
		for(Component item : items)
			if(item != null)
				item.setVisible(false);
	}

    public void mouseClicked(MouseEvent mouseEvent) {}

	/**
	 * Runs when the pointer enters the background submenu; empty clipboard contents fail the
	 * instanceof test, so the paste item is then disabled.
	 */
	public void mouseEntered(MouseEvent mouseEvent)
    {
        final Object o = Clipboard.getClipboard().getContents();
        pasteBackgroundItem.setEnabled(o instanceof Image);
    }

    public void mouseExited(MouseEvent mouseEvent) {}

    public void mousePressed(MouseEvent mouseEvent) {}

    public void mouseReleased(MouseEvent mouseEvent) {}

    /**
     * Direct a question to the provided MenuBar whether he allows that Objects are deleted.
     *
     * @return true - if it's allowed to delete objects, false - if the delete is not allowed.
     */
    public boolean allowDeleteOfCutObjects(Vector objects)
    {
        // Always allows deletion; the argument is not examined.
        return true;
    }

    /**
     * The flag is written from the File menu's change listener and read while providing action
     * state info, both synchronized on this bar.
     */
    public synchronized boolean isNewFromFileMenuSelected()
    {
        return newFromFileMenuSelected;
    }

    public final synchronized void setNewFromFileMenuSelected(boolean newFromFileMenuSelected)
    {
        this.newFromFileMenuSelected = newFromFileMenuSelected;
    }

    /**
     * Provides whether the file menu is currently selected.
     *
     * @param infos the infos, filled by this provider.
     */
    public void provideActionStateInfo(final ActionStateInfos infos)
    {
        // Reports the current File-menu selection under IS_NEW_FROM_MENU, so action states can
        // depend on whether the File menu is open.
        infos.put(IndHiVisionGuiActionStateInfoConstants.IS_NEW_FROM_MENU, isNewFromFileMenuSelected());
    }

    /**
     * Until this is called the flag stays false; each call adds one more listener.
     */
    public void startListeningFileMenu()
    {
        fileMenu.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // The flag follows both selection and deselection, and it is set before the
                // recalculation so this provider already reports true when the actions query it.
                setNewFromFileMenuSelected(fileMenu.isSelected());

                // recalculate action states
                if (fileMenu.isSelected())
                {
                    // Action states are recalculated only when the File menu opens, not when it
                    // closes.
                    IndHiVisionGuiActions.instance().calcActionStates();
                }
            }
        });
    }
}
