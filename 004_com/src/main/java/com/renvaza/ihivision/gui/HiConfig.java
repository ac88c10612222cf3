package com.renvaza.ihivision.gui;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.utils.remotewindow.WebIfAppletCorba;

/**
 * Run HiConfig WebIf in its own process
 *
 */
public class HiConfig
{
    public static void main(String[] args)
    {
        /*
         * initialize the constants before starting the web interface
         */
        IndustrialHiVisionInitializer.initConstants();

        // Constants are initialized first, and the arguments are passed to the web interface
        // unchanged.
        WebIfAppletCorba.main(args);
    }
}
