/*
 * Supplies the help system's settings for this program through a shared instance. displayHelp
 * forwards requests to HelpSystemRemoteWindowHelper, and the other methods read the icon, product
 * names, index file and starter from IndHiVisionConstants and its OEM properties.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.HelpProvider;
import com.renvaza.common.utils.helpsystem.HelpSystemRemoteWindowHelper;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.awt.Component;

public class IhvHelpProvider implements HelpProvider {

    private static HelpProvider instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static HelpProvider instance() {
        if (instance == null) {
            instance = new IhvHelpProvider();
        }
        return instance;
    }

    public void displayHelp(String helpTag, Component owner) {
        HelpSystemRemoteWindowHelper.instance().displayHelp(helpTag, owner);
    }

    public String getIconResource() {
        return IndHiVisionConstants.IHV_PRG_ICON.getString();
    }

    public String getIndexFile() {
        return "MainHelp.hs";
    }

    public String getProductnameLower() {
        // Properties.getProperty returns null when the key is absent, and so does the starter
        // lookup below.
        return IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_LOWER");
    }

    public String getProductName() {
        return IndHiVisionConstants.IHV_PRODUCT.getString();
    }

    public String getStarter() {
        return IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_HELPSYSTEM_STARTER");
    }
}
