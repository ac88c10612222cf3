package com.renvaza.ihivision.gui;

import com.renvaza.common.components.ToolButton;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.RegistryHelper;
import com.renvaza.ihivision.gui.component.IndHiVisionMenuBar;
import com.renvaza.ihivision.gui.component.IndHiVisionToolBar;
import com.renvaza.ihivision.gui.component.MapEditBaseMenu;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Zeit Menues nach bestimmten Regeln auf
 *
 * @see IndHiVisionPanel
 * @see IndHiVisionMenuBar
 * @see IndHiVisionToolBar
 */
public class MenuBuilder {

    /**
     * Generiere Menu nach Regeln auf
     *
     * @param bar IndHiVisionMenuBar
     */
    public void rebuildMenu(IndHiVisionMenuBar bar) {

        // Blacklisted items are removed from every menu and submenu, then the separators left
        // behind are collapsed. Loops run backwards so that removals do not shift indices still to
        // be visited.
        for (Action key : getMenuBlackList()) {

            for (int menuIndex = bar.getComponentCount() - 1; menuIndex >= 0; menuIndex--) {
                Component menu = bar.getComponent(menuIndex);

                if (menu instanceof JMenu) {
                    removeMenuItem((JMenu) menu, key);
                }
            }

        }

        for (int menuIndex = bar.getComponentCount() - 1; menuIndex >= 0; menuIndex--) {
            Component menu = bar.getComponent(menuIndex);
            if (menu instanceof JMenu) {
                removeDoubleSeparators((JMenu) menu);
            }
        }
    }

    /**
     * Generiere PopupMenu nach Regeln auf
     *
     * @param menu MapEditBaseMenu
     */
    public void rebuildPopupMenu(MapEditBaseMenu menu) {
        for (Action key : getMenuBlackList()) {

            // Items directly in the popup are checked as well as submenus. Separators are
            // collapsed only inside submenus, not in the popup itself.
            for (int menuIndex = menu.getComponentCount() - 1; menuIndex >= 0; menuIndex--) {
                Component thisMenuItem = menu.getComponent(menuIndex);
                if (thisMenuItem instanceof JMenu) {
                    removeMenuItem((JMenu) thisMenuItem, key);
                }

                // A JMenu is also a JMenuItem, so a submenu whose own action is blacklisted is
                // removed after its contents are cleaned.
                if (thisMenuItem instanceof JMenuItem) {
                    if (((JMenuItem) thisMenuItem).getAction() == key) {
                        menu.remove((JMenuItem) thisMenuItem);
                    }
                }
            }
        }
        for (int menuIndex = menu.getComponentCount() - 1; menuIndex >= 0; menuIndex--) {
            Component thisMenuItem = menu.getComponent(menuIndex);
            if (thisMenuItem instanceof JMenu) {
                removeDoubleSeparators((JMenu) thisMenuItem);
            }
        }
    }


    /**
     * Erzeugt die ToolBar nach festgelegten Regelnneu
     *
     * @param bar des Hauptmenues IndHiVisionMenuBar
     */
    public void rebuildToolbar(IndHiVisionToolBar bar) {

        for (Action key : getMenuBlackList()) {
            // Only ToolButtons are compared, by Action identity. Other toolbar components stay.
            for (int i = bar.getComponentCount() - 1; i >= 0; i--) {
                Component button = bar.getComponent(i);

                if (button instanceof ToolButton) {
                    if (((ToolButton) button).getAction() == key) {
                        bar.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Prueft ob Action in Blacklist ist
     *
     * @param action die zu testende Action
     * @return boolean
     */
    public boolean actionIsInBlacklist(Action action) {
        // The blacklist is rebuilt on each call, so the OS, registry and file checks run every
        // time.
        return getMenuBlackList().contains(action);
    }

    /**
     * Sucht im uebergebenem JMenu nach doppelten Seperator und Loescht diese
     *
     * @param menu menu
     */
    private void removeDoubleSeparators(JMenu menu) {

        // Scanning backwards, a separator directly before another separator is removed, so each
        // run keeps one. For example A,S,S,S,B becomes A,S,B. A single leading or trailing
        // separator stays.
        boolean isSecondOne = false;

        for (int i = menu.getMenuComponentCount() - 1; i >= 0; i--) {
            Component item = menu.getMenuComponent(i);
            if (item instanceof JSeparator) {
                if (isSecondOne) {
                    menu.remove(item);
                } else {
                    isSecondOne = true;
                }
            } else {
                isSecondOne = false;
            }
        }
    }

    /**
     * Durchsucht JMenu rekursiv nach JMenuItems mit der Action und entfernt diese
     *
     * @param menu   das zu untersuchende Menue
     * @param action der zu finden Action
     */
    private void removeMenuItem(JMenu menu, Action action) {

        for (int i = menu.getMenuComponentCount() - 1; i >= 0; i--) {
            Component thisMenuItem = menu.getMenuComponent(i);

            if (thisMenuItem instanceof JMenu) {
                removeMenuItem((JMenu) thisMenuItem, action);
            }
            if (thisMenuItem instanceof JMenuItem) {
                // Compared by reference: only the same Action instance matches.
                if (((JMenuItem) thisMenuItem).getAction() == action) {
                    menu.remove((JMenuItem) thisMenuItem);
                }
            }
        }
    }

    /**
     * Blacklist mit Menue-Eintr\u00e4gen, die daktiviert werden sollen
     *
     * @return List Liste mit Menueintraegen
     */
    protected List<Action> getMenuBlackList() {

        List<Action> returnValue = new ArrayList<Action>();

        // hivisionItem is blacklisted on Windows when the registry has no HiVision path, and on
        // Linux when /opt/HiVision/ is missing or unreadable. On any other OS the list is empty
        // and nothing is removed.
        if (OSHelper.isWindows() && RegistryHelper.getLatestHiVisionPath() == null) {
            returnValue.add(IndHiVisionGuiActions.instance().hivisionItem);
        } else if (OSHelper.isLinux()) {
            File file = new File("/opt/HiVision/");
            if (!file.exists() || !file.canRead()) {
                returnValue.add(IndHiVisionGuiActions.instance().hivisionItem);
            }
        }

        return returnValue;
    }

}
