package com.renvaza.ihivision.tool.regcodegen;

import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.ihivision.hardwarekey.HardwareKeyCoder;
import com.renvaza.ihivision.hardwarekey.HardwareValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Generates hardware keys which differ from a given hardware key in one byte
 * and still pass the hardware key check, and prints them.
 */
public class HardwareKeyGenerator {

    /**
     * Sample key of 24 hex characters, i.e. 12 bytes; only bytes 0 to 6 are ever varied and the
     * last byte is recomputed.
     */
    static final String HW_KEY = "55558E004300853087F703C1";

    final String hwKey;
    final List<String> generatedHwKeys = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        // Loaded before any key is built or checked, since every validity check below goes through
        // HardwareKeyCoder.
        LibraryHelper.loadLibrary("hardwarekey"); // library for decoding a hardware key

        String key = HW_KEY;
        HardwareKeyGenerator gen = new HardwareKeyGenerator(key);
        // Covers every position generateHwKey accepts, so at most 7 * 256 = 1792 candidates are
        // tried.
        gen.generateHwKeys(0, 6);
        gen.printHwKeys(false);
    }

    public HardwareKeyGenerator(String hwKey) {
        this.hwKey = hwKey;
    }

    public void generateHwKeys(int firstPos, int lastPos) { // last pos included
        for (int pos = firstPos; pos <= lastPos; pos++) {
            for (int value = 0; value < 256; value++) {
                String genKey = generateHwKey(hwKey, pos, value);
                // A null means no last byte made the candidate pass; a candidate equal to the
                // original is not a new key.
                if (genKey != null && !genKey.equals(hwKey)) {
                    generatedHwKeys.add(genKey);
                }
            }
        }
    }

    /**
     * Byte pos is set to value, then the first last byte (00 to FF) that passes isHardwareKey is
     * appended. Returns null for pos outside 0..6 or when no last byte passes.
     */
    public String generateHwKey(String origHwKey, int pos, int value) {
        if (pos < 0 || pos >= 7) {
            return null;
        }

        pos *= 2; // 2 * 4bit = 8bit -> 1 byte
        String start = origHwKey.substring(0, pos);
        // Byte pos = 3 keeps characters 0-5 and drops 6-7, so the new value takes exactly that
        // byte.
        String end = origHwKey.substring(pos + 2, origHwKey.length());

        String newHyKey = start + toHexString(value) + end;
        // the last byte is replaced by each possible value until a valid key is found
        newHyKey = newHyKey.substring(0, newHyKey.length() - 2);

        for (int i = 0; i < 256; i++) {
            String genHwKey = newHyKey + toHexString(i);
            if (HardwareKeyCoder.isHardwareKey(genHwKey)) {
                return genHwKey;
            }
        }
        return null;
    }

    protected static String toHexString(int value) {
        // For values 128 to 255 the byte is negative, e.g. 200 becomes -56 and Integer.toHexString
        // gives "ffffffc8". Keeping the last two characters yields "C8"; for 5, "05" is kept
        // whole.
        byte b = (byte) (((byte) value) & 0xFF);
        String ret = "0" + Integer.toHexString(b);
        if (ret.length() > 2) {
            ret = ret.substring(ret.length() - 2);
        }
        return ret.toUpperCase();
    }

    public void printHwKeys(boolean printValidInfo) {
        System.out.println("Original HW-Key:");
        printHwKey(hwKey, printValidInfo);

        System.out.println();
        System.out.println("Generated HW-Keys (" + generatedHwKeys.size() + "):");
        generatedHwKeys.forEach(generatedHwKey -> {
            printHwKey(generatedHwKey, printValidInfo);
        });
    }

    private static void printHwKey(String key, boolean printValidInfo) {
        System.out.print(key);
        if (printValidInfo) {
            // "valid" comes from HardwareKeyCoder.isHardwareKey and "match" from
            // HardwareValidator.isHardwareKeyValid; they are separate checks and are shown side by
            // side.
            System.out.print(": " + (HardwareKeyCoder.isHardwareKey(key) ? "valid" : "invalid"));
            System.out.print(", " + (HardwareValidator.isHardwareKeyValid(key) ? "match" : "mismatch"));
        }
        System.out.println();
    }
}
