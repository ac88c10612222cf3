/*
 * Server-side adapter that exposes an AuthorizationManager through the CORBA skeleton
 * AuthorizationManagerCorbaPOA. Each operation turns incoming CORBA structures into model objects
 * with the matching bridge factory's toModelType, then calls the corresponding manager method. Any
 * result goes back out through toBridgeType. For arrays, BridgeTransformer turns model results
 * into CORBA arrays and CORBA arrays into model lists. The servant keeps no state besides the
 * wrapped manager, so every observable effect comes from that manager.
 */
package com.renvaza.ihivision.userauthorization.kernel;

import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.service.AuthorizationManager;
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
     * The one manager every operation delegates to; it is set once in the constructor and never
     * replaced.
     */
    private final AuthorizationManager authorizationManager;

    public AuthorizationManagerCorbaServant( final AuthorizationManager authorizationManager ) {
        this.authorizationManager = authorizationManager;
    }

    @Override
    public boolean isUserMgmtActive() {
        return this.authorizationManager.isUserMgmtActive();
    }

    @Override
	public boolean isUserMgmtActiveTest(final UserManagementConfigCorba config) {
        // Converts the supplied config and calls the manager's one-argument isUserMgmtActive
        // overload, unlike isUserMgmtActive above, which passes nothing.
        return this.authorizationManager.isUserMgmtActive( UserManagementConfigFactory.instance().toModelType(config) );
    }

    @Override
	public AuthorizationUserCorba authorizeUser(final String userName, final String password) {
        // Builds a model UserCredentials straight from the two strings instead of going through
        // UserCredentialsFactory. The model user the manager returns is then converted to its
        // CORBA form.
        return AuthorizationUserFactory.instance().toBridgeType(this.authorizationManager.authorize( new UserCredentials(userName, password) ) );
    }

    @Override
	public AuthorizationUserCorba authorizeUserTest(final UserCredentialsCorba credentials, final UserManagementConfigCorba config) {
        // Both arguments are converted before the call, and the manager's two-argument authorize
        // overload receives credentials first and config second.
        return AuthorizationUserFactory.instance().toBridgeType( this.authorizationManager.authorize( UserCredentialsFactory.instance().toModelType(credentials),
                                                                                              UserManagementConfigFactory.instance().toModelType(config) ) );
    }

    @Override
	public AuthorizationProtocolCorba[] getAvailableProtocols() {
        // BridgeTransformer applies the protocol factory to each element of the manager's result
        // to build the CORBA array the IDL signature requires.
        return BridgeTransformer.toBridgeTypeArray(  this.authorizationManager.getAvailableProtocols(),
                                                     AuthorizationProtocolFactory.instance() );
    }

    @Override
	public LdapServerConfigCorba getLdapServerConfig() {
        return LdapServerConfigFactory.instance().toBridgeType( this.authorizationManager.getLdapServerConfig() );
    }

    @Override
	public void setLdapServerConfig(final LdapServerConfigCorba config) {
        // The CORBA structure is converted and stored through the manager in model form; the
        // servant keeps no copy.
        this.authorizationManager.setLdapServerConfig( LdapServerConfigFactory.instance().toModelType(config) );
    }

    @Override
	public RadiusServerConfigCorba getRadiusServerConfig() {
        return RadiusServerConfigFactory.instance().toBridgeType( this.authorizationManager.getRadiusServerConfig() );
    }

    @Override
	public void setRadiusServerConfig(final RadiusServerConfigCorba config) {
        this.authorizationManager.setRadiusServerConfig( RadiusServerConfigFactory.instance().toModelType(config) );
    }

    @Override
	public AuthorizationPolicyCorba[] getPolicies() {
        return BridgeTransformer.toBridgeTypeArray(  this.authorizationManager.getPolicies(),
                                                     AuthorizationPolicyFactory.instance() );
    }

    @Override
	public AuthorizationRoleCorba[] getRoles() {
        return BridgeTransformer.toBridgeTypeArray(  this.authorizationManager.getRoles(),
                                                     AuthorizationRoleFactory.instance() );
    }

    @Override
	public AuthorizationUserCorba[] getUsers() {
        return BridgeTransformer.toBridgeTypeArray(  this.authorizationManager.getUsers(),
                                                     AuthorizationUserFactory.instance() );
    }

    @Override
	public void setPolicies(final AuthorizationPolicyCorba[] policies) {
        // The whole CORBA array becomes one model list passed in a single setPolicies call,
        // whereas setPolicy below passes one converted policy.
        this.authorizationManager.setPolicies( BridgeTransformer.toModelTypeList( policies, AuthorizationPolicyFactory.instance() ) );
    }

    @Override
	public void setRoles(final AuthorizationRoleCorba[] roles) {
        this.authorizationManager.setRoles( BridgeTransformer.toModelTypeList( roles, AuthorizationRoleFactory.instance() ) );
    }

    @Override
	public void setUsers(final AuthorizationUserCorba[] users) {
        // Same pattern as setPolicies and setRoles: the array is converted element by element
        // through the user factory before one manager call.
        this.authorizationManager.setUsers( BridgeTransformer.toModelTypeList( users, AuthorizationUserFactory.instance() ) );
    }

    @Override
	public void setPolicy(final AuthorizationPolicyCorba policy) {
        this.authorizationManager.setPolicy( AuthorizationPolicyFactory.instance().toModelType(policy) );
    }

    @Override
	public void setRole(final AuthorizationRoleCorba role) {
        this.authorizationManager.setRole( AuthorizationRoleFactory.instance().toModelType(role) );
    }

    @Override
	public void setUser(final AuthorizationUserCorba user) {
        this.authorizationManager.setUser( AuthorizationUserFactory.instance().toModelType(user) );
    }

    @Override
	public void removePolicy(final AuthorizationPolicyCorba policy) {
        // Removal hands the manager a model policy converted from the CORBA form, so the manager
        // must be able to identify the policy from that converted object.
        this.authorizationManager.removePolicy( AuthorizationPolicyFactory.instance().toModelType(policy) );
    }

    @Override
	public void removeRole(final AuthorizationRoleCorba role) {
        this.authorizationManager.removeRole( AuthorizationRoleFactory.instance().toModelType(role) );
    }

    @Override
	public void removeUser(final AuthorizationUserCorba user) {
        this.authorizationManager.removeUser( AuthorizationUserFactory.instance().toModelType(user) );
    }

}
