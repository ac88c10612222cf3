package com.renvaza.common.userauthorization.protocols.ldap;

import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.IAuthRolesProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The LDAP server that checks users, and the LDAP groups of the roles. Empty settings take
 * defaults derived from the domain name: the login "$USER@domain", the search attribute
 * samaccountname, the group attribute memberof and the search base "dc=..." of the domain's parts.
 */
public class LdapServerConfig {

    public static final int LDAP_PORT = 389;
    public static final int LDAPS_PORT = 636;
    public static final String USER_PLACEHOLDER = "$USER";
    public static final String DOMAIN_PLACEHOLDER = "$DOMAIN";
    public static final String DC_PLACEHOLDER = "$RDN_DOMAIN_COMPONENT";
    public static final String OU_PLACEHOLDER = "$RDN_ORGANIZATIONAL_UNIT";

    private String domainName;
    private String host;
    private int portNumber;
    private boolean secure;
    private String loginUserPattern;
    private String userSearchAttr;
    private String userSearchPattern;
    private String groupMemberAttr;
    private String rdnDomainComponent;
    private String rdnOrganizationalUnit;

    /** the groups of the roles, by role id */
    private final Map<String, LdapRoleConfig> rolesConfigs = new HashMap<>();
    private IAuthRolesProvider rolesProvider;

    /** A server that is not configured: no host, no domain. */
    public LdapServerConfig() {
        this("", "", 0, true, "", "", "", "", "", "");
    }

    public LdapServerConfig(String domainName, String host, int portNumber, boolean secure, String loginUserPattern,
            String userSearchAttr, String userSearchPattern, String groupMemberAttr, String rdnDomainComponent,
            String rdnOrganizationalUnit) {
        update(domainName, host, portNumber, secure, loginUserPattern, userSearchAttr, userSearchPattern,
                groupMemberAttr, rdnDomainComponent, rdnOrganizationalUnit);
    }

    /** Takes the server settings that the server dialog edited. */
    public void update(String domainName, String host, int portNumber, boolean secure, String loginUserPattern,
            String userSearchAttr, String userSearchPattern, String groupMemberAttr, String rdnDomainComponent,
            String rdnOrganizationalUnit) {
        this.domainName = nonNull(domainName);
        this.host = nonNull(host);
        this.portNumber = portNumber;
        this.secure = secure;
        this.loginUserPattern = nonNull(loginUserPattern);
        this.userSearchAttr = nonNull(userSearchAttr);
        this.userSearchPattern = nonNull(userSearchPattern);
        this.groupMemberAttr = nonNull(groupMemberAttr);
        this.rdnDomainComponent = nonNull(rdnDomainComponent);
        this.rdnOrganizationalUnit = nonNull(rdnOrganizationalUnit);
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }

    public String getDomainName() {
        return domainName;
    }

    /** @return one host or several, separated by blanks or commas */
    public String getHost() {
        return host;
    }

    /** @return the port; 0 for the protocol's default */
    public int getPortNumber() {
        return portNumber;
    }

    public boolean isSecure() {
        return secure;
    }

    public String getLoginUserPattern() {
        return loginUserPattern;
    }

    public String getUserSearchAttr() {
        return userSearchAttr;
    }

    public String getUserSearchPattern() {
        return userSearchPattern;
    }

    public String getGroupMemberAttr() {
        return groupMemberAttr;
    }

    public String getRdnDomainComponent() {
        return rdnDomainComponent;
    }

    public String getRdnOrganizationalUnit() {
        return rdnOrganizationalUnit;
    }

    public boolean isConfigured() {
        return !host.trim().isEmpty();
    }

    public int getEffectivePortNumber() {
        return portNumber > 0 ? portNumber : (secure ? LDAPS_PORT : LDAP_PORT);
    }

    /** @return the principal to bind with, "$USER" standing for the user's name */
    public String getResolvedLoginUserPattern() {
        String pattern = loginUserPattern.isEmpty() ? USER_PLACEHOLDER + "@" + DOMAIN_PLACEHOLDER : loginUserPattern;
        return pattern.replace(DOMAIN_PLACEHOLDER, domainName);
    }

