/*
 * Serves the current UIDefaults as a stylesheet under the path identifier "css" with MIME type
 * text/css, regenerating it on every request.
 */
package com.renvaza.htmlgui.handler;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.style.UIDefaults;
import com.renvaza.htmlgui.style.UIDefaultsCssFormatter;

import org.glassfish.grizzly.http.server.Request;

public class CssContentHandler extends AbstractContentHandler {

    private final UIDefaultsCssFormatter formatter = new UIDefaultsCssFormatter();

    public CssContentHandler(TokenTranslator translator) {
        super("css", "text/css", translator);
    }

    @Override
    protected byte[] createPage(Request request, String subpath) {
        // getBytes uses the platform default charset.
        return formatter.toCss(UIDefaults.instance()).getBytes();
    }
}
