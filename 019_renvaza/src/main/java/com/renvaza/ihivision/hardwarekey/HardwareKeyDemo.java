/*
 * Loads the native hardwarekey library, then prints the collected hardware data and its encoded
 * key. It also prints whether the key passes the checksum test and matches this machine, the CPU
 * count and the virtual-environment result.
 */
package com.renvaza.ihivision.hardwarekey;

import com.renvaza.common.utils.LibraryHelper;

import java.io.IOException;

public class HardwareKeyDemo {
    
    public static void main(String[] args) throws IOException {
        LibraryHelper.loadLibrary("hardwarekey");
        HardwareData data = HardwareAnalyzer.getHardwareKeyData();
        System.out.println(data);

        String key = HardwareAnalyzer.getHardwareKey();
        System.out.println();
        System.out.println("Key:" + key);

        System.out.println("isValidHardwareKey: " + HardwareKeyCoder.isHardwareKey(key));
        System.out.println("matchesHardware: " + HardwareValidator.isHardwareKeyValid(key));

        // Throws if the cpu field lacks a Cpus entry.
        System.out.println("Number of CPUs: "+data.getNumCpus());
        
        boolean virtualEnvironment = DetectVirtualEnvironment.isVirtualEnvironment(data);
        System.out.println("Virtual Environment test: "+virtualEnvironment);
    }
}
