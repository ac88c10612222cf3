/*
 * Builds menu items, check-box items and menus from an Action. On macOS it clears the icon the
 * Action supplied, so those entries show text only. Other platforms keep the icon.
 */
package com.renvaza.common.utils;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Creates menu entries; on macOS the icons are removed<br>
 */
public class MenuHelper {

    public static JMenuItem createMenuItem(Action action) {
        JMenuItem item = new JMenuItem(action);
        if (OSHelper.isMacOs()) {
            // Clearing after construction overrides the icon copied from the Action.
            item.setIcon(null);
        }
        return item;
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem(Action action) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
        if (OSHelper.isMacOs()) {
            item.setIcon(null);
        }
        return item;
    }

    public static JMenu createMenu(Action action) {
        JMenu menu = new JMenu(action);
        if (OSHelper.isMacOs()) {
            menu.setIcon(null);
        }
        return menu;
    }

}
