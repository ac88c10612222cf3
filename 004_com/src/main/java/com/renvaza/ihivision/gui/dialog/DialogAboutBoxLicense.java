/*
 * Supplies the license tab for the About dialog and decides whether that tab is offered at all.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.utils.CosNamingHelper;

/**
 * Creates the tab for license-infos in the about-dialog.
 */
public class DialogAboutBoxLicense {
    public HPanel getLicensePanel(IhvDialogContext ihvDialogContext) {
        // A new DialogPrefsLicense is built on each call, with all its table buttons hidden.
        DialogPrefsLicense project = new DialogPrefsLicense(ihvDialogContext);
        project.setAllTableButtonsVisible(false);
        return project;
    }

    /**
     * Currently does nothing.
     */
    public void retrieveLicenseData() {
    }

    public static boolean isDisplayable() {
        // The tab is displayable only when the license manager lookup and its test() call finish
        // without throwing; any Exception maps to false.
        try {
            IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().a(
                    CosNamingHelper.getORB()).test();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
