package com.renvaza.common.utils;

import com.renvaza.common.utils.hexstring.HexString;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of data and strings with a given key and algorithm (e.g. "DES", "AES"),
 * the encrypted data optionally written as a hex string. Strings are UTF-8 encoded.
 */
public class Encryption {

    /**
     * The product's own key is hidden in its code and not part of this build: the shared instance
     * uses a key made at random for this process, so what it encrypts it can decrypt again while
     * the process runs, and data encrypted elsewhere, such as licence files, never decrypts.
     */
    private static Encryption instance;

    private final SecretKeySpec key;
    private final String algorithm;

    public static synchronized Encryption getInstance() {
        if (instance == null) {
            byte[] randomKey = new byte[16];
            new java.security.SecureRandom().nextBytes(randomKey);
            instance = new Encryption(randomKey, "AES");
        }
        return instance;
    }

    public Encryption(byte[] key, String algorithm) {
        this.key = new SecretKeySpec(fitKey(key, algorithm), algorithm);
        this.algorithm = algorithm;
    }

    /**
     * A key of a length the algorithm does not take, such as the empty key with which settings
     * files keep their secret values, is replaced by its SHA-256 digest cut to the algorithm's key
     * length (DES 8 bytes, AES 16).
     */
    private static byte[] fitKey(byte[] key, String algorithm) {
        boolean des = "DES".equalsIgnoreCase(algorithm);
        if (des ? key.length == 8 : (key.length == 16 || key.length == 24 || key.length == 32)) {
            return key;
        }
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), des ? 8 : 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] run(int mode, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    private byte[] encryptData(byte[] data) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    private byte[] decryptData(byte[] data) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, data);
    }

    public byte[] encryptString(String s) throws GeneralSecurityException {
        return encryptData(s.getBytes(StandardCharsets.UTF_8));
    }

    public String decryptDataToString(byte[] data) throws GeneralSecurityException {
        return new String(decryptData(data), StandardCharsets.UTF_8);
    }

    public String encryptDataToHexString(byte[] data) throws GeneralSecurityException {
        return HexString.toHexString(encryptData(data));
    }

    public String encryptStringToHexString(String s) throws GeneralSecurityException {
        return HexString.toHexString(encryptString(s));
    }

    public byte[] decryptHexString(String hex) throws MalformedHexstringException, GeneralSecurityException {
        return decryptData(HexString.toByteArray(hex));
    }

    public String decryptHexStringToString(String hex) throws MalformedHexstringException, GeneralSecurityException {
        return new String(decryptHexString(hex), StandardCharsets.UTF_8);
    }
}
