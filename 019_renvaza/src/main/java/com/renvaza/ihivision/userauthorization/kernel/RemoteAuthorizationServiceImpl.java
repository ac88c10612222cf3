/*
 * Runs the user authorization service. It creates sessions from user credentials, keeps them in a
 * map with a last-use time, and removes sessions that go unused through a periodic timer task. The
 * authorization manager is built on a persister that loads the user management settings from a
 * file at construction and saves them on request. Each login and logout, including expiry, writes
 * an audit event, plus a visible event when the session was opened as verbose. CORBA operations
 * convert their arguments with bridge factories and return references that the root POA creates
 * for servants that wrap the manager or a session.
 */
package com.renvaza.ihivision.userauthorization.kernel;

import com.renvaza.common.userauthorization.kernel.AuthorizationManager;
import com.renvaza.common.userauthorization.kernel.IAuthorizationManager;
import com.renvaza.common.userauthorization.kernel.IAuthorizationService;
import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.AuthorizedSession;
import com.renvaza.common.userauthorization.model.IAuthRolesProvider;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.model.UserManagementConfig;
import com.renvaza.common.userauthorization.persistence.AuthorizationManagerPersister;
import com.renvaza.common.userauthorization.persistence.IAuthorizationPersister;
import com.renvaza.common.userauthorization.protocols.ldap.AuthorizationLDAP;
import com.renvaza.common.userauthorization.protocols.radius.RadiusServerConfig;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.userauthorization.corba.bridge.AuthorizationUserFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.UserCredentialsFactory;
import com.renvaza.ihivision.userauthorization.corba.bridge.UserManagementConfigFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationManagerCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationManagerCorbaHelper;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorbaPOA;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorbaHelper;
import com.renvaza.ihivision.userauthorization.corba.idlsource.UserCredentialsCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorba;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPersisterFactory;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

import org.omg.PortableServer.Servant;

public class RemoteAuthorizationServiceImpl extends AuthorizationServiceCorbaPOA implements IAuthorizationService {

    static {
        // Static setup runs once, before any instance exists, so the RADIUS group attribute vendor
        // id is in place before any authorization can use it.
        RadiusServerConfig.GROUP_MEMBER_ATTR_VENDOR_ID = IndHiVisionConstants.VENDOR_RFC_ENTERPRISE_ID.getInt();
        // secure LDAP (ldaps) connects through the default SSL socket factory of the JVM
        AuthorizationLDAP.setSSLSocketFactory(SSLSocketFactory.class);
    }

    public static final String COSNAME_USERAUTHSERVICE = IndHiVisionConstants.COSNAME_PREFIX + "UserAuthorizationService";

    /**
     * Idle limit and timer period in milliseconds: 5 * 60 * 1000 = 300000, that is five minutes.
     */
    private final static int SESSION_AGING_TIME = 5 * 60 * 1000;

    private final static Logger LOGGER = Logger.getLogger(RemoteAuthorizationServiceImpl.class.getName());

    /**
     * Field order matters: the persister must exist before the manager that is built on it, and
     * the CORBA servant wraps that same manager, so local and remote changes share one state.
     */
    private final HiVisionAuthorizationPersister persister = new HiVisionAuthorizationPersister();
    private final AuthorizationManager authorizationManager = new AuthorizationManager(persister);
    private final AuthorizationManagerCorbaServant authorizationManagerCorba = new AuthorizationManagerCorbaServant(authorizationManager);

    /**
     * Maps each session id to its session and last-use time; lookups, inserts and removals come
     * from request threads and from the timer thread, hence the synchronized wrapper.
     */
    private final Map<String, CheckedAuthorizedSession> checkedSessions = Collections.synchronizedMap(
            new HashMap<String, CheckedAuthorizedSession>());
    private final Timer sessionChecker = new Timer("RemoteAuthorizationServiceImpl.sessionChecker");

