/*
 * Copies LDAP role mappings between the model and the CORBA struct field by field: a role id, the
 * role's RDN common name and its distinguished name, with no transformation in either direction.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.protocol.ldap.LdapRoleConfig;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.LdapRoleConfigCorba;

public class LdapRoleConfigFactory implements BridgeFactory<LdapRoleConfig, LdapRoleConfigCorba> {

	private static LdapRoleConfigFactory singleton;

	/**
	 * Creates the shared instance on the first call and reuses it afterwards.
	 */
	public static LdapRoleConfigFactory instance() {

		if (singleton != null) {
			return singleton;
		}

		singleton = new LdapRoleConfigFactory();
		return singleton;
	}

	@Override
	public LdapRoleConfig toModelType(LdapRoleConfigCorba input) {
		LdapRoleConfig o = new LdapRoleConfig(
				input.roleId,
				input.roleRdnCommonName,
				input.roleDistinguishedName
		);
		return o;
	}

	@Override
	public LdapRoleConfigCorba toBridgeType(LdapRoleConfig input) {
		// Fields go to the CORBA constructor in the same order the model constructor takes them.
		return new LdapRoleConfigCorba(
				input.getRoleId(),
				input.getRoleRdnCommonName(),
				input.getRoleDistinguishedName()
		);
	}

	@Override
	public LdapRoleConfigCorba[] createBridgeTypeArray(int length) {
		return new LdapRoleConfigCorba[length];
	}

}
