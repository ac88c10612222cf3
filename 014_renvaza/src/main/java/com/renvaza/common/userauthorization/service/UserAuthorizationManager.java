/*
 * Authenticates credentials against the configured sources in ascending priority. It keeps a cache
 * of externally authenticated users that can stand in when an external service fails. authenticate
 * runs the private walk over authSources and turns a null result into a default session, and cache
 * changes made during the walk are persisted through the store. The authenticators sit on the
 * AuthMethod constants and are replaced by the LDAP and RADIUS setters. Roles, cached users and
 * sources are mutable collections shared by the walk and the setters.
 */
package com.renvaza.common.userauthorization.service;

import com.renvaza.common.userauthorization.source.AuthSource;
import com.renvaza.common.userauthorization.provider.AuthMethod;
import com.renvaza.common.userauthorization.provider.Authenticator;
import com.renvaza.common.userauthorization.provider.local.LocalAuthenticator;
import com.renvaza.common.userauthorization.provider.radius.RadiusProvider;
import com.renvaza.common.userauthorization.provider.radius.RadiusSettings;
import com.renvaza.common.userauthorization.ldap.LdapAuthenticator;
import com.renvaza.common.userauthorization.ldap.LdapSettings;
import com.renvaza.common.userauthorization.model.Credentials;
import com.renvaza.common.userauthorization.model.Role;
import com.renvaza.common.userauthorization.model.UserAuthorizationSettings;
import com.renvaza.common.userauthorization.model.UserSession;
import com.renvaza.common.userauthorization.xml.SettingsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Implementation des AuthorizationService für Authorisierung und Authentifizierung
 * @see AuthorizationService
 */
public class UserAuthorizationManager implements AuthorizationService
{
	/**
	 * Controls whether externally authenticated users are cached, and whether cached entries are
	 * consulted or removed when an external source fails.
	 */
	private boolean fallbackEnabled = true;
	/**
	 * When false, a rejection by a source ends authentication; when true, the next priority is
	 * tried.
	 */
	private boolean strictAuthentication = true;
	
	/**
	 * Roles are keyed by role name and cached users by username, so adding a duplicate name
	 * replaces the earlier entry.
	 */
	private final Map<String, Role> roles = new HashMap<>();
	private final Map<String, UserSession> cachedUsers = new HashMap<>();
	private final TreeSet<AuthSource> authSources = new TreeSet<>();
	
	private final SettingsStore store;


	public UserAuthorizationManager(SettingsStore store)
	{
		this.store = store;
		// Authenticators live on the shared AuthMethod enum constants, so a new manager replaces
		// those installed by any earlier instance; the local one reads this instance's
		// cachedUsers.
		AuthMethod.LOCAL.setAuthenticator(new CachedUserLookup());
		AuthMethod.LDAP.setAuthenticator(new LdapAuthenticator(new LdapSettings()));
		AuthMethod.RADIUS.setAuthenticator(new RadiusProvider(new RadiusSettings()));
	}

    @Override
    public boolean validateConfiguration()
    {
        return AuthorizationUtils.isConfigurationValid(new UserAuthorizationSettings(authSources,roles.values(),cachedUsers.values(),
                null,null,fallbackEnabled,strictAuthentication));
    }

    @Override
    public boolean checkConfiguration(UserAuthorizationSettings settings)
    {
        return AuthorizationUtils.isConfigurationValid(settings);
    }

    @Override
	public UserSession authenticate(Credentials credentials)
	{
		// A null result from the walk becomes a default session, so callers never receive null.
		return AuthorizationUtils.nonNullOrDefault(authenticateWithProviders(credentials));
	}
	
	private UserSession authenticateWithProviders(Credentials credentials) {		
		if(credentials == null || credentials.getUsername() == null || credentials.getUsername().isEmpty() || credentials.getPassword() == null) return null;
		
		// Sources are walked in set order and must carry priorities 0, 1, 2 and so on. With
		// priorities 0, 1, 3 and no success at the first two, the third source fails the check (3
		// is not 2) and the result is null.
		int currentlyLookingForPriority = 0;
		for(AuthSource source : authSources)
		{
			if(source.getPriority() != currentlyLookingForPriority)
			{
				//no source with the expected priority
				return null;
			}
			
			List<String> roles = new ArrayList<String>();
			// The authenticator fills roles with role names, which are then resolved to Role
			// objects through the roles map.
			Authenticator.AuthResult result = source.getMethod().getAuthenticator().authenticate(roles, credentials, getRoles());
			
			switch(result)
			{
				case SUCCESS:
					//User was authenticated
					
					//do not add local users to cache
					if (source.getMethod() == AuthMethod.LOCAL)
					{
						// Local success returns the cached entry that CachedUserLookup just
						// matched, without creating a new session.
						return cachedUsers.get(credentials.getUsername());
					}
					
					//add externally authenticated users to cache
					UserSession userSession = new UserSession(credentials, source.getMethod());
					userSession.setRoleHolder(this);
					for(String role : roles)
					{
						userSession.addRole(this.roles.get(role).getRoleEntry());
					}
					
					//don't add users if fallback is disabled or there's a local user with the same username
					UserSession existingUser = cachedUsers.get(credentials.getUsername());
					// A local account with the same username is never replaced by an external one.
					if(!fallbackEnabled || (existingUser != null && existingUser.getAuthMethod() == AuthMethod.LOCAL))
					{
						return userSession;
					}
					
					//store user in cache (so we can fall back on him if the external service is not available)
					addCachedUser(userSession);
					// The cache is persisted right after each change, so a later service outage
					// can fall back on it.
					store.save();
					
					return userSession;
				case AUTHENTICATION_ERROR:
				case SERVICE_ERROR:
					//User was not authenticated (or auth service not available): Check if we have a cached user (auth service error), delete cached user if rejected
					if(source.getMethod() != AuthMethod.LOCAL && fallbackEnabled)
					{
						UserSession cacheUser = cachedUsers.get(credentials.getUsername());
						// Only a cached user from the same method counts. On a service error, the
						// password is checked against the cache. On a rejection, the cached entry
						// is removed and the removal persisted.
						if(cacheUser != null && cacheUser.getAuthMethod() == source.getMethod())
						{
							//we have a cache user: check-out what we have to do, based on auth result
							if(result == Authenticator.AuthResult.SERVICE_ERROR)
							{
								//Compare cached user to given credentials
								return cacheUser.verifyPassword(credentials.getPassword()) ? cacheUser : null;
							}
							else
							{
								//Remove cached user from cache and continue with next authentication source (user rejected = given credentials not correct)
								removeCachedUser(cacheUser);
								store.save();
							}
						}
					}
					
					// With strict authentication off, a rejection ends here; a service error
					// always moves on to the next priority.
					if(!strictAuthentication && result == Authenticator.AuthResult.AUTHENTICATION_ERROR)
					{
						return null;
					}
					break;
			}
			
			currentlyLookingForPriority++;
		}
		
		return null;
	}

