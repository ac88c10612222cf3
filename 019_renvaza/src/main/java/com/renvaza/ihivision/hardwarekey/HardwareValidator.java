package com.renvaza.ihivision.hardwarekey;

import com.renvaza.ihivision.hardwarekey.HardwareData.FieldID;

import java.util.List;

public class HardwareValidator {

    /**
     * Compare a hardware key against the hardware that is found on the current
     * machine.
     */
    public static boolean isHardwareKeyValid(String hardwareKey) {
        // This format check guarantees the minimum length that the substring offsets below rely
        // on.
        if (!HardwareKeyCoder.isHardwareKey(hardwareKey)) {
            return false;
        }

        HardwareValidation validation = validateHardwareKey(hardwareKey);
        return isValid(validation);
    }

    static class HardwareValidation {

        HardwareValidation(int matchingNetworkAdapters, int differences) {
            this.matchingNetworkAdapters = matchingNetworkAdapters;
            this.differences = differences;
        }
        int matchingNetworkAdapters;
        int differences;
    }

    /**
     * A key with zero adapters, or none matching, is always rejected. Otherwise at most 5 of the 7
     * non-network hashes may differ, so at least 2 must match.
     */
    static boolean isValid(HardwareValidation validation) {
        // Abort immediately if the card registered are not installed on the current computer
        if (validation.matchingNetworkAdapters == 0) {
            return false;
        }

        // At most HARDWARE_TOLERANCE non-Adapter components are allowed to be different
        return (validation.differences <= HARDWARE_TOLERANCE);
    }
    
    final static int HARDWARE_TOLERANCE = 5;

    static HardwareValidation validateHardwareKey(String hardwareKey) {
        return validateHardwareKey(hardwareKey, HardwareAnalyzer.getHardwareKeyData());
    }

    /**
     * Calculate how many key elements differ from given current hardware.
     * Calculate how many network adapters from the key are installed on the
     * current machine.
     */
    static HardwareValidation validateHardwareKey(String hardwareKey, HardwareData currentHardware) {
        // Uppercasing matches the output of calcHash, which is always uppercase.
        hardwareKey = hardwareKey.toUpperCase();

        // Extract all network adapters registered in the hardware key
        List<String> keyNetworkHashes = HardwareKeyCoder.getNetworkHashes(hardwareKey);

        // Extract all network adapters currently available
        List<String> currentNetworkHashes = HardwareKeyCoder.getNetworkHashes(currentHardware);

        // Figure out how many of the hardware key addapters are actually available on the current machine
        int networkMatches = 0;
        // Every equal pair is counted, so duplicate 2-digit hashes on either side raise the count
        // above the number of adapters.
        for (String keyHash : keyNetworkHashes) {
            for (String currentHash : currentNetworkHashes) {
                if (keyHash.equals(currentHash)) {
                    networkMatches++;
                }
            }
        }

        // Compare all hardware elements (except network )
        int differences = 0;
        for (FieldID field : FieldID.values()) {
            if (field == FieldID.Network) {
                // Network changes are not counting as differences
                continue;
            }
            String currentHash = HardwareKeyCoder.getHash(currentHardware, field);
            // The current hardware is hashed, while the key hash is read at its fixed offset.
            String keyHash = HardwareKeyCoder.getHash(hardwareKey, field);
            if (!currentHash.equals(keyHash)) {
                differences++;
            }
        }

        return new HardwareValidation(networkMatches, differences);
    }

    /**
     * Calculate how many key elements differ between both.
     * Calculate how many network adapters from the first key are present in the second key.
     */
    private static HardwareValidation validateHardwareKey(String hardwareKey1, String hardwareKey2) {
        hardwareKey1 = hardwareKey1.toUpperCase();

        // Extract all network adapters registered in the hardware key
        List<String> keyNetworkHashes = HardwareKeyCoder.getNetworkHashes(hardwareKey1);

        // Extract all network adapters registered in the second hardware key
        List<String> currentNetworkHashes = HardwareKeyCoder.getNetworkHashes(hardwareKey2);

        // Figure out how many of the hardware key addapters are also in the second key
        int networkMatches = 0;
        for (String keyHash : keyNetworkHashes) {
            for (String currentHash : currentNetworkHashes) {
                if (keyHash.equals(currentHash)) {
                    networkMatches++;
                }
            }
        }

        // Compare all hardware elements (except network )
        int differences = 0;
        for (FieldID field : FieldID.values()) {
            if (field == FieldID.Network) {
                // Network changes are not counting as differences
                continue;
            }
            String currentHash = HardwareKeyCoder.getHash(hardwareKey2, field);
            String keyHash = HardwareKeyCoder.getHash(hardwareKey1, field);
            if (!currentHash.equals(keyHash)) {
                differences++;
            }
        }

        return new HardwareValidation(networkMatches, differences);
    }

    public static void main(String[] args) {
        // The first key has 28 chars, so it carries 5 adapters (28 - 18 = 10 chars). The second
        // has 26 chars and carries 4.
        HardwareValidation validation = validateHardwareKey("2773BD00007000805E6D81310594", "2778BD00007000288E4398046E");
        System.out.println("validation:");
        System.out.println("hardware diffs: " + validation.differences + ", matching network adapters: " + validation.matchingNetworkAdapters);
    }
}
