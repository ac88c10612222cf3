/*
 * Base for JSON REST endpoints served under "rest/v1". createPageContent sets the JSON and framing
 * headers, then dispatches on the HTTP method to handleGet, handlePut, handlePost or handleDelete.
 * Each of these answers 405 unless a subclass overrides it. Subclasses supply the path suffix
 * through getPath and write replies with setResponse or setErrorResponse. These handlers keep no
 * session and require authentication.
 */
package com.renvaza.ihivision.service.http.contenthandler.rest.core;

import com.google.gson.Gson;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.handler.ContentHandler;
import com.renvaza.htmlgui.util.Session;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;

public abstract class AbstractRestHandler implements ContentHandler {
	
	private static final String REST_PATH = "rest/v1";

	/**
	 * One Gson per handler instance, for subclasses to convert replies to and from JSON.
	 */
	protected Gson gson = new Gson();

	protected final TokenTranslator translator; 
	
	public AbstractRestHandler(final TokenTranslator translator) {
		this.translator = translator;
	}
	
	
	@Override
	public final String getPathIdentifier() {
		// Plain concatenation: a getPath of "/devices" gives "rest/v1/devices", while "devices"
		// would give "rest/v1devices".
		return REST_PATH + getPath();
	}

	protected abstract String getPath();
	
	/**
	 * Default for every verb is a 405 reply; subclasses override only the verbs they serve.
	 */
	protected void handleGet(final Request request, final String filename,
			final Locale locale) throws IOException {
		setErrorResponse(request, 405, "Operation not allowed");
	}

	protected void handlePut(final Request request, final String filename,
			final Locale locale) throws IOException {
		setErrorResponse(request, 405, "Operation not allowed");
	}

	protected void handlePost(final Request request, final String filename,
			final Locale locale) throws IOException {
		setErrorResponse(request, 405, "Operation not allowed");
	}

	protected void handleDelete(final Request request, final String filename,
			final Locale locale) throws IOException {
		setErrorResponse(request, 405, "Operation not allowed");
	}

	@Override
	public void createPageContent(Request request, String filename, Locale locale)
			throws IOException {
		Response res = request.getResponse();
		res.addHeader("Content-type", "application/json");

		// Forbids embedding the JSON reply in any frame.
		res.addHeader("Content-Security-Policy", "frame-ancestors 'none'");
		
		String op = request.getMethod().getMethodString();
		
		try {
			if ("GET".equals(op)) {
				handleGet(request, filename, locale);
			} else if ("PUT".equals(op)) {
				handlePut(request, filename, locale);
			} else if ("POST".equals(op)) {
				handlePost(request, filename, locale);
			} else if ("DELETE".equals(op)) {
				handleDelete(request, filename, locale);
			}
		} catch (UnsupportedOperationException e) {
			setErrorResponse(request, 405, "Operation not allowed");
		} catch (Throwable t) {
			t.printStackTrace();
			setErrorResponse(request, 500, "Internal Error");
		}

	}
	
	
	protected void setErrorResponse(Request request, int status, String message) {
		// The body repeats status and reason: for example, status 404 with "Not found" gives the
		// body "404 Not found".
		setResponse(request, status, message, "" + status + " " + message);
	}

	protected void setResponse(Request request, int status, String body) {
		// A null message makes the private overload set the status code without a reason phrase.
		setResponse(request, status, null, body);
	}

	private void setResponse(Request request, int status, String message, String body) {
		Response res = request.getResponse();
		if (message != null) {
			res.setStatus(status, message);
		} else {
			res.setStatus(status);
		}
		// Closing the writer flushes the body and also closes the response's output stream.
		PrintWriter pw = new PrintWriter(res.getOutputStream());
		pw.print(body);
		pw.close();
	}
	
	@Override
	public void processActions(Request request) {
		// Nothing to process		
	}

	@Override
	public boolean supportsSessions() {
		// No session state is kept, which matches newInstance returning null instead of a
		// per-session copy.
		return false;
	}

	@Override
	public ContentHandler newInstance(Session session) {
		return null;
	}

	@Override
	public boolean requiresAuthentication() {
		return true;
	}
	
}
