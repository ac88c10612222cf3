package com.renvaza.ihivision.model;

import com.renvaza.common.utils.PasswordEncryption;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.security.GeneralSecurityException;
import java.util.logging.Logger;

/**
 * Encapsulates a password string.
 * A default {@link PasswordEncryption} used to encrypt / decrypt can be set.
 */
public class PasswordString {
    private static final Logger LOGGER = Logger.getLogger(PasswordString.class.getName());
    /**
     * The {@link PasswordEncryption} used by {@link PasswordString} class.
     * <p>
     * If not set, it is lazy initialized using the key set in {@link com.renvaza.ihivision.IndHiVisionConstants#IHV_IHP_PASSWORD_KEY}.
     */
    private static PasswordEncryption passwordEncryption = null;

    /**
     * Set the password encryption key.
     *
     * @param passwordEncryptionKey Password encryption key as String.
     */
    public static void setPasswordEncryptionKey(String passwordEncryptionKey) {
        // Replaces the encryption shared by all instances. Encrypted strings already cached in
        // existing instances keep their old value.
        passwordEncryption = new PasswordEncryption(passwordEncryptionKey);
    }

    /**
     * Returns the {@link PasswordEncryption} used by {@link PasswordString} class.
     * <p>
     * If not set, it is lazy initialized using the key set in {@link com.renvaza.ihivision.IndHiVisionConstants#IHV_IHP_PASSWORD_KEY}.
     *
     * @return The {@link PasswordEncryption}
     */
    private static PasswordEncryption getPasswordEncryption() {
        // Created on first use with the key from IHV_IHP_PASSWORD_KEY unless
        // setPasswordEncryptionKey ran before.
        if (passwordEncryption == null) {
            passwordEncryption = new PasswordEncryption(IndHiVisionConstants.IHV_IHP_PASSWORD_KEY.getString());
        }
        return passwordEncryption;
    }


    /**
     * Password stored as plaintext
     */
    private String password;
    /**
     * Password stored as crypted hex string.
     */
    private String encryptedPassword;

    /**
     * Constructs an empty string.
     */
    public PasswordString() {
        this("");
    }

    /**
     * Constructs a password object, with no knowledge about the encrypted string.
     *
     * @param password The password to set.
     */
    public PasswordString(String password) {
        // The encrypted form is computed lazily by getEncryptedPassword.
        this.password = password;
        this.encryptedPassword = null;
    }


    /**
     * Returns the password string as plain text.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the plain password string.
     */
    public PasswordString setPassword(String password) {
        this.password = password;
        // Clearing the cache forces re-encryption on the next getEncryptedPassword call.
        this.encryptedPassword = null;
        return this;
    }

    /**
     * Returns the password encrypted as hex string.
     * The encrypted password is generated from the plain text password,
     * whenever {@link #getEncryptedPassword()} is called for the first time,
     * or the plaintext password has been set using {@link #setPassword(String)}
     * since last call of {@link #getEncryptedPassword()}.
     */
    public String getEncryptedPassword() throws GeneralSecurityException {
        if (encryptedPassword == null) {
            // Cached until setPassword or setEncryptedPassword changes it.
            encryptedPassword = getPasswordEncryption().encrypt(this.password);
        }
        return encryptedPassword;
    }

    /**
     * Sets the encrypted password.
     * The plaintext password is set to the decrypted hex string,
     * but only if the given input is really an encrypted hex string,
     * which could be successfully decrypted using
     * {@link PasswordEncryption}.
     * Otherwise the plaintext password is set the given hex string.
     *
     * @param hexString The encrypted password as hex string, which is decrypted and set
     *                  as plaintext password.
     * @return This object.
     */
    public PasswordString setEncryptedPassword(String hexString) {
        try {
            // The field is assigned before decrypting, so on success both fields match the input.
            // On failure setPassword stores the input as plaintext and clears the cache.
            this.encryptedPassword = hexString;
            this.password = getPasswordEncryption().decrypt(this.encryptedPassword);
        } catch (MalformedHexstringException | GeneralSecurityException ex) {
            // do not throw
            setPassword(hexString);
        }
        return this;
    }

    /**
     * Returns true if otherObject is instanceof {@link PasswordString} ans has equals plaintext
     * password than this object.
     */
    @Override
    public boolean equals(Object otherObject) {
        if (otherObject instanceof PasswordString) {
            // Compares plaintext only, and throws NullPointerException if this password is null.
            return password.equals(((PasswordString) otherObject).getPassword());
        }
        return false;
    }


    /**
     * Clones this password object.
     */
    @Override
    public PasswordString clone() {
        // Only the plaintext is copied. The copy encrypts again on demand.
        return new PasswordString(this.password);
    }

    /**
     * Returns the plain text password.
     */
    @Override
    public String toString() {
        return this.getPassword();
    }

    /**
     * Decrypts a string recursively till nothing is left to decrypt.
     * <p>
     * This is needed to remove multiple interation of encrypted strings
     * whcih where encrypted multiple times.
     */
    public static String getDecryptedPasswordRecursive(final String hexString) {
        String ret = hexString;
        try {
            // Decrypts until decrypt throws, then returns the last successful result, or the input
            // itself if the first attempt fails. The loop ends only through that exception.
            while (true) {
                final String s = PasswordString.getPasswordEncryption().decrypt(ret);
                ret = s;
            }
        } catch (MalformedHexstringException | GeneralSecurityException ex) {
            return ret;
        }
    }

    /**
     * Decrypts a string recursively till nothing is left to decrypt.
     * Empty and null inputs are not modified.
     *
     * @param hexString The encrypted hex string.
     * @return The plain text.
     */
    public static String decrypt(final String hexString) {
        // null and empty input are returned unchanged.
        if (hexString == null || hexString.isEmpty()) {
            return hexString;
        }
        return getDecryptedPasswordRecursive(hexString);
    }

    /**
     * Encrypts the given String. Empty and null inputs are not modifed.
     *
     * @param plainText The plain text to be encrypted.
     * @return Encrypted plain text as hex string.
     * @throws GeneralSecurityException
     */
    public static String encrypt(final String plainText) throws GeneralSecurityException {
        // null and empty input are returned unchanged, without encryption.
        if (plainText == null || plainText.isEmpty()) {
            return plainText;
        }
        return PasswordString.getPasswordEncryption().encrypt(plainText);
    }
}
