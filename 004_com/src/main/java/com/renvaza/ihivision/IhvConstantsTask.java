package com.renvaza.ihivision;

/**
 * Adds nothing but the static initializer, so the constants are set as soon as this class loads.
 */
public class IhvConstantsTask extends IndHiVisionConstantsTask
{
    // Constants must be initialized before any other constants are referenced.
    static
    {
        IndustrialHiVisionInitializer.initConstants();
    }
}
