/*
 * Supplies the help framework with the generator's settings: displaying help is handed to
 * HelpSystemHelper, the index file name is fixed, and the names, icon and starter are read from
 * PsmGenOEMConstants each time they are asked for.
 */
package com.renvaza.tools.psm.utils;

import com.renvaza.common.utils.HelpProvider;
import com.renvaza.common.utils.helpsystem.HelpSystemHelper;
import com.renvaza.tools.psm.oem.PsmGenOEMConstants;

import java.awt.Component;

/**
 * Help provider of the PSM generator: help is shown by the help system the generator starts,
 * names and icon come from PsmGenOEMConstants.
 */
public class PsmGenHelpProvider implements HelpProvider {

    private static HelpProvider instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static HelpProvider instance() {
        if (instance == null) {
            instance = new PsmGenHelpProvider();
        }
        return instance;
    }

    @Override
    public void displayHelp(String helpTag, Component rootComp) {
        HelpSystemHelper.instance().displayHelp(helpTag, rootComp);
    }

    @Override
    public String getIconResource() {
        return PsmGenOEMConstants.PROGRAM_TITLE_ICON.getString();
    }

    @Override
    public String getIndexFile() {
        return "PsmGenHelp.hs";
    }

    @Override
    public String getProductnameLower() {
        // Looked up by key in the OEM properties on each call; Properties.getProperty gives null
        // when the key is absent.
        return PsmGenOEMConstants.OEM_PROPERTIES.getProperties().getProperty("OEM_PSMGEN_PRODUCT_NAME_LOWER");
    }

    @Override
    public String getProductName() {
        return PsmGenOEMConstants.PROGRAM_NAME.getString();
    }

    @Override
    public String getStarter() {
        // Read from the same OEM properties as the lower-case product name, so it is null as well
        // when its key is missing.
        return PsmGenOEMConstants.OEM_PROPERTIES.getProperties().getProperty("OEM_HELPSYSTEM_STARTER");
    }
}
