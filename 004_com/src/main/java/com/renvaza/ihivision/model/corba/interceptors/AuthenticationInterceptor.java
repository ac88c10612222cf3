/*
 * CORBA interceptor that carries a user session id from clients to the server and makes the
 * matching authorized session available to server code. On the client side,
 * addAuthenticationServiceContext attaches the id stored for the caller's AppContext as a service
 * context. On the server side, acceptRequest reads that context, looks the session up through a
 * lazily resolved authorization service and records it against the handling thread;
 * checkPermission later reads that per-thread entry and throws when the user lacks a permission.
 * Both static maps are guarded by synchronizing on the map itself.
 */
package com.renvaza.ihivision.model.corba.interceptors;

import com.renvaza.common.userauthorization.model.AccessPermission;
import com.renvaza.common.userauthorization.model.AuthorizedSession;
import com.renvaza.common.userauthorization.service.AuthorizationService;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.corbastuff.interceptors.AuthenticationException;
import com.renvaza.common.utils.corbastuff.interceptors.AuthorizationException;
import com.renvaza.common.utils.corbastuff.interceptors.SharedUUIDAuthenticationInterceptor;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.userauthorization.service.CorbaAuthorizationService;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorbaHelper;
import com.renvaza.ihivision.userauthorization.kernel.RemoteAuthorizationServiceImpl;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.BAD_PARAM;
import org.omg.IOP.ServiceContext;
import org.omg.PortableInterceptor.ClientRequestInfo;
import org.omg.PortableInterceptor.ServerRequestInfo;

import sun.awt.AppContext;

/**
 * @class AuthenticationInterceptor
 * @brief Authentication and Authorization Interceptor
 *
 * CORBA authentication interceptor. On the server side it restricts method access to authenticated
 * Authorization-system clients and associates the authorized session with the handling thread.
 * On the client side it attaches the current session id to outgoing requests.
 *
 * To validate a permission for the current thread, use AuthenticationInterceptor.checkPermission(AccessPermission permission).
 */
public class AuthenticationInterceptor extends SharedUUIDAuthenticationInterceptor {

    /**
     * Service context id used both when attaching the session id on the client and when reading it
     * on the server; the two sides must agree on it.
     */
    private static final int USER_SESSION_CONTEXT_ID = 100003;
    /**
     * Timeout passed to the naming lookup of the authorization service.
     */
    private static final int RESOLVE_OBJ_TIMEOUT = 60000;
    private static final Logger LOGGER = LogHelper.getMyLogger();

    /**
     * Stores the id per AppContext, so each AppContext in a process sends its own session; a later
     * call replaces the earlier id.
     */
    public static void setSessionId(String id) {
        Map<AppContext, String> sessionIdMapFromSystemClassLoader = getSessionIdMapFromSystemClassLoader();
        synchronized(sessionIdMapFromSystemClassLoader) {
            sessionIdMapFromSystemClassLoader.put(AppContext.getAppContext(), id);
        }
    }

    /**
     * Returns null when no id was set for the current AppContext, in which case outgoing requests
     * carry no session context.
     */
    public static String getSessionId() {
        Map<AppContext, String> sessionIdMapFromSystemClassLoader = getSessionIdMapFromSystemClassLoader();
        synchronized(sessionIdMapFromSystemClassLoader) {
            return sessionIdMapFromSystemClassLoader.get(AppContext.getAppContext());
        }
    }

    /**
     * Fallback map, used only when the copy of this class seen by the system class loader cannot
     * be reached.
     */
    private static final Map<AppContext, String> SESSIONIDS_PER_APPCONTEXT = new HashMap<AppContext, String>();

    private static Map<AppContext, String> getSessionIdMapFromSystemClassLoader() {
        try {
            // Loads this class through the system class loader and reads its static map by
            // reflection, so copies of the class loaded by other class loaders share one
            // session-id map.
            Field field = ClassLoader.getSystemClassLoader().loadClass(AuthenticationInterceptor.class.getName()).getDeclaredField("SESSIONIDS_PER_APPCONTEXT");
            field.setAccessible(true);
            @SuppressWarnings("unchecked") Map<AppContext, String> map = (Map<AppContext, String>) field.get(null);
            return map;
        } catch(Exception ex) {
            // Any reflection failure falls back to this class's own map, which is then not shared
            // across class loaders.
            return SESSIONIDS_PER_APPCONTEXT;
        }
    }

    /**
     * Keyed by the thread handling a request; acceptRequest clears the thread's entry at the start
     * of each request, so a reused thread does not keep an earlier caller's session.
     */
    private static final Map<Thread,AuthorizedSession> AUTHORIZED_SESSIONS_PER_THREAD = new HashMap<Thread,AuthorizedSession>();

