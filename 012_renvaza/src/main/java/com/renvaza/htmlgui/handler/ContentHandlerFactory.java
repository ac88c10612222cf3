package com.renvaza.htmlgui.handler;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.util.HtmlUtils;
import com.renvaza.htmlgui.util.Session;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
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
 * Handlers are registered per concrete class. The constructor sets the static instance, so the
 * last constructed factory is what instance() returns.
 */
public class ContentHandlerFactory
{
    private static final String DEFAULT_URL_CONTENT = "/content/";
    public static final String SESSION_PARAM_NAME = "sessionid";

    private static final long SESSION_TIMEOUT = 600000; // 10 minutes
    private static final long SESSION_TIMEOUT_CHECK_INTERVAL = 60000; // 1 minute
    private static final Locale DEFAULT_LOCALE = new Locale("en");

    /**
     * Keyed by concrete class, so adding a second handler of the same class replaces the first.
     */
    private Map<Class, ContentHandler> contentHandlers = new HashMap<>();
    private Map<String, Session> sessions = new HashMap<>();
    private static ContentHandlerFactory instance;
    private final String baseUrl;
    /**
     * Daemon timer, so it does not keep the JVM running.
     */
    private final Timer sessionTimer = new Timer("ContentHandlerFactory Session Timer", true);
    private static final Logger LOGGER = LogHelper.getMyLogger();
    private long sessionTimeout = SESSION_TIMEOUT;
    private List<Locale> supportedLocales;

    /**
     * Creates a factory for content handling with the default base URL
     *
     * @param translator the TokenTranslator which is needed for the default ContentHandlers
     */
    public ContentHandlerFactory(TokenTranslator translator)
    {
        this(DEFAULT_URL_CONTENT, translator);
    }

