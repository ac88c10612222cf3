package com.renvaza.ihivision.gui;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;

public class IndustrialHiVisionApplet extends IndHiVisionApplet
{
    // Constants must be initialized before any other constants are referenced.
    static
    {
        IndustrialHiVisionInitializer.initConstants();
        // Runs after initConstants, so it sees constants that are already set and frozen.
        postInitConstants();
    }

}
