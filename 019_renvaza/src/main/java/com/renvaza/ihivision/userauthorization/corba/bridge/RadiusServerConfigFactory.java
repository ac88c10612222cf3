/*
 * Converts RADIUS server settings between model and CORBA form. The shared secret is the only
 * field transformed: PasswordString.decrypt on the way in and PasswordString.encrypt on the way
 * out. Role configurations travel as a CORBA array converted element by element through
 * RadiusRoleConfigFactory. Inbound, the roles are attached after construction with setRoleConfig.
 */
package com.renvaza.ihivision.userauthorization.corba.bridge;

import com.renvaza.common.userauthorization.protocols.radius.RadiusRoleConfig;
import com.renvaza.common.userauthorization.protocols.radius.RadiusServerConfig;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusRoleConfigCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorba;

import java.security.GeneralSecurityException;

public class RadiusServerConfigFactory implements BridgeFactory<RadiusServerConfig, RadiusServerConfigCorba> {
    private static RadiusServerConfigFactory singleton;

    public static RadiusServerConfigFactory instance() {
        return (singleton != null)? singleton : (singleton = new RadiusServerConfigFactory());
    }

    @Override
    public RadiusServerConfig toModelType(RadiusServerConfigCorba src) {
        // The CORBA field secret corresponds to the model's getSharedSecret. The two ports are
        // matched only by position, so both constructor calls must keep accPortNumber before
        // authPortNumber.
        RadiusServerConfig retVal = new RadiusServerConfig(
                src.host,
                PasswordString.decrypt(src.secret),
                src.accPortNumber,
                src.authPortNumber,
                src.groupMemberAttrVendorId,
                src.groupMemberAttrTypeId
    );

        // Each converted role is passed to setRoleConfig in the iteration order of the collection
        // from toModelTypeSet.
        for (RadiusRoleConfig roleConfig : BridgeTransformer.toModelTypeSet(src.rolesConfig, RadiusRoleConfigFactory.instance())) {
            retVal.setRoleConfig(roleConfig);
        }

        return retVal;
    }

    @Override
    public RadiusServerConfigCorba toBridgeType(RadiusServerConfig src) {
        try {
            return new RadiusServerConfigCorba(
                    src.getHost(),
                    PasswordString.encrypt(src.getSharedSecret()),
                    src.getAccPortNumber(),
                    src.getAuthPortNumber(),
                    src.getGroupMemberAttrVendorId(),
                    src.getGroupMemberAttrTypeId(),
                    BridgeTransformer.toBridgeTypeArray(src.getRolesConfigs(), RadiusRoleConfigFactory.instance())
            );
        } catch(GeneralSecurityException fail) {
            // A checked GeneralSecurityException from the try block is rethrown as an unchecked
            // RuntimeException that wraps it as the cause.
            throw new RuntimeException(fail);
        }
    }

    @Override
    public RadiusServerConfigCorba[] createBridgeTypeArray(int size) {
        return new RadiusServerConfigCorba[size];
    }
}
