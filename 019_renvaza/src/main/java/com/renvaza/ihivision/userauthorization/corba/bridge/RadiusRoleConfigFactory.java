/*
 * Copies a RADIUS role mapping, a role id and its vendor attribute, between model and CORBA form
 * without transformation; the constructor arguments pair with the fields by position.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.protocols.radius.RadiusRoleConfig;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusRoleConfigCorba;

public class RadiusRoleConfigFactory implements BridgeFactory<RadiusRoleConfig, RadiusRoleConfigCorba> {
    private static RadiusRoleConfigFactory singleton;

    public static RadiusRoleConfigFactory instance() {
        return (singleton != null)? singleton : (singleton = new RadiusRoleConfigFactory());
    }

    @Override
    public RadiusRoleConfig toModelType(RadiusRoleConfigCorba src) {
        // An inbound roleId and vendorAttribute reach the model unchanged, and toBridgeType sends
        // them back the same way.
        return new RadiusRoleConfig(src.roleId, src.vendorAttribute);
    }

    @Override
    public RadiusRoleConfigCorba toBridgeType(RadiusRoleConfig src) {
        return new RadiusRoleConfigCorba(src.getRoleId(), src.getVendorAttribute());
    }

    @Override
    public RadiusRoleConfigCorba[] createBridgeTypeArray(int size) {
        return new RadiusRoleConfigCorba[size];
    }
}
