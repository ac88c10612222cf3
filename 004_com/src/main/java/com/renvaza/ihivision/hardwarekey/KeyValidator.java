/*
 * Checks a hardware key against this machine's data or against a second key, and produces a
 * MatchResult holding the count of matching adapter checksums and the count of differing component
 * pairs. validateKey runs HardwareKey.isValidKey before any of the position-based reads in
 * splitChecksums and extractComponentPair. It then matches the key against live hardware data and
 * applies isAcceptable to the result.
 */
package com.renvaza.ihivision.hardwarekey;

import java.util.List;

/*
 * Compares a hardware key with the hardware of this machine (or with another key):
 * the network adapter checksums contained in the key are matched against the
 * adapter checksums of the hardware, and each other component whose checksum
 * differs is counted as a difference.
 *
 * A key is accepted when at least one network adapter matches and the number
 * of differences does not exceed maxDiffs.
 */
public class KeyValidator {

    /**
     * Up to five differing component pairs are tolerated; six or more lead to rejection.
     */
    static final int maxDiffs = 5;

    public static boolean validateKey(String key) {
        if(!HardwareKey.isValidKey(key))
            return false;
        MatchResult result = matchHardware(key);
        return isAcceptable(result);
    }

    static boolean isAcceptable(MatchResult result) {
        // Without any matching adapter the key is rejected, whatever the difference count.
        if (result.matchingAdapters == 0){
            return false;
        }
        return result.hardwareDiffs <= maxDiffs;
    }

    static MatchResult matchHardware(String key) {
        HardwareData live = HardwareAnalyzer.getHardwareKeyData();
        MatchResult result = compareKey(key, live);
        return result;
    }

    static MatchResult compareKey(String key, HardwareData live) {
        key = key.toUpperCase();
        List<String> keyNwics = HardwareKey.splitChecksums(key);
        List<String> nwics = HardwareKey.getNetworkChecksums(live);
        int equalNwics = 0;
        // Every equal pair is counted, so duplicates add up: key adapters [A, A] against live [A]
        // give 2.
        for (String nwic : keyNwics) {
            for (String liveNwic : nwics) {
                if (nwic.equals(liveNwic)) {
                    equalNwics++;
                }
            }
        }

        int diffsExact = 0;
        for (HardwareData.FieldID component : HardwareData.FieldID.values()) {
            if (component == HardwareData.FieldID.Network) {
                continue;
            }
            // The live value is re-encoded into a pair, while the key side is read at the field's
            // fixed position, so both sides compare as uppercase hex.
            String liveComponent = HardwareKey.encodeComponent(live, component);
            String givenComponent = HardwareKey.extractComponentPair(key, component);
            if (!liveComponent.equals(givenComponent)) {
                diffsExact++;
            }
        }
        return new MatchResult(equalNwics, diffsExact);
    }
    
    /**
     * Uses the same counting as compareKey, but the adapter and component pairs of both sides are
     * read out of key strings.
     */
    private static MatchResult compareKeys(String key1, String key2) {
        key1 = key1.toUpperCase();
        List<String> keyNwics = HardwareKey.splitChecksums(key1);
        List<String> nwics = HardwareKey.splitChecksums(key2);
        int equalNwics = 0;
        for (String nwic : keyNwics) {
            for (String liveNwic : nwics) {
                if (nwic.equals(liveNwic)) {
                    equalNwics++;
                }
            }
        }

        int diffsExact = 0;
        for (HardwareData.FieldID component : HardwareData.FieldID.values()) {
            if (component == HardwareData.FieldID.Network) {
                continue;
            }
            String liveComponent = HardwareKey.extractComponentPair(key1, component);
            String givenComponent = HardwareKey.extractComponentPair(key2, component);
            if (!liveComponent.equals(givenComponent)) {
                diffsExact++;
            }
        }
        return new MatchResult(equalNwics, diffsExact);
    }

    static class MatchResult {

        int matchingAdapters, hardwareDiffs;

        MatchResult(int matching, int diffs) {
            this.matchingAdapters = matching;
            this.hardwareDiffs = diffs;
        }
    }

    /**
     * Prints the MatchResult for two literal keys; isAcceptable is not applied.
     */
    public static void main(String[] args) {
        String key1 = "2773BD00007000805E6D81310594";
        String key2 = "2778BD00007000288E4398046E";

        MatchResult result = compareKeys(key1, key2);
        System.out.println("validation:");
        System.out.println("hardware diffs: " + result.hardwareDiffs + ", matching network adapters: " + result.matchingAdapters);
    }
}
