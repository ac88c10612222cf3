package com.renvaza.network.utils;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.usm.USMPassword;
import com.renvaza.network.snmp.usm.USMUtilities;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts the passwords handed to a device's web interface and command line, and the passwords
 * written to a device's password MIB variables. A password goes out as the key of the SNMPv3
 * user-based security model (RFC 3414): hashed with the user's authentication protocol (SHA where
 * none is given), localized to the device's engine ID where that is known, as a hex string.
 */
public class WebIfEncryption {

    private WebIfEncryption() {
        // Just static stuff
    }

    /**
     * The password of the given SNMP settings: the authentication password, or for SNMPv1/v2c the
     * set community.
     *
     * @param includeTestId whether the engine ID that the key was localized for goes in front of
     *            the key, separated by a colon
     */
    public static String encrypt(SnmpConfigurationEntry config, OctetString contextEngineID, boolean includeTestId) {
        String password = config.getAuthenticationPassword();
        if (password == null || password.isEmpty()) {
            password = config.getSetCommunity();
        }
        return encryptWebCli(config.getAuthentication(), password == null ? null : password.getBytes(StandardCharsets.UTF_8),
                contextEngineID, includeTestId);
    }

    /**
     * @param authentication the authentication protocol, {@link USMUtilities#AUTH_MD5} or
     *            {@link USMUtilities#AUTH_SHA}
     * @return the hex string, empty for an empty password
     */
    public static String encryptWebCli(String authentication, byte[] password, OctetString contextEngineID,
            boolean includeTestId) {
        if (password == null || password.length == 0) {
            return "";
        }
        String algorithm = USMUtilities.AUTH_MD5.equals(authentication) ? USMUtilities.AUTH_MD5 : USMUtilities.AUTH_SHA;
        try {
            byte[] key = USMPassword.getKeyFromPassword(algorithm, password);
            if (contextEngineID == null || contextEngineID.getBytes().length == 0) {
                return new OctetString(key).toHexString();
            }
            String localized = new OctetString(
                    USMPassword.getLocalizedKeyFromPasswordKey(algorithm, key, contextEngineID.getBytes())).toHexString();
            return includeTestId ? contextEngineID.toHexString() + ":" + localized : localized;
        } catch (SnmpException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * A password for a device's password MIB variables: its key, not localized.
     */
    public static String encrypt(char[] password) {
        return encryptWebCli(USMUtilities.AUTH_SHA, new String(password).getBytes(StandardCharsets.UTF_8), null, false);
    }
}
