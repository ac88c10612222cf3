/*
 * Serves the stylesheet under the path id "css" as text/css. Each request formats the current
 * UIDefaults instance into CSS afresh, ignores the request and path, and returns the text encoded
 * with the platform default charset.
 */
package com.renvaza.htmlgui.handler;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.style.UIDefaults;
import com.renvaza.htmlgui.style.UIDefaultsCssFormatter;

import org.glassfish.grizzly.http.server.Request;

public class CssContentHandler extends AbstractContentHandler
{
	private final UIDefaultsCssFormatter formatter;

	public CssContentHandler(TokenTranslator translator)
	{
		super("css", "text/css", translator);
		this.formatter = new UIDefaultsCssFormatter();
	}

    @Override
    protected byte[] createPage(Request httpExchange, String path)
    {
        String s = formatter.toCss(UIDefaults.instance());
		return s.getBytes();
	}
}
