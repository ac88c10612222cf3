/*
 * Exposes an authorization manager to CORBA clients by translating between the generated IDL types
 * and the shared model types. Each operation converts its CORBA arguments to model objects through
 * the matching bridge factory, calls the wrapped manager once, and converts any result back the
 * same way. The class holds no state besides the wrapped manager, so each call behaves exactly
 * like the manager's own method. Array results and arguments go through BridgeTransformer, which
 * applies a per-element factory.
 */
package com.renvaza.ihivision.userauthorization.kernel;

import com.renvaza.common.userauthorization.kernel.IAuthorizationManager;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.ihivision.userauthorization.corba.bridge.AuthorizationPolicyFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.AuthorizationProtocolFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.AuthorizationRoleFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.AuthorizationUserFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.LdapServerConfigFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.RadiusServerConfigFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.UserCredentialsFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.UserManagementConfigFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationManagerCorbaPOA;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPolicyCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.UserCredentialsCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorba;

public class AuthorizationManagerCorbaServant extends AuthorizationManagerCorbaPOA {

    /**
     * The model-side manager that receives every call; it is fixed at construction and shared with
     * whoever created it, so changes made through CORBA are visible to local users of the same
     * manager.
     */
    private final IAuthorizationManager authorizationManager;

    public AuthorizationManagerCorbaServant(IAuthorizationManager authorizationManager) {
        this.authorizationManager = authorizationManager;
    }

    @Override
    public boolean isUserMgmtActive() {
        return authorizationManager.isUserMgmtActive();
    }

    @Override
    public boolean isUserMgmtActiveTest(UserManagementConfigCorba configuration) {
        // The configuration sent by the client is converted and passed to the manager's overload
        // that takes a configuration, so the answer is based on that configuration rather than on
        // the no-argument form used by isUserMgmtActive.
        return authorizationManager.isUserMgmtActive(UserManagementConfigFactory.instance().toModelType(configuration));
    }

    @Override
    public AuthorizationUserCorba authorizeUser(String userName, String userPassword) {
        // Plain name and password strings from the IDL call are wrapped into a model
        // UserCredentials here; the user returned by the manager is converted back to its CORBA
        // form with the user factory.
        return AuthorizationUserFactory.instance().toBridgeType(authorizationManager.authorizeUser(new UserCredentials(userName, userPassword)));
    }

    @Override
    public AuthorizationUserCorba authorizeUserTest(UserCredentialsCorba credentials, UserManagementConfigCorba configuration) {
        // Credentials and configuration are converted separately with their own factories, and
        // both go to the two-argument authorizeUser, so the check uses the supplied configuration.
        return AuthorizationUserFactory.instance().toBridgeType(
                authorizationManager.authorizeUser(
                    UserCredentialsFactory.instance().toModelType(credentials), 
                    UserManagementConfigFactory.instance().toModelType(configuration)));
    }

    @Override
    public AuthorizationProtocolCorba[] getAvailableProtocols() {
        // toBridgeTypeArray converts each model protocol with the protocol factory and returns a
        // CORBA array, since IDL sequences map to Java arrays.
        return BridgeTransformer.toBridgeTypeArray(authorizationManager.getAvailableProtocols(), AuthorizationProtocolFactory.instance());
    }

    @Override
    public LdapServerConfigCorba getLdapServerConfig() {
        // The LDAP settings and RADIUS settings each have a getter and setter pair, and each
        // direction converts through the same server-config factory.
        return LdapServerConfigFactory.instance().toBridgeType(authorizationManager.getLdapServerConfig());
    }

    @Override
    public void setLdapServerConfig(LdapServerConfigCorba serverConfig) {
        authorizationManager.setLdapServerConfig(LdapServerConfigFactory.instance().toModelType(serverConfig));
    }

    @Override
    public RadiusServerConfigCorba getRadiusServerConfig() {
        return RadiusServerConfigFactory.instance().toBridgeType(authorizationManager.getRadiusServerConfig());
    }

