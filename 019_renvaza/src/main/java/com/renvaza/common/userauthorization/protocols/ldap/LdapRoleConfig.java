package com.renvaza.common.userauthorization.protocols.ldap;

/**
 * The LDAP group of a role: the common name of the group and its distinguished name, which may
 * hold the place holders $RDN_DOMAIN_COMPONENT and $RDN_ORGANIZATIONAL_UNIT.
 */
public class LdapRoleConfig {

    private final String roleId;
    private String rdnCommonName;
    private String distinguishedName;

    public LdapRoleConfig(String roleId, String rdnCommonName, String distinguishedName) {
        this.roleId = roleId;
        this.rdnCommonName = rdnCommonName;
        this.distinguishedName = distinguishedName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRdnCommonName() {
        return rdnCommonName;
    }

    public String getDistinguishedName() {
        return distinguishedName;
    }

    public void setRdnCommonName(String rdnCommonName) {
        this.rdnCommonName = rdnCommonName;
    }

    public void setDistinguishedName(String distinguishedName) {
        this.distinguishedName = distinguishedName;
    }
}
