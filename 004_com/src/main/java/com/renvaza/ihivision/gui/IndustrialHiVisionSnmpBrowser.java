/*
 * Entry point that initializes the shared constants first, then hands the unchanged arguments to
 * SnmpBrowserCorba.main.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.utils.remotewindow.SnmpBrowserCorba;

public class IndustrialHiVisionSnmpBrowser {
    public static void main(String[] args) throws Exception {
    	IndustrialHiVisionInitializer.initConstants();
    	SnmpBrowserCorba.main(args);
    }
}
