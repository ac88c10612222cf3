package com.renvaza.ihivision.hardwarekey;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.hardwarekey.HardwareData.FieldID;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;

/**
 * Key layout, all uppercase hex: 7 field hashes (14 chars), one hash per adapter, a 2-digit
 * adapter count, and a 2-digit checksum over everything before it. With 3 adapters that is
 * 14+6+2+2 = 24 chars.
 */
public class HardwareKeyCoder {

    private final static int NUM_DIGITS_PER_HASH = 2;
    private final static Logger LOGGER = LogHelper.getMyLogger();

    static String encodeHardwareKey(HardwareData hwData) {
        StringBuilder sb = new StringBuilder();

        // Hashes (2 characters each) for Cpu, Memory, Disk, Display, Cdrom, Ide, Scsi.
        for (FieldID id : FieldID.values()) {
            if (id == FieldID.Network) {
                continue;
            }

            String hash = getHash(hwData, id);
            sb.append(hash);
        }

        // Hashes (2 characters each) of all network adapter
        List<String> adapterHashes = getNetworkHashes(hwData);
        for (String hash : adapterHashes) {
            sb.append(hash);
        }

        // # of adapters (2 characters).
        sb.append(getHexString(adapterHashes.size(), NUM_DIGITS_PER_HASH));

        // Checksum (2 characters).
        sb.append(calcHash(sb.toString()));

        return sb.toString();
    }

    static String getHash(HardwareData hwData, FieldID field) {
        // Need the empty string to convert a possible null value to a string.
        String value = "" + hwData.getKeyFields().get(field);

        return calcHash(value);
    }

    /**
     * Extract one hash from a given hardware key.
     * Warning: no validity checks for short hardware keys.
     * TODO: Add a java unit-test to check for the correct sub string positions.
     */
    static String getHash(String hardwareKey, FieldID field) {
        // Valid only for fields before Network. For example, Display (ordinal 3) is read at
        // offsets 6..7.
        int idx = field.ordinal() * NUM_DIGITS_PER_HASH;

        return hardwareKey.substring(idx, idx + 2);
    }

    static List<String> getNetworkHashes(HardwareData hwData) {
        List<String> adapters = hwData.getNetworkAdapters();

        if (adapters.isEmpty()) {
            LOGGER.log(Level.WARNING, "No network adapters found. Hardware data:\n{0}", hwData.toString());
        }

        List<String> hashes = new ArrayList<String>();
        for (String mac : adapters) {
            // One hash per adapter
            String keyChunk = calcHash(mac);
            hashes.add(keyChunk);
        }

        return hashes;
    }

    /**
     * Extract the network adapter hashes from a given hardware key.
     * Warning: no validity checks for short hardware keys.
     * TODO: Add a java unit-test to check for the correct sub string positions.
     */
    static List<String> getNetworkHashes(String hardwareKey) {
        // Walks backwards from the end: drop the checksum, read the count, then peel off one hash
        // per adapter. Inserting at index 0 restores the original adapter order.
        List<String> networkHashes = new ArrayList<String>();

        // Remove the control sum.
        hardwareKey = hardwareKey.substring(0, hardwareKey.length() - NUM_DIGITS_PER_HASH);

        // Get number of adapters
        String numAdaptersString = hardwareKey.substring(hardwareKey.length() - NUM_DIGITS_PER_HASH);
        int adapters = Integer.parseInt(numAdaptersString, 16);

        for (int i = 0; i < adapters; i++) {
            hardwareKey = hardwareKey.substring(0, hardwareKey.length() - NUM_DIGITS_PER_HASH);

            String hash = hardwareKey.substring(hardwareKey.length() - NUM_DIGITS_PER_HASH);
            networkHashes.add(0, hash);
        }

        return networkHashes;
    }

    /**
     * Given a String, determine if it is a valid hardware key.
     */
    public static boolean isHardwareKey(String hardwareKey) {
        // Uppercasing first lets lowercase keys pass, since calcHash always returns uppercase.
        if (hardwareKey == null || hardwareKey.length() == 0) {
            return false;
        }

        hardwareKey = hardwareKey.toUpperCase();

        // Verify general length requirements. Min: 1 Hash per component + 1 Hash for checksum
        int minLen = NUM_DIGITS_PER_HASH * (FieldID.values().length + 1);
        if (hardwareKey.length() < minLen) {
            return false;
        }

        String orgCrc = hardwareKey.substring(hardwareKey.length() - NUM_DIGITS_PER_HASH);

        // chop checksum
        hardwareKey = hardwareKey.substring(0, hardwareKey.length() - NUM_DIGITS_PER_HASH);

        // test for invalid characters
        int l = hardwareKey.length();
        for (int i = 0; i < NUM_DIGITS_PER_HASH; i++) {
            if (!isHexDigit(hardwareKey.charAt(l - 1 - i))) {
                return false;
            }
        }

        // recalc checksum
        String newCrc = calcHash(hardwareKey);

        // finally check if original checksum matches the recalculated
        return orgCrc.equals(newCrc);
    }

    /**
     * Check if the given hardwareKey is valid and additional includes a Network Adapter section.
     */    
    public static boolean isHardwareKeyWithNetworkInterfaces(String hardwareKey){
        if (!isHardwareKey(hardwareKey))
            return false;
        
        // The adapter count sits just before the checksum. "00" has no letters, so the key's case
        // does not affect the comparison.
        String numNetworkInterfaces = hardwareKey.substring(hardwareKey.length() - 4, 
                                                        hardwareKey.length()-NUM_DIGITS_PER_HASH);
        return !numNetworkInterfaces.equals("00");
    }
    
    /**
     * Calculate a hash value. 
     */
    private static String calcHash(String value) {
        // getBytes() uses the platform charset, so non-ASCII field text can hash differently on
        // other systems.
        CRC32 crc = new CRC32();
        crc.update(value.getBytes());
        long crcValue = crc.getValue();

        // Combine CRC bits 20-23 (as low nibble) and bits 4-7 (as high nibble) into one byte.
        long keyChunk = 0;
        // Example: CRC 0x12345678 gives (0x3) | 0x70 = 0x73, returned as "73".
        keyChunk |= ((crcValue & 0x00f00000L) >> 20);
        keyChunk |= (crcValue & 0x0000000f0L);

        return getHexString(keyChunk, NUM_DIGITS_PER_HASH);
    }

    /**
     * Get the hexadecimal representation of a given value, with leading zeros.
     */
    static String getHexString(long value, int numDigits) {
        // Values wider than numDigits are not truncated, so the result can be longer.
        String s = Long.toHexString(value);
        while (s.length() < numDigits) {
            s = "0" + s;
        }
        return s.toUpperCase();
    }

    private static boolean isHexDigit(char ch) {
        return (Character.isDigit(ch)
                || (ch >= 'A' && ch <= 'F')
                || (ch >= 'a' && ch <= 'f'));
    }
}
