/*
 * Adapts the remote AuthorizationManagerCorba object to the local IAuthorizationManager interface
 * for GUI code. Each method converts its model-type arguments to bridge types with the matching
 * factory singleton, makes one remote call and converts the result back, so the stub keeps no
 * state beyond the remote reference. Users returned from the normal calls get this stub as their
 * roles provider, so their role lookups go through getRoles and reach the remote side on each
 * lookup. The test variants instead take a UserManagementConfig and answer roles from that
 * configuration without saving anything.
 */
package com.renvaza.ihivision.userauthorization.gui;

import com.renvaza.common.userauthorization.kernel.IAuthorizationManager;
import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.IAuthRolesProvider;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.model.UserManagementConfig;
import com.renvaza.common.userauthorization.policies.IAuthorizationPolicy;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.common.userauthorization.protocols.ldap.LdapServerConfig;
import com.renvaza.common.userauthorization.protocols.radius.RadiusServerConfig;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.ihivision.userauthorization.corba.bridge.AuthorizationPolicyFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.AuthorizationProtocolFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.AuthorizationRoleFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.AuthorizationUserFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.LdapServerConfigFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.RadiusServerConfigFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.UserCredentialsFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.UserManagementConfigFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationManagerCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPolicyCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * This stub method is to be used for client GUI.
 * Implementation of this interface is for GUI components.
 */
public class AuthorizationManagerCorbaStub implements IAuthorizationManager {

    /**
     * Remote reference that every call delegates to; it is set once at construction and never
     * replaced.
     */
    private final AuthorizationManagerCorba authorizationManagerCorba;

    public AuthorizationManagerCorbaStub(AuthorizationManagerCorba authorizationManagerCorba) {
        this.authorizationManagerCorba = authorizationManagerCorba;
    }

    @Override
    public boolean isUserMgmtActive() {
        return authorizationManagerCorba.isUserMgmtActive();
    }

    @Override
    public boolean isUserMgmtActive(UserManagementConfig configuration) {
        // Sends the supplied configuration through the separate isUserMgmtActiveTest operation, so
        // the remote side judges that configuration instead of answering the no-argument check.
        return authorizationManagerCorba.isUserMgmtActiveTest(UserManagementConfigFactory.instance()
                                                                 .toBridgeType(configuration));
    }

    @Override
    public AuthorizationUser authorizeUser(UserCredentials credentials) {
        // Name and password travel as two plain strings here, while the test variant below sends
        // the whole credentials object through UserCredentialsFactory.
        AuthorizationUser user = AuthorizationUserFactory.instance().toModelType(
                                            authorizationManagerCorba.authorizeUser(
                                                                      credentials.getName(),
                                                                      credentials.getPassword() ));
        // Role lookups on the returned user then call getRoles on this stub, which fetches the
        // current roles from the remote side each time.
        user.setRolesProvider(this);
        return user;
    }

    @Override
    public AuthorizationUser authorizeUser(UserCredentials credentials,
                                                  final UserManagementConfig configuration) {
        AuthorizationUser user = AuthorizationUserFactory.instance()
                                 .toModelType( authorizationManagerCorba.authorizeUserTest(
                                                        UserCredentialsFactory.instance()
                                                             .toBridgeType(credentials),
                                                        UserManagementConfigFactory.instance()
                                                             .toBridgeType(configuration)) );
        // In test mode the user's roles come from the supplied configuration instead of the
        // server, and setRoles does nothing, so this provider cannot change stored roles.
        user.setRolesProvider(new IAuthRolesProvider() {
            public void setRoles(Collection<AuthorizationRole> roles) {
              // test mode doesn't allow saves
            }
            public Collection<AuthorizationRole> getRoles() {
                // Returns the configuration's own roles field, not a copy, so later changes to
                // that collection show through the user.
                return configuration.roles;
            } });
        return user;
    }

    @Override
    public List<AuthorizationProtocols> getAvailableProtocols() {
        // Converted through AuthorizationProtocolFactory on every call; nothing is cached between
        // calls.
        return BridgeTransformer.toModelTypeList(authorizationManagerCorba.getAvailableProtocols(),
                                                 AuthorizationProtocolFactory.instance());
    }

    @Override
    public LdapServerConfig getLdapServerConfig() {
        return LdapServerConfigFactory.instance().toModelType(
                authorizationManagerCorba.getLdapServerConfig());
    }