    private AuthorizationService authorizationService;
    /**
     * When true, each denied permission check also records an error event.
     */
    private static final boolean CREATE_ERROR_EVENTS = true;

    /**
     * Operation names passed to addUnauthenticatedPrefix are handed to the base class, which
     * decides how they affect authentication; some names are passed more than once.
     */
    public AuthenticationInterceptor() {

        addUnauthenticatedPrefix("test");
        addUnauthenticatedPrefix("public_");
        addUnauthenticatedPrefix("servicecontrol_");

        addUnauthenticatedPrefix("isUserMgmtActive");
        addUnauthenticatedPrefix("authorizeSessionCorba");
        addUnauthenticatedPrefix("getAuthorizedSessionCorba");
        addUnauthenticatedPrefix("getAuthorizationManagerCorba");
        addUnauthenticatedPrefix("getAuthorizedUserCorba");
        addUnauthenticatedPrefix("getSessionId");
        addUnauthenticatedPrefix("getRoles");
        addUnauthenticatedPrefix("removeSessionCorba");

        addUnauthenticatedPrefix("getTranslation");
        addUnauthenticatedPrefix("getTranslationList");
        addUnauthenticatedPrefix("getSupportedLocales");
        addUnauthenticatedPrefix("block");
        addUnauthenticatedPrefix("kernelIsReady");

        addUnauthenticatedPrefix("getStatusMessage");

        addUnauthenticatedPrefix("test");
        addUnauthenticatedPrefix("addSubdomain");
        addUnauthenticatedPrefix("removeSubdomain");
        addUnauthenticatedPrefix("updateSubdomain");
        addUnauthenticatedPrefix("leaseLicenseNodes");
        addUnauthenticatedPrefix("stopLicenseLeasing");
        addUnauthenticatedPrefix("reloadSubdomain");
        addUnauthenticatedPrefix("getSubdomains");
        addUnauthenticatedPrefix("getDomainsStatus");
        addUnauthenticatedPrefix("getDomainsStatusReason");
        addUnauthenticatedPrefix("getDomainsStatusChange");
        addUnauthenticatedPrefix("receiveDomainsEvents");
        addUnauthenticatedPrefix("stopDomainsEvents");
        addUnauthenticatedPrefix("openConnection");
        addUnauthenticatedPrefix("closeConnection");
        addUnauthenticatedPrefix("getSubdomainStatus");
        addUnauthenticatedPrefix("leaseLicenseNodes");
    }

    /**
     * Checks the current threads AuthorizedSession object's User object for the given permission
     */
    public static void checkPermission(AccessPermission permission) {
        // A thread without a stored session is treated as not logged in.
        AuthorizedSession session = getAuthorizedSessionForThisThread();
        if(session == null) {
            if(CREATE_ERROR_EVENTS) {
                addErrorEvent("<no user>", permission);
            }
            throw new AuthorizationException("Not logged in");
        }
        String username = "<unknown>";
        try {
            // Any exception from the user or permission lookup is swallowed and treated as missing
            // permission.
            if(session.getAuthorizedUser().hasPermission(permission)) {
                return;
            }
        } catch(Throwable e) {
            // use default error message
        }
        try {
            // The name only improves the message; if it cannot be read, "<unknown>" is used.
            username = session.getAuthorizedUser().getUserName();
        } catch(Throwable e) {
            // use default error message
        }
        if(CREATE_ERROR_EVENTS) {
            addErrorEvent(username, permission);
        }
        throw new AuthorizationException("Calling user " + username +
                " does not have permission " + permission.name());
    }

    private static void addErrorEvent(String username, AccessPermission permission) {
        // The event uses the username as source and a fixed "Security System" host, naming the
        // permission that was required.
        EventManager.instance().addEvent(Severity.ES_ERROR,Category.EC_APP_INFO,username,"Security System","",
                "User " + username + " does not have required permission " + permission.name());
    }

    public static AuthorizedSession getAuthorizedSessionForThisThread() {
        synchronized(AUTHORIZED_SESSIONS_PER_THREAD) {
            return AUTHORIZED_SESSIONS_PER_THREAD.get(Thread.currentThread());
        }
    }

