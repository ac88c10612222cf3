package com.renvaza.common.userauthorization.service;

import com.renvaza.common.userauthorization.source.AuthSource;
import com.renvaza.common.userauthorization.provider.AuthMethod;
import com.renvaza.common.userauthorization.provider.Authenticator;
import com.renvaza.common.userauthorization.provider.local.LocalAuthenticator;
import com.renvaza.common.userauthorization.provider.radius.RadiusProvider;
import com.renvaza.common.userauthorization.ldap.LdapAuthenticator;
import com.renvaza.common.userauthorization.model.Credentials;
import com.renvaza.common.userauthorization.model.Role;
import com.renvaza.common.userauthorization.model.RoleHolder;
import com.renvaza.common.userauthorization.model.UserAuthorizationSettings;
import com.renvaza.common.userauthorization.model.UserSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Eigene Funktionalitäten für die Authorisierung
 *
 */
public class AuthorizationUtils
{

	/**
	 * Diese Funktion überprüft die Gültigkeit der userSettings: Auth-Quellen und Rollen dürfen nicht leer sein, eine
	 * Quelle mit Priorität 0 muss existieren und bei ausschließlich lokalen Quellen muss ein lokaler User vorhanden
	 * sein. Liefert true, falls die Konfiguration gültig ist.
	 */
	public static boolean isConfigurationValid(UserAuthorizationSettings userSettings)
	{
		boolean valid = true;

		// userSettings.users holds the auth sources and userSettings.rules the users. Empty
		// sources or roles, or no source with priority 0, make it invalid; so do only-local
		// sources without a local user.
		if(userSettings.users.isEmpty() || userSettings.roles.isEmpty() ||
				!hasTopPrioritySource(userSettings.users))	valid = false;

		else if(hasOnlyLocalSources(userSettings.users) && !hasLocalCachedUser(userSettings.rules))
		{
			valid = false;
		}

		return valid;
	}


	/**
	 * Die Funktion liefert die gegebene Session oder, falls diese null ist, eine Standard-Session
	 */
	public static UserSession nonNullOrDefault(UserSession session)
	{
		if(session != null)
		{
			return session;
		}
		else
		{
			return UserSession.createDefault();
		}
	}


	/**
	 * Mit den Usereinstellungen, die bei settings-Variable mitgegeben werden, wird versucht einen UserSession zu
	 * erstellen
	 */
	public static UserSession authenticate(Credentials credentials, UserAuthorizationSettings settings){
		return nonNullOrDefault(resolveAuthentication(credentials,settings));
	}

	/**
	 * Diese Funktion authentifiziert eine bestimmte Gruppe von Zugangsdaten mit den gegebenen UserSettings
	 */
	private static UserSession resolveAuthentication(final Credentials creds,UserAuthorizationSettings settings){

		// Incomplete input yields null; authenticate then substitutes the default session.
		if(settings==null || creds==null || creds.getUsername() == null || creds.getUsername().isEmpty() || creds.getPassword() == null)
			return null;

		int applied =0;
		Map<String, UserSession> rules = new HashMap<>();

		for(UserSession session : settings.rules){
			// A later session with the same username overwrites an earlier one.
			rules.put(session.getUsername(), session);
		}

		// Read-only role view over settings.roles; setRoles is ignored.
		RoleHolder rh = new RoleHolder() {
			@Override
			public Collection<Role> getRoles() {
				return settings.roles;
			}
			@Override
			public void setRoles(Collection<Role> roles) {
			}

		};

		Map<AuthMethod,Authenticator> authenticators = new HashMap<>();
		authenticators.put(AuthMethod.LOCAL,new LocalAuthenticator() {
			@Override
			protected UserSession lookupUser(String username){
				return rules.get(username);
			}
		});
		// This sets the role holder on the passed settings object itself.
		settings.ldapConfig.setRoleHolder(rh);
		authenticators.put(AuthMethod.LDAP,new LdapAuthenticator(settings.ldapConfig));
		authenticators.put(AuthMethod.RADIUS,new RadiusProvider(settings.ldapSettings));

		// Copied into a TreeSet for ordering; priorities must run 0, 1, 2, ... with no gap, and a
		// source whose method has no authenticator here ends the search with null.
		for(AuthSource source : new TreeSet<>(settings.users)){
		    if(source.getPriority()==applied && authenticators.get(source.getMethod())!=null){
		        List<String> roles = new ArrayList<>();
		        Authenticator.AuthResult result = authenticators.get(source.getMethod()).authenticate(roles, creds, settings.roles);
                switch(result){
                    case SUCCESS:
                        //User has been authenticated.

                        //if authenticated locally
                        if(source.getMethod()==AuthMethod.LOCAL){
                            return rules.get(creds.getUsername());
                        }
                        else{ //successfully authenticated extern
                                 UserSession session = new UserSession(creds, source.getMethod());
                                session.setRoleHolder(rh);
                                Map<String, Role> eroles = new HashMap<>();
                                for(Role role : settings.roles){
                                    eroles.put(role.getName(), role);
                                }
                                for(String role : roles){
                                    session.addRole(eroles.get(role).getRoleEntry());
                                }
                                return session;
                        }
                    // No cached user is consulted here; a service error simply moves on to the
                    // next priority.
                    case SERVICE_ERROR:
                        break;
                    case AUTHENTICATION_ERROR:
                        // tryNextPolicyOnReject decides whether a rejection moves on to the next
                        // priority.
                        if(!settings.tryNextPolicyOnReject) return null;
                        else break;
                }
                applied++;
		    }
		    else return null;
		}
		return null;
	}



	/**
	 * Überprüft, ob eine Liste bei dem Argument userAuthSources nur lokale Auth Quellen enthält
	 */
	public static boolean hasOnlyLocalSources(Collection<AuthSource> userAuthSources)
	{
		// An empty collection does not count as only local.
		if(userAuthSources.isEmpty()) return false;

		return !hasNonLocalSource(userAuthSources);
	}

	/**
	 * Die Funktion überprüft, ob eine Liste bei dem Argument userAuthSorces nicht lokale Auth Quellen enthält
	 */
	public static boolean hasNonLocalSource(Collection<AuthSource> userAuthSources)
	{
		boolean hasNonLocal = false;

		for(AuthSource source : userAuthSources)
		{
			if(source.getMethod() != AuthMethod.LOCAL)
			{
				hasNonLocal = true;
				break;
			}
		}

		return hasNonLocal;
	}


	/**
	 * Die Funktion überprüft, ob eine bestimmte Liste von AuthQuellen eine Quelle mit Priorität 0 enthält
	 */
	public static boolean hasTopPrioritySource(Collection<AuthSource> userAuthSources)
	{
		boolean hasTopPriority = false;

		for(AuthSource source : userAuthSources)
		{
			if(source.getPriority() == 0)
			{
				hasTopPriority = true;
				break;
			}
		}

		return hasTopPriority;
	}

	/**
	 * Die Funktion überprüft, ob die gegebene Liste einen lokalen User enthält.
	 */
	public static boolean hasLocalCachedUser(Collection<UserSession> localUsers)
	{
		boolean hasCachedUser = false;

		for(UserSession session : localUsers)
		{
			if(session.getAuthMethod() == AuthMethod.LOCAL)
			{
				hasCachedUser = true;
				break;
			}
		}

		return hasCachedUser;
	}

}
