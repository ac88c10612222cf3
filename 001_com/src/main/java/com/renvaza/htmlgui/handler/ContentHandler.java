/*
 * Contract that ContentHandlerFactory relies on: a path identifier, action processing, page
 * output, per-session copies and an authentication flag.
 */
package com.renvaza.htmlgui.handler;

import com.renvaza.htmlgui.util.Session;

import java.io.IOException;

import org.glassfish.grizzly.http.server.Request;

public interface ContentHandler {

	String getPathIdentifier();

    void processActions(Request httpExchange);

    void createPageContent(Request req, String path) throws IOException;

    boolean supportsSessions();

    ContentHandler newInstance(Session s);

    boolean requiresAuthentication();

}