    /**
     * Synchronized lazy initialization: the first caller resolves the service, later callers reuse
     * the cached instance.
     */
    private synchronized AuthorizationService getAuthorizationService() {
        if(authorizationService == null) {
            try {
                // Looks the service up by name through the naming service, waiting up to
                // RESOLVE_OBJ_TIMEOUT.
                AuthorizationServiceCorba asc = AuthorizationServiceCorbaHelper.narrow(
                        CosNamingHelper.resolveObjectUntilSuccess(CosNamingHelper.getORB(), RemoteAuthorizationServiceImpl.COSNAME_USERAUTHSERVICE, RESOLVE_OBJ_TIMEOUT));
                // If the servant lives in this process, the POA returns it and calls go straight
                // to the object; otherwise an exception or failed cast leads to the remote wrapper
                // below.
                try {
                    // try to get a local implementation
                    authorizationService = (RemoteAuthorizationServiceImpl)
                            CosNamingHelper.getRootPOA().reference_to_servant(asc);
                    if(authorizationService != null) {
                        return authorizationService;
                    }
                } catch(Exception e) {
                    LOGGER.info("Exception while resolving local authorization service: " + e);
                    LOGGER.info("Using a remote authorization service, which is less performant");
                }
                // wrap the remote controller to make it available as local authorization service
                authorizationService = new CorbaAuthorizationService(asc);
            } catch(InterruptedException e) {
                // On interruption the field stays null and null is returned; the next call tries
                // the lookup again.
                LOGGER.log(Level.SEVERE, null, e);
            }
        }

        return authorizationService;
    }

    @Override
    protected void addAuthenticationServiceContext(ClientRequestInfo ri) {
        // The base class context is added first; the session context is added only when an id is
        // set for the current AppContext.
        super.addAuthenticationServiceContext(ri);
        String sessionId = getSessionId();
        if(sessionId != null) {
            // The id is encoded with the platform default charset, and the server decodes it the
            // same way, so both ends must use a compatible default.
            ServiceContext context = new ServiceContext(USER_SESSION_CONTEXT_ID, sessionId.getBytes());
            ri.add_request_service_context(context, true);
        }
    }

    /**
     * Before a client access call is executed for the kernel server, the interceptor will retrieve the sessionid from
     * the service context automatically attached to the CORBA call, and validate whether it's an existing sessionid.
     * If it's not, the call will be rejected.
     */
    @Override
    protected boolean acceptRequest(ServerRequestInfo ri) {
        // The whole check runs under the map's lock, so acceptance of concurrent requests,
        // including the authorization-service lookup, is serialized.
        synchronized(AUTHORIZED_SESSIONS_PER_THREAD) {
            // The base class verdict is the starting point; a valid session below can turn a
            // rejection into acceptance.
            boolean accepted = super.acceptRequest(ri);
            AUTHORIZED_SESSIONS_PER_THREAD.remove(Thread.currentThread());

            try {
                // When the request carries no session context this call throws BAD_PARAM, which is
                // caught below so the base verdict stands and no session is stored.
                ServiceContext sc = ri.get_request_service_context(USER_SESSION_CONTEXT_ID);
                if(sc != null) {
                    String operation = ri.operation();
                    String sessionId = new String(sc.context_data);
                    LOGGER.log(Level.FINE, "CORBA request {0} with session context", new Object[]{operation});

                    // store the authorized session in the thread
                    try {
                        // Maps the received id to a session; an unknown id yields null.
                        AuthorizedSession authorizedSession = getAuthorizationService().getAuthorizedSession(sessionId);
                        if(authorizedSession != null) {
                            LOGGER.log(Level.FINE, "CORBA request {0} authorizedSession={1}",
                                    new Object[]{operation, authorizedSession.getAuthorizedUser().getUserName()});
                            AUTHORIZED_SESSIONS_PER_THREAD.put(Thread.currentThread(), authorizedSession);
                            // A valid session accepts the request even if the base class rejected
                            // it.
                            accepted = true;
                        } else {
                            LOGGER.log(Level.FINE, "CORBA request {0} authorizedSession=null, not authenticated",
                                    new Object[]{operation});
                            AUTHORIZED_SESSIONS_PER_THREAD.remove(Thread.currentThread());
                            // An unknown session id rejects by returning false rather than
                            // throwing AuthenticationException.
                            return false;
                        }
                    } catch(Exception e) {
                        // On a lookup error nothing is stored and accepted keeps the base class
                        // verdict.
                        LOGGER.log(Level.INFO, "Authorization service error", e);
                    }
                }
            } catch(BAD_PARAM ex) {
            }

            // Example: no session context and a base rejection leaves accepted false, so the
            // request fails with "Not authorized"; a base acceptance without a session lets the
            // request run, but checkPermission will then report "Not logged in".
            if(!accepted) {
                AUTHORIZED_SESSIONS_PER_THREAD.remove(Thread.currentThread());
                throw new AuthenticationException("Not authorized");
            }

            return true;
        }
    }

    @Override
    public String name() {
        return "Authentication Interceptor";
    }
}
