package com.renvaza.htmlgui.handler;

import com.renvaza.htmlgui.util.Session;

import java.io.IOException;
import java.util.Locale;

import org.glassfish.grizzly.http.server.Request;

/**
 * Base interface for content handling.<br>
 * <br>
 * Each content handler handles a part of the page to display. Use implementing classes
 * to do this coding part with an reasonable approach.
 */
public interface ContentHandler
{
	/**
	 * This will return the identifier of the handler which must be part of the URL.<br>
	 * <br>
	 * For example if the URL is /content/cmp my content will be /cmp.
	 *
	 * @return the id of the content this handler will create
	 */
	public abstract String getPathIdentifier();

	/**
	 * Analyze and process the request
	 *
	 * @param httpExchange request message from the server
	 */
	public abstract void processActions(Request httpExchange);

    /**
     * Create the content of the page
     *
     * @param req request message from the server
     * @param path path to the desired content (without leading /content/path)
     * @param locale language of the client
     * @throws IOException
     */
	public abstract void createPageContent(Request req, String path, Locale locale) throws IOException;

	/**
	 * Indicates if this is a session based ContentHandler.<br>
	 * <br>
	 * This must return <code>false</code> if the ContentHandler implements its own state or if
	 * the ContentHandler does not implement <code>newInstance</code> with session based behavior.<br>
	 * <br>
	 * This must return <code>true</code> if the ContentHandler should receive its new state for each session.
	 */
	boolean supportsSessions();

	/**
	 * Create a new instance of this content handler related to the given session.<br>
	 * It is needed only for event driven clients which can hold a session.
	 *
	 * @param session the session this handler is related to
	 * @return a new session based content handler
	 */
	ContentHandler newInstance(Session session);

	/**
	 * Used to indicate if this handler is allowed to get content without beeing authenticated.
     *
     * @return <code>true</code> of this handler needs an authentication call, <code>false</code> if it is allowed to process requests without authentication.
     */
    boolean requiresAuthentication();
}
