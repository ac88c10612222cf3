package com.renvaza.common.userauthorization.service;

import com.renvaza.common.userauthorization.source.AuthSource;
import com.renvaza.common.userauthorization.provider.AuthMethod;
import com.renvaza.common.userauthorization.provider.radius.RadiusSettings;
import com.renvaza.common.userauthorization.ldap.LdapSettings;
import com.renvaza.common.userauthorization.model.Credentials;
import com.renvaza.common.userauthorization.model.Role;
import com.renvaza.common.userauthorization.model.RoleHolder;
import com.renvaza.common.userauthorization.model.UserAuthorizationSettings;
import com.renvaza.common.userauthorization.model.UserSession;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * User-authentification- und User-authorisation-Service
 *
 */
public interface AuthorizationService extends RoleHolder
{
    /**
     * Die Funktion gibt true zurueck, wenn die aktuelle Konfiguration gueltig ist.
     */
    boolean validateConfiguration();

    /**
     * Diese Funktion ueberprueft, ob die mitgegebene Konfiguration gueltig ist.
     */
    boolean checkConfiguration(UserAuthorizationSettings config);

	/**
	 * This method delegates the authentication process to the authentication sources in order of their priority.
	 * Externally authenticated users are added to the user cache if fallback is enabled.
	 * If authentication fails, a default session is returned.
	 */
	public UserSession authenticate(Credentials credentials);

    /**
     * This method authenticates with the given configuration instead of the configuration of this service.
     * No user is added to the user cache, instead a UserSession is returned.
     */
    UserSession authenticateWithConfig(Credentials credentials, UserAuthorizationSettings config);
	
	/**
	 * Returns a list of all AuthMethod types that can be used in this class
	 */
	public List<AuthMethod> getProviderTypes();
	
	/**
	 * Returns the current LDAP settings of this class.
	 */
	public LdapSettings getLdapSettings();

	/**
	 * Updates the LDAP settings of this class.
	 */
	public void setLdapSettings(LdapSettings newValue);
	
	/**
	 * Returns the current RADIUS settings of this class.
	 */
	public RadiusSettings getRadiusSettings();

	/**
	 * Updates the RADIUS settings of this class.
	 */
	public void setRadiusSettings(RadiusSettings newValue);
	
	/**
	 * Sources are tried in priority order starting at 0.
	 */
	public Set<AuthSource> getAuthSources();
	
	/**
	 * Also serves as RoleHolder, so sessions and LDAP/RADIUS settings resolve role names through
	 * the service.
	 */
	@Override
	public Collection<Role> getRoles();
	
	public Collection<UserSession> getCachedUsers();

	/**
	 * The set methods replace the whole collection; UserAuthorizationManager rejects null with a
	 * NullPointerException.
	 */
	public void setAuthSources(Collection<AuthSource> newValue);

	@Override
	public void setRoles(Collection<Role> newValue);

	public void setCachedUsers(Collection<UserSession> newValue);
	
	public void addAuthSource(AuthSource authSource);
	
	public void addRole(Role role);
	
	/**
	 * Cached users are keyed by username, so adding replaces and removing matches by name.
	 */
	public void addCachedUser(UserSession cachedUser);
	
	public void removeAuthSource(AuthSource authSource);
	
	public void removeRole(Role role);
	
	public void removeCachedUser(UserSession cachedUser);
	
	/**
	 * When enabled, externally authenticated users are cached and used if their service is
	 * unavailable.
	 */
	public boolean isFallbackEnabled();
	
	public void setFallbackEnabled(boolean value);
	
	/**
	 * When false, a rejection by one source ends authentication instead of trying the next
	 * priority.
	 */
	public boolean isStrictAuthentication();
	
	public void setStrictAuthentication(boolean value);
}
