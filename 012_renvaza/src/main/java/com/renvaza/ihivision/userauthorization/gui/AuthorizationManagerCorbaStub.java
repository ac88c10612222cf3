/*
 * Adapts a CORBA AuthorizationManagerCorba object to the IAuthorizationManager interface so GUI
 * code can use it like a local manager. Each method converts its arguments to bridge types with a
 * factory's toBridgeType or BridgeTransformer.toBridgeTypeArray, forwards the call, and converts
 * any result back with toModelType or a BridgeTransformer list or set method. The only state is
 * the remote reference. Users fetched through the normal paths get this stub as their roles
 * provider, so their role lookups go back through getRoles to the server.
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

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AuthorizationManagerCorbaStub implements IAuthorizationManager {

	/**
	 * Remote manager that every call is forwarded to; it is fixed at construction.
	 */
	private final AuthorizationManagerCorba	authorizationManagerCorba;
	
	public AuthorizationManagerCorbaStub(AuthorizationManagerCorba authorizationManagerCorba) {
		this.authorizationManagerCorba = authorizationManagerCorba;
	}
	
	@Override
	public boolean isUserMgmtActive() {
		return authorizationManagerCorba.isUserMgmtActive();
	}

	@Override
	public boolean isUserMgmtActive(final UserManagementConfig configuration) {
		// Sends the candidate configuration to the server's test variant and returns its answer
		// instead of the value for the stored configuration.
		return authorizationManagerCorba.isUserMgmtActiveTest(UserManagementConfigFactory.instance().toBridgeType(configuration));
	}
	
	@Override
	public AuthorizationUser authorizeUser(final UserCredentials credentials) {
		// Only the name and password are sent, as two separate values. The returned user resolves
		// its roles through this stub, so it sees the server's current roles.
		AuthorizationUser authorizationUser = AuthorizationUserFactory.instance().toModelType(authorizationManagerCorba.authorizeUser(credentials.getName(), credentials.getPassword()));
		authorizationUser.setRolesProvider(this);
		return authorizationUser;
	}

	@Override
	public AuthorizationUser authorizeUser(final UserCredentials credentials, final UserManagementConfig configuration) {
		// The test variant sends the whole credentials object together with the candidate
		// configuration.
		AuthorizationUser authorizationUser = AuthorizationUserFactory.instance().toModelType(authorizationManagerCorba.authorizeUserTest(UserCredentialsFactory.instance().toBridgeType(credentials), UserManagementConfigFactory.instance().toBridgeType(configuration)));
		// The roles provider answers from the candidate configuration's roles rather than from the
		// server, because the user was authorized against that configuration. setRoles does
		// nothing.
		authorizationUser.setRolesProvider(new IAuthRolesProvider() {
			
			@Override
			public Collection<AuthorizationRole> getRoles() {
				// Reads configuration.roles at each call, so changes the caller makes to that
				// configuration later are visible.
				return configuration.roles;
			}
			
			@Override
			public void setRoles(Collection<AuthorizationRole> roles) {
			}
		});
		return authorizationUser;
	}
	
	@Override
	public List<AuthorizationProtocols> getAvailableProtocols() {
		return BridgeTransformer.toModelTypeList(authorizationManagerCorba.getAvailableProtocols(), AuthorizationProtocolFactory.instance());
	}
	
	@Override
	public LdapServerConfig getLdapServerConfig() {
		return LdapServerConfigFactory.instance().toModelType(authorizationManagerCorba.getLdapServerConfig());
	}

	@Override
	public void setLdapServerConfig(final LdapServerConfig serverConfig) {
		authorizationManagerCorba.setLdapServerConfig(LdapServerConfigFactory.instance().toBridgeType(serverConfig));
	}

	@Override
	public RadiusServerConfig getRadiusServerConfig() {
		return RadiusServerConfigFactory.instance().toModelType(authorizationManagerCorba.getRadiusServerConfig());
	}

	@Override
	public void setRadiusServerConfig(final RadiusServerConfig serverConfig) {
		authorizationManagerCorba.setRadiusServerConfig(RadiusServerConfigFactory.instance().toBridgeType(serverConfig));
	}
	
	@Override
	public Set<IAuthorizationPolicy> getPolicies() {
		// Wrapped as unmodifiable, so callers cannot add or remove policies here; changes go
		// through setPolicies, setPolicy or removePolicy.
		return Collections.unmodifiableSet(BridgeTransformer.toModelTypeSet(authorizationManagerCorba.getPolicies(), AuthorizationPolicyFactory.instance()));
	}
	
	@Override
	public List<AuthorizationRole> getRoles() {
		return Collections.unmodifiableList(BridgeTransformer.toModelTypeList(authorizationManagerCorba.getRoles(), AuthorizationRoleFactory.instance()));
	}
	
	@Override
	public List<AuthorizationUser> getUsers() {
		// The list cannot be modified, but the users in it can, and the loop below sets each
		// user's roles provider to this stub.
		List<AuthorizationUser> users = Collections.unmodifiableList(BridgeTransformer.toModelTypeList(authorizationManagerCorba.getUsers(), AuthorizationUserFactory.instance()));
		for (AuthorizationUser user : users) {
			user.setRolesProvider(this);
		}
		return users;
	}
		
	@Override
	public void setPolicies(final Collection<IAuthorizationPolicy> policies) {
		// The whole collection is converted into one bridge array and sent in a single call.
		authorizationManagerCorba.setPolicies(BridgeTransformer.toBridgeTypeArray(policies, AuthorizationPolicyFactory.instance()));
	}

	@Override
	public void setRoles(final Collection<AuthorizationRole> roles) {
		authorizationManagerCorba.setRoles(BridgeTransformer.toBridgeTypeArray(roles, AuthorizationRoleFactory.instance()));
	}

	@Override
	public void setUsers(final Collection<AuthorizationUser> users) {
		authorizationManagerCorba.setUsers(BridgeTransformer.toBridgeTypeArray(users, AuthorizationUserFactory.instance()));
	}

	@Override
	public void setPolicy(final IAuthorizationPolicy policy) {
		// Sends a single policy, in contrast to setPolicies, which sends the whole collection.
		authorizationManagerCorba.setPolicy(AuthorizationPolicyFactory.instance().toBridgeType(policy));
	}
	
	@Override
	public void setRole(final AuthorizationRole role) {
		authorizationManagerCorba.setRole(AuthorizationRoleFactory.instance().toBridgeType(role));
	}
	
	@Override
	public void setUser(final AuthorizationUser user) {
		authorizationManagerCorba.setUser(AuthorizationUserFactory.instance().toBridgeType(user));
	}
	
	@Override
	public void removePolicy(final IAuthorizationPolicy policy) {
		// The model object is converted to its bridge form before it is sent, the same way as for
		// setPolicy.
		authorizationManagerCorba.removePolicy(AuthorizationPolicyFactory.instance().toBridgeType(policy));
	}

	@Override
	public void removeRole(final AuthorizationRole role) {
		authorizationManagerCorba.removeRole(AuthorizationRoleFactory.instance().toBridgeType(role));
	}

	@Override
	public void removeUser(final AuthorizationUser user) {
		authorizationManagerCorba.removeUser(AuthorizationUserFactory.instance().toBridgeType(user));
	}
	
	@Override
	public boolean getUseCachedCredentials() {
		return authorizationManagerCorba.getUseCachedCredentials();
	}
	
	@Override
	public void setUseCachedCredentials(boolean useCachedCredentials) {
		authorizationManagerCorba.setUseCachedCredentials(useCachedCredentials);
	}
	
	@Override
	public boolean getTryNextPolicyOnReject() {
		return authorizationManagerCorba.getTryNextPolicyOnReject();
	}
	
	@Override
	public void setTryNextPolicyOnReject(boolean tryNextPolicyOnReject) {
		authorizationManagerCorba.setTryNextPolicyOnReject(tryNextPolicyOnReject);
	}

	@Override
	public void setLoadedVersion(final int loadedVersion) {
		// The value is passed through unchanged; this stub keeps no copy of it.
		authorizationManagerCorba.setLoadedVersion(loadedVersion);
	}

	@Override
	public int getLoadedVersion() {
		return authorizationManagerCorba.getLoadedVersion();
	}
	
}
