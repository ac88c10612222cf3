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

import javax.swing.JMenuItem;

/**
 * Builds the actions menu items for the current selection.
 */
public class ActionMenuBuilder implements ActionStateListener {
    /**
     * Every registered context menu gets the same action items as the menu bar.
     */
    private final List<MapEditBaseMenu> listContextMenu = new ArrayList<MapEditBaseMenu>();
    private static ActionMenuBuilder instance = null;

    private final IndHiVisionGuiActions guiActions;

    private final IndHiVisionMenuBar menuBar;

    /**
     * Constructor.
     *
     * @param actions
     *            The global gui actions.
     * @param menuBar
     *            The menu bar.
     */
    public ActionMenuBuilder(final IndHiVisionGuiActions actions, final IndHiVisionMenuBar menuBar) {
        this.guiActions = actions;
        this.menuBar = menuBar;
        // The most recently constructed builder becomes the instance, and instance() returns null
        // until one is constructed.
        instance = this;
        // Registering here means every action state change rebuilds the actions menus.
        actions.addActionStateListener(this);
    }

    /**
     * Singleton accessor.
     *
     * @return The instance
     */
    public static ActionMenuBuilder instance() {
        return instance;
    }

    /**
     * Register context menu.
     *
     * @param contextMenu
     *            The context menu.
     */
    void addContextMenu(final MapEditBaseMenu contextMenu) {
        listContextMenu.add(contextMenu);
    }

    /**
     * Unregister context menu.
     *
     * @param contextMenu
     *            The context menu.
     */
    void removeContextMenu(final MapEditBaseMenu contextMenu) {
        listContextMenu.remove(contextMenu);
    }