    public RemoteAuthorizationServiceImpl() {
        // The first check runs after 300000 ms and then every 300000 ms; loading happens after all
        // fields are set because the persister writes into the manager.
        sessionChecker.schedule(new SessionIdsCheckTask(), SESSION_AGING_TIME, SESSION_AGING_TIME);
        persister.load();
    }

    @Override
    public boolean isUserMgmtActive() {
        return authorizationManager.isUserMgmtActive();
    }

    @Override
    public IAuthorizedSession getAuthorizedSession(String sessionId) {
        // A successful lookup also refreshes the last-use time, which is what keeps an active
        // session from expiring; an unknown id returns null.
        CheckedAuthorizedSession checkedSession = checkedSessions.get(sessionId);
        if (checkedSession != null) {
            checkedSession.checkTime = System.currentTimeMillis();
        }
        return checkedSession != null ? checkedSession.session : null;
    }

    @Override
    public IAuthorizedSession authorizeSession(UserCredentials credentials, InetAddress host, boolean verboseSession) {

        // without active user management the user is created from the given credentials with all permissions
        // verboseSession indicates if an event appears in the events panel

        AuthorizationUser authorizedUser;
        // With user management active the manager decides and may return a user that fails the
        // isNullUser check, which later turns the login event into a warning.
        if (isUserMgmtActive()) {
            authorizedUser = authorizationManager.authorizeUser(credentials);
        } else {
            authorizedUser = new AuthorizationUser(credentials);
            authorizedUser.addRoleId(AuthorizationRole.ALL_PERMISSIONS.getRoleId());
            // The roles provider answers live: if user management is switched on later, the
            // manager's roles are returned; otherwise a single-element list holding
            // ALL_PERMISSIONS is filled on first use and returned from then on.
            authorizedUser.setRolesProvider(new IAuthRolesProvider() {

                private final Collection<AuthorizationRole> allPermissionsRoles = new ArrayList<>();

                @Override
                public Collection<AuthorizationRole> getRoles() 
                {
                    if(isUserMgmtActive())
                    {
                        return authorizationManager.getRoles();
                    } else
                    {
                        if (allPermissionsRoles.isEmpty()) {
                            allPermissionsRoles.add(AuthorizationRole.ALL_PERMISSIONS);
                        }
                        return allPermissionsRoles;
                    }
                }

                @Override
                public void setRoles(Collection<AuthorizationRole> roles) {
                }
            });
        }
        // Every call creates and stores a session, including for a user that failed authorization,
        // with the current time as its first use.
        AuthorizedSession session = new AuthorizedSession(authorizedUser, host, credentials, this);
        checkedSessions.put(session.getSessionId(), new CheckedAuthorizedSession(session, System.currentTimeMillis(), verboseSession));

        generateUserAuthEvent(session, "${OEM_IHV_PRODUCT_NAME_DISPLAY} Login", verboseSession);

        return session;
    }

    /**
     * Re-checks the stored credentials of an existing session against a given configuration
     * without changing the session or its last-use time; an unknown id throws
     * IllegalArgumentException.
     */
    public AuthorizationUser authorizeSession(String sessionId, UserManagementConfig configuration) {
        CheckedAuthorizedSession checkedSession = checkedSessions.get(sessionId);
        if (checkedSession == null) {
            throw new IllegalArgumentException("Invalid session id: " + sessionId);
        }
        return authorizationManager.authorizeUser(checkedSession.session.getUserCredentials(), configuration);
    }

    @Override
    public IAuthorizationManager getAuthorizationManager() {
        return authorizationManager;
    }

    @Override
    public void removeSession(IAuthorizedSession session) {
        // Only a session still in the map produces a logout event, so a session already removed by
        // the timer is not logged out twice; the info log is written in both cases.
        CheckedAuthorizedSession sessionInfo = checkedSessions.remove(session.getSessionId());
        if (sessionInfo != null) {
            generateUserAuthEvent(session, "${OEM_IHV_PRODUCT_NAME_DISPLAY} Logout", sessionInfo.eventVerbose);
        }
        LOGGER.log(Level.INFO, "session id {0} removed from Authorized session Map.", session.getSessionId());
    }

