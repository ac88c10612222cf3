/*
 * Static helpers for the domain service. They load the native hardwarekey library at class
 * initialization, build a kernel id and name the cipher algorithm.
 */
package com.renvaza.ihivision.service.domain;

import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.hardwarekey.HardwareAnalyzer;

public class DomainUtilities
{
    static
    {
        try
        {
            LibraryHelper.loadLibrary("hardwarekey"); 
        }
        catch(Exception ex)
        {
            // A failed load is only printed, so class initialization still completes.
            ex.printStackTrace();
        }
    }

    public static String getDomainsKernelId()
    {
         // The id is the hardware key, a "-", then the display version.
         return HardwareAnalyzer.getHardwareKey() + "-" + IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion();
    }

    public static String getEncryptionAlgorithm()
    {
        return "AES";
    }
}
