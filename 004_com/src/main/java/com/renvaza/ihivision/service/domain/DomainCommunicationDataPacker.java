/*
 * pack puts a random base-36 token and "/" in front of the text, then encrypts the result. The
 * Encryption instance is built from the caller's key, padded to the password validator's maximum
 * length, and the algorithm name from DomainUtilities. unpack decrypts and strips everything up to
 * and including the first "/".
 */
package com.renvaza.ihivision.service.domain;

import com.renvaza.common.utils.Encryption;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidatorFactory;

import java.security.GeneralSecurityException;
import java.util.Random;

/**
 * Gets input data, obfuscates and encrypts it and returns as result. Can also be used vice-versa.
 */
public class DomainCommunicationDataPacker {
    /**
     * A single Random shared by all instances supplies the prefix tokens.
     */
    private static final Random random = new Random();
    private static final String OBFUSCATION_SEQUENCE_SEPARATOR = "/";

    private final Encryption encrypter;

    /**
     * Throws IllegalArgumentException when the password validator rejects the key.
     */
    public DomainCommunicationDataPacker(String key) {
        encrypter = new Encryption(getEncryptionKey(key), DomainUtilities.getEncryptionAlgorithm());
    }

    public byte[] pack(String plainData) throws GeneralSecurityException {
        String obfuscatedString = obfuscateString(plainData);
        return encrypter.encryptString(obfuscatedString);
    }

    public String unpack(byte[] cryptedMessage) throws GeneralSecurityException {
        String decryptedMessage = encrypter.decryptDataToString(cryptedMessage);
        return deobfuscateString(decryptedMessage);
    }

    private String obfuscateString(String s) {
        // The token contains only base-36 digits and possibly a leading '-' (for example
        // "-3k7q1"). It never contains "/", so the first separator always ends the prefix even
        // when the payload itself holds slashes.
        StringBuilder sb = new StringBuilder(Long.toString(random.nextLong(), 36));
        sb.append(OBFUSCATION_SEQUENCE_SEPARATOR).append(s);
        return sb.toString();
    }

    private String deobfuscateString(String s) {
        int deleteTo = s.indexOf(OBFUSCATION_SEQUENCE_SEPARATOR);
        // -1 means no separator was found and 0 means an empty prefix; both are rejected as
        // malformed.
        if (deleteTo <= 0) {
            throw new IllegalArgumentException("Invalid input fromat");
        }
        if (deleteTo == s.length() - 1) {
            return "";
        }
        return s.substring(deleteTo + 1);
    }

    /**
     * Keys shorter than the maximum get the loop index appended once per missing character. For
     * example, with a maximum of 16, the 12-character key "abcdefghijkl" becomes
     * "abcdefghijkl0123". getBytes uses the platform default charset.
     */
    private static byte[] getEncryptionKey(String clientId) {
        if (!ApplicationPropertyValidatorFactory.getPasswordValidator().isValid(clientId)) {
            throw new IllegalArgumentException("Encryption key invalid length");
        }
        int keyLength = ApplicationPropertyValidatorFactory.getPasswordValidator().getPasswordMaxLength();
        if (clientId.length() == keyLength) {
            return clientId.getBytes();
        }

        // Pad the key up to the maximum length
        int count = keyLength - clientId.length();
        for (int i = 0; i < count; i++) {
            clientId = clientId + i;
        }
        return clientId.getBytes();
    }
}
