/*
 * Wraps an Encryption instance fixed to the DES algorithm name, so strings are encrypted to hex
 * strings and decrypted back with one key.
 */
package com.renvaza.common.utils;

import com.renvaza.common.utils.hexstring.MalformedHexstringException;

import java.security.GeneralSecurityException;

public class PasswordEncryption {
    private static final String ALGORITHM = "DES";

    private final Encryption encryption;

    public PasswordEncryption(String passwordAsHex) {
        // The string's characters are reversed and its default-charset bytes become the key, e.g.
        // "ab12" keys with the bytes of "21ba".
        this(new StringBuffer(passwordAsHex).reverse().toString().getBytes());
    }

    public PasswordEncryption(byte[] key) {
        encryption = new Encryption(key, ALGORITHM);
    }

    public String encrypt(String passwordAsHex) throws GeneralSecurityException {
        return encryption.encryptStringToHexString(passwordAsHex);
    }

    public String decrypt(String encodedPasswordAsHex) throws MalformedHexstringException, GeneralSecurityException {
        return encryption.decryptHexStringToString(encodedPasswordAsHex);
    }
}
