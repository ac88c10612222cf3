/*
 * Converts the RADIUS server configuration between the model and CORBA form. The shared secret is
 * encrypted with PasswordString before it is sent and decrypted on receipt. Host, accounting and
 * authentication ports, and the group-member attribute vendor and type ids are copied unchanged.
 * Nested role mappings go through RadiusRoleConfigFactory.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.protocol.radius.RadiusRoleConfig;
import com.renvaza.common.userauthorization.protocol.radius.RadiusServerConfig;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorba;

import java.security.GeneralSecurityException;

public class RadiusServerConfigFactory implements BridgeFactory<RadiusServerConfig, RadiusServerConfigCorba> {

	private static RadiusServerConfigFactory singleton;

	public static RadiusServerConfigFactory instance() {

		if (singleton != null) {
			return singleton;
		}

		singleton = new RadiusServerConfigFactory();
		return singleton;
	}

	@Override
	public RadiusServerConfig toModelType(RadiusServerConfigCorba input) {
		// Argument order is host, secret, accounting port, then authentication port; both ports
		// share a type, so swapping them would compile but would exchange the two ports.
		RadiusServerConfig o = new RadiusServerConfig(
				input.host,
				PasswordString.decrypt(input.secret),
				input.accPortNumber,
				input.authPortNumber,
				input.groupMemberAttrVendorId,
				input.groupMemberAttrTypeId
		);
		// The constructor takes no roles, so each converted role is attached here; an empty
		// rolesConfig leaves the server with none.
		for (RadiusRoleConfig config : BridgeTransformer.toModelTypeSet(input.rolesConfig, RadiusRoleConfigFactory.instance())) {
			o.addRoleConfig(config);
		}
		return o;
	}

	@Override
	public RadiusServerConfigCorba toBridgeType(RadiusServerConfig input) {
		try {
			return new RadiusServerConfigCorba(
					input.getHost(),
					PasswordString.encrypt(input.getSecret()),
					input.getAccPortNumber(),
					input.getAuthPortNumber(),
					input.getGroupMemberAttrVendorId(),
					input.getGroupMemberAttrTypeId(),
					BridgeTransformer.toBridgeTypeArray(input.getRolesConfig(), RadiusRoleConfigFactory.instance())
			);
		} catch (GeneralSecurityException e) {
			// An encryption failure of the secret is rethrown unchecked with the original
			// exception as its cause.
			throw new RuntimeException(e);
		}
	}

	@Override
	public RadiusServerConfigCorba[] createBridgeTypeArray(int length) {
		return new RadiusServerConfigCorba[length];
	}

}
