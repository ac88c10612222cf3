package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.ImageFileChooser;
import com.renvaza.ihivision.model.UserPrefs;

/**
 * Image file chooser that keeps the last examined icon directory in the user preferences
 */
public class IndHiVisionImageFileChooser extends ImageFileChooser {
    
    /**
     * Stored under the same preference key that getLastDir reads, so the directory carries over
     * between chooser instances.
     */
    protected void saveLastDir(String lastDir) {
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_ICON_DIRECTORY_EXAMINED, lastDir);
    }
    
    protected String getLastDir() {
        return UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_ICON_DIRECTORY_EXAMINED);
    }

}
