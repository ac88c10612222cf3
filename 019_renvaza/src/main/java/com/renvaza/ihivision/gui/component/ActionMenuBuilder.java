/*
 * Rebuilds the actions menu in the menu bar and in every registered context menu whenever the GUI
 * actions report new action states. The constructor registers the builder as a state listener and
 * publishes it as the static instance. Each processActionStates call first empties the menus and
 * the action list. For a single selected container, it matches the user's saved action
 * configurations, sorted by name, against the selection's kind and translated PSM or component
 * name. Each match becomes one Action that is shown in all menus. The actions menu item is enabled
 * only when at least one entry was added.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.SelectionCapabilities;
import com.renvaza.ihivision.gui.common.ActionStateInfos;
import com.renvaza.ihivision.gui.common.ActionStateListener;
import com.renvaza.ihivision.gui.common.IndHiVisionGuiActionStateInfoConstants;
import com.renvaza.ihivision.model.ActionConfiguration;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.PropertyTypeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * The action menu builder listen to action states and updates the actions gui 
 * menus based on the selection. 
 *
 */
public class ActionMenuBuilder implements ActionStateListener
{         
    private final IndHiVisionGuiActions guiActions;
    private final IndHiVisionMenuBar menuBar;
    private final List<MapEditBaseMenu> listContextMenu = new ArrayList<MapEditBaseMenu>();
    /**
     * Holds the most recently constructed builder; instance() returns null until one has been
     * constructed.
     */
    private static ActionMenuBuilder instance = null;  
    
    /**
     * Creates actions gui menu builder.
     * 
     * @param guiActions Gui actions.
     * @param menuBar Menu bar.
     */
    public ActionMenuBuilder(IndHiVisionGuiActions guiActions, IndHiVisionMenuBar menuBar)
    {
        this.guiActions = guiActions;
        this.menuBar = menuBar;  
        // The instance is published before listener registration, so instance() is already set if
        // registration immediately delivers a state update.
        instance = this;
        this.guiActions.addActionStateListener(this);
    }
    
    /**
     * Gets the action menu builder instance.
     *  
     * @return The action menu builder instance.
     */
    public static ActionMenuBuilder instance()
    {
        return instance;
    }
    
    /**
     * Add the context menu which is related the action to the 
     * builder to create the submenu entries. 
     * 
     * @param contextMenu The context menu.
     */
    void addContextMenu(MapEditBaseMenu contextMenu)
    {
        // Registered menus receive entries only from later createActionsAction calls; existing
        // entries are not copied into a newly added menu.
        listContextMenu.add(contextMenu);
    }
    
    /**
     * Removes the context menu from the menu list. 
     * 
     * @param contextMenu The context menu.
     */
    void removeContextMenu(MapEditBaseMenu contextMenu)
    {
        listContextMenu.remove(contextMenu);
    }
    
