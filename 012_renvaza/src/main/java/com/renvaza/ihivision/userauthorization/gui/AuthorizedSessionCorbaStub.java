/*
 * Wraps a remote AuthorizedSessionCorba as an IAuthorizedSession. The constructor builds its own
 * AuthorizationServiceCorbaStub from the remote service, and that in turn builds its own manager
 * stub, so each session wrapper has a separate service and manager wrapper. Users returned by
 * getAuthorizedUser resolve their roles through the manager when user management is active.
 * Otherwise they are given the ALL_PERMISSIONS role. getAuthorizedSessionCorba is package-private
 * so that the service stub can unwrap a session in removeSession.
 */
package com.renvaza.ihivision.userauthorization.gui;

import com.renvaza.common.userauthorization.kernel.IAuthorizationService;
import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.IAuthRolesProvider;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.userauthorization.model.UserModifiedPassword;
import com.renvaza.ihivision.userauthorization.corba.bridge.AuthorizationUserFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.UserModifiedPasswordFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;

public class AuthorizedSessionCorbaStub implements IAuthorizedSession {

	private final AuthorizedSessionCorba	authorizedSessionCorba;
	private final IAuthorizationService		authorizationService;
	
	public AuthorizedSessionCorbaStub(AuthorizedSessionCorba authorizedSessionCorba,
			AuthorizationServiceCorba authorizationServiceCorba) {
		this.authorizedSessionCorba = authorizedSessionCorba;
		// Building the service stub also asks the remote service for its manager, so each session
		// wrapper made costs that extra call.
		this.authorizationService = new AuthorizationServiceCorbaStub(authorizationServiceCorba);
	}

	@Override
	public String getSessionId() {
		return authorizedSessionCorba.getSessionId();
	}

	@Override
	public AuthorizationUser getAuthorizedUser() {
		AuthorizationUser authorizedUser = AuthorizationUserFactory.instance().toModelType(authorizedSessionCorba.getAuthorizedUserCorba());
		// Activity is checked at call time, so the same session can give differently configured
		// users over time.
		if (authorizationService.getAuthorizationManager().isUserMgmtActive()) {
			authorizedUser.setRolesProvider(authorizationService.getAuthorizationManager());
		} else {
			// Adds the ALL_PERMISSIONS role id so that the user refers to the one role the
			// provider below supplies.
			authorizedUser.addRoleId(AuthorizationRole.ALL_PERMISSIONS.getRoleId());
			authorizedUser.setRolesProvider(new IAuthRolesProvider() {
				
				@Override
				public Collection<AuthorizationRole> getRoles() {
					// Checks activity again on every role lookup. If user management has been
					// switched on since the user was fetched, the server's role list is returned
					// instead of the single permissive role.
					if (authorizationService.getAuthorizationManager().isUserMgmtActive()) {
						return authorizationService.getAuthorizationManager().getRoles();
					}
					// A new one-element list is built on each call.
					Collection<AuthorizationRole> allPermissions = new ArrayList<AuthorizationRole>();
					allPermissions.add(AuthorizationRole.ALL_PERMISSIONS);
					return allPermissions;
				}
				
				@Override
				public void setRoles(Collection<AuthorizationRole> roles) { }
				
			});
		}
		return authorizedUser;
	}

	@Override
	public InetAddress getAuthorizedHost() {
		try {
			// InetAddress.getByAddress throws UnknownHostException when the byte array is not 4 or
			// 16 long. The exception is wrapped unchecked so that callers of this method need not
			// catch it.
			return InetAddress.getByAddress(authorizedSessionCorba.getAuthorizedHostCorba());
		} catch (UnknownHostException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public IAuthorizationService getAuthorizationService() {
		return authorizationService;
	}
	
	@Override
	public boolean modifyPassword(final UserModifiedPassword modifiedPassword) {
		return authorizedSessionCorba.modifyPassword(UserModifiedPasswordFactory.instance().toBridgeType(modifiedPassword));
	}
	
	/**
	 * Gives the remote session back for AuthorizationServiceCorbaStub.removeSession.
	 */
	AuthorizedSessionCorba getAuthorizedSessionCorba() {
		return authorizedSessionCorba;
	}
}
