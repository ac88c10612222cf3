/*
 * Converts the LDAP server configuration between the model and CORBA form. Ten connection and
 * search fields are copied one-to-one, in the same order in both directions. The nested role
 * mappings are converted through LdapRoleConfigFactory. On receipt the server object is built
 * first and its roles are attached afterwards; on sending they go in as the last constructor
 * argument.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.protocol.ldap.LdapRoleConfig;
import com.renvaza.common.userauthorization.protocol.ldap.LdapServerConfig;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorba;

public class LdapServerConfigFactory implements BridgeFactory<LdapServerConfig, LdapServerConfigCorba> {

	private static LdapServerConfigFactory singleton;

	public static LdapServerConfigFactory instance() {

		if (singleton != null) {
			return singleton;
		}

		singleton = new LdapServerConfigFactory();
		return singleton;
	}

	@Override
	public LdapServerConfig toModelType(LdapServerConfigCorba input) {
		// The constructor takes no roles, which is why they are added in the loop below.
		LdapServerConfig o = new LdapServerConfig(
				input.domainName,
				input.host,
				input.portNumber,
				input.secure,
				input.loginUserPattern,
				input.userSearchAttr,
				input.userSearchPattern,
				input.groupMemberAttr,
				input.rdnDomainComponent,
				input.rdnOrganizationalUnit
		);
		// Each role converted by toModelTypeSet is attached with addRoleConfig; an empty
		// rolesConfig array leaves the server with no roles.
		for (LdapRoleConfig config : BridgeTransformer.toModelTypeSet(input.rolesConfig, LdapRoleConfigFactory.instance())) {
			o.addRoleConfig(config);
		}
		return o;
	}

	@Override
	public LdapServerConfigCorba toBridgeType(LdapServerConfig input) {
		// Argument order must match the CORBA constructor; most fields are strings, so swapping
		// two would still compile but would put values in the wrong fields.
		return new LdapServerConfigCorba(
				input.getDomainName(),
				input.getHost(),
				input.getPortNumber(),
				input.getSecure(),
				input.getLoginUserPattern(),
				input.getUserSearchAttr(),
				input.getUserSearchPattern(),
				input.getGroupMemberAttr(),
				input.getRdnDomainComponent(),
				input.getRdnOrganizationalUnit(),
				BridgeTransformer.toBridgeTypeArray(input.getRolesConfig(), LdapRoleConfigFactory.instance())
		);
	}

	@Override
	public LdapServerConfigCorba[] createBridgeTypeArray(int length) {
		return new LdapServerConfigCorba[length];
	}

}
