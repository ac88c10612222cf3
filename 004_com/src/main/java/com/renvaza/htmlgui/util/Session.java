package com.renvaza.htmlgui.util;

import com.renvaza.htmlgui.handler.ContentHandler;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Session for a user interacting with the web server via browser.
 *
 *
 */
public class Session {

    /**
     * Session id.
     */
    private final UUID sessionId;

    /**
     * Content handlers opened by the user.
     */
    private List<ContentHandler> contentHandlers = new ArrayList<ContentHandler>();

    /**
     * Last time user was active (! in milliseconds).
     */
    private long lastActive;

    /**
     * User locale.
     */
    private final Locale locale;

    /**
     * Ip address of the browser.
     */
    private final InetAddress browserIp;

    /**
     * Last active handler.
     */
    private ContentHandler lastActiveHandler;

    /**
     * Constructor.
     *
     * @param locale the locale of the used browser.
     * @param browserIp the ip address of the browser.
     */
    public Session(Locale locale, InetAddress browserIp) {
        // A random id is set once and never changes for the life of the session.
        this.sessionId = UUID.randomUUID();
        this.locale = locale;
        this.browserIp = browserIp;

        // initial touch
        touch();
    }

    /**
     * Indicates if the session is not active for too long.
     *
     * @param timeout the timeout in milliseconds.
     * @return true if session should be removed because of the timeout.
     */
    public boolean isTimeoutExceeded(long timeout) {
        // The check is strictly greater. For example, with lastActive at 1000 and a timeout of
        // 500, the session counts as expired only from 1501 on.
        return System.currentTimeMillis() > lastActive + timeout;
    }

    /**
     * Touches the session. Updates the timestamp of the last actity on this session.
     */
    public final void touch() {
        // This method is final because the constructor calls it, so a subclass cannot override it
        // and run before its own fields are set.
        this.lastActive = System.currentTimeMillis();
    }

    /**
     * Gets the session id.
     *
     * @return the session id.
     */
    public UUID getSessionId() {
        return sessionId;
    }

    /**
     * Gets the locale of the session.
     *
     * @return the locale.
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Adds a content handler to this session.
     *
     * @param handler the handler.
     */
    public void addContentHandler(ContentHandler handler) {
        // Duplicates are not checked, so the same handler can be added more than once.
        contentHandlers.add(handler);
    }

    /**
     * Gets the first content handler of exactly the given class.
     *
     * @param handlerName the handler class.
     * @return the handler or null if not found.
     */
    public ContentHandler getContentHandler(Class handlerName) {
        for (ContentHandler controller: contentHandlers) {
            // Only an exact class match counts, not subclasses. When several handlers match, the
            // one added first wins.
            if (controller.getClass().equals(handlerName)) {
                return controller;
            }
        }
        return null;
    }

    /**
     * Determines if the session contains the given handler.
     *
     * @param handler the handler.
     * @return true if handler is hosted by this session.
     */
    public boolean containsContentHandler(ContentHandler handler) {
        // The lookup uses the handler's equals method.
        return contentHandlers.contains(handler);
    }

    /**
     * Gets the ip address of the browser.
     *
     * @return the browser ip address.
     */
    public InetAddress getBrowserIp() {
        return browserIp;
    }

    /**
     * Sets the last active handler.
     *
     * @param handler the last active handler.
     */
    public void setLastActiveHandler(ContentHandler handler) {
        this.lastActiveHandler = handler;
    }

    /**
     * Gets the last active handler.
     *
     * @return the last active handler.
     */
    public ContentHandler getLastActiveHandler() {
        return lastActiveHandler;
    }
}
