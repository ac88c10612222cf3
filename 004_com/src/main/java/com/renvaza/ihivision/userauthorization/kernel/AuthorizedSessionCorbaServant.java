/*
 * Server-side session object that serves one AuthorizedSession to CORBA clients through
 * AuthorizedSessionCorbaPOA and also to local Java code by implementing AuthorizedSession itself.
 * Model methods pass straight to the wrapped session. Each Corba-suffixed method calls its model
 * counterpart and converts the result or argument with a bridge factory, or into raw address bytes
 * for the host.
 */
package com.renvaza.ihivision.userauthorization.kernel;

import com.renvaza.common.userauthorization.model.AuthorizedSession;
import com.renvaza.common.userauthorization.model.User;
import com.renvaza.common.userauthorization.model.UserModifiedPassword;
import com.renvaza.common.userauthorization.service.AuthorizationService;
import com.renvaza.ihivision.userauthorization.corba.bridge.AuthorizationUserFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.UserModifiedPasswordFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorbaPOA;
import com.renvaza.ihivision.userauthorization.corba.idlsource.UserModifiedPasswordCorba;

import java.net.InetAddress;
import java.security.GeneralSecurityException;

public class AuthorizedSessionCorbaServant extends AuthorizedSessionCorbaPOA
                                           implements AuthorizedSession {

    /**
     * The wrapped session that all calls delegate to; it is fixed at construction.
     */
    private final AuthorizedSession authorizedSession;

    public AuthorizedSessionCorbaServant( final AuthorizedSession authorizedSession ) throws GeneralSecurityException {
        this.authorizedSession = authorizedSession;
    }

    @Override
    public String getSessionId() {
        return this.authorizedSession.getSessionId();
    }

    @Override
    public User getAuthorizedUser() {
        return this.authorizedSession.getAuthorizedUser();
    }

    @Override
	public AuthorizationUserCorba getAuthorizedUserCorba() {
        return AuthorizationUserFactory.instance().toBridgeType( getAuthorizedUser() );
    }

    @Override
    public InetAddress getAuthorizedHost() {
        return this.authorizedSession.getAuthorizedHost();
    }

    @Override
	public byte[] getAuthorizedHostCorba() {
        // InetAddress.getAddress gives the raw bytes in network order, 4 for IPv4 or 16 for IPv6,
        // the form InetAddressHelper marshals; the wrapped session must return a non-null host.
        return getAuthorizedHost().getAddress();
    }

    @Override
    public AuthorizationService getAuthorizationService() {
        return this.authorizedSession.getAuthorizationService();
    }

    @Override
    public boolean modifyPassword(final UserModifiedPassword userModifiedPassword) {
        return this.authorizedSession.modifyPassword(userModifiedPassword);
    }

    @Override
	public boolean modifyPassword(final UserModifiedPasswordCorba userModifiedPassword) {
        // Routes through the model overload, so both local and remote callers end up in the
        // wrapped session's modifyPassword.
        return modifyPassword( UserModifiedPasswordFactory.instance().toModelType(userModifiedPassword) );
    }

}
