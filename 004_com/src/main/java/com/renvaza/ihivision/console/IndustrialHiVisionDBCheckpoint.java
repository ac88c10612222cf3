package com.renvaza.ihivision.console;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.utils.LocalKernelControl;

/**
 * Little Java Class to perform a database checkpoint of the local kernel as a
 * single process
 *
 */
public class IndustrialHiVisionDBCheckpoint
{

    public static void main(String[] args)
    {
        // Constants must be set up before the local kernel is contacted.
        IndustrialHiVisionInitializer.initConstants();
        // From here on, anything written to stderr never reaches the console.
        System.err.close();

        LocalKernelControl.performDBCheckpoint();
    }

}
