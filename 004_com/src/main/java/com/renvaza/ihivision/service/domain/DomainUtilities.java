/*
 * Helpers for domain communication; loading the "hardwarekey" native library is attempted once
 * when the class loads, and a failure is only printed.
 */
package com.renvaza.ihivision.service.domain;

import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.hardwarekey.HardwareAnalyzer;

public class DomainUtilities {
    
    static {
        try {
            LibraryHelper.loadLibrary("hardwarekey");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDomainsKernelId() {
        // The id is the hardware key, a "-", then the display version of the IHV release.
        return HardwareAnalyzer.generateKey() + "-" + IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion();
    }

    public static String getEncryptionAlgorithm(){
        // The algorithm name that DomainCommunicationDataPacker passes to Encryption.
        return "AES";
    }
}