    @Override
    public void setRadiusServerConfig(RadiusServerConfigCorba serverConfig) {
        authorizationManager.setRadiusServerConfig(RadiusServerConfigFactory.instance().toModelType(serverConfig));
    }

    @Override
    public AuthorizationPolicyCorba[] getPolicies() {
        // Policies, roles and users are returned as arrays built from the manager's collections,
        // one bridge object per model object.
        return BridgeTransformer.toBridgeTypeArray(authorizationManager.getPolicies(), AuthorizationPolicyFactory.instance());
    }

    @Override
    public AuthorizationRoleCorba[] getRoles() {
        return BridgeTransformer.toBridgeTypeArray(authorizationManager.getRoles(), AuthorizationRoleFactory.instance());
    }

    @Override
    public AuthorizationUserCorba[] getUsers() {
        return BridgeTransformer.toBridgeTypeArray(authorizationManager.getUsers(), AuthorizationUserFactory.instance());
    }

    @Override
    public void setPolicies(AuthorizationPolicyCorba[] policies) {
        // The bulk setters convert the CORBA array to a model list with toModelTypeList and hand
        // the whole list to the manager, which decides how it replaces the stored entries.
        authorizationManager.setPolicies(BridgeTransformer.toModelTypeList(policies, AuthorizationPolicyFactory.instance()));
    }

    @Override
    public void setRoles(AuthorizationRoleCorba[] roles) {
        authorizationManager.setRoles(BridgeTransformer.toModelTypeList(roles, AuthorizationRoleFactory.instance()));
    }

    @Override
    public void setUsers(AuthorizationUserCorba[] users) {
        authorizationManager.setUsers(BridgeTransformer.toModelTypeList(users, AuthorizationUserFactory.instance()));
    }

    @Override
    public void setPolicy(AuthorizationPolicyCorba policy) {
        // The single-item setters and removers convert one CORBA object to its model type and pass
        // it on; identification of the item to replace or remove is left to the manager.
        authorizationManager.setPolicy(AuthorizationPolicyFactory.instance().toModelType(policy));
    }

    @Override
    public void setRole(AuthorizationRoleCorba role) {
        authorizationManager.setRole(AuthorizationRoleFactory.instance().toModelType(role));
    }

    @Override
    public void setUser(AuthorizationUserCorba user) {
        authorizationManager.setUser(AuthorizationUserFactory.instance().toModelType(user));
    }

    @Override
    public void removePolicy(AuthorizationPolicyCorba policy) {
        authorizationManager.removePolicy(AuthorizationPolicyFactory.instance().toModelType(policy));
    }

    @Override
    public void removeRole(AuthorizationRoleCorba role) {
        authorizationManager.removeRole(AuthorizationRoleFactory.instance().toModelType(role));
    }

    @Override
    public void removeUser(AuthorizationUserCorba user) {
        authorizationManager.removeUser(AuthorizationUserFactory.instance().toModelType(user));
    }

    @Override
    public boolean getUseCachedCredentials() {
        // The flags for cached credentials and for trying the next policy after a reject are plain
        // booleans and need no conversion.
        return authorizationManager.getUseCachedCredentials();
    }

    @Override
    public void setUseCachedCredentials(boolean enable) {
        authorizationManager.setUseCachedCredentials(enable);
    }

    @Override
    public boolean getTryNextPolicyOnReject() {
        return authorizationManager.getTryNextPolicyOnReject();
    }

    @Override
    public void setTryNextPolicyOnReject(boolean enable) {
        authorizationManager.setTryNextPolicyOnReject(enable);
    }

    @Override
    public void setLoadedVersion(int loadedVersion) {
        // The loaded version number is forwarded unchanged in both directions.
        authorizationManager.setLoadedVersion(loadedVersion);
    }

    @Override
    public int getLoadedVersion() {
        return authorizationManager.getLoadedVersion();
    }
}
