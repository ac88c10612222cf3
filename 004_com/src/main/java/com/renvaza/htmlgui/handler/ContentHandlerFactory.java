/*
 * Routes HTTP requests under a base URL to registered content handlers and keeps sessions for
 * handlers that need them. processRequest finds the session from the sessionid parameter and picks
 * a locale from Accept-Language. It then matches the sub-path against each handler's path
 * identifier, lets the session's previously active handler process the parameters, and has the
 * matched handler write the page. Session-based handlers are cloned per session through
 * newInstance, and a timer drops sessions that have timed out.
 */
package com.renvaza.htmlgui.handler;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.util.HtmlUtils;
import com.renvaza.htmlgui.util.Session;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;

/**
 * The factory for <code>ContentHandler</code>s. This factory keeps the
 * registered <code>ContentHandler</code>s and the sessions and
 * distributes incoming requests to the proper <code>ContentHandler</code>.
 *
 */
public class ContentHandlerFactory {

    /**
     * Handler URLs are this prefix followed directly by the handler's path identifier, e.g.
     * "/content/css".
     */
    private static final String DEFAULT_URL_CONTENT = "/content/";
    public static final String SESSION_PARAM_NAME = "sessionid";
    /**
     * Ten minutes and one minute, in milliseconds.
     */
    private static final long SESSION_TIMEOUT = 10 * 60 * 1000;
    private static final long SESSION_TIMEOUT_CHECK_INTERVAL = 1 * 60 * 1000;
    private final static Locale DEFAULT_LOCALE = new Locale("en");

    /**
     * Keyed by handler class, so at most one handler per class is registered and adding another of
     * the same class replaces it.
     */
    private Map<Class, ContentHandler> contentHandlers =
            new HashMap<Class, ContentHandler>();

    /**
     * Keyed by the string form of each session id, which is the value expected in the sessionid
     * request parameter.
     */
    private Map<String, Session> sessions = new HashMap<String, Session>();

    private static ContentHandlerFactory instance;
    private final String baseUrl;
    /**
     * Daemon timer, so it does not keep the JVM alive on its own.
     */
    private final Timer sessionTimer = new Timer("ContentHandlerFactory Session Timer", true);
    private final static Logger LOGGER = LogHelper.getMyLogger();
    private long sessionTimeout = SESSION_TIMEOUT;
    private List<Locale> supportedLocales;

    public ContentHandlerFactory(TokenTranslator translator) {
        this(DEFAULT_URL_CONTENT, translator);
    }

