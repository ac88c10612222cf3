/*
 * Client wrapper that implements IAuthorizationService over a CORBA AuthorizationServiceCorba
 * object. The constructor asks the remote service for its manager once and wraps it in an
 * AuthorizationManagerCorbaStub, which getAuthorizationManager returns on every call. Session
 * methods wrap each remote session in a new AuthorizedSessionCorbaStub, and removeSession unwraps
 * such a stub to pass the remote session back to the server.
 */
package com.renvaza.ihivision.userauthorization.gui;

import com.renvaza.common.userauthorization.kernel.IAuthorizationManager;
import com.renvaza.common.userauthorization.kernel.IAuthorizationService;
import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.IAuthRolesProvider;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.model.UserManagementConfig;
import com.renvaza.ihivision.userauthorization.corba.bridge.AuthorizationUserFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.UserCredentialsFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.UserManagementConfigFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba;

import java.net.InetAddress;
import java.util.Collection;

public class AuthorizationServiceCorbaStub implements IAuthorizationService {

	/**
	 * Manager wrapper created once in the constructor and shared by all callers of
	 * getAuthorizationManager.
	 */
	private final IAuthorizationManager		authorizationManager;
	
	private final AuthorizationServiceCorba	authorizationServiceCorba;
	
	public AuthorizationServiceCorbaStub(AuthorizationServiceCorba authorizationServiceCorba) {
		this.authorizationServiceCorba = authorizationServiceCorba;
		// Fetches the remote manager reference during construction, so building this stub already
		// calls into the remote service.
		this.authorizationManager = new AuthorizationManagerCorbaStub(authorizationServiceCorba.getAuthorizationManagerCorba()); 
	}
	
	@Override
	public boolean isUserMgmtActive() {
		return authorizationServiceCorba.isUserMgmtActive();
	}
	
	@Override
	public IAuthorizedSession getAuthorizedSession(final String sessionId) {
		// Each call returns a new wrapper, even when the same session id is asked for twice.
		return new AuthorizedSessionCorbaStub(authorizationServiceCorba.getAuthorizedSessionCorba(sessionId), authorizationServiceCorba);
	}

	@Override
	public IAuthorizedSession authorizeSession(final UserCredentials credentials, InetAddress host, final boolean vorboseSession) {
		// The host is sent as its raw address bytes, 4 for IPv4 or 16 for IPv6, which
		// AuthorizedSessionCorbaStub.getAuthorizedHost turns back into an InetAddress.
		return new AuthorizedSessionCorbaStub(authorizationServiceCorba.authorizeSessionCorba(UserCredentialsFactory.instance().toBridgeType(credentials), host.getAddress()), authorizationServiceCorba);
	}

	@Override
	public AuthorizationUser authorizeSession(final String sessionId, final UserManagementConfig configuration) {
		// The returned user's roles come from the candidate configuration rather than from the
		// server, as in the manager stub's test authorization, and setRoles does nothing.
		AuthorizationUser authorizationUser = AuthorizationUserFactory.instance().toModelType(authorizationServiceCorba.authorizeSessionTestCorba(sessionId, UserManagementConfigFactory.instance().toBridgeType(configuration)));
		authorizationUser.setRolesProvider(new IAuthRolesProvider() {
			
			@Override
			public Collection<AuthorizationRole> getRoles() {
				return configuration.roles;
			}
			
			@Override
			public void setRoles(final Collection<AuthorizationRole> roles) {}
		});
		return authorizationUser;
	}

	@Override
	public IAuthorizationManager getAuthorizationManager() {
		return authorizationManager;
	}
	
	@Override
	public void removeSession(final IAuthorizedSession session) {
		// The session must be an AuthorizedSessionCorbaStub; any other IAuthorizedSession makes
		// Class.cast throw ClassCastException before the remote call.
		authorizationServiceCorba.removeSessionCorba(AuthorizedSessionCorbaStub.class.cast(session).getAuthorizedSessionCorba());
	}
	
	@Override
	public void saveUserManagement() {
		authorizationServiceCorba.saveUserManagement();
	}
}
