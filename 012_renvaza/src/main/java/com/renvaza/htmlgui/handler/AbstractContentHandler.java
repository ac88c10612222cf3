package com.renvaza.htmlgui.handler;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.util.Session;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;

/**
 * This is the base implementation of a ContentHandler
 */
public abstract class AbstractContentHandler implements ContentHandler
{
	private static final Logger LOGGER = LogHelper.getMyLogger();

	private final String id;
	private final String mime;
	private final TokenTranslator translator;

	public AbstractContentHandler(String id, String mime, TokenTranslator translator)
	{
		this.id = id;
		this.mime = mime;
		this.translator = translator;
	}

	/**
	 * Synchronized on the handler, so processActions and createPageContent of one instance never
	 * run at the same time.
	 */
	@Override
	public final synchronized void processActions(Request httpExchange)
	{
		Map<String, String[]> params = httpExchange.getParameterMap();

		if (LOGGER.isLoggable(Level.FINER))
		{
			StringBuilder psb = new StringBuilder("HTTP parameters:\n");
			if (params != null)
			{
				for (String p : params.keySet())
				{
					psb.append("   ").append(p).append(" = '").append(params.get(p)).append("'").append("\n");
				}
			}
			LOGGER.log(Level.FINER, psb.toString());
		}

		// Subclasses override the two-argument method; this one is final.
		processActions(httpExchange, params);
	}

	@Override
	public final synchronized void createPageContent(Request req, String path, Locale locale) throws IOException
	{
		LOGGER.log(Level.FINE, "Processing request: {0}", path);

		Response res = req.getResponse();
		// Headers are added before the output stream is fetched and written.
		res.addHeader("Content-type", mime);
		// Prevent embedding in an iframe or object
		res.addHeader("Content-Security-Policy", "frame-ancestors 'none'");
		OutputStream os = res.getOutputStream();

		byte[] pageData = null;
		try
		{
			// Any Throwable, Errors included, is printed and answered with status 500 and a generic
			// message, still sent with this handler's mime type.
			pageData = createPage(req, path);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			res.setStatus(500);
			// getBytes uses the platform default charset.
			pageData = "Internal server error".getBytes();
		}

		// createPage must not return null; write would throw NullPointerException. Closing the
		// stream ends the response.
		os.write(pageData);
		os.close();
	}

	protected abstract byte[] createPage(Request httpExchange, String path);

	/**
	 * This will return the identifier of the handler which must be part of the URL.<br>
	 * <br>
	 * For example if the URL is /content/cmp my content will be /cmp.
	 *
	 * @return the id of the content this handler will create
	 */
	@Override
	public String getPathIdentifier()
	{
		return id;
	}

	/**
	 * This is utility method get a translation for the given token and specified Locale.
	 *
	 * @param s the token to be translated
	 * @param locale the locale which indicates for which language the translation should be performed
	 * @return the translated token string
	 */
	protected String translate(String s, Locale locale)
	{
		s = translator.getTranslation(s, locale);
		return s;
	}

	/**
	 * Analyze and process the request
	 *
	 * @param httpExchange request message from the server
	 * @param params parameter from the request
	 */
	public void processActions(Request httpExchange, Map<String, String[]> params)
	{
		// override this
	}

	/**
	 * This will determine and return the mime type of this handler.
	 *
	 * @return the mime type of this handler
	 */
	public String getMimeType()
	{
		return mime;
	}

	/**
	 * This returns the configured TokenTranslator
	 *
	 * @return the token translator
	 */
	public TokenTranslator getTranslator()
	{
		return translator;
	}

	/**
	 * Create a new instance of this content handler related to the given session.<br>
	 * It is needed only for event driven clients which can hold a session.
	 *
	 * @param session the session this handler is related to
	 * @return a new session based content handler
	 */
	@Override
	public ContentHandler newInstance(Session session)
	{
		throw new UnsupportedOperationException("This ContentHandler is not session based");
	}

	/**
	 * Indicates if this is a session based ContentHandler.<br>
	 * <br>
	 * This must return <code>false</code> if the ContentHandler implements its own state or if
	 * the ContentHandler does not implement <code>newInstance</code> with session based behavior.<br>
	 * <br>
	 * This must return <code>true</code> if the ContentHandler should receive its new state for each session.
	 */
	@Override
	public boolean supportsSessions()
	{
		// By default handlers are shared by all clients and need authentication.
		return false;
	}

	/**
	 * Used to indicate if this handler is allowed to get content without beeing authenticated.
     *
     * @return <code>true</code> of this handler needs an authentication call, <code>false</code> if it is allowed to process requests without authentication.
     */
	@Override
	public boolean requiresAuthentication()
	{
		return true;
	}
}
