package com.renvaza.network.snmp.usm;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.SnmpException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Calculation for user password and key change.
 */
public class USMPassword {

    /**
     * map for password hashes
     */
    private static Map<String, OctetString> PASSWORD_TO_KEY = Collections.synchronizedMap(new HashMap<String, OctetString>());
    /**
     * map for localized passwords
     */
    private static Map<String, OctetString> PASSWORDKEY_TO_LOCALIZED_KEY =
            Collections.synchronizedMap(new HashMap<String, OctetString>());


    /**
     * @param password the raw password string
     * @param algorithm hashing algorithm to use
     * @return the one way hash of the password
     * @throws com.renvaza.network.snmp.SnmpException if password==null or length(password)==0, Error Code is 32
     */
    public static byte[] getKeyFromPassword(
            final String algorithm,
            final byte[] password
    ) throws SnmpException {

        int passwordIndex = 0;
        final byte[] passwordBuffer = new byte[64];

        OctetString passwordKey = null;
        // A null or empty password would make the modulo below divide by zero, so it is rejected
        // with error code 32.
        if (password == null || password.length == 0) {
            throw new SnmpException("Password is invalid (null or length is 0)", 32);
        }

        // The cache key is the algorithm name plus the password decoded in the platform charset.
        // The map is null after disablePasswordCache, so every access checks for that.
        passwordKey = PASSWORD_TO_KEY == null ? null : PASSWORD_TO_KEY.get(algorithm + new String(password));
        if (passwordKey == null) {
            MessageDigest sha = USM.getMessageDigest(algorithm);

            // hash 1 MB of the repeated password
            for (int count = 0; count < 1048576; count += 64) {
                // 1048576 bytes are hashed as 16384 chunks of 64. passwordIndex carries on across
                // chunks, so the password repeats cyclically: for "abc" the first chunk starts
                // "abca" and the second starts "bcab".
                for (int i = 0; i < 64; i++) {
                    passwordBuffer[i] =
                            password[passwordIndex++ % password.length];
                }
                sha.update(passwordBuffer, 0, 64);
            }
            passwordKey = new OctetString(sha.digest());
            if (PASSWORD_TO_KEY != null) {
                PASSWORD_TO_KEY.put(algorithm + new String(password), passwordKey);
            }
        }
        return passwordKey.getBytes();
    }

    /**
     * @param algorithm the algorithm that is used to generate the hash
     * @param password to hash
     * @param engineID to hash
     * @return the localized hash of the password
     * @throws com.renvaza.network.snmp.SnmpException thrown when key could not be calculated
     */
    public static byte[] getLocalizedKeyFromPassword(
            final String algorithm,
            final byte[] password,
            final byte[] engineID
    ) throws SnmpException {
        return getLocalizedKeyFromPasswordKey(algorithm, getKeyFromPassword(algorithm, password), engineID);
    }

    /**
     * @param algorithm the algorithm that is used to generate the hash
     * @param passwordKey key byte array
     * @param engineID engine id byte array
     * @param truncation number of bytes to keep
     * @return truncated byte array
     */
    public static byte[] getLocalizedKeyFromPasswordKey(
            final String algorithm,
            final byte[] passwordKey,
            final byte[] engineID,
            final int truncation)
    {
        final byte[] fullKey = getLocalizedKeyFromPasswordKey(algorithm, passwordKey, engineID);
        final byte[] result = new byte[truncation];
        // truncation must not exceed the digest length, or arraycopy throws.
        System.arraycopy(fullKey, 0, result, 0, truncation);
        return result;
    }

    /**
     * @param algorithm the algorithm that is used to generate the hash
     * @param passwordKey key byte array
     * @param engineID engine id byte array
     * @return localized key
     */
    public static byte[] getLocalizedKeyFromPasswordKey(
            final String algorithm,
            final byte[] passwordKey,
            final byte[] engineID
    ) {

        // The buffer is Ku || engineID || Ku. For example, a 20-byte Ku and a 12-byte engine ID
        // give 52 bytes.
        byte[] buffer = new byte[passwordKey.length * 2 + engineID.length];
        OctetString key = null;

        System.arraycopy(passwordKey, 0, buffer, 0, passwordKey.length);
        System.arraycopy(engineID, 0, buffer, passwordKey.length, engineID.length);
        System.arraycopy(passwordKey, 0, buffer, passwordKey.length + engineID.length, passwordKey.length);

        // Keyed by the algorithm and the whole buffer, so each engine ID gets its own entry.
        key = PASSWORDKEY_TO_LOCALIZED_KEY == null ? null : PASSWORDKEY_TO_LOCALIZED_KEY.get(algorithm + new OctetString(buffer));

        if (key == null) {
            MessageDigest sha = USM.getMessageDigest(algorithm);

            key = new OctetString(sha.digest(buffer));
            if (PASSWORDKEY_TO_LOCALIZED_KEY != null) {
                PASSWORDKEY_TO_LOCALIZED_KEY.put(algorithm + new OctetString(buffer), key);
            }
        }
        return key.getBytes();
    }

    /**
     * Disable cache for password calculation.
     */
    public static void disablePasswordCache() {
        // Nothing in this class recreates the maps, so once disabled the cache stays off. Keys
        // already returned are unaffected.
        PASSWORD_TO_KEY = null;
        PASSWORDKEY_TO_LOCALIZED_KEY = null;
    }

    /**
     * Calculate key change.
     *
     * @param mask the key change mask, as long as the key: a longer key or digest is cut to its length
     * @param algorithm the hash algorithm
     * @param engineID the engine id
     * @param oldPass the old password
     * @param newPass the new password
     * @return a key change value
     * @throws NoSuchAlgorithmException if the algorithm is not available
     */
    public static OctetString getKeyChange(
            final OctetString mask,
            final String algorithm,
            final OctetString engineID,
            final OctetString oldPass,
            final OctetString newPass
    ) throws NoSuchAlgorithmException {
        MessageDigest md;
        byte[] newKu = null;
        byte[] oldKu = null;
        byte[] xor = null;
        byte[] changeValue = null;

        md = MessageDigest.getInstance(algorithm);
        try {
            // Both keys are localized with the same algorithm and engine ID. SnmpException, for
            // example on an empty password, is rethrown as IllegalArgumentException.
            oldKu = Arrays.copyOf(getLocalizedKeyFromPassword(algorithm, oldPass.getBytes(), engineID.getBytes()), mask.getLength());
            newKu = getLocalizedKeyFromPassword(algorithm, newPass.getBytes(), engineID.getBytes());
        } catch (SnmpException se) {
            throw new IllegalArgumentException(se);
        }
        // change = H(oldKey || mask) XOR newKey. The result is the mask followed by change, so the
        // receiver can recompute with the same mask.
        xor = Arrays.copyOf(md.digest(new OctetString(oldKu).concat(mask).getBytes()), mask.getLength());
        changeValue = USMUtilities.xor(xor, newKu);
        return mask.concat(new OctetString(changeValue));
    }
}
