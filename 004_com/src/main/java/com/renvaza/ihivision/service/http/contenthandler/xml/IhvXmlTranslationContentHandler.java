package com.renvaza.ihivision.service.http.contenthandler.xml;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;

import java.beans.XMLEncoder;
import java.nio.charset.Charset;
import java.util.Locale;

import org.glassfish.grizzly.http.server.Request;

/**
 * Serves "xml/translation". It builds the XML by hand instead of through XMLEncoder.
 */
public class IhvXmlTranslationContentHandler extends IhvXmlContentHandler {

    public IhvXmlTranslationContentHandler(ModelDataHandlerProvider provider, TokenTranslator translator) {
        super(provider, "translation", translator);
    }

    /**
     * Never called, because createPage below is overridden and does not use the encoder.
     */
    @Override
    protected void writeObjects(XMLEncoder encoder, String path) {
        // nothing to do here
    }

    @Override
    protected byte[] createPage(Request request, String pageSubPath) {

        // get parameter which are given to this request
        String language = request.getParameter("lang");
        String tokenString = request.getParameter("tokens");

        // Stays empty unless both parameters are present, giving a zero-length body.
        String response = "";
        StringBuilder responseStringBuilder = new StringBuilder();

        // if one of the parameters is not given, just return empty response
        if ( (language != null) && (tokenString != null)) {
            Locale locale = new Locale(language);

            // Split on single spaces. "OK CANCEL" gives two tokens; two spaces in a row give an
            // empty token between them.
            String[] tokens = tokenString.split(" ");
            String xmlIdentifier = "<?xml version=\"1.0\" encoding=\"" + ENCODING + "\"?>\n";

            responseStringBuilder.append(xmlIdentifier);
            responseStringBuilder.append("<translation>\n");

            // One token element per token, each holding one lang element. Duplicate tokens are
            // repeated as given.
            for (String token : tokens) {
                // first item: begin token node
                responseStringBuilder.append("   ").append("<token ").append("name=\"").append(escapeXml(token)).append("\">\n");

                // next item: language node with corresponding translation
                responseStringBuilder.append("      ").append("<lang name=\"").append(escapeXml(language)).append("\">");
                responseStringBuilder.append(escapeXml(translate(token, locale)));
                responseStringBuilder.append("</lang>\n");

                // last item: close token node
                responseStringBuilder.append("   ").append("</token>\n");
            }

            responseStringBuilder.append("</translation>\n");
            response = responseStringBuilder.toString();
        }

        return response.getBytes(Charset.forName(ENCODING));
    }

    // escapes the characters that would otherwise break the generated XML markup
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // "&" must be replaced first. Otherwise the "&" in the entities added by the later
        // replacements would be escaped again.
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
