/*
 * Copies an LDAP role mapping between model and CORBA form, applying no transformation to the role
 * id or either name.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.protocols.ldap.LdapRoleConfig;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.LdapRoleConfigCorba;

public class LdapRoleConfigFactory implements BridgeFactory<LdapRoleConfig, LdapRoleConfigCorba> {
    private static LdapRoleConfigFactory singleton;

    public static LdapRoleConfigFactory instance() {
        return (singleton != null)? singleton : (singleton = new LdapRoleConfigFactory());
    }

    @Override
    public LdapRoleConfig toModelType(LdapRoleConfigCorba src) {
        // Arguments are matched only by position, so both constructors must keep the same order;
        // the CORBA field roleRdnCommonName pairs with the model getter getRdnCommonName.
        return new LdapRoleConfig(src.roleId, src.roleRdnCommonName, src.roleDistinguishedName);
    }

    @Override
    public LdapRoleConfigCorba toBridgeType(LdapRoleConfig src) {
        return new LdapRoleConfigCorba(src.getRoleId(), src.getRdnCommonName(), src.getDistinguishedName());
    }

    @Override
    public LdapRoleConfigCorba[] createBridgeTypeArray(int size) {
        return new LdapRoleConfigCorba[size];
    }
}
