package com.renvaza.common.userauthorization.protocols.radius;

/**
 * The RADIUS group of a role: the value that the server's vendor specific group attribute carries
 * for the users of the role.
 */
public class RadiusRoleConfig {

    private final String roleId;
    private String vendorAttribute;

    public RadiusRoleConfig(String roleId, String vendorAttribute) {
        this.roleId = roleId;
        this.vendorAttribute = vendorAttribute;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getVendorAttribute() {
        return vendorAttribute;
    }

    public void setVendorAttribute(String vendorAttribute) {
        this.vendorAttribute = vendorAttribute;
    }
}
