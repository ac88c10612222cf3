/*
 * Base for content handlers that serve one path identifier with a fixed MIME type. The final
 * synchronized processActions logs the parameters at FINER and hands them to the overridable
 * two-argument form. The final synchronized createPageContent sets the Content-type header, asks
 * the subclass's createPage for bytes and writes them to the response. Both lock the instance, so
 * one handler object serves these calls one at a time. By default a handler is not session based
 * and requires authentication.
 */
package com.renvaza.htmlgui.handler;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.util.Session;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;

public abstract class AbstractContentHandler implements ContentHandler {

    private static final Logger LOGGER = LogHelper.getMyLogger();

    private final String id;
    private final String mime;
    private final TokenTranslator translator;

    public AbstractContentHandler(String id, String mime, TokenTranslator translator) {
        this.id = id;
        this.mime = mime;
        this.translator = translator;
    }

    @Override
    public final synchronized void processActions(org.glassfish.grizzly.http.server.Request httpExchange) {
        Map<String, String[]> params = httpExchange.getParameterMap();
        // Print parameters
        if(LOGGER.isLoggable(Level.FINER)) {
            StringBuilder psb = new StringBuilder("HTTP parameters:\n");
            if(params!=null) {
                for(String p : params.keySet()) {
                    psb.append("   ").append(p).append(" = '").append(Arrays.toString(params.get(p))).append("'").append("\n");
                }
            }
            LOGGER.log(Level.FINER, psb.toString());
        }
        processActions(httpExchange, params);
    }

    @Override
    public final synchronized void createPageContent(Request req, String path) throws IOException {
        LOGGER.log(Level.FINE, "Processing request: {0}", path);
        Response res = req.getResponse();
        res.addHeader("Content-type", mime);
        OutputStream os = res.getOutputStream();

        byte[] pageData = null;
        // Any Throwable from createPage, errors included, becomes an HTML description of the
        // exception and its causes, sent under the MIME type already set. The response is
        // therefore written even when page creation fails, and those bytes use the platform
        // default charset.
        try {
            pageData = createPage(req, path);
        } catch(Throwable t) {
            // Catch everything and send the exception as the page content
            t.printStackTrace();
            pageData = ExceptionUtilities.getExceptionHtmlStringWithCauses(t).getBytes();
        }
        os.write(pageData);
        // The stream is closed after the single write, so nothing can be appended to the response
        // afterwards.
        os.close();
    }
	
	protected abstract byte[] createPage(Request req, String path);
	
	@Override
	public String getPathIdentifier() {
		return id;
	}

	protected String translate(String s, Locale locale) {
		s = translator.getTranslation(s, locale);
		return s;
	}

	/**
	 * The factory calls this on the handler that rendered a session's previous page, before the
	 * next page is built, so overrides consume the submitted form parameters here.
	 */
	public void processActions(Request httpExchange, Map<String, String[]> params) {
		// Default implementation does nothing
	}

	public String getMimeType() {
		return mime;
	}

	public TokenTranslator getTranslator() {
		return translator;
	}

    @Override
    public ContentHandler newInstance(Session session) {
        throw new UnsupportedOperationException("This ContentHandler is not session based");
    }

	@Override
    public boolean supportsSessions() {
        return false;
    }

    @Override
    public boolean requiresAuthentication() {
        return true;
    }

}
