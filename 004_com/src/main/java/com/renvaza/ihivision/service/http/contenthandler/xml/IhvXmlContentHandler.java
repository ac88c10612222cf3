/*
 * Base for handlers that answer with an XML document of content type text/xml, served under "xml/"
 * plus a given name. createPage opens an XMLEncoder over an in-memory buffer and lets the subclass
 * write its objects through writeObjects. It then closes the encoder and puts an ISO-8859-1 XML
 * declaration in front of the bytes.
 */
package com.renvaza.ihivision.service.http.contenthandler.xml;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.handler.AbstractModelDataContentHandler;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.glassfish.grizzly.http.server.Request;

public abstract class IhvXmlContentHandler extends AbstractModelDataContentHandler<ModelDataHandlerProvider> {

    //---------------------------------------------------------------------------------------------
    // Constant Definitions
    //---------------------------------------------------------------------------------------------

    public static final String ENCODING = "ISO-8859-1";

    //---------------------------------------------------------------------------------------------
    // Class Methods
    //---------------------------------------------------------------------------------------------

    public IhvXmlContentHandler(ModelDataHandlerProvider provider, String xmlName, TokenTranslator translator) {
        super(("xml/" + xmlName), "text/xml", provider, translator);
    }

    @Override
    protected byte[] createPage(Request request, String pageSubPath) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The encoder is told to write no declaration of its own and to indent by 4, so the
        // declaration built below is the only one in the output.
        XMLEncoder xmlEncoder = new XMLEncoder(stream, ENCODING, false, 4);

        // write objects to the XMLEncoder
        writeObjects(xmlEncoder, pageSubPath);

        // Closing flushes the encoder and writes the closing root element; reading the buffer
        // before this would give an incomplete document.
        xmlEncoder.close();

        String xmlIdentifier = "<?xml version=\"1.0\" encoding=\"" + ENCODING + "\"?>\n";
        // ISO-8859-1 maps every byte to one char and back, so decoding the buffer and encoding it
        // again leaves its bytes unchanged.
        String xmlString = new String(stream.toByteArray(), Charset.forName(ENCODING));

        return (xmlIdentifier + xmlString).getBytes(Charset.forName(ENCODING));
    }

    //---------------------------------------------------------------------------------------------
    // Abstract Methods
    //---------------------------------------------------------------------------------------------

    protected abstract void writeObjects(XMLEncoder encoder, String pageSubPath);
}
