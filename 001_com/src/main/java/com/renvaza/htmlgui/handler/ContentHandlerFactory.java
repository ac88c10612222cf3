/*
 * Routes HTTP requests whose URI starts with baseUrl to registered content handlers and keeps
 * per-client sessions for the handlers that need them. processRequest strips the base prefix and
 * matches the remainder against each handler's path identifier. It then lets the session's
 * previously active handler consume the submitted parameters, and has the matched handler, or its
 * per-session copy, write the page. Sessions live in a map keyed by their id string, are found
 * through the sessionid parameter, are touched on session-based requests and are pruned by a
 * daemon timer that shares the factory's lock with request processing.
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
 * Factory class supporting session management. The factory offers helper
 * methods for locating content handlers.
 * 
 */
public class ContentHandlerFactory {

    /**
     * Default prefix; handler URLs are this plus the identifier, e.g. "/content/" + "image" gives
     * "/content/image".
     */
    private static final String DEFAULT_URL_CONTENT = "/content/";
    public static final String SESSION_PARAM_NAME = "sessionid";
    /**
     * 10 minutes is default session timeout
     */
    private static final long SESSION_TIMEOUT = 1000*60*10;

    /**
     * Session timeout check every 60 seconds
     */
    private static final long SESSION_TIMEOUT_CHECK_INTERVAL = 1000*60;

    /**
     * Fallback when the Accept-Language header is missing or names no supported language.
     */
    private final static Locale DEFAULT_LOCALE = new Locale("en");

    /**
     * Registered handlers keyed by their runtime class, so adding a second handler of the same
     * class replaces the first. Session-based entries act as templates whose newInstance produces
     * per-session copies.
     */
    private Map<Class,ContentHandler> contentHandlers = new HashMap<Class,ContentHandler>();
    /**
     * Live sessions keyed by the session id's string form, the same value clients send back in the
     * sessionid parameter.
     */
    private Map<String,Session> sessions = new HashMap<String,Session>();

    /**
     * Set by every constructor, so instance() returns the most recently constructed factory, or
     * null before any exists.
     */
    private static ContentHandlerFactory instance;
    private final String baseUrl;
	/**
	 * A daemon timer, so it does not keep the JVM alive; the constructor has it run checkSessions
	 * at once and then every 60 000 ms.
	 */
	private final Timer sessionTimer = new Timer("ContentHandlerFactory Session Timer", true);
    private static final Logger LOGGER = LogHelper.getMyLogger();
	private long sessionTimeout = SESSION_TIMEOUT;
	private List<Locale> supportedLocales;
    
    public ContentHandlerFactory(TokenTranslator translator) {
        this(DEFAULT_URL_CONTENT, translator);
    }