    public void processActionStates( ActionStateInfos stateInfos)
    {
        List<IndHiVisionGuiActions.IHVAction> actionList = guiActions.getActionList();
        // Clearing the menus and the action list first means each call starts from nothing, so
        // entries from the previous selection never accumulate.
        clearActionsMenu();
        actionList.clear();
           
        // In free mode the method stops right after clearing, so the menus stay empty and the
        // actions menu item is disabled.
        if (ProjectCache.instance().isFreeMode())
        {
            guiActions.enable(guiActions.actionsMenuItem, false);
            return;
        }
        int numEntries = 0;
        int numSelectedObjects = stateInfos.getIntProperty(IndHiVisionGuiActionStateInfoConstants.NUM_SELECTED_OBJECTS);
        List selGuiContainers = stateInfos.getListProperty(IndHiVisionGuiActionStateInfoConstants.SELECTION_LIST);
        
        SelectionCapabilities sc = (SelectionCapabilities)stateInfos.get(IndHiVisionGuiActionStateInfoConstants.SELECTION_CAPABILITIES);
        // A default capabilities object stands in when none was supplied, so the counts below can
        // be read without a null check.
        if (sc == null)
        {
        	sc = new SelectionCapabilities();
        }
        // Anything other than exactly one selected object leaves numEntries at 0, which disables
        // the menu item at the end.
        if (numSelectedObjects == 1 && selGuiContainers.size() == 1)
        {
            int guiContainerId = (Integer)selGuiContainers.get(0);
            // Negative container ids add no entries.
            if (guiContainerId >= 0)     
            {
                String psm = "";
                String component = "";
                String moduleId = "";
                // PSM and component names are filled only for property containers; for other
                // containers they stay empty, and "*" configurations still match.
                if (ProjectCache.instance().getRemoteProject().isProperty(guiContainerId))
                {
                    PropertyTypeInfo pti = ProjectCache.instance().getRemoteProject().getPropertyTypeInfo(guiContainerId);
                    // The translation key has the form "${module:label}", built from the property
                    // type's PSM module id and label.
                    psm = (pti == null) ? "" : Translator.instance().getTranslation("${" + pti.psmModuleId + ":" + pti.psmLabel + "}");
                    component = (pti == null) ? "" : pti.propertyTypeName;
                }
                // For example, one selected object with numIpDevices 1 and numOperationalDevices 1
                // gives isDevice true; selecting two devices gives false.
                boolean isDevice = sc.numIpDevices >= 1 && sc.numIpDevices == numSelectedObjects && sc.numOperationalDevices == 1;
                // The !isDevice term keeps a device selection from also matching component
                // configurations.
                boolean isInDevice = sc.numInIpDevices == 1 && sc.numInIpDevices == numSelectedObjects && sc.numInOperationalDevices == 1 && !isDevice;
                boolean isConnection = sc.numConnections > 0;
                boolean isFolder = sc.numFolders > 0;
                List<ActionConfiguration> actionConfigurationList = new ArrayList<ActionConfiguration>();
                for( Object object : UserPrefs.getTable(UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE,
                                                        ActionConfiguration.class) )
                {
                    actionConfigurationList.add((ActionConfiguration)object);
                }
                // Sorting by name gives the menus alphabetical order, because entries are appended
                // in loop order.
                Collections.sort(actionConfigurationList, new Comparator<ActionConfiguration>()
                {
                    @Override
                    public int compare(ActionConfiguration first, ActionConfiguration second)
                    {
                        return first.getName().compareTo(second.getName());
                    }
                });
                // Each configuration adds at most one entry, because the four branches test
                // different object types.
                for (ActionConfiguration ac : actionConfigurationList)
                {
                    String psmName = Translator.instance().getTranslation(ac.getPsm());
                    
                    // A PSM of "*" matches any selection; otherwise the configuration's translated
                    // PSM must equal the selection's translated PSM.
                    if (ac.getObjectType() == ActionConfiguration.ObjectType.EXTAPP_OBJECT_TYPE_DEVICE && isDevice && (ac.getPsm().equals("*") || psmName.equals(psm)))
                    {
                        createActionsAction(ac);
                        numEntries++;
                    }
                    if (ac.getObjectType() == ActionConfiguration.ObjectType.EXTAPP_OBJECT_TYPE_COMPONENT && isInDevice && (ac.getPsm().equals("*") || psmName.equals(psm)) && (ac.getComponent().equals("*") || ac.getComponent().equals(component)))
                    {
                        createActionsAction(ac);
                        numEntries++;
                    }
                    if (ac.getObjectType() == ActionConfiguration.ObjectType.EXTAPP_OBJECT_TYPE_CONNECTION && isConnection)
                    {
                        createActionsAction(ac);
                        numEntries++;
                    }
                    if (ac.getObjectType() == ActionConfiguration.ObjectType.EXTAPP_OBJECT_TYPE_FOLDER && isFolder)
                    {
                        createActionsAction(ac);
                        numEntries++;
                    }
                }
            }
        }
        // The item is enabled only if the loop added at least one entry.
        guiActions.enable(guiActions.actionsMenuItem, (numEntries > 0));
    }
    
    private void createActionsAction(ActionConfiguration actionConfig)
    {
        // One Action backs the menu-bar item and every context-menu item, so its enabled state and
        // text are shared by all of them.
        Action a = guiActions.addActionsAction(actionConfig);
        menuBar.getActionsMenu().add(new JMenuItem(a));
    
        for (MapEditBaseMenu contextMenu : listContextMenu)
        {
            contextMenu.getActionMenu().add(new JMenuItem(a));
        }
    }
    
    private void clearActionsMenu()
    {
        menuBar.clearActionsMenu();
        for (MapEditBaseMenu contextMenu : listContextMenu)
        {
            contextMenu.clearActionsMenu();
        }
    }
}
