/*
 * Starts the database checker by first initializing the shared constants, then passing the
 * arguments to IndHiVisionKernelDbChecker.main.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;

public class IndustrialHiVisionKernelDbChecker
{
    public static void main(String args[]) throws Exception {
        IndustrialHiVisionInitializer.initConstants();
        IndHiVisionKernelDbChecker.main(args);
    }
}
