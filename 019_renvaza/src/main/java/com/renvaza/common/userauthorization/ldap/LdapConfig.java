/*
 * Holds LDAP connection settings and per-role group mappings and derives the values
 * LdapAuthenticator needs from them. Empty settings fall back to defaults: the port, the login and
 * member attributes, the search base taken from the domain name, and the user and role login
 * patterns. Placeholders such as $DOMAIN are filled in here, while $USER is left for the caller to
 * replace. Role entries are stored by role id. getRoles merges them with the roles from a
 * RoleProvider, which must be set or the list is empty.
 */
package com.renvaza.common.userauthorization.ldap;

import com.renvaza.common.userauthorization.model.Role;
import com.renvaza.common.userauthorization.model.RoleProvider;
import com.renvaza.common.utils.collectionstuff.ArraySet;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LdapConfig {

    public static final int LDAP_PORT = 389;
    public static final int LDAPS_PORT = 636;

    public static final String LDAP_SCHEME = "ldap";
    public static final String LDAPS_SCHEME = "ldaps";

    public static final String ACCOUNT_NAME_ATTRIBUTE = "samaccountname";
    public static final String MEMBER_OF_ATTRIBUTE = "memberof";

    public static final String USER_PLACEHOLDER = "$USER";
    public static final String DOMAIN_PLACEHOLDER = "$DOMAIN";
    public static final String DC_PLACEHOLDER = "$RDN_DOMAIN_COMPONENT";
    public static final String OU_PLACEHOLDER = "$RDN_ORGANIZATIONAL_UNIT";

    private String domain;
    private String servers;
    private int port;
    private boolean useSsl;
    private String userDnPattern;
    private String loginAttribute;
    private String groupLoginPattern;
    private String memberAttribute;
    private String searchBase;
    private String organizationalUnit;

    /**
     * Keyed by role id, not name; filled by update and putRole and read by getRoles.
     */
    private final Map<String, RoleEntry> roleMap = new HashMap<>();

    /**
     * Without a provider getRoles returns an empty list, so no role can be authorized.
     */
    private RoleProvider roleSource;

    public LdapConfig() {
        // Everything empty with SSL on and port 0, so getEffectivePort gives 636 until update is
        // called.
        this("", "", 0, true, null, null, null, null, null, "");
    }

    public LdapConfig(String domain, String servers, int port, boolean useSsl,
            String userDnPattern, String loginAttribute, String groupDnPattern,
            String memberAttribute, String searchBase, String organizationalUnit) {
        this.domain = domain;
        this.servers = servers;
        this.port = port;
        this.useSsl = useSsl;
        // Nulls in the pattern and attribute settings become empty strings so the has... checks
        // can call isEmpty; domain, servers and organizationalUnit are stored as given.
        this.userDnPattern = userDnPattern != null ? userDnPattern : "";
        this.loginAttribute = loginAttribute != null ? loginAttribute : "";
        this.groupLoginPattern = groupDnPattern != null ? groupDnPattern : "";
        this.memberAttribute = memberAttribute != null ? memberAttribute : "";
        this.searchBase = searchBase != null ? searchBase : "";
        this.organizationalUnit = organizationalUnit;
    }

    public void update(String domain, String servers, int port, boolean useSsl,
            String userDnPattern, String loginAttribute, String groupDnPattern,
            String memberAttribute, String searchBase, String organizationalUnit,
            Collection<RoleEntry> roles) {

        // A temporary instance reuses the constructor's null handling before its fields are copied
        // into this one.
        LdapConfig other = new LdapConfig(domain, servers, port, useSsl, userDnPattern, loginAttribute,
                groupDnPattern, memberAttribute, searchBase, organizationalUnit);

        // update fields and finish edit
        this.domain = other.domain;
        this.servers = other.servers;
        this.port = other.port;
        this.useSsl = other.useSsl;
        this.userDnPattern = other.userDnPattern;
        this.loginAttribute = other.loginAttribute;
        this.groupLoginPattern = other.groupLoginPattern;
        this.memberAttribute = other.memberAttribute;
        this.searchBase = other.searchBase;
        this.organizationalUnit = other.organizationalUnit;
        // The role map is replaced, not merged: roles left out of the collection lose their stored
        // entry.
        roleMap.clear();
        for (RoleEntry ldapRoleProperties : roles) {
            roleMap.put(ldapRoleProperties.getRoleId(), ldapRoleProperties);
        }
    }

    public boolean hasServers() {
        return !servers.isEmpty();
    }

    public String getDomain() {
        return domain;
    }

    public String getServers() {
        return servers;
    }

    public int getPort() {
        return port;
    }

    public boolean isSsl() {
        return useSsl;
    }

    public String getUserDnPattern() {
        return userDnPattern;
    }

    public String getLoginAttribute() {
        return loginAttribute;
    }

    public String getGroupLoginPattern() {
        return groupLoginPattern;
    }

    public String getMemberAttribute() {
        return memberAttribute;
    }

    public String getSearchBase() {
        return searchBase;
    }

    public String getOrganizationalUnit() {
        return organizationalUnit;
    }

    /**
     * Inner class, so each entry is tied to the LdapConfig that created it; it adds a display name
     * to the group settings held by RoleBase.
     */
    public class RoleEntry extends RoleBase {

        private String roleName;

        /**
         * copy constructor
         */
        public RoleEntry(RoleEntry other) {
            super(other);
            roleName = other.roleName;
        }

        public RoleEntry(String roleName, RoleBase base) {
            super(base);
            this.roleName = roleName;
        }

        public RoleEntry(String roleName, String filter, String domainComponent,
                String organizationalUnit) {
            super(filter, domainComponent, organizationalUnit);
            this.roleName = roleName;
        }

        public String getName() {
            return roleName;
        }

        /**
         * When no group DN is set, the DN is joined from group RDN, ou and dc, e.g.
         * "cn=Admins,ou=Groups,dc=example,dc=com".
         */
        private String buildDn(String ou, String dc) {
            return isUsable() ? getGroupDn() : joinDn(dc, ou, groupRdn);
        }

        /**
         *
         * @return DN containing place holder that could be replaced
         */
        public String getDn() {
            // Returns the DN with any DC and OU placeholders still in it; getFilter and resolveDn
            // fill them in.
            return isUsable()
                    ? getGroupDn()
                    : joinDn(getSearchBaseDn(), organizationalUnit, groupRdn);
        }

        /**
         * Used by LdapAuthenticator as the value the member attribute must equal in the role
         * search.
         */
        public String getFilter() {
            return getDn()
                    .replace(DC_PLACEHOLDER, getSearchBaseDn())
                    .replace(OU_PLACEHOLDER, organizationalUnit);
        }

        /**
         * replace RDN components in DN with given values
         *
         * @param ou name of organizational unit
         * @param dc domain component
         * @return DN with replaced organizational unit and domain component
         */
        public String resolveDn(String ou, String dc) {
            // Placeholders are replaced after the DN is built, so they are filled in whether they
            // came from the group DN or the joined parts.
            return buildDn(ou, dc).replace(DC_PLACEHOLDER, dc).replace(OU_PLACEHOLDER, ou);
        }

        /**
         * A non-empty group DN takes priority over building the DN from its parts.
         */
        public boolean isUsable() {
            return getGroupDn() != null && !getGroupDn().isEmpty();
        }

        public String getDomainComponent() {
            return getSearchBaseDn();
        }

        public String getOrganizationalUnitName() {
            return organizationalUnit;
        }
    }

    public List<RoleEntry> getRoles() {
        // An empty list until setRoleSource is called; entries follow the provider's role order.
        List<RoleEntry> roles = new ArraySet<>();
        if (roleSource != null) {
            for (Role role : roleSource.getRoles()) {
                RoleEntry entry = roleMap.get(role.getId());
                if (entry != null) {
                    // rename authorization to reflect changed role name
                    if (!role.getName().equals(entry.roleName)) {
                        // Stored entries are renamed in place, so the map follows a role renamed
                        // at the provider.
                        entry.roleName = role.getName();
                    }
                    roles.add(new RoleEntry(entry));
                } else {
                    // A role without a stored entry gets a default built from its name and id.
                    // Non-printable and non-ASCII characters become underscores, e.g. "Café" gives
                    // "cn=Caf_".
                    roles.add(new RoleEntry(role.getName(), role.getId(), "cn=" + role.getName()
                            .replaceAll("[^\\p{Print}]", "_"), ""));
                }
            }
        }
        // Callers get copies in a read-only list, so changing the list or its entries does not
        // touch the stored map.
        return Collections.unmodifiableList(roles);
    }

    public void putRole(RoleBase properties) {
        // Stored with an empty name; getRoles later sets the name from the role provider.
        roleMap.put(properties.getRoleId(), new RoleEntry("", properties));
    }

    public void setRoleSource(RoleProvider roleProvider) {
        this.roleSource = roleProvider;
    }

    public int getEffectivePort() {
        // For example, SSL on with port 0 gives 636, with port 10636 gives 10636, and SSL off with
        // port 389 gives 389.
        return hasCustomPort() ? getPort() : defaultPort(useSsl);
    }

    public boolean hasCustomPort() {
        // Zero, negative values and the scheme's own default all count as not custom.
        return port > 0 && port != defaultPort(useSsl);
    }

    public static int defaultPort(boolean sslOn) {
        return sslOn ? LDAPS_PORT : LDAP_PORT;
    }

    public String getUserDn() {
        // Without a pattern the principal is "$USER@domain", or empty when the domain is empty.
        return hasUserDnPattern() ? getUserDnPattern() : buildUserPrincipal(domain);
    }

    /**
     * computes the user DN by replacing the DOMAIN placeholder in the DN pattern.
     *
     * @return computed DN for applied domain name
     */
    public String getUserDnForDomain() {
        // Only $DOMAIN is filled in; $USER stays for the caller to replace with the login name.
        return getUserDn().replace(DOMAIN_PLACEHOLDER, domain);
    }

    public boolean hasUserDnPattern() {
        return !userDnPattern.isEmpty();
    }

    public static String buildUserPrincipal(String domain) {
        if (!domain.isEmpty()) {
            return LdapConfig.getUserPlaceholder() + "@" + domain;
        }
        return "";
    }

    /**
     * get role login with USER and DOMAIN placeholder
     *
     * @return pattern with placeholder
     */
    public String getRoleLoginTemplate() {
        // Without a group login pattern the role search matches the bare login name.
        return hasGroupLoginPattern() ? getGroupLoginPattern() : getUserPlaceholder();
    }

    /**
     * computes the user role login by replacing the DOMAIN place holder
     */
    public String getRoleLogin() {
        // For example, the pattern "$DOMAIN\\$USER" with domain "corp" gives "corp\\$USER".
        return getRoleLoginTemplate().replace(DOMAIN_PLACEHOLDER, domain);
    }

    public boolean hasGroupLoginPattern() {
        return !groupLoginPattern.isEmpty();
    }

    public static String getUserPlaceholder() {
        return USER_PLACEHOLDER;
    }

    public String getMemberAttributeName() {
        // Falls back to "memberof", the attribute that lists a user's groups.
        return hasMemberAttribute() ? getMemberAttribute() : getMemberOfAttribute();
    }

    public boolean hasMemberAttribute() {
        return !memberAttribute.isEmpty();
    }

    public static String getMemberOfAttribute() {
        return MEMBER_OF_ATTRIBUTE;
    }

    public String getLoginAttributeName() {
        // Falls back to "samaccountname" when no login attribute is set.
        return hasLoginAttribute() ? getLoginAttribute() : getAccountNameAttribute();
    }

    public boolean hasLoginAttribute() {
        return !loginAttribute.isEmpty();
    }

    public static String getAccountNameAttribute() {
        return ACCOUNT_NAME_ATTRIBUTE;
    }

    public String getSearchBaseDn() {
        // An explicit search base wins; otherwise it is taken from the domain name.
        return hasSearchBase() ? getSearchBase() : domainToBaseDn(domain);
    }

    public boolean hasSearchBase() {
        return !searchBase.isEmpty();
    }

    /**
     * For example, "corp.example.com" becomes "dc=corp,dc=example,dc=com"; an empty domain gives
     * "".
     */
    public static String domainToBaseDn(String domain) {
        StringBuilder baseDn = new StringBuilder();
        if (!domain.isEmpty()) {
            for (String s : domain.split("\\.")) {
                if (baseDn.length() > 0) {
                    baseDn.append(",");
                }
                baseDn.append("dc=").append(s);
            }
        }
        return baseDn.toString();
    }

    /**
     * Builds "group,ou,base", leaving out a null or empty ou or base; for example, ("dc=x", "",
     * "cn=A") gives "cn=A,dc=x".
     */
    public static String joinDn(String baseDn, String ou, String baseGroupFilter) {
        String altSearchBase = baseGroupFilter;
        if (ou != null && !ou.isEmpty()) {
            altSearchBase += "," + ou;
        }
        if (baseDn != null && !baseDn.isEmpty()) {
            altSearchBase += "," + baseDn;
        }
        return altSearchBase;
    }

}