    /** @return the value the user's entry has in the search attribute, "$USER" for the name */
    public String getResolvedUserSearchPattern() {
        String pattern = userSearchPattern.isEmpty() ? USER_PLACEHOLDER : userSearchPattern;
        return pattern.replace(DOMAIN_PLACEHOLDER, domainName);
    }

    public String getEffectiveUserSearchAttr() {
        return userSearchAttr.isEmpty() ? "samaccountname" : userSearchAttr;
    }

    public String getEffectiveGroupMemberAttr() {
        return groupMemberAttr.isEmpty() ? "memberof" : groupMemberAttr;
    }

    /** @return the search base; without one "dc=example,dc=com" for the domain example.com */
    public String getEffectiveRdnDomainComponent() {
        if (!rdnDomainComponent.isEmpty()) {
            return rdnDomainComponent;
        }
        StringBuilder dc = new StringBuilder();
        for (String part : domainName.split("\\.")) {
            if (!part.isEmpty()) {
                dc.append(dc.length() > 0 ? "," : "").append("dc=").append(part);
            }
        }
        return dc.toString();
    }

    /** @return the groups of the roles in a list of its own, whose entries the dialog edits */
    public List<LdapServerConfigRole> getRoles() {
        return new ArrayList<>(getRolesConfigs());
    }

    /**
     * @return the distinguished name of the group with the common name in the organizational unit,
     *         if one is given, of the domain component
     */
    public static String buildDistinguishedName(String domainComponent, String organizationalUnit, String rdnCommonName) {
        return rdnCommonName + (organizationalUnit.isEmpty() ? "" : "," + organizationalUnit) + "," + domainComponent;
    }

    public void setRoleConfig(LdapRoleConfig roleConfig) {
        rolesConfigs.put(roleConfig.getRoleId(), roleConfig);
    }

    public void setRolesProvider(IAuthRolesProvider rolesProvider) {
        this.rolesProvider = rolesProvider;
    }

    /**
     * @return the group of each role of the roles provider; a role without a stored group gets the
     *         group named like the role, with the default distinguished name
     */
    public List<LdapServerConfigRole> getRolesConfigs() {
        List<LdapServerConfigRole> result = new ArrayList<>();
        if (rolesProvider != null) {
            for (AuthorizationRole role : rolesProvider.getRoles()) {
                LdapRoleConfig config = rolesConfigs.get(role.getRoleId());
                if (config == null) {
                    String cn = "cn=" + role.getRoleName();
                    config = new LdapRoleConfig(role.getRoleId(), cn, buildDistinguishedName(DC_PLACEHOLDER,
                            rdnOrganizationalUnit.isEmpty() ? "" : OU_PLACEHOLDER, cn));
                }
                result.add(new LdapServerConfigRole(role.getRoleName(), config));
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * The group of a role, named after the role as the roles provider has it now.
     */
    public class LdapServerConfigRole extends LdapRoleConfig {

        private final String roleName;

        LdapServerConfigRole(String roleName, LdapRoleConfig config) {
            super(config.getRoleId(), config.getRdnCommonName(), config.getDistinguishedName());
            this.roleName = roleName;
        }

        public String getRoleName() {
            return roleName;
        }

        /** @return the place holder of the server's search base */
        public String getDomainComponent() {
            return DC_PLACEHOLDER;
        }

        /** @return the place holder of the server's organizational unit; empty if it has none */
        public String getOrganizationalUnit() {
            return rdnOrganizationalUnit.isEmpty() ? "" : OU_PLACEHOLDER;
        }

        /**
         * @return the group's distinguished name with the place holders filled in; without one,
         *         the common name in the organizational unit, if any, of the search base
         */
        public String getResolvedDistinguishedName() {
            String dn = getDistinguishedName();
            if (dn.isEmpty()) {
                dn = buildDistinguishedName(getDomainComponent(), getOrganizationalUnit(), getRdnCommonName());
            }
            return dn.replace(DC_PLACEHOLDER, getEffectiveRdnDomainComponent()).replace(OU_PLACEHOLDER,
                    rdnOrganizationalUnit);
        }
    }
}
