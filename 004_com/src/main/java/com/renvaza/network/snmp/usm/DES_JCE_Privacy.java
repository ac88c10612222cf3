package com.renvaza.network.snmp.usm;

import com.renvaza.network.snmp.SnmpException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Implements des privacy protocol using JCE.
 */
class DES_JCE_Privacy {

    /**
     * Seeded at random in [0, Integer.MAX_VALUE). Encrypt increments it before use.
     */
    private static int SALT_COUNTER = new SecureRandom().nextInt(Integer.MAX_VALUE);

    /**
     * The next encrypt uses saltCounter + 1, or 1 if saltCounter is Integer.MAX_VALUE.
     */
    static synchronized void setSaltCounter(int saltCounter) {
        SALT_COUNTER = saltCounter;
    }

    /**
     * Decrypt data.
     *
     * @param encryptedPdu            data of pdu
     * @param localizedPrivacyKey    one way hash of privacy key
     * @param privacyParameter        privacy parameters
     * @return decrypted bytes
     * @throws SnmpException is thrown when the length of pdu is not a multiple of 8 or decryption fails
     */
    static byte[] decrypt(byte[] encryptedPdu, byte[] localizedPrivacyKey, byte[] privacyParameter) throws SnmpException {
        // DES/CBC with NoPadding only accepts whole 8-byte blocks. Checking here gives an error
        // that names the length.
        if (encryptedPdu.length % 8 != 0) {
            throw new SnmpException("Encrypted data is not a multiple of 8 bytes, Length is: " + encryptedPdu.length);
        }

        try {
            return initCipher(localizedPrivacyKey, privacyParameter, Cipher.DECRYPT_MODE).doFinal(encryptedPdu);
        } catch (Exception e) {
            throw new SnmpException("DES (JCE) decryption error", e);
        }
    }

    /**
     * @param decryptedPdu            data of pdu (padded to the cipher block size)
     * @param localizedPrivacyKey    one way hash of privacy key
     * @param engineBoots            engine boots parameter
     * @return encrypted bytes and salt
     * @throws SnmpException exception thrown when encryption fails
     */
    static synchronized USMUtilities.EncryptionResult encrypt(byte[] decryptedPdu, byte[] localizedPrivacyKey, int engineBoots) throws SnmpException {
        try {
            // Wraps before overflow so the counter stays positive: after Integer.MAX_VALUE the
            // next salt uses 1.
            if (SALT_COUNTER == Integer.MAX_VALUE) {
                SALT_COUNTER = 0;
            }
            ++SALT_COUNTER;

            // Built after the increment. The same bytes feed the IV and are returned as the
            // privacy parameter the receiver needs.
            final byte[] salt = getSaltValue(engineBoots);
            final Cipher cipher = initCipher(localizedPrivacyKey, salt, Cipher.ENCRYPT_MODE);

            // The cipher does no padding, so the plaintext is padded to the block size first. The
            // receiver's decrypted bytes may carry these trailing pad bytes.
            return new USMUtilities.EncryptionResult(cipher.doFinal(USMUtilities.pad(decryptedPdu, cipher.getBlockSize())), salt);

        } catch (Exception e) {
            throw new SnmpException("DES (JCE) encryption error", e);
        }
    }

    /**
     * @param localizedPrivacyKey    one way hash of privacy key
     * @param privacyParameter        privacy parameters
     * @param cryptoMode            crypto mode
     * @return initialized cipher
     * @throws InvalidKeySpecException           invalid key spec exception
     * @throws InvalidKeyException                    invalid key exception
     * @throws NoSuchAlgorithmException               no such algorithm exception
     * @throws javax.crypto.NoSuchPaddingException            no such padding exception
     * @throws InvalidAlgorithmParameterException   invalid algorithm parameter exception
     */
    private static Cipher initCipher(byte[] localizedPrivacyKey,
                                     byte[] privacyParameter,
                                     int cryptoMode) throws InvalidKeySpecException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException {
        final Cipher cipher;
        cipher = Cipher.getInstance("DES/CBC/NoPadding");
        cipher.init(
                cryptoMode,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(localizedPrivacyKey)),
                new IvParameterSpec(USMUtilities.getIV(localizedPrivacyKey, privacyParameter)));
        return cipher;
    }

    /**
     * @return salt value
     */
    private static byte[] getSaltValue(int engineBoots) {
        final byte[] salt = new byte[8];
        int p = 0;
        // Salt layout is engine boots first, then the current counter.
        p += USMUtilities.set(salt, p, engineBoots);

        p += USMUtilities.set(salt, p, SALT_COUNTER);
        return salt;
    }

}
