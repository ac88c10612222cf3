package com.renvaza.common.userauthorization.protocols.radius;

import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.IAuthRolesProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The RADIUS server that checks users, and the values of its vendor specific group attribute that
 * stand for the roles.
 */
public class RadiusServerConfig {

    /** the vendor id of the group attribute; the product sets its own */
    public static int GROUP_MEMBER_ATTR_VENDOR_ID = 0;

    private static final int DEFAULT_AUTH_PORT = 1812;
    private static final int DEFAULT_ACC_PORT = 1813;
    private static final int DEFAULT_GROUP_MEMBER_ATTR_TYPE_ID = 1;

    private String host;
    private String sharedSecret;
    private int accPortNumber;
    private int authPortNumber;
    private int groupMemberAttrVendorId;
    private int groupMemberAttrTypeId;

    /** the groups of the roles, by role id */
    private final Map<String, RadiusRoleConfig> rolesConfigs = new HashMap<>();
    private IAuthRolesProvider rolesProvider;

    /** A server that is not configured: no host, the default ports and attribute. */
    public RadiusServerConfig() {
        this("", "", DEFAULT_ACC_PORT, DEFAULT_AUTH_PORT, GROUP_MEMBER_ATTR_VENDOR_ID, DEFAULT_GROUP_MEMBER_ATTR_TYPE_ID);
    }

    public RadiusServerConfig(String host, String sharedSecret, int accPortNumber, int authPortNumber,
            int groupMemberAttrVendorId, int groupMemberAttrTypeId) {
        this.host = host != null ? host : "";
        this.sharedSecret = sharedSecret != null ? sharedSecret : "";
        this.accPortNumber = accPortNumber;
        this.authPortNumber = authPortNumber;
        this.groupMemberAttrVendorId = groupMemberAttrVendorId;
        this.groupMemberAttrTypeId = groupMemberAttrTypeId;
    }

    /** Takes the values that the server dialog edited; each role's group is stored by role id. */
    public void update(String host, String sharedSecret, int accPortNumber, int authPortNumber,
            int groupMemberAttrVendorId, int groupMemberAttrTypeId, List<RadiusServerRole> roles) {
        this.host = host != null ? host : "";
        this.sharedSecret = sharedSecret != null ? sharedSecret : "";
        this.accPortNumber = accPortNumber;
        this.authPortNumber = authPortNumber;
        this.groupMemberAttrVendorId = groupMemberAttrVendorId;
        this.groupMemberAttrTypeId = groupMemberAttrTypeId;
        for (RadiusServerRole role : roles) {
            setRoleConfig(new RadiusRoleConfig(role.getRoleId(), role.getVendorAttribute()));
        }
    }

    public static int getDefaultAccPortNumber() {
        return DEFAULT_ACC_PORT;
    }

    public static int getDefaultAuthPortNumber() {
        return DEFAULT_AUTH_PORT;
    }

    public static int getDefaultGroupMemberAttrVendorId() {
        return GROUP_MEMBER_ATTR_VENDOR_ID;
    }

    public static int getDefaultGroupMemberAttrTypeId() {
        return DEFAULT_GROUP_MEMBER_ATTR_TYPE_ID;
    }

    public boolean isAccPortNumberCustom() {
        return getAccPortNumber() != DEFAULT_ACC_PORT;
    }

    public boolean isAuthPortNumberCustom() {
        return getAuthPortNumber() != DEFAULT_AUTH_PORT;
    }

    public boolean isGroupMemberAttrVendorIdCustom() {
        return groupMemberAttrVendorId != GROUP_MEMBER_ATTR_VENDOR_ID;
    }

    public boolean isGroupMemberAttrTypeIdCustom() {
        return groupMemberAttrTypeId != DEFAULT_GROUP_MEMBER_ATTR_TYPE_ID;
    }

    /** @return the groups of the roles in a list of its own, whose entries the dialog edits */
    public List<RadiusServerRole> getRoles() {
        return new ArrayList<>(getRolesConfigs());
    }

    /** @return one host or several, separated by blanks or commas */
    public String getHost() {
        return host;
    }

    public String getSharedSecret() {
        return sharedSecret;
    }

    /** @return the port; the default one if 0 was set for it */
    public int getAccPortNumber() {
        return accPortNumber > 0 ? accPortNumber : DEFAULT_ACC_PORT;
    }

    /** @return the port; the default one if 0 was set for it */
    public int getAuthPortNumber() {
        return authPortNumber > 0 ? authPortNumber : DEFAULT_AUTH_PORT;
    }

    public int getGroupMemberAttrVendorId() {
        return groupMemberAttrVendorId;
    }

    public int getGroupMemberAttrTypeId() {
        return groupMemberAttrTypeId;
    }

    public boolean isConfigured() {
        return !host.trim().isEmpty();
    }

    public void setRoleConfig(RadiusRoleConfig roleConfig) {
        rolesConfigs.put(roleConfig.getRoleId(), roleConfig);
    }

    public void setRolesProvider(IAuthRolesProvider rolesProvider) {
        this.rolesProvider = rolesProvider;
    }

    /**
     * @return the group of each role of the roles provider; a role without a stored group gets the
     *         role's name as attribute value
     */
    public List<RadiusServerRole> getRolesConfigs() {
        List<RadiusServerRole> result = new ArrayList<>();
        if (rolesProvider != null) {
            for (AuthorizationRole role : rolesProvider.getRoles()) {
                RadiusRoleConfig config = rolesConfigs.get(role.getRoleId());
                result.add(new RadiusServerRole(role.getRoleName(),
                        config != null ? config.getVendorAttribute() : role.getRoleName(), role.getRoleId()));
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * The group of a role, named after the role as the roles provider has it now.
     */
    public static class RadiusServerRole extends RadiusRoleConfig {

        private final String roleName;

        RadiusServerRole(String roleName, String vendorAttribute, String roleId) {
            super(roleId, vendorAttribute);
            this.roleName = roleName;
        }

        public String getRoleName() {
            return roleName;
        }
    }
}
