package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.utils.CosNamingHelper;

/**
 * Initial model of the License Dialog.
 */
public class DialogAboutBoxLicense {

    /**
     * Create a new Dialog Panel for the License tab.
     *
     * @param context the Ihv Dialog Context.
     * @return the License Panel.
     */
    public HPanel getLicensePanel(IhvDialogContext context) {
        DialogPrefsLicense licensePrefsPanel = new DialogPrefsLicense(context);
        licensePrefsPanel.setAllTableButtonsVisible(false);
        return licensePrefsPanel;
    }

    /** Retrieves the license data; nothing to do in this implementation. */
    public void retrieveLicenseData() {
    }

    /**
     * Tests whether the license manager can be reached.
     *
     * @return true if the License tab can be displayed.
     */
    public static boolean isDisplayable() {
        // Any exception, from the lookup or from the test call, counts as unreachable and hides
        // the License tab.
        boolean ret = true;

        try {
            IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().getCorbaStub(CosNamingHelper.getORB()).test();
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }
}
