/*
 * Supplies an output-stream window whose icon is the current icon theme's forbidden image, scaled
 * to 20 by 20 pixels.
 */
package com.renvaza.ihivision.gui.common;

import com.renvaza.common.components.outputstream.DefaultOutputStreamWindow;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class OutputStreamWindow extends DefaultOutputStreamWindow {

    /**
     * @param title the title of the window
     */
    public OutputStreamWindow(String title) {
        super(title);
    }

    protected Icon getIcon() {
        // The theme value is put directly in front of the relative image path, with no separator
        // added.
        String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
        Image img = Iconkit.instance().getImageScaled(iconTheme +
                "general/forbidden.png", 20, 20);
        return new ImageIcon(img);
    }
}
