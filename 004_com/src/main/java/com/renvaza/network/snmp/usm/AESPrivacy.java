package com.renvaza.network.snmp.usm;

import com.renvaza.network.snmp.SnmpException;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implements AES privacy protocol.
 */
class AESPrivacy {

    /**
     * Shared by every caller. It is seeded at random in [0, Integer.MAX_VALUE), and encrypt
     * increments it before each use, so the first salt is the seed plus one.
     */
    private static long SALT_COUNTER = new SecureRandom().nextInt(Integer.MAX_VALUE);

    /**
     * @param encryptedData    encrypted data
     * @param key            key (will be made 128 bit)
     * @param engineBoots    engine boots parameter
     * @param engineTime    engine time parameter
     * @param privacyParameters privacy parameters
     * @return decrypted data
     * @throws SnmpException exception thrown when decryption fails
     */
    static byte[] decrypt(final byte[] encryptedData, final byte[] key, final int engineBoots, final int engineTime, final byte[] privacyParameters) throws SnmpException {
        try {
            // The salt arrives as 8 bytes. BigInteger reads them as a signed big-endian number and
            // longValue keeps the low 64 bits, so the bits encrypt wrote come back unchanged.
            final BigInteger saltValue = new BigInteger(privacyParameters);
            // The IV has to come from the same boots, time and salt the sender used. With CFB and
            // no padding, a mismatch gives wrong plaintext and no exception.
            Cipher cipher = initCipher(key, getIV(engineBoots, engineTime, saltValue.longValue()), Cipher.DECRYPT_MODE);
            return cipher.doFinal(encryptedData);
        } catch (Exception e) {
            throw new SnmpException("AES decryption error", e);
        }
    }

    /**
     * @param decryptedData data to encrypt
     * @param key            key (will be made 128 bit)
     * @param engineBoots    engine boots parameters
     * @param engineTime    engine time parameter
     * @return encrypted data
     * @throws SnmpException exception thrown when encryption fails
     */
    static synchronized USMUtilities.EncryptionResult encrypt(final byte[] decryptedData, final byte[] key, final int engineBoots, final int engineTime) throws SnmpException {
        try {
            // Wraps before overflow, so after Long.MAX_VALUE the next salt is 1 and never
            // negative.
            if (SALT_COUNTER == Long.MAX_VALUE) {
                SALT_COUNTER = 0;
            }
            ++SALT_COUNTER;

            // Increment and read both happen under the class lock, because the method is
            // synchronized.
            final Cipher cipher = initCipher(key, getIV(engineBoots, engineTime, SALT_COUNTER), Cipher.ENCRYPT_MODE);
            // The salt goes out big-endian. For example, counter 0x0102 becomes 00 00 00 00 00 00
            // 01 02, which decrypt reads back through BigInteger.
            return new USMUtilities.EncryptionResult(cipher.doFinal(decryptedData), new byte[]{
                    (byte) ((SALT_COUNTER & 0xff00000000000000L) >> 56),
                    (byte) ((SALT_COUNTER & 0xff000000000000L) >> 48),
                    (byte) ((SALT_COUNTER & 0xff0000000000L) >> 40),
                    (byte) ((SALT_COUNTER & 0xff00000000L) >> 32),
                    (byte) ((SALT_COUNTER & 0xff000000L) >> 24),
                    (byte) ((SALT_COUNTER & 0xff0000L) >> 16),
                    (byte) ((SALT_COUNTER & 0xff00L) >> 8),
                    (byte) (SALT_COUNTER & 0xff)
            });
        } catch (Exception e) {
            throw new SnmpException("AES encryption error", e);
        }
    }

    /**
     * @param key            key (will be made 128 bit)
     * @param iv            initialization vector
     * @param cryptoMode    Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
     * @return Cipher
     * @throws InvalidKeySpecException                    invalid key specification exception
     * @throws InvalidKeyException                        invalid key exception
     * @throws NoSuchAlgorithmException                    no such algorithm exception
     * @throws javax.crypto.NoSuchPaddingException        no such padding exception
     * @throws InvalidAlgorithmParameterException        invalid algorithm parameter exception
     */
    private static Cipher initCipher(final byte[] key, final byte[] iv, final int cryptoMode) throws InvalidKeySpecException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException {
        // Only the first 16 key bytes are used. A shorter key throws here, and callers report that
        // as an SnmpException.
        final byte[] aesKey = new byte[16];
        System.arraycopy(key, 0, aesKey, 0, 16);
        assert iv.length == 16;
        // CFB runs as a stream mode, so no padding is needed and the ciphertext is as long as the
        // plaintext.
        final Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
        cipher.init(cryptoMode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * @return initialization vector
     */
    private static byte[] getIV(final int engineBoots, final int engineTime, final long salt) {
        // IV layout is engine boots, then engine time, then salt, each written at the offset
        // returned by the previous set.
        final byte[] iv = new byte[16];
        int i = 0;
        i += USMUtilities.set(iv, i, engineBoots);
        i += USMUtilities.set(iv, i, engineTime);
        i += USMUtilities.set(iv, i, salt);
        return iv;
    }

}
