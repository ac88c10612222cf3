/*
 * Converts a RADIUS server configuration between the model class and the CORBA struct. The shared
 * secret goes out through PasswordString.encrypt and comes back through PasswordString.decrypt.
 * The host, the accounting and authentication ports, and the group member attribute vendor and
 * type ids are copied as they are. Role configurations are passed to RadiusRoleConfigFactory
 * through BridgeTransformer.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.protocols.radius.RadiusRoleConfig;
import com.renvaza.common.userauthorization.protocols.radius.RadiusServerConfig;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorba;

import java.security.GeneralSecurityException;

public class RadiusServerConfigFactory implements BridgeFactory<RadiusServerConfig, RadiusServerConfigCorba> {

    private static RadiusServerConfigFactory singleton;
    public static RadiusServerConfigFactory instance() {
        return singleton != null ? singleton : (singleton = new RadiusServerConfigFactory());
    }
    
    /**
     * The constructor takes the accounting port before the authentication port, matching the
     * struct. Both are passed by position, so swapping them would still compile but silently
     * exchange the two ports.
     */
    @Override
    public RadiusServerConfig toModelType(RadiusServerConfigCorba bridgeType) {
        RadiusServerConfig serverConfig = new RadiusServerConfig(
                bridgeType.host, 
                PasswordString.decrypt(bridgeType.secret), 
                bridgeType.accPortNumber, 
                bridgeType.authPortNumber, 
                bridgeType.groupMemberAttrVendorId,
                bridgeType.groupMemberAttrTypeId);
        // The server config must exist before the roles can be attached; each converted role
        // config is then applied through setRoleConfig, in whatever order the set iterates.
        for(RadiusRoleConfig roleConfig : BridgeTransformer.toModelTypeSet(bridgeType.rolesConfig, RadiusRoleConfigFactory.instance())) {
            serverConfig.setRoleConfig(roleConfig);
        }
        return serverConfig;
    }

    /**
     * A GeneralSecurityException raised while building the struct is rethrown inside a
     * RuntimeException, so no struct is returned in that case and callers need not handle a
     * checked exception.
     */
    @Override
    public RadiusServerConfigCorba toBridgeType(RadiusServerConfig modelType) {
        try {
            return new RadiusServerConfigCorba(
                    modelType.getHost(), 
                    PasswordString.encrypt(modelType.getSharedSecret()), 
                    modelType.getAccPortNumber(), 
                    modelType.getAuthPortNumber(), 
                    modelType.getGroupMemberAttrVendorId(),
                    modelType.getGroupMemberAttrTypeId(),
                    BridgeTransformer.toBridgeTypeArray(modelType.getRolesConfigs(), RadiusRoleConfigFactory.instance()));
        } catch(GeneralSecurityException ex) {
            throw new RuntimeException(ex);
        }
        
    }

    @Override
    public RadiusServerConfigCorba[] createBridgeTypeArray(int length) {
        return new RadiusServerConfigCorba[length];
    }

}
