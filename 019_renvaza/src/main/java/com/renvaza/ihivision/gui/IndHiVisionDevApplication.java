/*
 * Starts the regular application for development with fixed arguments, which replace any given
 * ones, and with the license splash screen disabled.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;

public class IndHiVisionDevApplication extends IndHiVisionApplication {

	public static void main(String[] args) {
		args = new String[] { "-ignoremaster", "-nodbwarning" };
		System.setProperty("ihv.gui.disableLicenseSplashScreen", "true");
		IndustrialHiVisionInitializer.initConstants();
		IndHiVisionApplication.main(args);
	}

}
