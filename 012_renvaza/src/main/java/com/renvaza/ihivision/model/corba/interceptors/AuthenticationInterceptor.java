package com.renvaza.ihivision.model.corba.interceptors;

import com.renvaza.common.userauthorization.kernel.IAuthorizationService;
import com.renvaza.common.userauthorization.model.IAuthorizationPermission;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.corbastuff.interceptors.AuthenticationException;
import com.renvaza.common.utils.corbastuff.interceptors.AuthorizationException;
import com.renvaza.common.utils.corbastuff.interceptors.SharedUUIDAuthenticationInterceptor;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorbaHelper;
import com.renvaza.ihivision.userauthorization.gui.AuthorizationServiceCorbaStub;
import com.renvaza.ihivision.userauthorization.kernel.RemoteAuthorizationServiceImpl;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.BAD_PARAM;
import org.omg.IOP.ServiceContext;
import org.omg.PortableInterceptor.ClientRequestInfo;
import org.omg.PortableInterceptor.ServerRequestInfo;

/**
 *
 * This class delivers unsecure methods by a prefix. The meaning is that although security
 * was configured generally the identified methods are always accessible.
 *
 */
public class AuthenticationInterceptor extends SharedUUIDAuthenticationInterceptor {

    private static final int USER_SESSION_CONTEXT_ID = 100003;
    private static final int RESOLVE_OBJ_TIMEOUT = 60000; //try to resolve authorization service for one minute until giving up
    private static final Logger LOGGER = LogHelper.getMyLogger();
    private static String sessionId; // Key to get the current authorized session
    private static final Map<Thread, IAuthorizedSession> AUTHORIZED_SESSIONS_PER_THREAD = new HashMap<Thread, IAuthorizedSession>();
    private IAuthorizationService authorizationService;

        /**
     * This constructor preconfigures the interceptor with the methods allowed without authentication
     */
    public AuthenticationInterceptor() {

        //Interceptor Related ->All Unprivileged Calls
        addUnauthenticatedPrefix("test");
        addUnauthenticatedPrefix("public_");
        addUnauthenticatedPrefix("servicecontrol_");

        /** User Management for each application */
        addUnauthenticatedPrefix("isUserMgmtActive");

        /** Authorization Service */
        addUnauthenticatedPrefix("authorizeSessionCorba");
        addUnauthenticatedPrefix("getAuthorizedSessionCorba");
        addUnauthenticatedPrefix("getAuthorizationManagerCorba");
        addUnauthenticatedPrefix("getAuthorizedUserCorba");
        addUnauthenticatedPrefix("getSessionId");
        addUnauthenticatedPrefix("getRoles");    
        addUnauthenticatedPrefix("removeSessionCorba");

        /** Internationalization Service for GetTranslation in each calling possibility */
        addUnauthenticatedPrefix("getTranslation");
        addUnauthenticatedPrefix("getTranslationList");
        addUnauthenticatedPrefix("getSupportedLocales");

        /** Application specific addons for every service in all applications  */
        addUnauthenticatedPrefix("block");
        addUnauthenticatedPrefix("kernelIsReady");
        addUnauthenticatedPrefix("getStatusMessage");
        addUnauthenticatedPrefix("test");

        /** Domains */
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

        
    /** This method adds the current used session to the current requests as context.
     * 
     * The current session is held in a static session variable.
     * 
     * @param ri Client request info
     */
    @Override
    protected void addAuthenticationServiceContext(ClientRequestInfo ri) {
        super.addAuthenticationServiceContext(ri);

        if (sessionId != null) {
            ServiceContext externalContext = new ServiceContext(USER_SESSION_CONTEXT_ID, sessionId.getBytes());
            ri.add_request_service_context(externalContext, true);
        }
    }

    /** This method set a static session variable to hold the session id.
     * 
     * @param newSessionId Current auth Session
     */
    public static void setSessionId(String newSessionId) {
        sessionId = newSessionId;
    }

    /**
     * This method checks the current permission based on the current authorization
     * service runtime.
     *
     * @param permission required permission for the current method
     */
    public static void checkPermission(IAuthorizationPermission permission) {
        IAuthorizedSession session = getAuthorizedSessionForThisThread();
        if (session == null) {
            addErrorEvent("<no user>", permission);
            throw new AuthorizationException("Not logged in");
        }

        try {
            if (session.getAuthorizedUser().isAuthorized(permission)) {
                return;
            }
        } catch (Throwable ignore) {
        }

        String userName = "<unknown>";
        try {
            userName = session.getAuthorizedUser().getUserName();
        } catch (Throwable ignore) {
        }

        addErrorEvent(userName, permission);
        throw new AuthorizationException("Calling user " + userName + " does not have permission " + permission.name());
    }

    /**
     *
     * @param user the user who had not enough permission to do the current action
     * @param permission the permission which failed i.e. failure reason
     */
    private static void addErrorEvent(String user, IAuthorizationPermission permission) {
        boolean CREATE_ERROR_EVENTS = true;

        if (CREATE_ERROR_EVENTS) {
            EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_APP_INFO, user, "Security System", "",
                    "User " + user + " does not have required permission " + permission.name());
        }
    }

