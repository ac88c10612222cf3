/*
 * Wraps an authorized session so that it can be exported as a CORBA servant and also used locally
 * through the same session interface. The local methods delegate directly to the wrapped session.
 * The CORBA variants reuse those local methods and only convert the result or argument: the user
 * through its bridge factory, the host to its raw address bytes, and a modified-password object
 * back to the model type.
 */
package com.renvaza.ihivision.userauthorization.kernel;

import com.renvaza.common.userauthorization.kernel.IAuthorizationService;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.userauthorization.model.UserModifiedPassword;
import com.renvaza.ihivision.userauthorization.corba.bridge.AuthorizationUserFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.UserModifiedPasswordFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorbaPOA;
import com.renvaza.ihivision.userauthorization.corba.idlsource.UserModifiedPasswordCorba;

import java.net.InetAddress;
import java.security.GeneralSecurityException;

/**
 * Extending the generated POA class makes an instance a Servant that the root POA can turn into a
 * remote reference.
 */
public class AuthorizedSessionCorbaServant extends AuthorizedSessionCorbaPOA implements IAuthorizedSession {

    private final IAuthorizedSession authorizedSession;

    /**
     * The constructor only stores the session; the declared GeneralSecurityException makes callers
     * handle a checked exception, which the service does by catching Exception.
     */
    public AuthorizedSessionCorbaServant(IAuthorizedSession authorizedSession) throws GeneralSecurityException {
        this.authorizedSession = authorizedSession;
    }

    @Override
    public String getSessionId() {
        return authorizedSession.getSessionId();
    }

    @Override
    public AuthorizationUser getAuthorizedUser() {
        return authorizedSession.getAuthorizedUser();
    }

    @Override
    public AuthorizationUserCorba getAuthorizedUserCorba() {
        // Reads the user through getAuthorizedUser and converts it for CORBA.
        return AuthorizationUserFactory.instance().toBridgeType(getAuthorizedUser());
    }

    @Override
    public InetAddress getAuthorizedHost() {
        return authorizedSession.getAuthorizedHost();
    }

    @Override
    public byte[] getAuthorizedHostCorba() {
        // The host goes over CORBA as the address bytes of InetAddress, 4 bytes for IPv4 and 16
        // for IPv6.
        return getAuthorizedHost().getAddress();
    }

    @Override
    public IAuthorizationService getAuthorizationService() {
        return authorizedSession.getAuthorizationService();
    }

    @Override
    public boolean modifyPassword(UserModifiedPassword modifiedPassword) {
        return authorizedSession.modifyPassword(modifiedPassword);
    }

    @Override
    public boolean modifyPassword(UserModifiedPasswordCorba modifiedPassword) {
        // The CORBA argument is converted to the model type and routed through the model overload,
        // so both entry points end in the same session call.
        return modifyPassword(UserModifiedPasswordFactory.instance().toModelType(modifiedPassword));
    }
}
