/*
 * Supplies the help system with this product's settings. Help display goes to the shared
 * remote-window help helper. Title and icon come from product constants, and the starter and
 * lowercase product name come from the OEM properties. One instance is created lazily and reused.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.HelpProvider;
import com.renvaza.common.utils.helpsystem.HelpSystemRemoteWindowHelper;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.awt.Component;

public class IhvHelpProvider implements HelpProvider {

    /**
     * Holds the single instance once instance() has run and stays null until then.
     */
    private static HelpProvider instance;


    /**
     * @return The singleton instance of this class
     */
    public static HelpProvider instance() {

        // Created on the first call and returned unchanged on later calls.
        if ( instance == null )
            instance = new IhvHelpProvider();

        return instance;
    }


    @Override
    public void displayHelp(final String theHelpTag, final Component theComponent) {
        HelpSystemRemoteWindowHelper.instance().displayHelp(theHelpTag, theComponent);
    }


    @Override
    public String getIconResource() {
        return IndHiVisionConstants.IHV_PRG_ICON.getString();
    }


    @Override
    public String getIndexFile() {
        return "MainHelp.hs";
    }


    @Override
    public String getProductnameLower() {
        // Properties.getProperty returns null when the OEM properties lack this key, and that null
        // is passed on to the caller.
        return IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_LOWER");
    }


    @Override
    public String getProductName() {
        return IndHiVisionConstants.IHV_PRODUCT.getString();
    }


    @Override
    public String getStarter() {
        // As with the product name, a missing OEM key yields null.
        return IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_HELPSYSTEM_STARTER");
    }
}
