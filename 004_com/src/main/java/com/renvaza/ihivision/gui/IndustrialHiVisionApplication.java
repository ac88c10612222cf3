/*
 * Entry point that initializes the shared constants, then passes the arguments unchanged to
 * IndHiVisionApplication.main.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;

public class IndustrialHiVisionApplication {
    public static void main(String[] args) {
        IndustrialHiVisionInitializer.initConstants();
        IndHiVisionApplication.main(args);
    }

}
