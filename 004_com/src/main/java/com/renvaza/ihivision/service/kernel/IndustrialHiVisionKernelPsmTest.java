/*
 * Starts the PSM test kernel by first initializing the shared constants, then passing the
 * arguments to IndHiVisionKernelPsmTest.main.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;

public class IndustrialHiVisionKernelPsmTest
{
    public static void main(String args[]) throws Exception {
        IndustrialHiVisionInitializer.initConstants();
        IndHiVisionKernelPsmTest.main(args);
    }
}
