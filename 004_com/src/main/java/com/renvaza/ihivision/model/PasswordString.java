package com.renvaza.ihivision.model;

import com.renvaza.common.utils.PasswordEncryption;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.security.GeneralSecurityException;
import java.util.logging.Logger;

/**
 * Aggregates a String and provides methods for encrypting and decrypting it.
 */
public class PasswordString {

    private final static Logger LOGGER = Logger.getLogger(PasswordString.class.getName());

    /**
     * Shared by all instances. If setPasswordEncryptionKey was not called first, it is created on
     * first use from the IndHiVisionConstants key.
     */
    private static PasswordEncryption passwordEncryption = null;

    private String password;
    private String encryptedPassword;

    /**
     * Replaces the encryption used by this class with one based on the given key.
     *
     * @param passwordEncryptionKey the key to use
     */
    public static void setPasswordEncryptionKey(String passwordEncryptionKey) {
        // Affects later encrypt and decrypt calls only. Encrypted values already cached in
        // instances stay as they are.
        passwordEncryption = new PasswordEncryption(passwordEncryptionKey);
    }

    private static PasswordEncryption getPasswordEncryption() {
        if (passwordEncryption == null) {
            passwordEncryption = new PasswordEncryption(IndHiVisionConstants.IHV_IHP_PASSWORD_KEY.getString());
        }
        return passwordEncryption;
    }

    public PasswordString() {
        this("");
    }

    /**
     * Construct a new password with the passed param as password
     *
     * @param password the password used by this instance
     */
    public PasswordString(String password) {
        super();
        this.password = password;
        this.encryptedPassword = null;
    }

    /**
     * Get the password of this instance
     *
     * @return the password of this instance
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * Set the password of this instance to the param
     *
     * @param newPassword the password for this instance
     *
     * @return this instance
     */
    public PasswordString setPassword(String newPassword) {
        this.password = newPassword;
        // Resetting the cache makes getEncryptedPassword encrypt the new password.
        this.encryptedPassword = null;
        return this;
    }

    /**
     * Return the encrypted password. The encryption is done based on
     * {@link #getPassword()}.
     *
     * @return the encrypted password
     *
     * @throws GeneralSecurityException if the encryption fails
     */
    public String getEncryptedPassword() throws GeneralSecurityException {
        // Encrypted on first request and cached until the password changes.
        if (encryptedPassword == null) {
            encryptedPassword = getPasswordEncryption().encrypt(password);
        }
        return this.encryptedPassword;
    }

    /**
     * Set the password from a encrypted password and return this.
     *
     * @param newEncryptedPassword the encrypted password used to get the new
     * {@link #getPassword()}
     *
     * @return this
     */
    public PasswordString setEncryptedPassword(String newEncryptedPassword) {
        try {
            // Assigned before decrypting, so on success the given ciphertext is kept as the cache.
            this.encryptedPassword = newEncryptedPassword;
            this.password = getPasswordEncryption().decrypt(this.encryptedPassword);
        } catch (MalformedHexstringException | GeneralSecurityException e) {
            // Input that fails to decrypt is taken as plaintext. setPassword also clears the cache
            // so it is encrypted afresh later.
            setPassword(newEncryptedPassword);
        }
        return this;

    }

    @Override
    public boolean equals(Object anObject) {
        if (anObject instanceof PasswordString) {
            // Equality compares the plaintext passwords.
            return this.password.equals(((PasswordString) anObject).getPassword());
        }
        return false;
    }

    @Override
    public PasswordString clone() {
        // Copies only the plaintext, so the clone encrypts again on demand.
        return new PasswordString(this.password);
    }

    @Override
    public String toString() {
        // Returns the plaintext password.
        return this.getPassword();
    }

    /**
     * check if {@code value} is encrypted, if so decrypt it.
     *
     * @param value value to check if value is encrypted and decrypt it
     *
     * @return decrypted value or {@code value} unchanged
     */
    public static String getDecryptedPasswordRecursive(String value) {
        String result = value;
        try {
            // Leaves only through the exception, so nested encryptions are all removed. Input that
            // does not decrypt comes back unchanged.
            while (true) {
                result = getPasswordEncryption().decrypt(result);
            }
        } catch (MalformedHexstringException | GeneralSecurityException e) {
            // not encrypted
        }
        return result;
    }

    /**
     * Decrypt the param if not empty or {@code null}
     *
     * @param value encrypted string
     *
     * @return decrypted result
     */
    public static String decrypt(String value) {
        // Null and empty values are returned as they are, without touching the encryption.
        if (value == null || value.isEmpty()) {
            return value;
        }
        return getDecryptedPasswordRecursive(value);
    }

    /**
     * Encrypt the param if not empty or {@code null}
     *
     * @param value text to encrypt
     *
     * @return encrypted result
     */
    public static String encrypt(String value) throws GeneralSecurityException {
        if (value == null || value.isEmpty()) {
            return value;
        }
        return getPasswordEncryption().encrypt(value);
    }
}
