/*
 * Adapts one remote AuthorizedSessionCorba to IAuthorizedSession for GUI code, converting the
 * session user, host and password change between bridge and model types. Each instance builds its
 * own AuthorizationServiceCorbaStub from the passed remote service, and getAuthorizedUser asks
 * that service's manager where the user's roles should come from. The package-private accessor
 * lets AuthorizationServiceCorbaStub unwrap the remote session when removing it.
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

/**
 * This stub method is to be used for client GUI.
 * Implementation of this interface is for GUI components.
 */
public class AuthorizedSessionCorbaStub implements IAuthorizedSession {

    private final AuthorizedSessionCorba authorizedSessionCorba;
    private final IAuthorizationService authorizationService;

    public AuthorizedSessionCorbaStub(AuthorizedSessionCorba authorizedSessionCorba,
                                      AuthorizationServiceCorba authorizationServiceCorba) {
        this.authorizedSessionCorba = authorizedSessionCorba;
        // A new service stub per session, which in turn fetches the remote manager once.
        this.authorizationService = new AuthorizationServiceCorbaStub(authorizationServiceCorba);
    }

    @Override
    public String getSessionId() {
        return authorizedSessionCorba.getSessionId();
    }

    @Override
    public AuthorizationUser getAuthorizedUser() {
        // The user is fetched from the remote session anew on every call; the branch below then
        // picks its roles provider.
        AuthorizationUser authorizedUser = AuthorizationUserFactory.instance().toModelType(
                                        authorizedSessionCorba.getAuthorizedUserCorba());
        if( authorizationService.getAuthorizationManager().isUserMgmtActive() ) {
          authorizedUser.setRolesProvider(authorizationService.getAuthorizationManager());
        } else {
          authorizedUser.addRoleId(AuthorizationRole.ALL_PERMISSIONS.getRoleId()); // ensure that we own all permissions when mgmt is inactive
          // This provider ignores saves and checks activity again on every lookup, so if
          // management is switched on later the real remote roles are returned, and otherwise a
          // new one-element list holding only ALL_PERMISSIONS.
          authorizedUser.setRolesProvider(new IAuthRolesProvider() {
              public void setRoles(Collection<AuthorizationRole> roles) {
                // ignore
              }

              public Collection<AuthorizationRole> getRoles() {
                if( authorizationService.getAuthorizationManager().isUserMgmtActive() ) {
                  return authorizationService.getAuthorizationManager().getRoles();
                }
                Collection<AuthorizationRole> allPermissions = new ArrayList<AuthorizationRole>();
                allPermissions.add(AuthorizationRole.ALL_PERMISSIONS);
                return allPermissions;
              }});
        }
        return authorizedUser;
    }

    @Override
    public InetAddress getAuthorizedHost() {
      try {
        // getByAddress accepts only 4- or 16-byte arrays and does no name lookup; any other length
        // raises UnknownHostException.
        return InetAddress.getByAddress(authorizedSessionCorba.getAuthorizedHostCorba());
      } catch( UnknownHostException ex ) {
        throw new RuntimeException(ex);
      }
    }

    @Override
    public IAuthorizationService getAuthorizationService() {
        return authorizationService;
    }

    @Override
    public boolean modifyPassword(UserModifiedPassword modifiedPassword) {
        // Returns the remote side's answer unchanged; the password pair goes over as a
        // UserModifiedPasswordCorba built by UserModifiedPasswordFactory.
        return authorizedSessionCorba.modifyPassword(UserModifiedPasswordFactory.instance()
                                          .toBridgeType(modifiedPassword));
    }

    /**
     * Package-private, so only classes in this package, such as AuthorizationServiceCorbaStub in
     * removeSession, can reach the remote object.
     */
    AuthorizedSessionCorba getAuthorizedSessionCorba() {
        return authorizedSessionCorba;
    }
}
