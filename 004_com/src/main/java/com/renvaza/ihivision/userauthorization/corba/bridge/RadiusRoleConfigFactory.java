/*
 * Copies RADIUS role mappings between the model and the CORBA struct; each holds a role id and a
 * vendor attribute, passed through unchanged in both directions.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.protocol.radius.RadiusRoleConfig;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusRoleConfigCorba;

public class RadiusRoleConfigFactory implements BridgeFactory<RadiusRoleConfig, RadiusRoleConfigCorba> {

	private static RadiusRoleConfigFactory singleton;

	/**
	 * Creates the shared instance on the first call and reuses it afterwards.
	 */
	public static RadiusRoleConfigFactory instance() {

		if (singleton != null) {
			return singleton;
		}

		singleton = new RadiusRoleConfigFactory();
		return singleton;
	}

	@Override
	public RadiusRoleConfig toModelType(RadiusRoleConfigCorba input) {
		RadiusRoleConfig o = new RadiusRoleConfig(
				input.roleId,
				input.vendorAttribute
		);
		return o;
	}

	@Override
	public RadiusRoleConfigCorba toBridgeType(RadiusRoleConfig input) {
		return new RadiusRoleConfigCorba(
				input.getRoleId(),
				input.getVendorAttribute()
		);
	}

	@Override
	public RadiusRoleConfigCorba[] createBridgeTypeArray(int length) {
		return new RadiusRoleConfigCorba[length];
	}

}