    @Override
    public void saveUserManagement() {
        // Persister failures are logged inside save and not rethrown, so this returns normally
        // either way.
        persister.save();
    }

    @Override
    public AuthorizationManagerCorba getAuthorizationManagerCorba() {
        try {
            // Each call asks the root POA for a reference to the single manager servant; checked
            // CORBA exceptions are wrapped in RuntimeException.
            return cast(authorizationManagerCorba);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public AuthorizedSessionCorba getAuthorizedSessionCorba(String sessionId) {
        try {
            // A new servant wrapping the looked-up session is created and exported on each call,
            // and the lookup refreshes that session's last-use time.
            return cast(new AuthorizedSessionCorbaServant(getAuthorizedSession(sessionId)));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public AuthorizedSessionCorba authorizeSessionCorba(UserCredentialsCorba credentials, byte[] host) {
        try {
            // CORBA logins are always verbose; host bytes that are not 4 or 16 long make
            // InetAddress.getByAddress throw, which ends up wrapped in RuntimeException.
            return cast(new AuthorizedSessionCorbaServant(authorizeSession(UserCredentialsFactory.instance().toModelType(credentials), InetAddress.getByAddress(host), true)));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public AuthorizationUserCorba authorizeSessionTestCorba(String sessionId, UserManagementConfigCorba configuration) {
        return AuthorizationUserFactory.instance().toBridgeType(authorizeSession(sessionId, UserManagementConfigFactory.instance().toModelType(configuration)));
    }

    @Override
    public void removeSessionCorba(AuthorizedSessionCorba session) {
        // The session is looked up again by id so that the stored session, not the remote
        // reference, is passed to removeSession.
        IAuthorizedSession authorizedSession = getAuthorizedSession(session.getSessionId());
        if (authorizedSession != null) {
            removeSession(authorizedSession);
        }
    }

    /***************************************************************************
     * 
     * ===============================================
     * EVENT LOGGING                  
     * ======================================================================== 
     */    
     private void generateUserAuthEvent(IAuthorizedSession authorizedSession, String loggedActionIHV, boolean verbose) {
        // Nothing is logged when there is no session or no EventManager instance.
        if (authorizedSession != null && EventManager.instance() != null) {
            final String user = "${USER}";
            final String hostname = "${HOST_NAME}";
            final String logInOutIHV = loggedActionIHV;

            Severity severity = Severity.ES_INFO;
            String additionalLoginInfo = "";
            // Example: a valid user alice on host pc1 gives "${OEM_IHV_PRODUCT_NAME_DISPLAY}
            // Login, ${USER}: alice / ${HOST_NAME}: pc1" at info severity; a failed user gives
            // "... Login: ${FAILED} /${HOST_NAME}: pc1" at warning severity.
            if (authorizedSession.getAuthorizedUser().isNullUser()) {
                additionalLoginInfo = ": ${FAILED} /";

                System.getProperty("user.name");
                severity = Severity.ES_WARNING;
            } else {

                final String username = authorizedSession.getAuthorizedUser().getUserName();
                additionalLoginInfo += ", " + user + ": " + username + " / ";
            }
            // getHostName may need a reverse name lookup for the session's host.
            final String msg = logInOutIHV + additionalLoginInfo + hostname + ": " + authorizedSession.getAuthorizedHost().getHostName();

            // The audit trail entry is always written and receives the text after Translator
            // processing; the verbose event below gets the raw message and the session id.
            EventManager.instance().addAuditTrailEvent(
                    severity,
                    Category.EC_USER_ACTIVITY,
                    System.getProperty("user.name"),
                    "EVENT_KERNEL",
                    "",
                    Translator.instance().getTranslation(msg));

            if (verbose) {
                EventManager.instance().addEvent(
                        severity,
                        Category.EC_USER_ACTIVITY,
                        System.getProperty("user.name"),
                        "EVENT_KERNEL",
                        authorizedSession.getSessionId(),
                    msg);
            }
        }
    }

    /**
     * Inner class so that load and save work directly on the enclosing service's manager; the file
     * path comes from the HiVision constants.
     */
    private class HiVisionAuthorizationPersister implements IAuthorizationPersister {

        final File configFile = new File(IndHiVisionConstants.PROPERTIES_FILE_USERMANAGEMENT());

        final HiVisionAuthorizationPersisterFactory factory = new HiVisionAuthorizationPersisterFactory();

        private void load() {
            try {
                // A missing file is logged only at info level and leaves the manager as
                // constructed; any other failure is logged with its stack trace and also does not
                // stop construction.
                AuthorizationManagerPersister.loadConfiguration(configFile, authorizationManager, factory);
            } catch (FileNotFoundException ex) {
                LOGGER.info(ex.toString());
            } catch (Exception ex) {
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }

        @Override
        public void save() {
            try {
                AuthorizationManagerPersister.saveConfiguration(configFile, authorizationManager, factory);
            } catch (Exception ex) {
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }
    }

    private static AuthorizationManagerCorba cast(AuthorizationManagerCorbaServant manager) throws Exception {
        // servant_to_reference on the root POA yields an object reference for the servant, which
        // narrow turns into the typed manager interface.
        return AuthorizationManagerCorbaHelper.narrow(CosNamingHelper.getRootPOA().servant_to_reference(manager));
    }

    private static AuthorizedSessionCorba cast(IAuthorizedSession session) throws Exception {
        // The session must be a Servant; AuthorizedSessionCorbaServant meets this by extending the
        // generated POA class, and anything else fails the cast.
        return AuthorizedSessionCorbaHelper.narrow(CosNamingHelper.getRootPOA().servant_to_reference(Servant.class.cast(session)));
    }

    private class SessionIdsCheckTask extends TimerTask {

        @Override
        public void run() {
            LOGGER.fine("Checking for inactive sessions");
            long now = System.currentTimeMillis();
            Collection<CheckedAuthorizedSession> removed = new ArrayList<>();
            // Iterating a synchronized map requires holding its lock, otherwise concurrent puts
            // from logins could break the iteration.
            synchronized (checkedSessions) {
                for (Iterator<Map.Entry<String, CheckedAuthorizedSession>> it = checkedSessions.entrySet().iterator(); it.hasNext();) {
                    Map.Entry<String, CheckedAuthorizedSession> sessionIdCheck = it.next();
                    // Only a gap strictly above 300000 ms expires a session: last use at 0 and a
                    // check at 300000 keeps it, and the check at 600000 removes it, so an idle
                    // session can live almost ten minutes.
                    if (now - sessionIdCheck.getValue().checkTime > SESSION_AGING_TIME) {
                        LOGGER.log(Level.INFO, "Removing unused session: {0}", sessionIdCheck.getKey());
                        it.remove();
                        removed.add(sessionIdCheck.getValue());
                    }
                }
            }
            // the events are written outside the map's lock, which session lookups wait for
            for (CheckedAuthorizedSession checkedSession : removed) {
                generateUserAuthEvent(checkedSession.session, "${OEM_IHV_PRODUCT_NAME_DISPLAY} Logout", checkedSession.eventVerbose);
            }
        }
    }

    /**
     * Pairs a session with its last-use time and the verbose flag chosen at login, which the
     * logout event reuses; checkTime is the only field that changes.
     */
    private class CheckedAuthorizedSession {

        private final AuthorizedSession session;
        private long checkTime;
        private final boolean eventVerbose;

        public CheckedAuthorizedSession(AuthorizedSession session, long checkTime, boolean eventVerbose) {
            this.session = session;
            this.checkTime = checkTime;
            this.eventVerbose = eventVerbose;
        }
    }    
}