	public ContentHandlerFactory(String baseUrl, TokenTranslator translator) {
		this.baseUrl = baseUrl;
        contentHandlers.put(CssContentHandler.class, new CssContentHandler(translator));
        contentHandlers.put(ImageContentHandler.class, new ImageContentHandler());
        instance = this;
		// Register session timeout checker
		sessionTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				checkSessions();
			}
		}, 0, SESSION_TIMEOUT_CHECK_INTERVAL);
    }

    /**
     * Returns the wanted-class handler of the first session that holds the caller. The result is
     * null when no session holds the caller or when that session has no handler of the wanted
     * class.
     */
    public ContentHandler findContentHandler(ContentHandler caller, Class wantedHandlerClass) {
        for(Session session : sessions.values()) {
            if(session.containsContentHandler(caller)) {
                ContentHandler wantedHandler = session.getContentHandler(wantedHandlerClass);
                return wantedHandler;
            }
        }
        return null;
    }

	/**
	 * Set a session timeout value in milliseconds.
	 * @param sessionTimeout
	 */
	public void setSessionTimeout(long sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	/**
	 * Return the session timeout value in milliseconds
	 */
	public long getSessionTimeout() {
		return sessionTimeout;
	}

	/**
	 * Removes sessions for which isTimeoutExceeded reports true under the current timeout, 600 000
	 * ms by default, using the key iterator so the map is not changed behind the loop. An expired
	 * session is noticed only at the next run, up to 60 s later.
	 */
	private synchronized void checkSessions() {
		LOGGER.log(Level.FINEST, "Checking session timeouts");
		Iterator<String> it = sessions.keySet().iterator();
		while(it.hasNext()) {
			Session session = sessions.get(it.next());
			if(session.isTimeoutExceeded(sessionTimeout)) {
				LOGGER.log(Level.FINEST, "Session {0} has timed out", session.getSessionId().toString());
				it.remove();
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

    /**
     * Prefixes the identifier with baseUrl; getImageUrl with the default base yields
     * "/content/image".
     */
    public String getUrl(ContentHandler handler) {
        return baseUrl + handler.getPathIdentifier();
    }

    public String getUrl(Class<? extends ContentHandler> handlerClass) {
        return getUrl(getContentHandler(handlerClass));
    }

    public Collection<ContentHandler> getContentHandlers() {
        return contentHandlers.values();
    }

    public void addContentHandler(ContentHandler handler) {
        contentHandlers.put(handler.getClass(), handler);
    }

    public ContentHandler getContentHandler(Class<? extends ContentHandler> clazz) {
        ContentHandler handler = contentHandlers.get(clazz);
        return handler;
    }

    public CssContentHandler getCssContentHandler() {
        return (CssContentHandler)getContentHandler(CssContentHandler.class);
    }

    public ImageContentHandler getImageContentHandler() {
        return (ImageContentHandler)getContentHandler(ImageContentHandler.class);
    }

    /**
     * Applies the same prefix and identifier matching as processRequest without touching sessions.
     * Paths outside baseUrl, or with no matching handler, return false.
     */
    public boolean requiresAuthentication(org.glassfish.grizzly.http.server.Request rqRequest) {
        String path = rqRequest.getRequestURI();
        if(path.startsWith(baseUrl)) {
            LOGGER.log(Level.FINER, "Request path indicates dynamic content");
            String subPath = path.substring(baseUrl.length());
            String handlerIdentifier = subPath;
            if(!handlerIdentifier.endsWith("/")) {
                handlerIdentifier = handlerIdentifier + "/";
            }
            LOGGER.log(Level.FINER, "Searching content handler for sub-path {0}", handlerIdentifier);
			for(ContentHandler handler : contentHandlers.values()) {
				String id = handler.getPathIdentifier();
				// Appending "/" to both sides makes the match cover whole path segments:
				// "image/x.png/" matches id "image", while "imagex/" does not.
				if(handlerIdentifier.startsWith(id + "/")) {
                    return handler.requiresAuthentication();
                }
            }
        }

        return false;            
    }

    /**
     * Handle incoming request
     * @param rqRequest HTTP request/response wrapper
     * @return Content was set?
     */
    public synchronized boolean processRequest(org.glassfish.grizzly.http.server.Request rqRequest) throws NoSuchHandlerException {
        String path = rqRequest.getRequestURI();
        LOGGER.log(Level.FINE, "Incoming request {0}", path);
        // The handler that rendered the session's previous page; it processes this request's
        // parameters before the new page is built.
        ContentHandler lastHandler = null;
        // Try to re-use existing session
        Session session = findSession(rqRequest);
        // Session present?
        if(session != null) {
            LOGGER.log(Level.FINE, "Coming from session {0}", session.getSessionId());
            lastHandler = session.getLastActiveHandler();
        }
        String langHeader = rqRequest.getHeader("Accept-Language");
        // Chosen before the path check because a newly created session takes this locale.
        Locale locale = findBestLocale(langHeader);
        LOGGER.log(Level.FINE, "Response language {0}", locale.getLanguage());
        if(path.startsWith(baseUrl)) {
            LOGGER.log(Level.FINER, "Request path indicates dynamic content");
            // With base "/content/" and URI "/content/image/logo.png", subPath is "image/logo.png"
            // and the identifier to match is "image/logo.png/".
            String subPath = path.substring(baseUrl.length());
            String handlerIdentifier = subPath;
            if(!handlerIdentifier.endsWith("/")) {
                handlerIdentifier = handlerIdentifier + "/";
            }
            LOGGER.log(Level.FINER, "Searching content handler for sub-path {0}", handlerIdentifier);
			// HashMap order is unspecified, so if one identifier followed by "/" is a prefix of
			// another, which handler is picked is not defined. The first match ends the loop.
			for(ContentHandler handler : contentHandlers.values()) {
				String id = handler.getPathIdentifier();
				if(handlerIdentifier.startsWith(id + "/")) {
                    // Continuing the example, subPath becomes "/logo.png" and then "logo.png"; a
                    // bare "/content/image" leaves an empty subPath.
                    subPath = subPath.substring(id.length());
                    if(subPath.startsWith("/")) {
                        subPath = subPath.substring(1);
                    }
                    LOGGER.log(Level.FINER, "Handler {0} processing the request", handler.getClass().getName());
					if(handler.supportsSessions()) {
                        LOGGER.log(Level.FINER, "Handler {0} is session based", handler.getClass().getName());
                        // Reuses the request's session or creates one, and makes sure it holds its
                        // own instance of this handler class. The registered template is then
                        // swapped for that per-session instance, so handler state is kept per
                        // client.
                        session = createSession(session, rqRequest.getResponse(), handler, locale);
                        handler = session.getContentHandler(handler.getClass());
                    }
                    // Let the previously active handler process the actions
					if(lastHandler != null) {
                        LOGGER.log(Level.FINE, "Coming from handler {0}", lastHandler.getClass().getName());
						// Failures in the previous handler's action processing are printed and
						// swallowed, so the new page is still rendered.
						try {
							lastHandler.processActions(rqRequest);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					// IOExceptions while writing are printed and the request still counts as
					// handled.
					try {
                        LOGGER.log(Level.FINER, "Handler {0} creating page content", handler.getClass().getName());
						handler.createPageContent(rqRequest, subPath);
					} catch(IOException ex) {
						ex.printStackTrace();
					}
					// Any handler served within a session becomes its last active handler,
					// including a non-session handler reached with a valid sessionid.
					if(session != null) {
						session.setLastActiveHandler(handler);
					}
                    return true;
                }
            }
            // A URI under baseUrl with no matching identifier is an error, whereas a URI outside
            // baseUrl returns false with nothing written.
            throw new NoSuchHandlerException("No handler for path " + path);
        }
        return false;
    }

    private synchronized Session findSession(org.glassfish.grizzly.http.server.Request httpExchange) {
        // Check session ID
        Map<String,String[]> paramMaps = httpExchange.getParameterMap();
        // Only the first sessionid value counts. A missing, unknown or already expired id yields
        // null, so a session-based handler then gets a fresh session.
        String sessionId = null;
        if(paramMaps != null) {
            String[] sessionArray = paramMaps.get(SESSION_PARAM_NAME);
            if(sessionArray != null && sessionArray.length > 0) {
                sessionId = sessionArray[0];
            }
        }
        LOGGER.log(Level.FINEST, "Session ID in request is {0}", sessionId);
        Session session = null;
        if(sessionId != null) {
			session = sessions.get(sessionId);
        }
		return session;
    }

    /**
     * With no existing session, creates one from the locale and the client's remote address and
     * registers it. Either way the session gets an instance of the handler's class if it lacks
     * one, and is touched, which refreshes the time its timeout is measured from.
     */
    private synchronized Session createSession(Session session, Response httpResponse, ContentHandler contentHandler, Locale locale) {
        if(session == null) {
            LOGGER.log(Level.FINEST, "Creating new session");
            try {
                session = new Session(locale, InetAddress.getByName(httpResponse.getRequest().getRemoteAddr()));
            } catch (UnknownHostException ex) {
                Logger.getLogger(ContentHandlerFactory.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Remember the session
			sessions.put(session.getSessionId().toString(), session);        
        } else {
            LOGGER.log(Level.FINEST, "Using session {0}", session.getSessionId());
        }
        
        ContentHandler handler = session.getContentHandler(contentHandler.getClass());
        if(handler == null) {
            LOGGER.log(Level.FINEST, "Creating new handler {0}", contentHandler.getClass());
            // newInstance on the registered template builds the copy bound to this session.
            // AbstractContentHandler's default throws, so a handler reporting supportsSessions
            // true has to override it.
            ContentHandler newHandler = contentHandler.newInstance(session);
            session.addContentHandler(newHandler);
        } else {
            LOGGER.log(Level.FINEST, "Using existing handler");
        }

		session.touch();

        return session;
    }

    public void setSupportedLocales(List<Locale> supportedLocales) {
        this.supportedLocales = supportedLocales;
    }

    /**
     * Compares language codes only; with no list set, every language is accepted.
     */
    private boolean isLocaleSupported(String locale) {
		if(supportedLocales == null) return true;
		for(Locale l : supportedLocales) {
            if(l.getLanguage().equals(locale)) {
                return true;
            }
        }
        return false;
    }

    private Locale findBestLocale(String languageHeader) {
        LOGGER.log(Level.FINER, "Checking for best locale. Browser sent: {0}", languageHeader);
        if(languageHeader != null) {
            // Candidates are tried in the order getAcceptedItems returns them, and the first
            // supported one wins. For example, with supported languages [de] and candidates fr
            // then de, the result is new Locale("de").
            List<String> browserLanguages = HtmlUtils.getAcceptedItems(languageHeader);
            String language;
            for(String lang : browserLanguages) {
                language = HtmlUtils.getLanguage(lang);
                LOGGER.log(Level.FINEST, "Browser accepts language {0}", language);
                if(isLocaleSupported(language)) {
                    LOGGER.log(Level.FINEST, "Selecting locale {0}", language);
                    Locale l = new Locale(language);
                    return l;
                } else {
                    LOGGER.log(Level.FINEST, "Language {0} is not supported", language);
                }
            }
        }
        return DEFAULT_LOCALE;
    }
}
