/*
 * Converts an LDAP server configuration between the model class and the CORBA struct. It copies
 * ten scalar connection and search settings field by field and passes the role configurations to
 * LdapRoleConfigFactory through BridgeTransformer. Reading the struct builds the server config
 * first and then attaches the roles. Writing passes everything to a single constructor call, with
 * the roles last.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.protocols.ldap.LdapRoleConfig;
import com.renvaza.common.userauthorization.protocols.ldap.LdapServerConfig;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorba;

public class LdapServerConfigFactory implements BridgeFactory<LdapServerConfig, LdapServerConfigCorba> {

    private static LdapServerConfigFactory singleton;
    public static LdapServerConfigFactory instance() {
        return singleton != null ? singleton : (singleton = new LdapServerConfigFactory());
    }
    
    /**
     * Arguments are matched by position, so this order must follow the LdapServerConfig
     * constructor. Several of them are adjacent strings, and swapping two of those would still
     * compile but put the values in the wrong fields.
     */
    @Override
    public LdapServerConfig toModelType(LdapServerConfigCorba bridgeType) {
        LdapServerConfig serverConfig = new LdapServerConfig(
                bridgeType.domainName, 
                bridgeType.host, 
                bridgeType.portNumber, 
                bridgeType.secure, 
                bridgeType.loginUserPattern, 
                bridgeType.userSearchAttr, 
                bridgeType.userSearchPattern, 
                bridgeType.groupMemberAttr, 
                bridgeType.rdnDomainComponent, 
                bridgeType.rdnOrganizationalUnit);
        // Role configs come back as a set and are applied one at a time with setRoleConfig, in
        // whatever order the set iterates.
        for(LdapRoleConfig roleConfig : BridgeTransformer.toModelTypeSet(bridgeType.rolesConfig, LdapRoleConfigFactory.instance())) {
            serverConfig.setRoleConfig(roleConfig);
        }
        return serverConfig;
    }

    /**
     * The argument order must match the LdapServerConfigCorba constructor, with the converted role
     * array as the eleventh and last argument.
     */
    @Override
    public LdapServerConfigCorba toBridgeType(LdapServerConfig modelType) {
        return new LdapServerConfigCorba(
                modelType.getDomainName(),
                modelType.getHost(), 
                modelType.getPortNumber(), 
                modelType.isSecure(), 
                modelType.getLoginUserPattern(), 
                modelType.getUserSearchAttr(), 
                modelType.getUserSearchPattern(), 
                modelType.getGroupMemberAttr(), 
                modelType.getRdnDomainComponent(), 
                modelType.getRdnOrganizationalUnit(),
                BridgeTransformer.toBridgeTypeArray(modelType.getRolesConfigs(), LdapRoleConfigFactory.instance()));
    }

    @Override
    public LdapServerConfigCorba[] createBridgeTypeArray(int length) {
        return new LdapServerConfigCorba[length];
    }

}
