/*
 * Makes the image file chooser remember its last opened directory by storing it in UserPrefs under
 * PROPERTY_LAST_ICON_DIRECTORY_EXAMINED, so the directory is kept in the user preferences rather
 * than in the chooser.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.ImageFileChooser;
import com.renvaza.ihivision.model.UserPrefs;

public class IndHiVisionImageFileChooser extends ImageFileChooser {
    @Override
    protected void saveLastDir(String path) {
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_ICON_DIRECTORY_EXAMINED, path);
    }

    @Override
    protected String getLastDir() {
        return UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_ICON_DIRECTORY_EXAMINED);
    }
}
