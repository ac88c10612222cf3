/*
 * Builds Swing menu items and gives them 16x16 icons from the icon theme folder stored in user
 * preferences. addMenuItem creates a plain or check-box item, attaches the listener and adds the
 * item to its parent when that parent is a JMenu or JPopupMenu. It then sets the icon through
 * setIcon. On macOS setIcon returns at once, so items there get no icon.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Some helping functions for building menu items with icons.
 * 
 */
public class MenuTools {

    /**
     * Shorthand for a plain, non-check-box item.
     */
    public static JMenuItem addMenuItem(Object parent, String menuText,
            String iconName, ActionListener listener) {
        return addMenuItem(parent, menuText, iconName, listener, false);
    }

    public static JMenuItem addMenuItem(Object parent, String menuText,
            String iconName, ActionListener listener, boolean checkbox) {
        JMenuItem menuItem = null;

        if (checkbox) {
            menuItem = new JCheckBoxMenuItem(menuText);
        } else {
            menuItem = new JMenuItem(menuText);
        }

        menuItem.addActionListener(listener);

        // A parent of any other type, or null, receives nothing, but the item is still built and
        // returned, so the caller can place it itself.
        if (parent instanceof JMenu) {
            ((JMenu) parent).add(menuItem);
        }
        if (parent instanceof JPopupMenu) {
            ((JPopupMenu) parent).add(menuItem);
        }

        setIcon(menuItem, iconName);

        return menuItem;
    }

    public static void setIcon(final JMenuItem menuItem, final String iconName) {
        if (OSHelper.isMacOs()) {
            return;
        }

        // Kept as the theme path only when reading the preference throws NullPointerException.
        String iconThemePath = "/com/renvaza/ihivision/data/icons/standard/";
        try {
            iconThemePath = UserPrefs.instance().getStringProperty(
                    UserPrefs.PROPERTY_ICONTHEME);
        } catch (NullPointerException e) {
            ; // use default
        }

        // With the default theme, "menu/save" resolves to
        // "/com/renvaza/ihivision/data/icons/standard/menu/save.png". A null name yields the
        // empty placeholder, so every item still gets a 16x16 icon.
        String iconPath = "";
        if (iconName != null) {
            iconPath = iconThemePath + iconName + ".png";
        } else {
            iconPath = iconThemePath + "menu/empty.png";
        }

        // The image is always scaled to 16x16, whatever the size of the source file.
        BufferedImage buffImg = Iconkit.instance().getImageScaled(iconPath, 16,
                16);
        menuItem.setIcon(new ImageIcon(buffImg));
    }
}
