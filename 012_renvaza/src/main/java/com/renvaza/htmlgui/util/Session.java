/*
 * Holds the state for one browser client: a random UUID, the client's locale and IP, and the time
 * of last activity used for timeout checks. It also keeps the content handlers added for this
 * client and the one marked as last active. The constructor calls touch, so a new session starts
 * out active.
 */
package com.renvaza.htmlgui.util;

import com.renvaza.htmlgui.handler.ContentHandler;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Session contains all the information for one web-client-session.
 */
public class Session {

    private final UUID sessionId;
    private List<ContentHandler> contentHandlers = new ArrayList<ContentHandler>();
    private long lastActive;
    private final Locale locale;
    private final InetAddress browserIp;
    private ContentHandler lastActiveHandler;

    public Session(Locale locale, InetAddress browserIp) {
        this.sessionId = UUID.randomUUID();
        this.locale = locale;
        this.browserIp = browserIp;
        touch();
    }

    public boolean isTimeoutExceeded(long sessionTimeout) {
        // With lastActive at 1000 ms and a timeout of 500, this turns true once the clock passes
        // 1500; exactly 1500 still counts as active.
        return (System.currentTimeMillis() > lastActive + sessionTimeout);
    }

    /**
     * Final because the constructor calls it, so a subclass cannot change what runs during
     * construction.
     */
    public final void touch() {
        lastActive = System.currentTimeMillis();
    }

    public UUID getSessionId() {
        return sessionId;
    }

    public Locale getLocale() {
        return locale;
    }

    public void addContentHandler(ContentHandler contentHandler) {
        // Duplicates are not checked, so the same handler can be added twice.
        contentHandlers.add(contentHandler);
    }

    public ContentHandler getContentHandler(Class handlerClass) {
        for (ContentHandler handler : contentHandlers) {
            // Matches the exact runtime class, not subclasses. It returns the first such handler
            // in insertion order, or null when none matches.
            if (handler.getClass().equals(handlerClass)) {
                return handler;
            }
        }
        return null;
    }

    public boolean containsContentHandler(ContentHandler handler) {
        return contentHandlers.contains(handler);
    }

    public InetAddress getBrowserIp() {
        return browserIp;
    }

    /**
     * Sets the last active handler of this session.
     * @param handler the handler to remember
     */
    public void setLastActiveHandler(ContentHandler handler) {
        this.lastActiveHandler = handler;
    }

    public ContentHandler getLastActiveHandler() {
        return lastActiveHandler;
    }
    
}