    /**
     * Creates a factory for content handling
     *
     * @param baseUrl the base URL for all ContentHandlers
     * @param translator the TokenTranslator which is needed for the default ContentHandlers
     */
    public ContentHandlerFactory(String baseUrl, TokenTranslator translator)
    {
        this.baseUrl = baseUrl;
        contentHandlers.put(CssContentHandler.class, new CssContentHandler(translator));
        contentHandlers.put(ImageContentHandler.class, new ImageContentHandler());
        instance = this;

        // First check runs at once, then every minute, so an idle session is removed between the
        // timeout and one minute later. Example: with 10 minutes, after 10 to 11 idle minutes.
        sessionTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                checkSessions();
            }
        }, 0, SESSION_TIMEOUT_CHECK_INTERVAL);
    }

    /**
     * Returns a session dependent instance if you want to get localized data of an ContentHandler
     *
     * @param caller the ContentHandler related to this request, used to find the session
     * @param wantedHandlerClass class of the ContentHandler you want to get
     * @return found ContentHandler or <code>null</code> where no ContentHandler found for the given class
     */
    public ContentHandler findContentHandler(ContentHandler caller, Class wantedHandlerClass)
    {
        // Loop through all sessions
        for (Session session : sessions.values())
        {
            // Test if we found the caller handler
            if (session.containsContentHandler(caller))
            {
                // We found the caller so now get the wanted ContentHandler
                ContentHandler wantedHandler = session.getContentHandler(wantedHandlerClass);
                return wantedHandler;
            }
        }
        // This was a bad call, we did not found the caller in any session
        return null;
    }

    /**
     * Sets the maximum time a client session is valid. When the time is expired the session will be deleted.
     *
     * @param sessionTimeout the new timeout in ms
     */
    public void setSessionTimeout(long sessionTimeout)
    {
        // Not validated; it takes effect at the next timer check.
        this.sessionTimeout = sessionTimeout;
    }

    /**
     * Returns the current configured session timeout.
     *
     * @return the current timeout in ms
     */
    public long getSessionTimeout()
    {
        return sessionTimeout;
    }

    /**
     * Only called by the timer
     */
    private synchronized void checkSessions()
    {
        LOGGER.log(Level.FINEST, "Checking session timeouts");
        // Removal goes through the iterator, since removing from the map while iterating its key
        // set would throw ConcurrentModificationException.
        Iterator<String> it = sessions.keySet().iterator();
        while (it.hasNext())
        {
            Session session = sessions.get(it.next());
            if (session.isTimeoutExceeded(sessionTimeout))
            {
                LOGGER.log(Level.FINEST, "Session {0} has timed out", session.getSessionId().toString());
                it.remove();
            }
        }
    }

    /**
     * Returns the default factory.
     *
     * @return the default ContentHandlerFactory
     */
    public static ContentHandlerFactory instance()
    {
        return instance;
    }

    /**
     * Use this to determine which base image URL is wanted.
     *
     * @return base image URL
     */
    public String getImageUrl()
    {
        return getUrl(getImageContentHandler());
    }

    /**
     * Use this to determine which base CSS URL is wanted.
     *
     * @return base CSS URL
     */
    public String getCssUrl()
    {
        return getUrl(getCssContentHandler());
    }

    /**
     * Use this to determine the exact URL in the page for the given handler
     *
     * @param handler the ContentHandler to ask for the URL
     * @return URL of the handler
     */
    public String getUrl(ContentHandler handler)
    {
        // Plain concatenation: "/content/" plus "css" gives "/content/css".
        return baseUrl + handler.getPathIdentifier();
    }

    /**
     * Use this to determine the exact URL in the page for the handler of the given class
     *
     * @param handlerClass the class of the ContentHandler to ask for the URL
     * @return URL of the handler
     */
    public String getUrl(Class<? extends ContentHandler> handlerClass)
    {
        // Throws NullPointerException if no handler of that class is registered.
        return getUrl(getContentHandler(handlerClass));
    }

    public Collection<ContentHandler> getContentHandlers()
    {
        // Live view of the registry map, not a copy.
        return contentHandlers.values();
    }

    public void addContentHandler(ContentHandler handler)
    {
        contentHandlers.put(handler.getClass(), handler);
    }

    public ContentHandler getContentHandler(Class<? extends ContentHandler> clazz)
    {
        return contentHandlers.get(clazz);
    }

    public CssContentHandler getCssContentHandler()
    {
        return (CssContentHandler)getContentHandler(CssContentHandler.class);
    }

    public ImageContentHandler getImageContentHandler()
    {
        return (ImageContentHandler)getContentHandler(ImageContentHandler.class);
    }

    public boolean requiresAuthentication(Request rqRequest)
    {
        String path = rqRequest.getRequestURI();

        // Test if this is Dynamic content, handled by ContentHandler
        if (path.startsWith(baseUrl))
        {
            LOGGER.log(Level.FINER, "Request path indicates dynamic content");

            // Example: "/content/css/main.css" gives "css/main.css".
            String subPath = path.substring(baseUrl.length());

            // Extract concrete handler name
            String handlerIdentifier = subPath;
            if (!handlerIdentifier.endsWith("/"))
            {
                // The trailing slash lets id "css" match "css" and "css/x" but not "cssx", because
                // "cssx/" does not start with "css/".
                handlerIdentifier = handlerIdentifier + "/";
            }

            LOGGER.log(Level.FINER, "Searching content handler for sub-path {0}", handlerIdentifier);

            // Find the ContentHandler for the found path identifier
            List<ContentHandler> handlersSortedByPath = new ArrayList<>(contentHandlers.values());
            // Same descending order as in processRequest, so the longest matching id decides.
            handlersSortedByPath.sort((o1, o2) -> { return o2.getPathIdentifier().compareTo(o1.getPathIdentifier());});
            for (ContentHandler handler : handlersSortedByPath)
            {
                String id = handler.getPathIdentifier();

                // We found the handler
                if (handlerIdentifier.startsWith(id + "/"))
                {
                    return handler.requiresAuthentication();
                }
            }
        }

        // False for paths outside the base URL and for paths no handler claims.
        return false;
    }

    /**
     * Process common requests via ContentHandler
     *
     * @param rqRequest request message
     * @return <code>true</code> if a ContentHandler processed the request, <code>false</code> if the path is not below the base URL
     * @throws NoSuchHandlerException there is content for a request of type baseUrl, but no ContentHandler to handle the desired content
     */
    public synchronized boolean processRequest(Request rqRequest) throws NoSuchHandlerException
    {
        String path = rqRequest.getRequestURI();
        LOGGER.log(Level.FINE, "Incoming request {0}", path);

        // Try to find handler that has generated a page content that leads to the following request
        ContentHandler lastHandler = null;
        // The session and its last handler are looked up before dispatch, so the page the client
        // came from can process the submitted actions.
        Session session = findSession(rqRequest);
        if (session != null)
        {
            LOGGER.log(Level.FINE, "Coming from session {0}", session.getSessionId());
            lastHandler = session.getLastActiveHandler();
        }
        
        // Analyze client language header
        String langHeader = rqRequest.getHeader("Accept-Language");
        Locale locale = findBestLocale(langHeader);
        LOGGER.log(Level.FINE, "Response language {0}", locale.getLanguage());

        // Test if this is Dynamic content, handled by ContentHandler
        if (path.startsWith(baseUrl))
        {
            LOGGER.log(Level.FINER, "Request path indicates dynamic content");

            String subPath = path.substring(baseUrl.length());

            // Extract concrete handler name
            String handlerIdentifier = subPath;
            if (!handlerIdentifier.endsWith("/"))
            {
                handlerIdentifier = handlerIdentifier + "/";
            }

            LOGGER.log(Level.FINER, "Searching content handler for sub-path {0}", handlerIdentifier);

            // Find and execute the ContentHandler for the found path identifier
            List<ContentHandler> handlersSortedByPath = new ArrayList<>(contentHandlers.values());
            // Sorted by id in descending order, so a longer id that extends a shorter one is tried
            // first. Example: "a/b/x/" matches both "a" and "a/b", and "a/b" wins.
            handlersSortedByPath.sort((o1, o2) -> { return o2.getPathIdentifier().compareTo(o1.getPathIdentifier());});
            for (ContentHandler handler : handlersSortedByPath)
            {
                String id = handler.getPathIdentifier();

                // Found the handler
                if (handlerIdentifier.startsWith(id + "/"))
                {
                    // Cut handler identifier
                    subPath = subPath.substring(id.length());
                    // Example: "css/main.css" minus "css" is "/main.css", then "main.css".
                    if (subPath.startsWith("/")) subPath = subPath.substring(1);

                    LOGGER.log(Level.FINER, "Handler {0} processing the request", handler.getClass().getName());

                    // Create a session for session based handlers and register the current request based ContentHandler
                    if (handler.supportsSessions())
                    {
                        LOGGER.log(Level.FINER, "Handler {0} is session based", handler.getClass().getName());
                        // Replaces the registered handler with this session's own instance,
                        // creating the session or instance if needed.
                        session = createSession(session, rqRequest.getResponse(), handler, locale);
                        handler = session.getContentHandler(handler.getClass());
                    }

                    // Process the request by using given handler as default processor method
                    if (lastHandler != null)
                    {
                        LOGGER.log(Level.FINE, "Coming from handler {0}", lastHandler.getClass().getName());
                        try
                        {
                            lastHandler.processActions(rqRequest);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Generate response content
                    try
                    {
                        LOGGER.log(Level.FINER, "Handler {0} creating page content", handler.getClass().getName());
                        handler.createPageContent(rqRequest, subPath, locale);
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                    
                    // Remember what we have processed - this is needed for future requests that come from this one
                    if (session != null)
                    {
                        // Stores the session instance, so the next request from this session
                        // dispatches actions to it.
                        session.setLastActiveHandler(handler);
                    }
                    return true;
                }
            }
            // Something went wrong...
            throw new NoSuchHandlerException("No handler for path " + path);
        }
        
        return false;
    }

    /**
     * Session history aka TabID for this request, or <code>null</code> where no session identifier has been requested
     *
     * @param httpExchange request message from the server
     * @return session for the given ID, <code>null</code> where no session found for the given ID or no session identifier has been requested for this request
     */
    private synchronized Session findSession(Request httpExchange)
    {
        Map<String, String[]> paramMaps = httpExchange.getParameterMap();
        String sessionId = null;
        if (paramMaps != null)
        {
            String[] sessionArray = paramMaps.get(SESSION_PARAM_NAME);
            if (sessionArray != null && sessionArray.length > 0)
            {
                // Only the first sessionid value is used.
                sessionId = sessionArray[0];
            }
        }

        LOGGER.log(Level.FINEST, "Session ID in request is {0}", sessionId);
        Session session = null;
        if (sessionId != null)
        {
            // Unknown or expired ids give null, so a session-based handler then starts a new
            // session.
            session = sessions.get(sessionId);
        }
        return session;
    }

    /**
     * Create a session for the given SessionID and register a ContentHandler as session based implementation
     *
     * @param session existing session for reuse, or <code>null</code> if we need a new session object
     * @param httpResponse response message of the request
     * @param contentHandler ContentHandler to store as session based implementation
     * @param locale language of the client
     * @return the session, either new created or the existing
     */
    private synchronized Session createSession(Session session, Response httpResponse, ContentHandler contentHandler, Locale locale)
    {
        if (session == null)
        {
            LOGGER.log(Level.FINEST, "Creating new session");
            try
            {
                session = new Session(locale, InetAddress.getByName(httpResponse.getRequest().getRemoteAddr()));
            }
            catch (UnknownHostException ex)
            {
                Logger.getLogger(ContentHandlerFactory.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Keyed by the id's string form, which clients send back in the sessionid parameter.
            sessions.put(session.getSessionId().toString(), session);
        }
        else
        {
            LOGGER.log(Level.FINEST, "Using session {0}", session.getSessionId());
        }

        // Each session holds at most one handler per class, created through newInstance on first
        // use.
        ContentHandler handler = session.getContentHandler(contentHandler.getClass());
        if (handler == null)
        {
            LOGGER.log(Level.FINEST, "Creating new handler {0}", contentHandler.getClass());
            ContentHandler newHandler = contentHandler.newInstance(session);
            session.addContentHandler(newHandler);
        }
        else
        {
            LOGGER.log(Level.FINEST, "Using existing handler");
        }
        // Resets the idle time that checkSessions compares against the timeout.
        session.touch();

        return session;
    }

    public void setSupportedLocales(List<Locale> supportedLocales)
    {
        this.supportedLocales = supportedLocales;
    }

    private boolean isLocaleSupported(String locale)
    {
        // A null list means every language is accepted.
        if (supportedLocales == null)
        {
            return true;
        }

        for (Locale l : supportedLocales)
        {
            // Only the language part of the supported locales is compared; country and variant are
            // ignored.
            if (l.getLanguage().equals(locale))
            {
                return true;
            }
        }
        return false;
    }

    private Locale findBestLocale(String languageHeader)
    {
        LOGGER.log(Level.FINER, "Checking for best locale. Browser sent: {0}", languageHeader);
        if (languageHeader != null)
        {
            List<String> browserLanguages = HtmlUtils.getAcceptedItems(languageHeader);
            // The first supported language in the order getAcceptedItems returns wins; the Locale
            // has the language only.
            for (String lang : browserLanguages)
            {
                String language = HtmlUtils.getLanguage(lang);
                LOGGER.log(Level.FINEST, "Browser accepts language {0}", language);
                if (isLocaleSupported(language))
                {
                    LOGGER.log(Level.FINEST, "Selecting locale {0}", language);
                    return new Locale(language);
                }
                else
                {
                    LOGGER.log(Level.FINEST, "Language {0} is not supported", language);
                }
            }
        }
        // Without a header or a supported language, English is used.
        return DEFAULT_LOCALE;
    }
}