    @Override
    public void setLdapServerConfig(LdapServerConfig serverConfig) {
        // The new configuration goes straight to the remote side; there is no local copy to
        // refresh afterwards.
        authorizationManagerCorba.setLdapServerConfig(LdapServerConfigFactory.instance()
                                                      .toBridgeType(serverConfig));
    }

    @Override
    public RadiusServerConfig getRadiusServerConfig() {
        return RadiusServerConfigFactory.instance().toModelType(
                authorizationManagerCorba.getRadiusServerConfig());
    }

    @Override
    public void setRadiusServerConfig(RadiusServerConfig serverConfig) {
        authorizationManagerCorba.setRadiusServerConfig(RadiusServerConfigFactory.instance()
                                                        .toBridgeType(serverConfig));
    }

    @Override
    public Set<IAuthorizationPolicy> getPolicies() {
            // The set is wrapped read-only, so callers must change policies through setPolicies or
            // setPolicy rather than by editing the returned set.
            return Collections.unmodifiableSet(BridgeTransformer.toModelTypeSet(
                    authorizationManagerCorba.getPolicies(),
                    AuthorizationPolicyFactory.instance()));
    }

    @Override
    public List<AuthorizationRole> getRoles() {
            // Built from a fresh remote call on every invocation and wrapped read-only; users
            // wired with this stub as roles provider get their roles from here.
            return Collections.unmodifiableList(BridgeTransformer.toModelTypeList(
                    authorizationManagerCorba.getRoles(),
                    AuthorizationRoleFactory.instance()));
    }

    @Override
    public List<AuthorizationUser> getUsers() {
        // The list itself is read-only, but its elements stay mutable, which the loop below relies
        // on.
        List<AuthorizationUser> users = Collections.unmodifiableList(
                BridgeTransformer.toModelTypeList(authorizationManagerCorba.getUsers(),
                AuthorizationUserFactory.instance()));
        // Each converted user gets this stub as roles provider, the same wiring authorizeUser
        // uses.
        for( AuthorizationUser user: users ) {
          user.setRolesProvider(this);
        }
        return users;
    }

    @Override
    public void setPolicies(Collection<IAuthorizationPolicy> policies) {
      // The cast needs toBridgeTypeArray to build an array whose runtime type is
      // AuthorizationPolicyCorba[]; a plain Object[] would throw ClassCastException here. setRoles
      // and setUsers below depend on the same rule for their array types.
      authorizationManagerCorba.setPolicies((AuthorizationPolicyCorba[]) BridgeTransformer.toBridgeTypeArray(policies,
                                                                                AuthorizationPolicyFactory.instance()));
    }

    @Override
    public void setRoles(Collection<AuthorizationRole> roles) {
        authorizationManagerCorba.setRoles((AuthorizationRoleCorba[]) BridgeTransformer.toBridgeTypeArray(roles,
                AuthorizationRoleFactory.instance()));
    }

    @Override
    public void setUsers(Collection<AuthorizationUser> users) {
        authorizationManagerCorba.setUsers((AuthorizationUserCorba[]) BridgeTransformer.toBridgeTypeArray(users,
                AuthorizationUserFactory.instance()));
    }

    @Override
    public void setPolicy(IAuthorizationPolicy policy) {
        // Sends a single policy, whereas setPolicies sends the whole collection in one remote
        // call.
        authorizationManagerCorba.setPolicy(AuthorizationPolicyFactory.instance()
                                            .toBridgeType(policy));
    }
    @Override
    public void setRole(AuthorizationRole role) {
        authorizationManagerCorba.setRole(AuthorizationRoleFactory.instance()
                                          .toBridgeType(role));
    }

    @Override
    public void setUser(AuthorizationUser user) {
        authorizationManagerCorba.setUser(AuthorizationUserFactory.instance()
                                          .toBridgeType(user));
    }

    @Override
    public void removePolicy(IAuthorizationPolicy policy) {
        authorizationManagerCorba.removePolicy(AuthorizationPolicyFactory.instance()
                                               .toBridgeType(policy));
    }

    @Override
    public void removeRole(AuthorizationRole role) {
        authorizationManagerCorba.removeRole(AuthorizationRoleFactory.instance()
                                             .toBridgeType(role));
    }

    @Override
    public void removeUser(AuthorizationUser user) {
        authorizationManagerCorba.removeUser(AuthorizationUserFactory.instance()
                                             .toBridgeType(user));
    }
 }
