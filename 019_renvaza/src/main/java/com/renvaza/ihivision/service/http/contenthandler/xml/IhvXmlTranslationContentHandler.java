package com.renvaza.ihivision.service.http.contenthandler.xml;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;

import java.beans.XMLEncoder;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;

import org.glassfish.grizzly.http.server.Request;

/**
 * xml translation http page provider
 * 
 */
public class IhvXmlTranslationContentHandler extends IhvXmlContentHandler {

    /**
     * Constructor
     * 
     * @param modelDataHandlerProvider
     *            model data provider
     * @param tokenTranslator
     *            used token translator
     */
    public IhvXmlTranslationContentHandler(ModelDataHandlerProvider modelDataHandlerProvider,
            TokenTranslator tokenTranslator) {
        // Registers this handler under the page name "xml/translation".
        super(modelDataHandlerProvider, "translation", tokenTranslator);

    }

    /**
     * create translation page
     * @param httpExchange the http request
     * @param path suburl path
     */
    @SuppressWarnings("unchecked")
    @Override
    protected byte[] createPage(Request httpExchange, final String path) {
        // This override builds the body as text and does not call writeObjects, so no XML encoder
        // is involved.
        Map<String, Object> params =
                (Map<String, Object>) httpExchange
                        .getAttribute("parameters");

        String lang = (String) params.get("lang");
        String tokenString = (String) params.get("tokens");

        StringBuilder xml = new StringBuilder();

        // Without both the lang and tokens parameters the response body is empty.
        if (lang != null && tokenString != null) {
            Locale locale = new Locale(lang);

            xml.append("<?xml version=\"1.0\" encoding=\"");
            xml.append(ENCODING);
            xml.append("\"?>\n");
            xml.append("<translation>\n");
            // Tokens are separated by single spaces, so "OK Cancel" gives two token elements, and
            // two spaces in a row yield an empty token.
            String[] tokens = tokenString.split(" ");

            for (String token : tokens) {
                xml.append("   ");
                xml.append("<token name=\"");
                xml.append(escapeAttribute(token));
                xml.append("\">\n");

                xml.append("      ");
                xml.append("<lang name=\"");
                // lang and each token come from the request, so both are escaped before going into
                // attribute values.
                xml.append(escapeAttribute(lang));
                xml.append("\">");
                xml.append(translate(token, locale));
                xml.append("</lang>\n");

                xml.append("   </token>\n");
            }
            xml.append("</translation>\n");

        }
        return xml.toString().getBytes(Charset.forName(ENCODING));
    }

    /**
     * escapes request supplied text for use inside an xml attribute value
     */
    private static String escapeAttribute(String text) {
        // The ampersand is replaced first; otherwise the "&" of later entities would be escaped
        // again, turning "<" into "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    @Override
    protected void writeObjects(XMLEncoder encoder, String path) {
        // the XML encoder is not used here
    }

}
