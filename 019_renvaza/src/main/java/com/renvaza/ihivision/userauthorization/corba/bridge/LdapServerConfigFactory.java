/*
 * Converts LDAP server settings between model and CORBA form. Ten connection and search fields are
 * copied positionally, and role configurations travel as a CORBA array converted element by
 * element through LdapRoleConfigFactory. Outbound, the model's role configs become that array in
 * one step. Inbound, the server config is built first, and each converted role is then attached
 * with setRoleConfig.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.protocols.ldap.LdapRoleConfig;
import com.renvaza.common.userauthorization.protocols.ldap.LdapServerConfig;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.ihivision.userauthorization.corba.idlsource.LdapRoleConfigCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorba;

public class LdapServerConfigFactory implements BridgeFactory<LdapServerConfig, LdapServerConfigCorba> {
    private static LdapServerConfigFactory singleton;

    public static LdapServerConfigFactory instance() {
        return (singleton != null)? singleton : (singleton = new LdapServerConfigFactory());
    }

    @Override
    public LdapServerConfig toModelType(LdapServerConfigCorba src) {
        // Fields are paired with the constructor parameters only by position, so both directions
        // must list them in the same order, or two values of the same type would silently trade
        // places.
        LdapServerConfig retVal = new LdapServerConfig(
                src.domainName,
                src.host,
                src.portNumber,
                src.secure,
                src.loginUserPattern,
                src.userSearchAttr,
                src.userSearchPattern,
                src.groupMemberAttr,
                src.rdnDomainComponent,
                src.rdnOrganizationalUnit
        );

        // Roles are added after construction with one setRoleConfig call per converted entry, in
        // the iteration order of the collection returned by toModelTypeSet.
        for (LdapRoleConfig roleConfig : BridgeTransformer.toModelTypeSet(src.rolesConfig, LdapRoleConfigFactory.instance())) {
            retVal.setRoleConfig(roleConfig);
        }

        return retVal;
    }

    @Override
    public LdapServerConfigCorba toBridgeType(LdapServerConfig src) {
        return new LdapServerConfigCorba(
                src.getDomainName(),
                src.getHost(),
                src.getPortNumber(),
                src.isSecure(),
                src.getLoginUserPattern(),
                src.getUserSearchAttr(),
                src.getUserSearchPattern(),
                src.getGroupMemberAttr(),
                src.getRdnDomainComponent(),
                src.getRdnOrganizationalUnit(),
                BridgeTransformer.toBridgeTypeArray(src.getRolesConfigs(), LdapRoleConfigFactory.instance())
        );
    }

    @Override
    public LdapServerConfigCorba[] createBridgeTypeArray(int size) {
        return new LdapServerConfigCorba[size];
    }
}
