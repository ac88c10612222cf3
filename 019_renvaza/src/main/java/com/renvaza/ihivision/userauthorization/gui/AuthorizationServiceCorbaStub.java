/*
 * Adapts the remote AuthorizationServiceCorba object to IAuthorizationService for GUI code.
 * Construction fetches the remote manager once and wraps it in an AuthorizationManagerCorbaStub,
 * which getAuthorizationManager then always returns. Sessions from the remote side are handed out
 * wrapped in AuthorizedSessionCorbaStub, and removeSession unwraps them again, so it accepts only
 * AuthorizedSessionCorbaStub instances.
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

/**
 * This stub method is to be used for client GUI.
 * Implementation of this interface is for GUI components.
 */
public class AuthorizationServiceCorbaStub implements IAuthorizationService {

    private final AuthorizationServiceCorba authorizationServiceCorba;
    private final IAuthorizationManager authorizationManager;

    public AuthorizationServiceCorbaStub(AuthorizationServiceCorba authorizationServiceCorba) {
        this.authorizationServiceCorba = authorizationServiceCorba;
        // One remote call at construction; since every AuthorizedSessionCorbaStub builds its own
        // service stub, each session wrapper repeats this call.
        authorizationManager = new AuthorizationManagerCorbaStub(authorizationServiceCorba.getAuthorizationManagerCorba());
    }

    @Override
    public boolean isUserMgmtActive() {
        return authorizationServiceCorba.isUserMgmtActive();
    }

    @Override
    public IAuthorizedSession getAuthorizedSession(String sessionId) {
        // Each call creates a new wrapper around a freshly fetched remote session, so two calls
        // with the same id return distinct objects.
        return new AuthorizedSessionCorbaStub(authorizationServiceCorba.getAuthorizedSessionCorba(sessionId),
                                              authorizationServiceCorba);
    }

    @Override
    public IAuthorizedSession authorizeSession(UserCredentials credentials,
                                               InetAddress host,
                                               boolean vorboseSession) {
        // The host is sent as its raw address bytes, 4 for IPv4 or 16 for IPv6; a null host throws
        // NullPointerException before any remote call.
        return new AuthorizedSessionCorbaStub(authorizationServiceCorba.authorizeSessionCorba(
                            UserCredentialsFactory.instance().toBridgeType(credentials),
                            host.getAddress()), authorizationServiceCorba);
    }

    public AuthorizationUser authorizeSession(String sessionId,
                                                            final UserManagementConfig configuration) {
        AuthorizationUser user = AuthorizationUserFactory
                                 .instance().toModelType(authorizationServiceCorba.authorizeSessionTestCorba(
                                                         sessionId,
                                                         UserManagementConfigFactory.instance()
                                                         .toBridgeType(configuration)));
        // Same test-mode wiring as in AuthorizationManagerCorbaStub: roles come from the passed
        // configuration and saves are dropped.
        user.setRolesProvider(new IAuthRolesProvider() {
            public void setRoles(Collection<AuthorizationRole> roles) {
              // test mode doesn't allow saves
            }

            public Collection<AuthorizationRole> getRoles() {
                return configuration.roles;
            }});
        return user;
    }

    @Override
    public IAuthorizationManager getAuthorizationManager() {
        return authorizationManager;
    }

    @Override
    public void removeSession(IAuthorizedSession session) {
        // Class.cast throws ClassCastException for any other IAuthorizedSession implementation,
        // and a null session leads to NullPointerException on the unwrap.
        authorizationServiceCorba.removeSessionCorba(
                    (
                                AuthorizedSessionCorbaStub.class.cast(session )).getAuthorizedSessionCorba());
    }

    public void saveUserManagement() {
        // Delegates the save to the remote side; nothing is buffered locally.
        authorizationServiceCorba.saveUserManagement();
    }
 }
