package com.renvaza.tools.psm.model;

/**
 * SNMP access parameters that a PSM tries on a device: without a user the password is the SNMPv1
 * community, with a user they are its SNMPv3 credentials.
 */
public class SNMPAccessParams {

    private final String user;

    private final String password;

    public SNMPAccessParams(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
