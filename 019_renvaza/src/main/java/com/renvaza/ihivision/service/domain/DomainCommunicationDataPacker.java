/*
 * Encrypts and decrypts strings for domain communication. Before encryption each string gets a
 * random base-36 prefix and a "/" separator, which unpacking strips off again. The key comes from
 * a password that must pass the password validator and is padded up to the validator's maximum
 * length. The cipher algorithm comes from DomainUtilities.
 */
package com.renvaza.ihivision.service.domain;

import com.renvaza.common.utils.Encryption;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidatorFactory;

import java.security.GeneralSecurityException;
import java.util.Random;

public class DomainCommunicationDataPacker
{
    private final static Random random = new Random();
    
    private final static String OBFUSCATION_SEQUENCE_SEPARATOR =
            "/"; //NOI18N
    
    private final Encryption encrypter;
    
    public DomainCommunicationDataPacker(String password)
    {
        encrypter = new Encryption(getEncryptionKey(password), 
                DomainUtilities.getEncryptionAlgorithm());
    }
    
    public byte[] pack(String data) throws GeneralSecurityException
    {
        return encrypter.encryptString(obfuscateString(data));
    }
    public String unpack(byte[] data) throws GeneralSecurityException
    {
        return deobfuscateString(encrypter.decryptDataToString(data));
    }
    
    private String obfuscateString(String input)
    {
        // The prefix is the base-36 form of a random long, so it is never empty and never contains
        // "/". It may start with "-".
        StringBuilder sb = 
                new StringBuilder(Long.toString(random.nextLong(), 36));
        sb.append(OBFUSCATION_SEQUENCE_SEPARATOR).append(input);
        return sb.toString();
    }
    
    private String deobfuscateString(String input)
    {
        // The first "/" ends the prefix, so any "/" inside the payload is kept.
        int sepIndex = input.indexOf(OBFUSCATION_SEQUENCE_SEPARATOR);
        
        // -1 means there is no separator and 0 means an empty prefix. Packed data never produces
        // either case.
        if (sepIndex <= 0)
            throw new IllegalArgumentException("Invalid input fromat");
        if (sepIndex == input.length() - 1)
            return ""; //NOI18N
        return input.substring(sepIndex + 1);
    }
    
    private static byte[] getEncryptionKey(String input)
    {
        if (!ApplicationPropertyValidatorFactory.getPasswordValidator().isValid(input))
            throw new IllegalArgumentException("Encryption key invalid length");
        int passMaxLength = ApplicationPropertyValidatorFactory.getPasswordValidator().getPasswordMaxLength();
        if (input.length() == passMaxLength)
            return input.getBytes();
        // Short passwords are padded by appending loop indices. For example, with a maximum of 16
        // and a 9-character password, diff is 7 and "0123456" is appended, giving 16 characters.
        int diff = passMaxLength - input.length();
        for (int i = 0; i < diff; i++)
            input += i;
        return input.getBytes();
    }
}
