/*
 * Base for JSON handlers mounted under a fixed REST prefix: a subclass supplies the path suffix
 * and overrides the per-verb hooks it supports. createPageContent sets the JSON content type and a
 * frame-ancestors header, then dispatches on the HTTP method string to handleGet, handlePut,
 * handlePost or handleDelete, and each hook answers 405 unless overridden. An
 * UnsupportedOperationException from a hook becomes a 405, and any other Throwable becomes a 500.
 * Error and success bodies both go through the private setResponse, which sets the status and then
 * writes the body.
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

public abstract class AbstractRestHandler implements ContentHandler 
{
	private static final String REST_PATH = "rest/v1";
	
	protected Gson gson = new Gson();
	protected final TokenTranslator translator;
	public AbstractRestHandler(TokenTranslator translator) {
		this.translator = translator;
	}

	@Override
	public final String getPathIdentifier() {
		// No slash is inserted, so the suffix must start with its own slash; for "/demo" the
		// identifier is "rest/v1/demo".
		return REST_PATH + getPath();
	}
	
	protected abstract String getPath();

	@Override
	public boolean supportsSessions() {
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

	@Override
	public void processActions(Request request) {
		
	}

	protected void handleGet(Request request, String path, Locale locale) throws IOException {
		setErrorResponse(request, 405, "Operation not allowed");
	}
	
	protected void handlePut(Request request, String path, Locale locale) throws IOException {
		setErrorResponse(request, 405, "Operation not allowed");
	}
	
	protected void handlePost(Request request, String path, Locale locale) throws IOException {
		setErrorResponse(request, 405, "Operation not allowed");
	}
	
	protected void handleDelete(Request request, String path, Locale locale) throws IOException {
		setErrorResponse(request, 405, "Operation not allowed");
	}
	
	@Override
	public void createPageContent(Request request, String path, Locale locale) throws IOException {
		Response res = request.getResponse();
		res.addHeader("Content-type", "application/json");
    	res.addHeader("Content-Security-Policy", "frame-ancestors 'none'");
    	
		String op = request.getMethod().getMethodString();
		try 
		{
			// Methods other than these four match no branch, so this handler sets no status and
			// writes no body for them.
			if ("GET".equals(op))
				handleGet(request, path, locale);
			else if("PUT".equals(op))
				handlePut(request, path, locale);
			else if ("POST".equals(op))
				handlePost(request, path, locale);
			else if ("DELETE".equals(op))
				handleDelete(request, path, locale);
		} catch (UnsupportedOperationException e) {
			setErrorResponse(request, 405, "Operation not allowed");
		} catch (Throwable t) {
			t.printStackTrace();
			setErrorResponse(request, 500, "Internal Error");
		}

	}

	protected void setErrorResponse(Request request, int status, String message) {
		// The message is used as the status text, and the body is the code followed by that
		// message, for example "405 Operation not allowed".
		setResponse(request, status, message, ""+status+" " + message);
	}

	protected void setResponse(Request request, int status, String body) {
		// Passing a null message makes the private overload set only the numeric status.
		setResponse(request, status, null, body);
	}
	
	private void setResponse(Request request, int status, String message, String body) {
		Response res = request.getResponse();
		if( message != null )
			res.setStatus(status, message);
		else
			res.setStatus(status);
		// Closing the writer also closes the response output stream, which ends the body after
		// this single print.
		PrintWriter pw = new PrintWriter(res.getOutputStream());
		pw.print(body);
		pw.close();
	}

}
