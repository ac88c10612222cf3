/*
 * Builds Swing menu items and gives each a 16x16 icon. addMenuItem creates a plain or check-box
 * item, attaches the listener, adds it to a JMenu or JPopupMenu, and then calls setIcon. setIcon
 * builds the image path from the user's icon-theme preference plus the icon name.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Image;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Utility class for menu functions.
 *
 */
public class MenuTools
{
    public static JMenuItem addMenuItem(Object menu, String text, String icon, ActionListener listener) {
        return addMenuItem(menu, text, icon, listener, false);
    }

    /**
     * If menu is neither a JMenu nor a JPopupMenu, the item is not attached anywhere but is still
     * returned with its listener and icon.
     */
    public static JMenuItem addMenuItem(Object menu, String text, String icon, ActionListener listener, boolean checkable) {
        JMenuItem it = null;
        if (checkable) {
            it = new JCheckBoxMenuItem(text);
        } else {
            it = new JMenuItem(text);
        }
        it.addActionListener(listener);
        if (menu instanceof JMenu)
            ((JMenu) menu).add(it);
        if (menu instanceof JPopupMenu)
            ((JPopupMenu) menu).add(it);

        setIcon(it, icon);
        return it;
    }

    public static void setIcon(JMenuItem it, String icon) {
        // On macOS the item keeps no icon.
        if (OSHelper.isMacOs())
            return;
        String itheme = "/com/renvaza/ihivision/data/icons/standard/";
        try {
            // A NullPointerException while reading the preference leaves the standard theme folder
            // as the prefix.
            itheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
        } catch (NullPointerException npe) {}
        String ic = "";
        if (icon != null) {
            // For example, icon "menu/open" yields the theme prefix followed by "menu/open.png".
            ic = itheme + icon + ".png";
        } else {
            // A null icon name loads menu/empty.png from the same theme.
            ic = itheme + "menu/empty.png";
        }
        Image img = Iconkit.instance().getImageScaled(ic, 16, 16);
        it.setIcon(new ImageIcon(img));
    }
}