    /**
     * Updates all actions depending on the current selection.
     *
     * @param info
     *            The gui action info.
     */
    @Override
    public void processActionStates(final ActionStateInfos info) {
        // The menus and the action list are emptied before the free-mode check, so switching into
        // free mode leaves no stale items.
        final List actionList = guiActions.getActionList();
        // clear menu
        clearActionsMenu();
        // clear list with menu actions
        actionList.clear();
        // check free mode
        if ( ProjectCache.instance().isFreeMode() ) {
            // free mode
            // disable complete menu
            guiActions.enable(guiActions.actionsMenuItem, false);
            // no action menu items required
            return;
        }
        // Zero added actions leaves the actions menu disabled at the end.
        int countAddedActions = 0;
        final int numSelObjects = info.getIntProperty(IndHiVisionGuiActionStateInfoConstants.NUM_SELECTED_OBJECTS);
        final List listSelPropertyTypeIds = info.getListProperty(IndHiVisionGuiActionStateInfoConstants.SELECTION_LIST);
        // get selection capabilities
        SelectionCapabilities selCap = (SelectionCapabilities) info.get(IndHiVisionGuiActionStateInfoConstants.SELECTION_CAPABILITIES);
        // A missing capabilities entry is replaced by a fresh object, so the field checks below
        // need no null guard.
        if ( null == selCap ) {
            selCap = new SelectionCapabilities();
        }

        boolean bDeviceSelected = false;
        boolean bComponentSelected = false;
        boolean bFolderSelected = false;
        boolean bConnectionSelected = false;

        // at the moment we support only one selected object!!!
        if ( ( numSelObjects == 1 ) && ( listSelPropertyTypeIds.size() == 1 ) ) {
            // Selection list entries must be Integer, or this cast throws ClassCastException.
            final int iSelPropertyTypeId = (Integer) listSelPropertyTypeIds.get(0);

            // For a negative id no action is added and the menu ends up disabled.
            if ( iSelPropertyTypeId >= 0 ) {
                String sSelContainerName = "";
                String sSelPsmLabel = "";
                String sSelComponentName = "";

                if ( ProjectCache.instance().getRemoteProject().isProperty(iSelPropertyTypeId) ) {
                    final PropertyTypeInfo propertyTypeInfo = ProjectCache.instance().getRemoteProject().getPropertyTypeInfo(
                                                                                                                             iSelPropertyTypeId);

                    // A null type info leaves the component name and PSM label empty.
                    sSelComponentName = ( propertyTypeInfo == null ) ? "" : propertyTypeInfo.propertyTypeName;

                    // The label is wrapped as ${module:label} and translated, so it can be
                    // compared with the translated PSM of each action.
                    sSelPsmLabel = ( propertyTypeInfo == null )
                                                              ? ""
                                                              : Translator.instance().getTranslation(
                                                                                                     "${" + propertyTypeInfo.psmModuleId + ":"
                                                                                                     + propertyTypeInfo.psmLabel + "}");
                }
                // determine the action type

                if ( ( selCap.numIpDevices >= 1 ) && ( selCap.numIpDevices == numSelObjects )
                        && ( selCap.numOperationalDevices == 1 ) ) {
                    // A device counts only when every selected object is an IP device and exactly
                    // one is operational.
                    bDeviceSelected = true;
                }

                // check IP component selection
                if ( ( selCap.numInIpDevices == 1 ) && ( selCap.numInIpDevices == numSelObjects )
                        && ( selCap.numInOperationalDevices == 1 ) ) {
                    // check if only a Module has been selected
                    if ( !bDeviceSelected ) {
                        // A device selection takes precedence, so the component flag is never set
                        // together with the device flag.
                        bComponentSelected = true;
                    }
                }
                // connections
                if ( selCap.numConnections > 0 ) {
                    // Connections and folders only need a count above zero, and their actions are
                    // not filtered by PSM or component.
                    bConnectionSelected = true;
                }
                // folders
                if ( selCap.numFolders > 0 ) {
                    bFolderSelected = true;
                }

                // get list with potential actions
                final List<ActionConfiguration> listExtAppAction = new ArrayList<ActionConfiguration>();
                // The configured actions are read again on every state change.
                for (final Object element : UserPrefs.getTable(UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE,
                                                               ActionConfiguration.class)) {
                    final ActionConfiguration actionConfigType = (ActionConfiguration) element;
                    listExtAppAction.add(actionConfigType);
                }
                // sort entries depending on name
                Collections.sort(listExtAppAction, new Comparator<ActionConfiguration>() {
                    @Override
                    public int compare(final ActionConfiguration o1, final ActionConfiguration o2) {
                        // Names must not be null, or compareTo throws NullPointerException.
                        // Sorting by name keeps the menu order alphabetical.
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                // iterate the list with action menu items
                for (final ActionConfiguration actionConfig : listExtAppAction) {
                    // The wildcard "*" is checked on the untranslated PSM. Any other PSM is
                    // compared after translation.
                    final String appPsm = Translator.instance().getTranslation(actionConfig.getPsm());

                    // Each entry has one object type, so at most one of the four branches below
                    // adds it.
                    if ( ( actionConfig.getObjectType() == ActionConfiguration.ObjectType.EXTAPP_OBJECT_TYPE_DEVICE )
                            && ( bDeviceSelected ) ) {
                        // we need an action menu item for the device
                        if ( actionConfig.getPsm().equals("*") || appPsm.equals(sSelPsmLabel) ) {
                            createActionsAction(actionConfig);
                            countAddedActions++;
                        }
                    }
                    if ( ( actionConfig.getObjectType() == ActionConfiguration.ObjectType.EXTAPP_OBJECT_TYPE_COMPONENT )
                            && ( bComponentSelected ) ) {
                        // we need an action menu item for the component
                        if ( actionConfig.getPsm().equals("*") || appPsm.equals(sSelPsmLabel) ) {
                            // The component filter is matched against the property type name, and
                            // "*" accepts any component.
                            if ( actionConfig.getComponent().equals("*") || actionConfig.getComponent().equals(sSelComponentName) ) {
                                createActionsAction(actionConfig);
                                countAddedActions++;
                            }
                        }
                    }
                    if ( ( actionConfig.getObjectType() == ActionConfiguration.ObjectType.EXTAPP_OBJECT_TYPE_CONNECTION )
                            && ( bConnectionSelected ) ) {
                        // we need an action menu item for the connection
                        createActionsAction(actionConfig);
                        countAddedActions++;
                    }
                    if ( ( actionConfig.getObjectType() == ActionConfiguration.ObjectType.EXTAPP_OBJECT_TYPE_FOLDER )
                            && ( bFolderSelected ) ) {
                        // we need an action menu item for the folder
                        createActionsAction(actionConfig);
                        countAddedActions++;
                    }
                }
            } // if ( iSelPropertyTypeId >= 0 )
        } // if ( (numSelObjects == 1 ) && (listSelPropertyTypeIds.size () == 1) )

        // enable only, if required
        guiActions.enable(guiActions.actionsMenuItem, countAddedActions > 0);
    }

    /**
     * Create action menu item for the given configuration.
     *
     * @param actionConfig
     *            The configuration.
     */
    private void createActionsAction(final ActionConfiguration actionConfig) {
        // Each call also registers a new action with the global actions, which the action list
        // clearing removes again on the next update.
        final IndHiVisionGuiActions.IHVAction action = guiActions.addActionsAction(actionConfig);
        menuBar.getActionsMenu().add(new JMenuItem(action));
        // A Swing component can have only one parent, so each context menu gets its own JMenuItem
        // wrapping the shared action.
        for (final MapEditBaseMenu menu : listContextMenu) {
            menu.getActionMenu().add(new JMenuItem(action));
        }
    }

    /** Remove all menu items in actions menu. */
    private void clearActionsMenu() {
        // The context menus are cleared together with the menu bar, so they never show actions
        // from an earlier selection.
        menuBar.clearActionsMenu();
        for (final MapEditBaseMenu menu : listContextMenu) {
            menu.clearActionsMenu();
        }

    }
}
