package com.renvaza.htmlgui.handler;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.util.Session;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;

/**
 * Provides a general implementation of a <code>ContentHandler</code>.
 * For each request info an implementation must be done at a subclass
 * and create the page to be sent to the browser.
 *
 */
public abstract class AbstractContentHandler implements ContentHandler {

    private final static Logger LOGGER = LogHelper.getMyLogger();

    private final String id;
    private final String mime;
    private final TokenTranslator translator;

    /**
     * Logs the parameters sent with the request and passes them to
     * <code>processActions(Request, Map)</code> for processing.
     *
     * @param request
     *         The request from the browser
     */
    @Override
    public final synchronized void processActions(Request request) {
        // This method and createPageContent are synchronized on the handler, so actions and page
        // creation for one instance never overlap.
        Map<String, String[]> parameters = request.getParameterMap();
        // The parameter dump is built only when FINER is enabled.
        if (LOGGER.isLoggable(Level.FINER)) {
            StringBuilder sb = new StringBuilder();
            sb.append("HTTP parameters:\n");
            // The map may be null; it is still passed on to the overload unchanged.
            if (parameters != null) {
                final Set<String> keys = parameters.keySet();
                for (final String key : keys) {
                    sb.append("   ").append(key).append(" = '").
                            append(parameters.get(key)).append("'").append("\n");
                }
            }
            LOGGER.log(Level.FINER, sb.toString());
        }
        processActions(request, parameters);
    }

    @Override
    public final synchronized void createPageContent(Request request,
                                               String subpath) throws IOException {
        LOGGER.log(Level.FINE, "Processing request: {0}", subpath);
        Response response = request.getResponse();
        // The header is added before the output stream is obtained and written.
        response.addHeader("Content-type", mime);
        OutputStream os = response.getOutputStream();
        byte[] outputData = null;
        // Any Throwable from createPage, Errors included, is turned into an HTML page listing the
        // exception and its causes, so a failure still produces a response body.
        try {
            outputData = createPage(request, subpath);
        } catch (Throwable e) {
            e.printStackTrace();
            // getBytes uses the platform default charset.
            outputData = ExceptionUtilities.getExceptionHtmlStringWithCauses(e).getBytes();
        }
        os.write(outputData);
        // The stream is closed here, so the whole response is written in this one call.
        os.close();
    }

    protected abstract byte[] createPage(Request request, String subpath);

    public AbstractContentHandler(String id, String mime,
                                  TokenTranslator translator) {
        this.id = id;
        this.mime = mime;
        this.translator = translator;
    }

    @Override
    public String getPathIdentifier() {
        return id;
    }

    /**
     * Translate the tokens in the string corresponding to the given locale.
     *
     * @param s      The string to be translated
     * @param locale The locale used for translation
     * @return the translated string
     */
    protected String translate(String s, Locale locale) {
        return translator.getTranslation(s, locale);
    }

    /**
     * Does nothing by default; subclasses override it to act on request parameters before page
     * creation.
     */
    public void processActions(Request request,
                               Map<String, String[]> parameters) {
    }

    public String getMimeType() {
        return mime;
    }

    public TokenTranslator getTranslator() {
        return translator;
    }

    /**
     * supportsSessions returns false, so the factory never calls this and shares one instance
     * between all clients.
     */
    @Override
    public ContentHandler newInstance(Session session) {
        throw new UnsupportedOperationException(
                "This ContentHandler is not session based");
    }

    @Override
    public boolean supportsSessions() {
        return false;
    }

    /**
     * Authentication is required by default; subclasses override this for public content.
     */
    @Override
    public boolean requiresAuthentication() {
        return true;
    }
}
