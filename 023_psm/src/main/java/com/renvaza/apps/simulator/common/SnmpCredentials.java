package com.renvaza.apps.simulator.common;

/**
 * What a dump request needs to be let in: the read community (SNMPv1), or the user with its
 * password, authentication and encryption (SNMPv3).
 */
public class SnmpCredentials {

    private String readCommunity = "public";
    private String username = "";
    private String password = "";
    private String encryptionPassword = "";
    private SnmpAuth authentication = SnmpAuth.NoAuth;
    private SnmpEncr encryption = SnmpEncr.NoEncr;

    public String getReadCommunity() {
        return readCommunity;
    }

    public void setReadCommunity(String readCommunity) {
        this.readCommunity = readCommunity;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEncryptionPassword() {
        return encryptionPassword;
    }

    public void setEncryptionPassword(String encryptionPassword) {
        this.encryptionPassword = encryptionPassword;
    }

    public SnmpAuth getAuthentication() {
        return authentication;
    }

    public void setAuthentication(SnmpAuth authentication) {
        this.authentication = authentication;
    }

    public SnmpEncr getEncryption() {
        return encryption;
    }

    public void setEncryption(SnmpEncr encryption) {
        this.encryption = encryption;
    }
}