    public ContentHandlerFactory(String baseUrl, TokenTranslator translator) {
        this.baseUrl = baseUrl;
        contentHandlers.put(CssContentHandler.class,
                            new CssContentHandler(translator));
        contentHandlers.put(ImageContentHandler.class,
                            new ImageContentHandler());
        // Each new factory overwrites the static instance, so instance() returns the one
        // constructed last.
        instance = this;
        // Checks session timeouts immediately and then every minute.
        sessionTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                checkSessions();
            }
        }, 0, SESSION_TIMEOUT_CHECK_INTERVAL);
    }

    /**
     * Finds the session holding currentHandler and returns that session's handler of the given
     * class. Returns null if no session holds currentHandler.
     */
    public ContentHandler findContentHandler(ContentHandler currentHandler,
            Class handlerClass) {
        //Check in sessions
        for (Session session : sessions.values()) {
            if (session.containsContentHandler(currentHandler)) {
                return session.getContentHandler(handlerClass);
            }
        }
        return null;
    }

    /**
     * Set the session timeout in milliseconds
     * @param sessionTimeout
     *         the new session timeout in milliseconds
     */
    public void setSessionTimeout(long sessionTimeout) {
        // Takes effect at the next timer check, when sessions past the new value are removed.
        this.sessionTimeout = sessionTimeout;
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }

    /**
     * Synchronized on the factory, like processRequest, findSession and createSession, so removal
     * through the key-set iterator does not interleave with those methods.
     */
    private synchronized void checkSessions() {
        LOGGER.log(Level.FINEST, "Checking session timeouts");
        Iterator<String> iter = sessions.keySet().iterator();
        while (iter.hasNext()) {
            Session session = sessions.get(iter.next());
            // A session is dropped when isTimeoutExceeded reports true for the current timeout;
            // createSession calls touch on every session-based request.
            if (session.isTimeoutExceeded(sessionTimeout)) {
                LOGGER.log(Level.FINEST, "Session {0} has timed out",
                           session.getSessionId().toString());
                iter.remove();
            }
        }
    }

    public static ContentHandlerFactory instance() {
        return instance;
    }

    public String getImageUrl() {
        return getUrl(getImageContentHandler());
    }

    public String getCssUrl() {
        return getUrl(getCssContentHandler());
    }

    public String getUrl(ContentHandler contentHandler) {
        // Plain concatenation: baseUrl "/content/" plus "css" gives "/content/css".
        return baseUrl + contentHandler.getPathIdentifier();
    }

    public String getUrl(Class<? extends ContentHandler> contentHandlerClass) {
        return getUrl(getContentHandler(contentHandlerClass));
    }

    public Collection<ContentHandler> getContentHandlers() {
        return contentHandlers.values();
    }

    public void addContentHandler(ContentHandler handler) {
        contentHandlers.put(handler.getClass(), handler);
    }

    public ContentHandler getContentHandler(
            Class<? extends ContentHandler> contentHandlerClass) {
        return contentHandlers.get(contentHandlerClass);
    }

    public CssContentHandler getCssContentHandler() {
        return (CssContentHandler) getContentHandler(CssContentHandler.class);
    }

    public ImageContentHandler getImageContentHandler() {
        return (ImageContentHandler) getContentHandler(ImageContentHandler.class);
    }

    /**
     * Uses the same path matching as processRequest but only reports whether the matched handler
     * needs authentication. Paths outside the base URL, or with no matching handler, return false.
     */
    public boolean requiresAuthentication(Request request) {
        String uri = request.getRequestURI();

        if (uri.startsWith(baseUrl)) {
            //Dynamic content
            LOGGER.log(Level.FINER, "Request path indicates dynamic content");

            // Appending a slash lets both "css" and "css/x" match the identifier "css" via "css/",
            // while "cssx" does not.
            String path = uri.substring(baseUrl.length());
            if (!path.endsWith("/")) {
                path += "/";
            }
            LOGGER.log(Level.FINER, "Searching content handler for sub-path {0}",
                       path);
            Collection<ContentHandler> handlers = contentHandlers.values();
            for (ContentHandler handler : handlers) {
                String base = handler.getPathIdentifier();
                if (path.startsWith(base + "/")) {
                    return handler.requiresAuthentication();
                }
            }

        } else {
            return false;
        }

        return false;
    }

    public synchronized boolean processRequest(Request request) throws NoSuchHandlerException {
        String uri = request.getRequestURI();
        LOGGER.log(Level.FINE, "Incoming request {0}", uri);

        ContentHandler hl = null;

        // The handler that served this session's previous page is remembered so it can process the
        // parameters submitted from that page.
        Session currentSession = findSession(request);
        if(currentSession != null) {
            LOGGER.log(Level.FINE, "Coming from session {0}",
                       currentSession.getSessionId());
            hl = currentSession.getLastActiveHandler();
        }

        //Determine the language
        Locale language = findBestLocale(
                request.getHeader("Accept-Language"));

        LOGGER.log(Level.FINE, "Response language {0}", language.getLanguage());

        // Requests outside the base URL return false so the caller can handle them elsewhere.
        if (uri.startsWith(baseUrl)) {
            //Dynamic content
            LOGGER.log(Level.FINER, "Request path indicates dynamic content");

            String simplePath = uri.substring(baseUrl.length());
            String path = simplePath;
            if (!path.endsWith("/")) {
                path += "/";
            }
            LOGGER.log(Level.FINER, "Searching content handler for sub-path {0}",
                       path);
            // Handlers are tried in HashMap iteration order, which is unspecified, and the first
            // identifier match wins.
            Collection<ContentHandler> handlers = contentHandlers.values();
            for (ContentHandler handler : handlers) {
                String base = handler.getPathIdentifier();
                if (path.startsWith(base + "/")) {
                    // The handler receives the sub-path without its identifier and leading slash,
                    // e.g. "css/main.css" gives "main.css" and "css" gives an empty string.
                    String handlerPath = simplePath.substring(base.length());
                    if(handlerPath.startsWith("/")) {
                        handlerPath = handlerPath.substring(1);
                    }
                    LOGGER.log(Level.FINER, "Handler {0} processing the request",
                               handler.getClass().getName());

                    // Session-based handlers are looked up or created for this session; the
                    // registered handler only serves as the template passed to newInstance.
                    if (handler.supportsSessions()) {
                        LOGGER.log(Level.FINER, "Handler {0} is session based",
                                   handler.getClass().getName());
                        currentSession = createSession(currentSession,
                                                       request.getResponse(),
                                                       handler,
                                                       language);
                        handler =
                                currentSession.getContentHandler(handler.getClass());
                    }

                    // The previous page's handler processes the actions before the new page is
                    // rendered, so the page reflects them. An exception there is printed and
                    // rendering continues.
                    if (hl != null) {
                        LOGGER.log(Level.FINE, "Coming from handler {0}",
                                   hl.getClass().getName());
                        try {
                            hl.processActions(request);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    try {
                        LOGGER.log(Level.FINER,
                                   "Handler {0} creating page content",
                                   handler.getClass().getName());
                        handler.createPageContent(request, handlerPath);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    // Only session-based requests, or requests carrying a known session id, have a
                    // session. The handler just used becomes the one that processes the next
                    // request's actions.
                    if(currentSession != null) { //Set the last active handler
                        currentSession.setLastActiveHandler(handler);
                    }

                    return true;
                }
            }

            // The path is under the base URL, but no identifier matched.
            throw new NoSuchHandlerException("No handler for path " + uri);

        } else {
            return false;
        }
    }

    private synchronized Session findSession(Request request) {
        final Map<String, String[]> parameters = request.getParameterMap();
        String sessionId = null;
        if (parameters != null) {
            // Only the first sessionid value is used, and an unknown id yields null, the same as
            // no id.
            String[] sessions = parameters.get(SESSION_PARAM_NAME);
            if (sessions != null && sessions.length > 0) {
                sessionId = sessions[0];
            }
        }
        LOGGER.log(Level.FINEST, "Session ID in request is {0}", sessionId);
        Session currentSession = null;
        if (sessionId != null) {
            currentSession = sessions.get(sessionId);
        }
        return currentSession;
    }

    /**
     * If no session was found, creates and registers one with the chosen locale and the client's
     * remote address. It then makes sure the session holds its own instance of the handler's class
     * and touches it.
     */
    private synchronized Session createSession(Session currentSession,
                                               Response response,
                                               ContentHandler handler,
                                               Locale language) {
        //Check if the session already exist
        if (currentSession == null) {
            LOGGER.log(Level.FINEST, "Creating new session");
            try {
                currentSession = new Session(language,
                        InetAddress.getByName(
                        response.getRequest().getRemoteAddr()));
            } catch (UnknownHostException ex) {
                Logger.getLogger(ContentHandlerFactory.class.getName()).log(
                        Level.SEVERE, null, ex);
            }
            sessions.put(currentSession.getSessionId().toString(),
                    currentSession);
        } else {
            LOGGER.log(Level.FINEST, "Using session {0}",
                       currentSession.getSessionId());
        }

        //Check if the handler for that session exists
        if (currentSession.getContentHandler(handler.getClass()) == null) {
            LOGGER.log(Level.FINEST,
                       "Creating new handler {0}", handler.getClass());
            currentSession.addContentHandler(handler.newInstance(currentSession));
        } else {
            LOGGER.log(Level.FINEST, "Using existing handler");
        }

        currentSession.touch();
        return currentSession;
    }

    /**
     * Null, the initial value, accepts every language; otherwise only languages whose code equals
     * one in this list are accepted.
     */
    public void setSupportedLocales(List<Locale> supportedLocales) {
        this.supportedLocales = supportedLocales;
    }

    private boolean isLocaleSupported(String language) {
        if(supportedLocales == null) {
            return true; //Always true if nothing set
        }

        for(Locale locale : supportedLocales) {
            // Only the language part is compared, so a supported Locale "en_US" accepts "en".
            if(locale.getLanguage().equals(language)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Walks the Accept-Language items in the order HtmlUtils.getAcceptedItems returns them and
     * reduces each to its language. Returns a language-only Locale for the first supported one,
     * and falls back to English when the header is null or no entry is supported.
     */
    private Locale findBestLocale(String acceptLanguageString) {
        LOGGER.log(Level.FINER,
                   "Checking for best locale. Browser sent: {0}",
                   acceptLanguageString);

        if(acceptLanguageString != null) {
            for(String language : HtmlUtils.getAcceptedItems(acceptLanguageString)) {
                language = HtmlUtils.getLanguage(language);
                LOGGER.log(Level.FINEST,
                           "Browser accepts language {0}", language);
                if(isLocaleSupported(language)) {
                    LOGGER.log(Level.FINEST, "Selecting locale {0}", language);
                    return new Locale(language);
                } else {
                    LOGGER.log(Level.FINEST,
                               "Language {0} is not supported", language);
                }
            }
        }
        return DEFAULT_LOCALE;
    }
}
