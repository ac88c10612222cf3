package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.ImageFileChooser;
import com.renvaza.ihivision.model.UserPrefs;

/**
 * A JFileChooser for the selection of directories and pictures.
 * Uses a user preference value for the last examined directory.
 */
public class IndHiVisionImageFileChooser extends ImageFileChooser {

    /**
     * Stored under the last-icon-directory preference, the same key that getLastDir reads, so the
     * directory persists between choosers.
     */
    @Override
    protected void saveLastDir(final String theDir) {
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_ICON_DIRECTORY_EXAMINED, theDir);
    }


    @Override
    protected String getLastDir() {
        // Reads the value that saveLastDir writes.
        return UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_ICON_DIRECTORY_EXAMINED);
    }
}
