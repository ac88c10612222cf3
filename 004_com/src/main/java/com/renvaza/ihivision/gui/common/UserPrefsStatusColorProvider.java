/*
 * Supplies status colors from the user preferences by indexing the foreground and background key
 * arrays with the status; a status outside those arrays throws ArrayIndexOutOfBoundsException.
 */
package com.renvaza.ihivision.gui.common;

import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;

public class UserPrefsStatusColorProvider implements StatusColorProvider {

    /** {@inheritDoc} */
    @Override
    public Color getForeground(int status) {
        return UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[status]);
    }

    /** {@inheritDoc} */
    @Override
    public Color getBackground(int status) {
        return UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[status]);
    }

}