    /**
     * Returns the session that was authorized for the request running on the current thread.
     *
     * @return the authorized session, or null if none was stored
     */
    private static IAuthorizedSession getAuthorizedSessionForThisThread() {
        synchronized (AUTHORIZED_SESSIONS_PER_THREAD) {
            return AUTHORIZED_SESSIONS_PER_THREAD.get(Thread.currentThread());
        }
    }

    /**
     * This method is checks if the authorization service is available and resolves it for further use.
     *
     * Important: Server side should have the AuthorizationServiceImpl instance as local service in the kernel.
     * If not every call goes through the client stub.
     *
     * @return the available authorization service, or null if resolving was interrupted
     */
    private synchronized IAuthorizationService getAuthorizationService() {
        if (authorizationService == null) {
            try {
                AuthorizationServiceCorba serviceCorba = AuthorizationServiceCorbaHelper.narrow(CosNamingHelper.resolveObjectUntilSuccess(
                        CosNamingHelper.getORB(), RemoteAuthorizationServiceImpl.COSNAME_USERAUTHSERVICE, RESOLVE_OBJ_TIMEOUT));
                try {
                    authorizationService = (RemoteAuthorizationServiceImpl) CosNamingHelper.getRootPOA().reference_to_servant(serviceCorba);
                    if (authorizationService != null) {
                        return authorizationService;// server side
                    }
                } catch (Exception ex) {
                    LOGGER.info("Exception while resolving local authorization service: " + ex);
                    LOGGER.info("Using a remote authorization service, which is less performant");
                }
                authorizationService = new AuthorizationServiceCorbaStub(serviceCorba);// client
            } catch (InterruptedException ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            }
        }
        return authorizationService;
    }

    /**
     * In the conext of CORBA the current request method is validated against the authorization Service.
     * A request carrying a session context is accepted if the session is authorized; otherwise
     * the decision of the base interceptor applies.
     * 
     * @param ri server request info
     * @return true if the current method is valid in the context of the current configuration
     */
    @Override
    protected boolean acceptRequest(ServerRequestInfo ri) {
        synchronized (AUTHORIZED_SESSIONS_PER_THREAD) {
            boolean superAccepted = super.acceptRequest(ri);
            AUTHORIZED_SESSIONS_PER_THREAD.remove(Thread.currentThread());
            try {
                ServiceContext externalContext = ri.get_request_service_context(USER_SESSION_CONTEXT_ID);
                if (externalContext != null) {
                    String methodName = ri.operation();
                    String session = new String(externalContext.context_data);
                    LOGGER.log(Level.FINE, "CORBA request {0} with session context", new Object[]{methodName});
                    try {
                        IAuthorizedSession authorizedSession = getAuthorizationService().getAuthorizedSession(session);
                        if (authorizedSession != null) {
                            LOGGER.log(Level.FINE, "CORBA request {0} authorizedSession={1}", new Object[]{methodName, authorizedSession.getAuthorizedUser().getUserName()});
                            AUTHORIZED_SESSIONS_PER_THREAD.put(Thread.currentThread(), authorizedSession);
                            return true;
                        } else {
                            LOGGER.log(Level.FINE, "CORBA request {0} authorizedSession=null, not authenticated", new Object[]{methodName});
                            AUTHORIZED_SESSIONS_PER_THREAD.remove(Thread.currentThread());
                            return false;
                        }
                    } catch (Exception e) {// todo: reduce this to the needed exceptions
                        LOGGER.log(Level.INFO, "Authorization service error", e);
                    }
                }
            } catch (BAD_PARAM ignore) {
            }
            if (!superAccepted) {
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
