package com.renvaza.ihivision.console;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.utils.LocalKernelControl;

/**
 * Little Java Class to run the local kernel readiness check as a single process;
 * prints and exits with 0 if the kernel is ready, 1 otherwise
 *
 */
public class IndustrialHiVisionCheckLocalKernelReady
{

    public static void main(String[] args)
    {
        IndustrialHiVisionInitializer.initConstants();
        // With stderr closed, the console receives only the result digit; callers read stdout or
        // the exit code.
        System.err.close();

        // The process prints 0 and exits with 0 when the kernel is ready, and uses 1 in every
        // other case.
        int rc = LocalKernelControl.isLocalKernelReady() ? 0 : 1;
        System.out.println(rc);
        System.exit(rc);
    }

}
