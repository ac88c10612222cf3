/*
 * Starts the kernel by first initializing the shared constants, then passing the arguments to
 * IndHiVisionKernel.main.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;

public class IndustrialHiVisionKernel
{
    public static void main(String args[]) throws Exception {
        IndustrialHiVisionInitializer.initConstants();
        IndHiVisionKernel.main(args);
    }
}