	@Override
	public UserSession authenticateWithConfig(Credentials credentials, UserAuthorizationSettings settings){
		return AuthorizationUtils.authenticate(credentials,settings);
	}

	@Override
	public List<AuthMethod> getProviderTypes()
	{
		List<AuthMethod> authProviders = new ArrayList<>();
		for(AuthMethod authMethod : AuthMethod.values())
		{
			authProviders.add(authMethod);
		}
		return authProviders;
	}

	@Override
	public LdapSettings getLdapSettings()
	{
		// Throws ClassCastException if the LDAP constant holds another authenticator type.
		return LdapAuthenticator.class.cast(AuthMethod.LDAP.getAuthenticator()).getConfig();
	}

	@Override
	public void setLdapSettings(LdapSettings config)
	{
		// The settings get this manager as role holder so the new authenticator resolves roles
		// here; it replaces the LDAP authenticator for every user of the AuthMethod constant.
		config.setRoleHolder(this);
		AuthMethod.LDAP.setAuthenticator(new LdapAuthenticator(config));
	}
	
	@Override
	public RadiusSettings getRadiusSettings()
	{
		return RadiusProvider.class.cast(AuthMethod.RADIUS.getAuthenticator()).getConfig();
	}

	@Override
	public void setRadiusSettings(RadiusSettings config)
	{
		config.setRoleHolder(this);
		AuthMethod.RADIUS.setAuthenticator(new RadiusProvider(config));
	}

	@Override
	public Set<AuthSource> getAuthSources()
	{
		// Unmodifiable views like this one reflect later changes, unlike getCachedUsers, which
		// returns a copied snapshot.
		return Collections.unmodifiableSet(authSources);
	}

	@Override
	public Collection<Role> getRoles()
	{
		return Collections.unmodifiableCollection(roles.values());
	}

	@Override
	public Collection<UserSession> getCachedUsers()
	{
		return Collections.unmodifiableList(new ArrayList<UserSession>(cachedUsers.values()));
	}

	@Override
	public void setAuthSources(Collection<AuthSource> newValue)
	{
		// Null is rejected before clearing, so a failed call leaves the current sources intact.
		if(newValue == null) throw new NullPointerException();
		authSources.clear();
		for(AuthSource authSource : newValue)
		{
			addAuthSource(authSource);
		}
	}

	@Override
	public void setRoles(Collection<Role> newValue)
	{
		if(newValue == null) throw new NullPointerException();
		roles.clear();
		for(Role role : newValue)
		{
			addRole(role);
		}
	}

	@Override
	public void setCachedUsers(Collection<UserSession> newValue)
	{
		if(newValue == null) throw new NullPointerException();
		cachedUsers.clear();
		for(UserSession userSession : newValue)
		{
			addCachedUser(userSession);
		}
	}



	@Override
	public void addAuthSource(AuthSource authSource)
	{
		authSources.add(authSource);
	}

	@Override
	public void addRole(Role role)
	{
		roles.put(role.getName(), role);
	}

	@Override
	public void addCachedUser(UserSession cachedUser)
	{
		this.cachedUsers.put(cachedUser.getUsername(), cachedUser);
		cachedUser.setRoleHolder(this);
	}

	@Override
	public void removeAuthSource(AuthSource authSource)
	{
		authSources.remove(authSource);
	}

	@Override
	public void removeRole(Role role)
	{
		roles.remove(role.getName());
	}

	@Override
	public void removeCachedUser(UserSession cachedUser)
	{
		// Removal is by username, so any session with that name is dropped, not only the given
		// object.
		cachedUsers.remove(cachedUser.getUsername());
	}

	@Override
	public boolean isFallbackEnabled()
	{
		return fallbackEnabled;
	}

	@Override
	public void setFallbackEnabled(boolean fallbackEnabled)
	{
		this.fallbackEnabled = fallbackEnabled;
	}

	@Override
	public boolean isStrictAuthentication()
	{
		return strictAuthentication;
	}

	@Override
	public void setStrictAuthentication(boolean strictAuthentication)
	{
		this.strictAuthentication = strictAuthentication;
	}
	
	private class CachedUserLookup extends LocalAuthenticator
	{
		@Override
		protected UserSession lookupUser(String username)
		{
			// Reads the live map, so users cached during authentication are visible to later local
			// lookups.
			return cachedUsers.get(username);
		}
	}
}
