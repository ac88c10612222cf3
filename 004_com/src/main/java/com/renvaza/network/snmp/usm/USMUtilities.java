/*
 * Maps SNMP USM authentication and privacy protocol names to their OIDs and back, using two fixed
 * lookup tables, and checks that an OID is in a table. It also gives byte helpers for encryption:
 * XOR, zero padding, IV building from a salt, sub-array copy and big-endian integer writes. Each
 * lookup scans its table in order and returns the first match. If nothing matches, it throws an
 * IllegalArgumentException with no message.
 */
package com.renvaza.network.snmp.usm;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.constants.SNMP_USM_AES_MIB;

public class USMUtilities {
    public static final String AUTH_NONE = "";
    public static final String AUTH_MD5 = "MD5";
    public static final String AUTH_SHA = "SHA";
    public static final String PRIV_NONE = "";
    public static final String PRIV_DES = "DES";
    public static final String PRIV_AES = "AES128";

    // Private
    private static class ProtocolMapping {
        String name;
        Oid value;

        ProtocolMapping(String name, Oid value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * The order of the entries matters only if two of them share a name or an OID, because each
     * lookup returns the first match.
     */
    private static final ProtocolMapping[] AUTH_MAP = {
            new ProtocolMapping(AUTH_NONE, new Oid("1.3.6.1.6.3.10.1.1.1")),
            new ProtocolMapping(AUTH_MD5, new Oid("1.3.6.1.6.3.10.1.1.2")),
            new ProtocolMapping(AUTH_SHA, new Oid("1.3.6.1.6.3.10.1.1.3"))};

    private static final ProtocolMapping[] PRIV_MAP = {
            new ProtocolMapping(PRIV_NONE, new Oid("1.3.6.1.6.3.10.1.2.1")),
            new ProtocolMapping(PRIV_DES, new Oid("1.3.6.1.6.3.10.1.2.2")),
            new ProtocolMapping(PRIV_AES, SNMP_USM_AES_MIB.OID_USM_AES_CFB128_PROTOCOL)};

    /**
     * Compares with Oid.equals, so an equal OID built elsewhere resolves the same way as the
     * table's own instance.
     */
    public static String convertAuthProtocol(Oid oid) {
        for (ProtocolMapping map : AUTH_MAP) {
            if (map.value.equals(oid)) return map.name;
        }
        throw new IllegalArgumentException();
    }

    public static Oid convertAuthProtocol(String name) {
        // A null name is treated as AUTH_NONE, so a caller can leave the protocol unset. An
        // unknown name still throws.
        if (name == null) name = AUTH_NONE;
        for (ProtocolMapping map : AUTH_MAP) {
            if (map.name.equals(name)) return map.value;
        }

        throw new IllegalArgumentException();
    }

    public static String convertPrivProtocol(Oid oid) {
        for (ProtocolMapping map : PRIV_MAP) {
            if (map.value.equals(oid)) return map.name;
        }
        throw new IllegalArgumentException();
    }

    public static Oid convertPrivProtocol(String name) {
        if (name == null) name = PRIV_NONE;
        for (ProtocolMapping map : PRIV_MAP) {
            if (map.name.equals(name)) return map.value;
        }

        throw new IllegalArgumentException();
    }

    /**
     * This does the same scan as convertAuthProtocol(Oid) but discards the name, so it only checks
     * that the OID is present.
     */
    public static void checkAuthenticationProtocol(Oid oid) {
        for (ProtocolMapping map : AUTH_MAP) {
            if (map.value.equals(oid)) return;
        }

        throw new IllegalArgumentException();
    }

    public static void checkPrivacyProtocol(Oid oid) {
        for (ProtocolMapping map : PRIV_MAP) {
            if (map.value.equals(oid)) return;
        }

        throw new IllegalArgumentException();
    }

    /**
     * Holds ciphertext together with its 8-byte salt. The arrays are stored as given, not copied.
     * The length check runs only when assertions are enabled.
     */
    static class EncryptionResult {
        byte[] encryptedData;
        byte[] salt;

        EncryptionResult(byte[] data, byte[] salt) {
            assert (salt.length == 8);
            this.encryptedData = data;
            this.salt = salt;
        }
    }

    /**
     * Helper method used to xor two byte arrays and return the result.
     *
     * @param b1 the left operand
     * @param b2 the right operand
     * @return the result of xor operation
     */
    static byte[] xor(byte[] b1, byte[] b2) {
        if (b1 == null || b2 == null) {
            // b1, b2 should not be null
            throw new IllegalArgumentException("b1 or b2 == null");
        }

        // The result takes b1's length, so b2 must be at least as long as b1.
        byte[] result = new byte[b1.length];

        for (int i = 0; i < b1.length; i++) {
            result[i] = (byte) (b1[i] ^ b2[i]);
        }
        return result;
    }

    /**
     * Helper method to padd data to multiple length of <code>size</code>
     *
     * @param data
     * @return
     */
    static byte[] pad(byte[] data, int size) {
        // When data is already a multiple of size, the caller gets back the same array and not a
        // copy.
        if (data.length % size == 0)
            return data;

        // The tail is left as zero bytes. For example, length 10 with size 8 gives 10 % 8 = 2, so
        // the new length is 10 + 6 = 16.
        byte[] result = new byte[data.length + (size - data.length % size)];
        System.arraycopy(data, 0, result, 0, data.length);
        return result;
    }


    // Assumes data.length >= 16
    static byte[] getIV(byte[] data, byte[] engineBootEngineTime) {
        byte[] salt = new byte[8];
        // The salt is bytes 8 through 15 of data.
        System.arraycopy(data, 8, salt, 0, 8);

        byte[] result = new byte[8];

        for (int i = 0; i < result.length; i++) {
            // Only the first 8 bytes of engineBootEngineTime are used.
            result[i] = (byte) (salt[i] ^ engineBootEngineTime[i]);
        }

        return result;
    }

    static byte[] getData(byte[] data, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, offset, result, 0, length);
        return result;
    }

    /**
     * Writes the value big-endian at pos and returns the byte count so the caller can advance its
     * offset. For example, 0x01020304 writes the bytes 01 02 03 04.
     */
    static int set(byte[] data, int pos, int what) {
        data[pos++] = (byte) ((what >>> 24) & 0xFF);
        data[pos++] = (byte) ((what >>> 16) & 0xFF);
        data[pos++] = (byte) ((what >>> 8) & 0xFF);
        data[pos++] = (byte) ((what & 0xFF));

        return 4;
    }

    /**
     * This long overload writes 8 bytes, most significant byte first. The return value lets the
     * caller advance its offset.
     */
    static int set(byte[] data, int pos, long what) {
        data[pos++] = (byte) ((what >>> 56) & 0xFF);
        data[pos++] = (byte) ((what >>> 48) & 0xFF);
        data[pos++] = (byte) ((what >>> 40) & 0xFF);
        data[pos++] = (byte) ((what >>> 32) & 0xFF);
        data[pos++] = (byte) ((what >>> 24) & 0xFF);
        data[pos++] = (byte) ((what >>> 16) & 0xFF);
        data[pos++] = (byte) ((what >>> 8) & 0xFF);
        data[pos++] = (byte) ((what & 0xFF));

        return 8;
    }
}
